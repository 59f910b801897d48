// Stand-in for EaseUI's EaseChatRowBigExpression: the row of a big-expression (sticker) text message.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import melmera.sport.lemonrunning.R;

public class EaseChatRowBigExpression extends EaseChatRow {

    private LinearLayout contentLayout;
    private TextView expressionView;

    public EaseChatRowBigExpression(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        // One layout serves both directions here, and onSetUpView aligns its content by gravity;
        // EaseUI instead inflates a separate sent or received big-expression layout, chosen by the
        // message's direction.
        inflater.inflate(R.layout.ease_row_big_expression, this);
    }

    @Override
    protected void onFindViewById() {
        contentLayout = (LinearLayout) findViewById(R.id.ease_expression_layout);
        expressionView = (TextView) findViewById(R.id.ease_expression_text);
    }

    /** The stand-in has no sticker images: the expression's text stands for it. */
    @Override
    protected void onSetUpView() {
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        contentLayout.setGravity((sent ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        expressionView.setText(EaseCommonUtils.getMessageDigest(message, context));
        if (sent) {
            setMessageSendCallback();
            progressBar.setVisibility(message.status() == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
            statusView.setVisibility(message.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }
}
