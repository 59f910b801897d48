// Stands in for the picker library's BasePickerView: a panel at the bottom of the activity over a dimmed overlay.
package melmera.sport.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * show() adds the overlay to the activity's content view, dismiss() removes it. A tap on the
 * dimmed part dismisses; the screen below gets no touches while it is shown.
 */
public class BasePickerView {

    private final ViewGroup decorView;
    private final ViewGroup rootView;
    /** Subclasses inflate their panel into this. */
    protected ViewGroup contentContainer;

    public BasePickerView(Context context) {
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(0xffffffff);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show() {
        if (!isShowing()) {
            decorView.addView(rootView);
        }
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            decorView.removeView(rootView);
        }
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }
}
