/*
 * Shows a row of runner avatars in a RecyclerView, where every cell is one fifth of the screen
 * wide, so five cells fill the width. When there are fewer than five users, getItemCount still
 * reports five slots. bindAvatar then centres the users among those slots and fills the rest as
 * vacancies. The middle user gets a crown and a coloured border in place of the sex icon. The
 * click listener is handed to each holder when it is created, so set it before the list first lays
 * out.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.util.ImageLoader;
import melmera.sport.lemonrunning.util.ScreenUtils;

public class AvatarListAdapter extends RecyclerView.Adapter {
    /**
     * Used both to inflate rows and to measure the screen width.
     */
    private Activity activity;
    /**
     * May be null, in which case no cells are shown; setUsers swaps the reference without
     * notifying, so the caller must trigger a refresh.
     */
    private List<UserInfo> users;
    /**
     * Read only in createAvatarHolder, so holders created before a later setOnItemClickListener
     * call keep the old listener.
     */
    private OnItemClickListener listener;



    public AvatarListAdapter(Activity activity, List<UserInfo> users) {
        this.activity = activity;
        this.users = users;
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    /**
     * The row is inflated without a parent, so its RecyclerView layout params are set by hand
     * below.
     */
    public AvatarViewHolder createAvatarHolder(ViewGroup parent, int viewType) {
        AvatarViewHolder holder;
        View view = LayoutInflater.from(activity).inflate(R.layout.item_read_win_runner, null);
        // Width is screen width divided by 5, e.g. 1080 px gives 216 px per cell; height wraps the
        // content.
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (ScreenUtils.getScreenWidth(activity) / 5f), ViewGroup.LayoutParams.WRAP_CONTENT));
        holder = new AvatarViewHolder(view, listener);
        return holder;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Fills one slot, either from the list directly (five or more users) or from a centred window
     * inside a fixed five-slot row (fewer than five).
     */
    public void bindAvatar(AvatarViewHolder avatarHolder, int position) {
        if (users.size() < 5) {
            // The users occupy slots from (5 - n) / 2 up to but not including (n + 5) / 2, using
            // integer division. For n = 3 that is slots 1 to 3; for n = 4 it is slots 0 to 3; for
            // n = 0 the range is empty, so all five slots are vacant.
            if (position >= (5 - users.size()) / 2 && position < (users.size() + 5) / 2) {
                // Turns a slot number into a list index by removing the left offset, e.g. n = 3,
                // slot 2 gives index 1.
                int index = position - (5 - users.size()) / 2;
                avatarHolder.distanceText.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImageWithPlaceholder(activity,users.get(index).getAvatar(),R.drawable.avatar,avatarHolder.avatar);
                // Distance is divided by 1000 and shown with a KM suffix.
                avatarHolder.distanceText.setText((users.get(index).getDistance()/1000)+"KM");
                avatarHolder.nameText.setText(users.get(index).getName());
                // The user at index n / 2 always lands in slot 2 for n = 1 to 4, so the crown
                // stays in the middle cell.
                if (index==users.size()/2){
                    avatarHolder.crownIcon.setVisibility(View.VISIBLE);
                    avatarHolder.avatar.setBorderWidth(3);
                    avatarHolder.avatar.setBorderColor(Color.argb(0xFF, 0xFF, 0xD6, 0x00));
                    avatarHolder.sexIcon.setVisibility(View.INVISIBLE);
                }else {
                    avatarHolder.avatar.setBorderWidth(0);
                    avatarHolder.crownIcon.setVisibility(View.INVISIBLE);
                    avatarHolder.sexIcon.setVisibility(View.VISIBLE);
                    if (users.get(index).getSex() == 0) {
                        avatarHolder.sexIcon.setImageResource(R.drawable.runner_male);
                    } else {
                        avatarHolder.sexIcon.setImageResource(R.drawable.runner_female);
                    }
                }
            } else {
                // Resets every part of a recycled cell so it does not keep the avatar, border or
                // icons of a user bound to it earlier.
                avatarHolder.avatar.setBorderWidth(0);
                avatarHolder.avatar.setImageResource(R.drawable.avatar);
                avatarHolder.distanceText.setVisibility(View.INVISIBLE);
                avatarHolder.nameText.setText(R.string.vacancy);
                avatarHolder.sexIcon.setVisibility(View.INVISIBLE);
                avatarHolder.crownIcon.setVisibility(View.INVISIBLE);
            }
        }else {
            // With five or more users there is no padding; the slot is the list index, and the
            // scrollable row can exceed five cells.
            avatarHolder.distanceText.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImageWithPlaceholder(activity, users.get(position).getAvatar(), R.drawable.avatar, avatarHolder.avatar);
            avatarHolder.distanceText.setText(users.get(position).getDistance() / 1000 + "KM");
            avatarHolder.nameText.setText(users.get(position).getName());
            // For n = 6 the crown goes to position 3; the other cells show a male icon when sex is
            // 0 and a female icon otherwise.
            if (position==users.size()/2){
                avatarHolder.avatar.setBorderWidth(3);
                avatarHolder.avatar.setBorderColor(Color.argb(0xFF, 0xFF, 0xD6, 0x00));
                avatarHolder.crownIcon.setVisibility(View.VISIBLE);
                avatarHolder.sexIcon.setVisibility(View.INVISIBLE);
            }else {
                avatarHolder.avatar.setBorderWidth(0);
                avatarHolder.crownIcon.setVisibility(View.INVISIBLE);
                avatarHolder.sexIcon.setVisibility(View.VISIBLE);
                if (users.get(position).getSex()==0){
                    avatarHolder.sexIcon.setImageResource(R.drawable.runner_male);
                }else {
                    avatarHolder.sexIcon.setImageResource(R.drawable.runner_female);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Starts at 5 so that a list of 0 to 4 users still yields five slots; only a null list
        // gives 0 and only five or more users give the list size.
        int count=5;
        if (users==null){
            count = 0;
        }else {
            if (users.size()>=5){
                count = users.size();
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createAvatarHolder, so the cast always matches.
        bindAvatar((AvatarViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAvatarHolder(parent, viewType);
    }
}
