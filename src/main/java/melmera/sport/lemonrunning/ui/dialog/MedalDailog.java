/*
 * Shows a pager of medals, with one page and its icon per medal, plus a dot indicator and a text
 * area that follow the selected page. The constructor builds every page, sets the adapter, fills
 * the text for medal 0 and shows the dialog. Each page change then calls showMedal with the new
 * index. The close icon removes the page listener and dismisses the dialog.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.Medal;
import melmera.sport.lemonrunning.ui.adapter.MedalPagerAdapter;
import melmera.sport.lemonrunning.ui.view.PagerPointLayout;
import melmera.sport.lemonrunning.util.ImageLoader;

public class MedalDailog extends Dialog implements ViewPager.OnPageChangeListener,View.OnClickListener{
	private View rootView;
	private ImageView closeButton;
	private TextView titleView;
	private TextView descView;
	private TextView gainText;
	private ViewPager viewPager;
	private PagerPointLayout pointLayout;
	/**
	 * Must hold at least one medal, because initViews reads index 0 before any page change.
	 */
	private List<Medal> medals;
	private List<View> pageViews;
	
	public MedalDailog(Activity activity,List<Medal> medals){
		super(activity, R.style.Theme_dialog_no_title_no_black_bg );
		this.medals = medals;
		this.pageViews = new ArrayList<View>();
	 	initViews(activity);
	}
	private void showMedal(int position){
		pointLayout.setSelected(position);
		descView.setText("- "+medals.get(position).medal_desc+" -");
		// The sentence wraps gain_order between 第 and the six characters 名获得此勋章, so the range from
		// 1 to length minus 6 covers exactly the number. For gain_order 12 the text has 9
		// characters and the spans cover indexes 1 to 3, the "12".
		SpannableString spannableString = new SpannableString("第"+medals.get(position).gain_order+"名获得此勋章");
		// All three spans share the same range, so the number is drawn bold, in opaque yellow and
		// at 1.77 times the normal size.
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, spannableString.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		spannableString.setSpan(new ForegroundColorSpan(Color.argb(255, 248, 202, 25)), 1, spannableString.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new RelativeSizeSpan(1.77f), 1, spannableString.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		gainText.setText(spannableString);
	} 
	private void initViews(Activity activity) {
		rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_medal, null);
		closeButton = (ImageView) rootView.findViewById(R.id.medal_close);
		titleView = (TextView) rootView.findViewById(R.id.title_textview);
		descView = (TextView) rootView.findViewById(R.id.medal_desc);
		gainText = (TextView) rootView.findViewById(R.id.medal_gain_order);
		viewPager = (ViewPager) rootView.findViewById(R.id.medal_viewpager);
		pointLayout = (PagerPointLayout) rootView.findViewById(R.id.medal_points);
		// One dot per medal, matching the page count built below.
		pointLayout.setPointSize(medals.size());
		View pageView;
		ImageView iconImg;
		for(int i = 0,len=medals.size();i<len;i++) {
			pageView = LayoutInflater.from(activity).inflate(R.layout.medal_view, null);
			iconImg = (ImageView) pageView.findViewById(R.id.medal_icon);
			ImageLoader.getInstance().loadImageWithoutPlaceholder(activity, medals.get(i).medal_icon, iconImg);
			pageViews.add(pageView);
		}
		viewPager.setAdapter(new MedalPagerAdapter(activity, pageViews));
		viewPager.addOnPageChangeListener(this);
		closeButton.setOnClickListener(this);
		// The pager does not report its starting page as selected, so the first medal's text is
		// filled in here.
		showMedal(0);
		setContentView(rootView);
		show();
	}
	public void close() {
		if (isShowing()) {
			if(viewPager != null) {
				viewPager.removeOnPageChangeListener(this);
			}
			dismiss();

		}
	}
	@Override
	public void onClick(View view) {
		close();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		showMedal(position);
	}
}
