/*
 * Pre-run screen that shows whether GPS is usable before an outdoor run. onResume checks the GPS
 * provider, starts location updates and a GNSS status callback, and spins a loading icon;
 * updateGpsStatus turns a status event into one of the status codes and updateStatus draws it. A
 * room id from the intent replaces every status with the room-running view. Location fixes store
 * latitude and longitude, and onDestroy releases the receiver, location helper, GNSS callback and
 * animator.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import melmera.been.RoomDetail;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.map.LocationManager2;
import melmera.sport.lemonrunning.receiver.RunRoomListener;
import melmera.sport.lemonrunning.receiver.RunRoomReceiver;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.RunCalculator;
import melmera.task.TaskExecutor;

public class RunShapeActivity extends BaseActivity implements AMapLocationListener {

    private ImageView statusIcon, roomRunningIcon, loadingIcon;
    private ImageView startRunButton, settingsButton, backButton;
    private TextView statusText;

    private ObjectAnimator rotateAnimator = null;

    /**
     * Nonzero when the intent carried KEY_ROOM_ID; a nonzero value makes updateStatus show the
     * room-running view and enables the room-running icon's click.
     */
    long roomId;
    RoomDetail roomDetail;

    /**
     * Non-null once registerGpsListener has run, cleared again by unregisterGpsListener.
     */
    private LocationManager locationManager;

    private RunRoomReceiver runRoomReceiver;

    /**
     * Status codes passed to updateStatus, where each value selects one icon, text and button
     * layout.
     */
    private final int codeLocating = 1;
    private final int codeNoSignal = 6;
    private final int codeSearching = 7;
    private final int codeDisabled = 8;
    private final int codeReady = 9;


    /**
     * The helpers get a reference back to this activity and exist before onCreate, which hands
     * roomRunListener to the RunRoomReceiver.
     */
    public RunShapeActivity() {
        handler6 = new RunShapeHandler(this);
        gpsStatusListener = new RunShapeGpsStatusListener(this);
        roomRunListener = new RunShapeChatReceiver(this);
    }


    private void initViews() {
        statusIcon = (ImageView) findViewById(R.id.img_run_shape_status_icon);
        roomRunningIcon = (ImageView) findViewById(R.id.ib_run_shape_room_status_running);
        loadingIcon = (ImageView) findViewById(R.id.img_run_shape_loading_icon);
        startRunButton = (ImageView) findViewById(R.id.ib_run_shape_start);
        settingsButton = (ImageView) findViewById(R.id.ib_run_shape_setting);
        backButton = (ImageView) findViewById(R.id.img_titlebar_right_close_82_75);
        statusText = (TextView) findViewById(R.id.tv_run_shape_location_status);
        setClickListeners(startRunButton, settingsButton, roomRunningIcon, backButton);
    }

    /**
     * A nonzero roomId overrides every status with the room-running view. Otherwise only codes 6
     * to 9 change the views, and any other code leaves them as they are. Disabled GPS hides the
     * start button and shows the settings button; the other three show start and hide settings.
     */
    private void updateStatus(int status) {

        if (roomId != 0L) {
            showRoomRunning();
        } else {

            if (status == codeNoSignal) {
                statusIcon.setImageResource(R.drawable.gps_ideal);
                statusText.setText(R.string.string_gps_no_signal);
                startRunButton.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.GONE);
            }
            if (status == codeSearching) {
                statusIcon.setImageResource(R.drawable.gps_ideal);
                statusText.setText(R.string.string_gps_searching);
                startRunButton.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.GONE);
            }
            if (status == codeReady) {
                statusIcon.setImageResource(R.drawable.gps_good);
                statusText.setText(R.string.string_gps_success);
                startRunButton.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.GONE);
            }
            if (status == codeDisabled) {
                statusIcon.setImageResource(R.drawable.gps_bad);
                statusText.setText(R.string.string_gps_disabled);
                startRunButton.setVisibility(View.GONE);
                settingsButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // call this method on any gps or satellite status change
    void updateGpsStatus(int status, GnssStatus gpsStatus) {

        // Disabled GPS wins over any event, so the event and satellite data are not read in that
        // case.
        boolean disabled = !RunCalculator.isGpsEnabled(this);
        if (disabled) {
            updateStatus(codeDisabled);
        } else {
            // Only a satellite-status event counts satellites; any other event is shown as
            // searching.
            if (GpsStatus.GPS_EVENT_SATELLITE_STATUS == status) {

                int count = 0;
                // Only satellites with an SNR (C/N0) above 30 are counted.
                for (int index = 0; index < gpsStatus.getSatelliteCount(); index++) {
                    //signal to noise ratio
                    if (gpsStatus.getCn0DbHz(index) > 30) {
                        ++count;
                    }
                }
                // Four or more strong satellites mean ready. For example, readings of 35, 32, 31,
                // 30 and 20 dB-Hz give count 3, since 30 is not above 30, so no signal is shown.
                if (count >= 4) {
                    updateStatus(codeReady);
                } else {
                    updateStatus(codeNoSignal);
                }
            } else {
                updateStatus(codeSearching);
            }
        }
    }

    private void startRun() {
        long systemTime = System.currentTimeMillis();
        UserPrefs.getInstance().setUserTimestamp(systemTime);

        // Run times are reset with a point 3000 ms after now; a start at 1,000,000 ms passes
        // 1,003,000.
        LemonApplication.getInstance().resetRunTimes(systemTime + 3000L);
        Bundle args = new Bundle();

        // Run type 0 and room type 2 are what OutSideRunActivity receives from this screen, with
        // the same start time that was stored in UserPrefs.
        args.putInt("KEY_RUN_TYPE", 0);

        args.putInt("KEY_ROOM_TYPE", 2);
        args.putLong("KEY_START_TIME", systemTime);
        ActivityNavigator.getInstance().navigate(this, OutSideRunActivity.class, args, true);
    }

    /**
     * Called by updateStatus whenever roomId is nonzero; it leaves the start and settings buttons
     * as they are.
     */
    final void showRoomRunning() {
        statusIcon.setImageResource(R.drawable.gps_room);
        statusText.setText(R.string.string_roomstatus_running);
        roomRunningIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Any earlier animator is cancelled first, so repeated onResume calls do not leave two
     * animators turning the icon. Each turn goes from 0 to -360 degrees in 2000 ms at constant
     * speed.
     */
    private void startRotation() {
        // Spin the loading icon endlessly while searching for a signal
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, -360f);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    // stop gps signal rotation animation
    private void stopRotation() {
        // The field is cleared even if nothing was running, so a later startRotation builds a new
        // animator.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
        rotateAnimator = null;
        loadingIcon.setVisibility(View.GONE);
    }

    GnssStatus.Callback gpsStatusListener;

    /**
     * The callback is registered only when fine location permission is granted; without it no GNSS
     * events arrive and the view keeps the status last drawn.
     */
    private void registerGpsListener() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.registerGnssStatusCallback(gpsStatusListener);
        }
    }

    /**
     * Guarded by locationManager, so a second call, or a call before registerGpsListener, does
     * nothing.
     */
    private void unregisterGpsListener() {
        if (locationManager != null) {
            locationManager.unregisterGnssStatusCallback(gpsStatusListener);
            locationManager = null;
        }
    }

    Handler handler6;

    /**
     * Hands the room-loading work to TaskExecutor rather than running it inline.
     */
    final void subscribeRoomUpdates() {
        RunShapeLoadRoomRunnable runnable = new RunShapeLoadRoomRunnable(this);
        TaskExecutor.getInstance().execute(runnable);
    }

    @Override public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_titlebar_right_close_82_75:
                onBackPressed();
                break;

            case R.id.ib_run_shape_room_status_running:
                // Without a room id the tap is ignored.
                if (roomId != 0L) {
                    Bundle args = new Bundle();
                    args.putInt("KEY_FINISH_BACK", 0);
                    args.putLong("KEY_ROOM_ID", roomId);
                    ActivityNavigator.getInstance().navigate(this, RunRoomDetailActivity.class, args, true);
                }
                break;

            case R.id.ib_run_shape_start:
                startRun();
                break;

            case R.id.ib_run_shape_setting:
                openLocationSettings();
                break;


        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        setStatusBarColor(R.color.black);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_shape);

        initViews();

        // Listens for the two run-room start actions and forwards them to roomRunListener; it is
        // unregistered in onDestroy.
        runRoomReceiver = new RunRoomReceiver(this, roomRunListener);
        runRoomReceiver.register("action_run_room_start_30", "action_run_room_start_5");

        Intent intent = getIntent();
        Bundle args = intent.getExtras();
        // A missing key yields 0, which means no room; roomId is set before onResume first draws a
        // status.
        roomId = args.getLong("KEY_ROOM_ID");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Releases everything set up in onCreate and onResume; unregisterGpsListener and
        // stopRotation both handle never having been started.
        runRoomReceiver.unregister();

        LocationManager2.getInstance().destroy();
        unregisterGpsListener();
        stopRotation();
    }

    @Override public void onLocationChanged(AMapLocation location) {

        // Only fixes with error code 0 are stored, as latitude and longitude strings.
        if (location != null && location.getErrorCode() == 0) {
            UserPrefs.getInstance().setLatLng(String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()));

            // LocationManager2 is destroyed at the first GPS-type fix; fixes of other types leave
            // it running.
            if (location.getLocationType() == AMapLocation.LOCATION_TYPE_GPS) {
                LocationManager2.getInstance().destroy();
            }
        }
    }

    RunRoomListener roomRunListener;


    @Override
    protected void onResume() {

        super.onResume();
        // Checked on every resume, so coming back from the location settings screen redraws the
        // GPS state.
        boolean provided = RunCalculator.isGpsEnabled(this);
        if (!provided) {
            updateStatus(codeDisabled);
        } else {
            updateStatus(codeSearching);
            LocationManager2.getInstance().init(getApplicationContext(), this);
            // Location updates are requested every 2000 ms, and the view shows searching until
            // GNSS events arrive.
            LocationManager2.getInstance().startLocation(2000L);

            registerGpsListener();
            startRotation();
        }
    }

}
