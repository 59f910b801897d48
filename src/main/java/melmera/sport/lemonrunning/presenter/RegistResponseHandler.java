/*
 * Volley success listener for the registration request. On error_code 0 it resets the owner's
 * retryCount and starts a chat-service login with the returned user id and password, handing the
 * rest of the flow to RegistEaseChatLoginCallback.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.RegistBeen;

class RegistResponseHandler implements Response.Listener<RegistBeen> {
    RegistPresenter owner;

    RegistResponseHandler(RegistPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(RegistBeen jsonObject) {
        if (jsonObject.error_code == 0) {
            owner.retryCount = 0;
            EaseChatManager.getInstance().login(jsonObject.data.user_id, jsonObject.data.easemob_password, new RegistEaseChatLoginCallback(this, jsonObject));
        } else {
            if (101 == jsonObject.error_code) {
                owner.view.setSelectedIndex(R.string.error_permission_deny);
            } else if (121 == jsonObject.error_code) {
                owner.view.setSelectedIndex(R.string.error_do_not_finish_regist);
            } else if (131 == jsonObject.error_code) {
                owner.view.setSelectedIndex(R.string.nick_name_exist);
            } else if (132 == jsonObject.error_code) {
                owner.view.setSelectedIndex(R.string.user_bid_exist);
            }
            // Any nonzero code ends in onReset(), whether or not a message was set above; codes
            // other than 101, 121, 131 and 132 show no message.
            owner.view.onReset();
        }
    }
}
