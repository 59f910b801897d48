/*
 * Shows the home tab: the user's profile, running totals, a speed chart of at most seven local run
 * records, and a countdown for the user's active room. onAttach caches the host activity.
 * onCreateView inflates the layout and calls initViews, which binds the views and fills them from
 * UserPrefs and RunRecordStore, then creates the countdown helper and runs updateCountdown. Later
 * calls update parts of the screen: bindUserInfo overwrites the profile and totals from a server
 * response, refresh re-checks the countdown, and refreshRecords reloads the chart. roomDetail is
 * written by updateCountdown and read by the countdown click handler.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;

import java.util.List;

import melmera.been.RoomDetail;
import melmera.been.RunRecord;
import melmera.dao.RunRecordDao;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.CheckActivityRequest;
import melmera.sport.lemonrunning.model.CheckCampaignBeen;
import melmera.sport.lemonrunning.model.CheckCampaignBeen.CampaignBeen;
import melmera.sport.lemonrunning.model.MineInfoBeen;
import melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivity;
import melmera.sport.lemonrunning.ui.dialog.CampaignDialog;
import melmera.sport.lemonrunning.ui.dialog.TwoButtonDialog;
import melmera.sport.lemonrunning.ui.view.RunTextView;
import melmera.sport.lemonrunning.ui.view.SlashImageView;
import melmera.sport.lemonrunning.ui.view.SpeedShowImageView;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.CountDownHelper;
import melmera.sport.lemonrunning.util.RomUtil;
import melmera.sport.lemonrunning.util.RunCalculator;
import melmera.store.RunRecordStore;
import melmera.store.RoomDetailStore;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private SlashImageView slashImage;
    private TextView durationText;
    private TextView distanceText;
    private TextView caloriesText;
    private TextView nameText;
    private ImageView sexIcon;
    private ImageView avatarImage;
    private SpeedShowImageView speedChart;
    /**
     * These fields are package-private, not private, so other classes in this package can read and
     * write them.
     */
    ImageView campaignIcon;
    Activity activity;
    /**
     * This class never assigns campaign; the icon click passes whatever value it holds at that
     * moment to CampaignDialog.
     */
    CampaignBeen campaign;
    RunTextView countdownText;
    CountDownHelper countdownTimer;
    RoomDetail roomDetail;

    /**
     * Puts index 1 under KEY_INDEX in the arguments; MessageFragment and MineFragment store 0 and
     * 2 under the same key.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_INDEX", 1);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        // Uses the cached activity, so onAttach must have run before this; the font is loaded
        // again on each call.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/impact.ttf");
        slashImage = (SlashImageView) rootView.findViewById(R.id.slash_image);
        avatarImage = (ImageView) rootView.findViewById(R.id.avatar_image);
        sexIcon = (ImageView) rootView.findViewById(R.id.sex_icon);
        nameText = (TextView) rootView.findViewById(R.id.name_text);
        countdownText = (RunTextView) rootView.findViewById(R.id.count_down_text);
        durationText = (TextView) rootView.findViewById(R.id.duration_text);
        distanceText = (TextView) rootView.findViewById(R.id.distance_text);
        caloriesText = (TextView) rootView.findViewById(R.id.calorie_text);
        speedChart = (SpeedShowImageView) rootView.findViewById(R.id.speed_chart);

        durationText.setTypeface(typeface);
        distanceText.setTypeface(typeface);
        caloriesText.setTypeface(typeface);
        countdownText.setTypeface(typeface);
        campaignIcon = (ImageView) rootView.findViewById(R.id.campaign_icon);

        campaignIcon.setOnClickListener(this);
        countdownText.setOnClickListener(this);
        slashImage.setLeftClick(new HomeSlashClickListener(this));
        slashImage.setRightClick(new RunRoomListClickListener(this));

        /**
         * bind data
         */
        RequestManager.getInstance().loadImage(UserPrefs.getInstance().getAvatar(), avatarImage,
                R.drawable.avatar_default, R.drawable.avatar_default);
        // The header is filled first from locally stored preferences; bindUserInfo can replace
        // these values once server data arrives.
        nameText.setText(UserPrefs.getInstance().getNickName());
        // A sex value of 0 shows the male icon; any other value shows the female icon.
        sexIcon.setImageResource(UserPrefs.getInstance().getSex() == 0 ? R.drawable.male : R.drawable.female);
        // A zero total is shown as the literal "0" instead of being formatted. For example, a
        // duration of 0 gives "0", and any other value goes through RunCalculator.formatHours.
        durationText.setText(UserPrefs.getInstance().getRunDuration() == 0 ? "0" :
                RunCalculator.formatHours(UserPrefs.getInstance().getRunDuration()));
        distanceText.setText(UserPrefs.getInstance().getRunDistance() == 0 ? "0" :
                RunCalculator.formatDistanceKm(UserPrefs.getInstance().getRunDistance()));
        caloriesText.setText(UserPrefs.getInstance().getRunCalories() == 0 ? "0" :
                String.valueOf(UserPrefs.getInstance().getRunCalories()));

        // Loads every run record whose User_id matches the current user, in the order the store
        // returns them.
        List<RunRecord> recordList = RunRecordStore.getInstance().queryList(RunRecordDao.Properties.User_id.eq(UserPrefs.getInstance().getUserId()));
        // Keeps only the first seven records. For example, 10 records become indexes 0 to 6
        // through subList, which is a view of the same list. A null result is passed to the chart
        // unchanged.
        if (recordList != null && recordList.size() > 7) {
            recordList = recordList.subList(0, 7);
        }
        speedChart.setData(recordList);

        // The timer must exist before updateCountdown runs, because that method calls isRunning on
        // it.
        countdownTimer = new HomeCountdownTimer(this);
        updateCountdown();

    }

    /**
     * Picks one of four states from the active room's start time. More than 30 minutes before
     * start, the text is hidden. Within 30 minutes before start, it counts down with 1 s ticks.
     * From the start until 5 minutes after, it shows the started state and the timer runs out the
     * rest of those 5 minutes with 10 s ticks. Later than that, the text is hidden.
     */
    private void updateCountdown() {
        roomDetail = RoomDetailStore.getInstance().findActiveByUser(UserPrefs.getInstance().getUserId());
        if (null != roomDetail) {
            // While the timer is running, a room's state is left untouched, so repeated refresh
            // calls do not restart the countdown.
            if (!countdownTimer.isRunning()) {
                // 30 * 60 * 1000 is 1,800,000 ms. A start 40 minutes away falls in this branch.
                if (roomDetail.getStart() - System.currentTimeMillis() > 30 * 60 * 1000) {
                    countdownText.setVisibility(View.GONE);
                } else if (roomDetail.getStart() - System.currentTimeMillis() <= 30 * 60 * 1000
                        && roomDetail.getStart() > System.currentTimeMillis()) {
                    countdownText.setVisibility(View.VISIBLE);
                    // Example: a start 10 minutes away gives a duration of 600,000 ms, shown
                    // immediately and then ticked every 1000 ms.
                    long duration = roomDetail.getStart() - System.currentTimeMillis();
                    countdownText.setStart(false);
                    countdownText.setTime(duration);
                    countdownTimer.start(duration, 1000);

                } else if (roomDetail.getStart() <= System.currentTimeMillis() &&
                        System.currentTimeMillis() - roomDetail.getStart() <= 5 * 60 * 1000) {
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.setStart(true);
                    countdownText.setTime(0);
                    // Example: a start 2 minutes ago gives 300,000 - 120,000 = 180,000 ms left in
                    // the five-minute window.
                    long duration = 5 * 60 * 1000 - (System.currentTimeMillis() - roomDetail.getStart());
                    countdownTimer.start(duration, 10000);
                } else {
                    countdownText.setVisibility(View.GONE);
                }
            }
        } else {
            // With no active room, the text is hidden and any countdown still running is
            // cancelled.
            countdownText.setVisibility(View.GONE);
            if (countdownTimer.isRunning()) {
                countdownTimer.cancel();
            }
        }
    }

    /**
     * Same zero-as-"0" rule as initViews, fed from the server response; detail.data and its
     * achievement must be non-null.
     */
    public void bindUserInfo(MineInfoBeen detail) {
        RequestManager.getInstance().loadImage(detail.data.avatar, avatarImage,
                R.drawable.avatar_default, R.drawable.avatar_default);
        nameText.setText(detail.data.name);
        sexIcon.setImageResource(detail.data.sex == 0 ? R.drawable.male : R.drawable.female);
        durationText.setText(detail.data.achievement.duration == 0 ? "0" :
                RunCalculator.formatHours(detail.data.achievement.duration));
        distanceText.setText(detail.data.achievement.distance == 0 ? "0" :
                RunCalculator.formatDistanceKm(detail.data.achievement.distance));
        caloriesText.setText(detail.data.achievement.calories == 0 ? "0" :
                String.valueOf(detail.data.achievement.calories));
    }

    /**
     * Only re-checks the countdown; the totals and the chart are not touched.
     */
    public void refresh() {
        updateCountdown();
    }

    /**
     * Repeats the query and the seven-record limit from initViews; it needs onCreateView to have
     * set speedChart.
     */
    public void refreshRecords() {
        List<RunRecord> recordList = RunRecordStore.getInstance().queryList(RunRecordDao.Properties.User_id.eq(UserPrefs.getInstance().getUserId()));
        if (recordList != null && recordList.size() > 7) {
            recordList = recordList.subList(0, 7);
        }
        speedChart.setData(recordList);
    }

    /**
     * Asks for both fine and coarse location. The outcome reaches RunPermissionAction through
     * onRequestPermissionsResult below.
     */
    protected void requestLocationPermission() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                new RunPermissionAction(this));
    }

    /**
     * Sends a campaign check. The success and error listeners both receive this fragment to report
     * back to.
     */
    public void checkCampaign() {
        CheckActivityRequest request = new CheckActivityRequest();
        RequestManager.getInstance().executeRequest("MineFragment",
                request, CheckCampaignBeen.class, new CampaignResponseListener(this), new CampaignErrorListener(this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caches the host activity, which initViews, the dialogs and navigation use later.
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_primary:
                // Closes the current two-button dialog, stores the MIUI-checked flag, then opens
                // the ROM permission settings.
                TwoButtonDialog.dismissCurrent();
                UserPrefs.getInstance().setMiuiChecked(true);
                RomUtil.openPermissionSettings(activity);
                break;
            case R.id.campaign_icon:
                CampaignDialog.showCampaign(activity, campaign);
                break;
            case R.id.count_down_text:
                // roomDetail comes from the last updateCountdown run; with no active room, a tap
                // does nothing.
                if (null != roomDetail) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_FINISH_BACK", 0);
                    bundle.putLong("KEY_ROOM_ID", roomDetail.getRoom_id());
                    ActivityNavigator.getInstance().navigate(getActivity(), RunRoomDetailActivity.class, bundle, false);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_home, null);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // countdownTimer is still null if the view was never created, hence the null check before
        // cancelling.
        if (null != countdownTimer && countdownTimer.isRunning()) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the results to PermissionsManager so the action registered in
        // requestLocationPermission is resolved.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
