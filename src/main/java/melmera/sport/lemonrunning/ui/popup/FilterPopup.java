/*
 * Builds a wrap-sized popup from the filter layout with four tappable text items that all report
 * to one click listener supplied by the caller. The listener must tell the items apart by view id,
 * since the popup never dismisses itself on a click. It is focusable and closes on an outside
 * touch. Callers can close it with dismissIfShowing, which does nothing when the popup is not on
 * screen.
 */
package melmera.sport.lemonrunning.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;

public class FilterPopup extends PopupWindow {
    private View contentView;
    private TextView firstItem;
    private TextView secondItem;
    private TextView thirdItem;
    private TextView fourthItem;

    public FilterPopup(Context context, View.OnClickListener listener) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_filter, null);
        firstItem = (TextView) contentView.findViewById(R.id.filterFirstItem);
        secondItem = (TextView) contentView.findViewById(R.id.filterSecondItem);
        thirdItem = (TextView) contentView.findViewById(R.id.filterThirdItem);
        fourthItem=(TextView) contentView.findViewById(R.id.filterFourthItem);

        firstItem.setOnClickListener(listener);
        secondItem.setOnClickListener(listener);
        thirdItem.setOnClickListener(listener);
        fourthItem.setOnClickListener(listener);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The background drawable lets outside touches dismiss the popup; being fully transparent,
        // it adds no visible backdrop.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Guards the dismiss call with isShowing, so calling it on a popup that is not displayed has
     * no effect.
     */
    public void dismissIfShowing(){
        if(isShowing()){
            dismiss();
        }
    }
}
