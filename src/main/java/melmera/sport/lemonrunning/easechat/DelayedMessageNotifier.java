/*
 * Runnable that closes the two-second notification window opened by ChatMessageListener and resets
 * its flags.
 */
package melmera.sport.lemonrunning.easechat;

import java.util.List;

import melmera.sport.lemonrunning.receiver.BroadcastSender;
import melmera.sport.lemonrunning.util.ActivityStack;
import melmera.sport.lemonrunning.util.ScreenUtils;

class DelayedMessageNotifier implements Runnable{

    final ChatMessageListener listener;
    final List messages;

    DelayedMessageNotifier(ChatMessageListener listener, List messages){
        this.listener = listener;
        this.messages = messages;
    }

    @Override
    public void run() {
        try {
            // The returns in try and catch do not skip the finally block, so the check below runs
            // both after a full sleep and after an interrupt.
            Thread.sleep(2000);
            return;
        } catch (InterruptedException e) {
            return;
        } finally {
            // Fires only if another batch arrived during the wait. In the background it notifies;
            // in the foreground it notifies when the screen is on and always broadcasts.
            if(listener.session.loggedIn){
                if(!ActivityStack.getInstance().isForeground()){
                    listener.session.notifier.onMessagesReceived(messages);
                } else {
                    if(ScreenUtils.isScreenOn(listener.session.context)){
                        listener.session.notifier.onMessagesReceived(messages);
                    }

                    BroadcastSender.getInstance().send(listener.session.context, "action_message_received");
                }

                listener.session.loggedIn = false;
            }
            // Cleared last, so the next incoming batch opens a fresh window and notifies at once.
            listener.session.contactsSynced = false;
        }


    }
}
