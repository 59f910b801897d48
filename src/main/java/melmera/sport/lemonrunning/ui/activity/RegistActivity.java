/*
 * Registration screen: the user enters a phone number, a password and an SMS code, and
 * RegistPresenter does the requests, using this activity as its SettingsView for input and UI
 * callbacks. A single TextWatcher recomputes all button states from the three fields' current text
 * after each edit. A one-minute SmsCodeTimer, started in onSave, keeps the get-code button
 * disabled while it runs. Requests are tagged "RegistActivity" and cancelled in onDestroy along
 * with any running timer.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.presenter.RegistPresenter;
import melmera.sport.lemonrunning.ui.callback.SettingsView;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.util.AccountValidator;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.SmsCodeTimer;

/**
 * 注册页
 */
public class RegistActivity extends BaseActivity implements SettingsView, TextWatcher, View.OnFocusChangeListener {

    private ImageView backButton;
    private TextView titleView;

    private LinearLayout phoneTab;
    private RelativeLayout passwordTab;
    private RelativeLayout codeTab;

    private EditText passwordInput;
    private EditText phoneInput;
    private EditText codeInput;

    private ImageView clearPasswordButton;
    private ImageView clearPhoneButton;
    private ImageView clearCodeButton;
    private TextView getCodeButton;
    private Button registerButton;

    private TextView agreementView;

    /**
     * Created at field initialization, before onCreate binds the views, so the presenter must not
     * call back into view methods until initViews has run.
     */
    private RegistPresenter registPresenter = new RegistPresenter(this);
    /**
     * Stays null until the first code is sent; onTextChanged treats null as "no countdown
     * running".
     */
    private SmsCodeTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        initViews();
    }

    @Override
    protected void onDestroy() {
        RequestManager.getInstance().cancelRequests("RegistActivity");
        // Cancelling the timer stops it from updating getCodeButton after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.action_bar_back);
        titleView = (TextView) findViewById(R.id.action_bar_title);
        titleView.setText("注册");
        phoneInput = (EditText) findViewById(R.id.regist_phone_input);
        // Focuses the phone field first, so its tab gets the highlighted underline through
        // onFocusChange.
        focusViewDelayed(phoneInput);
        passwordInput = (EditText) findViewById(R.id.regist_password_input);
        codeInput = (EditText) findViewById(R.id.regist_code_input);

        clearPasswordButton = (ImageView) findViewById(R.id.regist_clear_password_icon);
        clearCodeButton = (ImageView) findViewById(R.id.regist_clear_code_icon);
        clearPhoneButton = (ImageView) findViewById(R.id.regist_clear_phone_icon);
        getCodeButton = (TextView) findViewById(R.id.regist_get_code_icon);
        // Both buttons start disabled and are only enabled by onTextChanged once their input rules
        // are met.
        getCodeButton.setEnabled(false);
        registerButton = (Button) findViewById(R.id.regist_btn);
        registerButton.setEnabled(false);
        agreementView = (TextView) findViewById(R.id.agreement);

        // All three fields share this watcher, so an edit in any field re-evaluates every button.
        phoneInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);

        phoneTab = (LinearLayout) findViewById(R.id.regist_phone_tab);
        passwordTab = (RelativeLayout) findViewById(R.id.regist_password_tab);
        codeTab = (RelativeLayout) findViewById(R.id.regist_code_tab);

        // The three inputs share one focus listener, which switches on the view id.
        phoneInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        codeInput.setOnFocusChangeListener(this);

        setClickListeners(backButton, clearPasswordButton, clearCodeButton, clearPhoneButton, getCodeButton,
                registerButton, agreementView);
    }

    @Override
    public String onEmpty() {
        String username = null;
        // If the phone field is empty or fails AccountValidator.isValidPhone, a toast is shown and
        // null is returned; otherwise the raw phone text is returned.
        if (TextUtils.isEmpty(phoneInput.getText()) || !AccountValidator.isValidPhone(phoneInput.getText().toString())) {
            ToastManager.getInstance().showToast(this, R.string.account_is_must_be_email_or_phone, true);
        } else {
            username = phoneInput.getText().toString();
        }

        return username;
    }

    @Override
    public void setSelectedIndex(int messageId) {
        ToastManager.getInstance().showToast(this, messageId, true);
    }

    @Override
    public String onSyncFinished() {
        // Returns the text of the code input through getEditTextString.
        return getEditTextString(codeInput);
    }

    @Override
    public String getPhone() {
        // Returns the text of passwordInput, not phoneInput.
        return getEditTextString(passwordInput);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.regist_clear_code_icon:
                codeInput.setText("");
                break;
            case R.id.regist_clear_phone_icon:
                phoneInput.setText("");
                break;
            case R.id.regist_get_code_icon:
                // Code sending is passed to the presenter with false; the countdown starts only
                // when onSave is called back.
                registPresenter.requestSecurityCode(false);
                break;
            case R.id.regist_clear_password_icon:
                clearPassword();
                break;
            case R.id.regist_btn:
                registPresenter.regist();
                break;
            case R.id.agreement:
                Bundle bundle = new Bundle();
                // Opens the service agreement in WebActivity, with sharing turned off and web type
                // 1.
                bundle.putString("key_url", "http://share.sportapp.example/agreement");
                bundle.putString("key_title", "服务协议");
                bundle.putBoolean("key_share_show", false);
                bundle.putInt("key_web_type", 1);
                ActivityNavigator.getInstance().navigate(RegistActivity.this,
                        WebActivity.class, bundle, false);
                break;
        }
    }

    public void clearPassword() {
        passwordInput.setText("");
        // Hides the clear icon right away; the setText above also fires onTextChanged, which hides
        // it too.
        clearPasswordButton.setVisibility(View.GONE);
    }

    @Override
    public void onSave() {
        //这里实现一分钟计时
        countDownTimer = new SmsCodeTimer(this, 1000 * 60, 1000, getCodeButton);
        countDownTimer.start();
    }

    @Override
    public void onReset() {
        // Dismisses the loading tip that onCancel shows.
        IconTipDialog.dismissCurrent();
    }

    @Override
    public void onNext() {
        ActivityNavigator.getInstance().navigate(RegistActivity.this, RegistNextActivity.class, null, true);
    }

    @Override
    public void onCancel() {
        IconTipDialog.showTip(this, R.string.loading, false);
    }

    @Override
    public boolean isEnabled() {
        // Returns isFinishing(), so it is true while the activity is closing.
        return isFinishing();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each clear icon is shown only while its field has text.
        if (!TextUtils.isEmpty(passwordInput.getText())) {
            clearPasswordButton.setVisibility(View.VISIBLE);
        } else {
            clearPasswordButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(phoneInput.getText())) {
            //如果在60秒内时间
            if (countDownTimer != null && !countDownTimer.isFinished()) {
                getCodeButton.setEnabled(false);
                getCodeButton.setBackgroundResource(R.drawable.drawable_setting_send);
            } else {
                getCodeButton.setEnabled(true);
                getCodeButton.setBackgroundResource(R.drawable.drawable_setting_get);
            }
        } else {
            getCodeButton.setEnabled(false);
            getCodeButton.setBackgroundResource(R.drawable.drawable_setting_send);
        }

        if (!TextUtils.isEmpty(codeInput.getText())) {
            if (!clearCodeButton.isShown()) {
                clearCodeButton.setVisibility(View.VISIBLE);
            }
        } else {
            clearCodeButton.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(phoneInput.getText())) {
            clearPhoneButton.setVisibility(View.GONE);
        } else {
            if (!clearPhoneButton.isShown()) {
                clearPhoneButton.setVisibility(View.VISIBLE);
            }
        }

        // Registering needs phone and password non-empty and a code of 6 to 20 characters. For
        // example, a 5-character code keeps the button dark and disabled even with the other two
        // fields filled.
        if (TextUtils.isEmpty(phoneInput.getText()) || TextUtils.isEmpty(passwordInput.getText()) ||
                TextUtils.isEmpty(codeInput.getText()) || codeInput.getText().length() < 6 ||
                codeInput.getText().length() > 20) {
            registerButton.setBackgroundResource(R.drawable.drawable_dark_btn);
            registerButton.setEnabled(false);
        } else {
            registerButton.setBackgroundResource(R.drawable.drawable_orange_btn);
            registerButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void updateTabBackground(int id) {
        // Only the tab whose input id matches gets the orange underline; the other two are reset
        // to grey.
        phoneTab.setBackgroundResource(id == R.id.regist_phone_input ? R.drawable.drawable_orange_underline :
                R.drawable.drawable_grey_underline);
        passwordTab.setBackgroundResource(id == R.id.regist_password_input ? R.drawable.drawable_orange_underline :
                R.drawable.drawable_grey_underline);
        codeTab.setBackgroundResource(id == R.id.regist_code_input ? R.drawable.drawable_orange_underline :
                R.drawable.drawable_grey_underline);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.regist_phone_input:
                // Only a gain of focus is handled; the field that gains focus resets all three
                // tabs, so loss of focus needs no action.
                if (hasFocus) {
                    updateTabBackground(R.id.regist_phone_input);
                }
                break;
            case R.id.regist_password_input:
                if (hasFocus) {
                    updateTabBackground(R.id.regist_password_input);
                }
                break;
            case R.id.regist_code_input:
                if (hasFocus) {
                    updateTabBackground(R.id.regist_code_input);
                }
                break;
        }
    }
}
