/*
 * Provides the text input bar of the chat screen: an emoji toggle, a text field and a send button,
 * inflated into this view by every constructor. Clicks are forwarded to the listener inherited
 * from the base menu. A SendButtonWatcher keeps the send button enabled only while the field holds
 * text. A send clears the field, passes the text to the listener and broadcasts
 * "action_message_send".
 */
package melmera.sport.lemonrunning.easechat;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.hyphenate.easeui.widget.EaseChatPrimaryMenuBase;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.receiver.BroadcastSender;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

public class CustomChatPrimaryMenu extends EaseChatPrimaryMenuBase implements View.OnClickListener {
    /**
     * This context is kept for inflating the layout, showing toasts and sending the broadcast.
     */
    private Context hostContext;
    ImageButton sendButton;
    private ImageButton emojiButton;
    EditText inputText;

    public CustomChatPrimaryMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hostContext = context;
        initViews();
    }

    public CustomChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        initViews();
    }

    public CustomChatPrimaryMenu(Context context) {
        super(context);
        hostContext = context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated with this view as its root, so the child views found below belong
        // to it.
        LayoutInflater.from(hostContext).inflate(R.layout.layout_ease_menu_primary, this);
        emojiButton = (ImageButton) findViewById(R.id.btn_face);
        sendButton = (ImageButton) findViewById(R.id.btn_send);
        inputText = (EditText) findViewById(R.id.et_sendmessage);

        emojiButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputText.setOnClickListener(this);

        inputText.addTextChangedListener(new SendButtonWatcher(this));
    }

    @Override
    public void onTextInsert(CharSequence text) {
        // Inserted text goes in at the cursor position instead of being appended.
        int start = inputText.getSelectionStart();
        Editable editable = inputText.getEditableText();
        editable.insert(start, text);
        requestInputFocus();
    }


    protected void requestInputFocus() {
        inputText.requestFocus();
    }

    @Override
    public EditText getEditText() {
        return inputText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_sendmessage:
                if (listener != null) {
                    listener.onEditTextClicked();
                }
                break;
            case R.id.btn_face:
                if (listener != null) {
                    listener.onToggleEmojiconClicked();
                }
                break;
            case R.id.btn_send:
                // An empty field sends nothing. A field with only whitespace, for example "   ",
                // shows a toast instead of sending.
                if (TextUtils.isEmpty(inputText.getText().toString())) {
                    break;
                }
                if (TextUtils.isEmpty(inputText.getText().toString().trim())) {
                    ToastManager.getInstance().showToast(hostContext, R.string.talk_content_cant_be_empty, false);
                    break;
                }
                if (listener != null) {
                    // The text is captured before the field is cleared, so the listener receives
                    // the original string. With no listener, the text stays in the field and
                    // nothing is broadcast.
                    String s = inputText.getText().toString();
                    inputText.setText("");
                    listener.onSendBtnClicked(s);
                    Intent intent = new Intent();
                    intent.setAction("action_message_send");
                    BroadcastSender.getInstance().send(hostContext, intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {
        inputText.append(emojiContent);
    }

    @Override
    public void onEmojiconDeleteEvent() {
        if (!TextUtils.isEmpty(inputText.getText())) {
            // Backspace is simulated by dispatching a delete key event to the field, and only when
            // the field is non-empty.
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
            inputText.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onExtendMenuContainerHide() {

    }
}
