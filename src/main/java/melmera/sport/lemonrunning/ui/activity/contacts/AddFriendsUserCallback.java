/*
 * Handles the add-friends search reply, which carries at most one user in data. A null data, or a
 * user whose name equals the signed-in nickname, clears the adapter, swaps the list for the empty
 * view and shows a no-result toast. Any other user is added to the result list, and the keyboard
 * is closed.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import android.view.View;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.model.UserInfoBeen;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class AddFriendsUserCallback implements Response.Listener<UserInfoBeen> {

    final MessageAddFriendsActivity activity;

    AddFriendsUserCallback(MessageAddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(UserInfoBeen response) {
        if (null != response.data) {
            // A match on the stored nickname counts as searching for oneself; getName is called
            // without a null check, so data must carry a name.
            if (response.data.getName().equals(UserPrefs.getInstance().getNickName())) {
                activity.searchAdapter.clearUsers();

                activity.emptyView.setVisibility(View.VISIBLE);
                activity.resultList.setVisibility(View.GONE);

                ToastManager.getInstance().showToast(activity, R.string.no_search_result, false);
                return;
            }
            if (activity.emptyView.isShown()) {
                activity.emptyView.setVisibility(View.GONE);
            }
            if (!activity.resultList.isShown()) {
                activity.resultList.setVisibility(View.VISIBLE);
            }
            activity.searchAdapter.addUser(response.data);

            // The soft keyboard is hidden only on a hit; on a miss it stays up.
            activity.hideSoftInput(activity.searchEdit);
        } else {
            activity.searchAdapter.clearUsers();

            activity.emptyView.setVisibility(View.VISIBLE);
            activity.resultList.setVisibility(View.GONE);

            ToastManager.getInstance().showToast(activity, R.string.no_search_result, false);
        }
    }
}
