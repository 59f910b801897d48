package melmera.sport.lemonrunning.oss;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import melmera.sport.lemonrunning.api.ServerSetting;
import melmera.sport.lemonrunning.util.Md5Util;

/**
 * Uploads local files to the "sportapp" OSS bucket, signing each request with temporary
 * credentials from OssCredentialProvider.
 */
public class OssUploader {

    private final OSS ossClient;


    public OssUploader(Context context) {
        // The OSS client gets its credentials from this provider, which fetches them from the
        // app's own API.
        OssCredentialProvider credentialProvider = new OssCredentialProvider(this);
        // With the server setting, the bucket's requests go to that machine as their HTTP proxy: the
        // SDK takes an endpoint at an address (e.g. 127.0.0.1) for an IP endpoint, sent without Host.
        ClientConfiguration configuration = new ClientConfiguration();
        String server = ServerSetting.get();
        if (server != null && server.length() > 0) {
            Uri uri = Uri.parse(server);
            configuration.setProxyHost(uri.getHost());
            configuration.setProxyPort(uri.getPort() < 0 ? 80 : uri.getPort());
            configuration.setHttpDnsEnable(false);
        }
        ossClient = new OSSClient(context, "http://oss-cn-beijing.aliyuncs.com", credentialProvider, configuration);
    }

    public String createAvatarKey(String userId) {
        StringBuilder sb = new StringBuilder();
        // The timestamp gives each upload by the same user a new key. For example, user "42" at
        // 1500000000000 ms hashes "421500000000000" with Md5Util.md5.
        sb.append("avatar/").append(Md5Util.md5(userId + System.currentTimeMillis()));
        return sb.toString();
    }

    // Starts the upload asynchronously; the result is delivered to the callback.
    public boolean uploadObject(String key, String path, OSSCompletedCallback callback) {
        PutObjectRequest putObjectRequest = new PutObjectRequest("sportapp", key, path);
        ossClient.asyncPutObject(putObjectRequest,callback);
        Log.d("devlog","123123");
            // This reports only that the upload was queued. Success or failure arrives later
            // through the callback.
            return true;
    }

}
