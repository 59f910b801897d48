/*
 * Fills a ListView with run rooms, showing icon, player count, name, start time, target and a
 * status badge. Rows are recycled through a RoomViewHolder kept in the view tag. The list can be
 * replaced with setRooms, after which the caller has to refresh the list. The badge is chosen by a
 * fixed order of checks on join state, time to start and how full the room is.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.RunRoomListBeen;
import melmera.sport.lemonrunning.ui.view.CircleImg;
import melmera.sport.lemonrunning.util.ImageLoader;

public class RoomListAdapter extends BaseAdapter {
    private Activity activity;
    private List<RunRoomListBeen.Room> rooms;
    /**
     * Formats start times as month/day and 24-hour time; SimpleDateFormat is not thread-safe, so
     * this instance is used only from getView.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");

    public RoomListAdapter(Activity activity, List<RunRoomListBeen.Room> rooms) {
        this.activity = activity;
        this.rooms = rooms;
    }

    public void setRooms(List<RunRoomListBeen.Room> rooms) {
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        // A null room list counts as empty.
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomViewHolder holder;
        if (convertView == null) {
            holder = new RoomViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_room, null);

            holder.icon = (CircleImg) convertView.findViewById(R.id.icon_run_room);
            holder.playersText = (TextView) convertView.findViewById(R.id.number_player_room);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_room);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_room);
            holder.targetText = (TextView) convertView.findViewById(R.id.target_room);
            holder.statusText = (TextView) convertView.findViewById(R.id.status_room);

            // The border is set once at inflation because every room icon uses the same width and
            // colour.
            holder.icon.setBorderWidth(3);
            holder.icon.setBorderColor(Color.argb(0xFF, 0xFF, 0xD8, 0x0D));
            convertView.setTag(holder);
        } else {
            holder = (RoomViewHolder) convertView.getTag();
        }
        // Only the first row gets extra top padding; recycled rows must have their padding reset
        // each time, which the else branch does.
        if (position == 0) {
            convertView.setPadding(30, 27, 30, 13);
        } else {
            convertView.setPadding(30, 0, 30, 13);
        }
        ImageLoader.getInstance().loadImageWithPlaceholder(activity, rooms.get(position).room_icon, R.drawable.avatar, holder.icon);
        // Shows current and maximum players, e.g. 3 of 8 gives "3/8人".
        holder.playersText.setText((rooms.get(position).players + "/" + rooms.get(position).max_players + "人"));
        holder.nameText.setText(rooms.get(position).name);
        // start is treated as epoch milliseconds.
        holder.timeText.setText("时间: " + dateFormat.format(new Date(rooms.get(position).start)));
        // Type 0 shows a time target as duration divided by 60, e.g. 1800 becomes 30 minutes.
        // Other types show distance divided by 1000 with the km string.
        if (rooms.get(position).type == 0) {
            holder.targetText.setText("目标: " + rooms.get(position).duration / 60 + "分钟");
        } else {
            holder.targetText.setText("目标: " + rooms.get(position).distance / 1000 + activity.getText(R.string.km));
        }
        // Joined rooms always show the blue badge, whatever their time or fill level.
        if (rooms.get(position).is_join) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setBackgroundResource(R.drawable.status_blue);
            holder.statusText.setText(R.string.was_in);
        } else if (rooms.get(position).start - System.currentTimeMillis() < 30 * 60 * 1000) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setBackgroundResource(R.drawable.status_red);
            holder.statusText.setText(R.string.full_room);
        } else if ((float) rooms.get(position).players / rooms.get(position).max_players > 0.75f) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setBackgroundResource(R.drawable.status_red);
            holder.statusText.setText(R.string.expected_full);
        } else {
            // GONE rather than INVISIBLE, so the badge takes no space in rooms without a status.
            holder.statusText.setVisibility(View.GONE);
        }
        return convertView;
    }
}
