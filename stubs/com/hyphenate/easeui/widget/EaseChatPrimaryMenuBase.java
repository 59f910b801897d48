// Stand-in for EaseUI's EaseChatPrimaryMenuBase: the chat's input bar, which hosts the app's custom primary menu.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class EaseChatPrimaryMenuBase extends RelativeLayout {

    /** Told of sends and clicks; set by the chat fragment. */
    protected EaseChatPrimaryMenuListener listener;
    private EaseChatPrimaryMenuBase customMenu;

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseChatPrimaryMenuBase(Context context) {
        super(context);
    }

    public void setChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
        this.listener = listener;
        if (customMenu != null) {
            customMenu.setChatPrimaryMenuListener(listener);
        }
    }

    /** Shows menu as this bar's content; it gets this bar's listener. */
    public void setCustomPrimaryMenu(EaseChatPrimaryMenuBase menu) {
        if (customMenu != null) {
            removeView(customMenu);
        }
        customMenu = menu;
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        menu.setChatPrimaryMenuListener(listener);
    }

    /** Inserts text at the cursor. */
    public void onTextInsert(CharSequence text) {
        if (customMenu != null) {
            customMenu.onTextInsert(text);
        }
    }

    public EditText getEditText() {
        return customMenu == null ? null : customMenu.getEditText();
    }

    /** An emoticon was picked. */
    public void onEmojiconInputEvent(CharSequence emojiContent) {
        if (customMenu != null) {
            customMenu.onEmojiconInputEvent(emojiContent);
        }
    }

    /** The emoticon panel's delete key. */
    public void onEmojiconDeleteEvent() {
        if (customMenu != null) {
            customMenu.onEmojiconDeleteEvent();
        }
    }

    /** The extend menu was closed. */
    public void onExtendMenuContainerHide() {
        if (customMenu != null) {
            customMenu.onExtendMenuContainerHide();
        }
    }

    public interface EaseChatPrimaryMenuListener {

        void onSendBtnClicked(String content);

        void onToggleEmojiconClicked();

        void onEditTextClicked();
    }
}
