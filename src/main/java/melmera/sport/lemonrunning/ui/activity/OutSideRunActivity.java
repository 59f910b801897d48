/*
 * Runs an outdoor run screen: a 3-2-1-GO countdown driven by handler3 messages, then starts and
 * binds the pedometer service, whose callbacks feed distance, duration, step status and stop state
 * back into the views. Tapping the center panel pauses the run and splits it into a resume panel
 * (left) and a finish panel (right), with matching animations on the panels and the circle.
 * Finishing first checks roomType's rule, then either opens the record page or stops the service
 * and submits the stored record as a room ranking request. runExtras is the one Bundle read in
 * onCreate, given extra keys before some navigations, and passed to the service and every next
 * page. Each path that ends the run removes the callback, unbinds and stops the service, in that
 * order.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import java.util.List;

import melmera.been.RunRecord;
import melmera.dao.RunRecordDao;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.RoomCommitRequest;
import melmera.sport.lemonrunning.model.LocationBeen;
import melmera.sport.lemonrunning.model.LocationPoints;
import melmera.sport.lemonrunning.model.RoomRankingBeen;
import melmera.sport.lemonrunning.pedometer.listener.StateListener;
import melmera.sport.lemonrunning.pedometer.service.PedometerCallback;
import melmera.sport.lemonrunning.pedometer.service.PedometerService;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ProgressDialog2;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.ui.view.CircleView;
import melmera.sport.lemonrunning.ui.view.LockButton;
import melmera.sport.lemonrunning.ui.view.RunDataTextView;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.VibrateHelper;
import melmera.sport.lemonrunning.util.Logger;
import melmera.sport.lemonrunning.util.RunCalculator;
import melmera.sport.lemonrunning.util.ScreenUtils;
import melmera.sport.lemonrunning.util.SoundPlayer;
import melmera.sport.lemonrunning.util.VoiceSpeechBuilder;
import melmera.store.RunRecordStore;

/**
 * 户外跑步
 */

public class OutSideRunActivity extends BaseActivity implements StateListener, PedometerCallback, LockButton.OnLockAnimListener {

    /**
     * Countdown overlay and its step images; showCountdownStep keeps at most one of the four
     * images visible, and the whole layout is hidden when the countdown reaches -1.
     */
    RelativeLayout countdownLayout;
    ImageView countdown3Image;
    ImageView countdown2Image;
    ImageView countdown1Image;
    ImageView countdownGoImage;
    /**
     * All three panels rest at the same spot (panelX, panelY); on pause the left and right panels
     * slide apart from under the center one.
     */
    LinearLayout centerPanel;
    LinearLayout leftPanel;
    LinearLayout rightPanel;
    private ImageView centerIcon;
    private ImageView leftIcon;
    private ImageView rightIcon;
    TextView stateLabel;
    TextView leftLabel;
    TextView rightLabel;

    private RunDataTextView timeView;
    private TextView speedView;
    private RunDataTextView distanceView;

    private CircleView circleView;

    private ImageView mapButton;

    private ImageView statusImage;

    /**
     * Mirrors the pause state shown on screen; onClick sets it and onNewIntent syncs it from the
     * map page's KEY_IS_PAUSE.
     */
    private boolean paused = false;
    /**
     * Filled by measureViews in onCreate, before any layout pass has run.
     */
    private int panelWidth;
    private int panelHeight;

    /**
     * panelX/panelY is the shared resting position of the panels, and panelOffset is how far the
     * left and right panels travel when they slide apart.
     */
    private int circleBottomY;
    private float panelY;
    private float panelOffset;
    private float panelX;

    private LockButton lockButton;

    // 传递为详情页面的额外信息
    private Bundle runExtras;
    /**
     * Defaults to 2 when the extra is missing: 2 solo practice, 1 distance race, 0 time race;
     * picks the finish rule in tryFinishRun and where stopRun leads.
     */
    private int roomType;
    /**
     * Both stay 0 unless KEY_RUN_TYPE is 1; targetDistance is compared with the meters from
     * onDistanceUpdate, and targetDuration is multiplied by 1000 before it is compared with
     * currentTime.
     */
    private int targetDistance;
    private int targetDuration;

    /**
     * Nothing in this class assigns a service here, only null, so every use checks for null first.
     */
    PedometerService pedometerService = null;
    private ServiceConnection serviceConnection = new OutSideRunServiceConnection(this);
    /**
     * Latest values from the service callbacks; both are 0 until the first update, so finishing
     * before any update sees a zero distance and time.
     */
    private float currentDistance;
    private long currentTime;


    /**
     * BIND_AUTO_CREATE creates the service if it is not running yet; BIND_DEBUG_UNBIND keeps debug
     * info about mismatched unbind calls.
     */
    private void bindPedometer() {
        Intent intent = new Intent(OutSideRunActivity.this, PedometerService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }

    /**
     * Pause animation: the panels are disabled so taps during the animation do nothing, and this
     * method does not turn them back on.
     */
    private void animateToRoundRect(int animDuration, int animDisplayDuration) {
        setPanelsEnabled(false);
        leftPanel.setVisibility(View.VISIBLE);
        rightPanel.setVisibility(View.VISIBLE);
        // The icon fades use animDuration and the panel slides use animDisplayDuration; with
        // onClick's 200 and 400, the fades end halfway through the slide.
        ObjectAnimator centerHideAnim = ObjectAnimator.ofFloat(centerIcon, "alpha", 1.0f, 0.0f).setDuration(animDuration);
        ObjectAnimator leftShowAnim = ObjectAnimator.ofFloat(leftIcon, "alpha", 0.0f, 1.0f).setDuration(animDuration);
        ObjectAnimator rightShowAnim = ObjectAnimator.ofFloat(rightIcon, "alpha", 0.0f, 1.0f).setDuration(animDuration);

        // 左边出现Animation
        ObjectAnimator leftPanelAnim = ObjectAnimator.ofFloat(leftPanel,
                "x", panelX, panelX + panelOffset).setDuration(animDisplayDuration);
        // 右边出现Animation
        ObjectAnimator rightPanelAnim = ObjectAnimator.ofFloat(rightPanel,
                "x", panelX, panelX-panelOffset).setDuration(animDisplayDuration);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        // All five animations start together and share the linear interpolator set on the
        // AnimatorSet.
        set.playTogether(leftShowAnim, rightShowAnim, leftPanelAnim, rightPanelAnim, centerHideAnim);
        set.addListener(new OutSideRunHideAnimListener(this));
        set.start();

        // 变成圆角矩形
        circleView.changeToRoundRect();
    }

    /**
     * Shows a waiting tip, then sends the result; success and failure go to the two listeners.
     */
    private void commitRoomResult(long roomId, int distance, int duration, float speed, int calorie, String points) {

        IconTipDialog.showTip(this, R.string.msg_waiting_commit_result, false);

        RoomCommitRequest request = new RoomCommitRequest(roomId, distance, duration, speed, calorie, points);
        // The tag matches the one cancelled in onDestroy, so a request still pending when the
        // screen closes is dropped.
        RequestManager.getInstance().executeRequest("OutSideRunActivity", request, RoomRankingBeen.class,
                new OutSideRunRankingListener(this), new OutSideRunRankingErrorListener(this));
    }

    /**
     * 打开详情页
     *
     * @param room      Ranking Data.
     * @param showData 是否已提交成绩
     */
    void openRoomDetail(RoomRankingBeen room, boolean showData) {
        // Writes the commit flag and, only when it is true, the ranking data; the same runExtras
        // then goes to the detail page.
        runExtras.putBoolean("KEY_IS_ROOM_COMMIT", showData);
        if (showData) {
            runExtras.putSerializable("KEY_RANKING_DATA", room);
        }
        runExtras.putBoolean("KEY_FINISH_BACK",true);
        // locationPoints is the field's initial empty instance unless submitRoomResult parsed
        // stored points.
        runExtras.putSerializable("data", locationPoints);
        ActivityNavigator.getInstance().navigate(
                OutSideRunActivity.this, RunRoomDetailActivity.class, runExtras, true);

    }

    /**
     * 启动倒计时动画
     *
     * @param imageView imageView
     * @param number    倒计时数字
     */
    void startCountdownAnimation(ImageView imageView, int number) {

        // number is the next step, posted when the animation ends; number + 1 is the step shown
        // (0 shows GO, and -1 then ends the countdown).
        showCountdownStep(number + 1);

        // The inflated animator is applied to the image of the step being shown, and its listener
        // receives number as the next step.
        int animAddr = R.animator.anim_countdown_in;
        Animator anim = AnimatorInflater.loadAnimator(this, animAddr);
        anim.setTarget(imageView);
        anim.addListener(new OutSideRunDelayedAnimListener(this, number));
        anim.start();
    }

    /**
     * Resume animation, the reverse of animateToRoundRect; the panels are disabled here as well.
     */
    private void animateToCircle(int animDuration, int animDisplayDuration) {
        setPanelsEnabled(false);
        centerPanel.setVisibility(View.VISIBLE);
        ObjectAnimator centerShowAnim = ObjectAnimator.ofFloat(centerIcon, "alpha", 0.0f, 1.0f).setDuration(animDuration);
        ObjectAnimator leftHideAnim = ObjectAnimator.ofFloat(leftIcon, "alpha", 1.0f, 0.0f).setDuration(animDuration);
        ObjectAnimator rightHideAnim = ObjectAnimator.ofFloat(rightIcon, "alpha", 1.0f, 0.0f).setDuration(animDuration);

        // 左边收回Animation
        ObjectAnimator leftPanelAnim = ObjectAnimator.ofFloat(leftPanel,
                "x", panelX + panelOffset, panelX).setDuration(animDisplayDuration);
        // 右边收回Animation
        ObjectAnimator rightPanelAnim = ObjectAnimator.ofFloat(rightPanel,
                "x", panelX - panelOffset, panelX).setDuration(animDisplayDuration);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        // With after(), leftHideAnim waits for leftPanelAnim to end, and rightHideAnim and
        // centerShowAnim start with it; with 200/400 the panels slide back for 400 ms, then the
        // icons fade for 200 ms.
        set.playTogether(leftPanelAnim, rightPanelAnim);
        set.playTogether(leftHideAnim, rightHideAnim, centerShowAnim);
        set.play(leftHideAnim).after(leftPanelAnim);
        set.addListener(new OutSideRunShowAnimListener(this));
        set.start();

        // 变回圆形
        circleView.changeToCircle();
    }

    /**
     * Replaced in submitRoomResult by the points parsed from the stored record; openRoomDetail
     * passes it on as "data".
     */
    private LocationPoints locationPoints = new LocationPoints();

    /**
     * 页面初始化并显示
     */
    private void initViews() {

        // Finds every view and must run after setContentView; it also reads runExtras and
        // roomType, which onCreate sets first.
        countdownLayout = (RelativeLayout) findViewById(R.id.countdown_layout);
        countdown3Image = (ImageView) findViewById(R.id.countdown3_image);
        countdown2Image = (ImageView) findViewById(R.id.countdow2_image);
        countdown1Image = (ImageView) findViewById(R.id.countdown1_image);
        countdownGoImage = (ImageView) findViewById(R.id.countdown_go_image);

        mapButton = (ImageView) findViewById(R.id.btn_bottom_map);
        statusImage = (ImageView) findViewById(R.id.step_status_img);

        centerPanel = (LinearLayout) findViewById(R.id.center_panel);
        leftPanel = (LinearLayout) findViewById(R.id.left_panel);
        rightPanel = (LinearLayout) findViewById(R.id.right_panel);

        stateLabel = (TextView) findViewById(R.id.state_label);
        leftLabel = (TextView) findViewById(R.id.left_label);
        rightLabel = (TextView) findViewById(R.id.right_label);

        centerIcon = (ImageView) findViewById(R.id.center_icon);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        rightIcon = (ImageView) findViewById(R.id.right_icon);

        circleView = (CircleView) findViewById(R.id.circle_view);

        // The lock button is positioned from the circle view's lock-button Y; onLock is its
        // callback.
        lockButton = new LockButton(OutSideRunActivity.this, R.id.btn_lock_screen, circleView.getLockBtnBottomY());
        lockButton.setOnLockAnimListener(this);

        timeView = (RunDataTextView) findViewById(R.id.kilo_time_text);
        speedView = (TextView) findViewById(R.id.speed_text);
        distanceView = (RunDataTextView) findViewById(R.id.kilo_text);

        // 加载字体
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");
        timeView.setTypeface(typeFace);
        speedView.setTypeface(typeFace);
        distanceView.setTypeface(typeFace);

        // Only when KEY_RUN_TYPE is 1 are the targets read and the time and distance views set up
        // with the room start time and the targets.
        if (runExtras.getInt("KEY_RUN_TYPE") == 1) {
            targetDistance = runExtras.getInt("KEY_DISTANCE");
            targetDuration = runExtras.getInt("KYE_DURATION");
            // Time race (roomType 0) gives runType 1; distance race or practice gives 2. For
            // example, targetDuration 1800 is passed as 1800000.
            int runType = roomType == 0 ? 1 : 2;
            timeView.init(runExtras.getLong("KEY_ROOM_START_RUN_TIME"),
                    runExtras.getLong("KEY_START_TIME"), true, runType, targetDuration * 1000, targetDistance, this);
            distanceView.init(runExtras.getLong("KEY_ROOM_START_RUN_TIME"),
                    runExtras.getLong("KEY_START_TIME"),true, runType, targetDuration*1000, targetDistance, this);
        }

        // All five views are routed to onClick.
        setClickListeners(mapButton, statusImage, centerPanel, leftPanel, rightPanel);
    }

    /**
     * 切换显示的数字
     *
     * @param number 提示数字
     */
    private void showCountdownStep(int number) {
        // Values 3 to 0 show one image; any other value hides all four.
        countdown3Image.setVisibility(number == 3 ? View.VISIBLE : View.GONE);
        countdown2Image.setVisibility(number == 2 ? View.VISIBLE : View.GONE);
        countdown1Image.setVisibility(number == 1 ? View.VISIBLE : View.GONE);
        countdownGoImage.setVisibility(number == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets all three panels to the same enabled state.
     */
    void setPanelsEnabled(boolean enabled) {
        centerPanel.setEnabled(enabled);
        leftPanel.setEnabled(enabled);
        rightPanel.setEnabled(enabled);
    }

    /**
     * 测量圆形视图和面板的尺寸
     */
    private void measureViews() {
        // At this point the views have not been laid out, so they are measured with UNSPECIFIED to
        // get usable sizes for layoutPanels.
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        circleView.measure(unspecified, unspecified);
        circleBottomY = circleView.getBottomY();

        centerPanel.measure(unspecified, unspecified);
        panelWidth = centerPanel.getMeasuredWidth();
        panelHeight = centerPanel.getMeasuredHeight();
    }

    /**
     * 设置面板的初始位置
     */
    private void layoutPanels() {
        // Centers the panel horizontally and puts its bottom at the circle's bottom; for example,
        // a 1080 px screen and a 200 px panel give panelX 440.
        panelX = (ScreenUtils.getScreenWidth(this) - panelWidth) / 2.0f;
        panelY = circleBottomY - panelHeight;
        // The cast applies before the division: 1080 * 0.6666667 - 200 becomes int 520, then /2
        // gives 260, so the left panel slides to x 700 and the right panel to x 180.
        panelOffset = (int)(ScreenUtils.getScreenWidth(this) * 0.6666667f - panelWidth) / 2;

        centerPanel.setX(panelX);
        centerPanel.setY(panelY);

        leftPanel.setX(panelX);
        leftPanel.setY(panelY);

        rightPanel.setX(panelX);
        rightPanel.setY(panelY);
    }

    /**
     * Unbinds only while a service reference is held, then nulls it, so repeated calls from the
     * finish paths and onDestroy do nothing and never call unbindService twice.
     */
    private void unbindPedometer() {
        if (pedometerService!=null){
            unbindService(serviceConnection);
        }
        pedometerService = null;
    }

    /**
     * 开启跑步服务
     */
    final void startPedometer() {
        // Starting the service before binding keeps it running after unbind until stopService is
        // called; runExtras gives the service the run settings.
        Intent intent = new Intent(this, PedometerService.class);
        intent.putExtras(runExtras);
        startService(intent);
        bindPedometer();
    }

    /**
     * 检测可以结束跑步
     */
    private void tryFinishRun() {
        // Example: practice at 80 m shows a "too short" message, while 120 m saves the run. A
        // distance race at 3200 of 5000 m asks for confirmation. A roomType outside 0 to 2 does
        // nothing.
        if (roomType == 2) { // 单人练习
            if (currentDistance < 100) {
                ProgressDialog2.showMessage(this, this, R.string.distance_too_short);
            } else {
                saveAndFinishRun();
            }
        } else if (roomType == 1) { // 距离赛
            if (currentDistance < targetDistance) {
                ProgressDialog2.showButtons(this, this,
                        R.string.dialog_msg_sure_to_finish, R.string.dialog_msg_sure_to_finish_ok, R.string.btn_finish_run);
            } else {
                saveAndFinishRun();
            }
        } else if (roomType == 0) { // 时间赛
            // currentTime is compared with targetDuration * 1000; if the targets were never read
            // they stay 0, so a race ends at once.
            if (currentTime < targetDuration*1000) {
                ProgressDialog2.showButtons(this, this,
                        R.string.dialog_msg_sure_to_finish, R.string.dialog_msg_sure_to_finish_ok, R.string.btn_finish_run);
            } else {
                saveAndFinishRun();
            }
        }
    }

    /**
     * 保存信息并结束跑步
     */
    private void saveAndFinishRun() {

        // The distance is truncated to a whole number of meters; the speech clips are queued with
        // play rather than interrupting.
        List<Integer> speeches = VoiceSpeechBuilder.buildDurationSpeech((long)currentDistance, currentTime);
        for (int speech : speeches) {
            SoundPlayer.getInstance().play(speech);
        }

        // Removing the callback before unbinding and stopping keeps late service updates from
        // reaching this activity.
        if (pedometerService != null) {
            pedometerService.removeCallback(this);
        }
        unbindPedometer();
        stopService(new Intent(this, PedometerService.class));

        // 打开跑步数据页面
        ActivityNavigator.getInstance().navigate(
                OutSideRunActivity.this, OutSideRunRecordActivity.class, runExtras, true);
    }

    private void submitRoomResult() {

        try {
            // The record is looked up by the current user id and a start time equal to the user
            // timestamp in UserPrefs.
            RunRecord record = RunRecordStore.getInstance().findFirstMatch(
                            RunRecordDao.Properties.User_id.eq(UserPrefs.getInstance().getUserId()),
                            RunRecordDao.Properties.Start_time.eq(UserPrefs.getInstance().getUserTimestamp()));
            if (record != null && record.getLocation_points() != null) {

                // The stored points are turned into a string, parsed into the locationPoints field
                // for the detail page, and also sent as-is in the request.
                String points = new String(record.getLocation_points());
                locationPoints = LemonApplication.getInstance().getGson().fromJson(points, LocationPoints.class);
                commitRoomResult(runExtras.getLong("KEY_ROOM_ID"), record.getDistance(),
                        record.getDuration(), record.getSpeed(), record.getCalories(), points);
            } else {
                commitRoomResult(runExtras.getLong("KEY_ROOM_ID"), 0, 0, 0.0f, 0, "");
            }
        }catch (Exception e){
            commitRoomResult(runExtras.getLong("KEY_ROOM_ID"), 0, 0, 0.0f, 0, "");
        }
    }

    /**
     * Called from the dialog's btn_primary click; it tears down the service and closes any open
     * dialog.
     */
    private void stopRun() {
        if (pedometerService != null) {
            pedometerService.removeCallback(this);
        }
        unbindPedometer();
        stopService(new Intent(OutSideRunActivity.this, PedometerService.class));
        ProgressDialog2.dismissCurrent();

        // Practice (roomType 2) returns to MainActivity; rooms play the finish sound and submit
        // the result.
        if (roomType == 2) {
            ActivityNavigator.getInstance().navigate(this, MainActivity.class, runExtras, true);
        } else {
            SoundPlayer.getInstance().playImmediately(R.raw.run_finish);
            submitRoomResult();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Status bar color and fullscreen flags are set before the content view is created.
        setStatusBarColor(R.color.colorBg);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outside_run);

        // runExtras comes straight from the starting intent; roomType is read before initViews
        // because initViews uses it.
        runExtras = getIntent().getExtras();
        roomType = runExtras.getInt("KEY_ROOM_TYPE", 2);

        // Order matters: views must exist before measuring, and the measured sizes feed
        // layoutPanels; then message 3 starts the countdown.
        initViews();
        measureViews();
        layoutPanels();

        // 开始倒计时
        handler3.sendEmptyMessage(3);


    }

    @Override
    protected void onDestroy() {
        // Cancels the tagged room request, stops the lock animation, and detaches from the service
        // without stopping it.
        RequestManager.getInstance().cancelRequests("OutSideRunActivity");
        lockButton.clearAnim();
        if (pedometerService!=null) {
            pedometerService.removeCallback(this);
        }
        unbindPedometer();
        super.onDestroy();
    }

    /**
     * 处理距离和速度更新
     *
     * @param totalDistance
     *            distance in meters.
     * @param speedStr
     *            formatted speed.
     */
    @Override
    public void onDistanceUpdate(float totalDistance, String speedStr) {
        // Stored for the finish checks and the speech, and fed to the distance view's countdown.
        currentDistance = totalDistance;
        speedView.setText(speedStr);
        distanceView.setCountDownDistance(totalDistance);
    }

    @Override
    public void onStepUpdate(int statusId) {
        statusImage.setImageResource(statusId);
    }

    @Override
    public void onDurationUpdate(long duration) {
        // Stored for the time-race check and the speech, and fed to the time view's countdown.
        currentTime = duration;
        timeView.setCountDownTime(duration);
    }

    @Override
    public void onLocationUpdate(AMapLocation curLocation, List<LocationBeen> locationPoints) {

    }

    @Override
    public void onStateChanged(boolean needStop) {
        // needStop true vibrates for 1 s and plays the urging sounds; false plays the
        // target-reached sounds. Both cases then end the run and open the record page.
        if (needStop) {
            VibrateHelper.getInstance(this).vibrate(1000L);
            SoundPlayer.getInstance().playImmediately(R.raw.oh_my_god);
            SoundPlayer.getInstance().play(R.raw.you_should_fight);
        } else {
            SoundPlayer.getInstance().playImmediately(R.raw.run_reach_target);
            SoundPlayer.getInstance().play(R.raw.run_finish);
        }
        if (pedometerService != null) {
            // The service goes on calling back until it is destroyed: a later fix would end the run again.
            pedometerService.removeCallback(this);
        }
        unbindPedometer();
        stopService(new Intent(this, PedometerService.class));
        Logger.log("OutSideRunActivity : onRoomStop");
        // 打开跑步数据页面
        ActivityNavigator.getInstance().navigate(this, OutSideRunRecordActivity.class, runExtras, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // If no service is connected yet, a bind is started instead of the pause call, but the
            // screen still switches to the paused state.
            case R.id.center_panel: // 点击中心按钮 暂停
                SoundPlayer.getInstance().playImmediately(R.raw.run_pause);
                if (pedometerService!=null) {
                    pedometerService.pauseRun();
                } else {
                    bindPedometer();
                }
                paused = true;
                lockButton.setPauseStatus(paused);
                animateToRoundRect(200, 400);
                break;
            case R.id.left_panel: // 点击左边按钮
                SoundPlayer.getInstance().playImmediately(R.raw.run_resume);
                if (pedometerService!=null) {
                    pedometerService.resumeRun();
                } else {
                    bindPedometer();
                }
                paused = false;
                lockButton.setPauseStatus(paused);
                animateToCircle(200, 400);
                break;
            case R.id.right_panel: // 点击右边按钮
                tryFinishRun();
                break;
            case R.id.btn_bottom_map:// 点击地图
                // The pause state and the currently displayed texts are saved into runExtras so
                // the map page can show them.
                runExtras.putBoolean("KEY_IS_PAUSE", paused);
                runExtras.putString("dis",distanceView.getText().toString());
                runExtras.putString("speed",speedView.getText().toString());
                runExtras.putString("time",timeView.getText().toString());
                ActivityNavigator.getInstance().navigate(this, OutSideRunMapActivity.class, runExtras, false);
                break;
            case R.id.step_status_img:
                // Location settings open only while GPS is off; otherwise the tap does nothing.
                if(!RunCalculator.isGpsEnabled(this)) {
                    openLocationSettings();
                }
                break;
            // The confirm button of the finish dialogs.
            case R.id.btn_primary:
                stopRun();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only shows a hint toast. super.onKeyDown is never called, and false is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToastManager.getInstance().showToast(OutSideRunActivity.this, R.string.msg_back_hint, false);
        }
        return false;
    }

    @Override
    public void onLock(boolean locked) {
        // The map button stays disabled while the screen is locked.
        mapButton.setEnabled(!locked);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only an intent with extras updates the state; when the pause state differs, a 10 ms
        // animation and an instant shape change apply it without a visible transition.
        if (intent.getExtras() != null) {
            setIntent(intent);
            boolean paused = intent.getExtras().getBoolean("KEY_IS_PAUSE");
            if (this.paused != paused) {
                if (paused) {
                    animateToRoundRect(10, 10);
                    circleView.changeToRoundRectAtOnce();
                } else {
                    animateToCircle(10, 10);
                    circleView.changeToCircleAtOnce();
                }
                this.paused = paused;
            }
            this.paused = paused;
            lockButton.setPauseStatus(paused);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Created on the UI thread during field setup, so the countdown steps run there. Steps 3, 2, 1
     * and 0 each show an image and play a sound; -1 ends the countdown.
     */
    Handler handler3 = new Handler() {
        public void handleMessage(final Message msg) {
            // Clears any queued step-3 message so the countdown cannot start twice.
            handler3.removeMessages(3);
            switch (msg.what) {
                case 3:
                    startCountdownAnimation(countdown3Image, 2);
                    SoundPlayer.getInstance().playImmediately(R.raw.three2);
                    break;
                case 2:
                    startCountdownAnimation(countdown2Image, 1);
                    SoundPlayer.getInstance().playImmediately(R.raw.two2);
                    break;
                case 1:
                    startCountdownAnimation(countdown1Image, 0);
                    SoundPlayer.getInstance().playImmediately(R.raw.one2);
                    break;
                case 0:
                    SoundPlayer.getInstance().playImmediately(R.raw.gogogo);
                    startCountdownAnimation(countdownGoImage, -1);
                    break;
                case -1:
                    // The countdown is over: the overlay is hidden and the run service starts.
                    countdownLayout.setVisibility(View.GONE);
                    startPedometer();
                    break;
            }
        }
    };

}
