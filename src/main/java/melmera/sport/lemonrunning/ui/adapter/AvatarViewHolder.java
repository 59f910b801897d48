/*
 * Holds the views of one avatar cell and reports taps on the avatar image to an
 * OnItemClickListener. It is created by AvatarListAdapter, which fills the package-visible fields
 * during binding.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.view.CircleImg;

class AvatarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    CircleImg avatar;
    ImageView sexIcon;
    ImageView crownIcon;
    TextView nameText;
    TextView distanceText;
    private OnItemClickListener listener;

    public AvatarViewHolder(View view,OnItemClickListener l) {
        super(view);
        avatar = (CircleImg) view.findViewById(R.id.icon_run_room);
        sexIcon = (ImageView) view.findViewById(R.id.runner_sex_icon);
        crownIcon = (ImageView) view.findViewById(R.id.crown_icon);
        nameText = (TextView) view.findViewById(R.id.runner_name);
        distanceText = (TextView) view.findViewById(R.id.distance);
        // Only the avatar image is clickable, not the whole cell.
        avatar.setOnClickListener(this);
        listener = l;
    }

    @Override
    public void onClick(View view) {
        if (listener!=null){
            // Passes the layout position, which is the slot index; when the list has fewer than
            // five users this differs from the list index by the left offset.
            listener.onItemClick(view,getLayoutPosition());
        }
    }
}
