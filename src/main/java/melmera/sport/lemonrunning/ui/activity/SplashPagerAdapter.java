/*
 * Pager adapter over the splash activity's pageViews. Each ImageView is itself the page object.
 * Images are assigned when a page is instantiated and cleared when it is destroyed. Each page's
 * image comes from pageImages at the position modulo its length, so the image list can be shorter
 * than the page list.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class SplashPagerAdapter extends PagerAdapter {

    final SplashActivity activity;

    SplashPagerAdapter(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView view = (ImageView) activity.pageViews.get(position);
        container.removeView(view);
        // Setting the bitmap to null drops the view's image once the page has left the container.
        view.setImageBitmap(null);
    }

    @Override
    public int getCount() {
        return activity.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are keyed by identity, so a view matches only the exact object that
        // instantiateItem returned.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = (ImageView) activity.pageViews.get(position);
        // Example: with 3 images, position 4 uses pageImages[1].
        view.setImageResource(activity.pageImages[position % activity.pageImages.length]);
        container.addView(view);
        // also load the image of the page beyond the neighbour being created
        if (position != 0 && position != activity.pageViews.size() - 1) {
            // Because the first and last positions are excluded, position + 1 and position - 1
            // always stay inside pageViews.
            if (position == activity.guidePager.getCurrentItem() + 1) {
                ImageView next = (ImageView) activity.pageViews.get(position + 1);
                next.setImageResource(activity.pageImages[(position + 1) % activity.pageImages.length]);
            } else if (position == activity.guidePager.getCurrentItem() - 1) {
                ImageView prev = (ImageView) activity.pageViews.get(position - 1);
                prev.setImageResource(activity.pageImages[(position - 1) % activity.pageImages.length]);
            }
        }
        return activity.pageViews.get(position);
    }
}
