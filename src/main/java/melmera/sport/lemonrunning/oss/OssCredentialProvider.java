/*
 * Supplies OSS credentials by sending an OSSRequest through the shared request queue and blocking
 * until the reply arrives. It then builds a federation token from the access key id, secret,
 * security token and expiration in the reply. The same RequestFuture serves as both the listener
 * and the error listener.
 */
package melmera.sport.lemonrunning.oss;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.android.volley.toolbox.RequestFuture;

import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.OSSRequest;
import melmera.sport.lemonrunning.model.OssTokenBeen;

class OssCredentialProvider extends OSSFederationCredentialProvider {


    final OssUploader owner;

    OssCredentialProvider(OssUploader owner) {
        super();
        this.owner = owner;
    }

    // Fetches the temporary OSS credentials synchronously from the server.
    @Override
    public OSSFederationToken getFederationToken() {
        OSSFederationToken result = null;
        try {
            RequestFuture<OssTokenBeen> futrueOssToken = RequestFuture.newFuture();
            RequestManager.getInstance().executeRequest("osswrapper", new OSSRequest(), OssTokenBeen.class, futrueOssToken, futrueOssToken);
            // Blocks the calling thread, with no timeout, until the future is completed, so it
            // must not run on the thread that delivers Volley responses.
            OssTokenBeen been = futrueOssToken.get();
            result = new OSSFederationToken(been.data.AccessKeyId, been.data.AccessKeySecret, been.data.SecurityToken, been.data.Expiration);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }
}
