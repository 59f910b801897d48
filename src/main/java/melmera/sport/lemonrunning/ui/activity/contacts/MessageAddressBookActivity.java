/*
 * Address book screen. It shows saved friends grouped in an expandable list with a letter index,
 * swipe menus on rows, a header with ContactsStore's unread count that opens
 * MessageFriendsApplyActivity, and a local search panel. onCreate loads friends before building
 * views, because initViews hands groupData to the adapter. Friends come from ids saved in
 * UserPrefs and user records in ContactsStore. The ids returned by removeExistingUsers are fetched
 * with a request tagged with the activity's name, which onDestroy cancels. A RunRoomReceiver
 * registered in onCreate and unregistered in onDestroy passes friend broadcasts to
 * AddressBookReceiver.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melmera.been.UserInfo;
import melmera.store.ContactsStore;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.UserInfoListRequest;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.FriendListBean;
import melmera.sport.lemonrunning.receiver.RunRoomListener;
import melmera.sport.lemonrunning.receiver.RunRoomReceiver;
import melmera.sport.lemonrunning.ui.activity.BaseActivity;
import melmera.sport.lemonrunning.ui.activity.ChatActivity;
import melmera.sport.lemonrunning.ui.adapter.UserExpandableAdapter;
import melmera.sport.lemonrunning.ui.adapter.UserListAdapter;
import melmera.sport.lemonrunning.ui.view.FancyIndexer;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.PinyinIndexer;
import melmera.sport.swipemenulistview.allen.expandablelistview.ExpandableMenuCreator;
import melmera.sport.swipemenulistview.allen.expandablelistview.SwipeMenuExpandableListView;

public class MessageAddressBookActivity extends BaseActivity implements TextWatcher,
        ExpandableListView.OnChildClickListener,
        FancyIndexer.OnTouchLetterChangedListener {

    private ImageView backButton;
    private ImageView addFriendButton;
    private TextView titleView;
    private RelativeLayout toolbarLayout;
    private SwipeMenuExpandableListView friendList;
    private FancyIndexer indexer;

    private ViewStub searchStub;
    private TextView searchTitle;
    /**
     * Package-private so listener classes in this package can reach the search box. It is null
     * until the search panel is first shown.
     */
    EditText searchEdit;
    private ImageView clearButton;
    private ListView searchResultList;
    private View emptyView;

    /**
     * Set by loadFriendList or refreshFriendList. It stays null when no friend ids are saved or a
     * sync was running at creation, and onTouchLetterChanged then does nothing.
     */
    private PinyinIndexer<UserInfo> groupData;
    private View headerView;
    private RelativeLayout unreadLayout;
    private TextView unreadCount;

    private RunRoomReceiver receiver;

    UserExpandableAdapter friendAdapter = null;
    /**
     * The full friend list that search filters. Each load replaces it with a new list, so it stays
     * empty until a load finds saved ids.
     */
    private List<UserInfo> allUsers = new ArrayList<>();

    private UserListAdapter searchAdapter = null;
    /**
     * One list is reused across searches. filterContacts clears and refills it in place, and after
     * the adapter is first built over it, each later search only notifies that adapter.
     */
    List<UserInfo> searchResults = new ArrayList<>();

    /**
     * The menu creator and receiver listener are created at field initialisation, so they exist
     * before onCreate and initViews wire them in.
     */
    ExpandableMenuCreator menuCreator = new AddressBookSwipeCreator(this);

    RunRoomListener receiverListener = new AddressBookReceiver(this);

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.imgbtn_left);
        addFriendButton = (ImageView) findViewById(R.id.imgbtn_right_first);
        addFriendButton.setImageResource(R.drawable.ic_add);

        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.address_book);

        toolbarLayout = (RelativeLayout) findViewById(R.id.layout_header);
        friendList = (SwipeMenuExpandableListView) findViewById(R.id.list_friend);
        friendList.setGroupIndicator(null);
        friendList.setMenuCreator(menuCreator);
        // groupData comes from loadFriendList, which onCreate runs just before. It may be null
        // here when no friends were loaded.
        friendAdapter = new UserExpandableAdapter(this, groupData);
        // The header is added before setAdapter. Older ListView versions reject header views added
        // after an adapter is set.
        initHeader();
        friendList.setAdapter(friendAdapter);
        // expand all groups
        for (int i = 0; i < friendAdapter.getGroupCount(); ++i) {
            friendList.expandGroup(i);
        }
        friendList.setOnChildClickListener(this);
        friendList.setOnGroupClickListener(new AddressBookGroupClickListener(this));

        indexer = (FancyIndexer) findViewById(R.id.findex);
        indexer.setOnTouchLetterChangedListener(this);

        friendList.setOnMenuItemClickListener(new AddressBookSwipeListener(this));
        setClickListeners(backButton, addFriendButton, toolbarLayout);
    }

    /**
     * Matches names that contain the query, ignoring case. With the query "an", both "Daniel" and
     * "ANNA" match. It returns true only when at least one user matches. With no loaded users it
     * returns false without touching searchResults or the adapter, so earlier results stay in
     * place. The first run with users needs searchResultList, which exists only after
     * showSearchView.
     */
    private synchronized boolean filterContacts(String headchar) {
        if (allUsers.size() > 0) {
            searchResults.clear();
            int allUsersCount = allUsers.size();
            for (int i = 0; i < allUsersCount; i++) {
                if (allUsers.get(i).getName().toUpperCase().contains(headchar.toUpperCase()))
                    searchResults.add(allUsers.get(i));
            }
            if (searchResults != null) {
                if (searchAdapter == null) {
                    searchAdapter = new UserListAdapter(this, searchResults);
                    searchResultList.setAdapter(searchAdapter);
                } else {
                    searchAdapter.notifyDataSetChanged();
                }
                if (searchResults.size() == 0)
                    return false;
                else
                    return true;
            }
        }
        return false;
    }

    // lets the listeners in this package run the filter
    static boolean applyFilter(MessageAddressBookActivity activity, String text) {
        return activity.filterContacts(text);
    }

    /**
     * Needs friendList to be set, since the header is added to it. A count of 0 hides the badge,
     * and a count of 3 shows "3".
     */
    private void initHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.view_header_unread_message, null);
        unreadLayout = (RelativeLayout) headerView.findViewById(R.id.layout_unread);
        unreadCount = (TextView) headerView.findViewById(R.id.txt_unread_count);

        int count = ContactsStore.getInstance().countUnread();
        if (count == 0)
            unreadCount.setVisibility(View.GONE);
        else {
            unreadCount.setVisibility(View.VISIBLE);
            unreadCount.setText(String.valueOf(count));
        }

        friendList.addHeaderView(headerView);
        setClickListeners(unreadLayout);
    }

    private void showSearchView() {
        // Views are looked up and listeners wired only on the first showing. Every showing then
        // requests focus and makes the panel visible. After inflation, ViewStub.setVisibility
        // applies to the inflated layout.
        if (searchStub == null) {
            searchStub = (ViewStub) findViewById(R.id.layout_search_vs);
            searchStub.inflate();
            searchTitle = (TextView) findViewById(R.id.txt_search);
            searchEdit = (EditText) findViewById(R.id.edt_search);
            clearButton = (ImageView) findViewById(R.id.imgbtn_search_delete);
            searchResultList = (ListView) findViewById(R.id.list_message_center);
            emptyView = findViewById(R.id.txt_message_center_empty);
            setClickListeners(searchTitle, clearButton);
            // The activity itself is the text watcher, so typing runs onTextChanged below.
            searchEdit.addTextChangedListener(this);
            searchEdit.setOnKeyListener(new AddressBookKeyListener(this));
            searchResultList.setOnItemClickListener(new AddressBookItemClickListener(this));
        }
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        searchStub.setVisibility(View.VISIBLE);
    }

    private void hideSearchView() {
        searchStub.setVisibility(View.GONE);
    }

    /**
     * Does nothing while EaseChatManager reports a sync, or when UserPrefs holds no friend ids. In
     * those cases allUsers stays empty and groupData stays null. Otherwise it groups the locally
     * stored users with AddressBookAdapter and requests the ids that removeExistingUsers returns,
     * if any. AddressBookFriendsCallback handles the reply.
     */
    final void loadFriendList() {
        if (!EaseChatManager.getInstance().isSyncing()) {
            List<Long> oldFriends = UserPrefs.getInstance().getFriendList();
            if (oldFriends != null && !oldFriends.isEmpty()) {
                allUsers = ContactsStore.getInstance().loadUserInfos(oldFriends);
                groupData = new AddressBookAdapter(this, allUsers);
                List<Long> localIds = ContactsStore.getInstance().removeExistingUsers(oldFriends);
                if (localIds != null && !localIds.isEmpty()) {
                    UserInfoListRequest request = new UserInfoListRequest(localIds);
                    RequestManager.getInstance().executeRequest("MessageAddressBookActivity",
                            request, FriendListBean.class,
                            new AddressBookFriendsCallback(this),
                            new AddressBookErrorListener(this));
                }
            }
        }
    }

    /**
     * Reloads from the saved ids and swaps in a name-based grouping. friendAdapter must already
     * exist, so initViews must have run.
     */
    final void refreshFriendList() {
        // Unlike loadFriendList, this skips the sync and empty-id checks and groups users with
        // AddressBookNameAdapter.
        List<Long> oldFriends = UserPrefs.getInstance().getFriendList();
        allUsers = ContactsStore.getInstance().loadUserInfos(oldFriends);
        groupData = new AddressBookNameAdapter(this, allUsers);
        friendAdapter.setData(groupData);
        friendAdapter.notifyDataSetChanged();
        // expand all the groups
        for (int i = 0; i < friendAdapter.getGroupCount(); ++i) {
            // Collapsing and then expanding each group leaves every group open, whatever its state
            // before the data changed.
            friendList.collapseGroup(i);
            friendList.expandGroup(i);
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    protected void onRestarted() {
        // Refreshes the badge on return. unreadCount comes from the header built in
        // initHeader.
        int unread = ContactsStore.getInstance().countUnread();
        if (unread == 0)
            unreadCount.setVisibility(View.GONE);
        else {
            unreadCount.setVisibility(View.VISIBLE);
            unreadCount.setText(String.valueOf(unread));
        }
        // Closes any swipe menu left open on a row, so the list comes back with its menus shut.
        if (friendList != null && friendList.getTouchView() != null)
            friendList.getTouchView().closeMenu();
        super.onRestarted();
    }

    @Override
    public void onBackPressed() {
        // The search layout exists only after the stub is inflated. A null result means the screen
        // closes normally.
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        if (searchLayout != null && searchLayout.getVisibility() == View.VISIBLE) {
            hideSearchView();
            hideSoftInput(searchEdit);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Bundle data = new Bundle();
        // The child is cast to UserInfo and its id is passed to ChatActivity as intent_user_id.
        // Returning false reports the click as not handled.
        data.putLong("intent_user_id", ((UserInfo) friendAdapter.getChild(groupPosition, childPosition)).getUser_id());
        ActivityNavigator.getInstance().navigate(this, ChatActivity.class, data, false);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                onBackPressed();
                break;
            case R.id.layout_header:
                showSearchView();
                focusViewDelayed(searchEdit);
                break;
            case R.id.txt_search:
                hideSearchView();
                // searchAdapter stays null until filterContacts first runs with loaded users,
                // hence the null checks here.
                if (searchAdapter != null) {
                    searchAdapter.clearUsers();
                }
                if (!emptyView.isShown()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (searchResultList.isShown()) {
                    searchResultList.setVisibility(View.GONE);
                }
                hideSoftInput(searchEdit);
                break;
            case R.id.imgbtn_search_delete:
                // Clearing the text also runs onTextChanged through the watcher, which takes its
                // empty-text branch.
                searchEdit.setText("");
                if (searchAdapter != null) {
                    searchAdapter.clearUsers();
                }
                emptyView.setVisibility(View.VISIBLE);
                searchResultList.setVisibility(View.GONE);
                break;
            case R.id.imgbtn_right_first:
                ActivityNavigator.getInstance().navigate(this, MessageAddFriendsActivity.class, null, false);
                break;
            case R.id.layout_unread:
                ActivityNavigator.getInstance().navigate(this, MessageFriendsApplyActivity.class, null, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        // Must run before initViews, because initViews passes groupData to the adapter.
        loadFriendList();
        initViews();

        // The receiver hands its broadcasts to receiverListener.
        receiver = new RunRoomReceiver(this, receiverListener);
        // The choice is made once, at creation: syncing adds the two fetch fail and success
        // actions to the five friend actions.
        if (EaseChatManager.getInstance().isSyncing()) {
            receiver.register("action_friends_agree_invitation",
                    "action_friends_contact_invited", "action_friends_contact_agreed",
                    "action_friends_contact_refused", "action_friends_info_fetch_fail",
                    "action_friends_info_fetch_success", "action_friends_contact_deleted");
        } else {
            receiver.register("action_friends_agree_invitation",
                    "action_friends_contact_invited", "action_friends_contact_agreed",
                    "action_friends_contact_refused", "action_friends_contact_deleted");
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate and cancels fetches made under the tag used in
        // loadFriendList.
        receiver.unregister();
        RequestManager.getInstance().cancelRequests("MessageAddressBookActivity");
        super.onDestroy();
    }

    @Override
    public void onTextChanged(CharSequence filterStr, int start, int before, int count) {
        // Empty text shows the empty view and hides the clear button and results without
        // filtering. Otherwise the clear button appears and filterContacts decides what shows: any
        // match shows the result list, and no match shows the empty view.
        if (TextUtils.isEmpty(filterStr)){
            emptyView.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);
        } else {
            if (!clearButton.isShown())
                clearButton.setVisibility(View.VISIBLE);
            if (filterContacts(filterStr.toString())) {
                if (emptyView.isShown())
                    emptyView.setVisibility(View.GONE);
                if (!searchResultList.isShown()) {
                    searchResultList.setVisibility(View.VISIBLE);
                }
            } else {
                if (!emptyView.isShown())
                    emptyView.setVisibility(View.VISIBLE);
                if (searchResultList.isShown()) {
                    searchResultList.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onTouchLetterChanged(String str) {
        // Compares the touched letter with each section key, ignoring case, and selects the group
        // at that index. With keys A, B and D, touching "d" selects group 2. The loop does not
        // stop at a match, so if keys repeat, the last one is selected. When nothing matches, the
        // list stays where it is.
        if (groupData != null) {
            int sectionCount = groupData.getSectionKeys().size();
            for(int i = 0; i < sectionCount; i++) {
                String letter = (String) groupData.getSectionKeys().get(i);
                if (str.toUpperCase().equals(letter.toUpperCase()))
                    friendList.setSelectedGroup(i);
            }
        }
    }
}
