package melmera.sport.lemonrunning.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * Adds coloured views behind translucent system bars on API 19 and above. Below 19, no views are
 * added.
 */
public class StatusBarTintHelper {
    private final SystemBarConfig tintConfig;
    private View navBarView;
    private boolean navBarTranslucent;
    static String navBarPropertyValue;
    private boolean statusBarTranslucent;
    private View statusBarView;
    private boolean visible;

    static {
        // Reads the "qemu.hw.mainkeys" system property by reflection; any failure leaves the value
        // null.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                final Class c = Class.forName("android.os.SystemProperties");
                final Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                StatusBarTintHelper.navBarPropertyValue = (String) m.invoke((Object) null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                StatusBarTintHelper.navBarPropertyValue = null;
            }
        }
    }

    @TargetApi(19)
    public StatusBarTintHelper(final Activity activity) {
        final Window window = activity.getWindow();
        final ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
        if (Build.VERSION.SDK_INT >= 19) {
            final TypedArray a = activity.obtainStyledAttributes(
                    new int[]{android.R.attr.windowTranslucentStatus,
                            android.R.attr.windowTranslucentNavigation});
            try {
                this.statusBarTranslucent = a.getBoolean(0, false);
                this.navBarTranslucent = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }
            final WindowManager.LayoutParams winParams = window
                    .getAttributes();
            // Window flags can switch translucency on when the theme attributes leave it off, but
            // never the other way.
            if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                this.statusBarTranslucent = true;
            }
            if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
                this.navBarTranslucent = true;
            }
        }
        this.tintConfig = new SystemBarConfig(activity, this.statusBarTranslucent,
                this.navBarTranslucent);
        // Cleared before addStatusBarView runs, because that method reads navBarTranslucent to
        // decide the side margin.
        if (!this.tintConfig.hasNavigationBar()) {
            this.navBarTranslucent = false;
        }
        if (this.statusBarTranslucent) {
            this.addStatusBarView(activity, decorViewGroup);
        }
        if (this.navBarTranslucent) {
            this.addNavBarView(activity, decorViewGroup);
        }
    }

    private void addStatusBarView(final Context context,
                                  final ViewGroup decorViewGroup) {
        this.statusBarView = new View(context);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,
                this.tintConfig.getStatusBarHeight());
        params.gravity = 48;
        // When the navigation bar is not at the bottom, the right margin is set to its width.
        if (this.navBarTranslucent && !this.tintConfig.isNavigationAtBottom()) {
            params.rightMargin = this.tintConfig.getNavigationBarWidth();
        }
        this.statusBarView.setLayoutParams(params);
        this.statusBarView.setBackgroundColor(-1728053248);
        // Both views start GONE; only setStatusBarVisible(true) shows the status view.
        this.statusBarView.setVisibility(View.GONE);
        decorViewGroup.addView(this.statusBarView);
    }

    private void addNavBarView(final Context context,
                               final ViewGroup decorViewGroup) {
        this.navBarView = new View(context);
        final FrameLayout.LayoutParams params;
        // At the bottom the view takes the bar height; otherwise it takes the bar width.
        if (this.tintConfig.isNavigationAtBottom()) {
            params = new FrameLayout.LayoutParams(-1,
                    this.tintConfig.getNavigationBarHeight());
            params.gravity = 80;
        } else {
            params = new FrameLayout.LayoutParams(
                    this.tintConfig.getNavigationBarWidth(), -1);
            params.gravity = 5;
        }
        this.navBarView.setLayoutParams(params);
        this.navBarView.setBackgroundColor(-1728053248);
        this.navBarView.setVisibility(View.GONE);
        decorViewGroup.addView(this.navBarView);
    }

    public void setStatusBarBackground(final int resId) {
        // statusBarView exists only when the status bar is translucent; otherwise this does
        // nothing.
        if (this.statusBarTranslucent) {
            this.statusBarView.setBackgroundResource(resId);
        }
    }

    public void setStatusBarVisible(final boolean visible) {
        this.visible = visible;
        if (this.statusBarTranslucent) {
            this.statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sizes and placement of this device's system bars, read from the platform's resources.
     */
    static class SystemBarConfig {
        private final int statusBarHeight;
        private final boolean hasNavigationBar;
        private final int navigationBarHeight;
        private final int navigationBarWidth;
        private final boolean inPortrait;
        private final float smallestWidthDp;

        SystemBarConfig(final Activity activity, final boolean translucentStatusBar,
                        final boolean translucentNavBar) {
            final android.content.res.Resources res = activity.getResources();
            this.inPortrait = res.getConfiguration().orientation
                    == android.content.res.Configuration.ORIENTATION_PORTRAIT;
            final android.util.DisplayMetrics metrics = res.getDisplayMetrics();
            this.smallestWidthDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
            this.statusBarHeight = getDimension(res, "status_bar_height");
            this.hasNavigationBar = readHasNavigationBar(activity);
            this.navigationBarHeight = this.hasNavigationBar
                    ? getDimension(res, this.inPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape")
                    : 0;
            this.navigationBarWidth = this.hasNavigationBar ? getDimension(res, "navigation_bar_width") : 0;
        }

        private static int getDimension(final android.content.res.Resources res, final String name) {
            final int id = res.getIdentifier(name, "dimen", "android");
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        /**
         * The platform's config_showNavigationBar, overridden by "qemu.hw.mainkeys" ("1" means
         * hardware keys and no bar, "0" a bar); without either, a device without a permanent menu
         * key has a bar.
         */
        private static boolean readHasNavigationBar(final Context context) {
            final android.content.res.Resources res = context.getResources();
            final int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id != 0) {
                boolean hasNav = res.getBoolean(id);
                if ("1".equals(navBarPropertyValue)) {
                    hasNav = false;
                } else if ("0".equals(navBarPropertyValue)) {
                    hasNav = true;
                }
                return hasNav;
            }
            return !android.view.ViewConfiguration.get(context).hasPermanentMenuKey();
        }

        int getStatusBarHeight() {
            return this.statusBarHeight;
        }

        boolean hasNavigationBar() {
            return this.hasNavigationBar;
        }

        int getNavigationBarHeight() {
            return this.navigationBarHeight;
        }

        int getNavigationBarWidth() {
            return this.navigationBarWidth;
        }

        /**
         * On phones in landscape the bar sits at the side; on tablets it stays at the bottom.
         */
        boolean isNavigationAtBottom() {
            return this.smallestWidthDp >= 600 || this.inPortrait;
        }
    }
}
