/*
 * Lists the players of one room with avatar, name and sex icon. Each inflated row gets its own
 * UserClickListener, kept in a keyed tag beside the UserHolder, and its position is refreshed on
 * every bind. The listener later uses this adapter's activity, presenter, room id and user list to
 * confirm through a dialog and call fireRoomPlayer for the user at that position.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.presenter.RoomPlayersPresenter;
import melmera.sport.lemonrunning.util.ImageLoader;

public class UserListAdapter2 extends BaseAdapter{

	List<UserInfo> users;
	Activity activity;
	RoomPlayersPresenter presenter;
	long roomId;
	
	public UserListAdapter2(Activity activity,long roomId, RoomPlayersPresenter presenter,
			List<UserInfo> users){
		this.activity = activity;
		this.presenter = presenter;
		this.users = users;
		this.roomId = roomId;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserHolder holder;
		UserClickListener clickListener;
		if(convertView == null){
			holder = new UserHolder();
			clickListener = new UserClickListener(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_user2, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex_img);
			holder.menu = (ImageView) convertView.findViewById(R.id.ok);
			holder.avatar.setOnClickListener(clickListener);
			holder.name.setOnClickListener(clickListener);
			holder.menu.setOnClickListener(clickListener);
			convertView.setTag(holder);
			// Stored under the R.id.ok key so it does not clash with the holder kept in the plain
			// tag.
			convertView.setTag(R.id.ok, clickListener);
		}else{
			holder = (UserHolder) convertView.getTag();
			clickListener = (UserClickListener) convertView.getTag(R.id.ok);
		}
		// Recycled rows keep their listener, so the position is reset here; otherwise a tap would
		// act on the user the row showed before.
		clickListener.setPosition(position);
		// A fixed suffix is appended to the avatar URL before loading, with default_icon_big as
		// the placeholder.
		ImageLoader.getInstance().loadImageWithPlaceholder(activity,
				users.get(position).getAvatar() + "@300w_300h_1e_1c_300-2ci.jpg", 
				R.drawable.default_icon_big, holder.avatar);
		holder.name.setText(users.get(position).getName());
		// Sex 0 shows the male icon, and any other value shows the female icon.
		if(users.get(position).getSex() == 0){
			holder.sex.setImageResource(R.drawable.icon_male);
		}else{
			holder.sex.setImageResource(R.drawable.icon_female);
		}
		return convertView;
	}

}
