/*
 * Shows one medal, passed in the launch extras, as earned or not yet earned, and lets its owner
 * share it. For status 2 it shows the colored icon, the gain date and the rank with the number
 * highlighted, and sharing is enabled only for the user's own medal. Any other status shows a gray
 * icon and how many users hold the medal. The share popup is created on first use and reused after
 * that.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.model.Medal;
import melmera.sport.lemonrunning.ui.popup.ShareDialog;
import melmera.sport.lemonrunning.util.ImageLoader;
import melmera.sport.lemonrunning.util.RunCalculator;

public class MedalDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_detail);

        // Binds the views before any extras are read, since showMedal writes into them.
        initViews();

        medal = (Medal)getIntent().getExtras().getSerializable("medal");
        // False when the extra is missing, which keeps the share button hidden.
        selfMedal = getIntent().getExtras().getBoolean("self_medal");

        // Built once from the current user id and medal id, then handed to the share popup as its
        // link.
        shareUrl = "http://share.sportsapp.example/medal?uid=" + UserPrefs.getInstance().getUserId() + "&mid=" + medal.medal_id;

        showMedal();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        shareButton = (ImageView) findViewById(R.id.iv_setting);
        titleText = (TextView) findViewById(R.id.tv_title);

        shareButton.setImageResource(R.drawable.medal_new_share);
        // Hidden by default; only the owner of a gained medal gets it back in showMedal.
        shareButton.setVisibility(View.GONE);

        medalIcon = (ImageView) findViewById(R.id.iv_medal_icon);

        medalNameText = (TextView) findViewById(R.id.tv_medal_name);
        medalDescText = (TextView) findViewById(R.id.tv_medal_description);
        gainTimeText = (TextView) findViewById(R.id.tv_gain_time);
        gainOrderText = (TextView) findViewById(R.id.tv_desc);

        setClickListeners(backButton, shareButton);
    }

    private void showMedal() {
        medalNameText.setText(medal.medal_name);
        medalDescText.setText(medal.medal_desc);

        // Status 2 is the earned case; every other value takes the not-earned branch.
        if (medal.status == 2) {
            ImageLoader.getInstance().loadImageWithoutPlaceholder(this, medal.medal_icon, medalIcon);
            // Formats gain_time with a year-month-day pattern.
            gainTimeText.setText(RunCalculator.formatDate(
                    "yyyy年MM月dd日",
                    medal.gain_time));

            SpannableString string = new SpannableString("第" + medal.gain_order + "名获得");
            StyleSpan stylespan = new StyleSpan(Typeface.BOLD);
            // The span runs from after the one-character prefix to before the three-character
            // suffix. For example, gain_order 12 gives "第12名获得", length 6, so 1 to 3 covers
            // exactly "12". Changing either fixed text means changing these offsets.
            string.setSpan(stylespan, 1, string.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(Color.argb(255, 248, 202, 25)), 1, string.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new RelativeSizeSpan(1.6f), 1, string.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            gainOrderText.setText(string);

            shareButton.setVisibility(selfMedal == true ? View.VISIBLE : View.GONE);
        } else {
            // The gray icon comes from replacing every "color" in the icon path with "gray", so a
            // path without "color" loads the normal icon.
            ImageLoader.getInstance().loadImageWithoutPlaceholder(this, medal.medal_icon.replace("color", "gray"), medalIcon);
            // INVISIBLE keeps the date's layout space, so the other views do not shift.
            gainTimeText.setVisibility(View.INVISIBLE);

            SpannableString string = new SpannableString("已有" + medal.gain_number + "人获得此勋章");
            StyleSpan stylespan = new StyleSpan(Typeface.BOLD);
            // The prefix has two characters and the suffix six. For example, gain_number 35 gives
            // a string of length 10, and 2 to 4 covers "35".
            string.setSpan(stylespan, 2, string.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(Color.argb(255, 248, 202, 25)), 2, string.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new RelativeSizeSpan(1.6f), 2, string.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            gainOrderText.setText(string);

            shareButton.setVisibility(View.GONE);
        }
    }

    private void showSharePopup() {
        if (sharePopup == null) {

            sharePopup = new ShareDialog(this);
        }

        // An empty title or content falls back to a fixed placeholder text.
        sharePopup.setCustomData(
                4,
                TextUtils.isEmpty(medal.medal_title) ? "勋章分享测试" : medal.medal_title,
                TextUtils.isEmpty(medal.medal_content) ? "勋章分享测试" : medal.medal_content,
                R.drawable.icon_notification,
                shareUrl);


        // Avoids showing the same popup twice on repeated taps.
        if (!sharePopup.isShowing()) {
            sharePopup.showAtLocation((View) findViewById(R.id.ll_share_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_setting:
                    if (medal != null) {
                        showSharePopup();
                    }
                break;
        }
    }

    private ShareDialog sharePopup;

    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleText;

    private ImageView medalIcon;
    private TextView medalNameText;
    private TextView medalDescText;
    private TextView gainTimeText;
    private TextView gainOrderText;

    private Medal medal;
    private boolean selfMedal;

    private String shareUrl;
}
