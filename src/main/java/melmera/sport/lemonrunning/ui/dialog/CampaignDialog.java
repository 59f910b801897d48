/*
 * Shows one campaign banner at a time in a dialog kept in a static slot. showCampaign closes any
 * earlier dialog and builds a new one, whose constructor lays out the views, loads the banner
 * image and shows it at once. A banner tap opens the web screen with the campaign's link, title
 * and description, then closes the dialog. The close button only closes it.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.CheckCampaignBeen.CampaignBeen;
import melmera.sport.lemonrunning.ui.activity.WebActivity;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.ImageLoader;

public class CampaignDialog extends Dialog implements View.OnClickListener{
	/**
	 * The dialog on screen, or null; showCampaign replaces it, and dismissCurrent clears it even
	 * when the dialog is already hidden.
	 */
	private static CampaignDialog current = null;
	private View rootView;
	private ImageView bannerView;
	private ImageView closeButton;
	private Activity activity;
	private CampaignBeen campaign;
	private CampaignDialog(Activity activity,CampaignBeen campaign) {
		super(activity, R.style.Theme_dialog_no_title_no_black_bg );
		init(activity,campaign);
	}
	public static void dismissCurrent() {
		if (current != null && current.isShowing()) {
			current.dismiss();
		}
		current = null;
	}
	public static void showCampaign(Activity activity,CampaignBeen campaign) {
		synchronized (CampaignDialog.class) {
			// A finishing activity gets no new dialog, and any previous dialog is left as it was.
			if (!activity.isFinishing()) {
				dismissCurrent();
				current = new CampaignDialog(activity,campaign);
			}
		}
	}
	private void init(final Activity activity,CampaignBeen campaign) {
		this.activity = activity;
		this.campaign = campaign;
		rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_campaign, null);
		closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
		bannerView = (ImageView) rootView.findViewById(R.id.banner_img);
		closeButton.setOnClickListener(this);
		bannerView.setOnClickListener(this);
		ImageLoader.getInstance().loadImageWithoutPlaceholder(activity, campaign.display_url+"@30-2ci", bannerView);
		setContentView(rootView);
		setCanceledOnTouchOutside(false);
		// show() runs inside the constructor, so the dialog is already visible when showCampaign
		// assigns it.
		show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.banner_img:
			Bundle bundle = new Bundle();
			bundle.putInt("key_web_type", 3);
			bundle.putString("key_url", campaign.action.redirect_url);
			bundle.putString("key_title", campaign.campaign_name);
			bundle.putString("key_desc", campaign.campaign_desc);
			bundle.putBoolean("key_share_show", true);
			ActivityNavigator.getInstance().navigate(activity, WebActivity.class,bundle , false);
			dismissCurrent();
			break;
		case R.id.btn_close:
			dismissCurrent();
			break;

		default:
			break;
		}
		
	}
}
