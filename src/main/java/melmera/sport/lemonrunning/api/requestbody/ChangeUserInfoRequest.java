/*
 * Sends a profile update as a POST whose JSON body holds the sex, height, weight, avatar and name
 * fields.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class ChangeUserInfoRequest implements BaseRequest {

    private int sex;
    private int height;
    private int weight;
    private String avatar;
    private String name;

    public ChangeUserInfoRequest(int sex, int height, int weight, String avatar, String name) {
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.avatar = avatar;
        this.name = name;
    }

    @Override
    public String getBody() {
        // Gson serializes this object's fields under their Java names, for example
        // {"sex":1,"height":170,...}, so renaming a field changes the key the server receives.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/profile";
    }
}
