/*
 * Holds the image view of one medal grid cell, found once when the cell's view is created.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import melmera.sport.lemonrunning.R;

class GridHolder extends RecyclerView.ViewHolder{

	ImageView image;
	

	public GridHolder(View itemView) {
		super(itemView);
		image = (ImageView) itemView.findViewById(R.id.medal_image);
	}
	

}
