/*
 * Callback for a tap on an avatar, receiving the tapped view and its slot position.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view,int avatarPosition);
}
