/*
 * Signs a user in with an account and a password. The login button is enabled only while both
 * fields hold text. Clicking it shows a loading tip and queues a LoginRequest tagged
 * LoginActivity, with listeners for the RegistBeen response and for errors. One TextWatcher and
 * one focus listener serve both fields: they toggle the clear icons and highlight a row. The
 * forgot-password link opens ForgetPasswordActivity, and onDestroy cancels any request still
 * queued under the same tag.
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
import android.widget.TextView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.LoginRequest;
import melmera.sport.lemonrunning.model.RegistBeen;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.util.ActivityNavigator;

public class LoginActivity extends BaseActivity implements  TextWatcher, View.OnFocusChangeListener {

    private ImageView backButton;
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView clearAccountIcon;
    private ImageView clearPasswordIcon;
    private Button loginButton;
    private TextView forgetPasswordLink;
    private ImageView thirdIconOne;
    private ImageView thirdIconTwo;
    private ImageView helpIcon;
    private LinearLayout accountRow;
    private LinearLayout passwordRow;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.common_back);
        accountInput = (EditText) findViewById(R.id.account_input_field);
        passwordInput = (EditText) findViewById(R.id.password_input_field);
        accountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        focusViewDelayed(accountInput);
        clearAccountIcon = (ImageView) findViewById(R.id.clear_icon_one);
        // The password's clear icon has id clear_icon_three, which matches its case in onClick.
        clearPasswordIcon = (ImageView) findViewById(R.id.clear_icon_three);
        loginButton = (Button) findViewById(R.id.common_login);
        loginButton.setEnabled(false);
        forgetPasswordLink = (TextView) findViewById(R.id.app_account_password_forget);
        thirdIconOne = (ImageView) findViewById(R.id.alternative_login_one);
        thirdIconTwo = (ImageView) findViewById(R.id.alternative_login_two);
        helpIcon = (ImageView) findViewById(R.id.app_bar_right_button);
        accountRow = (LinearLayout) findViewById(R.id.login_account_row);
        passwordRow = (LinearLayout) findViewById(R.id.login_password_row);
        accountInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        // All eight views route their clicks to onClick below.
        setClickListeners(backButton,loginButton,forgetPasswordLink,
                thirdIconOne, thirdIconTwo, helpIcon, clearAccountIcon,
                clearPasswordIcon);
    }

    /**
     * Gives exactly one row the selected background; any other id leaves both rows unselected.
     */
    private void highlightRow(int resId) {
        accountRow.setBackgroundResource(resId == R.id.account_input_field ? R.drawable.edittext_selected_bg : R.drawable.edittext_unselected_bg);
        passwordRow.setBackgroundResource(resId == R.id.password_input_field ? R.drawable.edittext_selected_bg : R.drawable.edittext_unselected_bg);
    }

    private void login() {
        // Nothing in this method dismisses the tip after the request is queued.
        IconTipDialog.showTip(this, R.string.common_loading_tip, false);
        // Both texts are sent as typed, with no trimming or format check; the button state only
        // guarantees that neither is empty.
        LoginRequest request = new LoginRequest(accountInput.getText().toString(), passwordInput.getText().toString());
        // Uses the same tag that onDestroy passes to cancelRequests.
        RequestManager.getInstance().executeRequest("LoginActivity",
                request, RegistBeen.class,
                new LoginResponseListener(this), new LoginErrorListener(this));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.common_back:
                finish();
                break;
            case R.id.clear_icon_one:
                accountInput.setText("");
                break;
            case R.id.clear_icon_three:
                passwordInput.setText("");
                break;
            case R.id.common_login:
                login();
                break;
            case R.id.app_account_password_forget:
                ActivityNavigator.getInstance().navigate(this,
                        ForgetPasswordActivity.class, null, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    @Override
    protected void onDestroy() {

        RequestManager.getInstance().cancelRequests("LoginActivity");
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is not checked, so a field's row is highlighted on any focus change, whether
        // focus is gained or lost.
        switch (v.getId()) {
            case R.id.account_input_field:
                highlightRow(R.id.account_input_field);
                break;
            case R.id.password_input_field:
                highlightRow(R.id.password_input_field);
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields must be non-empty. For example, an account with an empty password leaves the
        // button grey and disabled.
        if (!TextUtils.isEmpty(accountInput.getText()) && !TextUtils.isEmpty(passwordInput.getText())) {
            loginButton.setBackgroundResource(R.drawable.shape_gradient_long_round);
            loginButton.setEnabled(true);
        } else {
            loginButton.setBackgroundResource(R.drawable.shape_gradient_grey_round);
            loginButton.setEnabled(false);
        }
        if (TextUtils.isEmpty(accountInput.getText())) {
            clearAccountIcon.setVisibility(View.GONE);
        } else {
            // isShown also reflects ancestor visibility; the set is skipped when the icon is
            // already on screen.
            if (!clearAccountIcon.isShown()) {
                clearAccountIcon.setVisibility(View.VISIBLE);
            }
        }
        if (TextUtils.isEmpty(passwordInput.getText())) {
            clearPasswordIcon.setVisibility(View.GONE);
        } else {
            if (!clearPasswordIcon.isShown()) {
                clearPasswordIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
