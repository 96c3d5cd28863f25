/*
 * A single callback carrying an error message string.
 */
package bd.com.leads.verifid.listeners;

public interface OnErrorListener {
    void didError(String error);
}
