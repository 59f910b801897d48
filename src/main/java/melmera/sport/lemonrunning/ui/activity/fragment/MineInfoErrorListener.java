/*
 * Ignores failed user info requests and leaves the mine screen's views exactly as they were.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MineInfoErrorListener implements Response.ErrorListener {

    private final MineFragment mineFragment;

    MineInfoErrorListener(MineFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }

}
