/*
 * Shows another user's profile page: name, avatar and gender, free-run and virtual-run counts,
 * achievement totals and a horizontal medal list. A footer button opens a chat for a friend or
 * sends a contact request otherwise. onCreate runs initUser, initViews and initMedalList in that
 * order, drawing whatever profile ContactsStore already holds, then sends a MineInfoRequest tagged
 * with the class name. updateUserInfo fills the stats from the mineInfo field and writes name,
 * avatar and sex back to ContactsStore. onDestroy releases both the receiver registered in
 * initUser and the tagged requests.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.MineInfoRequest;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.Medal;
import melmera.sport.lemonrunning.model.MineInfoBeen;
import melmera.sport.lemonrunning.receiver.RunRoomListener;
import melmera.sport.lemonrunning.receiver.RunRoomReceiver;
import melmera.sport.lemonrunning.ui.adapter.MedalAdapter;
import melmera.sport.lemonrunning.ui.adapter.OnMedalClickListener;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.ui.view.CircleImg;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.RunCalculator;
import melmera.store.ContactsStore;

public class OtherSpaceActivity extends BaseActivity implements OnMedalClickListener {
    private RunRoomReceiver runRoomReceiver;
    /**
     * The receiver that initUser registers delivers to this listener, which holds a reference to
     * this activity. Like titleView, actionButton, mineInfo and isFriend, it is package-private,
     * so classes in this package can reach it.
     */
    RunRoomListener contactCallback = new OtherSpaceStateListener(this);

    private ImageView backButton;
    TextView titleView;
    Button actionButton;
    private RelativeLayout medalWallLayout;

    private TextView nameView;
    private ImageView genderIcon;
    private CircleImg avatarView;
    private LinearLayout coverLayout, detailLayout;

    private RelativeLayout freeRunHeader;
    private TextView freeRunTitle;
    private RelativeLayout freeRunLayout;
    private TextView freeRunOutsideView;
    private TextView freeRunCountView;

    private RelativeLayout virtualRunLayout;
    private TextView threeStarView;
    private RelativeLayout twoStarLayout;
    private TextView twoStarView;
    private RelativeLayout oneStarLayout;
    private TextView oneStarView;
    private TextView virtualRunDistanceView;

    private TextView achievementDistanceView;
    private TextView achievementDurationView;
    private TextView achievementCaloriesView;

    private LinearLayout medalEmptyLayout;
    private RecyclerView medalRecycler;
    private MedalAdapter medalAdapter;

    private long userId;
    private UserInfo userInfo;
    /**
     * Server profile data. No code in this class assigns it, and updateUserInfo skips every stats
     * view while it is null.
     */
    MineInfoBeen.MineInfo mineInfo;
    boolean isFriend = false;
    /**
     * The medal list last shown: onItemClick indexes it by adapter position and the medal wall
     * click passes it on. It stays null until a profile with at least one medal is drawn.
     */
    private List<Medal> medals3;

    /**
     * Binds views, applies the fonts and the panel sizing, and draws the cached profile. It needs
     * isFriend and userInfo, which initUser sets first.
     */
    private void initViews() {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");

        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_back);
        nameView = (TextView) findViewById(R.id.tv_name);
        genderIcon = (ImageView) findViewById(R.id.iv_gender);
        avatarView = (CircleImg) findViewById(R.id.iv_avatar);
        avatarView.setBorderColor(Color.argb(255, 255, 255, 255));
        avatarView.setBorderWidth(5);
        avatarView.setImageResource(R.drawable.img_avatar_placeholder);
        coverLayout = (LinearLayout) findViewById(R.id.layout_cover);
        detailLayout = (LinearLayout) findViewById(R.id.layout_detail);
        freeRunHeader = (RelativeLayout) findViewById(R.id.layout_title);
        freeRunTitle = (TextView) findViewById(R.id.tv_free_run_title);
        freeRunLayout = (RelativeLayout) findViewById(R.id.layout_free_run);
        freeRunOutsideView = (TextView) findViewById(R.id.tv_outside);
        freeRunCountView = (TextView) findViewById(R.id.tv_count);
        virtualRunLayout = (RelativeLayout) findViewById(R.id.layout_virtual_run);
        threeStarView = (TextView) findViewById(R.id.tv_three_star);
        twoStarLayout = (RelativeLayout) findViewById(R.id.layout_two_star);
        twoStarView = (TextView) findViewById(R.id.tv_two_star);
        oneStarLayout = (RelativeLayout) findViewById(R.id.layout_one_star);
        oneStarView = (TextView) findViewById(R.id.tv_one_star);
        virtualRunDistanceView = (TextView) findViewById(R.id.tv_virtual_run_distance);
        achievementDistanceView = (TextView) findViewById(R.id.tv_distance);
        achievementDurationView = (TextView) findViewById(R.id.tv_duration);
        achievementCaloriesView = (TextView) findViewById(R.id.tv_calories);
        actionButton = (Button) findViewById(R.id.btn_footer_action);
        // Friends get the send-message label on the footer button. For anyone else only the title
        // is set here, so the button keeps the layout's text.
        if (isFriend) {
            actionButton.setText(getText(R.string.txt_send_msg));
        } else {
            titleView.setText(getText(R.string.txt_other_space));
        }
        medalWallLayout = (RelativeLayout) findViewById(R.id.layout_medal_wall);

        freeRunTitle.setTypeface(font);
        freeRunOutsideView.setTypeface(font);
        freeRunCountView.setTypeface(font);
        threeStarView.setTypeface(font);
        twoStarView.setTypeface(font);
        oneStarView.setTypeface(font);
        virtualRunDistanceView.setTypeface(font);
        achievementDistanceView.setTypeface(font);
        achievementDurationView.setTypeface(font);
        achievementCaloriesView.setTypeface(font);

        // Keep the cover and detail panels at a 315:196 aspect ratio
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs on both axes gives the width the cover's content asks
        // for, before it is laid out in its parent.
        coverLayout.measure(w, h);
        int coverWidth = coverLayout.getMeasuredWidth();
        // Example: a measured width of 630 px gives 630 / 315 * 196 = 392 px of height; the float
        // division keeps the fraction until the int cast truncates. Both panels share this one
        // LayoutParams with MATCH_PARENT width.
        int coverHeight = (int)((float) coverWidth / 315 * 196);
        RelativeLayout.LayoutParams coverParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, coverHeight);
        coverLayout.setLayoutParams(coverParams);
        detailLayout.setLayoutParams(coverParams);

        setClickListeners(backButton, actionButton, medalWallLayout);

        // This runs before the request is sent, so the page is drawn from the cached userInfo or
        // from the bare id.
        updateUserInfo();
    }

    private void initUser() {
        runRoomReceiver = new RunRoomReceiver(this, contactCallback);
        // Registered for the friend-agreed action with contactCallback as the listener; onDestroy
        // unregisters it.
        runRoomReceiver.register("action_friends_contact_agreed");

        Bundle extras = getIntent().getExtras();
        // The launching Intent must carry extras; a missing intent_user_id key reads as 0.
        userId = extras.getLong("intent_user_id");

        // This can be null when the user is not cached yet, a case updateUserInfo handles.
        userInfo = ContactsStore.getInstance().findUserInfo(userId);

        // Linear scan of the saved friend list. Each Long is unboxed for the comparison with
        // userId, and the first match sets isFriend.
        for (Long friend : UserPrefs.getInstance().getFriendList()) {
            if (friend == userId) {
                isFriend = true;
                break;
            }
        }
    }

    /**
     * Redraws the page from mineInfo and userInfo; it is not private, so it can be run again once
     * mineInfo is set. Each stats block is filled only when its section is non-null, so a missing
     * section leaves that block's earlier text.
     */
    final void updateUserInfo() {
        if (mineInfo != null) {
            if (mineInfo.free_run != null) {
                freeRunOutsideView.setText("" + mineInfo.free_run.outside_count);
                freeRunCountView.setText("" + mineInfo.free_run.outside_count);
            }

            if (mineInfo.virtual_run != null) {
                threeStarView.setText("" + mineInfo.virtual_run.three_star_count);
                twoStarView.setText("" + mineInfo.virtual_run.two_star_count);
                oneStarView.setText("" + mineInfo.virtual_run.one_star_count);

                virtualRunDistanceView.setText("" + (mineInfo.virtual_run.distance_count + mineInfo.virtual_run.duration_count));
            }

            if (mineInfo.achievement != null) {
                // A zero distance or duration shows a plain 0 instead of going through the
                // RunCalculator formatter.
                achievementDistanceView.setText(mineInfo.achievement.distance == 0 ? "0" :
                        RunCalculator.formatDistanceKm(mineInfo.achievement.distance));
                achievementDurationView.setText(mineInfo.achievement.duration == 0 ? "0" :
                        RunCalculator.formatHours(mineInfo.achievement.duration));
                achievementCaloriesView.setText("" + mineInfo.achievement.calories);
            }

            // Each call with a non-empty list builds a fresh adapter. An empty or null list shows
            // the no-data layout and leaves any earlier adapter in place.
            if (mineInfo.medal_list != null && mineInfo.medal_list.size() > 0) {
                medals3 = mineInfo.medal_list;
                medalEmptyLayout.setVisibility(View.GONE);
                medalAdapter = new MedalAdapter(this, medals3);
                medalAdapter.setItemClickListener(this);
                medalRecycler.setAdapter(medalAdapter);
            } else {
                medalEmptyLayout.setVisibility(View.VISIBLE);
            }

            // With no cached contact, a new UserInfo keyed by userId is created so the server's
            // name, avatar and sex can be saved to ContactsStore for the next visit.
            if (userInfo == null) {
                userInfo = new UserInfo();
                userInfo.setUser_id(userId);
            }

            userInfo.setAvatar(mineInfo.avatar);
            userInfo.setSex(mineInfo.sex);
            userInfo.setName(mineInfo.name);
            ContactsStore.getInstance().saveUserInfo(userInfo);
        }

        if (userInfo != null) {
            nameView.setText(userInfo.getName());

            RequestManager.getInstance().loadImage(userInfo.getAvatar(), avatarView,
                    R.drawable.ic_default_avatar, R.drawable.ic_default_avatar);

            genderIcon.setVisibility(View.VISIBLE);
            // Sex 0 picks the male icon; any other value, such as 1, picks the female icon.
            genderIcon.setImageResource(userInfo.getSex() == 0 ? R.drawable.ic_male : R.drawable.ic_female);
        } else {
            // With no profile data at all, the numeric id is shown as the name and the gender icon
            // is hidden.
            nameView.setText(String.valueOf(userId));
            genderIcon.setVisibility(View.GONE);
        }
    }

    private void initMedalList() {
        medalEmptyLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        medalRecycler = (RecyclerView) findViewById(R.id.rv_medal_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the medals out in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        medalRecycler.setLayoutManager(layoutManager);
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle args = new Bundle();
        // position comes from the adapter built on medals3, so it indexes the same list. The
        // detail page gets self_medal false because these medals belong to another user.
        args.putSerializable("medal", medals3.get(position));
        args.putBoolean("self_medal", false);

        ActivityNavigator.getInstance().navigate(this,
                MedalDetailActivity.class, args, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_footer_action:
                // Friends open ChatActivity with the same intent_user_id key this activity reads.
                // Others get a contact request through EaseChatManager, with the id passed as a
                // string.
                if (isFriend) {
                    Bundle args = new Bundle();
                    args.putLong("intent_user_id", userId);
                    ActivityNavigator.getInstance().navigate(this, ChatActivity.class, args, false);
                } else {
                    // The toast depends only on whether addContact returns true; isFriend is not
                    // changed here.
                    boolean flag = EaseChatManager.getInstance().addContact(String.valueOf(userId));
                    if (flag) {
                        ToastManager.getInstance().showToast(this, R.string.succ_add_strange_req, false);
                    } else {
                        ToastManager.getInstance().showToast(this, R.string.err_add_strange_req, false);
                    }
                }
                break;
            case R.id.layout_medal_wall:
                Bundle args = new Bundle();
                // The cast needs the list from mineInfo to be Serializable. The wall page gets the
                // same list that medals3 holds, and self_medal false.
                args.putSerializable("medalList", (Serializable) medals3);
                args.putBoolean("self_medal", false);
                ActivityNavigator.getInstance().navigate(this, MedalWallActivity.class, args, false);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others_space);

        // Order matters. initUser sets userId, userInfo and isFriend for initViews.
        // initMedalList comes after initViews because initViews's first updateUserInfo call has no
        // mineInfo and skips the medal views.
        initUser();
        initViews();
        initMedalList();

        MineInfoRequest request = new MineInfoRequest(userId);
        // This tag must match the one onDestroy passes to cancelRequests.
        RequestManager.getInstance().executeRequest("OtherSpaceActivity", request,
                MineInfoBeen.class,
                new OtherSpaceSuccessListener(this),
                new OtherSpaceErrorListener(this));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initUser and runs before super.onDestroy.
        runRoomReceiver.unregister();
        RequestManager.getInstance().cancelRequests("OtherSpaceActivity");
        super.onDestroy();
    }
}
