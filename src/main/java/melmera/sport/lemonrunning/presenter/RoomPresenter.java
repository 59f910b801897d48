/*
 * Sends the room requests of one screen: quitting, joining, committing a run, starting a run, and
 * loading the room list, players, room detail and record detail. Each public method builds one
 * request and queues it through RequestManager under the same tag. Each pairs it with a success
 * listener and an error listener that take this presenter and report back through view. All
 * methods except loadRoomDetailSilently first call setMemberState with the loading string before
 * queuing.
 */
package melmera.sport.lemonrunning.presenter;

import android.app.Activity;
import android.os.Bundle;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.RoomCommitRequest;
import melmera.sport.lemonrunning.api.requestbody.RoomDetailRequest;
import melmera.sport.lemonrunning.api.requestbody.RoomIdLIstRequest;
import melmera.sport.lemonrunning.api.requestbody.RoomJoinRequest;
import melmera.sport.lemonrunning.api.requestbody.RoomPlayersRequest;
import melmera.sport.lemonrunning.api.requestbody.RoomQuitRequest;
import melmera.sport.lemonrunning.api.requestbody.RoomRecordDetailRequest;
import melmera.sport.lemonrunning.api.requestbody.RoomRunningRequest;
import melmera.sport.lemonrunning.model.BaseBeen;
import melmera.sport.lemonrunning.model.GroupRoomListBean;
import melmera.sport.lemonrunning.model.PlayersBeen;
import melmera.sport.lemonrunning.model.RoomDetailBeen;
import melmera.sport.lemonrunning.model.RoomJoinBeen;
import melmera.sport.lemonrunning.model.RoomRankingBeen;
import melmera.sport.lemonrunning.model.RoomRecordDetailBeen;
import melmera.sport.lemonrunning.ui.callback.RoomView;

/**
 * 房间详情相关
 */
public class RoomPresenter {

    /**
     * The view shared with the listener objects, which are each given this presenter.
     */
    RoomView view;

    public RoomPresenter(RoomView view) {
        this.view = view;
    }

    public void quitRoom(long roomId) {
        view.setMemberState(R.string.loading, false);
        RoomQuitRequest quitRequest = new RoomQuitRequest(roomId);
        RequestManager.getInstance().executeRequest("RunRoomDetailActivity", quitRequest,
                BaseBeen.class,
                new BaseResultListener(this), new ErrorDismissListener(this));
    }

    public void joinRoom(long roomId, boolean isJoin) {
        view.setMemberState(R.string.loading, false);
        // isJoin goes into the request itself; both values use the same listener pair.
        RoomJoinRequest request = new RoomJoinRequest(roomId, isJoin);
        RequestManager.getInstance().executeRequest("RunRoomDetailActivity", request,
                RoomJoinBeen.class,
                new RoomJoinSuccessListener(this), new ProgressErrorListener(this));
    }

    public void commitRoomResult(Activity activity, long roomId, int step,
                                 int time, float distance, int cal, String traceData) {
        view.setMemberState(R.string.loading, false);
        // Set before the request is sent, not in response to it.
        view.showRoomStatus(2);
        // The activity is passed only to the success listener, not to the request.
        RoomCommitRequest commitRequest = new RoomCommitRequest(roomId, step, time, distance, cal, traceData);
        RequestManager.getInstance().executeRequest("RunRoomDetailActivity", commitRequest,
                RoomRankingBeen.class,
                new RankingHistoryListener(this, activity), new RoomJoinErrorListener(this));
    }

    public void startRunning(Bundle bundle, long roomId) {
        view.setMemberState(R.string.loading, false);
        // One timestamp is taken and given to both the request and the success listener, so both
        // see the same start time.
        long startPoint = System.currentTimeMillis();
        RoomRunningRequest request = new RoomRunningRequest(roomId, startPoint);
        RequestManager.getInstance().executeRequest("RunRoomDetailActivity", request,
                RoomRankingBeen.class,
                new RoomRankingListener(this, startPoint, bundle), new RankingErrorListener(this));
    }

    public void loadRoomList(String chatRoomId) {
        view.setMemberState(R.string.loading, false);
        RoomIdLIstRequest roomListRequest = new RoomIdLIstRequest();
        // The request takes no arguments; the chat room id goes only to the success listener,
        // which receives the GroupRoomListBean.
        RequestManager.getInstance().executeRequest("RunRoomDetailActivity", roomListRequest, GroupRoomListBean.class, new RoomSearchListener(this, chatRoomId), new RoomDetailErrorListener(this));
    }

    public void loadPlayers(long roomId) {
        view.setMemberState(R.string.loading, false);
        RoomPlayersRequest playersRequest = new RoomPlayersRequest(roomId);
        RequestManager.getInstance().executeRequest("RunRoomDetailActivity", playersRequest, PlayersBeen.class, new PlayersListener(this), new RefreshErrorListener(this));
    }

    public void loadRoomDetail(long roomId) {
        view.setMemberState(R.string.loading, false);
        RoomDetailRequest detail = new RoomDetailRequest(roomId);
        RequestManager.getInstance().executeRequest("RunRoomDetailActivity", detail, RoomDetailBeen.class, new RoomDetailResponseListener(this), new RoomDetailFallbackListener(this));
    }

    /**
     * Sends the same request as loadRoomDetail but sets no loading state first and uses its own
     * listener pair.
     */
    public void loadRoomDetailSilently(long roomId) {
        RoomDetailRequest detail = new RoomDetailRequest(roomId);
        RequestManager.getInstance().executeRequest("RunRoomDetailActivity", detail, RoomDetailBeen.class, new RoomDetailSilentListener(this), new EmptyErrorListener(this));
    }

    public void loadRecordDetail(long roomId) {
        view.setMemberState(R.string.loading, false);
        RoomRecordDetailRequest request = new RoomRecordDetailRequest(roomId);
        RequestManager.getInstance().executeRequest("RunRoomDetailActivity", request, RoomRecordDetailBeen.class, new RoomRecordDetailListener(this), new ProgressDismissErrorListener(this));
    }
}
