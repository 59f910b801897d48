/*
 * Builds the account-list call, which posts a list of user ids as a JSON array to a fixed URL
 * under method code 1.
 */
package melmera.sport.lemonrunning.api.requestbody;

import java.util.List;

import melmera.sport.lemonrunning.LemonApplication;

public class UserInfoListRequest implements BaseRequest {
    /**
     * Only the reference is stored and serialization happens in getBody, so any change to the list
     * before that call shows up in the body; ids 3 and 5 give {"user_id_list":[3,5]}.
     */
    private List<Long> user_id_list;

    public UserInfoListRequest(List<Long> user_id_list) {
        this.user_id_list = user_id_list;
    }

    @Override
    public String getBody() {
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return "http://api.fitapp.example/api/v1/account/list";
    }

}
