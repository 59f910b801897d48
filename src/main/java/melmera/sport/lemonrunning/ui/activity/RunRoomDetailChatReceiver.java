/*
 * Reacts to run-room chat events for the room shown in RunRoomDetailActivity. Each callback first
 * requires that the activity is not finishing and holds a roomDetail, and most also require the
 * event's roomId to equal the detail's chat room id. Join, quit, out, start and end events reload
 * the detail silently through the presenter. Deletion and removal events switch the screen into a
 * final state unless the activity is already exiting.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.text.TextUtils;
import android.view.View;

import melmera.task.TaskExecutor;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.receiver.RunRoomListener;

class RunRoomDetailChatReceiver extends RunRoomListener {

    final RunRoomDetailActivity activity;

    RunRoomDetailChatReceiver(RunRoomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOtherRunRoomJoin(String roomId, long from, long to) {
        if (!activity.isFinishing() && activity.roomDetail != null && activity.roomDetail.getChat_room_id().equals(roomId)) {
            // An event whose target id is the current user is skipped, so only changes to other
            // players trigger a reload.
            if (to != UserPrefs.getInstance().getUserId()) {
                activity.presenter.loadRoomDetailSilently(activity.roomDetail.getRoom_id());
            }
        }
    }

    @Override
    public void onOtherRunRoomQuit(String roomId, long from, long to) {
        if (!activity.isFinishing() && activity.roomDetail != null && activity.roomDetail.getChat_room_id().equals(roomId)) {
            if (to != UserPrefs.getInstance().getUserId()) {
                activity.presenter.loadRoomDetailSilently(activity.roomDetail.getRoom_id());
            }
        }
    }

    @Override
    public void onOtherRunRoomOut(String roomId, long from, long to) {
        if (!activity.isFinishing() && activity.roomDetail != null && activity.roomDetail.getChat_room_id().equals(roomId)) {
            if (to != UserPrefs.getInstance().getUserId()) {
                activity.presenter.loadRoomDetailSilently(activity.roomDetail.getRoom_id());
            }
        }
    }

    @Override
    public void onRunRoomEnd(String roomId, long from) {
        // Unlike the other handlers, the roomId is not compared here, so an end event for any room
        // reloads this activity's room.
        if (!activity.isFinishing() && activity.roomDetail != null) {
            activity.presenter.loadRoomDetailSilently(activity.roomDetail.getRoom_id());
        }
    }

    @Override
    public void onRunRoomStart30(String roomId, long userId) {
        if (!activity.isFinishing() && activity.roomDetail != null && activity.roomDetail.getChat_room_id().equals(roomId)) {
            activity.presenter.loadRoomDetailSilently(activity.roomDetail.getRoom_id());
        }
    }

    @Override
    public void onRunRoomDeleted(String roomId) {
        if (!activity.isFinishing() && activity.roomDetail != null) {
            // An empty chat room id also counts as a match, so a detail without a chat room reacts
            // to a deletion of any room.
            if (TextUtils.isEmpty(activity.roomDetail.getChat_room_id()) || activity.roomDetail.getChat_room_id().equals(roomId)) {
                if (!activity.exiting) {
                    activity.refreshStatus(3);
                    activity.menuButton.setVisibility(View.GONE);
                    activity.showCancelView();
                }
            }
        }
    }

    @Override
    public void onRunRoomOut(String roomId) {
        if (!activity.isFinishing() && activity.roomDetail != null && activity.roomDetail.getChat_room_id().equals(roomId)) {
            if (!activity.exiting) {
                // The exit runnable is queued before the status change below. It reads
                // roomDetail's chat room id and the activity's roomId only when it runs on the
                // executor.
                TaskExecutor.getInstance().execute(new RunRoomDetailExitRunnable(activity));
                activity.roomDetail.setUser_status(4);
                activity.refreshStatus(4);
                activity.menuButton.setVisibility(View.GONE);
                activity.showEndView();
            }
        }
    }
}
