/*
 * Android started service that, on each start request, chooses which screen to open from the
 * intent's notification-type extra and the state of ActivityStack. When activities exist, it
 * either relaunches an outdoor-run screen that is on top and not busy, or opens the chat, run-room
 * or friend-request screen that the type calls for. When no activities exist, it opens
 * MainActivity only for a logged-in user. Every launch adds FLAG_ACTIVITY_NEW_TASK because a
 * Service is not an activity context. onBind returns null, so the service works only through
 * startService.
 */
package melmera.sport.lemonrunning.pedometer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import melmera.been.RoomDetail;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.ui.activity.ChatActivity;
import melmera.sport.lemonrunning.ui.activity.MainActivity;
import melmera.sport.lemonrunning.ui.activity.OutSideRunActivity;
import melmera.sport.lemonrunning.ui.activity.OutSideRunMapActivity;
import melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivity;
import melmera.sport.lemonrunning.ui.activity.contacts.MessageFriendsApplyActivity;
import melmera.sport.lemonrunning.util.ActivityStack;
import melmera.store.RoomDetailStore;

public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;// 返回null表示客户端不可建立链接
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which Android delivers when it restarts a sticky service, launches
        // nothing.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Intent launch = new Intent();
        if (intent.getExtras() != null) {
            // A missing type extra reads as 0 through Bundle.getInt and matches no branch, so
            // nothing is launched; type 1 leads to a chat or run-room screen.
            if (intent.getExtras().getInt("intent_notification_type") == 1) {
                if (ActivityStack.getInstance().hasActivities()) {
                    // While either outdoor-run screen is on top, the chat target is not opened;
                    // the same run screen is brought up again instead, and nothing happens when
                    // the stack reports busy.
                    if ((ActivityStack.getInstance().getTopActivity().getClass().getName().equals(OutSideRunActivity.class.getName())
                            || ActivityStack.getInstance().getTopActivity().getClass().getName().equals(OutSideRunMapActivity.class.getName()))) {
                        if (!ActivityStack.getInstance().isBusy()) {
                            // The class of the top activity decides which run screen to restart,
                            // so with OutSideRunMapActivity on top the map screen is launched, not
                            // the plain run screen.
                            if (ActivityStack.getInstance().getTopActivity().getClass().getName().equals(OutSideRunActivity.class.getName())) {
                                launch.setClass(this, OutSideRunActivity.class);
                                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launch);
                            } else if (ActivityStack.getInstance().getTopActivity().getClass().getName().equals(OutSideRunMapActivity.class.getName())) {
                                launch.setClass(this, OutSideRunMapActivity.class);
                                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(launch);
                            }
                        }
                    } else {
                        // The chat type defaults to 1 when absent: 1 opens ChatActivity for the
                        // given user id, and 2 opens RunRoomDetailActivity for a group.
                        int type = intent.getExtras().getInt("intent_chat_type", 1);
                        Bundle bundle = new Bundle();
                        if (type == 1) {
                            long userId = intent.getExtras().getLong("intent_user_id");
                            launch.setClass(this, ChatActivity.class);
                            bundle.putLong("intent_user_id", userId);
                        } else if (type == 2) {
                            String cr = intent.getExtras().getString("intent_group_id");
                            // The group id is matched against stored room details for the current
                            // user; roomId stays 0 when no record is found.
                            RoomDetail rd = RoomDetailStore.getInstance().findByChatRoomAndUser(cr, UserPrefs.getInstance().getUserId());
                            long roomId = 0;
                            if (rd != null) {
                                roomId = rd.getRoom_id();
                            }
                            bundle.putInt("KEY_FINISH_BACK", 0);
                            // A known room is opened by its numeric id; otherwise the screen
                            // receives the raw group id, so a roomId of 0 sends KEY_GROUP_ID
                            // instead.
                            if (roomId != 0) {
                                bundle.putLong("KEY_ROOM_ID", roomId);
                            } else {
                                bundle.putString("KEY_GROUP_ID", cr);
                            }
                            launch.setClass(this, RunRoomDetailActivity.class);
                        }

                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launch.putExtras(bundle);
                        startActivity(launch);
                    }
                } else {
                    // With no activities on the stack, a logged-in user gets MainActivity carrying
                    // every extra from this intent, type and ids included; otherwise nothing
                    // opens.
                    if (UserPrefs.getInstance().isLoggedIn()) {
                        launch.setClass(this, MainActivity.class);
                        launch.putExtras(intent);
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// must use this line//让activity处在新的Task中：
                        startActivity(launch);
                    }
                }
            } else if (intent.getExtras().getInt("intent_notification_type") == 2) {

                // Type 2 only raises a run screen that is already on top and not busy; any other
                // top activity means no launch.
                if (ActivityStack.getInstance().hasActivities()) {
                    if (!ActivityStack.getInstance().isBusy()) {
                        if (ActivityStack.getInstance().getTopActivity().getClass().getName().equals(OutSideRunActivity.class.getName())) {
                            launch.setClass(this, OutSideRunActivity.class);
                            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launch);
                        } else if (ActivityStack.getInstance().getTopActivity().getClass().getName().equals(OutSideRunMapActivity.class.getName())) {
                            launch.setClass(this, OutSideRunMapActivity.class);
                            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(launch);
                        }
                    }
                } else {
                    if (UserPrefs.getInstance().isLoggedIn()) {
                        // Unlike types 1 and 3, this launch does not forward the intent's extras.
                        launch.setClass(this, MainActivity.class);
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// must use this line//让activity处在新的Task中：
                        startActivity(launch);
                    }
                }

            } else if (intent.getExtras().getInt("intent_notification_type") == 3) {
                // Type 3 opens MessageFriendsApplyActivity whenever any activity exists,
                // regardless of the busy flag or the top screen.
                if (ActivityStack.getInstance().hasActivities()) {

                    launch.setClass(this, MessageFriendsApplyActivity.class);
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launch);
                } else {
                    if (UserPrefs.getInstance().isLoggedIn()) {
                        launch.setClass(this, MainActivity.class);
                        launch.putExtras(intent);
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// must use this line//让activity处在新的Task中：
                        startActivity(launch);
                    }
                }

            }
        } else {
            // Without extras the service behaves as it does for type 2.
            if (ActivityStack.getInstance().hasActivities()) {
                if (!ActivityStack.getInstance().isBusy()) {
                    if (ActivityStack.getInstance().getTopActivity().getClass().getName().equals(OutSideRunActivity.class.getName())) {
                        launch.setClass(this, OutSideRunActivity.class);
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launch);
                    } else if (ActivityStack.getInstance().getTopActivity().getClass().getName().equals(OutSideRunMapActivity.class.getName())) {
                        launch.setClass(this, OutSideRunMapActivity.class);
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launch);
                    }
                }
            } else {
                if (UserPrefs.getInstance().isLoggedIn()) {
                    launch.setClass(this, MainActivity.class);
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// must use this line//让activity处在新的Task中：
                    startActivity(launch);
                }
            }
        }
        // The result comes from Service's default, so the restart policy is not chosen here.
        return super.onStartCommand(intent, flags, startId);
    }


}
