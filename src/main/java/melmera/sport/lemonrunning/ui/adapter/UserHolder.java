/*
 * Caches the avatar, name, sex icon and menu views of one player row.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class UserHolder {
	ImageView avatar;
	TextView name;
	ImageView sex;
	ImageView menu;
}
