/*
 * Fetches OSS signature credentials with a GET; OssCredentialProvider sends it and waits for the
 * reply.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class OSSRequest implements BaseRequest {


    @Override
    public String getBody() {
        // The class has no fields, so the body is {}.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/oss_signature";
    }
}
