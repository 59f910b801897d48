/*
 * Caches the avatar and name views of one user row for reuse through the view tag.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.widget.TextView;

import melmera.sport.lemonrunning.ui.view.CircleImg;

class UserItemHolder {
    CircleImg avatar;
    TextView nameText;
}
