// Stands in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (WeChat's answer to a request).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    static final String KEY_TYPE = "wx_resp_type";
    static final String KEY_ERR_CODE = "wx_resp_err_code";
    static final String KEY_ERR_STR = "wx_resp_err_str";
    static final String KEY_TRANSACTION = "wx_resp_transaction";

    /** 0 means the user approved. */
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    /** Writes this response into the extras of the intent that brings it back to the app. */
    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    /** Reads the fields written by toBundle. */
    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
    }

    /** The response type carried by intent extras, or 0 when they carry no WeChat response. */
    public static int typeOf(Bundle bundle) {
        return bundle == null ? 0 : bundle.getInt(KEY_TYPE, 0);
    }
}
