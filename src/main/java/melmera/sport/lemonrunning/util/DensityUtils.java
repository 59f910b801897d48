package melmera.sport.lemonrunning.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of this screen.
 */
public class DensityUtils {

	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
