/*
 * Shows the result of one finished room run. The screen opens with a RunRecord from the intent and
 * requests the room record detail from the server. It fills the screen from that detail, or from
 * the local record and the user's stored profile when the response has no data. The detail also
 * supplies the score breakdown, the rank, and the record id and room start time later passed to
 * OutSideRunRecordActivity. Sharing needs the loaded detail, while the ranking button uses only
 * the intent record.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melmera.been.RunRecord;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.RoomRecordDetailRequest;
import melmera.sport.lemonrunning.model.RoomRecordDetailBeen;
import melmera.sport.lemonrunning.model.RoomRecordDetailBeen.RoomRecordDetail;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.ui.popup.ShareDialog;
import melmera.sport.lemonrunning.ui.view.CircleImg;
import melmera.sport.lemonrunning.ui.view.StarsLinearLayout;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.ImageLoader;
import melmera.sport.lemonrunning.util.RunCalculator;

public class RoomHistoryRecordActivity extends BaseActivity {
    private RunRecord runRecord;
    /**
     * Null until bindRecordDetail receives data; the share button checks it to tell whether the
     * detail has loaded.
     */
    private RoomRecordDetail recordDetail;
    private long roomId;
    /**
     * Filled by whichever bind ran last and sent to the run record screen; stays 0 until a bind
     * sets it.
     */
    private long recordId;
    private long roomStartTime;
    /**
     * Built once in onCreate from the user id and room id of the intent record.
     */
    private String shareUrl;

    private ImageView backButton;
    private TextView titleView;
    private TextView detailLink;
    private ShareDialog shareDialog;

    private TextView roomNameView;
    private TextView timeView;
    private CircleImg avatarView;
    private TextView nickNameView;
    private StarsLinearLayout starsView;
    private TextView rankView;
    private TextView durationView;
    private TextView speedView;
    private TextView caloriesView;
    private TextView distanceView;
    private TextView completeScoreView, rankScoreView, speakerScoreView, organizerScoreView;
    private TextView totalScoreView;
    private TextView completeScoreLabel,rankScoreLabel,speakerScoreLabel,organizerScoreLabel;
    private RelativeLayout recordLayout;
    private Button rankingButton, shareButton;

    /**
     * Fallback view: avatar and nickname come from UserPrefs rather than from the record, and the
     * record fields are shown only when a record is present.
     */
    private void showUserRecord() {
        ImageLoader.getInstance().loadImageWithPlaceholder(this,
                UserPrefs.getInstance().getAvatar(),
                R.drawable.run_head_bg,
                avatarView);
        nickNameView.setText(UserPrefs.getInstance().getNickName());
        if (runRecord != null) {
            recordId = runRecord.getRecord_id();
            roomNameView.setText(runRecord.getRoom_name());
            // Unlike the server branch, this format includes seconds.
            timeView.setText(RunCalculator.formatDate("MM月dd日 HH:mm:ss", runRecord.getStart_time()));
            // Duration is in seconds; multiplying by 1000 gives milliseconds, e.g. 95.5 becomes
            // 95500.
            durationView.setText(RunCalculator.formatDuration((long) (runRecord.getDuration() * 1000)));
            speedView.setText(RunCalculator.formatPaceMinSec(runRecord.getSpeed()));
            caloriesView.setText(runRecord.getCalories() + "");
            distanceView.setText(RunCalculator.formatDistanceKm(runRecord.getDistance()));
        }
    }

    /**
     * Each score chooses its label by value: zero selects the "no" variant, and rank has an extra
     * label for exactly 100. Example: rank 0 gives the no-rank title, 100 the all-rank title, and
     * 40 the ordinary rank title.
     */
    private void bindScoreLabels(int complete, int rank, int speaker, int organizer) {
        if (complete == 0) completeScoreLabel.setText(R.string.score_incomplete_title);
        else completeScoreLabel.setText(R.string.score_complete_title);
        if (rank == 0) rankScoreLabel.setText(R.string.score_no_rank_title);
        else if (rank == 100) rankScoreLabel.setText(R.string.score_all_rank_title);
        else rankScoreLabel.setText(R.string.score_rank_title);
        if (speaker == 0) speakerScoreLabel.setText(R.string.score_no_speaker_title);
        else speakerScoreLabel.setText(R.string.score_speaker_title);
        if (organizer == 0) organizerScoreLabel.setText(R.string.score_no_organizer_title);
        else organizerScoreLabel.setText(R.string.score_organizer_title);
    }

    /**
     * Receives the parsed detail response; a null response or null data falls back to
     * showUserRecord.
     */
    void bindRecordDetail(RoomRecordDetailBeen roomRecordDetailBeen) {
        if (roomRecordDetailBeen != null && roomRecordDetailBeen.data != null) {
            recordDetail = roomRecordDetailBeen.data;
            ImageLoader.getInstance().loadImageWithPlaceholder(this,
                    roomRecordDetailBeen.data.user_avatar,
                    R.drawable.run_head_bg,
                    avatarView);
            nickNameView.setText(roomRecordDetailBeen.data.user_name);
            roomNameView.setText(roomRecordDetailBeen.data.room_name);
            timeView.setText(RunCalculator.formatDate("MM月dd日 HH:mm", roomRecordDetailBeen.data.room_start));
            durationView.setText(RunCalculator.formatDuration((long) (roomRecordDetailBeen.data.record_duration * 1000)));
            speedView.setText(RunCalculator.formatPaceMinSec(roomRecordDetailBeen.data.record_speed));
            caloriesView.setText(roomRecordDetailBeen.data.record_calories + "");
            distanceView.setText(RunCalculator.formatDistanceKm(roomRecordDetailBeen.data.record_distance));
            // Each score is shown with a leading plus sign, e.g. 30 becomes +30.
            completeScoreView.setText("+" + roomRecordDetailBeen.data.score_detail.complete_game_score);
            rankScoreView.setText("+" + roomRecordDetailBeen.data.score_detail.rank_score);
            speakerScoreView.setText("+" + roomRecordDetailBeen.data.score_detail.speaker_score);
            organizerScoreView.setText("+" + roomRecordDetailBeen.data.score_detail.room_organizer_score);
            totalScoreView.setText(roomRecordDetailBeen.data.record_score + "");
            // The star count comes from the total record score through
            // RunCalculator.getDistanceLevel.
            starsView.setLightSize(RunCalculator.getDistanceLevel(roomRecordDetailBeen.data.record_score));
            // Statuses 3 and 5 show a fixed text instead of a place; any other status shows the
            // place number, e.g. place 2 becomes 第2名.
            if (recordDetail.record_status == 3 ||
                    recordDetail.record_status == 5) {
                rankView.setText("名落孙山");
            } else {
                rankView.setText("第" + roomRecordDetailBeen.data.record_place + "名");
            }
            bindScoreLabels(roomRecordDetailBeen.data.score_detail.complete_game_score,
                    roomRecordDetailBeen.data.score_detail.rank_score,
                    roomRecordDetailBeen.data.score_detail.speaker_score,
                    roomRecordDetailBeen.data.score_detail.room_organizer_score);

            // Overwrites the values taken from the intent record, so openRunRecord uses the
            // server's ids.
            recordId = roomRecordDetailBeen.data.record_id;
            roomStartTime = roomRecordDetailBeen.data.room_start;
        } else {
            showUserRecord();
        }
    }

    private void initViews() {
        // The font is loaded from assets once and applied only to the numeric fields below.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_title_text);
        titleView.setText(R.string.title_run_record);
        detailLink = (TextView) findViewById(R.id.textView_recordDetail);
        shareDialog = new ShareDialog(this);
        rankingButton = (Button) findViewById(R.id.btn_rankList);
        shareButton = (Button) findViewById(R.id.btn_shareResult);

        roomNameView = (TextView) findViewById(R.id.textView_roomName);
        timeView = (TextView) findViewById(R.id.textView_time);
        avatarView = (CircleImg) findViewById(R.id.cirmgView_head);
        // Opaque white border, 5 wide.
        avatarView.setBorderColor(Color.argb(255, 255, 255, 255));
        avatarView.setBorderWidth(5);
        nickNameView = (TextView) findViewById(R.id.textView_nickName);
        starsView = (StarsLinearLayout) findViewById(R.id.starsView);
        rankView = (TextView) findViewById(R.id.textView_rank);
        durationView = (TextView) findViewById(R.id.textView_time_num);
        speedView = (TextView) findViewById(R.id.textView_lyric_num);
        caloriesView = (TextView) findViewById(R.id.textView_calorie_num);
        distanceView = (TextView) findViewById(R.id.textView_kilometer_num);
        completeScoreView = (TextView) findViewById(R.id.tv_complete_game_score);
        rankScoreView = (TextView) findViewById(R.id.tv_rank_score);
        speakerScoreView = (TextView) findViewById(R.id.tv_speaker_score);
        organizerScoreView = (TextView) findViewById(R.id.tv_room_organizer_score);
        totalScoreView = (TextView) findViewById(R.id.tv_total_score);
        completeScoreLabel = (TextView) findViewById(R.id.tv_complete_game_label);
        rankScoreLabel = (TextView) findViewById(R.id.tv_rank_score_label);
        speakerScoreLabel = (TextView) findViewById(R.id.tv_speaker_score_label);
        organizerScoreLabel = (TextView) findViewById(R.id.tv_room_organizer_score_label);
        recordLayout = (RelativeLayout) findViewById(R.id.layout_run_record);

        durationView.setTypeface(font);
        speedView.setTypeface(font);
        caloriesView.setTypeface(font);
        distanceView.setTypeface(font);
        completeScoreView.setTypeface(font);
        rankScoreView.setTypeface(font);
        speakerScoreView.setTypeface(font);
        organizerScoreView.setTypeface(font);
        totalScoreView.setTypeface(font);

        // The record layout and the detail link both open the same run record screen.
        setClickListeners(backButton, detailLink, rankingButton, shareButton, recordLayout);
    }

    /**
     * 打开具体的跑步记录
     */
    private void openRunRecord() {
        // Run type 2, the record id and the room start time are the extras given to
        // OutSideRunRecordActivity.
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_RUN_TYPE", 2);
        bundle.putLong("record_id", recordId);
        bundle.putLong("KEY_ROOM_START_RUN_TIME", roomStartTime);
        ActivityNavigator.getInstance().navigate(this,
                OutSideRunRecordActivity.class,
                bundle, false);
    }

    void loadRecordDetail() {
        // The tip is shown here; nothing in this class dismisses it.
        IconTipDialog.showTip(this, R.string.loading, false);

        RoomRecordDetailRequest roomRecordDetailRequest = new RoomRecordDetailRequest(roomId);
        // This tag matches the one cancelled in onDestroy, so a request still in flight is
        // cancelled when the screen closes.
        RequestManager.getInstance().executeRequest("RoomHistoryRecordActivity",
                roomRecordDetailRequest,
                RoomRecordDetailBeen.class,
                new RoomHistoryRecordSuccessListener(this),
                new RoomHistoryRecordErrorListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.textView_recordDetail:
                openRunRecord();
                break;
            case R.id.layout_run_record:
                openRunRecord();
                break;
            case R.id.btn_rankList:
                // The ranking extras come from the intent record, not the server detail, so this
                // works before the detail loads.
                Bundle bundle = new Bundle();
                bundle.putLong("KEY_ROOM_ID", roomId);
                bundle.putLong("USER_ID", runRecord.getUser_id());
                bundle.putString("KEY_ROOM_NAME", runRecord.getRoom_name());
                ActivityNavigator.getInstance().navigate(this, RankingListActivity.class, bundle, false);
                break;
            case R.id.btn_shareResult:
                // Sharing waits for the server detail; until it arrives, a toast is shown instead.
                if (recordDetail != null) {
                    shareDialog.setRunData(2,
                            recordDetail.room_name,
                            recordDetail.record_status,
                            recordDetail.record_place,
                            recordDetail.record_distance,
                            recordDetail.record_duration,
                            recordDetail.record_speed,
                            recordDetail.record_calories, R.drawable.share_result_icon, shareUrl);
                    if (!shareDialog.isShowing()) {
                        shareDialog.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else {
                    ToastManager.getInstance().showToast(RoomHistoryRecordActivity.this,
                            R.string.room_record_getting, false);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_room_record);
        // The intent must carry a RunRecord under this key, because roomId, the start time and the
        // share url are all derived from it before views and request start.
        runRecord = (RunRecord) getIntent().getExtras().getSerializable("KEY_ROOM_HISTORY_RECORD");
        roomId = runRecord.getRoom_id();
        roomStartTime = runRecord.getStart_time();
        shareUrl = "http://share.example/grade?uid="
                + runRecord.getUser_id()
                + "&roomid=" + roomId;
        initViews();
        // Runs after initViews, so the views exist when the response is bound.
        loadRecordDetail();
    }

    @Override
    protected void onDestroy() {
        RequestManager.getInstance().cancelRequests("RoomHistoryRecordActivity");
        super.onDestroy();
    }
}
