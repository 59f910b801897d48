/*
 * Finishes registration by optionally uploading an avatar. uploadAvatar stores the account, then
 * either submits straight away with no image or starts an upload. The upload's callbacks,
 * onSuccess and onFailure, both post the image address to the caller's Handler as message 0.
 * submitComplete sends a CompleteRequest through RequestManager, and RegistCompleteResponseHandler
 * and RegistCompleteErrorHandler report the outcome on the view. The account field must be set by
 * uploadAvatar before submitComplete reads it.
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
import melmera.sport.lemonrunning.api.requestbody.CompleteRequest;
import melmera.sport.lemonrunning.model.CompleteBeen;
import melmera.sport.lemonrunning.oss.OssUploader;
import melmera.sport.lemonrunning.ui.callback.PageView;
import melmera.sport.lemonrunning.util.Logger;

public class RegistCompletePresenter implements OSSCompletedCallback {

    PageView view;
    private Handler handler;
    private String account;
    /**
     * Assigned only after an upload reports status 200 and otherwise left as it was, so onFailure
     * posts whatever value it already holds, null on a first attempt.
     */
    private String imageUrl;
    private String imagePath;
    private OssUploader uploader;

    public RegistCompletePresenter(Context context, PageView pageView, Handler handler) {
        this.view = pageView;
        this.uploader = LemonApplication.getInstance().getRunHelper();
        this.handler = handler;
    }

    private void sendResult() {
        Message message = handler.obtainMessage();
        message.obj = imageUrl;
        message.what = 0;
        handler.sendMessage(message);
    }

    public void submitComplete(String url) {
        view.onSyncFinished();
        // A null url is replaced by an empty string before the request is built; the final
        // argument is always 0.
        CompleteRequest request = new CompleteRequest(this.account, TextUtils.isEmpty(url) ? "" : url, 0);
        RequestManager.getInstance().executeRequest("RegistNextActivity", request,
                CompleteBeen.class,
                new RegistCompleteResponseHandler(this), new RegistCompleteErrorHandler(this));
    }

    public void uploadAvatar(String account, String localUrl) {
        this.account = account;
        if (TextUtils.isEmpty(localUrl)) {
            submitComplete("");
            return;
        }
        // The object key comes from the uploader and the stored user id, not from the account
        // argument.
        imagePath = uploader.createAvatarKey("" + UserPrefs.getInstance().getUserId());
        uploadFile(imagePath, localUrl);
    }

    public void uploadFile(String accessKey, String localUrl) {
        try {
            uploader.uploadObject(accessKey, localUrl, this);
        } catch (Exception e) {
            submitComplete("");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
        sendResult();
    }

    @Override
    public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
        Logger.log(ossResult.toString());
        if (ossResult.getStatusCode() == 200) {
            imageUrl = "http://img.example/" + imagePath;
        }
        sendResult();
    }
}
