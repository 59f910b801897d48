/*
 * Pages a ViewPager through a fixed list of views, adding each page to the container on demand and
 * removing it when it leaves.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SplashAdapter extends PagerAdapter {
    private List<View> views;

    public SplashAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view the pager passed in, which is the one returned by instantiateItem.
        container.removeView((View) object);
    }
}
