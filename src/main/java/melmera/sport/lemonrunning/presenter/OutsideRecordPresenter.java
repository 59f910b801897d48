/*
 * Sends outdoor run data to the server through RequestManager under the OutSideRunRecordActivity
 * tag: on its own, tied to a room id, or as a request for a run's location points by start time.
 * Each call first shows the loading text through setRankHighlight. Replies go to a matching
 * listener pair: SingleRunListener with SingleRunErrorListener, RoomCommitListener with
 * RoomCommitErrorListener, or LocationPointsListener with LocationPointsErrorListener.
 */
package melmera.sport.lemonrunning.presenter;

import android.os.Handler;

import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.GetLocationPoints;
import melmera.sport.lemonrunning.api.requestbody.OutsideRecordRequest;
import melmera.sport.lemonrunning.api.requestbody.RoomCommitRequest;
import melmera.sport.lemonrunning.model.LocationPoints;
import melmera.sport.lemonrunning.model.RoomRankingBeen;
import melmera.sport.lemonrunning.model.SingleRunBeen;
import melmera.sport.lemonrunning.ui.callback.RoomRankingView;
import melmera.sport.lemonrunning.R;

public class OutsideRecordPresenter {
    /**
     * Package-private so the listener classes in this package can update the RoomRankingView; it
     * is set once in the constructor.
     */
    RoomRankingView view;

    public OutsideRecordPresenter(RoomRankingView view) {
        this.view = view;
    }

    public void submitOutsideRecord(int step, int duration, float distance, int consume,
                                    String dataString, long timeLong) {
        view.setRankHighlight(R.string.loading, false);
        OutsideRecordRequest request = new OutsideRecordRequest(step, duration, distance, consume, dataString, timeLong);
        RequestManager.getInstance().executeRequest("OutSideRunRecordActivity", request,
                SingleRunBeen.class, new SingleRunListener(this), new SingleRunErrorListener(this));
    }

    public void commitRoomRecord(long roomId, int steps, int duration, float distance, int calorie, String startTime) {
        view.setRankHighlight(R.string.loading, false);
        RoomCommitRequest request = new RoomCommitRequest(roomId, steps, duration, distance, calorie, startTime);
        RequestManager.getInstance().executeRequest("OutSideRunRecordActivity", request,
                RoomRankingBeen.class, new RoomCommitListener(this), new RoomCommitErrorListener(this));
    }

    /**
     * Only LocationPointsListener receives the handler and posts the points to it; the view is not
     * given the points directly.
     */
    public void loadLocationPoints(Handler handler, String startTime) {
        view.setRankHighlight(R.string.loading, false);
        GetLocationPoints request = new GetLocationPoints(startTime);
        RequestManager.getInstance().executeRequest("OutSideRunRecordActivity", request,
                LocationPoints.class, new LocationPointsListener(this, handler),
                new LocationPointsErrorListener(this));
    }

}
