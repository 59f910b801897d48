/*
 * Caches the six views of one ranking row so getView looks them up only once per inflated view.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import melmera.sport.lemonrunning.ui.view.CircleImg;
import melmera.sport.lemonrunning.ui.view.StarsLinearLayout;

class RankingViewHolder {
    TextView rankText;
    CircleImg avatar;
    TextView nameText;
    ImageView sexIcon;
    StarsLinearLayout starsLayout;
    TextView scoreText;
}
