/*
 * Callback that receives the message returned once an acknowledgement has been sent.
 */
package com.norsavio.touchlibrary.messagecenter;

public interface NotificationBadgeListener {
    void didSendAcknowledge(String message);
}
