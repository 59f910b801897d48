/*
 * Reads outside records with a GET whose path ends in the given start position.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class OutSideRecordGetRequest implements BaseRequest{


    private String start_pos;

    public OutSideRecordGetRequest(String start_pos) {
        this.start_pos = start_pos;
    }

    @Override
    public String getBody() {
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {

        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // The string is appended as it is, so "10" gives outside_record/10 and null gives
        // outside_record/null.
        return "https://api.sportapp.example/api/v1/outside_record/"+start_pos;
    }
}
