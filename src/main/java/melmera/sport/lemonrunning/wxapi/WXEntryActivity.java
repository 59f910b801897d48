/*
 * Activity that receives intents sent back from WeChat and forwards them to the application's WX
 * helper from both onCreate and onNewIntent. It finishes itself only when the helper reports the
 * intent was handled; otherwise it stays open.
 */
package melmera.sport.lemonrunning.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.util.Logger;

public class WXEntryActivity extends Activity{
	 
	
	private void handleIntent(Intent intent){
		Logger.log("handleIntent");
		 if( LemonApplication.getInstance().getWxHelper().handleWxIntent(this, intent)){
			 finish();
		 }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("onCreate  handleIntent");
		handleIntent(getIntent());
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.log("onNewIntent  handleIntent");
		handleIntent(intent);
	}
	
	
   
}
