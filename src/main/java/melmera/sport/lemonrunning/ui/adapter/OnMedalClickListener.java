/*
 * Callback for taps on medal cells, given the tapped image and its position.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.view.View;

public interface OnMedalClickListener {

	public void onItemClick(View view, int position);
}
