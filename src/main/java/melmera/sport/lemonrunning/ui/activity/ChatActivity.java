/*
 * Shows a one-to-one chat for a user id read from the starting intent. onCreate reads the id
 * before initViews, which puts the locally stored contact's name in the title and starts a profile
 * request tagged "ChatActivity". The chat fragment is added only on a fresh start. While visible,
 * the screen clears that user's chat notification, and on destroy it cancels its tagged requests.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.EaseConstant;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.UserInfoRequest;
import melmera.sport.lemonrunning.easechat.CustomChatFragment;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.UserInfoBeen;
import melmera.store.ContactsStore;

/**
 * One-to-one chat with the user given by the long extra "intent_user_id". The title shows the
 * stored name at once and the fetched profile's name when it arrives; the chat itself is a
 * CustomChatFragment.
 */
public class ChatActivity extends BaseActivity {

    private ImageView backButton;
    TextView titleText;
    UserInfo user;
    private long userId;
    private CustomChatFragment chatFragment;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_image);
        titleText = (TextView) findViewById(R.id.title_text);
        setClickListeners(backButton);

        // Null when the contact is not stored locally; the title then keeps whatever the layout
        // sets.
        user = ContactsStore.getInstance().findUserInfo(userId);
        if (user != null) {
            titleText.setText(user.getName());
        }
        UserInfoRequest request = new UserInfoRequest(String.valueOf(userId));
        RequestManager.getInstance().executeRequest("ChatActivity", request, UserInfoBeen.class,
                new ChatUserInfoResponseListener(this), new ChatErrorListener(this));
    }

    private void addChatFragment() {
        chatFragment = new CustomChatFragment();
        Bundle args = new Bundle();
        // The fragment gets the id as a string under "userId", while the intent carries it as a
        // long.
        args.putInt("chatType", EaseConstant.CHATTYPE_SINGLE);
        args.putString("userId", String.valueOf(userId));
        chatFragment.setArguments(args);
        // commitAllowingStateLoss lets the commit go through even if the activity state was
        // already saved.
        getSupportFragmentManager().beginTransaction().add(R.id.chat_container, chatFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // A missing extra gives user id 0, which is then used for the title lookup, the request
        // and the chat.
        userId = getIntent().getLongExtra("intent_user_id", 0);
        initViews();
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would put a second chat in the container.
        if (savedInstanceState == null) {
            addChatFragment();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears this chat's notification while the screen is visible, as the room screen does.
        EaseChatManager.getInstance().cancelNotification(String.valueOf(userId));
    }

    @Override
    protected void onDestroy() {
        // The tag matches the one given to executeRequest in initViews.
        RequestManager.getInstance().cancelRequests("ChatActivity");
        super.onDestroy();
    }
}
