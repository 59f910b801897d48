/*
 * Volley success listener for the registration-completion request. It always calls showEmpty()
 * first, then calls onEmpty() when error_code is 0 or shows a message page for five known codes.
 * Any other code gets only the first call.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.CompleteBeen;

class RegistCompleteResponseHandler implements Response.Listener<CompleteBeen> {
    RegistCompletePresenter owner;

    RegistCompleteResponseHandler(RegistCompletePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(CompleteBeen response) {
        owner.view.showEmpty();
        if (response.error_code == 0) {
            owner.view.onEmpty();
        } else if (101 == response.error_code) {
            owner.view.showPage(R.string.error_permission_deny);
        } else if (121 == response.error_code) {
            owner.view.showPage(R.string.error_do_not_finish_regist);
        } else if (131 == response.error_code) {
            owner.view.showPage(R.string.nick_name_exist);
        } else if (132 == response.error_code) {
            owner.view.showPage(R.string.user_bid_exist);
        } else if (103 == response.error_code) {
            owner.view.showPage(R.string.item_number_error);
        }
    }
}
