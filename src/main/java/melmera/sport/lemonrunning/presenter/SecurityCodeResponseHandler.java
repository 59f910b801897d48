/*
 * Volley success listener for the security-code request. It always calls onReset() first, then
 * onSave() on error_code 0, or sets one of four message strings for codes 123, 122, 124 and 101.
 * Any other code gets only the reset.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.BaseBeen;

class SecurityCodeResponseHandler implements Response.Listener<BaseBeen> {
    RegistPresenter owner;

    SecurityCodeResponseHandler(RegistPresenter presenter) {
        this.owner = presenter;
    }


    @Override
    public void onResponse(BaseBeen jsonObject) {
        owner.view.onReset();
        if (jsonObject.error_code == 0) {
            owner.view.onSave();
        } else if (123 == jsonObject.error_code) {
            owner.view.setSelectedIndex(R.string.error_phone_used);
        } else if (122 == jsonObject.error_code) {
            owner.view.setSelectedIndex(R.string.error_phone_not_found);
        } else if (124 == jsonObject.error_code) {
            owner.view.setSelectedIndex(R.string.nick_name_exist);
        } else if (101 == jsonObject.error_code) {
            owner.view.setSelectedIndex(R.string.auth_key_lose);
        }
    }
}
