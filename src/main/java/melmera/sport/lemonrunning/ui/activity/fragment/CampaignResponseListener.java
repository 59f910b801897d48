/*
 * Shows the home screen's campaign button when the campaign check succeeds and returns a campaign,
 * and hides the button in every other case.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import android.view.View;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.CheckCampaignBeen;
import melmera.sport.lemonrunning.util.ImageLoader;

class CampaignResponseListener implements Response.Listener<CheckCampaignBeen> {

    private final HomeFragment homeFragment;

    CampaignResponseListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onResponse(CheckCampaignBeen response) {
        // Any nonzero error code hides the icon, which is also what CampaignErrorListener does on
        // a failed request.
        if (response.error_code == 0) {
            if (response.data.campaign != null) {
                // Stores the campaign on the fragment, makes the icon visible, then loads the
                // campaign's button_url image into it without a placeholder.
                homeFragment.campaign = response.data.campaign;
                homeFragment.campaignIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImageWithoutPlaceholder(homeFragment.activity, response.data.campaign.button_url, homeFragment.campaignIcon);
            } else {
                homeFragment.campaignIcon.setVisibility(View.GONE);
            }
        } else {
            homeFragment.campaignIcon.setVisibility(View.GONE);
        }
    }
}
