/*
 * Lists running rooms in a pull-to-refresh list with paging and a sort popup. RunRoomListPresenter
 * loads pages and answers through the DataCallback methods here. The firstPage flag, set before
 * every load, decides whether a response replaces the list or is appended to it. The chosen sort
 * key is kept in orderBy and reused by refreshes and later pages. An empty result swaps the list
 * for an inflated retry view, and onResume reloads the first page.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.model.RunRoomListBeen;
import melmera.sport.lemonrunning.model.RunRoomListBeen.Room;
import melmera.sport.lemonrunning.presenter.RunRoomListPresenter;
import melmera.sport.lemonrunning.ui.adapter.RoomListAdapter;
import melmera.sport.lemonrunning.ui.callback.DataCallback;
import melmera.sport.lemonrunning.ui.popup.FilterPopup;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.pulltorefresh.library.PullToRefreshBase;
import melmera.sport.pulltorefresh.library.PullToRefreshListView;
import melmera.sport.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

public class RunRoomListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        DataCallback<RunRoomListBeen>, OnRefreshListener2 {

    private ImageView backButton;
    private ImageView createButton;
    private LinearLayout filterButton;
    private ViewStub emptyStub;
    ImageView filterArrow;
    View maskView;

    PullToRefreshListView listView;
    private ListView roomList;
    private ImageButton retryButton;
    private List<Room> rooms;
    private RoomListAdapter roomAdapter = null;
    private FilterPopup filterPopup = null;

    /**
     * Set before each presenter call; updateList reads it when the response arrives.
     */
    private boolean firstPage = true;
    private RunRoomListBeen roomListData;
    private RunRoomListPresenter presenter = new RunRoomListPresenter(this);
    /**
     * Half the filter button's measured width, used to shift the sort popup to the left.
     */
    private int filterOffset;
    /**
     * The empty string is the default order; the filter items set "distance", "duration" or
     * "myself".
     */
    private String orderBy = "";


    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        createButton = (ImageView) findViewById(R.id.btn_create);

        filterButton = (LinearLayout) findViewById(R.id.btn_sort);
        filterArrow = (ImageView) findViewById(R.id.imgView_arrow);
        emptyStub = (ViewStub) findViewById(R.id.viewStub_retry);
        setClickListeners(backButton, createButton, filterButton);

        //获取按钮宽度
        //先要测量Button的宽度
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        filterButton.measure(w, h);

        filterOffset = filterButton.getMeasuredWidth() / 2;
        //筛选遮罩层
        maskView = findViewById(R.id.view_mask);
        filterPopup = new FilterPopup(this, this);
        filterPopup.setOnDismissListener(new RunRoomListDismissListener(this));
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pullDownList);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The two proxy directions get separate labels: load-more wording for one and refresh
        // wording for the other.
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放加载更多");

        listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("加载中...");
        listView.getLoadingLayoutProxy(true, false).setReleaseLabel("释放更新");
        roomList = (ListView) listView.getRefreshableView();
        roomList.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // The adapter starts with the rooms field, which stays null until a first page arrives.
        roomAdapter = new RoomListAdapter(RunRoomListActivity.this, rooms);
        listView.setAdapter(roomAdapter);
    }

    private void updateList() {
        // On the first page, the list reference is replaced and handed to the adapter, but only
        // when the response holds rooms; a null room list leaves the old rows showing. Later pages
        // append to the list the adapter already holds.
        if (firstPage) {
            List<Room> newRooms = roomListData.data.rooms;
            if (newRooms != null && roomAdapter != null) {
                rooms = newRooms;
                roomAdapter.setRooms(rooms);
                roomAdapter.notifyDataSetChanged();
            }
        } else {
            if (roomAdapter != null) {
                rooms.addAll(roomListData.data.rooms);
                roomAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onEmpty() {
        // The presenter reports an empty result, which is shown the same way as a failed load.
        onStateChanged(true);
    }

    @Override
    public void onData(RunRoomListBeen data) {
        onStateChanged(false);
        // Ends the refresh animation before binding; null data only restores the list view.
        listView.onRefreshComplete();
        if (data != null) {
            roomListData = data;
            updateList();
        }
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Always restarts from the first page, with an empty url and the current sort.
        firstPage = true;
        presenter.loadRoomList("", orderBy);
    }

    public void onStateChanged(boolean loadFailed) {
        // Making a ViewStub visible inflates it, so the retry button can only be found after this;
        // it is looked up and wired once.
        if (loadFailed) {
            if (listView.getVisibility() != View.GONE) {
                listView.setVisibility(View.GONE);
            }
            emptyStub.setVisibility(View.VISIBLE);
            if (retryButton == null) {
                retryButton = (ImageButton) findViewById(R.id.btn_retry);
                setClickListeners(retryButton);
            }
        } else {
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
            }
            emptyStub.setVisibility(View.GONE);
        }
    }

    // 上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        firstPage = false;
        // When no page has loaded yet, or next_url equals "-1", no request is made; a runnable is
        // posted after 100 ms instead.
        if (roomListData == null || "-1".equals(roomListData.data.next_url)) {
            listView.postDelayed(new RunRoomListRefreshRunnable(this), 100);
        } else {
            presenter.loadRoomList(roomListData.data.next_url, orderBy);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_create:
                ActivityNavigator.getInstance().navigate(this, CreateRunRoomActivity.class, null, false);
                break;
            case R.id.btn_sort:
                if (!filterPopup.isShowing()) {
                    // The negative offset places the popup half a button width to the left of the
                    // button.
                    filterPopup.showAsDropDown(filterButton, -filterOffset, 0);
                    maskView.setVisibility(View.VISIBLE);
                    filterArrow.setImageResource(R.drawable.mybench_up_normal);
                }
                break;
            // Retry reloads the first page with the current sort.
            case R.id.btn_retry:
                firstPage = true;
                presenter.loadRoomList("", orderBy);
                break;
            // Each sort item resets to the first page, stores its key in orderBy for later paging,
            // reloads and closes the popup.
            case R.id.filterFirstItem://默认排序
                firstPage = true;
                orderBy = "";
                presenter.loadRoomList(
                        "",
                        orderBy);
                filterPopup.dismissIfShowing();
                break;
            case R.id.filterSecondItem://跑友跑的最多
                firstPage = true;
                orderBy = "distance";
                presenter.loadRoomList(
                        "",
                        orderBy);
                filterPopup.dismissIfShowing();
                break;
            case R.id.filterThirdItem://跑的时间最长
                firstPage = true;
                orderBy = "duration";
                presenter.loadRoomList("", orderBy);
                filterPopup.dismissIfShowing();
                break;
            case R.id.filterFourthItem://只看我创建的
                firstPage = true;
                orderBy = "myself";
                presenter.loadRoomList("", orderBy);
                filterPopup.dismissIfShowing();
                break;

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_room_list);
        initViews();
        initListView();
    }

    @Override
    protected void onDestroy() {
        RequestManager.getInstance().cancelRequests("RunRoomListActivity");
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position minus one indexes rooms, so the row at position 1 opens rooms[0]; the room id
        // and a KEY_FINISH_BACK of 0 go to the detail screen.
        bundle.putInt("KEY_FINISH_BACK", 0);
        bundle.putLong("KEY_ROOM_ID",
                rooms.get(position - 1).room_id);
        ActivityNavigator.getInstance().navigate(this, RunRoomDetailActivity.class, bundle, false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page whenever the screen returns to the foreground, including right
        // after onCreate.
        onPullDownToRefresh(listView);
    }
}
