/*
 * Holds a medal cell's image view, which MedalAdapter assigns after construction.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

class MedalHolder extends RecyclerView.ViewHolder {

	ImageView image;

	public MedalHolder(View itemView) {
		super(itemView);
	}

	

}
