/*
 * Caches the title view of a section header row for reuse.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.widget.TextView;

class ExpandableGroupHolder {
    TextView titleText;
}
