/*
 * Lists friend requests from ContactsStore and lets each one be accepted. loadApplies shows the
 * requests that already have contact info and fetches user info for the rest in one
 * UserInfoListRequest; FriendsApplyCallback then stores those users and refills the adapter.
 * Accepting goes through EaseChatManager, and its result comes back as a broadcast to
 * FriendsApplyReceiver. Pulling either way reloads from the store after 1500 ms.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melmera.been.ContactsApply;
import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.UserInfoListRequest;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.FriendListBean;
import melmera.sport.lemonrunning.receiver.RunRoomListener;
import melmera.sport.lemonrunning.receiver.RunRoomReceiver;
import melmera.sport.lemonrunning.ui.activity.BaseActivity;
import melmera.sport.lemonrunning.ui.activity.OtherSpaceActivity;
import melmera.sport.lemonrunning.ui.adapter.ContactsAdapter;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.pulltorefresh.library.PullToRefreshBase;
import melmera.sport.pulltorefresh.library.PullToRefreshListView;
import melmera.sport.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import melmera.store.ContactsStore;

/**
 * 将邀请发送给我的好友加到通讯录
 */
public class MessageFriendsApplyActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener2 {

    private ImageView backButton;
    private TextView titleView;
    /**
     * Package-private so that FriendsApplyLoadTask and FriendsApplyRefreshTask can end the pull
     * animation.
     */
    PullToRefreshListView pullListView;
    private ListView listView;
    /**
     * Created by the first loadApplies call and reused afterwards; FriendsApplyCallback and
     * FriendsApplyReceiver also update it.
     */
    ContactsAdapter adapter;

    private RunRoomReceiver roomReceiver;
    RunRoomListener receiverListener = new FriendsApplyReceiver(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_friends_apply);

        // loadApplies must run first: it creates the adapter that initViews hands to the list
        // view. With the order swapped, setAdapter would receive null.
        loadApplies();

        initViews();

        // Listens only for the two accept-result actions, both routed to receiverListener;
        // onDestroy unregisters it.
        roomReceiver = new RunRoomReceiver(this, receiverListener);
        roomReceiver.register("action_friends_agree_invitation",
                "action_friends_agree_invitation_fail");
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.backButton);
        titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText(R.string.friends_apply);

        pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        // BOTH enables pull-down and pull-up. The proxies below label the footer (false, true) and
        // the header (true, false) separately.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放加载更多");
        pullListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        pullListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("加载中...");
        pullListView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放更新");
        pullListView.setOnRefreshListener(this);
        listView = pullListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        setClickListeners(backButton);
    }

    @Override
    protected void onDestroy() {
        roomReceiver.unregister();
        // The tag must match the one passed to executeRequest in loadApplies, or pending user
        // info requests are not cancelled.
        RequestManager.getInstance().cancelRequests("MessageFriendsApplyActivity");
        super.onDestroy();
    }

    /**
     * Called from onCreate and from both pull tasks. Each call rereads the store, so a pull
     * refreshes from local data and refetches any user info still missing.
     */
    final void loadApplies() {
        List<ContactsApply> contactsApplies = ContactsStore.getInstance().listApplies();
        List<Long> needLoad = new ArrayList<>();
        // Walks from the end so that remove(i) never shifts an entry not yet visited. With A, B
        // (no info), C it checks C, then removes B, then checks A, leaving A and C shown and
        // needLoad holding B's id.
        for (int i = contactsApplies.size() - 1; i >= 0; --i) {
            if (null == contactsApplies.get(i).getContactInfo()) {
                needLoad.add(contactsApplies.get(i).getUser_id());
                // This edits the list returned by listApplies, so that list must be mutable.
                contactsApplies.remove(i);
            }
        }
        // The first call creates the adapter; later calls swap its data and notify it so the
        // visible list redraws.
        if (adapter == null) {
            adapter = new ContactsAdapter(this, this, contactsApplies);
        } else {
            adapter.setContacts(contactsApplies);
            adapter.notifyDataSetChanged();
        }
        // The loading tip shown here is dismissed by FriendsApplyCallback or
        // FriendsApplyErrorListener.
        if (!needLoad.isEmpty()) {
            IconTipDialog.showTip(this, R.string.loading, false);
            RequestManager.getInstance().executeRequest(
                    "MessageFriendsApplyActivity", new UserInfoListRequest(needLoad),
                    FriendListBean.class, new FriendsApplyCallback(this), new FriendsApplyErrorListener(this));
        } else {
            // With nothing to fetch, every request is already shown and is marked read now;
            // otherwise marking waits for the callback.
            markAllRead();
        }
    }

    /**
     * Needs the adapter to exist, so it is valid only after the first loadApplies.
     */
    final void markAllRead() {
        // 全部标记为已读
        for (ContactsApply apply : adapter.getContacts()) {
            apply.setIsRead(true);
        }
        ContactsStore.getInstance().saveApplies(adapter.getContacts());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The pull callback comes on the main thread, so the new Handler posts to the main looper
        // and the task can touch views.
        new Handler().postDelayed(new FriendsApplyRefreshTask(this), 1500);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up posts FriendsApplyLoadTask, which does the same store reload as the pull-down
        // task; no further page is requested.
        new Handler().postDelayed(new FriendsApplyLoadTask(this), 1500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.agree_btn:
                // The row index comes from the button's tag, which must be an Integer; the cast
                // unboxes it.
                int position = (int) v.getTag();
                // The tip stays up until FriendsApplyReceiver gets the agree or agree-fail
                // broadcast.
                IconTipDialog.showTip(this, R.string.loading, false);
                // 同意好友申请
                EaseChatManager.getInstance().acceptInvitation(String.valueOf(adapter.getContacts().get(position).getUser_id()));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // List positions run one ahead of the adapter's indexes, so the first request arrives as
        // position 1 and maps to adapter item 0.
        bundle.putLong("intent_user_id", ((UserInfo) adapter.getItem(
                position - 1)).getUser_id());
        ActivityNavigator.getInstance().navigate(this, OtherSpaceActivity.class, bundle, false);
    }
}
