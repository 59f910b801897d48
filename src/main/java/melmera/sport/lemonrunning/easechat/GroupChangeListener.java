/*
 * Reacts to chat group changes for run rooms, and only two events do work. Destroying a group
 * deletes its conversation and broadcasts action_mine_run_room_delete. Removal from a group also
 * drops the stored room details, then deletes the conversation and broadcasts
 * action_mine_run_room_out. Each broadcast carries the group id, and the application and
 * invitation callbacks are left empty.
 */
package melmera.sport.lemonrunning.easechat;

import android.content.Intent;

import com.hyphenate.EMGroupChangeListener;

import melmera.store.RoomDetailStore;
import melmera.sport.lemonrunning.receiver.BroadcastSender;

public class GroupChangeListener implements EMGroupChangeListener{
    final EaseChatManager session;

    public GroupChangeListener(EaseChatManager session){
        this.session = session;
    }
    /**
     * 用户申请加入群聊被拒绝
     * @param groupId 群组id
     * @param groupName 群组name
     * @param reason 拒绝理由
     */
    @Override
    public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
        //群聊的申请，这里不处理
    }

    /**
     * 用户申请加入群聊被同意
     * @param groupId 群id
     * @param groupName 群name
     * @param accepter 哪个群成员接受的
     */
    @Override
    public void onApplicationAccept(String groupId, String groupName, String accepter) {
        //群聊的申请，这里不处理
    }
    /**
     * 用户收到群聊邀请
     */
    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        //群聊的邀请，这里不处理
    }

    /**
     * 自动接受群聊邀请
     */
    @Override
    public void onAutoAcceptInvitationFromGroup(String groupId, String groupName, String inviter) {

    }

    /**
     * 群聊邀请被接受
     */
    @Override
    public void onInvitationAccpted(String groupId, String invitee, String reason) {
        //群聊的邀请，这里不处理
    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {
        //群聊的邀请，这里不处理
    }

    /**
     * 群被解散
     */
    @Override
    public void onGroupDestroy(String groupId, String groupName) {
        // Unlike onUserRemoved, this path leaves RoomDetailStore untouched and only deletes the
        // conversation.
        session.deleteConversation(groupId);

        Intent intent = new Intent();
        intent.setAction("action_mine_run_room_delete");
        intent.putExtra("intent_group_id", groupId);
        BroadcastSender.getInstance().send(session.context, intent);
    }
    /**
     * 用户申请加入群聊
     */
    @Override
    public void onApplicationReceived(String groupId, String groupname, String applyer, String reason) {

    }

    /**
     * Runs when the SDK reports removal from the group; local room data and the conversation are
     * cleared before the broadcast is sent.
     */
    @Override
    public void onUserRemoved(String groupId, String groupName) {
        // The group id doubles as the chat room id under which room details are stored, so this
        // drops the room that matched the group.
        RoomDetailStore.getInstance().deleteByChatRoomId(groupId);

        session.deleteConversation(groupId);

        Intent intent = new Intent();
        intent.setAction("action_mine_run_room_out");
        intent.putExtra("intent_group_id", groupId);
        BroadcastSender.getInstance().send(session.context, intent);
    }
}
