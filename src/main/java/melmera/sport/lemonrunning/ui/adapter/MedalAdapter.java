/*
 * Shows medals as fixed-width cells, each a single image loaded from the medal's icon URL. Each
 * bind attaches a new MedalClickListener that reports the tapped image and position to the
 * listener set through setItemClickListener.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.Medal;
import melmera.sport.lemonrunning.util.ImageLoader;
import melmera.sport.lemonrunning.util.ScreenUtils;

public class MedalAdapter extends RecyclerView.Adapter<MedalHolder>{

	private Activity activity;
	private List<Medal> medals;
	OnMedalClickListener listener;
	
	public MedalAdapter(Activity activity, List<Medal> medals) {
		this.activity = activity;
		this.medals = medals;
	}

	@Override
	public MedalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_medal, null);
		// Each cell is a quarter of the screen width, e.g. 270 pixels on a 1080-pixel-wide screen,
		// and as tall as the list.
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((int) (ScreenUtils.getScreenWidth(activity) / 4f), 
				RecyclerView.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		MedalHolder holder = new MedalHolder(view);
		// MedalHolder does not look up its image itself, so it is filled in here.
		holder.image = (ImageView) view.findViewById(R.id.image);
		return holder;
	}

	public void setMedals(List<Medal> medals) {
		this.medals = medals;
	}
	
	public void setItemClickListener(OnMedalClickListener listener){
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(MedalHolder holder, int position) {
		holder.image.setOnClickListener(new MedalClickListener(MedalAdapter.this, holder, position));
		// Switches to the little icon variant and, unless the medal's status is 2, to the gray
		// one; replace changes every match, so medal_color_big.png becomes medal_gray_little.png.
		String url = medals.get(position).medal_icon.replace("big", "little");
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
