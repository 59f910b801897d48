/*
 * Turns the app's run room, friend, chat connection and message broadcasts into calls on a
 * listener held by a RunRoomReceiver. Each broadcast is matched by its action string, the group
 * id, room id or user id extras that action needs are read, and the values go to that action's
 * listener method. The receiver keeps no state of its own and reads owner.listener each time a
 * broadcast arrives, so replacing the listener on the owner takes effect at the next broadcast.
 */
package melmera.sport.lemonrunning.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播消息接收器，根据接收消息的名字调用相应的监听器。
 */
public class RunRoomMessageReceiver extends BroadcastReceiver {
	
	/**
	 * Set once in the constructor; every branch reaches the listener through it.
	 */
	final RunRoomReceiver owner;

	public RunRoomMessageReceiver(RunRoomReceiver owner) {
		this.owner = owner;
	}

	/**
	 * Matches the action against a fixed list and calls exactly one listener method; actions not
	 * listed are ignored. Only actions passed to register reach this receiver.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The listener must be non-null, since every matching branch calls it without a check.
		if (intent.getAction().equals("action_ease_disconnected")) {
			// The first branches pass no extras; only the action decides the call.
			owner.listener.onEaseDisconnected();
		} else if (intent.getAction().equals("action_ease_connected")) {
			owner.listener.onEaseConnected();
		} else if (intent.getAction().equals("action_friends_info_fetch_success")) {
			owner.listener.onFriendsInfoFetchSuccess();
		} else if (intent.getAction().equals("action_friends_info_fetch_fail")) {
			owner.listener.onFriendsInfoFetchFail();
		} else if (intent.getAction().equals("action_friends_contact_invited")) {
			owner.listener.onFriendsContactInvited();
		} else if (intent.getAction().equals("action_friends_contact_agreed")) {
			owner.listener.onFriendsContactAgreed();
		} else if (intent.getAction().equals("action_friends_contact_refused")) {
			owner.listener.onFriendsContactRefused();
		} else if (intent.getAction().equals("action_friends_contact_deleted")) {
			owner.listener.onFriendsContactDeleted();
		} else if (intent.getAction().equals("action_friends_agree_invitation")) {
			// The user id is read here as a String, while the run room branches read the same key
			// as a long. A sender must store the type the receiving branch expects.
			String userId = intent.getStringExtra("intent_user_id");
			// userId is null when the extra is absent or was stored as another type, such as a
			// long.
			owner.listener.onFriendsInvitationAgreed(userId);
		} else if (intent.getAction().equals("action_friends_agree_invitation_fail")) {
			owner.listener.onFriendsAgreeInvitationFail();
		} else if (intent.getAction().equals("action_message_received")) {
			owner.listener.onMessageReceived();
		} else if (intent.getAction().equals("action_message_send")) {
			owner.listener.onMessageSend();
		} else if (intent.getAction().equals("action_mine_run_room_delete")) {
			String groupId = intent.getStringExtra("intent_group_id");
			// Only the group id is read for a deleted or left room; no room id is passed.
			owner.listener.onRunRoomDeleted(groupId);
		} else if (intent.getAction().equals("action_mine_run_room_out")) {
			String groupId = intent.getStringExtra("intent_group_id");
			owner.listener.onRunRoomOut(groupId);
		} else if (intent.getAction().equals("action_mine_run_room_add")) {
			String groupId = intent.getStringExtra("intent_group_id");
			// A missing room id arrives as 0, and a missing group id arrives as null.
			long roomId = intent.getLongExtra("intent_room_id", 0);
			owner.listener.onRunRoomAdd(groupId, roomId);
		} else if (intent.getAction().equals("action_other_run_room_join")) {
			String groupId = intent.getStringExtra("intent_group_id");
			// getLongExtra returns the default 0 when the key is absent or holds another type, so
			// listeners may receive user id 0.
			long userId = intent.getLongExtra("intent_user_id", 0);
			long roomId = intent.getLongExtra("intent_room_id", 0);
			// The listener takes the room id before the user id, the reverse of the order the
			// extras are read in. The quit and out branches below use the same argument order.
			owner.listener.onOtherRunRoomJoin(groupId, roomId, userId);
		} else if (intent.getAction().equals("action_other_run_room_quit")) {
			String groupId = intent.getStringExtra("intent_group_id");
			long userId = intent.getLongExtra("intent_user_id", 0);
			long roomId = intent.getLongExtra("intent_room_id", 0);
			owner.listener.onOtherRunRoomQuit(groupId, roomId, userId);
		} else if (intent.getAction().equals("action_other_run_room_out")) {
			String groupId = intent.getStringExtra("intent_group_id");
			long userId = intent.getLongExtra("intent_user_id", 0);
			long roomId = intent.getLongExtra("intent_room_id", 0);
			owner.listener.onOtherRunRoomOut(groupId, roomId, userId);
		} else if (intent.getAction().equals("action_run_room_start_30")) {
			String groupId = intent.getStringExtra("intent_group_id");
			long roomId = intent.getLongExtra("intent_room_id", 0);
			// The 30 and 5 variants are separate exact actions, so "action_run_room_start" matches
			// only its own branch below and never these.
			owner.listener.onRunRoomStart30(groupId, roomId);
		} else if (intent.getAction().equals("action_run_room_start_5")) {	
			String groupId = intent.getStringExtra("intent_group_id");
			long roomId = intent.getLongExtra("intent_room_id", 0);
			owner.listener.onRunRoomStart5(groupId, roomId);
		} else if (intent.getAction().equals("action_run_room_start")) {
			String groupId = intent.getStringExtra("intent_group_id");
			long roomId = intent.getLongExtra("intent_room_id", 0);
			owner.listener.onRunRoomStart(groupId, roomId);
		} else if (intent.getAction().equals("action_run_room_end")) {
			String groupId = intent.getStringExtra("intent_group_id");
			long roomId = intent.getLongExtra("intent_room_id", 0);
			owner.listener.onRunRoomEnd(groupId, roomId);
		} else if (intent.getAction().equals("action_run_room_dismiss")) {
			String groupId = intent.getStringExtra("intent_group_id");
			long roomId = intent.getLongExtra("intent_room_id", 0);
			// End, dismiss and dead send the same two values and differ only in which listener
			// method runs.
			owner.listener.onRunRoomDismiss(groupId, roomId);
		} else if (intent.getAction().equals("action_run_room_dead")) {
			String groupId = intent.getStringExtra("intent_group_id");
			long roomId = intent.getLongExtra("intent_room_id", 0);
			owner.listener.onRunRoomDead(groupId, roomId);
		} else if (intent.getAction().equals("action_request_history_record")) {
			// History record requests carry no extras.
			owner.listener.onRequestHistoryRecord();
		} else if (intent.getAction().equals("action_run_room_start_run")) {
			long roomId = intent.getLongExtra("intent_room_id",0);
			// This action carries only the room id; no group id is read.
			owner.listener.onRunRoomStartRun(roomId);
		} else if (intent.getAction().equals("action_room_detail_last")) {
			// Matching uses equals, so it is case sensitive: an action that differs only in case
			// falls through.
			owner.listener.onRoomDetailLast();
		}
	}
}
