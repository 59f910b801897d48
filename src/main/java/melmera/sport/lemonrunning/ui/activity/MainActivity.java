/*
 * Runs the app's three-tab main screen. The message, home and mine fragments are all added to one
 * container once, and switching tabs shows one of them and hides the other two. The selected index
 * is saved in the instance state, so a restore finds the same fragments by tag and shows the saved
 * tab again. On creation it also starts locating, registers a receiver for run-room and chat
 * broadcasts, loads the current run record, refreshes the token and starts an update check. The
 * user's info is reloaded on each resume and passed to the home and mine fragments, and the unread
 * chat count drives the badge.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.hyphenate.EMCallBack;

import java.util.Timer;

import melmera.been.RoomDetail;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.UpdateTokenRequest;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.map.LocationManager2;
import melmera.sport.lemonrunning.model.MineInfoBeen;
import melmera.sport.lemonrunning.model.RefreshTokenBean;
import melmera.sport.lemonrunning.presenter.MineInfoPresenter;
import melmera.sport.lemonrunning.receiver.RunRoomListener;
import melmera.sport.lemonrunning.receiver.RunRoomReceiver;
import melmera.sport.lemonrunning.ui.activity.contacts.MessageFriendsApplyActivity;
import melmera.sport.lemonrunning.ui.activity.fragment.ActionCallback;
import melmera.sport.lemonrunning.ui.activity.fragment.HomeFragment;
import melmera.sport.lemonrunning.ui.activity.fragment.IndexCallback;
import melmera.sport.lemonrunning.ui.activity.fragment.MessageFragment;
import melmera.sport.lemonrunning.ui.activity.fragment.MineFragment;
import melmera.sport.lemonrunning.ui.callback.MineInfoView;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.ui.view.CellPointTextView;
import melmera.sport.lemonrunning.update.UpdateChecker;
import melmera.sport.lemonrunning.update.UpdateNotification;
import melmera.sport.lemonrunning.update.UpdateResultListener;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.ActivityStack;
import melmera.sport.lemonrunning.util.RunSessionManager;
import melmera.sport.lemonrunning.util.SettingsStore;
import melmera.store.RoomDetailStore;
import melmera.task.TaskExecutor;

/**
 * Serves as the listener for location updates, user-info results and unread-count changes; its
 * EMCallBack error handler logs the user out.
 */
public class MainActivity extends BaseActivity
        implements AMapLocationListener, EMCallBack, MineInfoView, IndexCallback, ActionCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.theme_normal);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before initFragments, because on a restore that calls showTab, which sets the
        // tab icons bound here.
        initViews();

        initFragments(savedInstanceState);

        // Locating starts with this activity as listener; onLocationChanged destroys the manager
        // after the first fix with error code 0, so this only supplies a starting position.
        LocationManager2.getInstance().init(getApplicationContext(), this);
        LocationManager2.getInstance().startLocation(2000L);

        // register run room receiver
        roomReceiver = new RunRoomReceiver(this, runRoomListener);
        // Every broadcast with one of these actions is dispatched to runRoomListener; onDestroy
        // unregisters the receiver, so the two calls must stay paired.
        roomReceiver.register("action_message_received", "action_mine_run_room_delete",
                "action_mine_run_room_out", "action_ease_disconnected",
                "action_ease_connected", "action_friends_contact_invited",
                "action_message_send", "action_run_room_start_30",
                "action_run_room_start_5", "action_run_room_start",
                "action_request_history_record", "action_run_room_start_run",
                "action_mine_run_room_add", "action_friends_contact_deleted",
                "action_room_detail_last");

        // Only loads the current run record through RunSessionManager.
        startSportService();

        requestTokenUpdate();

        userPresenter = new MineInfoPresenter(this);

        updateListener = new MainUpdateListener(this);

        new UpdateChecker(updateListener).resumeCheck();

        // Handles notification extras only on a fresh creation, not on a restore; later intents go
        // through onNewIntent.
        if (savedInstanceState == null) {
            // getIntent here is the launch intent, and it is read once per fresh creation.
            onIntentReceived();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The badge and dot are refreshed from the chat manager's count at each resume, so they
        // match changes made while another screen was on top.
        if (messageFragment != null) {
            messageFragment.updateUnreadDot();
        }
        onIndexSelected(EaseChatManager.getInstance().getUnreadCount());

        // reload the current user's info
        loadMineInfo();

        // checkCampaign only runs while the home tab (index 1) is the visible one.
        if (currentIndex == 1 && homeFragment != null) {
            homeFragment.checkCampaign();
        }
    }

    private void requestTokenUpdate() {
        UpdateTokenRequest request = new UpdateTokenRequest();
        // The "MainActivity" tag groups this request for cancellation by name, and the response is
        // parsed as RefreshTokenBean and handed to MainRefreshTokenListener.
        RequestManager.getInstance()
                .executeRequest("MainActivity", request, RefreshTokenBean.class,
                        new MainRefreshTokenListener(this), requestQueue);
    }

    /**
     * On a fresh start, creates the three fragments and adds them under fixed tags with only home
     * visible. On a restore, the fragment manager has already recreated them, so they are looked
     * up by those same tags and the saved tab is shown. The tags in both branches must match or
     * the lookups return null.
     */
    private void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            messageFragment = MessageFragment.newInstance();
            // Set in both branches, so the message fragment reports unread changes to this
            // activity whether it is new or restored.
            messageFragment.setUnreadListener((ActionCallback) this);
            homeFragment = HomeFragment.newInstance();
            mineFragment = MineFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, messageFragment, "MessageFragment")
                    .add(R.id.content, homeFragment, "HomeFragment")
                    .add(R.id.content, mineFragment, "MineFragment")
                    .hide(messageFragment)
                    .hide(mineFragment)
                    .commitAllowingStateLoss();

            mineFragment.refreshMineInfo();
        } else {
            messageFragment = (MessageFragment) getSupportFragmentManager()
                    .findFragmentByTag("MessageFragment");
            messageFragment.setUnreadListener((ActionCallback) this);
            homeFragment = (HomeFragment) getSupportFragmentManager()
                    .findFragmentByTag("HomeFragment");
            mineFragment = (MineFragment) getSupportFragmentManager()
                    .findFragmentByTag("MineFragment");

            // Falls back to the home tab when the bundle has no saved index.
            currentIndex = savedInstanceState.getInt(KEY_INDEX, TAB_HOME);
            showTab(currentIndex);
        }
    }

    /**
     * Shows exactly one fragment and hides the other two. Any index other than TAB_MINE or
     * TAB_MESSAGE takes the home branch, so an unexpected value still leaves a tab visible. The
     * mine fragment refreshes its info each time it is shown.
     */
    private void showTab(int index) {
        if (index == TAB_MINE) {
            getSupportFragmentManager().beginTransaction()
                    .hide(homeFragment)
                    .hide(messageFragment)
                    .show(mineFragment)
                    .commitAllowingStateLoss();

            mineFragment.refreshMineInfo();
        } else if (index == TAB_MESSAGE) {
            getSupportFragmentManager().beginTransaction()
                    .hide(homeFragment)
                    .show(messageFragment)
                    .hide(mineFragment)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(homeFragment)
                    .hide(messageFragment)
                    .hide(mineFragment)
                    .commitAllowingStateLoss();

        }

        // Recorded here so onSaveInstanceState and onResume see the tab actually shown.
        currentIndex = index;
        updateTabIcons(index);
    }

    private void startSportService() {
        RunSessionManager.getInstance().loadCurrentRecord();
    }

    private void loadMineInfo() {
        userPresenter.loadMineInfo(UserPrefs.getInstance().getUserId());
    }

    /**
     * Reads notification extras from the launch intent. Type 3 opens the friend-apply screen, and
     * type 1 opens a chat whose kind comes from intent_chat_type, defaulting to 1. A missing type
     * reads as 0, so nothing is opened.
     */
    private void onIntentReceived() {
        if (getIntent().getExtras() != null) {
            Intent intent = new Intent();
            if (getIntent().getExtras().getInt("intent_notification_type") == 3) {
                intent.setClass(this, MessageFriendsApplyActivity.class);
                this.startActivity(intent);
            } else if (getIntent().getExtras().getInt("intent_notification_type") == 1) {
                int chatType = getIntent().getExtras().getInt("intent_chat_type", 1);
                Bundle bd = new Bundle();
                // Type 1 is a one-to-one chat keyed by the other user's id.
                if (chatType == 1) {
                    long userId = getIntent().getExtras().getLong("intent_user_id");
                    intent.setClass(this, ChatActivity.class);
                    bd.putLong("intent_user_id", userId);
                } else if (chatType == 2) {
                    String chatRoomId = getIntent().getExtras().getString("intent_group_id");
                    // Type 2 maps the chat room id to a locally stored room for the current user.
                    RoomDetail roomDetail = RoomDetailStore.getInstance().findByChatRoomAndUser(chatRoomId, UserPrefs.getInstance().getUserId());
                    // 0 stands for no stored room. For example, a chat room with no stored detail
                    // gives 0, so the next branch passes KEY_GROUP_ID with the chat room id
                    // instead of KEY_ROOM_ID.
                    long roomId = (roomDetail == null) ? 0L : roomDetail.getRoom_id();

                    bd.putInt("KEY_FINISH_BACK", 0);
                    if (roomId == 0L) {
                        bd.putString("KEY_GROUP_ID", chatRoomId);
                    } else {
                        bd.putLong("KEY_ROOM_ID", roomId);
                    }
                    intent.setClass(this, RunRoomDetailActivity.class);
                }

                intent.putExtras(bd);
                this.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_msg:
                showTab(TAB_MESSAGE);
                break;
            case R.id.tab_home:
                showTab(TAB_HOME);
                break;
            case R.id.tab_mine:
                showTab(TAB_MINE);
                break;
            case R.id.imageView_help_mine:
                helpMineImage.setVisibility(View.GONE);
                // After inflation, setVisibility on a ViewStub is applied to the inflated overlay,
                // so the whole help layer goes away.
                helpStub.setVisibility(View.GONE);

                // Storing false stops initViews from inflating the overlay on later launches.
                SettingsStore.getInstance().putBoolean("sp_main_help", false);
                break;
            case R.id.imageView_help_msg:
                helpMessageImage.setVisibility(View.GONE);
                break;
            case R.id.imageView_help_home:
                helpHomeImage.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        roomReceiver.unregister();

        // Also needed when no successful fix arrived, since only onLocationChanged destroys the
        // manager otherwise.
        LocationManager2.getInstance().destroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                UserPrefs.getInstance().setLatLng("" + aMapLocation.getLatitude(), "" + aMapLocation.getLongitude());

                LocationManager2.getInstance().destroy();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String startType = intent.getStringExtra("intent_start_type");
        if (!TextUtils.isEmpty(startType)) {
            if (startType.equals("intent_start_type_logout")) {
                ActivityNavigator.getInstance().navigate(this, SplashActivity.class, null, true);
            } else if (startType.equals("intent_start_type_go_out")) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("intent_is_go_out", true);
                ActivityNavigator.getInstance().navigate(this, SplashActivity.class, bundle, true);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by initFragments when the activity is restored.
        outState.putInt(KEY_INDEX, currentIndex);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission result is forwarded to the home fragment.
        homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showMineInfo(MineInfoBeen mineInfo) {
        // The info is saved by a MineInfoSaveTask on TaskExecutor, and each fragment is bound only
        // if it exists.
        TaskExecutor.getInstance().execute(new MineInfoSaveTask(this, mineInfo));

        if (homeFragment != null) {
            homeFragment.bindUserInfo(mineInfo);
        }

        if (mineFragment != null) {
            mineFragment.bindUserInfo(mineInfo);
        }
    }

    private UpdateResultListener updateListener;

    @Override
    public void onError(int i, String s) {
        UserPrefs.getInstance().logout();

        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_is_go_out", true);
        ActivityNavigator.getInstance().navigate(this, SplashActivity.class, bundle, true);
    }

    @Override
    public void onProgress(int i, String s) {
    }

    @Override
    public void onSuccess() {
    }

    private void updateTabIcons(int index) {
        // Uses the literal indices 0, 1 and 2, which must stay equal to TAB_MESSAGE, TAB_HOME and
        // TAB_MINE.
        messageTabIcon.setImageResource(index == 0 ? R.drawable.tab_message_selected : R.drawable.tab_message_normal);
        homeTabIcon.setImageResource(index == 1 ? R.drawable.tab_map_selected : R.drawable.tab_map_normal);
        mineTabIcon.setImageResource(index == 2 ? R.drawable.tab_mine_selected : R.drawable.tab_mine_normal);
    }

    private void initViews() {
        messageTab = (RelativeLayout) findViewById(R.id.tab_msg);
        homeTab = (RelativeLayout) findViewById(R.id.tab_home);
        mineTab = (RelativeLayout) findViewById(R.id.tab_mine);

        messageTabIcon = (ImageView) findViewById(R.id.iv_tab_msg);
        homeTabIcon = (ImageView) findViewById(R.id.iv_tab_home);
        mineTabIcon = (ImageView) findViewById(R.id.iv_tab_mine);

        unreadBadge = (CellPointTextView) findViewById(R.id.tv_red_pot);

        // Defaults to true, so the help overlay appears on each launch until the mine help image
        // is tapped.
        boolean mainHelp = SettingsStore.getInstance().getBoolean("sp_main_help", true);
        if (mainHelp) {
            showHelpOverlay();
        }

        // The help images get listeners in showHelpOverlay, and only when the overlay is inflated.
        setClickListeners(messageTab, homeTab, mineTab);
    }

    private void showHelpOverlay() {
        helpStub = (ViewStub) findViewById(R.id.stub_help);
        // The help images exist only after inflation, so they are looked up after this call.
        helpStub.inflate();

        helpHomeImage = (ImageView) findViewById(R.id.imageView_help_home);
        helpMessageImage = (ImageView) findViewById(R.id.imageView_help_msg);
        helpMineImage = (ImageView) findViewById(R.id.imageView_help_mine);

        setClickListeners(helpHomeImage, helpMessageImage, helpMineImage);
    }

    /**
     * The first press sets exitArmed, shows the exit toast and schedules MainResetFlagTask on a
     * new Timer 2000 ms later. A press while exitArmed is still true exits through ActivityStack.
     */
    private void handleBackPress() {
        if (!exitArmed) {
            exitArmed = true;
            ToastManager.getInstance().showToast(this, R.string.exit_app, false);
            new Timer().schedule(new MainResetFlagTask(this), 2000L);
        } else {
            ActivityStack.getInstance().exitApp(getApplicationContext());
        }
    }

    @Override
    public void onEmpty() {
        onIndexSelected(EaseChatManager.getInstance().getUnreadCount());
    }

    @Override
    public void onIndexSelected(int unreadCount) {
        unreadBadge.setText(String.valueOf(unreadCount));
        if (messageFragment != null) {
            messageFragment.updateUnreadDot();
        }
    }

    /**
     * Initialized with the field, so it already exists when onCreate hands it to the receiver.
     */
    RunRoomListener runRoomListener = new MainPedometerListener(this);

    private int currentIndex = TAB_HOME;

    /**
     * Tab indices that are saved in the bundle and compared in showTab and onResume.
     */
    private static final int TAB_MESSAGE = 0;
    private static final int TAB_HOME = 1;
    private static final int TAB_MINE = 2;

    private static final String KEY_INDEX = "KEY_INDEX";

    /**
     * Being static, it is shared by every MainActivity instance and is not reset when a new one is
     * created.
     */
    static Boolean exitArmed = false;

    UpdateNotification updateNotification;

    HomeFragment homeFragment;
    MessageFragment messageFragment;
    private MineFragment mineFragment;
    private RunRoomReceiver roomReceiver;
    private MineInfoPresenter userPresenter;

    private ImageView messageTabIcon;
    private ImageView homeTabIcon;
    private ImageView mineTabIcon;
    private CellPointTextView unreadBadge;
    private RelativeLayout messageTab;
    private RelativeLayout homeTab;
    private RelativeLayout mineTab;

    /**
     * These stay null unless showHelpOverlay ran.
     */
    private ViewStub helpStub;
    private ImageView helpHomeImage;
    private ImageView helpMessageImage;
    private ImageView helpMineImage;
}
