/*
 * Enables the send button and shows the blue icon whenever the input field has at least one
 * character. When the field is empty, the button is disabled with the gray icon. Whitespace counts
 * as text, which is why onClick also checks the trimmed text.
 */
package melmera.sport.lemonrunning.easechat;

import android.text.Editable;
import android.text.TextWatcher;

import melmera.sport.lemonrunning.R;

class SendButtonWatcher implements  TextWatcher {

    final CustomChatPrimaryMenu menu;

    SendButtonWatcher(CustomChatPrimaryMenu menu) {
        this.menu = menu;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (menu.inputText.getText().length() == 0) {
            menu.sendButton.setImageResource(R.drawable.send_icon_gray);
            menu.sendButton.setEnabled(false);
        } else {
            menu.sendButton.setImageResource(R.drawable.send_icon_blue);
            menu.sendButton.setEnabled(true);
        }
    }
}
