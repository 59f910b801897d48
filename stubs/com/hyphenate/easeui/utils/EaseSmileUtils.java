// Stand-in for EaseUI's EaseSmileUtils: message text as a Spannable for display.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

public class EaseSmileUtils {

    /**
     * EaseUI swaps emoticon codes for their images here; the stand-in has no emoticon set, so the
     * codes stay as written.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
