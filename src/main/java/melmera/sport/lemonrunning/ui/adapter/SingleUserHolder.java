/*
 * Caches the avatar and name views of the single user row.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.widget.TextView;

import melmera.sport.lemonrunning.ui.view.CircleImg;

class SingleUserHolder {
    CircleImg avatar;
    TextView nameText;
}
