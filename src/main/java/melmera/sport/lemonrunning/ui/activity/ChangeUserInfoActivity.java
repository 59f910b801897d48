/*
 * Lets the signed-in user edit nickname, avatar, sex, height and weight, and sends them through
 * AvatarUploader. On create the form is filled from UserPrefs, then presenter.loadUserInfo runs,
 * and a profile delivered to showUserInfo refills the form through the same bindUserInfo. Tapping
 * the avatar goes through a storage permission, the picker popup, then the album or (after a
 * camera permission) the camera, then a crop; only a crop result marks the avatar for upload.
 * Height and weight come from two lazily built pickers, and gender follows the switch. Save checks
 * the nickname before handing all values to the presenter, whose callbacks show and hide a loading
 * tip and finish the screen.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.model.UserInfoBeen;
import melmera.sport.lemonrunning.presenter.AvatarUploader;
import melmera.sport.lemonrunning.ui.callback.UserInfoView;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.ui.popup.AvatarPickerPopup;
import melmera.sport.lemonrunning.ui.view.CircleImg;
import melmera.sport.lemonrunning.util.AccountValidator;
import melmera.sport.lemonrunning.util.AvatarPicker;
import melmera.sport.lemonrunning.util.ChineseLengthFilter;
import melmera.sport.lemonrunning.util.ImageLoader;
import melmera.sport.lemonrunning.util.StorageUtil;
import melmera.sport.pickerview.OptionsPickerView;

/**
 * 修改个人资料页: avatar, nickname, sex, height and weight, saved through AvatarUploader.
 */
public class ChangeUserInfoActivity extends BaseActivity implements UserInfoView, TextWatcher, CompoundButton.OnCheckedChangeListener {

    private ImageView backButton;
    private TextView saveButton;
    private CircleImg avatarView;
    private EditText nameInput;
    private ImageButton clearButton;
    private Switch genderSwitch;
    private ImageView maleIcon, femaleIcon;
    private LinearLayout heightLayout, weightLayout;
    TextView heightText, weightText;//身高，体重
    private AvatarPickerPopup photoPopup = null;
    //修改头像遮罩层
    View popupMask;

    /**
     * In cm and kg, as RegistCompleteInfoActivity keeps them; replaced by the stored and the
     * loaded profile.
     */
    String heightValue = "170";//身高
    String weightValue = "60";//体重
    /**
     * 0 while genderSwitch is off, 1 while it is on.
     */
    private int gender = 0;//性别

    /**
     * Each picker is built on the first tap of its row and then reused, together with its value
     * list.
     */
    private OptionsPickerView heightPicker;//身高number picker
    private OptionsPickerView weightPicker;//体重number picker
    ArrayList<String> heightList;//身高值域
    ArrayList<String> weightList;//体重值域

    /**
     * Declared before presenter, so the presenter gets a handler that already exists.
     */
    private Handler handler = new ChangeUserInfoHandler(this);
    AvatarUploader presenter = new AvatarUploader(this, this, handler);
    /**
     * True only after a crop result arrives; then the header image is uploaded on save.
     */
    private boolean avatarChanged = false;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        saveButton = (TextView) findViewById(R.id.btn_save);
        avatarView = (CircleImg) findViewById(R.id.cirmgView_avatar);
        nameInput = (EditText) findViewById(R.id.editText_nickName);
        InputFilter[] filters = {new ChineseLengthFilter(this, 20)};
        nameInput.setFilters(filters);
        clearButton = (ImageButton) findViewById(R.id.btn_editClear);

        genderSwitch = (Switch) findViewById(R.id.change_info_gender_switch);
        maleIcon = (ImageView) findViewById(R.id.change_info_male_icon);
        femaleIcon = (ImageView) findViewById(R.id.change_info_female_icon);

        heightLayout = (LinearLayout) findViewById(R.id.change_info_height_tab);
        weightLayout = (LinearLayout) findViewById(R.id.change_info_weight_tab);
        heightText = (TextView) findViewById(R.id.change_info_height_text);
        weightText = (TextView) findViewById(R.id.change_info_weight_text);

        popupMask = findViewById(R.id.view_mask);
        photoPopup = new AvatarPickerPopup(this, this);
        photoPopup.setOnDismissListener(new ChangeUserInfoDismissListener(this));

        // The stored profile fills the form until the server's profile arrives.
        nameInput.addTextChangedListener(this);
        // Both listeners are attached before bindUserInfo, so its setText runs onTextChanged and
        // sets the save and clear buttons for the stored name.
        genderSwitch.setOnCheckedChangeListener(this);
        UserInfo stored = new UserInfo();
        stored.setName(UserPrefs.getInstance().getNickName());
        stored.setAvatar(UserPrefs.getInstance().getAvatar());
        stored.setSex(UserPrefs.getInstance().getSex());
        stored.setHeight(UserPrefs.getInstance().getBodyHeight());
        stored.setWeight(UserPrefs.getInstance().getBodyWeight());
        bindUserInfo(stored);

        setClickListeners(backButton, saveButton, avatarView, clearButton, heightLayout, weightLayout);
    }

    private void bindUserInfo(UserInfo info) {
        nameInput.setText(info.getName());
        // Puts the cursor after the last character of the loaded name.
        nameInput.setSelection(nameInput.getText().length());
        ImageLoader.getInstance().loadImageWithPlaceholder(this, info.getAvatar(),
                R.drawable.mybench_mr_head_bg, avatarView);
        // Only sex 1 turns the switch on; 0 or any other value shows the male state.
        genderSwitch.setChecked(info.getSex() == 1);
        // setChecked fires the listener only when the checked state changes. This direct call
        // keeps gender and the icons in step when the switch already has that state, for example
        // sex 0 on a switch that starts off.
        onCheckedChanged(genderSwitch, genderSwitch.isChecked());
        // A height or weight of 0 or less keeps the previous value, so with nothing stored the
        // form shows the defaults 170 and 60.
        if (info.getHeight() > 0) {
            heightValue = String.valueOf(info.getHeight());
        }
        if (info.getWeight() > 0) {
            weightValue = String.valueOf(info.getWeight());
        }
        heightText.setText(heightValue);
        weightText.setText(weightValue);
    }

    /**
     * 显示头像修改弹窗
     */
    private void showPhotoPopup() {
        if (!photoPopup.isShowing()) {
            // The popup sits at the bottom of the root view with the mask shown behind it;
            // dismissPhotoPopup hides both together.
            photoPopup.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * dismiss头像修改弹窗
     */
    private void dismissPhotoPopup() {
        if (photoPopup.isShowing()) {
            photoPopup.dismiss();
            popupMask.setVisibility(View.GONE);
        }
    }

    private void showHeightPicker() {
        heightPicker = new OptionsPickerView<String>(ChangeUserInfoActivity.this);

        heightList = new ArrayList<>();
        // 60 to 250 cm inclusive.
        for (int i = 60; i <= 250; i++) {
            heightList.add(String.valueOf(i));
        }

        heightPicker.setPicker(heightList);
        heightPicker.setCyclic(false);
        // indexOf gives the list position of the current value; for example "170" gives 110
        // because the list starts at 60. A value not in the list gives -1, which max turns into 0,
        // the first entry "60".
        heightPicker.setSelectOptions(Math.max(0, heightList.indexOf(heightValue)));
        heightPicker.setTitle("选择身高(cm)");

        heightPicker.setOnOptionsSelectListener(new ChangeUserInfoProvinceListener(this));

        if (!heightPicker.isShowing()) {
            heightPicker.show();
        }
    }

    private void showWeightPicker() {
        weightPicker = new OptionsPickerView<String>(ChangeUserInfoActivity.this);

        weightList = new ArrayList<>();
        // 20 to 200 kg inclusive.
        for (int i = 20; i <= 200; i++) {
            weightList.add(String.valueOf(i));
        }

        weightPicker.setPicker(weightList);
        weightPicker.setCyclic(false);
        // Same lookup for weight: "60" gives 40 because the list starts at 20, and a value not in
        // the list falls back to "20".
        weightPicker.setSelectOptions(Math.max(0, weightList.indexOf(weightValue)));
        weightPicker.setTitle("选择体重(kg)");

        weightPicker.setOnOptionsSelectListener(new ChangeUserInfoCityListener(this));

        if (!weightPicker.isShowing()) {
            weightPicker.show();
        }
    }

    private void saveUserInfo() {
        String name = nameInput.getText().toString();
        // An invalid nickname stops here with a toast, so no request is made.
        if (AccountValidator.isInvalidName(name)) {
            ToastManager.getInstance().showToast(this, R.string.illegal_user_nickname, false);
            return;
        }
        // The header image path is sent only after a crop; otherwise an empty string goes in its
        // place. Height and weight are sent as integers parsed from the current strings.
        presenter.saveUserInfo(gender, Integer.valueOf(heightValue), Integer.valueOf(weightValue),
                avatarChanged ? StorageUtil.getHeaderImagePath() : "", name);
    }

    /*---------------------------接口实现---------------------------*/
    @Override
    public void onEmpty() {
        // Saved: the main screen reloads the profile when it resumes.
        finish();
    }

    @Override
    public void onSyncFinished() {
        // Shows the loading tip; showEmpty below closes it through IconTipDialog.dismissCurrent.
        IconTipDialog.showTip(ChangeUserInfoActivity.this, R.string.loading, false);
    }

    @Override
    public void showEmpty() {
        IconTipDialog.dismissCurrent();
    }

    @Override
    public void showErrorCode(int errorCode) {
        ToastManager.getInstance().showToast(ChangeUserInfoActivity.this, errorCode, true);
    }

    @Override
    public void showUserInfo(UserInfoBeen userInfo) {
        // A reply without data leaves the form as it was bound from UserPrefs.
        if (userInfo.data != null) {
            bindUserInfo(userInfo.data);
        }
    }

    @Override
    protected void onStoragePermissionResult() {
        super.onStoragePermissionResult();
        // Runs after the storage permission requested by tapping the avatar. showPhotoPopup is
        // called only from here, so the popup never opens without this step.
        showPhotoPopup();
    }

    @Override
    protected void onCameraPermissionResult() {
        super.onCameraPermissionResult();
        // The camera opens after its own permission step, which starts from the popup's second
        // item. The popup is closed once the camera opens.
        AvatarPicker.getInstance().openCamera(this);
        dismissPhotoPopup();
    }

    //用户操作后回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //从相册返回
            case 0:
                // A cancelled album pick delivers null data: nothing is cropped.
                if (data != null && data.getData() != null) {
                    AvatarPicker.getInstance().cropImage(this, data.getData());
                }
                break;
            //从相机返回
            case 1:
                // The camera branch checks resultCode, while the album and crop branches check
                // only that data is present. It crops the file at the header image path, the same
                // path saveUserInfo sends after a crop.
                if (resultCode == RESULT_OK) {
                    File file = new File(StorageUtil.getHeaderImagePath());
                    AvatarPicker.getInstance().cropImage(this, Uri.fromFile(file));
                }
                break;
            //裁剪后返回
            case 2:
                if (data != null) {
                    // Set whenever crop data arrives, so a save afterwards includes the header
                    // image path.
                    avatarChanged = true;
                    AvatarPicker.getInstance().handleCropResult(this, avatarView, data);
                }
                break;
        }
        // Every request code, handled or not, is passed on to BaseActivity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                saveUserInfo();
                break;
            case R.id.cirmgView_avatar:
                // The popup is not shown directly; it opens in onStoragePermissionResult.
                requestStoragePermission();
                break;
            case R.id.avatarPickerFirstItem:
                //开相册
                AvatarPicker.getInstance().openAlbum(this);
                dismissPhotoPopup();
                break;
            case R.id.avatarPickerSecondItem:
                requestCameraPermission();
                break;
            case R.id.cancelButton:
                dismissPhotoPopup();
                break;
            case R.id.btn_editClear:
                nameInput.setText("");
                break;
            case R.id.change_info_height_tab:
                // Later taps reuse the built picker without calling setSelectOptions again, so a
                // profile loaded after the first tap does not move the picker's selection.
                if (heightPicker == null) {
                    showHeightPicker();
                } else if (!heightPicker.isShowing()) {
                    heightPicker.show();
                }
                break;
            case R.id.change_info_weight_tab:
                if (weightPicker == null) {
                    showWeightPicker();
                } else if (!weightPicker.isShowing()) {
                    weightPicker.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_info);
        initViews();
        presenter.loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        // A popup still showing is dismissed before the activity goes, and the reference is
        // cleared.
        if (photoPopup != null) {
            if (photoPopup.isShowing()) {
                photoPopup.dismiss();
            }
            photoPopup = null;
        }
        // Closes any loading tip that is still open.
        IconTipDialog.dismissCurrent();
        RequestManager.getInstance().cancelRequests("ChangeUserInfoActivity");
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including the setText calls in bindUserInfo and in the clear button
        // handler. With text, Save is enabled only for a valid name, and each invalid keystroke
        // shows a toast. With no text, Save is disabled and the clear button is hidden.
        if (!TextUtils.isEmpty(nameInput.getText())) {//如果有输入内容
            if (AccountValidator.isInvalidName(nameInput.getText().toString())) {
                saveButton.setEnabled(false);
                ToastManager.getInstance().showToast(this, R.string.nickname_illegal_hint, true);
            } else {
                saveButton.setEnabled(true);
            }
            if (!clearButton.isShown())
                clearButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setEnabled(false);
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 0 is male and 1 female, as the rest of the app reads sex.
        if (isChecked) {
            // This value is what saveUserInfo sends; the icons swap to mark the selected sex.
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
