package melmera.sport.lemonrunning.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.ArrayList;
import java.util.List;

import melmera.been.RoomDetail;
import melmera.been.UserInfo;
import melmera.store.ContactsStore;
import melmera.store.RoomDetailStore;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.model.GroupRoomListBean;
import melmera.sport.lemonrunning.ui.view.CircleImg;
import melmera.sport.lemonrunning.util.TimeUtil;

public class ConversationListAdapter extends melmera.sport.swipemenulistview.baoyz.swipemenulistview.BaseSwipeListAdapter {
    private Context context;

    private List<EMConversation> conversations;
    private List<UserInfo> userInfos;
    private List<RoomDetail> roomDetails;
    private List<Long> missingUserIds = new ArrayList<>();
    private List<GroupRoomListBean.GroupRoomBean> groupRoomBeans = new ArrayList<>();

    /**
     * Row data comes only from setConversations; the adapter never reloads it by itself.
     */
    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public List<EMConversation> getConversations() {
        return conversations;
    }

    @Override
    public int getCount() {
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeItemView getSwipeView(int position, View convertView, ViewGroup parent) {
        ConversationViewHolder viewHolder = null;
        // A new row gets its holder stored as the tag, so later reuses skip the findViewById
        // lookups.
        if (convertView == null) {
            viewHolder = new ConversationViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conversation, null);
            viewHolder.avatar = (CircleImg) convertView.findViewById(R.id.avatar);
            viewHolder.unreadCount = (TextView) convertView.findViewById(R.id.groupUnreadCount);
            viewHolder.name = (TextView) convertView.findViewById(R.id.groupName);
            viewHolder.lastMessage = (TextView) convertView.findViewById(R.id.lastMessage);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.statusIcon);
            viewHolder.groupIcon = (ImageView) convertView.findViewById(R.id.groupIcon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ConversationViewHolder) convertView.getTag();
        }

        EMConversation conversation = (EMConversation) getItem(position);
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            // group message, show group avatar
            String groupId = conversation.getUserName();
            if (EaseAtMessageHelper.get().hasAtMeMsg(groupId)) {

            }
            EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.getUserName());
            viewHolder.name.setText(group != null ? group.getGroupName() : conversation.getUserName());
            viewHolder.groupIcon.setVisibility(View.VISIBLE);
            // A group row gets a 5-wide yellow border. A one-to-one row resets it to 0 below.
            viewHolder.avatar.setBorderWidth(5);
            viewHolder.avatar.setBorderColor(Color.parseColor("#FFD80D"));
            String urlAvatar = "";
            // the first room matching this chat decides the icon, even when it has none
            for (RoomDetail roomDetail : roomDetails) {
                if (!TextUtils.isEmpty(roomDetail.getChat_room_id()) && roomDetail.getChat_room_id().equals(conversation.getUserName())) {
                    if (!TextUtils.isEmpty(roomDetail.getRoom_icon())) {
                        urlAvatar = roomDetail.getRoom_icon();
                    }
                    break;
                }
            }
            RequestManager.getInstance().loadImage(urlAvatar, viewHolder.avatar, R.mipmap.chat_profile_icon, R.mipmap.chat_profile_icon);
            String message = "";
            // The current user's own messages get no sender prefix. Other senders get their name,
            // their id when the name is empty, or a fixed string for id 10000.
            if (!conversation.getLastMessage().getFrom().equals(String.valueOf(UserPrefs.getInstance().getUserId()))) {
                UserInfo info = ContactsStore.getInstance().findUserInfo(Long.parseLong(conversation.getLastMessage().getFrom()));
                if (info == null) {
                    info = new UserInfo();
                    info.setUser_id(Long.parseLong(conversation.getLastMessage().getFrom()));
                }
                if (info.getUser_id() == 10000) {
                    message = context.getText(R.string.child_child) + "：";
                } else {
                    message = String.valueOf(info.getUser_id()) + "：";
                    if (!TextUtils.isEmpty(info.getName())) {
                        message = info.getName() + "：";
                    }
                }
            }
            message += EaseCommonUtils.getMessageDigest(conversation.getLastMessage(), context);

            // The sender prefix is added before smiley parsing, so emoticon codes anywhere in the
            // line become images.
            Spannable span = EaseSmileUtils.getSmiledText(context, message);
            // 设置内容
            viewHolder.lastMessage.setText(span, BufferType.SPANNABLE);
        } else if (conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
            // Conversation names must be numeric user ids here. This probe only holds the id, and
            // the lookup goes through UserInfo.equals. When nothing matches, the row shows the
            // bare id.
            UserInfo info = new UserInfo();
            info.setUser_id(Long.parseLong(conversation.getUserName()));
            int i = userInfos.indexOf(info);
            if (i >= 0) {
                info = userInfos.get(i);
            }
            viewHolder.avatar.setBorderWidth(0);
            RequestManager.getInstance().loadImage(info.getAvatar(), viewHolder.avatar, R.mipmap.chat_profile_icon, R.mipmap.chat_profile_icon);
            // The name falls back to the id only when both the avatar and the name are empty.
            if (TextUtils.isEmpty(info.getAvatar()) && TextUtils.isEmpty(info.getName())) {
                viewHolder.name.setText(String.valueOf(info.getUser_id()));
            } else {
                viewHolder.name.setText(info.getName());
            }
            viewHolder.groupIcon.setVisibility(View.GONE);
            // set value
            Spannable span = EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(conversation.getLastMessage(), context));
            // 设置内容
            viewHolder.lastMessage.setText(span, BufferType.SPANNABLE);
        }
        // Time and unread count are set for every conversation type.
        viewHolder.time.setText(TimeUtil.formatDisplayTime(conversation.getLastMessage().getMsgTime()));
        if (conversation.getLastMessage().direct() == EMMessage.Direct.SEND && conversation.getLastMessage().status() == EMMessage.Status.FAIL) {

        }
        //获取未读消息数
        int unreadMsgCountTotal = conversation.getUnreadMsgCount();
        //显示未读消息数
        viewHolder.unreadCount.setText(String.valueOf(unreadMsgCountTotal));
        return new melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeItemView(convertView, true);
    }

    /**
     * Rebuilds the per-conversation caches. userInfos gets one entry per Chat, and that entry is
     * an id-only placeholder when the contact is not cached. roomDetails gets one entry per
     * GroupChat. ChatRoom conversations add to neither. A null list leaves the old caches in place.
     */
    public void setConversations(List<EMConversation> conversations) {
        this.conversations = conversations;
        if (this.conversations != null) {
            userInfos = new ArrayList<>();
            roomDetails = new ArrayList<>();
            for (EMConversation conversation : this.conversations) {
                if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                    long userId = Long.parseLong(conversation.getUserName());
                    UserInfo info = ContactsStore.getInstance().findUserInfo(userId);
                    if (info == null) {
                        // missingUserIds keeps each id once and builds up across calls until
                        // updateUserInfos clears it.
                        if (!missingUserIds.contains(userId)) {
                            missingUserIds.add(userId);
                        }
                        // a placeholder holding only the id, which updateUserInfos fills in
                        info = new UserInfo();
                        info.setUser_id(userId);
                    }
                    userInfos.add(info);
                } else if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                    RoomDetail detail = RoomDetailStore.getInstance().findByChatRoomAndUser(conversation.getUserName(), UserPrefs.getInstance().getUserId());
                    // An unknown room gets a placeholder holding only the chat room id, with room
                    // id 0. Its bean is queued in groupRoomBeans so the real room id can be
                    // fetched.
                    if (detail == null) {
                        detail = new RoomDetail();
                        detail.setChat_room_id(conversation.getUserName());
                        GroupRoomListBean.GroupRoomBean bean = new GroupRoomListBean.GroupRoomBean();
                        bean.chat_room_id = conversation.getUserName();
                        groupRoomBeans.add(bean);
                    }
                    roomDetails.add(detail);
                }
            }
        }
    }

    /**
     * Replaces the first cached detail with the same room id. When no entry matches, nothing
     * changes.
     */
    public void updateRoomDetail(RoomDetail roomDetail) {
        for (int i = 0; i < roomDetails.size(); ++i) {
            if (roomDetails.get(i).getRoom_id() == roomDetail.getRoom_id()) {
                roomDetails.set(i, roomDetail);
                break;
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Long> getMissingUserIds() {
        return missingUserIds;
    }

    /**
     * Only incoming entries equal to a cached one are stored. missingUserIds is cleared even if
     * some requested ids were not returned.
     */
    public void updateUserInfos(List<UserInfo> userInfos) {
        for (UserInfo userInfo : userInfos) {
            int i = this.userInfos.indexOf(userInfo);
            if (i >= 0) {
                this.userInfos.set(i, userInfo);
            }
        }
        missingUserIds.clear();
    }

    public List<GroupRoomListBean.GroupRoomBean> getGroupRoomBeans() {
        return groupRoomBeans;
    }

    /**
     * Only placeholders still holding room id 0 are filled, and the first bean with the same chat
     * room id wins. The pending bean list is then emptied.
     */
    public void updateGroupRoomBeans(List<GroupRoomListBean.GroupRoomBean> groupRoomBeans) {
        for (RoomDetail detail : roomDetails) {
            if (detail.getRoom_id() == 0) {
                for (GroupRoomListBean.GroupRoomBean bean : groupRoomBeans) {
                    // Placeholders always carry a chat room id from setConversations, so this call
                    // has a receiver.
                    if (detail.getChat_room_id().equals(bean.chat_room_id)) {
                        detail.setRoom_id(bean.room_id);
                        break;
                    }
                }
            }
        }
        this.groupRoomBeans.clear();
    }
}
