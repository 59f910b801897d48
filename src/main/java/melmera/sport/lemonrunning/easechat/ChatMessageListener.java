/*
 * Receives chat SDK message callbacks and turns them into notifications and app broadcasts. Plain
 * messages pass through a two-flag window shared with EaseChatManager and DelayedMessageNotifier.
 * The first batch notifies at once and starts a two-second task, later batches inside the window
 * only raise a flag, and the task issues one follow-up if the flag was raised. Command messages
 * are parsed from JSON into CmdOrderBean, and each handled code is rebroadcast as an Intent
 * carrying group, room or user ids.
 */
package melmera.sport.lemonrunning.easechat;

import android.content.Intent;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.model.CmdOrderBean;
import melmera.sport.lemonrunning.receiver.BroadcastSender;
import melmera.sport.lemonrunning.util.ActivityStack;
import melmera.sport.lemonrunning.util.ScreenUtils;
import melmera.task.TaskExecutor;

public class ChatMessageListener implements EMMessageListener{

    /**
     * Shared state: contactsSynced, loggedIn and currentUserId are read and written both here and
     * in DelayedMessageNotifier, while context and notifier serve every outgoing notification.
     */
    final EaseChatManager session;

    public ChatMessageListener(EaseChatManager session){
        this.session = session;
    }
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // 提示新消息
        if(!session.contactsSynced){
            // Set first so that every batch arriving before DelayedMessageNotifier clears it takes
            // the else branch instead of notifying again.
            session.contactsSynced = true;

            // Notifies when the app is in the background, or when it is in the foreground with the
            // screen on; a foreground app with the screen off gets only the broadcast below.
            if(!ActivityStack.getInstance().isForeground()){
                session.notifier.onMessagesReceived(messages);
            } else if(ScreenUtils.isScreenOn(session.context)){
                session.notifier.onMessagesReceived(messages);
            }

            BroadcastSender.getInstance().send(session.context, "action_message_received");


            // The task keeps this first batch's list and may notify with that same list after its
            // wait.
            TaskExecutor.getInstance().execute(new DelayedMessageNotifier(this, messages));
        } else {
            // A batch inside the window only records that more messages came, and
            // DelayedMessageNotifier turns this into a single follow-up, so three batches within
            // two seconds give two notifications, not three.
            session.loggedIn = true;
        }

    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for(EMMessage msg:messages){

            // currentUserId holds the id of the last handled command message, not a user id;
            // meeting that id again ends the loop, so that message and every later one in the
            // batch are skipped.
            if(msg.getMsgId().equals(session.currentUserId)){
                break;
            }

            // The cast assumes a command body; any other body type throws ClassCastException.
            EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) msg.getBody();
            String parm = cmdMsgBody.action();

            // The action text must be JSON matching CmdOrderBean; malformed text makes Gson throw
            // JsonSyntaxException, which ends the loop for the rest of the batch.
            CmdOrderBean cmdOrderBean = LemonApplication.getInstance().getGson().fromJson(parm, CmdOrderBean.class);

            // The group id always comes from the message recipient and overrides any groupId in
            // the JSON.
            cmdOrderBean.groupId = msg.getTo();

            // Only protocol version 1 is dispatched; other versions send nothing but still update
            // currentUserId below.
            if(cmdOrderBean.version == 1){
                Intent intent = new Intent();
                // Join, quit and kick add the acting user id, while the room lifecycle and
                // countdown codes carry only group and room ids; an unlisted code such as
                // RUN_ROOM_CREATE matches no case and sends nothing.
                switch (cmdOrderBean.code){
                    case CmdOrderBean.RUN_ROOM_FIRE :
                        intent.setAction("action_other_run_room_out");
                        intent.putExtra("intent_group_id", cmdOrderBean.groupId);
                        intent.putExtra("intent_room_id", cmdOrderBean.room_id);
                        intent.putExtra("intent_user_id", cmdOrderBean.user_id);
                        BroadcastSender.getInstance().send(session.context, intent);
                        break;
                    case CmdOrderBean.RUN_ROOM_JOIN :
                        intent.setAction("action_other_run_room_join");
                        intent.putExtra("intent_group_id", cmdOrderBean.groupId);
                        intent.putExtra("intent_room_id", cmdOrderBean.room_id);
                        intent.putExtra("intent_user_id", cmdOrderBean.user_id);
                        BroadcastSender.getInstance().send(session.context, intent);
                        break;
                    case CmdOrderBean.RUN_ROOM_QUIT :
                        intent.setAction("action_other_run_room_quit");
                        intent.putExtra("intent_group_id", cmdOrderBean.groupId);
                        intent.putExtra("intent_room_id", cmdOrderBean.room_id);
                        intent.putExtra("intent_user_id", cmdOrderBean.user_id);
                        BroadcastSender.getInstance().send(session.context, intent);
                        break;

                    case CmdOrderBean.RUN_ROOM_RUNNING :
                        intent.setAction("action_run_room_start");
                        intent.putExtra("intent_group_id", cmdOrderBean.groupId);
                        intent.putExtra("intent_room_id", cmdOrderBean.room_id);
                        BroadcastSender.getInstance().send(session.context, intent);
                        break;
                    case CmdOrderBean.RUN_ROOM_COMPLETE :
                        intent.setAction("action_run_room_end");
                        intent.putExtra("intent_group_id", cmdOrderBean.groupId);
                        intent.putExtra("intent_room_id", cmdOrderBean.room_id);
                        BroadcastSender.getInstance().send(session.context, intent);
                        break;
                    case CmdOrderBean.ROOM_START_FIVE :
                        intent.setAction("action_run_room_start_5");
                        intent.putExtra("intent_group_id", cmdOrderBean.groupId);
                        intent.putExtra("intent_room_id", cmdOrderBean.room_id);
                        BroadcastSender.getInstance().send(session.context, intent);
                        break;
                    case CmdOrderBean.ROOM_START_THIRTY :
                        intent.setAction("action_run_room_start_30");
                        intent.putExtra("intent_group_id", cmdOrderBean.groupId);
                        intent.putExtra("intent_room_id", cmdOrderBean.room_id);
                        BroadcastSender.getInstance().send(session.context, intent);
                        break;
                    case CmdOrderBean.RUN_ROOM_DEATH :
                        intent.setAction("action_run_room_dead");
                        intent.putExtra("intent_group_id", cmdOrderBean.groupId);
                        intent.putExtra("intent_room_id", cmdOrderBean.room_id);
                        BroadcastSender.getInstance().send(session.context, intent);
                        break;
                    case CmdOrderBean.RUN_ROOM_FINALLY :
                        intent.setAction("action_run_room_dismiss");
                        intent.putExtra("intent_group_id", cmdOrderBean.groupId);
                        intent.putExtra("intent_room_id", cmdOrderBean.room_id);
                        BroadcastSender.getInstance().send(session.context, intent);
                        break;
                    // Medal gains carry the user id and the medal id array instead of group and
                    // room ids.
                    case CmdOrderBean.MEDAL_GAIN :
                        intent.setAction("action_medal_gain");
                        intent.putExtra("intent_user_id", cmdOrderBean.user_id);
                        intent.putExtra("intent_medal_id_list", cmdOrderBean.medal_id_list);
                        BroadcastSender.getInstance().send(session.context, intent);
                        break;
                }
            }

            // Recorded only after dispatch, so a message whose handling throws never becomes the
            // stored id.
            session.currentUserId = msg.getMsgId();
        }
    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {

    }
}
