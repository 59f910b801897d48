/*
 * Caches the views of one contact-request row so ContactsAdapter skips repeated findViewById
 * lookups.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import melmera.sport.lemonrunning.ui.view.CircleImg;

class ContactHolder{
	CircleImg avatar;
	TextView name;
	ImageView sex;
	TextView message;
	ImageView agreeButton;
	TextView statusText;
	
}
