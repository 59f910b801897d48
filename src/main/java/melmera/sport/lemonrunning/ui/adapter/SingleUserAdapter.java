/*
 * Shows at most one user in a list. addUser replaces whatever user was there and clearUsers
 * empties it, and both refresh the list only when the content actually changes. Rows are recycled
 * through a SingleUserHolder stored in the view tag.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.ui.view.CircleImg;

public class SingleUserAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter and never replaced, so it is never null.
     */
    private List<UserInfo> users = new ArrayList<>();

    public SingleUserAdapter(Context context) {
        this.context = context;

    }

    /**
     * Skips the refresh when already empty.
     */
    public void clearUsers(){
        if (!users.isEmpty()){
            users.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Clears before adding, so the list never holds more than one user; it always notifies.
     */
    public void addUser(UserInfo info){
        if (!users.isEmpty()){
            users.clear();
        }
        users.add(info);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users==null?0:users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingleUserHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sigle_friend,null);
            holder = new SingleUserHolder();
            holder.avatar = (CircleImg) convertView.findViewById(R.id.avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else {
            holder = (SingleUserHolder) convertView.getTag();
        }
        // The avatar is loaded through RequestManager with the same drawable for the placeholder
        // and the error image.
        UserInfo info = (UserInfo) getItem(position);
        RequestManager.getInstance().loadImage(info.getAvatar(),holder.avatar,R.drawable.avatar,
                R.drawable.avatar);
        holder.nameText.setText(info.getName());
        return convertView;
    }

}
