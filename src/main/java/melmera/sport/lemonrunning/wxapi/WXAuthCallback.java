/*
 * Callback that WXApiManager.onResp invokes with an authorisation response's fields.
 */
package melmera.sport.lemonrunning.wxapi;

public interface WXAuthCallback{
	void onAuthResult( int  errCode, String url, String code);
}
