/*
 * Saves a user's profile. It stores the fields locally through UserPrefs, may upload an avatar
 * through OssUploader, and sends a ChangeUserInfoRequest whose replies go to ChangeInfoListener
 * and ChangeInfoErrorListener. loadUserInfo fetches the profile for UserInfoListener and
 * UserInfoErrorListener. The class is its own OSS completion callback, and onSuccess and onFailure
 * post imageUrl to the caller's Handler as a message with what 0. saveUserInfo must run before
 * updateProfile, because updateProfile reads the height, weight, age and nickname fields that
 * saveUserInfo sets.
 */
package melmera.sport.lemonrunning.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.ChangeUserInfoRequest;
import melmera.sport.lemonrunning.api.requestbody.UserInfoRequest;
import melmera.sport.lemonrunning.model.BaseBeen;
import melmera.sport.lemonrunning.model.UserInfoBeen;
import melmera.sport.lemonrunning.oss.OssUploader;
import melmera.sport.lemonrunning.ui.callback.UserInfoView;
import melmera.sport.lemonrunning.util.Logger;

/**
 * 修改用户信息
 *
 */
public class AvatarUploader implements OSSCompletedCallback {

    /**
     * Stays empty until an upload returns status 200, then holds the built URL. notifyResult posts
     * whatever it holds, so a failed upload posts either the empty string or the URL from an
     * earlier success on this instance.
     */
    private String imageUrl = "";

    private OssUploader userModel;

    private Handler handler;

    UserInfoView view;

    /**
     * Set in saveUserInfo from the user id and read again in onSuccess to build imageUrl.
     */
    private String remoteKey;

    private int height;
    private int weight;
    private int age;
    private String imagePath;
    private String nickname;

    public AvatarUploader(Context context, UserInfoView view, Handler handler) {
        this.view = view;
        this.userModel = LemonApplication.getInstance().getRunHelper();
        this.handler = handler;
    }

    /**
     * If uploadObject throws, the profile is still sent, with an empty image URL, instead of
     * waiting for a callback.
     */
    private void uploadFile(String remoteKey, String imagePath) {
        try {
            userModel.uploadObject(remoteKey, imagePath, this);
        } catch (Exception e) {
            updateProfile("");
            e.printStackTrace();
        }
    }

    private void notifyResult() {
        Message message = handler.obtainMessage();
        message.obj = imageUrl;
        message.what = 0;
        handler.sendMessage(message);
    }

    public void loadUserInfo() {
        view.onSyncFinished();
        UserInfoRequest request = new UserInfoRequest("" + UserPrefs.getInstance().getUserId());
        RequestManager.getInstance().executeRequest("ChangeUserInfoActivity", request,
                UserInfoBeen.class, new UserInfoListener(this), new UserInfoErrorListener(this));
    }

    public void saveUserInfo(int height, int weight, int age, String imagePath, String nickname) {
        UserPrefs.getInstance().setProfile(nickname, "", height, weight, age);
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.imagePath = imagePath;
        this.nickname = nickname;
        // The key is created even when no image is given. An empty or null imagePath skips the
        // upload and sends the profile at once with an empty URL.
        remoteKey = userModel.createAvatarKey("" + UserPrefs.getInstance().getUserId());
        if (TextUtils.isEmpty(imagePath)) {
            updateProfile("");
        } else {
            uploadFile(remoteKey, imagePath);
        }
    }

    public void updateProfile(String imageUrl) {
        view.onSyncFinished();
        ChangeUserInfoRequest request = new ChangeUserInfoRequest(
                height, weight, age, imageUrl, nickname);
        RequestManager.getInstance().executeRequest("ChangeUserInfoActivity", request,
                BaseBeen.class, new ChangeInfoListener(this), new ChangeInfoErrorListener(this));
    }

    @Override
    public void onFailure(OSSRequest request, ClientException clientException,
                          ServiceException serviceException) {
        Logger.log("onFailure");
        notifyResult();
    }

    @Override
    public void onSuccess(OSSRequest request, OSSResult result) {
        // Only status 200 builds the URL from a fixed host prefix plus remoteKey and stores it as
        // the avatar. Any other status posts imageUrl unchanged.
        if (result.getStatusCode() == 200) {
            imageUrl = "http://static.example/" + remoteKey;
            UserPrefs.getInstance().setAvatar(imageUrl);
            Logger.log("imageUrl : " + imageUrl);
        }
        notifyResult();
    }

}
