/*
 * Posts phone and password as JSON to the account login endpoint.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class LoginRequest implements BaseRequest{

    private String phone;
    private String password;

    public LoginRequest(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }

    @Override
    public String getBody() {
        // The body is {"phone":...,"password":...}; ApiRequest also copies this body text into its
        // request log.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/account/login";
    }
}
