/*
 * Posts phone, password and verify_code as JSON to the account reset endpoint.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class ResetRequest implements BaseRequest{

    private String phone;
    private String password;
    private String verify_code;

    public ResetRequest(String phone, String password, String verify_code) {
        this.phone = phone;
        this.password = password;
        this.verify_code = verify_code;
    }

    @Override
    public String getBody() {
        // The field names, including the underscore in verify_code, are the JSON keys in the body,
        // so renaming a field changes what the server receives.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/account/reset";
    }
}
