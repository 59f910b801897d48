/*
 * Shows one run room and drives it through its life: starting, running, ended and cancelled.
 * RoomPresenter loads data on each resume, by room id or by group id, and answers through the
 * RoomView callbacks. showRoomDetail copies the room into fields and the shared extras bundle,
 * fills the avatar strip and chat area, then calls refreshStatus. refreshStatus picks one panel of
 * the status banner through showStatusLayout and may start a CountdownTextTimer, which calls back
 * into onCountdownFinish. Background persistence runs as TaskExecutor runnables that hold this
 * activity. onNewIntent takes the result of a finished run and shows either the ranking or the
 * submit panel.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.base.NetworkUtil;

import java.util.Collections;
import java.util.List;

import melmera.been.RoomDetail;
import melmera.been.UserInfo;
import melmera.store.RoomDetailStore;
import melmera.task.TaskExecutor;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.easechat.CustomChatFragment;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.LocationPoints;
import melmera.sport.lemonrunning.model.RoomRankingBeen;
import melmera.sport.lemonrunning.model.RoomRecordDetailBeen;
import melmera.sport.lemonrunning.presenter.RoomPresenter;
import melmera.sport.lemonrunning.receiver.BroadcastSender;
import melmera.sport.lemonrunning.receiver.RunRoomReceiver;
import melmera.sport.lemonrunning.ui.adapter.AvatarListAdapter;
import melmera.sport.lemonrunning.ui.callback.RoomView;
import melmera.sport.lemonrunning.ui.dialog.ConfirmDialog;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ProgressDialog2;
import melmera.sport.lemonrunning.ui.dialog.RoomResultDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.ui.dialog.TwoButtonDialog;
import melmera.sport.lemonrunning.ui.popup.RoomMenuPopup;
import melmera.sport.lemonrunning.ui.popup.ShareDialog;
import melmera.sport.lemonrunning.ui.view.StarsLinearLayout;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.CountdownFinishListener;
import melmera.sport.lemonrunning.util.CountdownTextTimer;
import melmera.sport.lemonrunning.util.Logger;
import melmera.sport.lemonrunning.util.RomUtil;
import melmera.sport.lemonrunning.util.RunCalculator;

/**
 * Acts as the presenter's RoomView and as the countdown listener. The presenter callbacks and
 * click handlers read and write the same fields, so most handlers expect roomDetail to be loaded
 * already.
 */
public class RunRoomDetailActivity extends BaseActivity implements CountdownFinishListener, RoomView {
    View maskView;
    /**
     * Natural width of the status banner, measured once in initViews before layout.
     */
    private int measuredWidth;
    private boolean finishBack = false;
    private ImageView backButton;
    private TextView titleText;
    TextView menuButton;
    private RecyclerView playersRecycler;
    /**
     * Set by showMembers and reordered there in place. It is still null when initPlayerList builds
     * the adapter, so the first list reaches the adapter through setUsers.
     */
    List<UserInfo> players;
    private int playerCount;
    private int maxPlayers;
    /**
     * refreshStatus branches on the values 0, 1, 2, 3 and 9; any other value leaves the banner as
     * it is.
     */
    private int roomStatus;
    private int roomType;
    private String roomName;
    private long startTime;
    private int distance;
    private long organizerId;
    private long userId;
    /**
     * A value of 4 takes the join path: showRoomDetail shows the join view with the refresh image
     * instead of the chat, and refreshStatus shows only the start time.
     */
    private int userStatus;
    /**
     * Milliseconds until startTime. It is recomputed only in the room-status-0 branch of
     * refreshStatus, and showStatusLayout(1) reuses the last value to choose the banner
     * background.
     */
    private long remainingTime;
    private String groupId;
    private int duration;
    private ImageView refreshImage;
    AvatarListAdapter playerAdapter = null;
    private ConfirmDialog inputDialog = null;
    private RoomMenuPopup menuPopup = null;
    /**
     * Left shift for the menu popup, scaled from a 720-wide design: a 720 px banner gives 256, and
     * a 1080 px banner gives 1080*256/720 = 384.
     */
    private int dropOffset = 0;

    private RelativeLayout statusLayout;
    private TextView statusTitle;
    private TextView statusTime;
    private TextView statusWaiting;
    private TextView statusRunning;
    private LinearLayout countdownLayout;
    private TextView countdownText;
    private TextView rankPlace;
    private StarsLinearLayout scoreStars;
    private TextView rankStatus;
    private LinearLayout rankLayout;
    private TextView rankText;
    private LinearLayout resultLayout;
    private LinearLayout recordLayout;
    private StarsLinearLayout rankStars;
    private TextView statusEnded;
    private TextView playerCountText;

    RoomPresenter presenter = new RoomPresenter(this);
    /**
     * Read from KEY_FINISH_BACK in onCreate. In onRetry, 0 only finishes this screen; any other
     * value navigates to MainActivity.
     */
    private int finishOnBack = 0;
    private LocationPoints locationPoints;
    private int finishDistance;
    private int finishSeconds;

    /**
     * Set true in onRetry just before the exit runnable is queued.
     */
    boolean exiting;
    /**
     * Queued again after every successful showMembers.
     */
    Runnable playersRefreshTask = new RunRoomDetailUnbindRunnable(this);
    private RunRoomReceiver roomReceiver;
    melmera.sport.lemonrunning.receiver.RunRoomListener roomListener = new RunRoomDetailChatReceiver(this);
    RoomDetail roomDetail;
    private Bundle extras;
    private ViewStub chatViewStub;
    private ViewStub endViewStub;
    private ViewStub cancelViewStub;
    /**
     * 0 means the room is not known yet. onResume then looks rooms up by KEY_GROUP_ID, and
     * removeRoom later fills the id in.
     */
    long roomId = 0;
    private CustomChatFragment chatFragment;
    private boolean joined = false;
    private String shareUrl;
    private ShareDialog sharePopup;
    private RoomRankingBeen rankingData;
    private RoomRankingBeen.RoomRank rankData;
    /**
     * Reset on every resume and set only by the two result-panel clicks, so showRecordDetail opens
     * RoomResultDialog only when the user asked for it.
     */
    private boolean ratingPending = false;
    private RoomRecordDetailBeen.RoomRecordDetail recordData;
    private long recordId;
    private String resultText;
    private CountdownTextTimer countdownTimer;

    /**
     * true mounts the chat fragment when the room has a chat id, shows the menu and hides all
     * three stubs. false shows the join view and removes any chat fragment. The false branch
     * dereferences chatViewStub without a null check.
     */
    private void showChat(boolean isLoad) {
        if (isLoad) {
            if (!TextUtils.isEmpty(roomDetail.getChat_room_id())) {
                chatFragment = new CustomChatFragment();
                Bundle args = new Bundle();
                args.putInt("chatType", 2);
                args.putString("userId", roomDetail.getChat_room_id());
                chatFragment.setArguments(args);
                // commitAllowingStateLoss lets this run from async presenter callbacks that may
                // arrive after the state is saved, where a plain commit would throw
                // IllegalStateException.
                getSupportFragmentManager().beginTransaction().replace(R.id.runroom_container, chatFragment).commitAllowingStateLoss();
            }
            menuButton.setVisibility(View.VISIBLE);
            if (chatViewStub != null) {
                chatViewStub.setVisibility(View.GONE);
            }
            if (endViewStub != null) {
                endViewStub.setVisibility(View.GONE);
            }
            if (cancelViewStub != null) {
                cancelViewStub.setVisibility(View.GONE);
            }
        } else {
            // The first VISIBLE call inflates the stub's layout. Later visibility calls on the
            // same ViewStub object are forwarded to the inflated view, which is why the other
            // branches can still hide it.
            chatViewStub.setVisibility(View.VISIBLE);
            if (endViewStub != null) {
                endViewStub.setVisibility(View.GONE);
            }
            if (cancelViewStub != null) {
                cancelViewStub.setVisibility(View.GONE);
            }

            // The refresh image lives inside the inflated chat stub, so this lookup has to come
            // after the inflation above.
            refreshImage = (ImageView) findViewById(R.id.run_room_refresh_image);
            setClickListeners(refreshImage);
            if (chatFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(chatFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * remain is the target minus now. With a target 90 s ahead it is 90000 ms, ticked every 1000
     * ms into countdownText. Finish type 2 makes onCountdownFinish close the room. Nothing starts
     * if the target has passed or the countdown panel is already shown.
     */
    private void startCountdown(long timestamp) {
        long remain = timestamp - System.currentTimeMillis();
        if (remain > 0 && !countdownLayout.isShown()) {
            showStatusLayout(4);
            countdownTimer = new CountdownTextTimer(remain, 1000, countdownText, 2, this);
            countdownTimer.start();
        }
    }


    /**
     * Maps a room status to banner content. Callers pass the room's status, 3 from
     * onCountdownFinish, 9 when no room can be found, or 4 from close_image, which matches none of
     * the branches.
     */
    final void refreshStatus(int roomStatus) {
        // A user who has not joined a room that has not started sees the start date only, never
        // the countdown.
        if (userStatus == 4 && roomStatus == 0) {
            showStatusLayout(1);
            statusLayout.setBackgroundResource(R.drawable.get_together_up);
            statusTitle.setText(R.string.room_status_not_started);
            statusTime.setText(RunCalculator.formatDate("MM/dd HH:mm", startTime));
        }

        // 未开始
        else if (roomStatus == 0) {
            remainingTime = startTime - System.currentTimeMillis();
            // Float division, then truncation toward zero. Example: 29.9 minutes left gives 29, so
            // the countdown branch runs; 45 minutes left shows the formatted start date instead.
            long min = (long) (remainingTime / (1000 * 60.0f));
            showStatusLayout(1);
            Logger.log("min : " + min);
            if (min > 29) {
                statusTitle.setText(R.string.room_status_not_started);
                statusTime.setText(RunCalculator.formatDate("MM/dd HH:mm", startTime));
            } else {
                statusTitle.setText(R.string.room_status_count_down);
                if (countdownTimer != null) {
                    // Cancelled before replacement so a repeated refresh does not leave two timers
                    // writing to statusTime.
                    countdownTimer.cancel();
                }
                // Passes roomStatus (0 here) as the finish type, so onCountdownFinish takes its
                // else branch and switches the banner to the running panel.
                countdownTimer = new CountdownTextTimer(remainingTime, 1000, statusTime, roomStatus, this);
                countdownTimer.start();
            }
        }

        // 跑步中
        else if (roomStatus == 1) {
            if (roomDetail != null) {
                // User status 0 shows the clickable running title that starts a run. Statuses 2, 3
                // and 5 fetch the user's record, which arrives in showRecordDetail. Any other
                // status leaves the banner unchanged.
                if (roomDetail.getUser_status() == 0) {
                    showStatusLayout(3);
                } else if (roomDetail.getUser_status() == 2 || roomDetail.getUser_status() == 3 || roomDetail.getUser_status() == 5) {
                    presenter.loadRecordDetail(roomId);
                }
            } else {
                showStatusLayout(3);
            }
        }

        else if (roomStatus == 2) {
            // Starts the countdown to the chat group closing. The place and stars come from
            // rankingData when a finished run delivered it through onNewIntent; otherwise they
            // come from the record detail request.
            startCountdown(roomDetail.getChatgroup_close_time());
            if (rankingData != null) {
                scoreStars.setLightSize(RunCalculator.getDistanceLevel(rankingData.data.score));
                rankPlace.setText("第" + rankingData.data.place + "名");
            } else {
                presenter.loadRecordDetail(roomId);
            }
        }

        else if (roomStatus == 3) {
            // Status 3 and status 9 both end in setRoomStatus(1): the menu is hidden, the cancel
            // view is shown and the ended banner appears.
            setRoomStatus(1);
        }

        else if (roomStatus == 9) {
            setRoomStatus(1);
        }

    }

    /**
     * Shows exactly one of seven panels, indexed 1 to 7. Any other value hides all of them. The
     * background is picked here, but showRoomStatus overrides it afterwards.
     */
    private void showStatusLayout(int state) {
        statusTitle.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        statusTime.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        statusWaiting.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        statusRunning.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        countdownLayout.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
        rankLayout.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
        resultLayout.setVisibility(state == 6 ? View.VISIBLE : View.GONE);
        statusEnded.setVisibility(state == 7 ? View.VISIBLE : View.GONE);

        if (state == 3) {
            statusLayout.setBackgroundResource(R.drawable.img_room_running_bg);
        } else if (state == 1) {
            // Uses the same 29-minute threshold as refreshStatus, so the "up" background stays on
            // until the countdown phase begins.
            long min = (long) (remainingTime / (1000 * 60.0f));
            if (min > 29) {
                statusLayout.setBackgroundResource(R.drawable.get_together_up);
            } else {
                statusLayout.setBackgroundResource(R.drawable.get_together_bg);
            }
        } else {
            statusLayout.setBackgroundResource(R.drawable.get_together_up);
        }
    }

    private void initViews() {
        // The Impact face is applied only to statusTime, the field that shows the date and the
        // pre-start countdown.
        Typeface mType = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf"); //字体库
        maskView = findViewById(R.id.mask_container);
        backButton = (ImageView) findViewById(R.id.back_image);
        titleText = (TextView) findViewById(R.id.title_text);
        playerCountText = (TextView) findViewById(R.id.player_count_text);
        menuButton = (TextView) findViewById(R.id.manage_run_room_text);
        statusLayout = (RelativeLayout) findViewById(R.id.status_layout);
        statusTitle = (TextView) findViewById(R.id.run_room_status_title);
        statusTime = (TextView) findViewById(R.id.run_room_status_time);
        statusTime.setTypeface(mType);
        statusWaiting = (TextView) findViewById(R.id.waiting_status_title);
        statusRunning = (TextView) findViewById(R.id.running_status_title);
        countdownText = (TextView) findViewById(R.id.run_room_status_countdown);
        rankPlace = (TextView) findViewById(R.id.run_room_status_rank);
        scoreStars = (StarsLinearLayout) findViewById(R.id.run_room_score_stars);
        scoreStars.setStarResource(R.drawable.img_running_grey_star_on, R.drawable.img_running_grey_star_off);
        countdownLayout = (LinearLayout)findViewById(R.id.running_end_push_layout);
        rankStatus = (TextView) findViewById(R.id.rank_status);
        rankLayout = (LinearLayout) findViewById(R.id.rank_layout);
        recordLayout = ((LinearLayout) findViewById(R.id.record_text_layout));
        rankStars = (StarsLinearLayout) findViewById(R.id.rank_stars);
        rankStars.setStarResource(R.drawable.img_running_grey_star_on, R.drawable.img_running_grey_star_off);
        rankText = (TextView) findViewById(R.id.rank_text);
        resultLayout = (LinearLayout) findViewById(R.id.running_end_push_layout_2);
        statusEnded = (TextView)findViewById(R.id.run_room_status_2);

        // An UNSPECIFIED measure gives the banner's natural width during onCreate, when getWidth
        // would still return 0 because no layout pass has run.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        statusLayout.measure(w, h);
        measuredWidth = statusLayout.getMeasuredWidth();
        dropOffset = (int) (measuredWidth * 256f / 720f);

        // The three stubs are inflated lazily by showChat, showEndView and showCancelView. Each of
        // those shows one of them and hides the other two.
        chatViewStub = (ViewStub) findViewById(R.id.chat_view_stub);
        endViewStub = (ViewStub) findViewById(R.id.end_view_stub);
        cancelViewStub = (ViewStub) findViewById(R.id.cancel_view_stub);

        // Each of these view ids has its own case in onClick.
        setClickListeners(backButton, menuButton, statusRunning, resultLayout, rankLayout, countdownLayout);
    }

    /**
     * Shows the end view, hides the other two stubs and detaches the chat fragment if one was
     * mounted. endViewStub is used here without a null check.
     */
    final void showEndView() {
        endViewStub.setVisibility(View.VISIBLE);
        if (chatViewStub != null) {
            chatViewStub.setVisibility(View.GONE);
        }
        if (cancelViewStub != null) {
            cancelViewStub.setVisibility(View.GONE);
        }
        if (chatFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(chatFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Same pattern as showEndView, but for the cancel view. It is reached from setRoomStatus(1)
     * and from onCountdownFinish.
     */
    final void showCancelView() {
        cancelViewStub.setVisibility(View.VISIBLE);
        if (chatViewStub != null) {
            chatViewStub.setVisibility(View.GONE);
        }
        if (endViewStub != null) {
            endViewStub.setVisibility(View.GONE);
        }
        if (chatFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(chatFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Sets up a horizontal avatar strip. Item clicks go to RunRoomDetailMemberClickListener, which
     * holds this activity.
     */
    private void initPlayerList() {
        playersRecycler = (RecyclerView) findViewById(R.id.players_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        playersRecycler.setLayoutManager(linearLayoutManager);
        playerAdapter = new AvatarListAdapter(this, players);
        playerAdapter.setOnItemClickListener(new RunRoomDetailMemberClickListener(this));
        playersRecycler.setAdapter(playerAdapter);
    }


    @Override
    public void onCountdownFinish(int finishType) {
        // Type 2 comes only from startCountdown. The chat group is left, the room is stored
        // locally with status 3, and refreshStatus(3) hides the menu and shows the cancel view,
        // which the next two lines repeat. Any other type comes from the pre-start countdown and
        // switches to the running panel.
        if (finishType == 2) {
            EaseChatManager.getInstance().leaveGroup(roomDetail.getChat_room_id()); // 放弃群
            roomDetail.setStatus(3);
            RoomDetailStore.getInstance().update(roomDetail);
            refreshStatus(3);
            menuButton.setVisibility(View.GONE);
            showCancelView();
        } else {
            showStatusLayout(3);
            statusLayout.setBackgroundResource(R.drawable.img_room_running_bg);
        }
    }

    @Override
    public void onEmpty() {
        IconTipDialog.dismissCurrent();
    }

    @Override
    public void showRoomStatus(int state) {
        // Calls showStatusLayout, then forces the default background, which replaces the running
        // or countdown background that showStatusLayout would pick.
        showStatusLayout(state);
        statusLayout.setBackgroundResource(R.drawable.get_together_up);
    }

    @Override
    public void setMemberState(int code, boolean joined) {
        IconTipDialog.showTip(this, code, joined);
    }


    @Override
    public void showRoomId(long roomId) {
        // Stores the loaded room's start time, not the roomId argument, before queuing the delete
        // runnable.
        UserPrefs.getInstance().setUserTimestamp(roomDetail.getStart());
        TaskExecutor.getInstance().execute(new RunRoomDetailDeleteRunnable(this));
    }

    @Override
    public void showRoomName(long roomId, String chatGroupId) {
        // The dialog uses this activity as its click listener. Its close, secondary and positive
        // buttons land in onClick, where quitRoom runs only for the positive button.
        inputDialog = new ConfirmDialog(this, this, chatGroupId);
    }

    @Override
    public void navigateTo(Class clazz, Bundle data, boolean finish) {
        ActivityNavigator.getInstance().navigate(this, clazz, data, finish);
    }

    @Override
    public void showMembers(List<UserInfo> players) {
        // A null list is stored as is and returns at once, so the adapter keeps its previous users
        // and the count text is not updated.
        this.players = players;
        if (this.players == null) {
            return;
        }
        // 把房主换到列表中间
        for (int i = 0; i < this.players.size(); i++) {
            if (organizerId != this.players.get(i).getUser_id()) {
                continue;
            }
            if (i != this.players.size() / 2) {
                Collections.swap(this.players, i, this.players.size() / 2);
            }
            break;
        }
        if (playerAdapter != null) {
            playerAdapter.setUsers(this.players);
            playerAdapter.notifyDataSetChanged();
        }
        // With more than 5 avatars, the scroll starts at size/2 - 2 so the centered organizer
        // appears mid-strip. For 7 players that is position 1, which makes positions 1 to 5
        // visible with the organizer at 3.
        if (this.players.size() > 5) {
            playersRecycler.scrollToPosition(this.players.size() / 2 - 2);
        }
        playerCountText.setText("(" + this.players.size() + "/" + maxPlayers + ")");
        TaskExecutor.getInstance().execute(playersRefreshTask);
    }

    @Override
    public void showRoomDetail(RoomDetail roomDetail) {
        // 从store拿
        if (roomDetail == null) {
            if (roomId != 0) {
                roomDetail = RoomDetailStore.getInstance().findByRoomAndUser(roomId, userId);
            }
            // 还是没有，那就return
            if (roomDetail == null) {
                refreshStatus(9);
                return;
            }

        }

        EaseChatManager.getInstance().cancelNotification(roomDetail.getChat_room_id());

        this.roomDetail = roomDetail;
        organizerId = this.roomDetail.getOrganizer();
        playerCount = this.roomDetail.getPlayers() == null ? 0 : this.roomDetail.getPlayers().size();
        maxPlayers = this.roomDetail.getMax_players();
        roomStatus = this.roomDetail.getStatus();
        roomName = this.roomDetail.getName();
        startTime = this.roomDetail.getStart();
        roomType = this.roomDetail.getType();
        distance = this.roomDetail.getDistance();
        duration = this.roomDetail.getDuration();
        userStatus = this.roomDetail.getUser_status();

        // extras is the launching intent's bundle. These values stay in it and are passed to
        // presenter.startRunning in onLocationPermissionResult, so a run can only start correctly
        // after a room detail has arrived.
        extras.putInt("KEY_ROOM_PLAYERS", playerCount);
        extras.putInt("KEY_ROOM_MAX_PLAYERS", maxPlayers);
        extras.putLong("KEY_ORGANIZER", organizerId);
        extras.putInt("KEY_STATUS", roomStatus);
        extras.putString("KEY_ROOM_NAME", roomName);
        extras.putLong("KEY_ROOM_START_RUN_TIME", startTime);
        extras.putLong("KEY_START_TIME", startTime);
        extras.putInt("KEY_ROOM_TYPE", roomType);
        extras.putInt("KEY_DISTANCE", distance);
        extras.putInt("KYE_DURATION", duration);

        // Runs before the chat branch so the avatar strip and count are filled whether or not the
        // user has joined.
        showMembers(this.roomDetail.getPlayers());

        // 已加群
        if (userStatus != 4) {
            showChat(true);
            // The players are serialized to JSON bytes on the detail before the refresh runnable
            // runs with it.
            this.roomDetail.setPlayers_byte(LemonApplication.getInstance().getGson().toJson(this.roomDetail.getPlayers()).getBytes());
            TaskExecutor.getInstance().execute(new RunRoomDetailRefreshRunnable(this));
        } else {
            // Users outside the room get the join view, with a background lookup by id instead of
            // the refresh runnable.
            TaskExecutor.getInstance().execute(new RunRoomDetailLoadByIdRunnable(this));
            showChat(false);
        }

        // 菜单
        menuPopup = new RoomMenuPopup(this, this, userId == organizerId ? true : false);
        menuPopup.setOnDismissListener(new RunRoomDetailDismissListener(this));

        // 标题
        titleText.setText(roomName);
        playerCountText.setText("(" + playerCount + "/" + maxPlayers + ")");

        // 状态
        refreshStatus(roomStatus);

    }


    @Override
    public void showRank(RoomRankingBeen.RoomRank data) {
        rankData = data;
        if (data.status == 2) {
            showRoomStatus(5);
            rankStatus.setText(R.string.room_has_quited);
            rankText.setText("暂列第" + data.place + "名");
            rankStars.setLightSize(RunCalculator.getDistanceLevel(data.score));
            RoomResultDialog.showDialog(this, roomDetail.getStatus(), data, this);
        } else if (data.status == 3 || data.status == 5) {
            showRoomStatus(5);
            rankStatus.setText(R.string.room_has_lost);
            rankText.setText(R.string.room_cannot_claim);
            rankStars.setLightSize(RunCalculator.getDistanceLevel(data.score));
            RoomResultDialog.showDialog(this, roomDetail.getStatus(), data, this);
        } else {
            showRoomStatus(6);
        }
    }


    @Override
    public void showRecordDetail(RoomRecordDetailBeen.RoomRecordDetail data) {
        recordData = data;
        recordId = recordData.record_id;
        if (roomDetail.getStatus() == 2) {
            scoreStars.setLightSize(RunCalculator.getDistanceLevel(data.record_score));
            rankPlace.setText("第" + data.record_place + "名");
            startCountdown(data.chatgroup_close_time);
            if (ratingPending) {
                RoomResultDialog.showDialog(this, roomDetail.getStatus(), data, this);
            }
        } else {
            if (data.record_status == 2) {
                showRoomStatus(5);
                rankStatus.setText(R.string.room_has_quited);
                rankText.setText("暂列第" + data.record_place + "名");
                rankStars.setLightSize(RunCalculator.getDistanceLevel(data.record_score));
                if (ratingPending) {
                    RoomResultDialog.showDialog(this, roomDetail.getStatus(), data, this);
                }
            } else if (data.record_status == 3 || data.record_status == 5) {
                showRoomStatus(5);
                rankStatus.setText(R.string.room_has_lost);
                rankText.setText(R.string.room_cannot_claim);
                rankStars.setLightSize(RunCalculator.getDistanceLevel(data.record_score));
                if (ratingPending) {
                    RoomResultDialog.showDialog(this, roomDetail.getStatus(), data, this);
                }
            }
        }

    }

    @Override
    public void setMemberReady(int code, boolean joined) {
        ToastManager.getInstance().showToast(this, code, joined);
    }

    @Override
    public void removeRoom(long roomId) {
        this.roomId = roomId;
        presenter.loadRoomDetail(this.roomId);
    }

    @Override
    public void onSyncFinished() {
        showChat(true);
        presenter.loadPlayers(roomId);

        roomDetail.setUser_status(0);
        roomDetail.setPlayers_byte(LemonApplication.getInstance().getGson().toJson(roomDetail.getPlayers()).getBytes());
        userStatus=0;

        // Reuses roomStatus from the last detail load, because the join does not reload the room
        // itself.
        refreshStatus(roomStatus);
        TaskExecutor.getInstance().execute(new RunRoomDetailSyncRunnable(this));

        Intent intent = new Intent();
        intent.setAction("action_mine_run_room_add");
        intent.putExtra("intent_group_id", roomDetail.getChat_room_id());
        intent.putExtra("intent_room_id", roomDetail.getRoom_id());
        BroadcastSender.getInstance().send(this, intent);
    }

    @Override
    public void onRetry() {
        exiting = true;
        TaskExecutor.getInstance().execute(new RunRoomDetailExitRunnable(this));
        if (finishOnBack == 0) {
            finish();
        } else {
            ActivityNavigator.getInstance().navigate(this, MainActivity.class, null, true);
        }
    }

    @Override
    public void setRoomStatus(int status) {
        // Only status 1 is handled; every other value does nothing.
        if (status == 1) {
            menuButton.setVisibility(View.GONE);
            showCancelView();
            showStatusLayout(7);
        }
    }

    public void quitRoom() {
        // Same presenter call as the refresh image, but with true; the refresh image passes false.
        presenter.joinRoom(roomId, true);
    }

    @Override
    public void onRunStarted() {
        // The local copy is marked with user status 2, which refreshStatus treats as having a
        // record. The players are re-serialized before the reload runnable persists them, and then
        // the start is broadcast.
        roomDetail.setUser_status(2);
        roomDetail.setPlayers_byte(LemonApplication.getInstance().getGson().toJson(roomDetail.getPlayers()).getBytes());
        TaskExecutor.getInstance().execute(new RunRoomDetailReloadRunnable(this));

        Intent intent = new Intent();
        intent.setAction("action_run_room_start_run");
        intent.putExtra("intent_room_id", roomId);
        BroadcastSender.getInstance().send(this, intent);
    }

    @Override
    protected void onLocationPermissionResult() {
        super.onLocationPermissionResult();
        // On MIUI, until the MIUI check is recorded, a two-button dialog appears first instead of
        // starting the run.
        if (RomUtil.isMiui() && !UserPrefs.getInstance().isMiuiChecked()) {
            TwoButtonDialog.showDialog(this, new RunRoomDetailClickListener(this));
        } else {
            // KEY_RUN_TYPE 1 joins the room values that showRoomDetail put into extras before the
            // run is started.
            extras.putInt("KEY_RUN_TYPE", 1);
            presenter.startRunning(extras, roomId);
        }
    }

    @Override
    public void onRoomLeft() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_image:
                onBackPressed();
                break;
            case R.id.manage_run_room_text:
                // A negative x offset shifts the popup left by dropOffset, and the mask view dims
                // the screen behind it.
                menuPopup.showAsDropDown(menuButton, -dropOffset, 0);
                maskView.setVisibility(View.VISIBLE);
                break;
            case R.id.roomMenuSecondItem:
                menuPopup.dismissIfShowing();
                ProgressDialog2.showMessage(this, this, R.string.room_invite_hint);
                break;
            case R.id.roomMenuFirstItem:
                menuPopup.dismissIfShowing();
                Bundle bundle1 = new Bundle();
                bundle1.putLong("KEY_ROOM_ID", roomId);
                bundle1.putLong("KEY_ORGANIZER", organizerId);
                ActivityNavigator.getInstance().navigate(this, ManagerTeamActivity.class, bundle1, false);
                break;
            case R.id.roomMenuThirdItem:
                menuPopup.dismissIfShowing();
                Bundle bundle = new Bundle();
                bundle.putInt("key_web_type", 2);
                bundle.putString("key_url", "http://share.example/room_play");
                bundle.putString("key_title", "玩法");
                bundle.putBoolean("key_share_show", true);
                ActivityNavigator.getInstance().navigate(this, WebActivity.class, bundle, false);
                break;
            case R.id.btn_primary:
                // Reached from the dialog that the second menu item opens; it asks the presenter
                // to quit the room, then closes that dialog.
                presenter.quitRoom(roomId);
                ProgressDialog2.dismissCurrent();
                break;
            case R.id.confirm_close:
                inputDialog.close();
                break;
            case R.id.btn_secondary:
                inputDialog.close();
                break;
            case R.id.confirm_positive_btn:
                quitRoom();
                inputDialog.close();
                break;
            case R.id.run_room_refresh_image:
                // Ignored until a room detail is loaded, because joining needs the room's data.
                if (roomDetail != null) {
                    presenter.joinRoom(roomId, false);
                }
                break;
            case R.id.container:
                Bundle bundle3 = new Bundle();
                bundle3.putLong("KEY_ROOM_ID", roomId);
                bundle3.putLong("USER_ID", userId);
                bundle3.putString("KEY_ROOM_NAME", roomName);
                ActivityNavigator.getInstance().navigate(this, RankingListActivity.class, bundle3, false);
                break;
            case R.id.close_image:
                RoomResultDialog.dismissDialog();
                refreshStatus(4);
                break;
            case R.id.running_status_title:
                // Without a network only a toast is shown. Otherwise the run start continues in
                // onLocationPermissionResult once the permission step has finished.
                if (NetworkUtil.isNetworkConnected(this)) {
                    requestLocationPermission();
                } else {
                    ToastManager.getInstance().showToast(this, R.string.hint_no_network, false);
                }
                break;
            case R.id.running_end_push_layout_2:
                if (locationPoints != null) {
                    // Speed is distance divided by seconds in float, for example 5000 / 1500 =
                    // 3.33. With 0 seconds, the float division gives Infinity or NaN instead of
                    // throwing.
                    presenter.commitRoomResult(this, roomId, finishDistance, finishSeconds, finishDistance / (float) finishSeconds, locationPoints.getCalories(), resultText);
                }
                break;
            case R.id.first_button:
                // The share popup is created once and reused.
                if (sharePopup == null) {
                    sharePopup = new ShareDialog(this);
                }
                // Prefers ranking data delivered by onNewIntent; otherwise it uses recordData from
                // showRecordDetail, so one of the two must be present.
                if (rankingData != null) {
                    sharePopup.setRunData(2, roomName,
                            rankingData.data.status, rankingData.data.place, rankingData.data.distance, rankingData.data.duration, rankingData.data.speed, rankingData.data.calories, R.drawable.img_room_logo, shareUrl);
                } else {
                    sharePopup.setRunData(2, roomName,
                            recordData.record_status, recordData.record_place, recordData.record_distance, recordData.record_duration, recordData.record_speed, recordData.record_calories, R.drawable.img_room_logo, shareUrl);
                }

                if (!sharePopup.isShowing()) {
                    sharePopup.showAtLocation(RoomResultDialog.getDialogView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.second_button:
                Bundle data = new Bundle();
                data.putInt("KEY_RUN_TYPE", 2);
                data.putLong("record_id", recordId);
                data.putLong("KEY_ROOM_START_RUN_TIME", startTime);
                ActivityNavigator.getInstance().navigate(this, OutSideRunRecordActivity.class, data, false);
                break;

            case R.id.running_end_push_layout:
                // Marks the request as user-initiated, so the record detail that comes back opens
                // RoomResultDialog.
                ratingPending = true;
                presenter.loadRecordDetail(roomId);
                break;
            case R.id.rank_layout:
                ratingPending = true;
                presenter.loadRecordDetail(roomId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_room_detail);
        // roomId defaults to 0 when the intent has no room id, which sends onResume down the
        // group-id lookup.
        extras = getIntent().getExtras();
        roomId = extras.getLong("KEY_ROOM_ID", 0);
        finishOnBack = extras.getInt("KEY_FINISH_BACK");
        userId = UserPrefs.getInstance().getUserId();
        // The share link combines the current user id and the room id.
        shareUrl = "http://share.example/grade?uid=" + userId + "&roomid=" + roomId;

        initViews();
        initPlayerList();

        // Registered here and unregistered in onDestroy. Room events from elsewhere in the app
        // reach roomListener for as long as the activity exists.
        roomReceiver = new RunRoomReceiver(this, roomListener);
        roomReceiver.register(
                "action_other_run_room_join",
                "action_other_run_room_quit",
                "action_mine_run_room_out",
                "action_mine_run_room_delete",
                "action_run_room_start_30",
                "action_other_run_room_out",
                "action_run_room_end");
    }

    @Override
    protected void onDestroy() {
        // Pending presenter requests tagged with this class name are cancelled so no callback
        // reaches the destroyed views.
        RequestManager.getInstance().cancelRequests("RunRoomDetailActivity");
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        roomReceiver.unregister();

        RoomResultDialog.dismissDialog();

        if (inputDialog != null) {
            inputDialog.close();
        }

        if (sharePopup != null) {
            sharePopup.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent for another room, or for another group when it has no room id, restarts the
        // screen with that intent. Code after this still runs on the finishing instance.
        if (intent.getExtras() != null) {
            if (intent.getExtras().getLong("KEY_ROOM_ID", 0) != 0) {
                if (roomId != intent.getExtras().getLong("KEY_ROOM_ID", 0)) {
                    finish();
                    startActivity(intent);
                }
            } else if (!TextUtils.isEmpty(groupId) && !intent.getExtras().getString("KEY_GROUP_ID", "").equals(groupId)) {
                finish();
                startActivity(intent);
            }
        }

        setIntent(intent);

        // KEY_FINISH_BACK marks a return from a finished run carrying serialized LocationPoints.
        finishBack = intent.getExtras().getBoolean("KEY_FINISH_BACK", false);
        if (finishBack) {
            locationPoints = (LocationPoints) intent.getExtras().getSerializable("data");

            finishDistance = (int) locationPoints.getDis();
            // Milliseconds are cast down to whole seconds. For example, 1,505,400 ms becomes 1505,
            // which is later used for the speed on submit.
            finishSeconds = (int) (locationPoints.getAllTimeLong() / 1000);

            boolean isRecorded = intent.getExtras().getBoolean("KEY_IS_ROOM_COMMIT", false);
            // A run already committed with ranking data shows the rank and keeps its record id.
            // Otherwise the submit panel (state 6) is shown, and clicking it commits the result.
            if (isRecorded) {
                rankingData = (RoomRankingBeen) intent.getExtras().getSerializable("KEY_RANKING_DATA");
                if (rankingData != null && rankingData.data != null) {
                    showRank(rankingData.data);
                    recordId = rankingData.data.record_id;
                } else {
                    showRoomStatus(6);
                }
            } else {
                showRoomStatus(6);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any earlier request, so a record detail arriving after a resume does not pop the
        // dialog on its own.
        ratingPending = false;
        if (roomId != 0) {
            presenter.loadRoomDetail(roomId);
        } else {
            // groupId is kept so onNewIntent can tell whether a new intent targets a different
            // group.
            groupId = extras.getString("KEY_GROUP_ID");
            presenter.loadRoomList(groupId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the chat notification for a room that is already loaded. For a first load,
        // showRoomDetail does the same.
        if (roomDetail != null) {
            EaseChatManager.getInstance().cancelNotification(roomDetail.getChat_room_id());
        }
    }
}
