/*
 * Opens the web screen with the extras its callers set and checks two modes. Type 3 is a campaign
 * page: it follows links and shares through a popup sheet to the wxapi entry screen. Type 1 is an
 * agreement page: it has no share button and keeps its first page when a link is tapped.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** WebActivity with the extras its callers put. */
    private static Activity open(int type, String url, String title, boolean share) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("key_web_type", type);
        extras.putString("key_url", url);
        extras.putString("key_title", title);
        // The description is the same for every call; only type, url, title and the share flag
        // vary.
        extras.putString("key_desc", "春季十公里");
        extras.putBoolean("key_share_show", share);
        return Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtras(extras));
    }

    @Test
    public void campaignPageIsShownAndSharedToWeChat() throws Exception {
        Activity web = open(3, "http://campaign.example/spring", "春季跑", true);
        WebView page = web.findViewById(R.id.wv_web);
        // The page loads the url extra as given, and the title extra fills the toolbar.
        assertEquals("http://campaign.example/spring", shadowOf(page).getLastLoadedUrl());
        assertEquals("春季跑", ((TextView) web.findViewById(R.id.tv_tool_bar_title)).getText().toString());
        // links on a campaign page are followed
        page.getWebViewClient().shouldOverrideUrlLoading(page, "http://campaign.example/spring/rules");
        // In campaign mode the tapped link loads in the same view.
        assertEquals("http://campaign.example/spring/rules", shadowOf(page).getLastLoadedUrl());

        web.findViewById(R.id.img_titlebar_right_share_85_75).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // The first option of the sheet shares, and picking it closes the sheet.
        sheet.getContentView().findViewById(R.id.option1).performClick();
        assertFalse(sheet.isShowing());
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The entry screen finishes as soon as it is started.
        assertTrue(Start.startActivity(answer).isFinishing());
    }

    @Test
    public void agreementPageKeepsItsLinksAndHasNoShare() throws Exception {
        // as RegistActivity opens it
        Activity web = open(1, "http://share.sportapp.example/agreement", "服务协议", false);
        WebView page = web.findViewById(R.id.wv_web);
        assertEquals(View.GONE, web.findViewById(R.id.img_titlebar_right_share_85_75).getVisibility());
        // Returning true means the view does not follow the link, so the last loaded url stays the
        // agreement.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/"));
        assertEquals("http://share.sportapp.example/agreement", shadowOf(page).getLastLoadedUrl());
        // The back icon closes the screen.
        web.findViewById(R.id.img_titlebar_left_back_117_75).performClick();
        assertTrue(web.isFinishing());
    }
}
