/*
 * Forwards a tap on a medal grid cell to the adapter's OnGridItemClickListener, with the cell
 * image and its bound position.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.view.View;

class GridClickListener implements View.OnClickListener{
	
	final MedalGridAdapter adapter;
	final GridHolder holder;
	final int position;
	
	
	GridClickListener(MedalGridAdapter adapter, GridHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.listener.onItemClick(holder.image, position);
	}

}
