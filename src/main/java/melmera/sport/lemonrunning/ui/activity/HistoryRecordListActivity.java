/*
 * Shows the signed-in user's run records grouped by month in a pull-to-refresh expandable list.
 * The KEY_RUN_TYPE extra picks records whose type is not 2 (runType 1) or records of type 2 (any
 * other runType). Records are read from the local store in pages, and loadRecords appends each
 * page to the month groups and then posts a message to the handler. Pulling down starts a sync of
 * type 101 through the RecordSyncer singleton unless the user is already synced. Pulling up reads
 * the next local page while older local rows remain, and otherwise starts a sync of type 102. Sync
 * results come back through SyncCallback: type 101 restarts paging from zero, and type 102
 * continues it.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import melmera.been.RunRecord;
import melmera.dao.RunRecordDao;
import melmera.store.RunRecordStore;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.model.HistoryRecordM;
import melmera.sport.lemonrunning.ui.adapter.RecordExpandableAdapter;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.DateRangeUtils;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.pulltorefresh.library.PullToRefreshBase;
import melmera.sport.pulltorefresh.library.PullToRefreshExpandableListView;
import melmera.sport.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import melmera.task.RecordSyncer;
import melmera.task.SyncCallback;
import melmera.task.TaskExecutor;

public class HistoryRecordListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, SyncCallback, OnRefreshListener2 {


	PullToRefreshExpandableListView refreshList;
	ExpandableListView expandableListView;
	RecordExpandableAdapter adapter;
	/**
	 * Month groups in display order. loadRecords only appends to the last group or adds a new one,
	 * and a type 101 sync clears the list.
	 */
	ArrayList<HistoryRecordM> groups = new ArrayList<HistoryRecordM>();
	private long userId;
	/**
	 * Start time of the last row of the latest page; pull-up compares it with the oldest local
	 * date to choose between a local read and a sync.
	 */
	private long lastStartTime;
	private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
	/**
	 * 1 unless the KEY_RUN_TYPE extra sets another value; it selects both the query filter and the
	 * title.
	 */
	private int runType = 1;
	private int pageSize = 10;
	/**
	 * Rows read so far, used as the skip of the next page query.
	 */
	private int offset = 0;
	private ImageView backButton;
	private TextView titleText;

	/**
	 * Both branches filter by userId, so other users' records never appear; the type filter
	 * separates type 2 from every other type.
	 */
	private List<RunRecord> queryRecords(int runType, int skip, int limit) {
		List<RunRecord> records = null;
		if (runType == 1) {
			records = RunRecordStore.getInstance().queryPage(skip, limit,
					RunRecordDao.Properties.User_id.eq(userId),
					RunRecordDao.Properties.Type.notEq(2));
		} else {
			records = RunRecordStore
					.getInstance()
					.queryPage(
							skip,
							limit,
							RunRecordDao.Properties.User_id.eq(userId),
							RunRecordDao.Properties.Type.eq(2));
		}
		return records;
	}

	/**
	 * Steps forward one month offset per call until the record's start time is not before min,
	 * then returns a new group holding that record. A record later than that month's range is
	 * placed in that month's group.
	 */
	private HistoryRecordM findMonthGroup(int monthOffset, RunRecord record) {
		long min = DateRangeUtils.getMonthStart(monthOffset);
		long max = DateRangeUtils.getMonthEnd(monthOffset);
		HistoryRecordM group = null;
		if (record.getStart_time() >= min) {
			// The group name is the record's own start time as year and month, while the min and
			// max bounds come from the offset.
			String groupName = monthFormat.format(record.getStart_time());
			group = new HistoryRecordM(groupName);
			group.setMinTime(min);
			group.setMaxTime(max);
			group.setMonthOffset(monthOffset);
			group.addRunRecord(record);
		} else {
			group = findMonthGroup(monthOffset + 1, record);
		}
		return group;
	}

	void loadRecords() {
		// offset advances by the number of rows returned. lastStartTime keeps the last row's start
		// time, which onPullUpToRefresh() compares against the oldest local date.
		List<RunRecord> records = queryRecords(runType, offset, pageSize);
		if (records != null && records.size()>0) {
			// With pageSize 10, a full page moves offset from 0 to 10, and a short page of 4 then
			// moves it to 14, so the next query skips 14 rows.
			offset += records.size();
			lastStartTime = records.get(records.size() - 1).getStart_time();

			HistoryRecordM group = null;
			int size = records.size();
			for (int i = 0; i < size; i++) {
				// A record joins the last group if its start time is at least that group's min and
				// below its max. Otherwise the month search begins one offset past the last group,
				// so with a last group at offset 2 the record is tried at offset 3, then 4, and so
				// on.
				if (groups.size() > 0) {
					group = groups.get(groups.size() - 1);
					if (records.get(i).getStart_time() >= group.getMinTime()
							&& records.get(i).getStart_time() < group
									.getMaxTime()) {
						group.addRunRecord(records.get(i));
					} else {
						group = findMonthGroup(group.getMonthOffset() + 1,
								records.get(i));
						groups.add(group);
					}
				} else {
					// The first record of an empty list searches from offset 0.
					group = findMonthGroup(0, records.get(i));
					groups.add(group);
				}
			}
			// handler was created on the main thread with this activity, so messages 1 and 2 are
			// handled there after grouping finishes.
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	private void initViews() {

		backButton = (ImageView) findViewById(R.id.common_back);
		titleText = (TextView) findViewById(R.id.common_title);
		if (runType == 1) {
			titleText.setText(R.string.sport_indoor_history);
		} else {
			titleText.setText(R.string.sport_outdoor_history);
		}
		refreshList = (PullToRefreshExpandableListView) findViewById(R.id.history_records_listview);
		// BOTH enables pull-down at the top and pull-up at the bottom. The (false, true) proxy
		// sets the end (pull-up) labels and the (true, false) proxy sets the start (pull-down)
		// labels.
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		refreshList.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		refreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		refreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("释放加载更多");
		refreshList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		refreshList.getLoadingLayoutProxy(true, false).setRefreshingLabel("加载中...");
		refreshList.getLoadingLayoutProxy(true, false).setReleaseLabel("释放更新");
		refreshList.setOnRefreshListener(this);
		expandableListView = refreshList.getRefreshableView();
		expandableListView.setGroupIndicator(null);
		expandableListView.setChildDivider(null);
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);

		setClickListeners(backButton);
	}

	/**
	 * One runnable is submitted to TaskExecutor on create, on pull-up and after a sync finishes.
	 */
	Runnable loadTask = new HistoryRecordRefreshTask(this);

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// If already synced, only message 3 is sent. Otherwise a type 101 sync starts, and
		// onSyncFinished then rebuilds the list from the first page.
		if (UserPrefs.getInstance().isSynced()) {
			handler.sendEmptyMessage(3);
		} else {
			RecordSyncer.getInstance().setSyncType(101);
			RecordSyncer.getInstance().showLoadingDialog();
			RecordSyncer.getInstance().startSync();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// While the last loaded row is newer than the oldest local date, more local rows remain
		// and the next page is read. Otherwise a start position of "-1" ends in onSyncSkipped, and
		// any other value starts a type 102 sync.
		if (lastStartTime > RecordSyncer.getInstance().getMinLocalDate()) {
			TaskExecutor.getInstance().execute(loadTask);
		} else {
			if ("-1".equals(UserPrefs.getInstance()
					.getStartPos())) {
				onSyncSkipped();
			} else {
				RecordSyncer.getInstance().setSyncType(102);
				RecordSyncer.getInstance().showLoadingDialog();
				RecordSyncer.getInstance().startSync();
			}
		}
	}

	@Override
	public void onSyncFinished() {
		// Type 101 resets offset, adapter and groups before reloading, so paging starts again at
		// row 0. Type 102 keeps them and loads the next page. Any other type does nothing.
		if (RecordSyncer.getInstance().getSyncType() == 101) {
			offset = 0;
			adapter = null;
			groups.clear();
			TaskExecutor.getInstance().execute(loadTask);
		} else if (RecordSyncer.getInstance().getSyncType() == 102) {
			TaskExecutor.getInstance().execute(loadTask);
		}
	}

	@Override
	public void onSyncError() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onLocalSynced() {
		handler.sendEmptyMessage(3);
	}

	@Override
	public void onSyncSkipped() {
		handler.sendEmptyMessage(4);
	}

	private Handler handler = new HistoryRecordHandler(this);

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Ignores a child index beyond the group's record list.
		if (childPosition < groups.get(groupPosition).getRecords().size()) {
			RunRecord record = groups.get(groupPosition).getRecords()
					.get(childPosition);
			// types 0 and 1 open the room record, all others the outdoor record
			if (record.getType() == 0
					|| record.getType() == 1) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(
						"KEY_ROOM_HISTORY_RECORD", record);
				ActivityNavigator.getInstance().navigate(this,
						RoomHistoryRecordActivity.class, bundle, false);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("KEY_RUN_TYPE",
						2);
				bundle.putLong("record_id",
						record.getRecord_id());
				bundle.putLong("KEY_ROOM_START_RUN_TIME",
						record.getStart_time());
				ActivityNavigator.getInstance().navigate(this,
						OutSideRunRecordActivity.class, bundle, false);
			}
		}
		// Returning false leaves the child click unconsumed.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the group click, so tapping a group header does not expand or
		// collapse it.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_record_list);
		userId = UserPrefs.getInstance().getUserId();
		// getExtras is used without a null check, so this screen must be started with extras.
		Bundle bundle = getIntent().getExtras();
		runType = bundle.getInt("KEY_RUN_TYPE",
				1);
		initViews();
		// The syncer is a singleton; registering here before the first load routes its callbacks
		// and dialogs to this screen.
		RecordSyncer.getInstance().setCallback(this);
		RecordSyncer.getInstance().setActivity(this);
		TaskExecutor.getInstance().execute(loadTask);
	}

	@Override
	protected void onDestroy() {
		RequestManager.getInstance().cancelRequests("HistoryRecordListActivity");
		super.onDestroy();
	}

}
