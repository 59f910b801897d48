/*
 * Records an outdoor run as a foreground service. A high-accuracy location client sends fixes
 * about every 5 seconds to onLocationChanged, which filters them by speed, appends route points to
 * locationList and adds to runDistance, a value it keeps in step with the RUN_DISTANCE preference.
 * checkDistanceMilestones then updates per-split speeds and plays a voice summary once per
 * completed kilometre. Bound screens register PedometerCallback objects and hear of each fix
 * through notifyLocation, while update messages go to handler. onStartCommand reads the room
 * settings and resumes an unfinished RunRecord, and onDestroy saves and finishes it before
 * releasing receivers, location services, the silent player and the wake lock.
 */
package melmera.sport.lemonrunning.pedometer.service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import melmera.been.RunRecord;
import melmera.dao.RunRecordDao;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.SyncDataRequest;
import melmera.sport.lemonrunning.model.LocationBeen;
import melmera.sport.lemonrunning.model.LocationPoints;
import melmera.sport.lemonrunning.model.PlaceBean;
import melmera.sport.lemonrunning.model.RunningSpeedBeen;
import melmera.sport.lemonrunning.pedometer.listener.StepListener;
import melmera.sport.lemonrunning.pedometer.detector.StepDetector;
import melmera.sport.lemonrunning.pedometer.settings.PedometerModes;
import melmera.sport.lemonrunning.pedometer.settings.PreferenceStore;
import melmera.sport.lemonrunning.util.ActivityStack;
import melmera.sport.lemonrunning.util.BrandUtil;
import melmera.sport.lemonrunning.util.Logger;
import melmera.sport.lemonrunning.util.RunCalculator;
import melmera.sport.lemonrunning.util.SoundPlayer;
import melmera.sport.lemonrunning.util.VoiceSpeechBuilder;
import melmera.sport.lemonrunning.util.VibrateHelper;
import melmera.store.RunRecordStore;
import melmera.task.TaskExecutor;
import melmera.sport.lemonrunning.R;

public class PedometerService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, AMapLocationListener {

    private String roomName;
    long roomId = -1, roomDuration;// 当前活动编号，持续时间
    int roomType = 2;// 当前活动类型
    private int roomPlayers;// 参与人数
    private long roomStartRunTime;// 当前活动开始时间
    int rank;// 成绩排名
    int targetDistance;// 目标距离
    RunRecord runRecord;// 跑步记录
    private long startTime;// 跑步开始时间
    private LocationPoints locationPoints;// 里程数据对象
    private Notification foregroundNotification;// 转换成前台服务的通知对象
    int iconRes = R.drawable.gps_status_searching;// 当前GPS状态图标
    private PowerManager.WakeLock wakeLock;// 唤醒系统锁对象
    private LocationManager locationManager;// 获取地理坐标和GPS状态对象
    /**
     * runDistance grows only for accepted moving fixes and is reloaded from the RUN_DISTANCE
     * preference on each such fix, so it survives a process restart until finishRun clears that
     * key.
     */
    float runDistance, currentSpeed = 0;// 分别代表跑步距离，实时速度
    long runDuration;// 跑步时间
    /**
     * Replaced by the stored route when restoreRecord finds an unfinished record, and handed live
     * (not copied) to callbacks in notifyLocation.
     */
    List<LocationBeen> locationList = new ArrayList<>();// 里程路线点集合
    private StepDetector stepDetector = null;// 加速传感器对象
    StepCountListener stepCountListener = null;// 记步监听器
    private PedometerModes pedometerMode = null;// 记步模式
    public AMapLocationClient locationClient = null;// 高德定位客户端
    public AMapLocationClientOption locationOption = null;// 高德定位客户端参数
    private Intent alarmIntent = null;// 闹钟广播意图对象
    private PendingIntent alarmPendingIntent = null;// 闹钟延期广播对象
    private AlarmManager alarmManager = null;// 闹钟管理
    /**
     * True from construction, so fixes count toward distance before start() is called; only
     * pauseRun, finishRun and releaseResources clear it.
     */
    boolean isRecording = true;// 是否处于跑步状态
    private final int MSG_STEP_UPDATE = 4;// 步伐更新
    private final int MSG_DISTANCE_UPDATE = 2;// 里程更新
    private final int MSG_DURATION_UPDATE = 1;// 持续时间更新
    private final int MSG_LOCATION_UPDATE = 4;// 定位信息更新
    private float maxSpeed = 0;// 最大速度
    private float minSpeed = 0;// 最小速度
    /**
     * Together with lastSplitDistance, marks the end of the last split, so a split's speed is
     * (runDistance - lastSplitDistance) over (runDuration - lastSplitDuration).
     */
    private long lastSplitDuration = 0;// 前一次里程点所处时刻服务持续时间
    private float lastSplitDistance = 0;// 前一次里程点所处时刻跑步里程
    private int completedKm = 0;// 当前秒记录的完成里程数
    /**
     * Highest kilometre already announced; a kilometre is announced only when completedKm first
     * exceeds it, so each one is spoken once.
     */
    private int maxCompletedKm = 0;// 播报完成里程数记录
    boolean isDestroyed = false;// 服务是否被销毁

    private GnssStatus.Callback gpsStatusListener = new GpsStatusListener(this);

    public final IBinder binder = new PedometerBinder(this);// 返回给绑定当前服务的服务连接接口对象

    StepListener stepListener = new StepListenerAdapter(this);// 记步数据变化监听器

    /**
     * In m/s, compared with the rolling average from getAverageSpeed; at or above it the point is
     * kept with speed -1 and adds no distance.
     */
    private final float speedResetThreshold = 10f;// GPS速度归零阀值
    /**
     * In m/s, compared with the raw speed between the new fix and the previous stored point; at or
     * above it the fix is dropped and no callback runs.
     */
    private final float maxValidSpeed = 55f;// 最大有效速度距离，大于此阀值，则定位点被抛弃
    private final float minValidSpeed = 0.3f;// 最小有效速度距离，小于此阀值，则速度归零
    private LinkedList<RunningSpeedBeen> recentSpeeds = new LinkedList<>();// 最近5次有效速度数据集合

    Handler handler = new PedometerHandler(this);// 记步相关数据变化处理器

    Runnable loadTask = new LoadRunnable(this);// 跑步记录写入线程执行体

    Runnable saveTask = new SaveRunnable(this);// 跑步记录更新线程执行体

    /**
     * addCallback ignores duplicates; notifyLocation skips null entries.
     */
    List<PedometerCallback> callbacks = new ArrayList<>();// 跑步界面回调引用集合

    /**
     * Rolling average over the last five samples in m/s: the oldest sample is dropped once five
     * are held, and zero-distance samples add neither distance nor time. Example: (10 m, 5000 ms),
     * (0 m, 5000 ms), (15 m, 5000 ms) gives 25 m / 10 s = 2.5 m/s. It returns 0 when every held
     * sample has zero distance.
     */
    private float getAverageSpeed(float distance, long duration) {
        RunningSpeedBeen been = new RunningSpeedBeen();
        been.setDistance(distance);
        been.setDuration(duration);
        if (recentSpeeds.size() < 5) {
            recentSpeeds.addLast(been);
        } else if (recentSpeeds.size() == 5) {
            recentSpeeds.removeFirst();
            recentSpeeds.addLast(been);
        } else {
            recentSpeeds.removeFirst();
        }
        float tempDistance = 0;
        long tempDuration = 0;
        for (int i = 0, size = recentSpeeds.size(); i < size; i++) {
            if (recentSpeeds.get(i).getDistance() != 0) {
                tempDistance = tempDistance + recentSpeeds.get(i).getDistance();
                tempDuration = tempDuration + recentSpeeds.get(i).getDuration();
            }
        }
        return tempDistance == 0 ? 0 : tempDistance / ((1f * tempDuration) / 1000f);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The same PedometerBinder is returned to every client; callers use it to reach this
        // service instance.
        return binder;
    }

    @Override
    public void onCreate() {
        // Location updates and the GNSS callback start here, before any run is started, so fixes
        // and icon updates are live as soon as the service exists. START_TIME is set to creation
        // time and is overwritten by restoreRecord when an unfinished record is found.
        super.onCreate();
        ActivityStack.getInstance().add(this);
        initLocationClient();
        initGpsStatus();
        registerLocationReceiver();
        registerScreenReceiver();
        startForegroundNotification();
        acquireWakeLock();
        PreferenceStore.getInstance().putLong("START_TIME", System.currentTimeMillis());
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Drops the foreground notification once clients unbind; a started service keeps running
        // without it.
        stopForeground(true);
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only an intent with extras resets the room fields. START_REDELIVER_INTENT means that
        // after the system kills the service, the same intent comes back, so the settings are read
        // again and restoreRecord resumes the saved run.
        if (intent != null && intent.getExtras() != null) {
            isDestroyed = false;
            Bundle bundle = intent.getExtras();
            // 活动ID
            roomId = bundle.getLong("KEY_ROOM_ID", -1);
            // 活动参与人数
            roomPlayers = bundle.getInt("KEY_ROOM_PLAYERS", 0);
            // 活动类型
            roomType = bundle.getInt("KEY_ROOM_TYPE", 2);
            // 目标距离
            targetDistance = bundle.getInt("KEY_DISTANCE", 0);
            // 活动持续时间
            roomDuration = bundle.getInt("KYE_DURATION", 0) * 1000;
            // 跑步时间
            startTime = bundle.getLong("KEY_START_TIME", System.currentTimeMillis());
            // 活动开始时间
            roomStartRunTime = bundle.getLong("KEY_ROOM_START_RUN_TIME", startTime);
            // 活动名称
            roomName = bundle.getString("KEY_ROOM_NAME", "");
            // 从数据库中还原数据对象
            restoreRecord(roomStartRunTime);
        }
        // Asks the system to redeliver the last intent if the process is killed.
        return START_REDELIVER_INTENT;
    }

    /**
     * 从数据库中还原数据对象
     */
    private void restoreRecord(long time) {
        // Matches the earliest record with the room's start time for the current user; that start
        // time acts as the run's key.
        runRecord = RunRecordStore.getInstance().findEarliest(
                RunRecordDao.Properties.Start_time.eq(time),
                RunRecordDao.Properties.User_id.eq(UserPrefs.getInstance().getUserId()));
        // A finished record is dropped, so a new run with the same start time begins from zero
        // instead of continuing it.
        if (runRecord != null && runRecord.getIs_finish()) {
            runRecord = null;
        }
        if (runRecord != null) {
            // Stored duration is in whole seconds and converted to ms here; fractions lost at save
            // time are not recovered.
            runDuration = runRecord.getDuration() * 1000l;
            runDistance = runRecord.getDistance();
            // Both counters start at the floor of the kilometres already run, e.g. 2350 m gives 2,
            // so already passed kilometres are not spoken again.
            completedKm = (int) (runDistance / 1000f);
            maxCompletedKm = (int) (runDistance / 1000f);
            PreferenceStore.getInstance().putLong("START_TIME", runRecord.getStart_time());
            if (runRecord.getLocation_points() != null) {
                // The stored route is JSON bytes decoded into LocationPoints; that object is kept
                // and reused by getLocationPointsJson.
                String json = new String(runRecord.getLocation_points());
                this.locationPoints = LemonApplication.getInstance().getGson().fromJson(json, LocationPoints.class);
                if (locationPoints != null && locationPoints.getList() != null) {
                    locationList = locationPoints.getList();
                }
            }
            // 上次速度刷新时，持续时间
            lastSplitDuration = RunCalculator.calculateMovingTime(roomType, locationList);
            // 上次速度刷新时，跑步里程
            lastSplitDistance = RunCalculator.calculateDistance(locationList);
        }
    }

    // 上传跑步同步数据
    final void requestSync(long duration, int softStep, int totalStep, int foregin, float distance) {
        // The request takes the room, metres, whole seconds, calories and the current speed in m/s.
        SyncDataRequest request = new SyncDataRequest(roomId, (int) distance, (int) (duration / 1000),
                RunCalculator.calculateCalories(distance / 1000f, duration), currentSpeed);
        // Tagged "OutSideRunRecordActivity" so requests can be cancelled by that tag; results go
        // to PlaceListener or PlaceErrorListener, both bound to this service.
        RequestManager.getInstance().executeRequest("OutSideRunRecordActivity", request, PlaceBean.class,
                new PlaceListener(this), new PlaceErrorListener(this));
    }

    /**
     * 注册系统计时器
     */
    public static void scheduleAlarm(Context context, long triggerTime, String action, long interval) {
        // triggerTime is on the SystemClock.elapsedRealtime scale because the alarm type is
        // ELAPSED_REALTIME_WAKEUP, which also wakes the device.
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);

        // Request code 0 with FLAG_CANCEL_CURRENT means each call replaces the pending broadcast
        // for the same action, so only one alarm per action is active.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19, setWindow fires once within [triggerTime, triggerTime + interval], so
            // the receiver must schedule the next one; older versions repeat by themselves via
            // setRepeating.
            manager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, interval, pi);
        } else {
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, interval, pi);
        }
    }

    /**
     * 取消系统定时器
     */
    public static void cancelAlarm(Context context, String action) {
        // Same action and request code as scheduleAlarm, so AlarmManager.cancel matches the alarm
        // set there.
        Intent intent = new Intent(action);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pi);
    }

    /**
     * 定位状态信息更新时，回调此方法，通知跑步界面状态变化，刷新UI
     */
    private void notifyLocation(AMapLocation aMapLocation) {
        // After finishRun sets isDestroyed, neither the messages nor the callbacks run.
        if (!isDestroyed) {
            handler.sendEmptyMessage(MSG_DISTANCE_UPDATE);
            handler.sendEmptyMessage(MSG_DURATION_UPDATE);
            for (int i = 0; i < callbacks.size(); i++) {
                if (callbacks.get(i) != null) {
                    callbacks.get(i).onLocationUpdate(aMapLocation, locationList);
                }
            }
        }
    }

    /**
     * 获取系统唤醒锁，保持锁屏运行，不被系统杀死
     */
    private void acquireWakeLock() {
        // Created and acquired at most once; releaseWakeLock nulls the field so a later call could
        // acquire again.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running with the screen off; the screen itself may
            // turn off.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * 释放锁屏锁，结束保持锁屏运行状态
     */
    private void releaseWakeLock() {
        // Released only while held, which avoids the runtime exception PowerManager throws for an
        // unheld release.
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * 启动前台服务
     */
    private void startForegroundNotification() {
        // Tapping the notification starts NotificationService with intent_notification_type 2,
        // which is put both in the bundle and as a direct extra under the same key.
        Intent notificationIntent = new Intent(PedometerService.this, NotificationService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("intent_notification_type", 2);
        notificationIntent.putExtras(bundle);
        notificationIntent.putExtra("intent_notification_type", 2);
        PendingIntent pendingIntent = PendingIntent.getService(PedometerService.this, 0, notificationIntent, 0);
        // Both branches build the same title, text, intent and brand-dependent small icon; only
        // the builder class differs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(PedometerService.this);
            if (BrandUtil.isAndroidBrand()) {
                builder.setSmallIcon(R.mipmap.ic_notify_run_roid);
            } else {
                builder.setSmallIcon(R.mipmap.ic_notify_run);
            }
            builder.setContentTitle("柠檬跑步");
            builder.setContentText("跑步中");
            builder.setContentIntent(pendingIntent);
            foregroundNotification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat
                    .Builder(PedometerService.this);
            builder.setContentTitle("柠檬跑步");
            builder.setContentText("跑步中");
            if (BrandUtil.isAndroidBrand()) {
                builder.setSmallIcon(R.mipmap.ic_notify_run_roid);
            } else {
                builder.setSmallIcon(R.mipmap.ic_notify_run);
            }
            builder.setContentIntent(pendingIntent);
            foregroundNotification = builder.build();
        }
        // Running in the foreground with a fixed notification id keeps the service running while
        // the app is in the background.
        startForeground(12346, foregroundNotification);
    }

    /**
     * 初始化GPS状态
     */
    private void initGpsStatus() {
        locationManager = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);
        // Without fine-location permission the GNSS callback is not registered, so the status icon
        // receives no satellite updates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.registerGnssStatusCallback(gpsStatusListener);
        }
    }

    /**
     * 根据GPS状态刷新GPS状态图标
     */
    int gpsIconRes(int event, GnssStatus gpsStatus) {
        int resID;
        // A disabled GPS or a null status gives the off icon; a satellite-status event picks an
        // icon by satellite count; any other event gives the searching icon.
        if (!RunCalculator.isGpsEnabled(PedometerService.this)) {
            resID = R.drawable.gps_status_off;
        } else if (gpsStatus == null) {
            resID = R.drawable.gps_status_off;
        } else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            int count = 0;
            // Counts satellites with SNR (C/N0) above 30.
            // Five or more, four, three and fewer than three each give a different icon.
            for (int index = 0; index < gpsStatus.getSatelliteCount(); index++) {
                if (gpsStatus.getCn0DbHz(index) > 30) {
                    count++;
                }
            }
            if (count >= 5) {
                resID = R.drawable.gps_status_full;
            } else if (count == 4) {
                resID = R.drawable.gps_status_four;
            } else if (count == 3) {
                resID = R.drawable.gps_status_three;
            } else {
                resID = R.drawable.gps_status_weak;
            }
        } else {
            resID = R.drawable.gps_status_searching;
        }
        return resID;
    }

    /**
     * 定义高德地图定位客户端
     */
    private void initLocationClient() {
        // Uses the application context so the client does not hold a reference to this service.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(false);
        locationOption.setOnceLocation(false);
        locationOption.setWifiActiveScan(true);
        // Mock locations are rejected and no address lookup is done; only coordinates and time are
        // used.
        locationOption.setMockEnable(false);
        locationOption.setInterval(5000);// 设置为5000毫秒
        locationClient.setLocationOption(locationOption);
        // Started at creation so fixes arrive before start(); while the screen is off the LOCATION
        // alarm calls startLocation again.
        locationClient.startLocation();
    }

    /**
     * 开始记录跑步：启动1秒计时和5秒GPS状态刷新
     */
    public void start() {
        // Needed mainly after pauseRun or finishRun cleared isRecording; the two messages start
        // the handler's periodic updates.
        isRecording = true;
        handler.sendEmptyMessage(MSG_DURATION_UPDATE);
        handler.sendEmptyMessage(MSG_LOCATION_UPDATE);
    }

    public void pauseRun() {
        // While paused, onLocationChanged stores points with speed -1 and adds no distance.
        isRecording = false;
        // 记录暂停时刻
        PreferenceStore.getInstance().putLong("PAUSE_TIME", System.currentTimeMillis());
        // Adds the stretch since START_TIME to USEING_TIME; only free runs (roomId == -1) keep
        // this total.
        accumulateUsingTime();
    }

    public void resumeRun() {
        isRecording = true;
        // Resetting START_TIME means the next pause counts only from here. Example: start at 0 s,
        // pause at 600 s gives USEING_TIME 600 s; resume at 700 s, pause at 1000 s adds 300 s for
        // a total of 900 s (stored in ms).
        if (roomId == -1) {
            // 记录继续时刻
            PreferenceStore.getInstance().putLong("START_TIME", System.currentTimeMillis());
        }
    }

    /**
     * 结束本次活动
     */
    void finishRun() {
        Logger.log("isDestroyService : " + isDestroyed);
        isRecording = false;
        // Stops notifyLocation; onStartCommand clears the flag again when a new intent with extras
        // arrives.
        isDestroyed = true;
        // 清空上次跑步持续时间
        PreferenceStore.getInstance().putLong("USEING_TIME", 0);
        // 清空上次跑步开始时刻
        PreferenceStore.getInstance().putLong("START_TIME", 0);
        // 清空上次跑步暂停时刻
        PreferenceStore.getInstance().putLong("PAUSE_TIME", 0);
        // 记录跑步结束时刻
        PreferenceStore.getInstance().putLong("STOP_TIME", System.currentTimeMillis());
        // 清空上次跑步距离
        PreferenceStore.getInstance().putFloat("RUN_DISTANCE", 0);
        // Marking the record finished before the flush stops restoreRecord from resuming it later;
        // the write runs on TaskExecutor.
        if (runRecord != null) {
            runRecord.setIs_finish(true);
            TaskExecutor.getInstance().execute(new FlushRunnable(this));
        }
        // 取消系统闹钟
        if (alarmManager != null) {
            alarmManager.cancel(alarmPendingIntent);
        }
    }

    /**
     * 累计本次跑步持续时间
     */
    private void accumulateUsingTime() {
        // A missing START_TIME defaults to now, so it adds 0 instead of a wrong span.
        if (roomId == -1) {
            long start = PreferenceStore.getInstance().getLong("START_TIME", System.currentTimeMillis());
            long using = PreferenceStore.getInstance().getLong("USEING_TIME", 0);
            PreferenceStore.getInstance().putLong("USEING_TIME", System.currentTimeMillis() - start + using);
        }
    }

    /**
     * 计步间距里程播报
     */
    private void checkDistanceMilestones() {
        // Nothing is recorded or announced before the first full kilometre.
        if (runDistance < 1000f) {
            return;
        }
        // Taken before lastSplitDuration is moved, so it is the duration of the split that may end
        // on this call.
        long splitTime = runDuration - lastSplitDuration;
        if (runDistance - lastSplitDistance >= 1000) {
            // Split speed in m/s. Example: runDistance 2040 m, lastSplitDistance 1010 m,
            // runDuration 610000 ms, lastSplitDuration 300000 ms gives 1030 m / 310 s ≈ 3.32 m/s.
            // A value of 0 in maxSpeed or minSpeed means no split has been recorded yet.
            float speed = ((runDistance - lastSplitDistance) / (1f * (runDuration - lastSplitDuration) / 1000l));
            if (maxSpeed == 0 || maxSpeed < speed) {
                maxSpeed = speed;
            }
            if (minSpeed == 0 || minSpeed > speed) {
                minSpeed = speed;
            }
            // Split boundaries fall wherever a fix first passes 1000 m beyond the last one, so
            // they need not line up with whole kilometres.
            lastSplitDuration = runDuration;
            lastSplitDistance = runDistance;
        }
        completedKm = (int) (runDistance / 1000f);
        if (completedKm > maxCompletedKm) {
            maxCompletedKm = completedKm;
            if (roomType == 2) {
                // The first kilometre reports the total time; later ones report the time of the
                // last split. Continuing the example above, completedKm 2 passes maxCompletedKm 1,
                // so time is 310000 ms.
                long time = (completedKm == 1 ? runDuration : splitTime);
                List<Integer> speechList = VoiceSpeechBuilder.buildFullSpeech((long) runDistance, runDuration, time);
                if (speechList != null && !speechList.isEmpty()) {
                    // Each sound id vibrates for 1 s and is handed to SoundPlayer in list order.
                    for (int soundID : speechList) {
                        VibrateHelper.getInstance(this).vibrate(1000l);
                        SoundPlayer.getInstance().play(soundID);
                    }
                }
            } else if (roomType == 1) {
                // Race rooms announce only while lastSplitDistance is below targetDistance; the
                // split block above may just have set lastSplitDistance to runDistance.
                if (lastSplitDistance < targetDistance) {
                    long time = (completedKm == 1 ? runDuration : splitTime);
                    List<Integer> speechList = VoiceSpeechBuilder.buildFullSpeechWithRank((long) runDistance,
                            runDuration, time, roomPlayers, rank);
                    if (speechList != null && !speechList.isEmpty()) {
                        for (int soundID : speechList) {
                            VibrateHelper.getInstance(this).vibrate(1000l);
                            SoundPlayer.getInstance().play(soundID);
                        }
                    }
                }
            } else if (roomType == 0) {
                // Timed rooms announce only when at least 60 s of room time remain, measured from
                // roomStartRunTime plus roomDuration.
                long remainTime = roomStartRunTime + roomDuration - System.currentTimeMillis();
                if (remainTime >= 60000) {
                    long time = (completedKm == 1 ? runDuration : splitTime);
                    List<Integer> speechList = VoiceSpeechBuilder.buildFullSpeechWithRank((long) runDistance,
                            runDuration, time, roomPlayers, rank);
                    if (speechList != null && !speechList.isEmpty()) {
                        for (int soundID : speechList) {
                            VibrateHelper.getInstance(this).vibrate(1000l);
                            SoundPlayer.getInstance().play(soundID);
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存跑步记录
     * 后台服务产生RunRecord对象，并将跑步记录的模版数据写入到数据库中
     */
    final void saveRunRecord() {
        // 类型为2时，只有距离大于等于100米才保存
        if (roomType != 2 || (roomType == 2 && runDistance >= 100)) {
            // 第一次保存
            if (runRecord == null) {
                // The first save builds the record from the current totals, with speed as metres
                // per second, and writes it through loadTask on TaskExecutor; later saves update
                // this same object.
                runRecord = new RunRecord(UserPrefs.getInstance().getUserId(),
                        roomId,
                        0,
                        roomName,
                        roomStartRunTime,
                        roomType,
                        0,
                        0,
                        (int) runDistance,
                        (int) (runDuration / 1000f),
                        (float) (runDistance / (1.0f * runDuration / 1000)),
                        0,
                        false,
                        false,
                        getLocationPointsJson() == null ? null : getLocationPointsJson().getBytes(),
                        null);
                TaskExecutor.getInstance().execute(loadTask);
            } else {
                // Average speed in m/s over the whole run, e.g. 3000 m in 900000 ms gives 3000 /
                // 900 ≈ 3.33.
                float speed = (float) (runDistance / (1.0f * runDuration / 1000));
                // 非第一次保存
                runRecord.setDistance((int) runDistance);
                runRecord.setDuration((int) (runDuration / 1000));
                runRecord.setSpeed(speed);
                runRecord.setCalories(RunCalculator.calculateCalories(speed, runDuration));
                // getLocationPointsJson returns null only when locationList is null, and then the
                // stored route is cleared.
                runRecord.setLocation_points(getLocationPointsJson() == null ? null : getLocationPointsJson().getBytes());
                TaskExecutor.getInstance().execute(saveTask);
            }
        }
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen events decide whether the LOCATION alarm runs: it starts on screen off and is
        // cancelled on screen on.
        registerReceiver(screenReceiver, filter);
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                cancelAlarm(PedometerService.this, "LOCATION");
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // First alarm 2 s after the screen goes off, with a 5 s window or repeat interval.
                scheduleAlarm(PedometerService.this,
                        (SystemClock.elapsedRealtime() + 2000), "LOCATION", 5 * 1000);
            }
        }
    };

    private void registerLocationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOCATION");
        registerReceiver(locationReceiver, filter);
    }

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each alarm restarts location; on API 19+ the next one-shot alarm is set 5 s later,
            // which keeps the chain going until the screen comes back on.
            if (intent.getAction().equals("LOCATION")) {
                if (locationClient != null) {
                    Logger.log("alarmReceiver" + System.currentTimeMillis());
                    locationClient.startLocation();
                    if (Build.VERSION.SDK_INT >= 19) {
                        scheduleAlarm(context,
                                (SystemClock.elapsedRealtime() + 5 * 1000), "LOCATION", 5 * 1000);
                    }
                }
            }
        }
    };

    private MediaPlayer mediaPlayer = null;

    private void startSilentPlayer() {
        // The player is created once and reused; it loops, holds its own partial wake lock and
        // starts in onPrepared after the asynchronous prepare.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(true);
            mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
        }
        AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.silent_loop);
        if (afd != null) {
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // On a load failure the player is released, so the next fix tries again with a new
                // one.
                releasePlayer();
            } finally {
                try {
                    // The descriptor is closed in every case, since the player does not need it
                    // after setDataSource.
                    afd.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public String getLocationPointsJson() {
        // Copies the current totals, route, split speeds and calories into one LocationPoints
        // object with version 2 and serializes it with the application's Gson.
        if (locationPoints == null) {
            locationPoints = new LocationPoints();
        }
        String locationPointsJson = null;
        if (locationList != null) {
            locationPoints.setAllTimeLong(runDuration);
            locationPoints.setDis(runDistance);
            locationPoints.setList(locationList);
            locationPoints.setMaxSpeed(maxSpeed);
            locationPoints.setMinSpeed(minSpeed);
            // Calories are computed from the run's average speed in m/s (runDistance over
            // runDuration in seconds) and runDuration.
            locationPoints.setCalories(RunCalculator.calculateCalories(runDistance / (runDuration / 1000f), runDuration));
            locationPoints.setVersion(2);
            locationPointsJson = LemonApplication.getInstance().getGson().toJson(locationPoints).toString();
        }
        return locationPointsJson;
    }

    public void addCallback(PedometerCallback back) {
        // Duplicates are found with equals, so adding the same screen twice leaves one entry.
        if (!callbacks.contains(back)) {
            callbacks.add(back);
        }
    }

    /**
     * Clones each point so the caller gets a copy that later fixes do not change; the clone call
     * may throw CloneNotSupportedException.
     */
    public List<LocationBeen> copyLocationList() throws CloneNotSupportedException {
        List<LocationBeen> to = new ArrayList<>();
        for (int i = 0, size = locationList.size(); i < size; i++) {
            to.add(locationList.get(i).clone());
        }
        return to;
    }

    public void removeCallback(PedometerCallback back) {
        if (callbacks.contains(back)) {
            callbacks.remove(back);
        }
    }

    public void refreshAll() {
        // Posts step, distance, duration and location update messages so a newly bound screen can
        // redraw everything at once.
        handler.sendEmptyMessage(MSG_STEP_UPDATE);
        handler.sendEmptyMessage(MSG_DISTANCE_UPDATE);
        handler.sendEmptyMessage(MSG_DURATION_UPDATE);
        handler.sendEmptyMessage(MSG_LOCATION_UPDATE);
    }

    /**
     * 释放资源
     */
    public void releaseResources() {
        // Removing the pending messages stops the handler's periodic updates after the service
        // ends.
        isRecording = false;
        if (locationManager != null) {
            locationManager.unregisterGnssStatusCallback(gpsStatusListener);
            locationManager = null;
        }
        handler.removeMessages(MSG_STEP_UPDATE);
        handler.removeMessages(MSG_DISTANCE_UPDATE);
        handler.removeMessages(MSG_DURATION_UPDATE);
        handler.removeMessages(MSG_LOCATION_UPDATE);

        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stopLocation();
            }
            // The client is stopped and destroyed, then nulled, so locationReceiver skips
            // startLocation for a late alarm.
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;
        if (locationReceiver != null) {
            // Receivers are nulled after unregistering so a second call does not unregister them
            // twice.
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A final stretch of at least 300 m still counts toward max and min speed, though a split
        // normally needs 1000 m.
        if (locationList != null && !locationList.isEmpty()) {
            if (runDistance - lastSplitDistance >= 300) {
                float speed = (runDistance - lastSplitDistance) / (1f * (runDuration - lastSplitDuration) / 1000l);
                if (maxSpeed == 0 || maxSpeed < speed) {
                    maxSpeed = speed;
                }
                if (minSpeed == 0 || minSpeed > speed) {
                    minSpeed = speed;
                }
            }
        }
        // saveRunRecord must come before finishRun: finishRun marks and flushes the runRecord that
        // the save created or updated, and a record first created after it would stay unfinished.
        releasePlayer();
        saveRunRecord();
        finishRun();
        releaseResources();
        releaseWakeLock();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Runs on every callback, so a player that stopped or failed to load is started again.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            startSilentPlayer();
        }
        if (location != null) {
            // Only error-free GPS fixes become route points; other results still reach
            // notifyLocation below.
            if (location.getErrorCode() == 0 && location.getLocationType() == AMapLocation.LOCATION_TYPE_GPS) {
                LocationBeen been = new LocationBeen();
                if (isRecording) {
                    if (locationList.size() > 0) {
                        LocationBeen lastBeen = locationList.get(locationList.size() - 1);
                        LatLng lastPoint = new LatLng(lastBeen.getLatitude(), lastBeen.getLongitude());
                        LatLng currentPoint = new LatLng(location.getLatitude(), location.getLongitude());
                        float deltaDistance = AMapUtils.calculateLineDistance(lastPoint, currentPoint);
                        // Speed in m/s from the time gap in ms. Example: 100 m over 5000 ms gives
                        // 20 m/s, which passes the 55 m/s check.
                        float deltaSpeed = deltaDistance / (1.0f * (location.getTime() - lastBeen.getTime()) / 1000);
                        // 有效速度判定，大于有效速度，此定位点被抛弃
                        if (deltaSpeed >= maxValidSpeed) {
                            return;
                        }
                        // 判断速度是否归零或改变
                        if (deltaSpeed <= minValidSpeed) {
                            // A stationary fix feeds a zero-distance sample to the averager and
                            // repeats the last coordinates, so GPS drift neither moves the route
                            // nor adds distance. Example: 1 m in 5 s is 0.2 m/s.
                            currentSpeed = getAverageSpeed(0, location.getTime() - lastBeen.getTime());
                            been.setSpeed(currentSpeed);
                            been.setLatitude(lastBeen.getLatitude());
                            been.setLongitude(lastBeen.getLongitude());
                            been.setTime(location.getTime());
                            locationList.add(been);
                            checkDistanceMilestones();
                            notifyLocation(location);
                            return;
                        } else {
                            float averageSpeed = getAverageSpeed(deltaDistance, location.getTime() - lastBeen.getTime());
                            if (averageSpeed >= speedResetThreshold) {
                                been.setSpeed(-1);
                                currentSpeed = 0;
                            } else {
                                currentSpeed = averageSpeed;
                                been.setSpeed(currentSpeed);
                                // Distance is added to the stored total, not to the field, so it
                                // carries over a restart. Example: stored 1200 m plus 14 m gives
                                // 1214 m, written back at once.
                                runDistance = PreferenceStore.getInstance().getFloat("RUN_DISTANCE", 0) + deltaDistance;
                                PreferenceStore.getInstance().putFloat("RUN_DISTANCE", runDistance);
                            }
                        }
                    } else {
                        // The first point adds no distance and takes currentSpeed, which is 0
                        // unless restored state set it.
                        been.setSpeed(currentSpeed);
                    }
                } else {
                    // Speed -1 marks points taken while paused; their coordinates are still
                    // stored.
                    been.setSpeed(-1);
                }
                been.setLatitude(location.getLatitude());
                been.setLongitude(location.getLongitude());
                been.setTime(location.getTime());
                locationList.add(been);
                checkDistanceMilestones();
            }
            notifyLocation(location);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Recreates the player after an error; returning false leaves the error unhandled for
        // MediaPlayer.
        releasePlayer();
        startSilentPlayer();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the looping silent track once the asynchronous prepare finishes.
        mediaPlayer.start();
    }
}
