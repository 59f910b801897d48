/*
 * Shows the about screen. onCreate inflates the layout, then initViews sets the title, shows the
 * app version name read through SystemUtil, and registers the back image with the base click
 * dispatcher. onClick reacts only to the back image, which it routes to onBackPressed. Any other
 * id returns without effect.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lemon.base.SystemUtil;

import melmera.sport.lemonrunning.R;

public class AboutLemonActivity extends BaseActivity
{

	private ImageView backButton;
	private TextView titleView;
	private TextView versionView;

	public AboutLemonActivity()
	{
	}

	private void initViews()
	{
		backButton = (ImageView)findViewById(R.id.back_image);
		titleView = (TextView)findViewById(R.id.title_text);
		titleView.setText(R.string.about_lemon);
		setClickListeners(new View[] {
			backButton
		});
		versionView = (TextView)findViewById(R.id.version_text);
		versionView.setText(SystemUtil.getVersionName(this));
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
		default:
			return;

		case R.id.back_image:
			onBackPressed();
			break;
		}
	}

	protected void onCreate(@Nullable Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_about_lemon);
		initViews();
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}
}
