/*
 * Handles messages for the history record screen. Every message first hides RecordSyncer's loading
 * dialog and ends the pull-to-refresh, whatever its code. Code 1 shows the activity's groups: it
 * creates the adapter on first use and only notifies it afterwards. Codes 3 and 4 show failure
 * toasts, and other codes do nothing more.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Handler;
import android.os.Message;

import melmera.task.RecordSyncer;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.adapter.RecordExpandableAdapter;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class HistoryRecordHandler extends Handler {

    final HistoryRecordListActivity activity;

    HistoryRecordHandler(HistoryRecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // These run before the switch, so the loading state clears even for codes the switch
        // ignores.
        RecordSyncer.getInstance().hideLoadingDialog();
        activity.refreshList.onRefreshComplete();
        switch (msg.what) {
            case 1:
                if (activity.adapter == null) {
                    activity.adapter = new RecordExpandableAdapter(activity, activity.groups);
                    activity.expandableListView.setAdapter(activity.adapter);
                } else {
                    activity.adapter.notifyDataSetChanged();
                }
                // expand every group again
                int count = activity.adapter.getGroupCount();
                // Each group is collapsed and then expanded, so every group ends up open whatever
                // its earlier state. Three groups mean three collapse and expand pairs.
                for (int i = 0; i < count; i++) {
                    activity.expandableListView.collapseGroup(i);
                    activity.expandableListView.expandGroup(i);
                }
                break;
            case 3:
                ToastManager.getInstance().showToast(activity, R.string.sync_records_failed, false);
                break;
            case 4:
                ToastManager.getInstance().showToast(activity, R.string.smyc_details_failed, false);
                break;
            default:
                break;
        }
    }
}
