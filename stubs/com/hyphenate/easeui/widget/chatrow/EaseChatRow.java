// Stand-in for EaseUI's EaseChatRow: the base of one message row of the chat list (layout, clicks, send status).
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;

import melmera.sport.lemonrunning.R;

public abstract class EaseChatRow extends LinearLayout {

    protected final LayoutInflater inflater;
    protected final Context context;
    protected final BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    /** Views the row's layout may hold: progress_bar and msg_status (sent rows) are found here. */
    protected ProgressBar progressBar;
    protected ImageView statusView;
    /** Rows whose layouts show a nick or a read mark set these in onFindViewById; else null. */
    protected TextView usernickView;
    protected TextView ackedView;

    private View avatarView;
    private View bubbleView;
    private EaseChatFragment.EaseChatFragmentHelper itemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflatView();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        avatarView = findViewById(R.id.avatar);
        bubbleView = findViewById(R.id.bubble);
        onFindViewById();
    }

    /** Called by the chat list: binds the message and sends the row's clicks to the listener. */
    public void setUpView(EaseChatFragment.EaseChatFragmentHelper itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (bubbleView != null) {
            bubbleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EaseChatRow.this.itemClickListener == null
                            || !EaseChatRow.this.itemClickListener.onMessageBubbleClick(message)) {
                        onBubbleClick();
                    }
                }
            });
            bubbleView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (EaseChatRow.this.itemClickListener != null) {
                        EaseChatRow.this.itemClickListener.onMessageBubbleLongClick(message);
                    }
                    return true;
                }
            });
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (EaseChatRow.this.itemClickListener != null) {
                        EaseChatRow.this.itemClickListener.onAvatarClick(message.getFrom());
                    }
                }
            });
            avatarView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (EaseChatRow.this.itemClickListener != null) {
                        EaseChatRow.this.itemClickListener.onAvatarLongClick(message.getFrom());
                    }
                    return true;
                }
            });
        }
        onSetUpView();
    }

    /** While the message is being sent, its success or failure calls onUpdateView on the main thread. */
    protected void setMessageSendCallback() {
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                postUpdate();
            }

            @Override
            public void onError(int code, String error) {
                postUpdate();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void postUpdate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onUpdateView();
            }
        });
    }

    /** Inflates the row's layout into this view. */
    protected abstract void onInflatView();

    protected abstract void onFindViewById();

    /** Shows the message. */
    protected abstract void onSetUpView();

    /** The message's send status changed. */
    protected abstract void onUpdateView();

    /** The bubble was clicked and the listener left it to the row. */
    protected abstract void onBubbleClick();
}
