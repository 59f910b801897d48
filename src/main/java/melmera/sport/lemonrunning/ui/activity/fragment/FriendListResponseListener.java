/*
 * Merges fetched friend profiles into the conversation list and redraws it. It then hands the
 * response to FriendSaveTask on the task executor, which stores the profiles.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import com.android.volley.Response;

import melmera.task.TaskExecutor;
import melmera.sport.lemonrunning.model.FriendListBean;

class FriendListResponseListener implements Response.Listener<FriendListBean> {

    /**
     * Package-visible because FriendSaveTask and FriendRefreshTask reach the fragment through this
     * listener.
     */
    final MessageFragment messageFragment;

    FriendListResponseListener(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public void onResponse(FriendListBean response) {
        // A missing or empty user list leaves both the adapter and the store untouched.
        if (response.data == null || response.data.user_list == null || response.data.user_list.isEmpty())
            return;

        messageFragment.adapter.updateUserInfos(response.data.user_list);
        messageFragment.adapter.notifyDataSetChanged();
        TaskExecutor.getInstance().execute(new FriendSaveTask(this, response));
    }

}
