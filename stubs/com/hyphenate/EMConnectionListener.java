// Stand-in for the Hyphenate chat SDK's EMConnectionListener: connection state of the chat session.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    /**
     * @param error an EMError code, e.g. EMError.USER_LOGIN_ANOTHER_DEVICE or EMError.USER_REMOVED
     */
    void onDisconnected(int error);
}
