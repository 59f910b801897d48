/*
 * Shows contact requests: each row has the requester's avatar, name, sex icon and message, plus
 * either an agree button or a status label, depending on the request's status. Rows reuse recycled
 * views through a ContactHolder kept in the view's tag. Every agree button reports to one listener
 * supplied by the caller, which reads the row position from the button's tag. acceptApply then
 * updates the matching entry in place and redraws the list.
 */
package melmera.sport.lemonrunning.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import melmera.been.ContactsApply;
import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.ui.view.CircleImg;

public class ContactsAdapter extends BaseAdapter {

	private Context context;
	private View.OnClickListener clickListener;
	private List<ContactsApply> contacts;
	
	public ContactsAdapter(Context context, View.OnClickListener clickListener,
			List<ContactsApply> contacts){
		this.context = context;
		this.clickListener = clickListener;
		this.contacts = contacts;
	}
	
	public List<ContactsApply> getContacts() {
		return contacts;
	}
	
	/**
	 * Marks the first request whose user id, as text, equals account as accepted (status 1),
	 * redraws the list and returns that request; e.g. account "42" matches user id 42. Returns
	 * null when nothing matches.
	 */
	public ContactsApply acceptApply(String account){
		for(ContactsApply apply : contacts){
			if(account.equals(String.valueOf(apply.getUser_id()))){
				apply.setStatus(1);
				notifyDataSetChanged();
				return apply;
			}
		}
		return null;
	}

	public void setContacts(List<ContactsApply> contacts) {
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the requester's UserInfo rather than the request itself; getView casts it back.
		return contacts == null || contacts.isEmpty() ? null
				: contacts.get(position).getContactInfo();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactHolder holder;
		if(convertView == null){
			holder = new ContactHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts, null);
			holder.avatar = (CircleImg) convertView.findViewById(R.id.avatar_img);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex_img);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.agreeButton = (ImageView) convertView.findViewById(R.id.agree_btn);
			holder.statusText = (TextView) convertView.findViewById(R.id.status);
			// The listener is attached once per inflated row; which row was tapped comes from the
			// tag set below.
			holder.agreeButton.setOnClickListener(clickListener);
			convertView.setTag(holder);
		}else{
			holder = (ContactHolder) convertView.getTag();
		}
		// Set on every bind because a recycled view may now show a different position.
		holder.agreeButton.setTag(position);
		UserInfo info = (UserInfo) getItem(position);
		ContactsApply apply = contacts.get(position);
		RequestManager.getInstance().loadImage(info.getAvatar(), 
				holder.avatar, R.drawable.default_icon_big, R.drawable.default_icon_big);
		holder.name.setText(info.getName());
		holder.sex.setImageResource(info.getSex() == 0 ? R.drawable.icon_male
				: R.drawable.icon_female);
		holder.message.setText(apply.getMessage());
		// Status 0 shows the agree button, 1 shows the status label, and any other value hides
		// both.
		if(apply.getStatus() == 0){
			holder.agreeButton.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.GONE);
		}else if(apply.getStatus() == 1){
			holder.agreeButton.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.VISIBLE);
		}else{
			holder.agreeButton.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
		}
		return convertView;
	}

}
