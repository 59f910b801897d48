/*
 * Second registration step: the user picks a nickname and optionally an avatar, then submits both
 * through RegistCompletePresenter, which answers through the PageView callbacks implemented here.
 * Avatar picking is a chain of steps. Tapping the avatar asks for storage permission, and the
 * permission result opens a bottom popup. The popup's album or camera item launches AvatarPicker,
 * and onActivityResult sends album and camera results on to a crop, whose result marks the avatar
 * as changed. The text watcher keeps the finish button enabled only while the name is non-empty
 * and valid.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.presenter.RegistCompletePresenter;
import melmera.sport.lemonrunning.ui.callback.PageView;
import melmera.sport.lemonrunning.ui.popup.AvatarPickerPopup;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.ui.view.CircleImg;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.util.AccountValidator;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.AvatarPicker;
import melmera.sport.lemonrunning.util.ChineseLengthFilter;
import melmera.sport.lemonrunning.util.ImageLoader;
import melmera.sport.lemonrunning.util.StorageUtil;

public class RegistNextActivity extends BaseActivity implements TextWatcher, PageView {
    private ImageView backButton;
    private CircleImg avatarView;
    private EditText nameInput;
    private Button nextButton;
    private ImageButton clearButton;
    private AvatarPickerPopup photoPopup = null;
    View maskView;

    /**
     * Handler and presenter are built as fields, before onCreate runs, and the presenter receives
     * this activity both as context and as its PageView.
     */
    private Handler handler = new RegistNextHandler(this);
    RegistCompletePresenter presenter = new RegistCompletePresenter(this, this, handler);
    /**
     * Set only once a crop result arrives; decides whether the finish click sends the header image
     * path or an empty string.
     */
    private boolean avatarChanged = false;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        avatarView = (CircleImg) findViewById(R.id.cirmgView_avatar);
        nameInput = (EditText) findViewById(R.id.editText_nickName);
        focusViewDelayed(nameInput);
        // The watcher is attached before the intent extras are applied below, so a prefilled name
        // already passes through onTextChanged and can enable the finish button.
        nameInput.addTextChangedListener(this);
        // Input is capped by ChineseLengthFilter with a limit of 20; the filter's own counting
        // decides what 20 covers.
        InputFilter[] filters = {new ChineseLengthFilter(this, 20)};

        nameInput.setFilters(filters);

        nextButton = (Button) findViewById(R.id.btn_finish);
        // Starts disabled; only onTextChanged turns it on.
        nextButton.setEnabled(false);
        clearButton = (ImageButton) findViewById(R.id.btn_editClear);
        //修改头像遮罩层
        maskView = findViewById(R.id.view_mask);
        photoPopup = new AvatarPickerPopup(this, this);
        photoPopup.setOnDismissListener(new RegistNextDismissListener(this));

        setClickListeners(backButton, avatarView, nextButton, clearButton);
        // When the screen opens with extras, the name and avatar url prefill the form; a missing
        // key falls back to an empty string, and the avatar is loaded with a placeholder drawable.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            nameInput.setText(bundle.getString("name", ""));
            ImageLoader.getInstance().loadImageWithPlaceholder(this,
                    bundle.getString("avatar", ""),
                    R.drawable.mybench_mr_head_bg,
                    avatarView);
        }
    }

    /**
     * 显示头像修改弹窗
     */
    private void showPhotoPopup() {
        // The isShowing guard stops a repeated permission result from showing the popup twice; the
        // mask becomes visible together with it.
        if (!photoPopup.isShowing()) {
            photoPopup.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * dismiss头像修改弹窗
     */
    private void dismissPhotoPopup() {
        // Hides the mask only when this call actually dismissed the popup.
        if (photoPopup.isShowing()) {
            photoPopup.dismiss();
            maskView.setVisibility(View.GONE);
        }
    }

    /*---------------------------接口实现---------------------------*/
    @Override
    public void onEmpty() {
        // Presenter callback that leaves for RegistCompleteInfoActivity with no extras.
        ActivityNavigator.getInstance().navigate(this, RegistCompleteInfoActivity.class, null, true);

    }

    @Override
    public void showPage(int failureType) {
        // failureType is passed straight to ToastManager as the message.
        ToastManager.getInstance().showToast(RegistNextActivity.this, failureType, true);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onSyncFinished() {
        // Presenter callback that shows a loading tip; showEmpty below dismisses it.
        IconTipDialog.showTip(RegistNextActivity.this, R.string.loading, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void showEmpty() {
        IconTipDialog.dismissCurrent();
    }

    @Override
    protected void onStoragePermissionResult() {
        super.onStoragePermissionResult();
        // Storage permission gates the avatar popup, so the popup opens only from this callback
        // and not from the avatar click itself.
        showPhotoPopup();
    }

    @Override
    protected void onCameraPermissionResult() {
        super.onCameraPermissionResult();
        // The camera is launched first, then the popup is closed.
        AvatarPicker.getInstance().openCamera(this);
        dismissPhotoPopup();
    }

    //用户操作后回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //从相册返回
            case 0:
                // A cancelled album pick can leave data null; the resulting NullPointerException
                // is caught and printed, and nothing is cropped.
                try {
                    Uri uri = data.getData();
                    AvatarPicker.getInstance().cropImage(this, uri);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            //从相机返回
            case 1:
                // The photo is read back from the header image path rather than from data, and
                // that file is sent to crop.
                if (resultCode == RESULT_OK) {
                    File file = new File(StorageUtil.getHeaderImagePath());
                    AvatarPicker.getInstance().cropImage(this, Uri.fromFile(file));
                }
                break;
            //裁剪后返回
            case 2:
                // Only a non-null crop result counts as a new avatar; it is handed to
                // handleCropResult together with avatarView.
                if (data != null) {
                    avatarChanged = true;
                    AvatarPicker.getInstance().handleCropResult(this, avatarView, data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                // The name is checked again on submit, although onTextChanged already keeps the
                // button disabled for invalid names.
                if (AccountValidator.isInvalidName(nameInput.getText().toString()))
                    ToastManager.getInstance().showToast(RegistNextActivity.this, R.string.illegal_user_nickname, false);
                else {
                    // Example: after a crop, the upload receives the header image path with the
                    // nickname; without a crop it receives "".
                    presenter.uploadAvatar(nameInput.getText().toString(),
                            avatarChanged ? StorageUtil.getHeaderImagePath() : "");
                }
                break;
            case R.id.cirmgView_avatar:
                // Does not open the popup directly; see onStoragePermissionResult.
                requestStoragePermission();
                break;
            case R.id.avatarPickerFirstItem:
                //开相册认
                AvatarPicker.getInstance().openAlbum(this);
                dismissPhotoPopup();
                break;
            case R.id.cancelButton:
                dismissPhotoPopup();
                break;
            case R.id.btn_editClear:
                nameInput.setText("");
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.avatarPickerSecondItem:
                // The camera opens only from onCameraPermissionResult.
                requestCameraPermission();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_next);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed and dropped, then pending requests under this activity's tag are
        // cancelled.
        if (photoPopup != null) {
            if (photoPopup.isShowing()) {
                photoPopup.dismiss();
            }
            photoPopup = null;
        }
        RequestManager.getInstance().cancelRequests("RegistNextActivity");
        super.onDestroy();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Three outcomes. Empty text disables the button and hides the clear button. Invalid text
        // disables the button and shows a hint toast on every change. Valid text enables the
        // button with the go-on background.
        if (!TextUtils.isEmpty(nameInput.getText())) {//如果有输入内容
            if (AccountValidator.isInvalidName(nameInput.getText().toString())) {
                nextButton.setBackgroundResource(R.drawable.btn_over_normal);
                nextButton.setEnabled(false);
                ToastManager.getInstance().showToast(this, R.string.nickname_illegal_hint, true);
            } else {
                nextButton.setBackgroundResource(R.drawable.btn_selector_goon);
                nextButton.setEnabled(true);
            }
            if (!clearButton.isShown())
                clearButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setBackgroundResource(R.drawable.btn_over_normal);
            nextButton.setEnabled(false);
            clearButton.setVisibility(View.GONE);
        }
    }
}
