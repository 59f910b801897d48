/*
 * Applies a fetched room detail to the conversation list adapter, then saves it to the room detail
 * store through RoomDetailSaveTask on the task executor, so the write does not run on this thread.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import com.android.volley.Response;

import melmera.task.TaskExecutor;
import melmera.sport.lemonrunning.model.RoomDetailBeen;

class RoomDetailResponseListener implements Response.Listener<RoomDetailBeen> {

    private final MessageFragment messageFragment;

    RoomDetailResponseListener(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public void onResponse(RoomDetailBeen response) {
        messageFragment.adapter.updateRoomDetail(response.data);
        TaskExecutor.getInstance().execute(new RoomDetailSaveTask(this, response));
    }

}
