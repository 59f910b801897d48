// Stands in for the pull-to-refresh library's loading layout proxy: sets labels on the chosen start/end layouts at once.
package melmera.sport.pulltorefresh.library;

import java.util.ArrayList;
import java.util.List;

public class LoadingLayoutProxy {

    private final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

    void add(LoadingLayout layout) {
        layouts.add(layout);
    }

    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setPullLabel(label);
        }
    }

    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setRefreshingLabel(label);
        }
    }

    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setReleaseLabel(label);
        }
    }
}
