/*
 * Pages a ViewPager through a fixed list of prebuilt views, adding a page to the container when it
 * is needed and removing it when it is dropped.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MedalPagerAdapter extends PagerAdapter {
    private List<View> pages;
    private Activity activity;

    public MedalPagerAdapter(Activity activity,List<View> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instance is returned as the page key, so isViewFromObject can compare by
        // identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the view up again by position instead of using the passed object; both refer to
        // the same view while the list is unchanged.
        container.removeView(pages.get(position));
    }
}
