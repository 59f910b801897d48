/*
 * Receives an int index; ConversationRefresher passes the unread message count.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

/**
 * 更新索引回调
 */

public interface IndexCallback {
    void onIndexSelected(int index);

}
