/*
 * Plain holder for the views of one conversation row: a CircleImg avatar, four text views and two
 * image views, all package-visible.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import melmera.sport.lemonrunning.ui.view.CircleImg;

class ConversationViewHolder {
    CircleImg avatar;
    TextView unreadCount;
    TextView name;
    TextView lastMessage;
    TextView time;
    ImageView statusIcon;
    ImageView groupIcon;
}
