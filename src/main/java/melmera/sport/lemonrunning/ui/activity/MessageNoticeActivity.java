/*
 * Shows three switches for notification, sound and vibration settings and keeps each one's checked
 * state in SettingsStore under its own key. initViews runs from onCreate after the layout is set.
 * It binds the switches, restores each stored value with a default of true, and sets the title and
 * the back button. From then on, onCheckedChanged saves every toggle and swaps the switch's track
 * drawable to match.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.util.SettingsStore;

public class MessageNoticeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ImageView backButton;
    private TextView titleView;
    private Switch notificationSwitch;
    private Switch soundSwitch;
    private Switch vibrateSwitch;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        notificationSwitch = (Switch) findViewById(R.id.switch_notification);
        soundSwitch = (Switch) findViewById(R.id.switch_sound);
        vibrateSwitch = (Switch) findViewById(R.id.switch_vibrate);

        // The listener is attached before setChecked, so restoring a stored value that differs
        // from the layout's initial state already runs onCheckedChanged, which writes the same
        // value back and sets the track.
        notificationSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setChecked(SettingsStore.getInstance().getBoolean("sp_switch_notification", true));
        soundSwitch.setOnCheckedChangeListener(this);
        soundSwitch.setChecked(SettingsStore.getInstance().getBoolean("sp_switch_sound", true));
        vibrateSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setChecked(SettingsStore.getInstance().getBoolean("sp_switch_vibrate", true));

        titleView.setText(R.string.txt_msg_notice);

        setClickListeners(backButton);
    }

    /**
     * TargetApi covers setTrackResource, which Switch gained in API 16. Each case follows the same
     * pattern: pick the checked or plain track, then store isChecked under that switch's key.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches are told apart by view id; an id not listed here falls through with no effect.
        switch (buttonView.getId()) {
            case R.id.switch_notification:
                notificationSwitch.setTrackResource(isChecked ? R.drawable.switch_track_checked : R.drawable.switch_track);
                // These keys must match the ones initViews reads, or the switch will not restore its
                // state.
                SettingsStore.getInstance().putBoolean("sp_switch_notification", isChecked);
                break;
            case R.id.switch_sound:
                soundSwitch.setTrackResource(isChecked ? R.drawable.switch_track_checked : R.drawable.switch_track);
                SettingsStore.getInstance().putBoolean("sp_switch_sound", isChecked);
                break;
            case R.id.switch_vibrate:
                vibrateSwitch.setTrackResource(isChecked ? R.drawable.switch_track_checked : R.drawable.switch_track);
                SettingsStore.getInstance().putBoolean("sp_switch_vibrate", isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notice);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
