/*
 * Posts a single code field to the account loginwx endpoint.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class LoginWXRequest implements BaseRequest {


    private String code;

    public LoginWXRequest(String code) {
        this.code = code;
    }

    @Override
    public String getBody() {
        // Produces {"code":...} with the code passed through exactly as given.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/account/loginwx";
    }
}
