/*
 * Lets a user reset a forgotten password by entering a phone number, requesting an SMS code,
 * typing a new password and submitting. The activity is passed to a RegistPresenter as its
 * SettingsView. Through that interface it returns the entered phone, code and password, shows
 * toasts, starts the code countdown, shows or dismisses a loading tip, and opens the splash screen
 * for login. One TextWatcher and one focus listener serve all three inputs, so every edit
 * recomputes the clear icons, the code button and the submit button from the contents of all
 * fields.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.content.Intent;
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
import melmera.sport.lemonrunning.presenter.RegistPresenter;
import melmera.sport.lemonrunning.ui.callback.SettingsView;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.util.AccountValidator;
import melmera.sport.lemonrunning.util.SettingsStore;
import melmera.sport.lemonrunning.util.SmsCodeTimer;

public class ForgetPasswordActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener, SettingsView {


    private ImageView backButton;
    private TextView titleText;
    private LinearLayout accountRow;
    private EditText accountInput;
    private RelativeLayout passwordRow;
    private EditText passwordInput;
    private RelativeLayout confirmRow;
    private EditText confirmInput;
    private ImageView clearPasswordIcon;
    private ImageView clearConfirmIcon;
    private TextView getCodeButton;
    private Button submitButton;
    private TextView tipText;
    private ImageView clearAccountIcon;
    /**
     * Built during field initialisation with this activity, so the presenter exists before
     * onCreate runs; the code and submit clicks call into it.
     */
    private RegistPresenter presenter = new RegistPresenter(this);
    /**
     * Null until the first onSave. onTextChanged treats null or finished as no countdown running,
     * and onDestroy cancels it only if set.
     */
    private SmsCodeTimer countDown;

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Exactly one of the three rows gets the selected background, matched by the input's view id,
     * and an unknown id leaves all three unselected. The code field's row is held in passwordRow
     * and the new password field's row in confirmRow.
     */
    private void highlightRow(int id){
        accountRow.setBackgroundResource(id == R.id.account_input_field ? R.drawable.edittext_selected_bg : R.drawable.edittext_unselected_bg);
        passwordRow.setBackgroundResource(id == R.id.code_input_field ? R.drawable.edittext_selected_bg : R.drawable.edittext_unselected_bg);
        confirmRow.setBackgroundResource(id == R.id.password_input_field ? R.drawable.edittext_selected_bg : R.drawable.edittext_unselected_bg);
    }

    /**
     * passwordInput is bound to the code field and confirmInput to the new password field; the
     * getters below depend on that pairing. Both buttons start disabled until onTextChanged sees
     * enough input.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.common_back);
        titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText(R.string.account_forget);
        accountInput = (EditText) findViewById(R.id.account_input_field);
        focusViewDelayed(accountInput);
        passwordInput = (EditText) findViewById(R.id.code_input_field);
        confirmInput = (EditText) findViewById(R.id.password_input_field);
        clearPasswordIcon = (ImageView) findViewById(R.id.clear_icon_two);
        clearConfirmIcon = (ImageView) findViewById(R.id.clear_icon_three);
        clearAccountIcon = (ImageView) findViewById(R.id.clear_icon_one);
        getCodeButton = (TextView) findViewById(R.id.fragment_regist_code);
        // Enabled later only when the account field has text and no countdown is running.
        getCodeButton.setEnabled(false);
        submitButton = (Button) findViewById(R.id.common_regist);
        submitButton.setEnabled(false);
        tipText = (TextView) findViewById(R.id.regist_two_tip);
        accountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        confirmInput.addTextChangedListener(this);
        accountRow = (LinearLayout) findViewById(R.id.account_row);
        passwordRow = (RelativeLayout) findViewById(R.id.code_row);
        confirmRow = (RelativeLayout) findViewById(R.id.password_row);
        accountInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        confirmInput.setOnFocusChangeListener(this);

        // Clicks on these views are routed to onClick below.
        setClickListeners(backButton, clearPasswordIcon, clearConfirmIcon,clearAccountIcon,
                getCodeButton, submitButton, tipText);
    }

    @Override
    public String onEmpty() {
        // Returns the phone only when it is non-empty and passes AccountValidator.isValidPhone.
        // Otherwise it shows the phone-error toast and returns null, so a caller must check for
        // null before using the result.
        if (TextUtils.isEmpty(accountInput.getText())||!AccountValidator.isValidPhone(accountInput.getText().toString())) {
            ToastManager.getInstance().showToast(this, R.string.personal_phone_error, true);
            return null;
        }
        return accountInput.getText().toString();
    }

    @Override
    public void setSelectedIndex(int so) {
        // The int argument is used as a string resource id for the toast text.
        ToastManager.getInstance().showToast(this, so, true);
    }

    @Override
    public String onSyncFinished() {
        // Reads passwordInput, which is bound to code_input_field, so this yields the entered SMS
        // code.
        return getEditTextString(passwordInput);
    }

    @Override
    public String getPhone() {
        // Returns the text of confirmInput, the field bound to password_input_field.
        return getEditTextString(confirmInput);
    }


    /**
     * The setText call also fires onTextChanged, which disables submit because the code field is
     * now empty.
     */
    public void clearPasswordInput(){
        passwordInput.setText("");
        clearPasswordIcon.setVisibility(View.GONE);
    }

    @Override
    public void onSave() {
        // Counts down 60000 ms in 1000 ms ticks, which is 60 ticks on getCodeButton. While this
        // timer is unfinished, onTextChanged keeps the code button grey and disabled.
        countDown = new SmsCodeTimer(ForgetPasswordActivity.this, 60000, 1000, getCodeButton);
        countDown.start();

    }

    @Override
    public void onNext() {
        // Writes false under sp_main_help in SettingsStore, then starts SplashActivity with the
        // login start type; this activity is not finished here.
        SettingsStore.getInstance().putBoolean("sp_main_help", false);
        Intent intent = new Intent(ForgetPasswordActivity.this, SplashActivity.class);
        intent.putExtra("intent_start_type", "intent_start_type_login");
        startActivity(intent);
    }

    @Override
    public void onCancel() {
        // Paired with onReset, which dismisses the current tip.
        IconTipDialog.showTip(this, R.string.common_loading_tip, false);
    }

    @Override
    public boolean isEnabled() {
        // True once the activity is finishing.
        return isFinishing();
    }

    @Override
    public void onReset() {
        IconTipDialog.dismissCurrent();
    }


    @Override
    public void onClick(View v) {
        // Clear icons three and one only reset text; the resulting onTextChanged hides their icons
        // and re-evaluates both buttons.
        switch (v.getId()) {

            case R.id.common_back:
                finish();
                break;
            case R.id.clear_icon_two:
                clearPasswordInput();
                break;
            case R.id.clear_icon_three:
                confirmInput.setText("");
                break;
            case R.id.clear_icon_one:
                accountInput.setText("");
                break;

            case R.id.fragment_regist_code:
                presenter.requestSecurityCode(true);
                break;
            case R.id.common_regist:
                // The phone is checked again here because submit is enabled on non-empty fields
                // alone. For example, with all fields filled and a phone that fails isValidPhone,
                // the account field is cleared, which through onTextChanged also disables submit
                // and the code button.
                if(AccountValidator.isValidPhone(accountInput.getText().toString())){
                    presenter.resetPassword();
                }else{
                    accountInput.setText("");
                    ToastManager.getInstance().showToast(this, R.string.settings_phone_valid_error, false);
                }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // initViews must follow setContentView, since it looks up views in that layout.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the running countdown so it makes no further ticks against this activity's button
        // after destruction.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only focus gain changes the highlight; a field losing focus leaves the backgrounds to
        // whichever field gains it.
        switch (v.getId()) {
            case R.id.account_input_field:
                if(hasFocus){
                   highlightRow(R.id.account_input_field);
                }
                break;
            case R.id.code_input_field:
                if(hasFocus){
                    highlightRow(R.id.code_input_field);
                }
                break;
            case R.id.password_input_field:
                if(hasFocus){
                    highlightRow(R.id.password_input_field);
                }
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same handler serves all three fields, so it recomputes every control from the
        // current texts rather than from s.
        if(!TextUtils.isEmpty(passwordInput.getText())){
            clearPasswordIcon.setVisibility(View.VISIBLE);
        }else{
            clearPasswordIcon.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(accountInput.getText())){

            // A running countdown keeps the button disabled even with a phone entered, so another
            // code cannot be requested until it finishes.
            if(countDown == null || countDown.isFinished()){
                getCodeButton.setEnabled(true);
                getCodeButton.setBackgroundResource(R.drawable.shape_long_round);
            }else{
                getCodeButton.setEnabled(false);
                getCodeButton.setBackgroundResource(R.drawable.shape_grey_long_round);
            }
        }else{
            getCodeButton.setEnabled(false);
            getCodeButton.setBackgroundResource(R.drawable.shape_grey_long_round);
        }
        if(!TextUtils.isEmpty(confirmInput.getText())){
            // isShown also reflects ancestor visibility; the set is skipped when the icon is
            // already on screen.
            if(!clearConfirmIcon.isShown()){
                clearConfirmIcon.setVisibility(View.VISIBLE);
            }

        }else{
            clearConfirmIcon.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(accountInput.getText())){
            clearAccountIcon.setVisibility(View.GONE);
        }else{
            if(!clearAccountIcon.isShown()){
                clearAccountIcon.setVisibility(View.VISIBLE);
            }
        }

        // submit is enabled only when all fields are filled and the new password has 6 to 20 characters
        if(!TextUtils.isEmpty(accountInput.getText())&&!TextUtils.isEmpty(passwordInput.getText())&&!TextUtils.isEmpty(confirmInput.getText())){
            // For example, a 5-character password keeps submit grey and disabled, 6 or 20
            // characters enable it, and 21 disables it again.
            if(confirmInput.getText().length() >= 6&&confirmInput.getText().length()<=20){
                submitButton.setBackgroundResource(R.drawable.shape_orange_round);
                submitButton.setEnabled(true);
            }else{
                submitButton.setBackgroundResource(R.drawable.shape_grey_round);
                submitButton.setEnabled(false);
            }
        }else{
            submitButton.setBackgroundResource(R.drawable.shape_grey_round);
            submitButton.setEnabled(false);
        }
    }
}
