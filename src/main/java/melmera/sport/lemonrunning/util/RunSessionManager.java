/*
 * Resumes or submits a run the user left unfinished. loadCurrentRecord starts LoadRecordThread,
 * which fills runRecord and runType and posts to SessionHandler; the handler shows a
 * TextButtonDialog whose ActionClickListener calls commitRun or openRunPage. runType 2 marks an
 * outside run, which is handled directly; any other type is a room run, which first fetches the
 * room detail from the server and then commits or navigates according to room and user status.
 * handler, runRecord, activity and extras are package fields that the helper classes read and
 * write.
 */
package melmera.sport.lemonrunning.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import melmera.been.RunRecord;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.OutsideRecordRequest;
import melmera.sport.lemonrunning.api.requestbody.RoomCommitRequest;
import melmera.sport.lemonrunning.api.requestbody.RoomDetailRequest;
import melmera.sport.lemonrunning.model.RoomDetailBeen;
import melmera.sport.lemonrunning.model.RoomRankingBeen;
import melmera.sport.lemonrunning.model.SingleRunBeen;
import melmera.sport.lemonrunning.ui.activity.OutSideRunActivity;
import melmera.sport.lemonrunning.ui.dialog.TextButtonDialog;

public class RunSessionManager {

	private static RunSessionManager instance = null;
	private final int msgShowDialog = 1;

	private final int msgOpenOutsideRun = 2;
	private final int msgOpenRoomDetail = 3;
	private final int msgOpenHistory = 4;
	/**
	 * This default is overwritten by LoadRecordThread with the stored record's type before message
	 * 1 is posted.
	 */
	int runType = 2;

	RunRecord runRecord;
	Activity activity;
	TextButtonDialog dialog;
	Handler handler;
	Bundle extras;
	RoomDetailBeen roomDetail;

	/**
	 * new SessionHandler binds to the Looper of the constructing thread. The first getInstance
	 * call must therefore happen on a thread with a Looper, normally the main thread, which is
	 * where the dialog and navigation then run.
	 */
	private RunSessionManager() {
		this.handler = new SessionHandler(this);
	}

	public static synchronized RunSessionManager getInstance() {
		if (instance == null) {
			instance = new RunSessionManager();
		}
		return instance;
	}

	/**
	 * Fills the shared extras that SessionHandler sends with message 2 and 3. The Bundle is
	 * created once and reused, with each call overwriting the same keys; the players count is 0
	 * when the list is null.
	 */
	void saveRoomExtras(RoomDetailBeen roomDetail) {
		if (extras == null) {
			extras = new Bundle();
		}

		extras.putLong("KEY_ROOM_ID", roomDetail.data.getRoom_id());
		extras.putInt("KEY_ROOM_TYPE", roomDetail.data.getType());
		extras.putInt(
				"KEY_ROOM_PLAYERS",
				roomDetail.data.getPlayers() == null ? 0 : roomDetail.data
						.getPlayers().size());
		extras.putInt("KEY_DISTANCE", roomDetail.data.getDistance());
		extras.putInt("KYE_DURATION", roomDetail.data.getDuration());
		// The start time is stored under two keys with the same value.
		extras.putLong("KEY_START_TIME", roomDetail.data.getStart());
		extras.putLong("KEY_ROOM_START_RUN_TIME", roomDetail.data.getStart());
		extras.putString("KEY_ROOM_NAME", roomDetail.data.getName());
		extras.putInt("KEY_RUN_TYPE", 1);
	}

	/**
	 * autoCommit travels to DetailLoadListener along with the response; errors go to
	 * DetailErrorListener.
	 */
	private void fetchRoomDetail(boolean autoCommit, long roomId) {
		RoomDetailRequest request = new RoomDetailRequest(roomId);
		RequestManager
				.getInstance()
				.executeRequest("RunRoomDetailActivity", request,
						RoomDetailBeen.class,
						new DetailLoadListener(this, autoCommit),
						new DetailErrorListener(this));
	}

	/**
	 * Decides from the room detail. With user_status 1, it commits with code 3 when
	 * auto-committing, or otherwise posts message 2 to open the outside-run page. Room status 1 or
	 * 2 with user_status 2, 3 or 5 commits with 3; otherwise room status 3 or 9 commits with 4,
	 * and any other combination does nothing. Example: status 9 with user_status 4 commits with 4.
	 * Codes 3 and 4 match the SessionHandler cases that open the room detail and the room history
	 * pages.
	 */
	void handleRoomDetail(boolean isAutoCommit, RoomDetailBeen detail) {
		if (detail.data.getUser_status() == 1) {
			if (isAutoCommit) {
				this.commitRoomRecord(3, this.runRecord.getRoom_id(),
						this.runRecord.getDistance(),
						this.runRecord.getDuration(),
						this.runRecord.getSpeed(),
						this.runRecord.getCalories(),
						new String(this.runRecord.getLocation_points()));
			} else {
				this.handler.sendEmptyMessage(2);
			}
		} else if ((detail.data.getStatus() == 2 || detail.data.getStatus() == 1)
				&& (detail.data.getUser_status() == 2
						|| detail.data.getUser_status() == 3 || detail.data
						.getUser_status() == 5)) {
			this.commitRoomRecord(3, this.runRecord.getRoom_id(),
					this.runRecord.getDistance(), this.runRecord.getDuration(),
					this.runRecord.getSpeed(), this.runRecord.getCalories(),
					new String(this.runRecord.getLocation_points()));
		} else {
			if (detail.data.getStatus() == 3 || detail.data.getStatus() == 9) {
				this.commitRoomRecord(4, this.runRecord.getRoom_id(),
						this.runRecord.getDistance(),
						this.runRecord.getDuration(),
						this.runRecord.getSpeed(), this.runRecord.getCalories(),
						new String(this.runRecord.getLocation_points()));
				return;
			}
		}
	}

	/**
	 * activity must be set through setActivity before message 1 arrives, because the dialog is
	 * built on it.
	 */
	final void showDialog() {
		this.dialog = new TextButtonDialog(this.activity,
				new ActionClickListener(this), R.string.runtip_dialog_message);
	}

	final void commitRun() {
		// Outside runs with distance under 100, or already finished, are not submitted: a distance
		// of 99 returns here without a request. Room runs always go through fetchRoomDetail with
		// autoCommit true.
		if (this.runType == 2) {
			if ((this.runRecord.getDistance() < 100)
					|| (this.runRecord.getIs_finish())) {
				return;
			}

			this.commitOutsideRecord(this.runRecord.getDistance(),
					this.runRecord.getDuration(), this.runRecord.getSpeed(),
					this.runRecord.getCalories(), new String(
							this.runRecord.getLocation_points()),
					this.runRecord.getStart_time());
		} else {
			this.fetchRoomDetail(true, this.runRecord.getRoom_id());

			return;
		}
	}

	final void openRunPage() {
		// Outside runs reopen OutSideRunActivity with run type 0, room type 2 and the stored start
		// time. Room runs fetch the detail with autoCommit false, so a user_status of 1 leads to
		// message 2.
		if (this.runType == 2) {
			Bundle extras = new Bundle();
			extras.putInt("KEY_RUN_TYPE", 0);
			extras.putInt("KEY_ROOM_TYPE", 2);
			extras.putLong("KEY_START_TIME", this.runRecord.getStart_time());
			ActivityNavigator.getInstance().navigate(this.activity,
					OutSideRunActivity.class, extras, false);
		} else {
			this.fetchRoomDetail(false, this.runRecord.getRoom_id());
		}

	}

	/**
	 * The response goes to SingleRunCallback, which updates runRecord on success codes; failures
	 * go to ErrorCallback.
	 */
	public void commitOutsideRecord(int distance, int duration, float speed,
			int calories, String locationString, long runTime) {
		OutsideRecordRequest request = new OutsideRecordRequest(distance,
				duration, speed, calories, locationString, runTime);
		RequestManager.getInstance().executeRequest(
				"OutSideRunRecordActivity", request, SingleRunBeen.class,
				new SingleRunCallback(this), new ErrorCallback(this));
	}

	/**
	 * messageWhat is carried unchanged to RankingSubmitListener; errors go to
	 * RankingErrorListener.
	 */
	public void commitRoomRecord(int messageWhat, long roomId, int distance,
			int duration, float speed, int calories, String locationString) {
		RoomCommitRequest request = new RoomCommitRequest(roomId, distance,
				duration, speed, calories, locationString);
		RequestManager.getInstance().executeRequest(
				"OutSideRunRecordActivity", request, RoomRankingBeen.class,
				new RankingSubmitListener(this, messageWhat),
				new RankingErrorListener(this));
	}
	
	public void setActivity(Activity activity){
		this.activity = activity;
	}

	/**
	 * Returns at once; the dialog appears only after the thread finds an unfinished record and the
	 * handler processes message 1.
	 */
	public void loadCurrentRecord() {
		new LoadRecordThread(this).start();
	}
}
