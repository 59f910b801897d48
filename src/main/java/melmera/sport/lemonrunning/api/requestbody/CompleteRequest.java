/*
 * Posts the account's name, avatar and sex as JSON to the account complete endpoint.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class CompleteRequest implements BaseRequest{

    private String name;
    private String avatar;
    private int sex;

    public CompleteRequest(String name, String avatar, int sex) {
        this.name = name;
        this.avatar = avatar;
        this.sex = sex;
    }

    @Override
    public String getBody() {
        // The field names become the JSON keys, so the body reads
        // {"name":...,"avatar":...,"sex":...}.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/account/complete";
    }





}
