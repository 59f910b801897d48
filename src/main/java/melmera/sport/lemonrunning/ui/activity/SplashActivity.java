/*
 * Entry screen with an endless, auto-scrolling guide pager and buttons for registration, login and
 * WeChat login. startAutoScroll posts message 1 to SplashHandler after 3500 ms and onEmpty moves
 * the pager one page; dragging cancels the pending message until the pager is idle again, and
 * onStart and onStop start and stop the timer. WeChat login goes from the helper's login call to
 * onAuthResult, then to a server request whose results reach SplashLoginListener or
 * SplashErrorListener. A new intent with the login start type moves on to MainActivity.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.LoginWXRequest;
import melmera.sport.lemonrunning.model.LoginWXBeen;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.MessageDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.ActivityStack;
import melmera.sport.lemonrunning.wxapi.WXAuthCallback;

public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, WXAuthCallback {

    private TextView registButton, loginButton;
    private Button wxLoginButton;

    ViewPager guidePager;
    private ImageView indicatorLeft, indicatorMiddle, indicatorRight;
    private LinearLayout indicatorLayout;

    /**
     * One ImageView per pager position, 30 copies of the three-image cycle, built in initViews
     * before the adapter is set.
     */
    List<ImageView> pageViews;
    /**
     * Three guide images; updateIndicators depends on there being exactly three, since it switches
     * on position % 3.
     */
    int[] pageImages = new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    /**
     * Created by showGoOutDialog when the intent asks for it, and closed in onDestroy if set.
     */
    private MessageDialog loadingDialog = null;

    /***
     * Update indicators on page change
     *
     * @param position selected page position
     */
    private void updateIndicators(int position){

        // Position is reduced modulo 3 because the pager repeats the three images; position 29
        // gives 2, so the right dot turns white and the other two green.
        switch (position % 3){
            case 0:
                indicatorLeft.setBackgroundResource(R.drawable.common_indicator_white);
                indicatorMiddle.setBackgroundResource(R.drawable.common_indicator_green);
                indicatorRight.setBackgroundResource(R.drawable.common_indicator_green);
                break;
            case 1:
                indicatorLeft.setBackgroundResource(R.drawable.common_indicator_green);
                indicatorMiddle.setBackgroundResource(R.drawable.common_indicator_white);
                indicatorRight.setBackgroundResource(R.drawable.common_indicator_green);
                break;
            case 2:
                indicatorLeft.setBackgroundResource(R.drawable.common_indicator_green);
                indicatorMiddle.setBackgroundResource(R.drawable.common_indicator_green);
                indicatorRight.setBackgroundResource(R.drawable.common_indicator_white);
                break;
        }

    }

    /***
     * WeChat authorise callback
     *
     * @param errCode int, response code
     * @param errStr string, errmsg
     * @param code string, oauth code
     */
    @Override public void onAuthResult(int errCode, String errStr, String code) {

        IconTipDialog.dismissCurrent();
        // The tip is dismissed first either way; a null or empty code ends the flow with no
        // request.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        loginWeixin(code);
    }

    /***
     * Handler for direct weixin user login
     *
     * @param code wechat authorise code
     */
    private void loginWeixin(String code) {
        // The tip is shown again for the server request, whose SplashActivity tag lets onDestroy
        // cancel it.
        IconTipDialog.showTip(this, R.string.string_login, false);
        LoginWXRequest request = new LoginWXRequest(code);
        RequestManager.getInstance()
                .executeRequest("SplashActivity", request, LoginWXBeen.class, new SplashLoginListener(this), new SplashErrorListener(this));
    }

    /***
     * Initialize views
     */
    private void initViews() {

        registButton = (TextView) findViewById(R.id.tv_regist_regist);
        loginButton = (TextView) findViewById(R.id.tv_regist_login);
        wxLoginButton = (Button) findViewById(R.id.btn_regist_wx);

        guidePager = (ViewPager) findViewById(R.id.vp_splash_guide);
        // Add loop guide
        pageViews = new ArrayList<>();

        int pageCount = pageImages.length;
        // For three images this builds 90 pages.
        for (int i = 0; i < pageCount * 30; i++) {
            ImageView pageView = new ImageView(this);
            pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(pageView);
        }
        SplashPagerAdapter adapter = new SplashPagerAdapter(this);

        guidePager.setAdapter(adapter);
        // Starts at page 29 (3 * 10 - 1), leaving 29 pages to swipe back through; 29 % 3 is 2.
        guidePager.setCurrentItem(pageCount * 10 - 1);
        guidePager.addOnPageChangeListener(this);

        indicatorLayout = (LinearLayout) findViewById(R.id.ll_splash_indicator);
        indicatorLeft = (ImageView) findViewById(R.id.iv_splash_indicator_1);
        indicatorMiddle = (ImageView) findViewById(R.id.iv_splash_indicator_2);
        indicatorRight = (ImageView) findViewById(R.id.iv_splash_indicator_3);

        setClickListeners(registButton, loginButton, wxLoginButton);
    }

    private void showGoOutDialog() {

        // Only a launch whose extras set intent_is_go_out to true creates the dialog, and only
        // when none is showing; it is built on the activity at the top of ActivityStack, not
        // necessarily this one.
        if (getIntent().getExtras() != null) {
            boolean isGoOut = getIntent().getExtras().getBoolean("intent_is_go_out", false);
            if (isGoOut) {
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    loadingDialog = new MessageDialog(ActivityStack.getInstance().getCurrentActivity(), R.string.string_notice, R.string.string_go_out_dialogs_content);
                }
            }
        }
    }

    /**
     * 启动自动无限滑动
     **/
    final void startAutoScroll() {
        // Message 1 is the one stopAutoScroll removes, so both must use the same what value.
        autoScrollHandler.sendEmptyMessageDelayed(1, 3500);
    }
    /**
     * 停止自动无限滑动
     **/
    private void stopAutoScroll() {
        autoScrollHandler.removeMessages(1);
    }

    SplashHandler autoScrollHandler = new SplashHandler(this);

    /**
     * 判断是否滑动过，手动滑动过则要重新开始定时滚动
     **/
    private boolean isDragging = false;

    /***
     *  Auto scroll to next view
     */
    public void onEmpty() {
        // At the last page, 89 for three images, it wraps to page 0; otherwise it moves one page
        // forward.
        if (guidePager.getCurrentItem() == pageViews.size() - 1) {
            guidePager.setCurrentItem(0);
        } else {
            guidePager.setCurrentItem(guidePager.getCurrentItem() + 1);
        }
    }

    @Override public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_regist_regist:
                ActivityNavigator.getInstance().navigate(this, RegistActivity.class, null, false);
                break;

            case R.id.tv_regist_login:
                ActivityNavigator.getInstance().navigate(this, LoginActivity.class, null, false);
                break;

            case R.id.btn_regist_wx:

                IconTipDialog.showTip(this, R.string.string_login, false);
                // The helper gets this activity both as context and as the auth callback. When
                // login reports unavailable, a toast is shown and the tip dismissed here;
                // otherwise onAuthResult dismisses it later.
                boolean available = LemonApplication.getInstance().getWxHelper().login(this, this);
                if (!available) {
                    ToastManager.getInstance().showToastText(this, "请安装微信", false);
                    IconTipDialog.dismissCurrent();
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusBarColor(R.color.black);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initViews();

        showGoOutDialog();

        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        // Cancels the requests tagged SplashActivity, which includes the WeChat login request.
        RequestManager.getInstance().cancelRequests("SplashActivity");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // ChatLoginCallback starts this activity with intent_start_type_login after a successful
        // login; when that reaches this already-created activity it forwards to MainActivity, and
        // any other or missing type is ignored.
        String type = intent.getStringExtra("intent_start_type");
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("intent_start_type_login")) {
                ActivityNavigator.getInstance().navigate(this, MainActivity.class, null, true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // The timer restarts only after a drag, so settling after an automatic page change
                // posts no extra message.
                if (isDragging) {
                    isDragging = false;
                    startAutoScroll();
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // The pending auto-scroll message is removed while the user drags.
                isDragging = true;
                stopAutoScroll();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        updateIndicators(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any login tip still shown is dismissed whenever the screen resumes.
        IconTipDialog.dismissCurrent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopAutoScroll in onStop, so the pager does not advance while the screen is
        // hidden.
        startAutoScroll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopAutoScroll();
    }
}
