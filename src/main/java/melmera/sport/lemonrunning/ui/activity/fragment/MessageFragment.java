/*
 * Shows the user's chat conversations, with swipe-to-delete, an empty-state stub, a no-network
 * list header and an unread dot for contacts. onCreateView builds the adapter before initViews,
 * because initViews attaches it to the list and checks its count. initAdapter calls
 * setRefreshListener, which hands refreshTask to TaskExecutor. getConversations turns every
 * conversation that has messages into a list ordered by ConversationComparator. loadUserInfo,
 * loadRoomDetails and loadGroupRooms send requests whose responses go to listeners built with this
 * fragment, and share one error listener. Both removal paths keep the empty view in step with the
 * adapter and notify unreadListener.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lemon.base.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.RoomDetailRequest;
import melmera.sport.lemonrunning.api.requestbody.RoomIdLIstRequest;
import melmera.sport.lemonrunning.api.requestbody.UserInfoListRequest;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.FriendListBean;
import melmera.sport.lemonrunning.model.GroupRoomListBean;
import melmera.sport.lemonrunning.model.RoomDetailBeen;
import melmera.sport.lemonrunning.ui.activity.contacts.MessageAddressBookActivity;
import melmera.sport.lemonrunning.ui.adapter.ConversationListAdapter;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenuListView;
import melmera.store.ContactsStore;
import melmera.task.TaskExecutor;

/**
 * Conversation list with a swipe menu. The onMenuItemClick(...) method below deletes the swiped conversation.
 */
public class MessageFragment extends Fragment implements View.OnClickListener,
        melmera.sport.swipemenulistview.baoyz.swipemenulistview.OnMenuItemClickListener {

    private View rootView;
    private SwipeMenuListView listView;
    private TextView titleText;
    private RelativeLayout addressBookLayout;
    private ImageView unreadDot;
    private ImageView badgeIcon;
    private ViewStub emptyStub;
    Activity activity;
    /**
     * These fields are package-private, so other classes in this package can reach them.
     */
    ConversationListAdapter adapter;
    IndexCallback refreshListener;
    ActionCallback unreadListener;
    /**
     * Built once when the fragment is created and reused as the error callback for every request
     * sent from this class.
     */
    com.android.volley.Response.ErrorListener errorListener = new IgnoreVolleyErrorListener(this);
    melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenuCreator menuCreator = new DeleteSwipeMenuCreator(this);
    /**
     * Handed to TaskExecutor each time setRefreshListener is called.
     */
    Runnable refreshTask = new ConversationLoader(this);
    Runnable reloadTask = new ConversationRefresher(this);
    private View headerView;

    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_INDEX", 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sorts in place. Each pair holds the conversation's last message time, and the comparator
     * decides the order.
     */
    private void sortConversations(List<Pair<Long, EMConversation>> sortList) {
        Collections.sort(sortList, new ConversationComparator(this));
    }

    /**
     * A null or empty list sends nothing; otherwise one request carries all the IDs.
     */
    final void loadUserInfo(List<Long> usersID) {
        if (null == usersID || usersID.isEmpty()) {
            return;
        }
        UserInfoListRequest request = new UserInfoListRequest(usersID);
        RequestManager.getInstance().executeRequest("MessageFragment", request, FriendListBean.class,
                new FriendListResponseListener(this), errorListener);
    }

    /**
     * Sends one request per room. For example, three IDs produce three requests, each with its own
     * response listener.
     */
    final void loadRoomDetails(List<Long> roomIds) {
        if (null == roomIds || roomIds.isEmpty()) {
            return;
        }
        for (long roomId : roomIds) {
            RoomDetailRequest request = new RoomDetailRequest(roomId);
            RequestManager.getInstance().executeRequest("MessageFragment",
                    request, RoomDetailBeen.class, new RoomDetailResponseListener(this), errorListener);
        }
    }

    private void initViews() {
        badgeIcon = (ImageView) rootView.findViewById(R.id.badge_icon);
        // The badge starts hidden; nothing else in this class makes it visible.
        badgeIcon.setVisibility(View.GONE);
        addressBookLayout = (RelativeLayout) rootView.findViewById(R.id.address_book_layout);
        unreadDot = (ImageView) rootView.findViewById(R.id.unread_dot);
        titleText = (TextView) rootView.findViewById(R.id.title_text_view);
        titleText.setText(R.string.lxr);

        addressBookLayout.setOnClickListener(this);

        listView = (SwipeMenuListView) rootView.findViewById(R.id.message_list);
        listView.setOnItemClickListener(new ConversationItemClickListener(this));
        listView.setMenuCreator(menuCreator);
        listView.setOnMenuItemClickListener(this);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.no_network_tip, null);
        listView.addHeaderView(headerView);

        // the list header shows a tip while there is no network
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            headerView.findViewById(R.id.no_network_tip).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.no_network_tip).setVisibility(View.VISIBLE);
        }

        listView.setAdapter(adapter);
        // Shows the empty stub if the adapter has no items at the moment the list is set up.
        if (adapter.getCount() == 0) {
            showEmptyView();
        }
    }

    private void initAdapter() {
        adapter = new ConversationListAdapter(activity);
        // Clears any refresh listener and, through setRefreshListener, queues the first
        // conversation load.
        setRefreshListener((IndexCallback) null);
    }

    /**
     * The stub is inflated only on first use. Later calls keep the stub reference, and ViewStub
     * passes setVisibility on to the view it inflated.
     */
    final void showEmptyView() {
        if (emptyStub == null) {
            emptyStub = (ViewStub) rootView.findViewById(R.id.empty_stub);
            emptyStub.inflate();
        }
        emptyStub.setVisibility(View.VISIBLE);
    }

    /**
     * Before the first showEmptyView the stub is still null, so there is nothing to hide.
     */
    final void hideEmptyView() {
        if (emptyStub != null) {
            emptyStub.setVisibility(View.GONE);
        }
    }

    final void loadGroupRooms() {
        RoomIdLIstRequest request = new RoomIdLIstRequest();
        RequestManager.getInstance().executeRequest("MessageFragment", request,
                GroupRoomListBean.class, new GroupRoomResponseListener(this), errorListener);
    }

    /**
     * Scans for the first conversation whose user name equals username and removes only that one.
     * If nothing matches, the list, views and listener are left unchanged.
     */
    public void removeConversation(String username) {
        if (null == adapter.getConversations() || adapter.getConversations().isEmpty()) {
            return;
        }
        for (int i = 0; i < adapter.getConversations().size(); i++) {
            // Items are cast to EMConversation, so the adapter's list must hold only
            // conversations.
            if (((EMConversation) adapter.getConversations().get(i)).getUserName().equals(username)) {
                adapter.getConversations().remove(i);
                if (null == adapter.getConversations() || adapter.getConversations().isEmpty()) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
                adapter.notifyDataSetChanged();
                if (null != unreadListener) {
                    unreadListener.onEmpty();
                }
                break;
            }
        }
    }

    /**
     * The lock covers storing the listener and submitting the task. Each call queues one more run
     * of refreshTask.
     */
    public synchronized void setRefreshListener(IndexCallback listener) {
        this.refreshListener = listener;
        TaskExecutor.getInstance().execute(refreshTask);
    }

    public void setUnreadListener(ActionCallback unreadListener) {
        this.unreadListener = unreadListener;
    }


    @Override
    public boolean onMenuItemClick(int position, melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenu menu, int index) {
        // Deletes the conversation from the chat manager first, while position still points to it,
        // then removes it from the adapter list.
        EaseChatManager.getInstance().deleteConversation(((EMConversation) adapter.getItem(position)).getUserName());
        adapter.getConversations().remove(position);
        adapter.notifyDataSetChanged();
        if (null == adapter.getConversations() || adapter.getConversations().isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
        if (null != unreadListener) {
            unreadListener.onEmpty();
        }
        return false;
    }

    public void showNetworkTip() {
        // The tip is only shown over a non-empty list; with no conversations it stays hidden.
        if (null != adapter && !adapter.getConversations().isEmpty()) {
            headerView.findViewById(R.id.no_network_tip).setVisibility(View.VISIBLE);
        }
    }

    public void hideNetworkTip() {
        // Hides the tip only when the header exists and the list has exactly one header view.
        if (null != headerView && listView.getHeaderViewsCount() == 1) {
            headerView.findViewById(R.id.no_network_tip).setVisibility(View.GONE);
        }
    }

    public void updateUnreadDot() {
        // Any contact unread count above zero shows the dot; zero hides it.
        int unreadCount = ContactsStore.getInstance().countUnread();
        unreadDot.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Closes a swipe menu that was left open, so the list reappears with all rows closed.
        if (null != listView && null != listView.getTouchView()) {
            listView.getTouchView().closeMenu();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_book_layout:
                ActivityNavigator.getInstance().navigate(activity, MessageAddressBookActivity.class, null, false);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter must exist before initViews, which calls setAdapter and getCount on it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_message, null);
        initAdapter();
        initViews();
        return rootView;
    }

    /**
     * Builds a fresh list on each call, so changes to it do not touch the chat client's map.
     */
    protected List<EMConversation> getConversations() {
        // get all conversations
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Iterates while holding the map's own lock.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations with no loaded messages are skipped. For example, three
                // conversations with one empty give two entries.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        try {
            // a failed sort is logged and the list is used as it is
            sortConversations(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }
}
