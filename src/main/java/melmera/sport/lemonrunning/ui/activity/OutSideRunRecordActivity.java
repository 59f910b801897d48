/*
 * Shows a finished or stored outdoor run: it fills the stat text views, draws the GPS route on an
 * AMap map and uploads the run so it can be shared. onCreate reads the run type and start times
 * from the intent extras, builds the views and map, then runs one of the Runnable tasks on
 * TaskExecutor. finishRun, showRunStats and showRecordStats are package-visible entry points that
 * read the shared locationPoints and runRecord fields. Route drawing switches between drawRoute,
 * which draws grey dotted lines through points with speed -1, and drawRouteSegments, which draws
 * speed-colored pieces; both widen the bounding box that zoomToRoute fits the camera to. Upload
 * results come back through the RoomRankingView callbacks, which set recordId and shareUrl so the
 * share button opens the dialog instead of uploading again.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.TileOverlay;
import com.amap.api.maps2d.model.TileOverlayOptions;

import java.util.List;

import melmera.been.RunRecord;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.map.AssetTileProvider;
import melmera.sport.lemonrunning.model.LocationBeen;
import melmera.sport.lemonrunning.model.LocationPoints;
import melmera.sport.lemonrunning.model.RoomRankingBeen;
import melmera.sport.lemonrunning.presenter.OutsideRecordPresenter;
import melmera.sport.lemonrunning.receiver.BroadcastSender;
import melmera.sport.lemonrunning.ui.callback.RoomRankingView;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.ui.popup.ShareDialog;
import melmera.sport.lemonrunning.ui.view.LocationPointView;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.Logger;
import melmera.sport.lemonrunning.util.RunCalculator;
import melmera.sport.lemonrunning.util.StorageUtil;
import melmera.task.TaskExecutor;
import melmera.sport.lemonrunning.R;

/**
 * Listens to camera changes so the overlays swap with zoom, and acts as RoomRankingView so the
 * presenter can report upload and ranking results back here.
 */
public class OutSideRunRecordActivity extends BaseActivity implements AMap.OnCameraChangeListener, RoomRankingView {
    /**
     * Fixes the type and state constants and creates the handler and the three Runnables, each
     * given this activity; onCreate and showRankItem run the Runnables later through TaskExecutor.
     */
    public OutSideRunRecordActivity() {
        runTypeRoom = 1;
        runTypeNormal = 0;
        runTypeHistory = 2;
        stateFinished = 3;
        stateRunning = 1;
        statePaused = 2;
        stateStopped = 3;
        handler = new OutSideRunRecordHandler(this);
        loadRecordTask = new OutSideRunRecordLoadTask(this);
        loadRoomTask = new OutSideRunRecordLoadUrlTask(this);
        uploadRecordTask = new OutSideRunRecordSaveTask(this);
    }
    /**
     * runType is compared elsewhere with the literals 0, 1 and 2, which match runTypeNormal,
     * runTypeRoom and runTypeHistory; the state constants are not read in this class.
     */
    private final int runTypeRoom;
    private final int runTypeNormal;
    private final int runTypeHistory;
    private final int stateFinished;
    private final int stateRunning;
    private final int statePaused;
    private final int stateStopped;
    Runnable loadRecordTask;
    Runnable loadRoomTask;
    Runnable uploadRecordTask;
    Handler handler;
    /**
     * Commits a room run using the roomId that finishRun read, with average speed as distance
     * divided by seconds. It does nothing when no points are loaded. finishRun calls it for room
     * runs, and uploadRun calls it again when share is pressed before a record id exists.
     */
    public void onSyncFinished() {
        if (this.locationPoints != null) {
            this.submitter.commitRoomRecord(this.roomId, this.runDistance, this.runDuration, ((float) this.runDistance) / ((float) this.runDuration), this.locationPoints.getCalories(), this.locationData);
        }
    }

    @Override
    public void onEmpty() {
        // Only closes whatever tip dialog is currently shown.
        IconTipDialog.dismissCurrent();
    }

    @Override
    public void showRankItem(long record_id, String data, boolean is_commit) {
        // Acts only when a record is loaded. Afterwards recordId holds the server id, so the next
        // share click shows the dialog instead of uploading again.
        if (this.runRecord != null) {
            // Sends the history-record request action to broadcast receivers so they can reload
            // the history list.
            BroadcastSender.getInstance().send(this, "action_request_history_record");
            this.recordId = record_id;
            this.shareUrl = "http://share.fitness.example/report?uid=" + this.userId + "&recordid=" + record_id;
            this.runRecord.setIs_commit(is_commit);
            this.runRecord.setRecord_id(record_id);
            this.runRecord.setData_url(data);
            // Saves the record in the background with the id, commit flag and data URL set just
            // above.
            TaskExecutor.getInstance().execute(this.uploadRecordTask);
        }
    }

    @Override
    public void showRanking(RoomRankingBeen ranking, boolean is_commit) {
        // The flag goes into extras, which onBackPressed forwards to RunRoomDetailActivity for
        // room runs.
        this.extras.putBoolean("KEY_IS_ROOM_COMMIT", is_commit);
        // Ranking data and score are stored only for a committed result; otherwise recordId keeps
        // its earlier value.
        if (is_commit) {
            this.recordId = ranking.data.record_id;
            this.extras.putSerializable("KEY_RANKING_DATA", ranking);
            this.runRecord.setScore(ranking.data.score);
        }
    }

    @Override
    public void setRankHighlight(int position, boolean is_commit) {
        IconTipDialog.showTip(this, position, is_commit);
    }

    @Override
    public void setRankSelected(int position, boolean is_commit) {
        ToastManager.getInstance().showToast(this, position, is_commit);
    }

    /**
     * Filled outside this class before the stat and drawing methods run. showRunStats,
     * onSyncFinished and showShareDialog check them for null. finishRun and uploadRun require them
     * to be non-null.
     */
    LocationPoints locationPoints;
    RunRecord runRecord;
    /**
     * Text copy of the record's location bytes. finishRun takes it before room capping rewrites
     * those bytes, and every upload sends it.
     */
    private String locationData;
    private MapView mapView;
    private GroundOverlay groundOverlay;
    private TileOverlay tileOverlay;
    private AMap aMap = null;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleText;
    private TextView minSpeedText;
    private TextView speedText;
    private TextView maxSpeedText;
    private TextView durationText;
    private TextView distanceText;
    private TextView avgSpeedText;
    private TextView caloriesText;
    /**
     * In finishRun, type 1 caps distance at roomDistance and type 0 caps duration at roomDuration,
     * in seconds.
     */
    private int roomType;
    private int roomDuration;
    private int roomDistance;
    /**
     * Whole seconds and whole distance units taken from locationPoints, possibly capped for room
     * runs. They stay zero until finishRun or showRunStats sets them, and showShareDialog falls
     * back to the points while they are zero.
     */
    private int runDuration;
    private int runDistance;
    private long roomId;
    /**
     * Stays -1 until a server id is known; onClick opens the share dialog only when it is above
     * zero.
     */
    private long recordId = -1;
    private Bundle extras;
    /**
     * Speed from getStrideFactor at which getSpeedColor reaches pure yellow.
     */
    private float strideFactor;
    private int runType;
    private long startTime;
    long roomStartTime;
    long userId;
    /**
     * Presenter that uploads records; it is created with this activity as its view so its results
     * arrive through the callbacks above.
     */
    OutsideRecordPresenter submitter = new OutsideRecordPresenter(this);
    private ShareDialog shareDialog;
    private String shareUrl;
    /**
     * Bounding box of the drawn route. showRunStats seeds it from the first point, updateBounds
     * widens it while drawing, and zoomToRoute reads it.
     */
    private double minLatitude;
    private double maxLatitude;
    private double minLongitude;
    private double maxLongitude;

    // Red to yellow up to the threshold speed, yellow to green above it.
    private int getSpeedColor(float speed, float maxSpeed) {
        // Example: with strideFactor 1.85 and speed 0.925, green is 127, giving orange
        // (255,127,0). With maxSpeed 3.85 and speed 2.85, red is 255 * 1/2 = 127, a yellow-green.
        // The second branch runs only for a speed above strideFactor, so maxSpeed is above it too.
        return (speed <= this.strideFactor) ? Color.argb(255, 255, (int) (speed / this.strideFactor * 255.0f), 0) : Color.argb(255, (int) (255.0f * ((maxSpeed - speed) / (maxSpeed - this.strideFactor))), 255, 0);
    }

    /**
     * Only widens the box and never shrinks it, so the box must be seeded before a new route is
     * drawn.
     */
    private void updateBounds(double lat, double lng) {
        if (lat > this.maxLatitude) {
            this.maxLatitude = lat;
        }
        if (lat < this.minLatitude) {
            this.minLatitude = lat;
        }
        if (lng > this.maxLongitude) {
            this.maxLongitude = lng;
        }
        if (lng < this.minLongitude) {
            this.minLongitude = lng;
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Fires repeatedly while the camera moves, so above zoom 18 the mask keeps tracking the
        // visible region as the user pans.
        updateOverlayForZoom(cameraPosition.zoom);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    /**
     * At zoom 18 or less the asset tile layer is shown. Above 18 the tile layer is hidden and a
     * mask image is stretched over the visible region. Each overlay is created once and then
     * toggled; both sit at z-index 1, under the route lines and markers at 2.
     */
    private void updateOverlayForZoom(float zoom) {
        if (zoom <= 18.0f) {
            if (this.tileOverlay == null) {
                // Tiles come from the app assets and are cached both in memory and in the tiles
                // directory.
                TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                        .tileProvider(new AssetTileProvider(getAssets()))
                        .diskCacheDir(StorageUtil.getTilesDirectory())
                        .memoryCacheEnabled(true)
                        .diskCacheEnabled(true);
                this.tileOverlay = this.aMap.addTileOverlay(tileOverlayOptions);
                this.tileOverlay.setZIndex(1.0f);
            }
            this.tileOverlay.setVisible(true);
            if (this.groundOverlay != null) {
                this.groundOverlay.setVisible(false);
            }
        } else {
            // The visible bounds are read on every call so the mask follows each pan and zoom.
            LatLngBounds bounds = this.aMap.getProjection().getVisibleRegion().latLngBounds;
            if (this.groundOverlay == null) {
                GroundOverlayOptions options = new GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromResource(R.drawable.map_record_mask))
                        .positionFromBounds(bounds);
                this.groundOverlay = this.aMap.addGroundOverlay(options);
                this.groundOverlay.setZIndex(1.0f);
            }
            this.groundOverlay.setPositionFromBounds(bounds);
            this.groundOverlay.setVisible(true);
            if (this.tileOverlay != null) {
                this.tileOverlay.setVisible(false);
            }
        }
    }

    /**
     * Colors a finished segment by its mean speed, which is the summed speeds divided by the
     * number of points in the polyline, then draws it with a dot in that color at its first point.
     * startPoint is the list index where the segment began; for index 0 the route's start marker
     * is also placed. Example: totalSpeed 24 over 10 points gives 2.4.
     */
    private void addSegmentPolyline(int startPoint, PolylineOptions polyline, LatLng point, float totalSpeed, float maxSpeed) {
        float avgSpeed = totalSpeed / ((float) polyline.getPoints().size());
        int color = getSpeedColor(avgSpeed, maxSpeed);
        polyline.color(color);
        polyline.zIndex(2.0f);
        addPointMarker(point, color);
        aMap.addPolyline(polyline).setZIndex(2.0f);
        if (startPoint == 0) {
            addEndMarker(new LatLng(this.locationPoints.getList().get(0).getLatitude(), this.locationPoints.getList().get(0).getLongitude()), true);
        }
    }

    private void initMap(Bundle savedInstanceState) {
        this.mapView = (MapView) findViewById(R.id.map);
        // MapView has to receive onCreate before getMap, and it needs the later lifecycle calls
        // forwarded; onResume, onPause, onSaveInstanceState and onDestroy below do that.
        this.mapView.onCreate(savedInstanceState);
        if (this.aMap == null) {
            this.aMap = this.mapView.getMap();
        }
        this.aMap.getUiSettings().setZoomControlsEnabled(false);
        this.aMap.setOnCameraChangeListener(this);
        // Sets up the overlay for the starting zoom so one exists before any camera change is
        // reported.
        updateOverlayForZoom(this.aMap.getCameraPosition().zoom);
    }

    private void addPointMarker(LatLng latLng, int color) {
        // Renders a 10 by 10 LocationPointView in the segment color to a bitmap and places it
        // centered on the point.
        LocationPointView view = new LocationPointView(this, color, 10);
        view.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
        MarkerOptions options = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .icon(bd)
                .draggable(false)
                .zIndex(2.0f);
        aMap.addMarker(options)
                .setZIndex(2.0f);
    }

    private void addEndMarker(LatLng latLng, boolean isStart) {
        // Places the start or finish icon centered on the point.
        MarkerOptions marker = new MarkerOptions();
        if (isStart) {
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.record_marker_start));
        } else {
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.record_marker_end));
        }
        marker.anchor(0.5f, 0.5f);
        marker.position(latLng);
        marker.zIndex(3.0f);
        this.aMap.addMarker(marker).setZIndex(2.0f);
    }

    // Draws a grey dotted line through points whose speed is -1, then hands over to the colored segments.
    private void drawRoute(List<LocationBeen> list, int index, float maxSpeed) {
        int total = list.size();
        // A list with fewer than two points draws nothing.
        if (total >= 2) {
            PolylineOptions polyline = new PolylineOptions();
            int color = Color.argb(255, 238, 238, 238);
            polyline.width(10.0f);
            polyline.zIndex(2.0f);
            polyline.color(color);
            polyline.setDottedLine(true);
            // Point i is added before point i+1 is checked. When the next point has a real speed,
            // the dotted line ends at i and drawRouteSegments restarts from i, so the two lines
            // join at a shared point.
            for (int i = index; i < total - 1; i++) {
                updateBounds(list.get(i).getLatitude(), list.get(i).getLongitude());
                polyline.add(new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude()));
                if (list.get(i + 1).getSpeed() != -1.0f) {
                    aMap.addPolyline(polyline).setZIndex(2.0f);
                    // Index 0 means the route began with a -1 point, so the start marker is placed
                    // here instead of by a colored segment.
                    if (index == 0) {
                        addEndMarker(new LatLng(this.locationPoints.getList().get(0).getLatitude(), this.locationPoints.getList().get(0).getLongitude()), true);
                    }
                    drawRouteSegments(list, i, maxSpeed);
                    // The two drawing methods call each other at every switch and segment, so
                    // stack depth grows with the number of segments in the route.
                    return;
                }
            }
            // Reached when every remaining point has speed -1: the dotted line runs to the last
            // point, which gets the finish marker.
            LatLng point = new LatLng(list.get(total - 1).getLatitude(), list.get(total - 1).getLongitude());
            polyline.add(point);
            aMap.addPolyline(polyline).setZIndex(2.0f);
            addEndMarker(point, false);
        }
    }

    // Draws speed-colored segments of at least ten points or 100 m, switching to the dotted line at a speed of -1.
    private void drawRouteSegments(List<LocationBeen> list, int index, float maxSpeed) {
        int total = list.size();
        if (total >= 2) {
            float distance = 0.0f;
            PolylineOptions polyline = new PolylineOptions();
            polyline.width(10.0f);
            polyline.zIndex(2.0f);
            float totalSpeed = 0.0f;
            LatLng startPoint = new LatLng(list.get(index).getLatitude(), list.get(index).getLongitude());
            // More than ten points remain after index, so the segment takes at least ten points
            // and then keeps growing until its measured length reaches 100 m.
            if (total - index - 1 > 10) {
                for (int i = index; i < index + 10; i++) {
                    updateBounds(list.get(i).getLatitude(), list.get(i).getLongitude());
                    LatLng pointA = new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude());
                    LatLng pointB = new LatLng(list.get(i + 1).getLatitude(), list.get(i + 1).getLongitude());
                    // distance includes the gap from point i to i+1 even though only point i is
                    // added; the next segment starts at that last added point.
                    distance += AMapUtils.calculateLineDistance(pointA, pointB);
                    polyline.add(pointA);
                    // A following -1 point ends the colored segment at i and hands over to the
                    // dotted line starting from i.
                    if (list.get(i + 1).getSpeed() == -1.0f) {
                        addSegmentPolyline(index, polyline, startPoint, totalSpeed, maxSpeed);
                        drawRoute(list, i, maxSpeed);
                        return;
                    }
                    // Each added point contributes its successor's speed, which the check above
                    // has shown is not -1.
                    totalSpeed += list.get(i + 1).getSpeed();
                }
                // Example: with points 8 m apart, ten points give 80 m, so the loop below adds
                // more. After point index+12 the length is 104 m, so that segment closes and the
                // next one begins at index+12.
                if (distance >= 100.0f) {
                    addSegmentPolyline(index, polyline, startPoint, totalSpeed, maxSpeed);
                    drawRouteSegments(list, (index + 10) - 1, maxSpeed);
                    return;
                }
                for (int i = index + 10; i < total - 1; i++) {
                    updateBounds(list.get(i).getLatitude(), list.get(i).getLongitude());
                    LatLng pointA = new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude());
                    LatLng pointB = new LatLng(list.get(i + 1).getLatitude(), list.get(i + 1).getLongitude());
                    distance += AMapUtils.calculateLineDistance(pointA, pointB);
                    polyline.add(pointA);
                    if (list.get(i + 1).getSpeed() == -1.0f) {
                        addSegmentPolyline(index, polyline, startPoint, totalSpeed, maxSpeed);
                        drawRoute(list, i, maxSpeed);
                        return;
                    }
                    totalSpeed += list.get(i + 1).getSpeed();
                    if (distance >= 100.0f) {
                        addSegmentPolyline(index, polyline, startPoint, totalSpeed, maxSpeed);
                        drawRouteSegments(list, i, maxSpeed);
                        return;
                    }
                }
                // The remaining points ran out before 100 m: the last point is added, the segment
                // is drawn and the finish marker is placed.
                LatLng endPoint = new LatLng(list.get(total - 1).getLatitude(), list.get(total - 1).getLongitude());
                updateBounds(list.get(total - 1).getLatitude(), list.get(total - 1).getLongitude());
                polyline.add(endPoint);
                addSegmentPolyline(index, polyline, startPoint, totalSpeed, maxSpeed);
                addEndMarker(endPoint, false);
                return;
            }
            // Ten or fewer points remain after index, so they form one final segment with no
            // length check.
            for (int i = index; i < total - 1; i++) {
                updateBounds(list.get(i).getLatitude(), list.get(i).getLongitude());
                LatLng pointA = new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude());
                polyline.add(pointA);
                if (list.get(i + 1).getSpeed() == -1.0f) {
                    addSegmentPolyline(index, polyline, startPoint, totalSpeed, maxSpeed);
                    drawRoute(list, i, maxSpeed);
                    return;
                }
                totalSpeed += list.get(i + 1).getSpeed();
            }
            LatLng point = new LatLng(list.get(total - 1).getLatitude(), list.get(total - 1).getLongitude());
            updateBounds(list.get(total - 1).getLatitude(), list.get(total - 1).getLongitude());
            polyline.add(point);
            addSegmentPolyline(index, polyline, startPoint, totalSpeed, maxSpeed);
            addEndMarker(point, false);
        }
    }

    /**
     * Not called in this class; it needs the data loaded and the views bound. Normal runs (type 0)
     * are uploaded as recorded. Room runs (type 1) are first capped to the room goal, the record
     * and points are rewritten to match, and the result is committed through onSyncFinished. Other
     * types do nothing here.
     */
    final void finishRun() {
        this.runDistance = (int) this.locationPoints.getDis();
        // getAllTimeLong is in milliseconds and the division truncates, so 65999 ms becomes 65 s.
        this.runDuration = (int) (this.locationPoints.getAllTimeLong() / 1000);
        // Taken before the room branch reserializes locationPoints, so room uploads send the
        // location bytes as they were loaded.
        this.locationData = new String(this.runRecord.getLocation_points());
        if (this.runType == 0) {
            this.submitter.submitOutsideRecord(this.runDistance, this.runDuration, ((float) this.runDistance) / ((float) this.runDuration), this.locationPoints.getCalories(), this.locationData, this.startTime);
        } else if (this.runType == 1) {
            this.roomId = this.extras.getLong("KEY_ROOM_ID");
            this.roomType = this.extras.getInt("KEY_ROOM_TYPE");
            this.roomDistance = this.extras.getInt("KEY_DISTANCE");
            this.roomDuration = this.extras.getInt("KYE_DURATION");
            // Example: a goal of 5000 with 5230 run sets runDistance to 5000, so the shown
            // distance and the stored record both equal the goal.
            if (this.roomType == 1 && this.runDistance >= this.roomDistance) {
                this.distanceText.setText(RunCalculator.formatDistanceKm(this.roomDistance));
                this.runDistance = this.roomDistance;
            }
            if (this.roomType == 0 && this.runDuration >= this.roomDuration) {
                // formatDuration takes milliseconds, so the goal in seconds is multiplied by 1000.
                this.durationText.setText(RunCalculator.formatDuration((long) (this.roomDuration * 1000)));
                this.runDuration = this.roomDuration;
            }
            this.runRecord.setDuration(this.runDuration);
            this.runRecord.setDistance(this.runDistance);
            // The points object is updated too, so later readers such as showRunStats and
            // showShareDialog see the capped values.
            this.locationPoints.setAllTimeLong(this.runDuration * 1000L);
            this.locationPoints.setDis((float) this.runDistance);
            float speed = ((float) this.runDistance) / ((float) this.runDuration);
            this.runRecord.setSpeed(speed);
            // Calories are recomputed from the capped speed and duration instead of being kept
            // from the recording.
            int calories = RunCalculator.calculateCalories(speed, this.runDuration * 1000L);
            this.runRecord.setCalories(calories);
            this.locationPoints.setCalories(calories);
            // The record's location bytes are replaced with the Gson JSON of the updated points.
            this.runRecord.setLocation_points(LemonApplication.getInstance().getGson().toJson(this.locationPoints).getBytes());
            this.avgSpeedText.setText(RunCalculator.formatPaceMinSec(speed));
            this.speedText.setText(RunCalculator.formatPaceMinSec(speed));
            this.caloriesText.setText(calories + "");
            // Stored under the data key in extras, which onBackPressed passes on to
            // RunRoomDetailActivity.
            this.extras.putSerializable("data", this.locationPoints);
            onSyncFinished();
        }
    }

    /**
     * Fills duration and distance from locationPoints. With at least two points it also finds the
     * highest point speed for coloring, seeds the bounding box, draws the route and fits the
     * camera to it.
     */
    final void showRunStats() {
        if (this.locationPoints != null) {
            this.runDistance = (int) this.locationPoints.getDis();
            this.runDuration = (int) (this.locationPoints.getAllTimeLong() / 1000);
            this.durationText.setText(RunCalculator.formatDuration(this.locationPoints.getAllTimeLong()));
            this.distanceText.setText(RunCalculator.formatDistanceKm(this.runDistance));
            if (this.locationPoints.getList() != null && this.locationPoints.getList().size() > 1) {
                List<LocationBeen> list = this.locationPoints.getList();
                float minSpeed = list.get(0).getSpeed();
                float maxSpeed = list.get(0).getSpeed();
                int total = list.size();
                for (int i = 0; i < total; i++) {
                    if (minSpeed > list.get(i).getSpeed()) {
                        minSpeed = list.get(i).getSpeed();
                    }
                    maxSpeed = maxSpeed < list.get(i).getSpeed() ? list.get(i).getSpeed() : maxSpeed;
                }
                this.caloriesText.setText(this.locationPoints.getCalories() + "");
                this.minLatitude = (double) list.get(0).getLatitude();
                this.maxLatitude = (double) list.get(0).getLatitude();
                this.maxLongitude = (double) list.get(0).getLongitude();
                this.minLongitude = (double) list.get(0).getLongitude();
                // The first point's speed decides whether drawing starts dotted or colored.
                if (list.get(0).getSpeed() == -1.0f) {
                    drawRoute(list, 0, maxSpeed);
                } else {
                    drawRouteSegments(list, 0, maxSpeed);
                }
                zoomToRoute();
                // Fastest and slowest pace are shown only when the distance is over 1000; shorter
                // runs show a dash.
                if (this.locationPoints.getDis() > 1000.0f) {
                    this.minSpeedText.setText(RunCalculator.formatPaceMinSec(this.locationPoints.getMinSpeed()));
                    this.maxSpeedText.setText(RunCalculator.formatPaceMinSec(this.locationPoints.getMaxSpeed()));
                } else {
                    this.minSpeedText.setText("-");
                    this.maxSpeedText.setText("-");
                }
                // Mean speed is distance over seconds; for example, 3000 over 1200000 ms gives
                // 2.5.
                float speed = this.locationPoints.getDis() / (((float) this.locationPoints.getAllTimeLong()) / 1000.0f);
                this.avgSpeedText.setText(RunCalculator.formatPaceMinSec(speed));
                this.speedText.setText(RunCalculator.formatPaceMinSec(speed));
            }
        }
    }

    /**
     * Shows totals from runRecord alone, with the stored seconds turned into milliseconds for
     * formatDuration; it draws no route.
     */
    final void showRecordStats() {
        if (this.runRecord != null) {
            this.durationText.setText(RunCalculator.formatDuration((long) (this.runRecord.getDuration() * 1000)));
            this.distanceText.setText(RunCalculator.formatDistanceKm(this.runRecord.getDistance()));
            this.caloriesText.setText(this.runRecord.getCalories() + "");
            this.avgSpeedText.setText(RunCalculator.formatPaceMinSec(this.runRecord.getSpeed()));
            this.speedText.setText(RunCalculator.formatPaceMinSec(this.runRecord.getSpeed()));
        }
    }

    private void zoomToRoute() {
        // Pads the box by a fifth of the latitude span on each side and a third of the longitude
        // span, then fits the camera with 20 px of padding. Example: a 0.010 by 0.006 degree box
        // grows to 0.014 by 0.010.
        double yDiff = (this.maxLatitude - this.minLatitude) / 5.0d;
        double xDiff = (this.maxLongitude - this.minLongitude) / 3.0d;
        LatLng latLng1 = new LatLng(this.maxLatitude + yDiff, this.minLongitude - xDiff);
        LatLng latLng2 = new LatLng(this.minLatitude - yDiff, this.minLongitude - xDiff);
        LatLng latLng3 = new LatLng(this.maxLatitude + yDiff, this.maxLongitude + xDiff);
        LatLng latLng4 = new LatLng(this.minLatitude - yDiff, this.maxLongitude + xDiff);
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(latLng1)
                .include(latLng2)
                .include(latLng3)
                .include(latLng4)
                .build();
        this.aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));
    }

    /**
     * Binds the stat views, gives them the font loaded from assets, and passes the back and share
     * buttons to setClickListeners; onClick handles their ids.
     */
    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.shareButton = (ImageView) findViewById(R.id.iv_share);
        this.shareButton.setImageResource(R.drawable.ic_record_share);
        this.titleText = (TextView) findViewById(R.id.tv_title);
        this.titleText.setText("运动记录");
        this.minSpeedText = (TextView) findViewById(R.id.min_speed_text);
        this.speedText = (TextView) findViewById(R.id.speed_text);
        this.maxSpeedText = (TextView) findViewById(R.id.max_speed_text);
        this.durationText = (TextView) findViewById(R.id.duration_text);
        this.avgSpeedText = (TextView) findViewById(R.id.avg_speed_text);
        this.caloriesText = (TextView) findViewById(R.id.calories_text);
        this.distanceText = (TextView) findViewById(R.id.distance_text);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");
        this.minSpeedText.setTypeface(tf);
        this.speedText.setTypeface(tf);
        this.maxSpeedText.setTypeface(tf);
        this.durationText.setTypeface(tf);
        this.avgSpeedText.setTypeface(tf);
        this.caloriesText.setTypeface(tf);
        this.distanceText.setTypeface(tf);
        setClickListeners(new View[]{this.backButton, this.shareButton});
    }

    /**
     * Used when share is pressed before a record id exists. It resends using the fields that
     * finishRun filled, and history runs (type 2) send nothing. When showRankItem is later called,
     * it sets recordId and shareUrl.
     */
    private void uploadRun() {
        if (this.runType == 0) {
            this.submitter.submitOutsideRecord(this.runDistance, this.runDuration, ((float) this.runDistance) / ((float) this.runDuration), this.locationPoints.getCalories(), this.locationData, this.startTime);
        } else if (this.runType == 1) {
            onSyncFinished();
        }
    }

    private void showShareDialog() {
        if (this.locationPoints != null) {
            // Prefers the loaded points, using runDistance and runDuration when they are nonzero
            // and otherwise deriving them from the points. Without points it uses runRecord, and
            // with neither it shows nothing.
            this.shareDialog.setRunData(1, "", 0, 0, this.runDistance == 0 ? (int) this.locationPoints.getDis() : this.runDistance, this.runDuration == 0 ? (int) (this.locationPoints.getAllTimeLong() / 1000) : this.runDuration, this.locationPoints.getDis() / (((float) this.locationPoints.getAllTimeLong()) / 1000.0f), this.locationPoints.getCalories(), R.drawable.share_record_image, this.shareUrl);
        } else if (this.runRecord != null) {
            this.shareDialog.setRunData(1, "", 0, 0, this.runRecord.getDistance(), this.runRecord.getDuration(), this.runRecord.getSpeed(), this.runRecord.getCalories(), R.drawable.share_record_image, this.shareUrl);
        } else {
            return;
        }
        if (!this.shareDialog.isShowing()) {
            // 81 is Gravity.BOTTOM (80) combined with CENTER_HORIZONTAL (1), so the dialog appears
            // at the bottom center of the root view.
            this.shareDialog.showAtLocation((View) findViewById(R.id.record_root), 81, 0, 0);
        }
    }

    /**
     * Heights below 150 give 1.67, 150 to 169 give 1.85, 170 to 179 give 1.95, and 180 or more
     * give 2.0. The third test is reached only at 170 or above, so it holds only from 180.
     */
    private float getStrideFactor() {
        int cm = UserPrefs.getInstance().getBodyHeight();
        if (cm < 150) {
            return 1.67f;
        }
        if (cm >= 150 && cm < 170) {
            return 1.85f;
        }
        if (cm < 170 || cm >= 180) {
            return 2.0f;
        }
        return 1.95f;
    }

    @Override
    public void onBackPressed() {
        // Normal runs go to MainActivity. Room runs return to RunRoomDetailActivity with the
        // extras, including the ranking and points stored here plus KEY_FINISH_BACK. History runs
        // just finish. Any other type makes back do nothing.
        if (this.runType == 0) {
            ActivityNavigator.getInstance().navigate(this, MainActivity.class, null, true);
        } else if (this.runType == 1) {
            this.extras.putBoolean("KEY_FINISH_BACK", true);
            ActivityNavigator.getInstance().navigate(this, RunRoomDetailActivity.class, this.extras, true);
        } else if (this.runType == 2) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.iv_share:
                // The share dialog is created on first use and reused afterwards.
                if (this.shareDialog == null) {
                    this.shareDialog = new ShareDialog(this);
                }
                if (this.recordId > 0) {
                    showShareDialog();
                    return;
                } else {
                    uploadRun();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outside_run_record);
        Logger.log("hashCode = " + hashCode());
        this.strideFactor = getStrideFactor();
        this.userId = UserPrefs.getInstance().getUserId();
        // The intent must carry extras, because they are read without a null check;
        // KEY_ROOM_START_RUN_TIME falls back to KEY_START_TIME.
        this.extras = getIntent().getExtras();
        this.runType = this.extras.getInt("KEY_RUN_TYPE", 0);
        this.startTime = this.extras.getLong("KEY_START_TIME");
        this.roomStartTime = this.extras.getLong("KEY_ROOM_START_RUN_TIME", this.startTime);
        initViews();
        initMap(savedInstanceState);
        // History runs (type 2) take the record id from the extras and run loadRoomTask, while the
        // others run loadRecordTask. The tasks start only after the views and map exist.
        if (this.runType == 2) {
            this.recordId = this.extras.getLong("record_id");
            this.shareUrl = "http://share.fitness.example/report?uid=" + this.userId + "&recordid=" + this.recordId;
            TaskExecutor.getInstance().execute(this.loadRoomTask);
        } else {
            TaskExecutor.getInstance().execute(this.loadRecordTask);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this class name before teardown; the map view is destroyed
        // last.
        RequestManager.getInstance().cancelRequests("OutSideRunRecordActivity");
        super.onDestroy();
        this.mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.mapView.onSaveInstanceState(outState);
    }
}
