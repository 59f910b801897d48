package melmera.sport.lemonrunning.ui.adapter;

import android.widget.TextView;

import melmera.sport.lemonrunning.ui.view.CircleImg;

/**
 * Caches the six views of one room row for reuse through the view tag.
 */
class RoomViewHolder {
    CircleImg icon;
    TextView playersText;
    TextView nameText;
    TextView timeText;
    TextView targetText;
    TextView statusText;
}
