// Stands in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (the app's handle on WeChat).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    /** Hands the request to WeChat; its answer comes back later through the app's WXEntryActivity. */
    boolean sendReq(BaseReq req);

    /** Passes a WeChat answer carried by intent to the handler; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
