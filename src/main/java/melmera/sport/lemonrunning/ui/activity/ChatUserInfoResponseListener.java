/*
 * Takes a user-info reply for the chat screen, stores its user on the activity, shows the user's
 * name as the title, and queues a save of that user.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;

import melmera.task.TaskExecutor;
import melmera.sport.lemonrunning.model.UserInfoBeen;

class ChatUserInfoResponseListener implements Response.Listener<UserInfoBeen> {

    final ChatActivity activity;

    ChatUserInfoResponseListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(UserInfoBeen response) {
        // A reply with no data changes nothing, so the earlier user and title stay.
        if (response.data != null) {
            activity.user = response.data;
            activity.titleText.setText(activity.user.getName());
            TaskExecutor.getInstance().execute(new ChatUserInfoSaveRunnable(this));
        }
    }
}
