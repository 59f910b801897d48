/*
 * Backs a swipeable expandable list of users grouped by the section keys of a PinyinIndexer.
 * Groups are the section keys, and children are the users in each section. Child rows can be
 * swiped and group rows cannot. The swipe row builders and the standard getChildView and
 * getGroupView build the same layouts, with holders kept in the view tag. setData swaps the
 * indexer without refreshing, so the caller must notify afterwards.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.ui.view.CircleImg;
import melmera.sport.lemonrunning.util.PinyinIndexer;
import melmera.sport.swipemenulistview.allen.expandablelistview.SwipeExpandableListAdapter;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeItemView;

public class UserExpandableAdapter extends SwipeExpandableListAdapter {
    private Context context;
    /**
     * May be null, which gives zero groups; the other accessors are then not reached for any
     * position.
     */
    private PinyinIndexer<UserInfo> data;

    public UserExpandableAdapter(Context context, PinyinIndexer<UserInfo> users) {
        this.context = context;
        this.data = users;
    }

    @Override
    public boolean isGroupSwipeable(int groupPosition) {
        // Section headers can never be swiped; every user row can.
        return false;
    }

    @Override
    public boolean isChildSwipeable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public SwipeItemView getSwipeChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ExpandableChildHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_friend_list, null);
            holder = new ExpandableChildHolder();
            holder.avatar = (CircleImg) view.findViewById(R.id.avatar);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ExpandableChildHolder) view.getTag();
        }
        // Position lookup goes section by section: the group position picks the section and the
        // child position picks the user within it.
        RequestManager.getInstance().loadImage(data.getItemsInSection(groupPosition).get(childPosition).getAvatar(), holder.avatar, R.drawable.avatar,
                R.drawable.avatar);
        holder.nameText.setText(data.getItemsInSection(groupPosition).get(childPosition).getName());
        return new SwipeItemView(view, true);
    }

    @Override
    public SwipeItemView getSwipeGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        ExpandableGroupHolder holder;
        if (view == null) {
            holder = new ExpandableGroupHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_config_user_group, null);
            holder.titleText = (TextView) view.findViewById(R.id.group_title);
            view.setTag(holder);
        } else {
            holder = (ExpandableGroupHolder) view.getTag();
        }
        // The header text is the section key at that group position.
        holder.titleText.setText(data.getSectionKeys().get(groupPosition));
        return new SwipeItemView(view, true);
    }

    public void setData(PinyinIndexer<UserInfo> data) {
        this.data = data;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Reports stable ids while getGroupId and getChildId return plain positions.
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.getItemsInSection(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is returned, so children in different groups share ids.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ExpandableChildHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_friend_list, null);
            holder = new ExpandableChildHolder();
            holder.avatar = (CircleImg) view.findViewById(R.id.avatar);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ExpandableChildHolder) view.getTag();
        }
        RequestManager.getInstance().loadImage(data.getItemsInSection(groupPosition).get(childPosition).getAvatar(), holder.avatar, R.drawable.avatar,
                R.drawable.avatar);
        holder.nameText.setText(data.getItemsInSection(groupPosition).get(childPosition).getName());
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null indexer gives zero children.
        return data == null ? 0 : data.getItemsInSection(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.getSectionKeys().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Group count is the number of section keys, and 0 when no indexer is set.
        return data == null ? 0 : data.getSectionKeys().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        ExpandableGroupHolder holder;
        if (view == null) {
            holder = new ExpandableGroupHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_config_user_group, null);
            holder.titleText = (TextView) view.findViewById(R.id.group_title);
            view.setTag(holder);
        } else {
            holder = (ExpandableGroupHolder) view.getTag();
        }
        holder.titleText.setText(data.getSectionKeys().get(groupPosition));
        return view;
    }


}
