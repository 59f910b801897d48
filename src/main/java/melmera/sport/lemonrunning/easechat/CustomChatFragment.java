/*
 * Customises the chat screen for one-to-one chats and group chats. setUpView resolves who is on
 * the other side from the contact store, registers this fragment as its own helper and then lets
 * the base class build the view. sendMessage runs for every outgoing message. It may first report
 * the room's talk to the server through RequestManager, whose success listener flips talkUploaded.
 * It then attaches a push-extension JSON attribute before handing the message to the base class.
 * The chat rows come from a lazily created CustomChatRowProvider, and the input bar is a
 * CustomChatPrimaryMenu.
 */
package melmera.sport.lemonrunning.easechat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.ui.EaseChatFragment.EaseChatFragmentHelper;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import melmera.been.RoomDetail;
import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.UploadTalkRequest;
import melmera.sport.lemonrunning.model.BaseBeen;
import melmera.sport.lemonrunning.ui.activity.OtherSpaceActivity;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.store.ContactsStore;
import melmera.store.RoomDetailStore;

public class CustomChatFragment extends EaseChatFragment implements EaseChatFragmentHelper {
    private CustomChatRowProvider rowProvider;
    private UserInfo chatUserInfo;
    private RoomDetail roomDetail;
    private List<UserInfo> groupMembers;

    /**
     * Only SendSuccessListener sets this to true, and nothing resets it. A failed request leaves
     * it false, so a later send with a known room tries the upload again.
     */
    boolean talkUploaded = false;

    @Override
    protected void setUpView() {
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            // In a single chat the conversation id is read as a numeric user id. A non-numeric id
            // makes Long.parseLong throw.
            chatUserInfo = ContactsStore.getInstance().findUserInfo(Long.parseLong(toChatUsername));
            if (chatUserInfo == null) {
                // A contact that is not in the store gets a placeholder UserInfo that carries only
                // the id.
                chatUserInfo = new UserInfo();
                chatUserInfo.setUser_id(Long.parseLong(toChatUsername));
            }
        } else if (chatType == EaseConstant.CHATTYPE_GROUP) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            // The room is looked up by chat room id together with the signed-in user's id, and the
            // result may be null. sendMessage depends on this value for its first upload check.
            roomDetail = RoomDetailStore.getInstance().findByChatRoomAndUser(toChatUsername, UserPrefs.getInstance().getUserId());
            if (groupMembers == null) {
                groupMembers = new ArrayList<>();
            }
            if (group != null && group.getMembers() != null) {
                // Group member ids are parsed as longs in the same way, with the same placeholder
                // for unknown members.
                for (String m : group.getMembers()) {
                    UserInfo u = ContactsStore.getInstance().findUserInfo(Long.parseLong(m));
                    if (u == null) {
                        u = new UserInfo();
                        u.setUser_id(Long.parseLong(m));
                    }
                    groupMembers.add(u);
                }
            }
        }
        // The helper is registered before super.setUpView runs, and the title bar is hidden only
        // after the base view exists.
        setChatFragmentListener(this);
        super.setUpView();
        hideTitleBar();
    }

    @Override
    protected void registerExtendMenuItem() {
        // The custom menu is inflated without a parent and then handed to inputMenu to serve as
        // its primary menu.
        CustomChatPrimaryMenu customChatPrimaryMenu = (CustomChatPrimaryMenu)LayoutInflater.from(getContext()).inflate(R.layout.menu_chat_primary, null);
        inputMenu.setCustomPrimaryMenu(customChatPrimaryMenu);
    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String username) {
        //头像点击事件
        if (username.equals(String.valueOf(UserPrefs.getInstance().getUserId())))
            return;
        Bundle bundle = new Bundle();
        bundle.putLong("intent_user_id", Long.parseLong(username));
        ActivityNavigator.getInstance().navigate(getActivity(), OtherSpaceActivity.class, bundle, false);
    }

    @Override
    public void onAvatarLongClick(String username) {

    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // The provider is created once and reused. Both chat types get the same kind of provider,
        // and any other chat type leaves this null.
        if (rowProvider == null) {
            if (chatType == EaseConstant.CHATTYPE_SINGLE) {
                rowProvider = new CustomChatRowProvider(getActivity());
            } else if (chatType == EaseConstant.CHATTYPE_GROUP) {
                rowProvider = new CustomChatRowProvider(getActivity());
            }
        }
        return rowProvider;
    }

    @Override
    protected void sendMessage(EMMessage message) {
        // The upload check runs before the group branch below refreshes roomDetail. It therefore
        // uses the value from setUpView or from the previous send. Until a success response
        // arrives, each send issues another request.
        if (!talkUploaded && roomDetail != null) {
            UploadTalkRequest request = new UploadTalkRequest(roomDetail.getRoom_id(), 1);
            RequestManager.getInstance().executeRequest("RunRoomDetailActivity",
                    request, BaseBeen.class, new SendSuccessListener(this), new SendErrorListener(this));
        }

        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            //群聊时设置推送
            roomDetail = RoomDetailStore.getInstance().findByChatRoomAndUser(toChatUsername, UserPrefs.getInstance().getUserId());
            if (roomDetail != null) {
                JSONObject extObject = new JSONObject();
                try {
                    extObject.put("roomId", String.valueOf(roomDetail.getRoom_id()));
                    extObject.put("roomName", roomDetail.getName());
                    extObject.put("chatRoomId", roomDetail.getChat_room_id());
                    extObject.put("roomIcon", roomDetail.getRoom_icon());
                    // The push payload is stored on the message under "em_apns_ext", and it must
                    // be set before super.sendMessage sends the message.
                    message.setAttribute("em_apns_ext", extObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            //单聊时设置推送属性
            JSONObject extObject = new JSONObject();
            try {
                // In a single chat the payload always carries the sender's id as a string.
                extObject.put("userId", String.valueOf(UserPrefs.getInstance().getUserId()));
                if (!TextUtils.isEmpty(UserPrefs.getInstance().getNickName())) {
                    // The own nickname and avatar are sent, each only when it is non-empty.
                    extObject.put("userName", UserPrefs.getInstance().getNickName());
                }
                if (!TextUtils.isEmpty(UserPrefs.getInstance().getAvatar())) {
                    extObject.put("avatar", UserPrefs.getInstance().getAvatar());
                }
                message.setAttribute("em_apns_ext", extObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The message is sent only after its attributes are in place. A JSONException is printed
        // and the message is still sent, without the payload.
        super.sendMessage(message);
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }
}
