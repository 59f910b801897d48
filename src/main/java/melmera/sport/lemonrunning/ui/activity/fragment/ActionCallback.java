/*
 * Single-method callback; ConversationItemClickListener calls onEmpty after it marks a
 * conversation read.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

/**
 * 数据回调
 */

public interface ActionCallback {
    void onEmpty();
}
