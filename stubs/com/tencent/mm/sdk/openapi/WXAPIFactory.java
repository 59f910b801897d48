// Stands in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (creates the IWXAPI handle).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new InstalledWeChat(context);
    }
}
