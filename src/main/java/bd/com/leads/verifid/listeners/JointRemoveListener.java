/*
 * A single callback that receives the position of a removed entry.
 */
package bd.com.leads.verifid.listeners;

public interface JointRemoveListener {
    void onRemovedNumber(int position);
}
