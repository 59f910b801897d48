/*
 * Fills a ListView with users, showing avatar and name and recycling rows through a UserItemHolder
 * in the view tag. The adapter keeps the caller's list by reference, so clearUsers empties that
 * same list.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.ui.view.CircleImg;

public class UserListAdapter extends BaseAdapter{
    private Context context;
    /**
     * Must not be null, since getCount and clearUsers use it without checks.
     */
    private List<UserInfo> users;

    public UserListAdapter(Context context, List<UserInfo> users) {
        this.context = context;
        this.users = users;
    }

    /**
     * Clears the shared list in place and refreshes only if it held anything.
     */
    public void clearUsers(){
        if (!users.isEmpty()){
            users.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserItemHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_list,null);
            holder = new UserItemHolder();
            holder.avatar = (CircleImg) convertView.findViewById(R.id.avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else {
            holder = (UserItemHolder) convertView.getTag();
        }
        // The avatar is loaded through RequestManager with the same drawable for the placeholder
        // and the error image.
        RequestManager.getInstance().loadImage(users.get(position).getAvatar(),holder.avatar,R.drawable.avatar,
                R.drawable.avatar);
        holder.nameText.setText(users.get(position).getName());
        return convertView;
    }
}
