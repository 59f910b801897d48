/*
 * Handles a failed campaign request by hiding the home screen's campaign icon, so a network error
 * leaves the same state as having no campaign.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CampaignErrorListener implements Response.ErrorListener {

    private final HomeFragment homeFragment;

    CampaignErrorListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        homeFragment.campaignIcon.setVisibility(View.GONE);
    }

}
