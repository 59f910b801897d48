/*
 * WebViewClient for WebActivity that handles every link itself. It loads the link in the same view
 * unless the activity was opened on one of two fixed pages.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebActivityViewClient extends WebViewClient {

    final WebActivity activity;

    WebActivityViewClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // links are not followed on the room play and agreement pages
        if (!activity.webUrl.equals("http://share.example/room_play") && !activity.webUrl.equals("http://share.sportapp.example/agreement")) {
            view.loadUrl(url);
        }
        // Returning true stops the WebView's default handling, so on those two pages a tapped link
        // loads nothing.
        return true;
    }
}
