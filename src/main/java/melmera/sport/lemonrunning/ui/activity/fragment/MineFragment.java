/*
 * Shows the "mine" tab: the profile, running totals, a horizontal medal strip, and links to
 * settings, run history and the medal wall. onCreateView calls initViews, which binds views, sizes
 * the achievement and cover layouts, wires the clicks and requests the current user's info. It
 * then calls initMedalList, which prepares the medal RecyclerView. The response is shown by
 * bindUserInfo. That method creates the medal adapter the first time medals arrive and updates it
 * after that. The medals list it stores is read by onItemClick and by the medal wall click.
 * refreshMineInfo submits refreshTask to TaskExecutor.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.requestbody.MineInfoRequest;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.model.Medal;
import melmera.sport.lemonrunning.model.MineInfoBeen;
import melmera.sport.lemonrunning.ui.activity.HistoryRecordListActivity;
import melmera.sport.lemonrunning.ui.activity.MedalDetailActivity;
import melmera.sport.lemonrunning.ui.activity.MedalWallActivity;
import melmera.sport.lemonrunning.ui.activity.SettingActivity;
import melmera.sport.lemonrunning.ui.adapter.MedalAdapter;
import melmera.sport.lemonrunning.ui.adapter.OnMedalClickListener;
import melmera.sport.lemonrunning.ui.view.CircleImg;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.ImageLoader;
import melmera.sport.lemonrunning.util.RunCalculator;
import melmera.task.TaskExecutor;

public class MineFragment extends Fragment implements View.OnClickListener, OnMedalClickListener {

    private ImageView settingsIcon;
    private TextView nameText;
    private ImageView sexIcon;
    private CircleImg avatarView;
    private LinearLayout achievementLayout;
    private LinearLayout coverLayout;
    private LinearLayout statsLayout;
    private RelativeLayout totalRunLayout;
    private RelativeLayout indoorRunLayout;
    private RelativeLayout rankLayout;
    private TextView rankText;
    private RelativeLayout levelLayout;
    /**
     * Fields without private are package-private and reachable from other classes in this package.
     */
    TextView levelText;
    TextView scoreText;
    private RelativeLayout honorLayout;
    TextView honorText;
    private RelativeLayout goalLayout;
    TextView goalText;
    private RelativeLayout friendLayout;
    TextView friendText;
    TextView rankingText;
    private TextView distanceText;
    private TextView durationText;
    private TextView caloriesText;
    private RelativeLayout medalWallLayout;
    private Activity activity;
    private View rootView;
    private RecyclerView medalRecycler;
    private MedalAdapter medalAdapter;
    long startTime;
    long endTime;
    long elapsedTime;
    long lastRefreshTime;
    long lastSyncTime;
    private final int runTypeDefault = 1;
    /**
     * A single Bundle is reused for both history clicks. Each click overwrites KEY_RUN_TYPE before
     * navigating.
     */
    private Bundle runTypeArgs = new Bundle();
    private List<Medal> medals;
    private LinearLayout emptyMedalView;

    /**
     * Built with this fragment when the fragment is created.
     */
    Handler refreshHandler = new MineStatsHandler(this);
    private Runnable refreshTask = new MineStatsLoader(this);

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_INDEX", 2);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/impact.ttf");
        settingsIcon = (ImageView) rootView.findViewById(R.id.settings_icon);
        nameText = (TextView) rootView.findViewById(R.id.mine_name_text);
        sexIcon = (ImageView) rootView.findViewById(R.id.mine_sex_icon);
        avatarView = (CircleImg) rootView.findViewById(R.id.mine_avatar);
        // Opaque white border, five units wide, around the circular avatar.
        avatarView.setBorderColor(Color.argb(255, 255, 255, 255));
        avatarView.setBorderWidth(5);
        achievementLayout = (LinearLayout) rootView.findViewById(R.id.achivement_layout);
        coverLayout = (LinearLayout) rootView.findViewById(R.id.cover_layout);
        statsLayout = (LinearLayout) rootView.findViewById(R.id.stats_layout);
        totalRunLayout = (RelativeLayout) rootView.findViewById(R.id.total_run_layout);
        indoorRunLayout = (RelativeLayout) rootView.findViewById(R.id.indoor_run_layout);
        rankLayout = (RelativeLayout) rootView.findViewById(R.id.rank_layout);
        rankText = (TextView) rootView.findViewById(R.id.rank_text);
        levelLayout = (RelativeLayout) rootView.findViewById(R.id.level_layout);
        levelText = (TextView) rootView.findViewById(R.id.level_text);
        scoreText = (TextView) rootView.findViewById(R.id.score_text);
        honorLayout = (RelativeLayout) rootView.findViewById(R.id.honor_layout);
        honorText = (TextView) rootView.findViewById(R.id.honor_text);
        goalLayout = (RelativeLayout) rootView.findViewById(R.id.goal_layout);
        goalText = (TextView) rootView.findViewById(R.id.goal_text);
        friendLayout = (RelativeLayout) rootView.findViewById(R.id.friend_layout);
        friendText = (TextView) rootView.findViewById(R.id.friend_text);
        rankingText = (TextView) rootView.findViewById(R.id.rank_number);
        distanceText = (TextView) rootView.findViewById(R.id.total_distance_text);
        durationText = (TextView) rootView.findViewById(R.id.total_duration_text);
        caloriesText = (TextView) rootView.findViewById(R.id.total_calorie_text);
        medalWallLayout = (RelativeLayout) rootView.findViewById(R.id.medal_wall);

        rankText.setTypeface(typeface);
        levelText.setTypeface(typeface);
        scoreText.setTypeface(typeface);
        honorText.setTypeface(typeface);
        goalText.setTypeface(typeface);
        friendText.setTypeface(typeface);
        rankingText.setTypeface(typeface);
        distanceText.setTypeface(typeface);
        durationText.setTypeface(typeface);
        caloriesText.setTypeface(typeface);

        // height follows the measured width at a 315:196 ratio
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        achievementLayout.measure(w, h);
        // Scales the width by 196/315. For example, a measured width of 630 gives 630 / 315 * 196
        // = 392.
        int height = (int) ((achievementLayout.getMeasuredWidth() / 315f) * 196f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // The same params object, with match-parent width and the computed height, is applied to
        // both layouts.
        achievementLayout.setLayoutParams(params);
        coverLayout.setLayoutParams(params);

        settingsIcon.setOnClickListener(this);
        totalRunLayout.setOnClickListener(this);
        indoorRunLayout.setOnClickListener(this);
        medalWallLayout.setOnClickListener(this);

        // Requested for the stored user id. Success goes to MineInfoResponseListener and failure
        // to MineInfoErrorListener, both holding this fragment.
        MineInfoRequest request = new MineInfoRequest(UserPrefs.getInstance().getUserId());
        RequestManager.getInstance().executeRequest("MineFragment",
                request, MineInfoBeen.class, new MineInfoResponseListener(this), new MineInfoErrorListener(this));

    }

    /**
     * Sets up only the list and its horizontal layout; the adapter is attached later by
     * bindUserInfo. onCreateView runs this right after initViews, and bindUserInfo uses the views
     * it binds.
     */
    private void initMedalList() {
        emptyMedalView = (LinearLayout) rootView.findViewById(R.id.empty_medal);
        medalRecycler = (RecyclerView) rootView.findViewById(R.id.medal_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        medalRecycler.setLayoutManager(layoutManager);
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // position indexes the same medals list the adapter was built with or last updated with.
        bundle.putSerializable("medal", medals.get(position));
        bundle.putBoolean("self_medal", true);
        ActivityNavigator.getInstance().navigate(activity, MedalDetailActivity.class, bundle, false);
    }

    /**
     * Fills the profile and totals from the response, and applies the zero-as-"0" rule to distance
     * and duration.
     */
    public void bindUserInfo(MineInfoBeen info) {
        nameText.setText(info.data.name);
        ImageLoader.getInstance().loadImageWithPlaceholder(activity, info.data.avatar,
                R.drawable.avatar_default, avatarView);
        sexIcon.setImageResource(info.data.sex == 0 ? R.drawable.male : R.drawable.female);
        distanceText.setText(info.data.achievement.distance == 0 ? "0" :
                RunCalculator.formatDistanceKm(info.data.achievement.distance));
        durationText.setText(info.data.achievement.duration == 0 ? "0" :
                RunCalculator.formatHours(info.data.achievement.duration));
        // Calories are converted by string concatenation, so a value of 0 also shows as "0".
        caloriesText.setText(info.data.achievement.calories + "");
        // With a null or empty medal list, only the empty view is shown; medals and the adapter
        // keep their earlier values.
        if (info.data.medal_list != null && info.data.medal_list.size() > 0) {
            medals = info.data.medal_list;
            emptyMedalView.setVisibility(View.GONE);
            // The first non-empty list creates and attaches the adapter. Later lists are pushed
            // into that adapter and redrawn.
            if (null == medalAdapter) {
                medalAdapter = new MedalAdapter(activity, medals);
                medalAdapter.setItemClickListener(this);
                medalRecycler.setAdapter(medalAdapter);
            } else {
                medalAdapter.setMedals(medals);
                medalAdapter.notifyDataSetChanged();
            }
        } else {
            emptyMedalView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshMineInfo() {
        // Runs refreshTask through TaskExecutor; the fragment itself does no loading here.
        TaskExecutor.getInstance().execute(refreshTask);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_icon:
                ActivityNavigator.getInstance().navigate(activity, SettingActivity.class, null, false);
                break;
            case R.id.total_run_layout:
                // Run type 0 opens the history list for all runs; the indoor row below uses 1.
                runTypeArgs.putInt("KEY_RUN_TYPE", 0);
                ActivityNavigator.getInstance().navigate(activity, HistoryRecordListActivity.class, runTypeArgs, false);
                break;
            case R.id.indoor_run_layout:
                runTypeArgs.putInt("KEY_RUN_TYPE", 1);
                ActivityNavigator.getInstance().navigate(activity, HistoryRecordListActivity.class, runTypeArgs, false);
                break;
            case R.id.medal_wall:
                Bundle bundle = new Bundle();
                // Passes the current medals list as Serializable; it is null until bindUserInfo
                // has stored a non-empty list.
                bundle.putSerializable("medalList", (Serializable) medals);
                bundle.putBoolean("self_medal", true);
                ActivityNavigator.getInstance().navigate(activity, MedalWallActivity.class, bundle, false);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding and the request happen in initViews before initMedalList. Both run within this
        // one call, before the view is returned.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_mine, null);
        initViews();
        initMedalList();
        return rootView;
    }

}
