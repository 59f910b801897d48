// Stands in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (a request the app sends to WeChat).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Set by the app to tell its requests apart; WeChat echoes it in the response. */
    public String transaction;
}
