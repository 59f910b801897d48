/*
 * Shows the bind-account screen. onCreate inflates the layout, and initViews sets the title and
 * sends clicks from the back image and four row items to onClick.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;

public class BindAccountActivity extends BaseActivity
{

	private ImageView backButton;
	private TextView titleView;
	private RelativeLayout firstRow;
	private RelativeLayout secondRow;
	private RelativeLayout thirdRow;
	private RelativeLayout fourthRow;

	public BindAccountActivity()
	{
	}

	private void initViews()
	{
		backButton = (ImageView)findViewById(R.id.back_image);
		titleView = (TextView)findViewById(R.id.title_text);
		firstRow = (RelativeLayout)findViewById(R.id.first_row_item);
		secondRow = (RelativeLayout)findViewById(R.id.second_row_item);
		thirdRow = (RelativeLayout)findViewById(R.id.third_row_item);
		fourthRow = (RelativeLayout)findViewById(R.id.fourth_row_item);
		// All four rows get the click listener, but onClick handles only the back image. A row id
		// falls to default and returns.
		setClickListeners(new View[] {
			backButton, firstRow, secondRow, thirdRow, fourthRow
		});
		titleView.setText(R.string.bind_account);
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
		setContentView(R.layout.activity_bind_account);
		initViews();
	}

	protected void onDestroy()
	{
		// Requests tagged with this screen's name are cancelled before super.onDestroy, which then
		// cancels the base tag separately.
		RequestManager.getInstance().cancelRequests("BindAccountActivity");
		super.onDestroy();
	}
}
