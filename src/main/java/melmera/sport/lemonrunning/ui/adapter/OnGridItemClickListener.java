/*
 * Callback for taps on medal grid cells, given the tapped image and position.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.view.View;

public interface OnGridItemClickListener {

	public void onItemClick(View view, int position);
}
