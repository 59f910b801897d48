/*
 * Builds a full-width popup from the avatar picker layout with three tappable text items, the last
 * one found by the id cancelButton. The caller's single click listener receives all three taps and
 * must tell them apart by view id; the popup does not dismiss itself on a click. It is focusable,
 * closes on an outside touch, and opens and closes with its own animation style.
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

public class AvatarPickerPopup extends PopupWindow {
    private View contentView;
    private TextView firstItem;
    private TextView secondItem;
    private TextView thirdItem;

    public AvatarPickerPopup(Context context, View.OnClickListener listener) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_avatar_picker, null);
        firstItem = (TextView) contentView.findViewById(R.id.avatarPickerFirstItem);
        secondItem = (TextView) contentView.findViewById(R.id.avatarPickerSecondItem);
        // The third item is looked up by cancelButton, not an avatarPicker id, so a listener
        // checking ids must use that one.
        thirdItem = (TextView) contentView.findViewById(R.id.cancelButton);

        firstItem.setOnClickListener(listener);
        secondItem.setOnClickListener(listener);
        thirdItem.setOnClickListener(listener);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AvatarPickerAnimationStyle);
        setOutsideTouchable(true);
        // A background drawable is set so outside touches can dismiss the popup; the colour is
        // fully transparent, so nothing shows behind the layout.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
