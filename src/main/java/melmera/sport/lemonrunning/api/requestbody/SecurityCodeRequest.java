/*
 * Builds the verification-code call, which posts a phone number and a flag for the password-update
 * case as JSON to a fixed URL under method code 1.
 */
package melmera.sport.lemonrunning.api.requestbody;

import melmera.sport.lemonrunning.LemonApplication;

public class SecurityCodeRequest implements BaseRequest {
    private String phone;
    /**
     * Serialized as a JSON boolean, so the body looks like {"phone":"...","update_password":true}.
     */
    private boolean update_password;

    public SecurityCodeRequest(String phone, boolean update_password) {
        this.phone = phone;
        this.update_password = update_password;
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
        return "http://api.fitapp.example/api/v1/account/verify_code";
    }

}
