/*
 * Builds a wrap-sized room menu popup with three tappable text items, all routed to one click
 * listener supplied by the caller. The constructor flag decides once whether the first item and
 * its divider appear; nothing changes them afterwards. The popup is focusable, closes on an
 * outside touch, and offers dismissIfShowing for a call that does nothing when it is not
 * displayed.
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

public class RoomMenuPopup extends PopupWindow {
    private View contentView;
    private TextView firstItem;
    private TextView secondItem;
    private TextView thirdItem;
    private View divider;

    public RoomMenuPopup(Context context, View.OnClickListener listener, boolean showFirstItem) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_room_menu, null);
        firstItem = (TextView) contentView.findViewById(R.id.roomMenuFirstItem);
        secondItem = (TextView) contentView.findViewById(R.id.roomMenuSecondItem);
        thirdItem = (TextView) contentView.findViewById(R.id.roomMenuThirdItem);
        divider=contentView.findViewById(R.id.divider);
        // The first item and its divider are shown or hidden together; GONE removes both from
        // layout, so the menu shrinks to two items with no stray separator.
        if(showFirstItem){
            firstItem.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }else{
            firstItem.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // The first item's listener is set even when it is hidden, but a GONE view cannot be
        // tapped.
        firstItem.setOnClickListener(listener);
        secondItem.setOnClickListener(listener);
        thirdItem.setOnClickListener(listener);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Only dismisses when the popup is displayed, so it can be called at any time.
     */
    public void dismissIfShowing(){
        if(isShowing()){
            dismiss();
        }
    }
}
