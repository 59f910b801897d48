/*
 * Shows a room's running ranking: it reads the room and user ids from the launching intent, tags a
 * room-ranking request with "RankingListActivity", and cancels requests under the same tag in
 * onDestroy. rankings is the data source for bindRankings. bindRankings fills the three podium
 * slots from the first three entries and fills the self row when the current user ranks fourth or
 * lower. It puts every other entry in the ListView through RankingAdapter. Taps on podium avatars
 * and list rows open another user's space, but never the current user's own. The share button uses
 * the user's own entry and place, which bindRankings must have found first.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.RoomRankingRequest;
import melmera.sport.lemonrunning.model.RankingListBeen;
import melmera.sport.lemonrunning.ui.adapter.RankingAdapter;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.popup.ShareDialog;
import melmera.sport.lemonrunning.ui.view.CircleImg;
import melmera.sport.lemonrunning.ui.view.StarsLinearLayout;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.ImageLoader;
import melmera.sport.lemonrunning.util.RunCalculator;
import melmera.sport.lemonrunning.util.ScreenUtils;

/**
 * 排名页
 */
public class RankingListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    //第一个布局
    private TextView firstScoreView, firstNameView;
    private ImageView firstSexIcon;
    private CircleImg firstAvatar;
    private StarsLinearLayout firstStars;
    private LinearLayout firstLayout;
    //第二个布局
    private TextView secondScoreView, secondNameView;
    private ImageView secondSexIcon;
    private CircleImg secondAvatar;
    private StarsLinearLayout secondStars;
    private LinearLayout secondLayout;
    //第三个布局
    private TextView thirdScoreView, thirdNameView;
    private ImageView thirdSexIcon;
    private CircleImg thirdAvatar;
    private StarsLinearLayout thirdStars;
    private LinearLayout thirdLayout;
    //自己
    private TextView selfNameView;
    private CircleImg selfAvatar;
    private StarsLinearLayout selfStars;
    private TextView selfScoreView;
    private ImageView selfSexIcon;
    private RelativeLayout selfLayout;

    private TextView selfRankView;//自己的排名

    private TextView firstLabel, secondLabel, thirdLabel;

    private LinearLayout topLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    /**
     * 无数据提示
     */
    private ImageView emptyListView;
    /**
     * 排名列表
     */
    private ListView rankListView;
    /**
     * 排名列表适配器
     */
    private RankingAdapter rankAdapter;

    /**
     * Both ids come from the intent extras in onCreate; userId is compared with each entry's
     * user_id to find the current user and to block navigation to their own space.
     */
    private long roomId;
    private long userId;
    private String roomName;
    /**
     * 我的分享结果
     */
    private RankingListBeen.Rank myRank;
    /**
     * 自己的排名
     */
    private int myRanking;

    /**
     * The full ranking in server order, where index i is place i + 1; onClick's avatar cases index
     * into it directly, so it must stay in that order.
     */
    List<RankingListBeen.Rank> rankings;

    /**
     * Only the entries shown in the ListView (place 4 and lower, minus the current user);
     * onItemClick positions index this list, not rankings.
     */
    private List<RankingListBeen.Rank> listRankings;

    private String shareUrl;
    /**
     * Created on the first share tap and then reused; its data is reset on each tap.
     */
    private ShareDialog sharePopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ranking_list);

        // getExtras() is dereferenced without a check, so the launching intent must carry a bundle
        // with these keys; getLong returns 0 for a missing id.
        Bundle bundle = getIntent().getExtras();
        roomId = bundle.getLong("KEY_ROOM_ID");
        userId = bundle.getLong("USER_ID");
        roomName = bundle.getString("KEY_ROOM_NAME");
        // Built once from the ids, so the shared link points at this user and room for the whole
        // life of the screen.
        shareUrl = "http://share.sportapp.example/rank?uid=" + userId + "&roomid=" + roomId;

        initRankingViews();
        resizeTopLayout();
        // Runs after the views are bound, because bindRankings writes into them once the response
        // arrives.
        requestRanking(roomId);//请求数据
    }

    @Override
    protected void onDestroy() {
        // The tag must match the one passed to executeRequest in requestRanking, or the pending
        // request is not cancelled.
        RequestManager.getInstance().cancelRequests("RankingListActivity");
        super.onDestroy();
    }

    private void initRankingViews() {
        topLayout = (LinearLayout) findViewById(R.id.rank_list_top_layout);
        selfLayout = (RelativeLayout) findViewById(R.id.rank_list_self_layout);

        backButton = (ImageView) findViewById(R.id.action_bar_back);
        shareButton = (ImageView) findViewById(R.id.action_bar_right_btn);
        titleView = (TextView) findViewById(R.id.action_bar_title);
        titleView.setText(R.string.rank);
        shareButton.setImageResource(R.drawable.drawable_share_btn);

        firstScoreView = (TextView) findViewById(R.id.rank_list_first_number);
        secondScoreView = (TextView) findViewById(R.id.rank_list_second_number);
        thirdScoreView = (TextView) findViewById(R.id.rank_list_third_number);

        firstStars = (StarsLinearLayout) findViewById(R.id.rank_list_first_stars);
        secondStars = (StarsLinearLayout) findViewById(R.id.rank_list_second_stars);
        thirdStars = (StarsLinearLayout) findViewById(R.id.rank_list_third_stars);

        firstNameView = (TextView) findViewById(R.id.rank_list_first_name);
        firstSexIcon = (ImageView) findViewById(R.id.rank_list_first_sex_icon);

        secondNameView = (TextView) findViewById(R.id.rank_list_second_name);
        secondSexIcon = (ImageView) findViewById(R.id.rank_list_second_sex_icon);

        thirdNameView = (TextView) findViewById(R.id.rank_list_third_name);
        thirdSexIcon = (ImageView) findViewById(R.id.rank_list_third_sex_icon);

        firstAvatar = (CircleImg) findViewById(R.id.rank_list_first_avatar);
        secondAvatar = (CircleImg) findViewById(R.id.rank_list_second_avatar);
        thirdAvatar = (CircleImg) findViewById(R.id.rank_list_third_avatar);

        firstLayout = (LinearLayout) findViewById(R.id.rank_list_first_layout);
        secondLayout = (LinearLayout) findViewById(R.id.rank_list_second_layout);
        thirdLayout = (LinearLayout) findViewById(R.id.rank_list_third_layout);

        firstLabel = (TextView) findViewById(R.id.rank_list_first_label);
        secondLabel = (TextView) findViewById(R.id.rank_list_second_label);
        thirdLabel = (TextView) findViewById(R.id.rank_list_third_label);

        // One typeface, loaded from the app's assets, is shared by the four score views and the
        // self name view.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");
        firstScoreView.setTypeface(tf);
        secondScoreView.setTypeface(tf);
        thirdScoreView.setTypeface(tf);
        // Each podium avatar gets its own border color and a width of 3; the self avatar reuses
        // the first-place color below.
        firstAvatar.setBorderColor(Color.argb(255, 255, 214, 0));
        firstAvatar.setBorderWidth(3);
        secondAvatar.setBorderColor(Color.argb(255, 223, 223, 223));
        secondAvatar.setBorderWidth(3);
        thirdAvatar.setBorderColor(Color.argb(255, 194, 125, 52));
        thirdAvatar.setBorderWidth(3);

        selfRankView = (TextView) findViewById(R.id.rank_list_self_rank);
        selfAvatar = (CircleImg) findViewById(R.id.rank_list_self_avatar);
        selfStars = (StarsLinearLayout) findViewById(R.id.rank_list_self_stars);
        selfNameView = (TextView) findViewById(R.id.rank_list_self_name);
        selfScoreView = (TextView) findViewById(R.id.rank_list_self_number);
        selfScoreView.setTypeface(tf);
        selfSexIcon = (ImageView) findViewById(R.id.rank_list_self_sex_icon);
        selfNameView.setTypeface(tf);

        selfAvatar.setBorderColor(Color.argb(255, 255, 214, 0));
        selfAvatar.setBorderWidth(3);

        //排名列表
        emptyListView = (ImageView) findViewById(R.id.rank_list_no_rank);
        rankListView = (ListView) findViewById(R.id.rank_list_rank_list);
        rankListView.setOnItemClickListener(this);

        // selfAvatar is registered for clicks, but onClick has no case for its id, so a tap on it
        // does nothing.
        setClickListeners(backButton, shareButton, firstAvatar, secondAvatar, thirdAvatar, selfAvatar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.action_bar_right_btn:
                // myRank is set only when bindRankings finds the current user in the ranking, so
                // sharing does nothing before data arrives or when the user is not ranked.
                if (myRank == null) {
                    break;
                }
                if (sharePopup == null) {
                    sharePopup = new ShareDialog(this);
                }
                // The dialog's data is refreshed on every tap, so a reused dialog always shows the
                // latest rank and place; myRanking is the 1-based place.
                sharePopup.setRunData(3, roomName, myRank.status, myRanking, myRank.distance, myRank.duration,
                        myRank.speed, myRank.calories, R.drawable.ic_share_3, shareUrl);
                // The isShowing check stops a second tap from showing the popup again while it is
                // already open.
                if (!sharePopup.isShowing()) {
                    sharePopup.showAtLocation((View) findViewById(R.id.activity_main_layout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.rank_list_first_avatar:
                openUserSpace(0);
                break;
            case R.id.rank_list_second_avatar:
                openUserSpace(1);
                break;
            case R.id.rank_list_third_avatar:
                openUserSpace(2);
                break;
        }
    }

    private void openUserSpace(int i) {
        // The size check covers rankings with fewer than three entries. For example, with two
        // entries a tap on the third avatar (i = 2) is ignored. The id check keeps the user from
        // opening their own space.
        if (rankings != null && rankings.size() > i && rankings.get(i).user_id != userId) {
            Bundle bundle = new Bundle();
            bundle.putLong("intent_user_id", rankings.get(i).user_id);
            ActivityNavigator.getInstance().navigate(RankingListActivity.this,
                    OtherSpaceActivity.class, bundle, false);
        }
    }

    private void resizeTopLayout() {
        // The top area keeps a 720:384 ratio to the screen width; a 1080 px wide screen gives 1080
        // * 384 / 720 = 576 px.
        int firstLayoutHeight = (int) (ScreenUtils.getScreenWidth(RankingListActivity.this) * 384f / 720f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, firstLayoutHeight);
        topLayout.setLayoutParams(layoutParams);

        // Both specs are UNSPECIFIED with size 0, so firstStars is measured at its natural size,
        // with no limit from its parent.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        firstStars.measure(w, h);
    }

    private void requestRanking(long roomId) {
        // The loading tip is not cancelable (false).
        IconTipDialog.showTip(this, R.string.loading, false);
        RoomRankingRequest rankingRequest = new RoomRankingRequest(roomId);

        // The response is parsed into RankingListBeen, and the success or error listener runs with
        // this activity.
        RequestManager.getInstance().executeRequest("RankingListActivity", rankingRequest, RankingListBeen.class,
                new RankingListSuccessListener(this), new RankingListErrorListener(this));
    }

    final void bindRankings() {
        // A call made before any data arrives changes nothing, so the views keep their layout
        // state.
        if (rankings == null) {
            return;
        }

        // Rebuilt on every bind, so a repeated call does not add duplicate rows to the adapter.
        listRankings = new ArrayList<>();

        // The first three entries go to the podium, so the list has rows only when there are more
        // than three; otherwise the empty image is shown instead.
        if (rankings.size() <= 3) {
            emptyListView.setVisibility(View.VISIBLE);
            rankListView.setVisibility(View.GONE);
        } else {
            emptyListView.setVisibility(View.GONE);
            rankListView.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < rankings.size(); i++) {
            // Checked for every index, including the podium, so myRank and myRanking are also set
            // when the user is in the top three. If user_id repeats, the last match wins.
            if (rankings.get(i).user_id == userId) {
                myRank = rankings.get(i);
                myRanking = i + 1;
            }
            // Each filled podium slot hides its placeholder label and shows its layout; slots
            // beyond the list's size keep their layout state.
            if (i == 0) {
                firstLabel.setVisibility(View.GONE);
                rankings.get(i).ranking = 1;
                firstLayout.setVisibility(View.VISIBLE);
                bindRankItem(firstScoreView, firstStars, firstNameView, firstSexIcon, firstAvatar, rankings.get(i));
            } else if (i == 1) {
                secondLabel.setVisibility(View.GONE);
                rankings.get(i).ranking = 2;
                secondLayout.setVisibility(View.VISIBLE);
                bindRankItem(secondScoreView, secondStars, secondNameView, secondSexIcon, secondAvatar, rankings.get(i));
            } else if (i == 2) {
                thirdLabel.setVisibility(View.GONE);
                rankings.get(i).ranking = 3;
                thirdLayout.setVisibility(View.VISIBLE);
                bindRankItem(thirdScoreView, thirdStars, thirdNameView, thirdSexIcon, thirdAvatar, rankings.get(i));
            } else {
                // The place is written into the entry here (index 3 becomes 4) before it goes to
                // the adapter or the self row.
                rankings.get(i).ranking = i + 1;
                // The user's own entry, when at place 4 or lower, goes to the self row instead of
                // the list. For example, with 6 entries and the user at index 4, the list holds
                // places 4 and 6 and the self row shows 5.
                if (rankings.get(i).user_id == userId && i >= 3) {
                    selfLayout.setVisibility(View.VISIBLE);
                    bindRankItem(selfScoreView, selfStars, selfNameView, selfSexIcon, selfAvatar, rankings.get(i));
                    selfRankView.setText("" + rankings.get(i).ranking);
                } else {
                    listRankings.add(rankings.get(i));
                }
            }
        }

        // A new adapter is made on each bind instead of updating the old one, so the ListView
        // always shows the latest listRankings.
        rankAdapter = new RankingAdapter(RankingListActivity.this, listRankings);
        rankListView.setAdapter(rankAdapter);
    }

    private void bindRankItem(TextView scoreView, StarsLinearLayout startLayout, TextView nameView, ImageView sexIcon,
                              CircleImg avatar, RankingListBeen.Rank rank) {
        scoreView.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.VISIBLE);
        avatar.setVisibility(View.VISIBLE);

        // Status 0 and 1 show the not_finished text, 3 and 5 show the out_time text, and any other
        // status shows the numeric score.
        if (rank.status == 0 || rank.status == 1 || rank.status == 3 || rank.status == 5) {
            if (rank.status == 0 || rank.status == 1) {
                scoreView.setText(R.string.not_finished);
            } else {
                scoreView.setText(R.string.out_time);
            }
        } else {
            scoreView.setText(String.valueOf(rank.score));
        }
        // The number of lit stars comes from RunCalculator.getDistanceLevel on the score, whatever
        // the status is.
        startLayout.setLightSize(RunCalculator.getDistanceLevel(rank.score));
        nameView.setText(rank.name);

        // Only sex 0 gets the boy icon; any other value gets the girl icon.
        if (rank.sex == 0) {
            sexIcon.setImageResource(R.drawable.boy);
        } else {
            sexIcon.setImageResource(R.drawable.girl);
        }

        // The default avatar drawable shows until rank.avatar loads.
        ImageLoader.getInstance().loadImageWithPlaceholder(this, rank.avatar, R.drawable.ic_default_avatar, avatar);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is an index into listRankings, which matches the adapter; the current user's
        // own row never opens a space.
        if (listRankings.get(position).user_id != userId) {
            Bundle bundle = new Bundle();
            bundle.putLong("intent_user_id", listRankings.get(position).user_id);
            ActivityNavigator.getInstance().navigate(this,
                    OtherSpaceActivity.class, bundle, false);
        }
    }
}
