/*
 * Collects gender, height and weight after registration, saves them to UserPrefs, and sends them
 * to the server in a ChangeUserInfoRequest tagged "RegistCompleteInfoActivity". The gender Switch
 * sets gender (unchecked 0, checked 1) and swaps the male and female icons. Height and weight are
 * chosen in number pickers, which are built on the first tap of their tab and reused after that.
 * The submit button is enabled only while both the height and the weight text views have text.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.ChangeUserInfoRequest;
import melmera.sport.lemonrunning.model.BaseBeen;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.pickerview.OptionsPickerView;

/**
 * 注册第二步完善信息页
 */
public class RegistCompleteInfoActivity extends BaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    private ImageView backButton;
    private TextView skipLoginView;
    private Switch genderSwitch;
    private ImageView maleIcon, femaleIcon;
    private LinearLayout heightLayout, weightLayout;
    /**
     * Both views are watched by this activity; their text alone decides whether submit is enabled.
     */
    TextView heightView, weightView;//身高，体重
    private Button submitButton;
    private TextView maleLabel, femaleLabel;

    /**
     * The defaults are 170 and 60; the pickers' initial selections point at the same values.
     */
    String heightValue = "170";//身高
    String weightValue = "60";//体重
    /**
     * 0 when the gender switch is unchecked, 1 when it is checked.
     */
    private int gender = 0;//性别

    private OptionsPickerView heightPicker;//身高number picker
    private OptionsPickerView weightPicker;//体重number picker
    ArrayList<String> heightOptions;//身高值域
    ArrayList<String> weightOptions;//体重值域

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_complete_info);

        initInfoViews();
        alignGenderMargins();
    }

    @Override
    protected void onDestroy() {
        RequestManager.getInstance().cancelRequests("RegistCompleteInfoActivity");
        super.onDestroy();
    }

    private void initInfoViews() {
        backButton = (ImageView) findViewById(R.id.action_bar_back);
        skipLoginView = (TextView) findViewById(R.id.regist_complete_skip);
        genderSwitch = (Switch) findViewById(R.id.regist_complete_gender_switch);
        // The listener is attached before setChecked, so the initial state goes through the same
        // handler whenever the state changes.
        genderSwitch.setOnCheckedChangeListener(this);
        genderSwitch.setChecked(false);

        maleIcon = (ImageView) findViewById(R.id.regist_complete_male_icon);
        femaleIcon = (ImageView) findViewById(R.id.regist_complete_female_icon);

        heightLayout = (LinearLayout) findViewById(R.id.regist_complete_height_tab);
        weightLayout = (LinearLayout) findViewById(R.id.regist_complete_weight_tab);

        heightView = (TextView) findViewById(R.id.regist_complete_height_input);
        weightView = (TextView) findViewById(R.id.regist_complete_weight_input);
        submitButton = (Button) findViewById(R.id.regist_complete_btn);
        // Starts disabled until both height and weight views have text.
        submitButton.setEnabled(false);

        maleLabel = (TextView) findViewById(R.id.regist_complete_label_man);
        femaleLabel = (TextView) findViewById(R.id.regist_complete_label_woman);

        heightView.addTextChangedListener(this);
        weightView.addTextChangedListener(this);

        setClickListeners(backButton, skipLoginView, heightLayout, weightLayout, submitButton);
    }

    private void alignGenderMargins() {
        measureView(maleIcon);
        measureView(maleLabel);
        measureView(genderSwitch);

        // The right margin is half the switch width minus the icon width. For example, a 120 px
        // switch and a 40 px icon give 60 - 40 = 20 px. The views are measured first so the
        // measured widths are set before layout.
        int iconMargin = genderSwitch.getMeasuredWidth() / 2 - maleIcon.getMeasuredWidth();
        int labelMargin = genderSwitch.getMeasuredWidth() / 2 - maleLabel.getMeasuredWidth();

        // The new params copy the width and height of the current ones; only the right margin
        // changes.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maleIcon.getLayoutParams());
        layoutParams.setMargins(0, 0, iconMargin, 0);
        maleIcon.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(maleLabel.getLayoutParams());
        layoutParams1.setMargins(0, 0, labelMargin, 0);
        maleLabel.setLayoutParams(layoutParams1);
    }

    private void showHeightPicker() {
        heightPicker = new OptionsPickerView<String>(RegistCompleteInfoActivity.this);

        heightOptions = new ArrayList<>();
        // Holds 191 entries, "60" to "250", so index i means i + 60 cm.
        for (int i = 60; i <= 250; i++) {
            heightOptions.add(String.valueOf(i));
        }

        heightPicker.setPicker(heightOptions);
        heightPicker.setCyclic(false);
        // Index 110 is "170", which matches the default heightValue.
        heightPicker.setSelectOptions(110);
        heightPicker.setTitle("选择身高(cm)");

        heightPicker.setOnOptionsSelectListener(new RegistCompleteFirstPickerListener(this));

        if (!heightPicker.isShowing()) {
            heightPicker.show();
        }
    }

    private void showWeightPicker() {
        weightPicker = new OptionsPickerView<String>(RegistCompleteInfoActivity.this);

        weightOptions = new ArrayList<>();
        // Holds 181 entries, "20" to "200", so index i means i + 20 kg.
        for (int i = 20; i <= 200; i++) {
            weightOptions.add(String.valueOf(i));
        }

        weightPicker.setPicker(weightOptions);
        weightPicker.setCyclic(false);
        // Index 40 is "60", which matches the default weightValue.
        weightPicker.setSelectOptions(40);
        weightPicker.setTitle("选择体重(kg)");

        weightPicker.setOnOptionsSelectListener(new RegistCompleteSecondPickerListener(this));

        if (!weightPicker.isShowing()) {
            weightPicker.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.regist_complete_skip:
                //注册完登录页面
                Intent intent = new Intent(RegistCompleteInfoActivity.this, SplashActivity.class);
                // Starts SplashActivity with the login start type; this activity is not finished
                // here.
                intent.putExtra("intent_start_type", "intent_start_type_login");
                startActivity(intent);
                break;
            case R.id.regist_complete_height_tab:
                // The first tap builds the picker and its option list; later taps only show the
                // existing one again if it is hidden.
                if (heightPicker == null) {
                    showHeightPicker();
                } else {
                    if (!heightPicker.isShowing()) {
                        heightPicker.show();
                    }
                }
                break;
            case R.id.regist_complete_weight_tab:
                if (weightPicker == null) {
                    showWeightPicker();
                } else {
                    if (!weightPicker.isShowing()) {
                        weightPicker.show();
                    }
                }
                break;
            case R.id.regist_complete_btn:
                // Empty values fall back to 170 and 60 for UserPrefs. The values are stored
                // locally before the request is sent, whatever the server answers.
                UserPrefs.getInstance().setSexHeightWeight(gender,
                        TextUtils.isEmpty(heightValue) ? 170 : Integer.valueOf(heightValue),
                        TextUtils.isEmpty(weightValue) ? 60 : Integer.valueOf(weightValue));
                submitUserInfo();
                break;
        }
    }

    private void submitUserInfo() {
        IconTipDialog.showTip(this, R.string.loading, false);
        // Height and weight are parsed from the same strings again here, with no fallback for an
        // empty string; the last two arguments are empty strings.
        ChangeUserInfoRequest changeUserInfoRequest = new ChangeUserInfoRequest(gender,
                Integer.valueOf(heightValue), Integer.valueOf(weightValue), "", "");

        RequestManager.getInstance().executeRequest("RegistCompleteInfoActivity", changeUserInfoRequest, BaseBeen.class,
                new RegistCompleteSuccessListener(this), new RegistCompleteErrorListener(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Either view being empty disables submit with the dark background; both filled enables it
        // with the orange one.
        if (TextUtils.isEmpty(heightView.getText()) || TextUtils.isEmpty(weightView.getText())) {
            submitButton.setBackgroundResource(R.drawable.drawable_dark_btn_disabled);
            submitButton.setEnabled(false);
        } else {
            submitButton.setBackgroundResource(R.drawable.drawable_orange_btn_enabled);
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked selects female (gender 1) and unchecked selects male (gender 0); the icons are
        // swapped to match.
        if (isChecked) {
            gender = 1;
            maleIcon.setBackgroundResource(R.drawable.ic_male_unselected);
            femaleIcon.setBackgroundResource(R.drawable.ic_female_selected);
        } else {
            gender = 0;
            maleIcon.setBackgroundResource(R.drawable.ic_male_selected);
            femaleIcon.setBackgroundResource(R.drawable.ic_female_unselected);
        }
    }
}
