/*
 * Fills a ListView with ranking entries, showing rank number, avatar, name, sex icon, a star level
 * and a score line. Rows are recycled through a RankingViewHolder stored in each view's tag. Every
 * field is rewritten on each bind so that reused rows do not keep stale content. The score line
 * depends on the entry's status code.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.RankingListBeen;
import melmera.sport.lemonrunning.ui.view.CircleImg;
import melmera.sport.lemonrunning.ui.view.StarsLinearLayout;
import melmera.sport.lemonrunning.util.ImageLoader;
import melmera.sport.lemonrunning.util.RunCalculator;

public class RankingAdapter extends BaseAdapter {
    private Activity activity;
    private List<RankingListBeen.Rank> rankings;
    /**
     * Loaded once per adapter and applied to the score text of each newly inflated row.
     */
    private Typeface typeface;

    public RankingAdapter(Activity activity, List<RankingListBeen.Rank> rankings) {
        this.activity = activity;
        this.rankings = rankings;
        // Reads a font file from the app assets; construction needs the activity's assets to be
        // available.
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/impact.ttf");
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return rankings.size();
    }

    @Override
    public Object getItem(int position) {
        return rankings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingViewHolder holder;
        // A new row is inflated and its views are looked up only when there is no recycled view;
        // otherwise the cached holder is read from the tag.
        if (convertView == null) {
            holder = new RankingViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_personal_ranking, null);
            holder.rankText = (TextView) convertView.findViewById(R.id.rank);
            holder.avatar = (CircleImg) convertView.findViewById(R.id.rank_avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_name);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex_icon);
            holder.starsLayout = (StarsLinearLayout) convertView.findViewById(R.id.stars_layout);
            holder.scoreText = (TextView) convertView.findViewById(R.id.score);
            // The font is set only at inflation, since a recycled row already carries it.
            holder.scoreText.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            holder = (RankingViewHolder) convertView.getTag();
        }
        holder.nameText.setText(rankings.get(position).name);
        // Sex 0 shows the male icon and any other value shows the female icon.
        if (rankings.get(position).sex == 0) {
            holder.sexIcon.setImageResource(R.drawable.male);
        } else {
            holder.sexIcon.setImageResource(R.drawable.female);
        }
        holder.rankText.setText(rankings.get(position).ranking + "");
        // The number of lit stars comes from RunCalculator applied to the score, even when the
        // score text itself is replaced by a status label.
        holder.starsLayout.setLightSize(RunCalculator.getDistanceLevel(rankings.get(position).score));
        // Status 0 or 1 shows a runner label and status 3 or 5 shows a no-ranking label. Any other
        // status shows the numeric score, e.g. status 2 with score 850 shows "850".
        if(rankings.get(position).status == 1 || rankings.get(position).status == 0){
            holder.scoreText.setText(R.string.runner);
        }else if (rankings.get(position).status == 3 || rankings.get(position).status == 5) {
            holder.scoreText.setText(R.string.no_ranking);
        } else {
            holder.scoreText.setText(String.valueOf(rankings.get(position).score));
        }
        // The avatar is loaded into the recycled image with a placeholder drawable, so the
        // previous row's picture does not remain.
        ImageLoader.getInstance().loadImageWithPlaceholder(activity, rankings.get(position).avatar, R.drawable.avatar, holder.avatar);
        return convertView;
    }
}
