/*
 * Wraps the WeChat SDK for two jobs: sharing a web page and requesting login authorisation. It
 * also receives the SDK's replies as the event handler. Each public method creates a fresh IWXAPI
 * for the given context with the same appId. login stores the caller's callback in authCallbacks,
 * keyed by the request state. When WXEntryActivity passes an incoming intent to handleWxIntent,
 * the SDK calls onResp, which looks the callback up by the returned state, removes it and reports
 * the result, so each stored callback fires at most once.
 */
package melmera.sport.lemonrunning.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import melmera.sport.lemonrunning.util.BitmapUtil;
import melmera.sport.lemonrunning.util.Logger;

public class WXApiManager implements IWXAPIEventHandler{
	
	
	/**
	 * 唯一标示
	 */
	private String appId = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Pending login callbacks keyed by the SendAuth state string; entries are added in login and
	 * removed in onResp, so a response that never arrives leaves its entry in the map.
	 */
	private Map<String, WXAuthCallback> authCallbacks = new HashMap<String, WXAuthCallback>();

	/**
	 * 获取分享或其他操作的ID
	 * @param perfix
	 * @return
	 */
	private String buildUniqueId(String perfix){
		// Appends the current epoch milliseconds to the prefix, e.g. prefix "webpage" at 123 ms
		// gives "webpage123"; a null prefix yields just the digits, and two calls in the same
		// millisecond give the same id.
		if(perfix == null){
			return String.valueOf(System.currentTimeMillis());
		}else{
			return perfix + System.currentTimeMillis();
		}
	}

	
	/**
	 * 分享网页到微信
	 * @param context
	 * @param title
	 * @param desc
	 * @param iconRes 小图标
	 * @param url
	 * @param isSession 是否发送到聊天界面
	 * @return 是否正常弹起
	 */
	public boolean shareWebpage(Activity context, String title, String desc, int iconRes,String url,boolean isSession){
		
		// Stays false when WeChat is not installed, in which case only a short toast is shown.
		boolean isOpen = false;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
        if(!wxapi. isWXAppInstalled()){
        	Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        }else{
        	 // The app id is registered with the SDK before any request is sent on this instance.
        	 wxapi.registerApp(appId);

             //初始化消息内容
             WXWebpageObject webpage=new WXWebpageObject();

             webpage.webpageUrl = url;
             WXMediaMessage msg=new WXMediaMessage(webpage);
             // An empty or null title or description falls back to fixed default text, so the
             // share card never shows blank fields.
             msg.title = TextUtils.isEmpty(title)?"柠檬跑步":title;
             msg.description = TextUtils.isEmpty(desc)?"酸爽,你值得拥有":desc;


             Bitmap thumb= BitmapFactory.decodeResource(context.getResources(),iconRes);
             // thumbData holds the PNG bytes produced from the icon decoded out of the drawable
             // resource iconRes.
             msg.thumbData= BitmapUtil.bitmapToPngBytes(thumb, true);
             SendMessageToWX.Req req=new SendMessageToWX.Req();
             // The timestamped transaction id, such as webpage123, labels this request; onResp
             // does not read it.
             req.transaction = buildUniqueId("webpage");
             req.message=msg;
             //发送到微信会话或朋友圈
             req.scene= isSession?SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
           
             // The sendReq result is logged and returned, so a refused send returns false.
             boolean sent = wxapi.sendReq(req);
             Logger.log("wxapi.sendReq(req) = "+sent);
        	isOpen = sent;
        }
        return isOpen;
		
	}
	
	
	/**
	 * 微信发送到第三方应用程序
	 * @param intent
	 * @return 
	 */
	public boolean handleWxIntent(Context context,Intent intent){
		// A new IWXAPI is created per call; handleIntent parses the intent and, for a response,
		// calls back onResp on this object, returning whether the intent was handled.
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
		return wxapi.handleIntent(intent, this);
	}
	
	/**
	 * 微信登录，向微信请求授权
	 * @param context
	 * @param authCallback 授权回调
	 * @return
	 */
	public boolean login(Context context,WXAuthCallback authCallback){
		
		boolean isOpen = false;
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
		// Nothing is sent when the callback is null or WeChat is missing, and false is returned;
		// unlike shareWebpage, no toast is shown here.
		if(authCallback == null){
			
		}else if(!wxapi.isWXAppInstalled()){
			 
		}else{
			wxapi.registerApp(appId);
	
	        final SendAuth.Req req = new SendAuth.Req();
	        // The snsapi_userinfo scope asks for authorisation to read the user's profile.
	        req.scope = "snsapi_userinfo";
	        // The state is "login" plus the time in ms and doubles as the map key, so onResp can
	        // find this callback when the response carries the state back.
	        req.state = "login" + System.currentTimeMillis();
	        wxapi.sendReq(req);
	        // Reports true once the request has been issued, and the callback is registered right
	        // after the send.
	        isOpen = true;
	        authCallbacks.put(req.state, authCallback);
		}
		return isOpen;
	}
	
	@Override
	public void onReq(BaseReq baseReq) {
		 
	}
	
	@Override
	public void onResp(BaseResp baseResp) {
		 // Every response is logged, share or auth, but only SendAuth responses reach a callback.
		 Logger.log("微信分享 : "+baseResp.errStr );
		  
			if(baseResp  instanceof SendAuth.Resp){
 
				final SendAuth.Resp resp = (SendAuth.Resp)baseResp;
				// remove both fetches and drops the entry, so a second response with the same
				// state finds null and is ignored.
				WXAuthCallback callback = authCallbacks.remove(resp.state);
				if(callback != null){
					callback.onAuthResult(resp.errCode, resp.url, resp.code);
				}
				
			}
	}
	
	
}
