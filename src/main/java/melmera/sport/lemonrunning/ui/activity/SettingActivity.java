/*
 * Settings screen: rows open the profile, account binding, about and message notice screens, a
 * switch stores the sound preference, and the exit button asks for confirmation before logout. The
 * confirmation dialog reports its OK button back through this activity's onClick, where the user
 * is logged out and MainActivity starts with a logout start type. onDestroy cancels requests
 * tagged SettingActivity and dismisses any open dialog.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.ui.dialog.ProgressDialog2;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.SettingsStore;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ImageView backButton, exitButton;

    private RelativeLayout profileLayout, bindAccountLayout, messageNoticeLayout,
            versionLayout, privacyLayout, aboutLayout;

    private Switch soundSwitch;

    private TextView titleText, copyrightText;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_titlebar_left_back_117_75);
        titleText = (TextView) findViewById(R.id.tv_tool_bar_title);
        titleText.setText(R.string.string_setting);
        copyrightText = (TextView) findViewById(R.id.tv_setting_last);
        copyrightText.setText("@2016 SampleSoft\u0010.\u0010All Rights Reserved");
        profileLayout = (RelativeLayout) findViewById(R.id.rl_setting_profile);
        bindAccountLayout = (RelativeLayout) findViewById(R.id.rl_setting_bind);
        messageNoticeLayout = (RelativeLayout) findViewById(R.id.rl_setting_message_notice);
        versionLayout = (RelativeLayout) findViewById(R.id.rl_setting_version);
        privacyLayout = (RelativeLayout) findViewById(R.id.rl_setting_privacy);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_setting_about);
        exitButton = (ImageView) findViewById(R.id.img_setting_exit);

        // The listener is attached before setChecked, so restoring a stored value that differs
        // from the switch's initial state also fires onCheckedChanged, which sets the track
        // drawable and writes the same value back.
        soundSwitch = (Switch) findViewById(R.id.sw_setting);
        soundSwitch.setOnCheckedChangeListener(this);

        // Defaults to on when nothing has been stored under sp_sound.
        boolean isChecked = SettingsStore.getInstance().getBoolean("sp_sound", true);
        soundSwitch.setChecked(isChecked);

        // Every row and button routes to onClick below; the switch reports through
        // onCheckedChanged instead.
        setClickListeners(backButton, profileLayout, bindAccountLayout, messageNoticeLayout,
                versionLayout, privacyLayout, aboutLayout, exitButton);
    }

    /**
     * Switch.setTrackResource needs API 16, which the TargetApi annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The track drawable and the stored sp_sound value change together on each toggle.
        soundSwitch.setTrackResource(isChecked ? R.drawable.switch_track_on : R.drawable.switch_track_off);
        SettingsStore.getInstance().putBoolean("sp_sound", isChecked);
    }

    @Override public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_setting_exit:
                // This activity is the dialog's click listener. Its OK button returns through
                // onClick as btn_primary.
                ProgressDialog2.showMessage(this, this, R.string.string_exit_pop_content);
                break;

            case R.id.img_titlebar_left_back_117_75:
                onBackPressed();
                break;

            case R.id.rl_setting_profile:
                ActivityNavigator.getInstance().navigate(this, ChangeUserInfoActivity.class, null, false);
                break;

            case R.id.rl_setting_bind:
                ActivityNavigator.getInstance().navigate(this, BindAccountActivity.class, null, false);
                break;

            case R.id.rl_setting_about:
                ActivityNavigator.getInstance().navigate(this, AboutLemonActivity.class, null, false);
                break;

            case R.id.rl_setting_message_notice:
                ActivityNavigator.getInstance().navigate(this, MessageNoticeActivity.class, null, false);
                break;
            case R.id.btn_primary:

                // Logout runs before MainActivity starts with intent_start_type_logout; the dialog
                // is dismissed last, after navigation has been started.
                UserPrefs.getInstance().logout();
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("intent_start_type", "intent_start_type_logout");
                startActivity(intent);
                ProgressDialog2.dismissCurrent();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initViews();
    }

    @Override
    protected void onDestroy() {
        RequestManager.getInstance().cancelRequests("SettingActivity");
        ProgressDialog2.dismissCurrent();
        super.onDestroy();
    }
}
