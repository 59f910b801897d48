/*
 * Shows medals as grid cells of one fixed size, each a single image loaded from the medal's full
 * icon URL and grayed unless the medal's status is 2. Taps reach the listener set through
 * setItemClickListener via a GridClickListener created at each bind.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.Medal;
import melmera.sport.lemonrunning.util.ImageLoader;
import melmera.sport.lemonrunning.util.ScreenUtils;

public class MedalGridAdapter extends RecyclerView.Adapter<GridHolder>{

	
	
	private Activity activity;
	private List<Medal> medals;
	private int itemWidth;
	private int itemHeight;
	OnGridItemClickListener listener;
	
	
	public MedalGridAdapter(Activity activity, List<Medal> medals) {
		super();
		this.activity = activity;
		this.medals = medals;
		
		// Cell size is computed once from the screen width; on a 720-pixel-wide screen it is
		// roughly 220 by 203 pixels.
		this.itemWidth = (int) (ScreenUtils.getScreenWidth(activity) * 0.30555555f);
		this.itemHeight = (int) (ScreenUtils.getScreenWidth(activity) * 0.28194445f);
	}



	@Override
	public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_medal_grid, null);
		RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
		view.setLayoutParams(layoutParams);
		return new GridHolder(view);
	}
	
	public void setItemClickListener(OnGridItemClickListener listener){
		this.listener = listener;
	}



	@Override
	public void onBindViewHolder(GridHolder holder, final int position) {
		// A new listener per bind keeps the captured position in step with the recycled holder.
		holder.image.setOnClickListener(new GridClickListener(MedalGridAdapter.this, holder, position));
		// Unlike MedalAdapter, this keeps the full-size icon URL; only the color-to-gray swap
		// applies.
		String url = medals.get(position).medal_icon;
		if(medals.get(position).status != 2){
			url = url.replace("color", "gray");
		}
		ImageLoader.getInstance().loadImageWithoutPlaceholder(activity, url, holder.image);
	}

	@Override
	public int getItemCount() {
		return medals.size();
	}

}
