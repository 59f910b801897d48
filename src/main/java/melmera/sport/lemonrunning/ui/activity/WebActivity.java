/*
 * Shows a web page whose URL, title, type, description and share flag come from the intent extras.
 * Back, from the hardware key or the title bar, steps back in the WebView history and reveals the
 * close button, and finishes only when there is no history; close finishes at once. The share
 * button opens a share dialog filled according to the page type. onDestroy stops loading, detaches
 * the WebView from its parent and destroys it.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.popup.ShareDialog;

public class WebActivity extends BaseActivity {

    private WebView webView;
    private ImageView backButton, closeButton, shareButton;

    private ShareDialog shareDialog;

    private TextView titleText;

    /**
     * From key_web_type, default 1; only values 2 and 3 change the share content.
     */
    private int webType;
    private String title;
    private String description;

    private boolean showShare;
    String webUrl;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_titlebar_left_back_117_75);
        closeButton = (ImageView) findViewById(R.id.img_titlebar_right_close_82_75);

        shareButton = (ImageView) findViewById(R.id.img_titlebar_right_share_85_75);
        titleText = (TextView) findViewById(R.id.tv_tool_bar_title);

        webView = (WebView) findViewById(R.id.wv_web);

        shareButton.setVisibility(showShare ? View.VISIBLE : View.GONE);

        titleText.setText(title);

        setClickListeners(backButton, closeButton, shareButton);
    }

    private void initWebView() {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Cached content is used whenever present, even if stale, and the network only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebActivityViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(webUrl);
    }

    @Override public void onBackPressed() {
        goBackOrFinish();
    }

    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
            // After one step back the close button appears, so the user can leave in one tap
            // instead of walking back through the history.
            closeButton.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    private void showShareDialog() {

        // Built once and reused on later taps.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }

        // Only types 2 and 3 fill in the share content. For other types the dialog is shown
        // without calling setCustomData() first.
        if (webType == 2) {
            shareDialog.setCustomData(4,
                    "\u67e0\u6aac\u8dd1\u6b65\u8dd1\u623f\u73a9\u6cd5\u4ecb\u7ecd",
                    "\u7a81\u7834\u65f6\u95f4\u3001\u5730\u57df\u3001\u4eba\u7269\u7684\u7ea6\u675f\uff0c\u4e0e\u5fd7\u540c\u9053\u5408\u7684\u5c0f\u4f19\u4f34\u8da3\u5473\u7ea6\u8d77\u6765\uff01",
                    R.drawable.share_logo, webUrl);
        } else if (webType == 3) {
            // Type 3 shares the title and description from the intent; the description defaults to
            // an empty string.
            shareDialog.setCustomData(4, title, description, R.drawable.share_logo, webUrl);
        }

        // Not shown again while already visible; it is anchored at the bottom center of
        // ll_web_share_content.
        if (!shareDialog.isShowing()) {
            shareDialog.showAtLocation((View) findViewById(R.id.ll_web_share_content),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override public void onClick(View view) {

        switch (view.getId()) {

            case R.id.img_titlebar_left_back_117_75:
                goBackOrFinish();
                break;

            case R.id.img_titlebar_right_close_82_75:
                finish();
                break;

            case R.id.img_titlebar_right_share_85_75:
                showShareDialog();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // The intent must carry extras, since every read goes through getExtras(); key_url is what
        // initWebView loads.
        webType = getIntent().getExtras().getInt("key_web_type", 1);
        webUrl = getIntent().getExtras().getString("key_url");
        title = getIntent().getExtras().getString("key_title");
        description = getIntent().getExtras().getString("key_desc", "");
        // All extras are read before initViews, which uses showShare and title.
        showShare = getIntent().getExtras().getBoolean("key_share_show");

        initViews();

        initWebView();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            // The view is detached from its parent before destroy(), and the field is then nulled
            // so the check above skips a second pass.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
