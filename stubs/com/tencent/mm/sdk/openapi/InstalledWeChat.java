// Stands in for the WeChat app itself: installed, and approving every auth and share request it gets.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

/**
 * Answers a request the way WeChat does: by starting the app's own <package>.wxapi.WXEntryActivity
 * with the response in the intent extras. The user signed in to this WeChat is one identity per
 * installation, kept in the app's preferences, so the auth code names the same user every time.
 */
class InstalledWeChat implements IWXAPI {

    private static final String PREFS_NAME = "wechat_installation";
    private static final String KEY_IDENTITY = "identity";

    private final Context context;

    InstalledWeChat(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp authResp = new SendAuth.Resp();
            authResp.code = "wx-" + identity();
            authResp.state = ((SendAuth.Req) req).state;
            resp = authResp;
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = 0;
        resp.transaction = req.transaction;

        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(packageName, packageName + ".wxapi.WXEntryActivity");
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        switch (BaseResp.typeOf(extras)) {
            case SendAuth.TYPE:
                handler.onResp(new SendAuth.Resp(extras));
                return true;
            case SendMessageToWX.TYPE:
                handler.onResp(new SendMessageToWX.Resp(extras));
                return true;
            default:
                return false;
        }
    }

    /** The WeChat user of this installation, created on first use. */
    private String identity() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String identity = prefs.getString(KEY_IDENTITY, null);
        if (identity == null) {
            identity = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_IDENTITY, identity).commit();
        }
        return identity;
    }
}
