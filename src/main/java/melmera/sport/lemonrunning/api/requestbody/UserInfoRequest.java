/*
 * Builds the profile lookup call, which puts the user id into the URL path and uses method code 0.
 */
package melmera.sport.lemonrunning.api.requestbody;

import melmera.sport.lemonrunning.LemonApplication;

public class UserInfoRequest implements BaseRequest {
    private String user_id;

    public UserInfoRequest(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String getBody() {
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // The id becomes the last path segment, so "12" gives .../profile/12.
        return "http://api.fitapp.example/api/v1/profile/" + this.user_id;
    }

}
