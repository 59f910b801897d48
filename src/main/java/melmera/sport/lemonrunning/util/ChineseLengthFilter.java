package melmera.sport.lemonrunning.util;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import melmera.sport.lemonrunning.ui.dialog.ToastManager;

public class ChineseLengthFilter implements InputFilter {
	
	int maxLength;
	private Activity activity;
	String chinesePattern = "[\\u4e00-\\u9fa5]";

	public ChineseLengthFilter(Activity activity, int maxLength){
		this.activity = activity;
		this.maxLength = maxLength;
	}

	/**
	 * Each regex match is one character, and groupCount() is 0 for this pattern, so the inner loop
	 * adds exactly one per match.
	 */
	private int countChineseChars(String input) {
	    int count = 0;

	    Matcher m = Pattern.compile(chinesePattern)
	        .matcher(input);

	    while (m.find()) {
	        for (int i = 0; i <= m.groupCount(); i++) {
	            count++;
	        }
	    }
	    return count;
	}

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		// kept is the field text with the replaced span dstart..dend removed, and each matched
		// character adds one extra to all. Example: with kept "abc" and two matched characters
		// added, all is 3 + 0 + 2 + 2 = 7.
		String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
		String added = source.subSequence(start, end).toString();
		int all = kept.length() + countChineseChars(kept) + added.length() + countChineseChars(added);

        // Returning "" drops the whole insertion rather than truncating it; returning source
        // accepts it unchanged.
        if (all > maxLength) {
        	ToastManager.getInstance().showToastText(activity, "最多只能输入20个字符", false);
            return "";
        }
		
        return source;
    }

}
