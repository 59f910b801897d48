/*
 * Shows a running route on a 2D map while a started and bound PedometerService tracks the run, and
 * turns the service's callbacks into on-screen time, distance, pace, route and state. Location
 * callbacks replace the stored point list and redraw the whole route as polylines that switch
 * style wherever a point's speed changes to or from -1. The intentExtras bundle from the launching
 * intent is shared state: it is read for run type, targets and pause state, is written to before
 * each navigation, and is handed on to the next screen. A run ends in one of three ways: the
 * service reports a state change, the stop button passes its distance or duration check, or the
 * user confirms quitting in a dialog. Each of these removes this activity's callback, unbinds and
 * stops the service, and then moves to another screen or submits the room result to the server.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.List;

import melmera.been.RunRecord;
import melmera.dao.RunRecordDao;
import melmera.store.RunRecordStore;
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
import melmera.sport.lemonrunning.ui.view.RunDataTextView;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.ActivityStack;
import melmera.sport.lemonrunning.util.VibrateHelper;
import melmera.sport.lemonrunning.util.Logger;
import melmera.sport.lemonrunning.util.RunCalculator;
import melmera.sport.lemonrunning.util.ScreenUtils;
import melmera.sport.lemonrunning.util.SoundPlayer;
import melmera.sport.lemonrunning.util.VoiceSpeechBuilder;

/**
 * Acts as the map's LocationSource, so the map hands over a listener in activate. The activity
 * also receives run progress as a PedometerCallback and StateListener.
 */
public class OutSideRunMapActivity extends BaseActivity implements LocationSource, StateListener,
        PedometerCallback {

    private MapView mapView = null;
    private AMap aMap = null;

    private MyLocationStyle locationStyle = null;

    /**
     * ---------- Layout variable --------------
     */
    private RunDataTextView timeView;
    private TextView speedView;
    private RunDataTextView distanceView;
    private ImageView btnBack, ivSound;
    ImageView ivStop, ivResume, ivPause;
    private int centerX, slideDistance, startOffset;
    /**
     * ---------- Service variables --------------
     */
    private LocationSource.OnLocationChangedListener locationListener;
    PedometerService pedometerService = null;
    /**
     * Created with this activity, so the connection can reach the package-private pedometerService
     * field and the methods below.
     */
    private ServiceConnection serviceConnection = new OutSideRunMapServiceConnection(this);
    /**
     * The last successful fix; the camera is moved to it on each update.
     */
    private LatLng lastLatLng;
    /**
     * Latest values pushed by the service. checkFinishRun and finishRun read them, so they only
     * change when the callbacks fire.
     */
    private float distance;
    private long duration;
    private boolean paused;
    /**
     * Replaced as a whole on each location update rather than appended to, because drawPolylines
     * always redraws from index 0.
     */
    private List<LocationBeen> locations;
    /**
     * ---------- Intent variables --------------
     */
    private LocationPoints locationPoints = new LocationPoints();

    private Bundle intentExtras;
    /**
     * Read from KEY_ROOM_TYPE with a default of 2. It selects the finish rule in checkFinishRun
     * (2, 1 or 0) and the exit path in quitRun.
     */
    private int runType;
    /**
     * These stay 0 unless KEY_RUN_TYPE is 1. With runType 1 and a target of 0, checkFinishRun sees
     * distance < 0 as false and finishes without asking.
     */
    private int targetDistance;
    private int targetDuration;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusBarColor(R.color.colorBg);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outside_run_map);
        initViews();
        initMap(savedInstanceState);
        initButtonPositions();

        // The service is started before it is bound, so it keeps running when this screen unbinds,
        // for example when the user goes back. The finishing paths therefore call both
        // unbindPedometer and stopService.
        Intent intent = new Intent(this, PedometerService.class);
        startService(intent);
        bindPedometer();

    }

    private void initViews() {
        btnBack = (ImageView) findViewById(R.id.ivBack);

        ivSound = (ImageView) findViewById(R.id.ivSound);
        ivStop = (ImageView) findViewById(R.id.ivStop);
        ivResume = (ImageView) findViewById(R.id.ivResume);
        ivPause = (ImageView) findViewById(R.id.ivPause);

        timeView = (RunDataTextView) findViewById(R.id.tvTime);
        speedView = (TextView) findViewById(R.id.tvSpeed);
        intentExtras = getIntent().getExtras();
        // Restores the pace, distance and time text the previous screen passed in, so the display
        // does not flash zeros before the first callback arrives.
        runType = intentExtras.getInt("KEY_ROOM_TYPE", 2);
        speedView.setText(intentExtras.getString("speed", "0'00''"));

        distanceView = (RunDataTextView) findViewById(R.id.tvDistance);
        distanceView.setText(intentExtras.getString("dis", "0.00"));

        timeView.setText(intentExtras.getString("time", "00:00:00"));

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");
        timeView.setTypeface(typeface);
        speedView.setTypeface(typeface);
        distanceView.setTypeface(typeface);

        int type = intentExtras.getInt("KEY_RUN_TYPE");
        if (type == 1) {

            targetDistance = intentExtras.getInt("KEY_DISTANCE");
            targetDuration = intentExtras.getInt("KYE_DURATION");
            // timerType is 1 for a duration-target run (runType 0) and 2 otherwise. targetDuration
            // is multiplied by 1000 to match the units of the duration callback; for example, 1800
            // becomes 1,800,000.
            int timerType = runType == 0 ? 1 : 2;
            timeView.init(intentExtras.getLong("KEY_ROOM_START_RUN_TIME"), intentExtras.getLong("KEY_START_TIME"), true, timerType, targetDuration * 1000, targetDistance, this);
            distanceView.init(intentExtras.getLong("KEY_ROOM_START_RUN_TIME"), intentExtras.getLong("KEY_START_TIME"), true, timerType, targetDuration * 1000, targetDistance, this);
        }
        // When the run was already paused, initButtonPositions replays the pause layout at once.
        paused = intentExtras.getBoolean("KEY_IS_PAUSE", false);
        setClickListeners(btnBack, ivSound, ivStop, ivResume, ivPause);
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);//必須要寫
        // The map is only fetched once; the MapView owns it, and every later call goes through
        // aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        /** setup map **/
        locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_location));
        locationStyle.strokeColor(Color.TRANSPARENT);
        locationStyle.radiusFillColor(Color.TRANSPARENT);
        aMap.setMyLocationStyle(locationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        // Zooms two levels out from the maximum. It then centres on the stored position if there
        // is one; otherwise the view waits for the first fix.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 2));// 设置默认缩放级别

        if (UserPrefs.getInstance().getLatLng() != null)
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(UserPrefs.getInstance().getLatLng()));// 设置默认位置
    }


    /**
     * The start marker uses its own icon; any other marker reuses the my-location icon. Anchoring
     * at 0.5, 0.5 centres the icon on the point instead of placing its bottom edge there.
     */
    private void addMarker(LatLng target, boolean start) {
        MarkerOptions option = new MarkerOptions();
        if (start)
            option.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_start));
        else
            option.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_location));

        option.anchor(0.5f, 0.5f);
        option.position(target);
        aMap.addMarker(option);
    }

    /**
     * Null or empty lists are ignored, so the previous drawing stays on screen. drawPolylines must
     * never see an empty list, because it reads the element at index from.
     */
    private void updateLocations(List<LocationBeen> newLocations) {
        locations = newLocations;
        if (locations != null && locations.size() > 0) {
            //清除上一次绘制
            aMap.clear();
            drawPolylines(0);
            aMap.invalidate();
        }
    }

    /**
     * Writes into the shared extras before navigating. The ranking data goes in only when commit
     * is true, while the route points travel under "data" either way; saveRunRecord may have just
     * refreshed them from the stored record.
     */
    void openRoomDetail(RoomRankingBeen data, boolean commit) {
        intentExtras.putBoolean("KEY_IS_ROOM_COMMIT", commit);
        if (commit)
            intentExtras.putSerializable("KEY_RANKING_DATA", data);
        intentExtras.putBoolean("KEY_FINISH_BACK", true);
        intentExtras.putSerializable("data", locationPoints);
        ActivityNavigator.getInstance().navigate(this, RunRoomDetailActivity.class, intentExtras, true);

    }

    void setButtonsEnabled(boolean enabled) {
        ivPause.setEnabled(enabled);
        ivResume.setEnabled(enabled);
        ivStop.setEnabled(enabled);
    }

    private void initButtonPositions() {
        // Computes the x position from which the resume and stop buttons slide apart. With a
        // 1080-pixel-wide screen, 0.21388888 × 1080 truncates to 230, half of that is 115, so
        // centerX is 540 − 115 = 425 and slideDistance is 270.
        centerX = ScreenUtils.getScreenWidth(this) / 2 - (int) (0.21388888f * ScreenUtils.getScreenWidth(this)) / 2;
        Logger.log(ivPause.getY() + " ----- ivPause.getY()");

        slideDistance = ScreenUtils.getScreenWidth(this) / 4;
        startOffset = 0;

        if (paused) {
            // Durations of 10 ms make the restored paused layout appear almost instantly instead
            // of replaying the full 200/400 ms transition.
            animatePauseButtons(10, 10);

        }
    }

    private void bindPedometer() {

        Intent intent = new Intent(this, PedometerService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);

    }

    /**
     * Builds one polyline per run of points whose speed is or is not -1: -1 points are drawn
     * dotted and semi-transparent grey, others solid yellow. At the first point whose mode
     * differs, that point is added to the current line, so the segments join, and the method
     * recurses from that point. Example: speeds [5, 5, -1, -1, 5] give a solid line over indices
     * 0–2, then a dotted line over 2–4, then a solid line starting and ending at index 4.
     * Recursion depth grows with the number of mode switches.
     */
    private void drawPolylines(int from) {
        PolylineOptions polylinesOptions = new PolylineOptions();// 定义一个路线
        polylinesOptions.width(10);
        boolean differentMode = locations.get(from).getSpeed() == -1;
        polylinesOptions.setDottedLine(differentMode);
        polylinesOptions.color(differentMode ? Color.argb(0x46, 0x66, 0x66, 0x66) : Color.argb(0xFF, 0xFF, 0xD6, 0x00));
        int size = locations.size();
        for (int i = from; i < size; i++) {
            polylinesOptions.add(new LatLng(locations.get(i).getLatitude(), locations.get(i).getLongitude()));
            if (differentMode != (locations.get(i).getSpeed() == -1)) {
                aMap.addPolyline(polylinesOptions);
                // Only the outermost call (from == 0) adds the start marker, so it is placed once
                // however many segments follow.
                if (from == 0)
                    addMarker(new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude()), true);
                drawPolylines(i);
                return;
            } else {
                // The end marker goes on the final point only when this call reaches the end of
                // the list without another switch; otherwise the deeper call places it.
                if (i == size - 1) {
                    addMarker(new LatLng(locations.get(i).getLatitude(),
                            locations.get(i).getLongitude()), false);
                }
            }
        }

        aMap.addPolyline(polylinesOptions);
        if (from == 0)
            addMarker(new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude()), true);


    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Kept so onLocationUpdate can push each fix into the map's my-location layer.
        this.locationListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        locationListener = null;
    }


    @Override
    public void onDistanceUpdate(final float newDis, final String speed) {
        // Stores the distance for the finish checks as well as showing it.
        distance = newDis;
        distanceView.setCountDownDistance(newDis);
        speedView.setText(speed);
    }

    @Override
    public void onStepUpdate(int sound) {
        // The service supplies a drawable resource id, which is shown as the GPS/sound icon.
        ivSound.setImageResource(sound);
    }

    @Override
    public void onDurationUpdate(final long time) {
        Logger.log("time : " + time);
        duration = time;
        timeView.setCountDownTime(time);
    }

    @Override
    public void onStateChanged(boolean isStart) {
        // isStart picks the sounds only. Both branches then tear down the service and go to the
        // record screen in the same way.
        if (isStart) {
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
        Logger.log("OutSideRunMapActivity : onRoomStop");
        ActivityNavigator.getInstance().navigate(this, OutSideRunRecordActivity.class, intentExtras, true);
        // Also closes OutSideRunActivity so that going back from the record screen skips the
        // finished run's screens.
        ActivityStack.getInstance().finishActivity(OutSideRunActivity.class);
        finish();
    }

    @Override
    public void onLocationUpdate(AMapLocation location, List<LocationBeen> locations) {
        if (location != null) {
            // An error code of 0 marks a valid fix. Failed fixes are only logged and leave the
            // route and camera unchanged.
            if (location.getErrorCode() == 0) {
                // The route is redrawn before the camera moves and before the fix is passed to the
                // map's listener, so the dot and the line end come from the same update.
                updateLocations(locations);
                lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(lastLatLng));// 设置默认位置
                locationListener.onLocationChanged(location);// 显示系统小蓝点
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivResume:
                SoundPlayer.getInstance().playImmediately(R.raw.run_resume);
                pedometerService.resumeRun();
                paused = false;
                animateResumeToPause();
                break;
            case R.id.ivPause:
                SoundPlayer.getInstance().playImmediately(R.raw.run_pause);
                pedometerService.pauseRun();
                // The flag is set before the animation so that a back press during it still saves
                // the new state.
                paused = true;
                animatePauseButtons(200, 400);
                break;
            case R.id.ivSound:
                // The icon only reacts when GPS is off, by opening the location settings.
                if (!RunCalculator.isGpsEnabled(this))
                    openLocationSettings();
                break;

            case R.id.ivBack:
                // The pause state is stored in the extras so the screen navigated to can restore
                // it. initViews reads the same KEY_IS_PAUSE key.
                intentExtras.putBoolean("KEY_IS_PAUSE", paused);
                ActivityNavigator.getInstance().navigate(this, OutSideRunActivity.class, intentExtras, true);
                break;
            case R.id.ivStop:
                checkFinishRun();
                break;
            // btn_primary is not one of the five views registered in initViews. The dialogs opened
            // in checkFinishRun are also given this activity, and the confirm button reaches
            // quitRun through this case.
            case R.id.btn_primary:
                quitRun();

                break;
        }

    }

    /**
     * Fades the pause button out and fades resume and stop in, while resume slides right and stop
     * slides left by slideDistance from centerX. duration1 sets the fades and duration2 the
     * slides. The buttons are disabled first, and the listener object receives the end of the
     * animation.
     */
    private void animatePauseButtons(int duration1, int duration2) {
        setButtonsEnabled(false);
        ivResume.setVisibility(View.VISIBLE);
        ivStop.setVisibility(View.VISIBLE);
        // Animate first area
        Animator fstAnim = ObjectAnimator.ofFloat(ivPause, "alpha", 1f, 0f).setDuration(duration1);
        Animator resumeAnim = ObjectAnimator.ofFloat(ivResume, "alpha", 0f, 1f).setDuration(duration1);
        Animator stopAnim = ObjectAnimator.ofFloat(ivStop, "alpha", 0f, 1f).setDuration(duration1);

        Animator resumeXAnim = ObjectAnimator.ofFloat(ivResume, "x", centerX, centerX + slideDistance).setDuration(duration2);
        Animator stopXAnim = ObjectAnimator.ofFloat(ivStop, "x", centerX, centerX - slideDistance).setDuration(duration2);


        AnimatorSet setAnim = new AnimatorSet();
        setAnim.setInterpolator(new LinearInterpolator());

        setAnim.playTogether(resumeAnim, stopAnim, resumeXAnim, stopXAnim, fstAnim);
        setAnim.addListener(new OutSideRunMapHideAnimListener(this));
        setAnim.start();
    }


    private void animateResumeToPause() {
        setButtonsEnabled(false);
        ivPause.setVisibility(View.VISIBLE);
        // Animate first area
        Animator pauseAnim = ObjectAnimator.ofFloat(ivPause, "alpha", 0f, 1f).setDuration(200);
        Animator resumeAnim = ObjectAnimator.ofFloat(ivResume, "alpha", 1f, 0f).setDuration(200);
        Animator stopAnim = ObjectAnimator.ofFloat(ivStop, "alpha", 1f, 0f).setDuration(200);

        Animator resumeXAnim = ObjectAnimator.ofFloat(ivResume, "x", centerX + slideDistance, centerX).setDuration(400);
        Animator stopXAnim = ObjectAnimator.ofFloat(ivStop, "x", centerX - slideDistance, centerX).setDuration(400);


        AnimatorSet setAnim = new AnimatorSet();
        setAnim.setInterpolator(new LinearInterpolator());

        // The two playTogether calls group the slides and the fades. The play(...).after(...) rule
        // adds an ordering so that resumeAnim plays after resumeXAnim instead of starting with the
        // other fades.
        setAnim.playTogether(resumeXAnim, stopXAnim);
        setAnim.playTogether(resumeAnim, stopAnim, pauseAnim);
        setAnim.play(resumeAnim).after(resumeXAnim);
        setAnim.addListener(new OutSideRunMapFadeAnimListener(this));
        setAnim.start();
    }

    // Finishing early asks for confirmation; a room run needs at least 100 m
    private void checkFinishRun() {
        // runType 2 has no confirmation dialog: below 100 it only shows a message, and at 100 or
        // more it finishes. For types 1 and 0, falling short of the target opens a confirm dialog.
        // For example, with targetDuration 600, any duration under 600,000 asks first. Any other
        // runType does nothing.
        if (runType == 2) {
            if (distance < 100) {
                ProgressDialog2.showMessage(this, this, R.string.distance_too_short);
            } else {
                finishRun();
            }
        } else if (runType == 1) {
            if (distance < targetDistance) {
                ProgressDialog2.showButtons(this, this, R.string.dialog_msg_sure_to_finish, R.string.dialog_msg_sure_to_finish_ok, R.string.btn_finish_run);
            } else {
                finishRun();
            }
        } else if (runType == 0) {
            if (duration < targetDuration * 1000) {
                ProgressDialog2.showButtons(this, this, R.string.dialog_msg_sure_to_finish, R.string.dialog_msg_sure_to_finish_ok, R.string.btn_finish_run);
            } else {
                finishRun();
            }

        }

    }

    private void finishRun() {
        // distance is truncated to a whole number for the spoken summary. The sounds are queued,
        // not played immediately, so they follow anything already playing.
        List<Integer> list = VoiceSpeechBuilder.buildDurationSpeech(((long) distance), duration);
        for (int sound : list) {
            SoundPlayer.getInstance().play(sound);
        }
        // The same teardown order as onStateChanged: remove the callback first so no late update
        // reaches this screen, then unbind, then stop the service.
        if (pedometerService != null) {
            pedometerService.removeCallback(this);
        }
        unbindPedometer();
        stopService(new Intent(this, PedometerService.class));
        ActivityNavigator.getInstance().navigate(this, OutSideRunRecordActivity.class, intentExtras, true);
        ActivityStack.getInstance().finishActivity(OutSideRunActivity.class);
    }

    private void quitRun() {
        if (pedometerService != null) {
            pedometerService.removeCallback(this);
        }
        unbindPedometer();
        stopService(new Intent(this, PedometerService.class));
        // Closes the confirm dialog that led here before the result is submitted or the screen
        // changes.
        ProgressDialog2.dismissCurrent();
        // A runType 2 run is dropped and the app returns to MainActivity. Other types submit their
        // result to the room through saveRunRecord.
        if (runType == 2)
            ActivityNavigator.getInstance().navigate(this, MainActivity.class, intentExtras, true);
        else {

            SoundPlayer.getInstance().playImmediately(R.raw.run_finish);
            saveRunRecord();
        }

    }

    private void saveRunRecord() {
        try {
            // Finds the stored record of this run by the current user id and the stored start
            // timestamp.
            RunRecord runRecord = RunRecordStore.getInstance().findFirstMatch(
                    RunRecordDao.Properties.User_id.eq(UserPrefs.getInstance().getUserId()),
                    RunRecordDao.Properties.Start_time.eq(UserPrefs.getInstance().getUserTimestamp()));
            if (runRecord != null && runRecord.getLocation_points() != null) {
                // The stored bytes are decoded with the platform default charset. The same JSON is
                // both parsed into locationPoints (later sent on by openRoomDetail) and uploaded
                // as the polyline.
                String locationPointJson = new String(runRecord.getLocation_points());
                locationPoints = LemonApplication.getInstance().getGson().fromJson(locationPointJson, LocationPoints.class);
                commitRoom(intentExtras.getLong("KEY_ROOM_ID"), runRecord.getDistance(), runRecord.getDuration(),
                        runRecord.getSpeed(), runRecord.getCalories(), locationPointJson);
            } else {
                // A missing record, missing points or any exception in the lookup or parsing all
                // still submit, with zero values and an empty polyline, so the room commit request
                // is always sent.
                commitRoom(intentExtras.getLong("KEY_ROOM_ID"), 0, 0, 0, 0, "");
            }
        } catch (Exception e) {
            commitRoom(intentExtras.getLong("KEY_ROOM_ID"), 0, 0, 0, 0, "");
        }


    }

    private void commitRoom(long roomId, int distance, int duration, float speed, int calorie, String polyline) {
        IconTipDialog.showTip(this, R.string.loading, false);
        RoomCommitRequest request = new RoomCommitRequest(roomId, distance, duration, speed, calorie, polyline);
        // The request is tagged "OutSideRunMapActivity", the same tag onDestroy cancels. The
        // result and error listeners are both given this activity.
        RequestManager.getInstance().executeRequest("OutSideRunMapActivity", request, RoomRankingBeen.class, new OutSideRunMapRankingListener(this), new OutSideRunMapRankingErrorListener(this));

    }

    private void unbindPedometer() {


        // Only unbinds while a service reference is held, and clears the reference afterwards. A
        // second call, such as the one onDestroy makes after finishRun or quitRun, therefore does
        // nothing.
        if (pedometerService != null) {
            unbindService(serviceConnection);
        }
        pedometerService = null;
    }


    @Override
    protected void onDestroy() {
        // Pending room commits are cancelled first so no response arrives after the screen is
        // gone.
        RequestManager.getInstance().cancelRequests("OutSideRunMapActivity");
        super.onDestroy();
        // Drops the map's listener and this activity's service callback before the MapView is
        // destroyed.
        deactivate();
        if (pedometerService != null)
            pedometerService.removeCallback(this);
        unbindPedometer();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView needs the activity's lifecycle calls forwarded to it, just like the onCreate
        // call in initMap.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The map is redrawn from the service's list when the screen comes back. If copyLocationList
        // throws CloneNotSupportedException, the previous drawing is kept.
        if (pedometerService != null) {
            try {
                updateLocations(pedometerService.copyLocationList());
            } catch (CloneNotSupportedException ignored) {
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state into the bundle that initMap later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }
}
