/*
 * Forwards a tap on a medal image to the MedalAdapter's OnMedalClickListener, with the image view
 * and its bound position.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.view.View;

class MedalClickListener implements View.OnClickListener{

	final MedalAdapter adapter;
	final MedalHolder holder;
	final int position;
	
	
	MedalClickListener(MedalAdapter adapter, MedalHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}


	@Override
	public void onClick(View view) {
		adapter.listener.onItemClick(holder.image, position);
	}

	
	
}
