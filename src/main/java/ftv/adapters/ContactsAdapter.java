/*
 * Shows each EmailsObject as one checkbox row, with the name above the email, and keeps each
 * object's selected flag in step with its checkbox. getView binds a row and registers the adapter
 * itself as that checkbox's listener. onCheckedChanged then uses the position stored in the
 * checkbox tag to find the object to update. getEmailsList returns the list reference the
 * constructor received, so callers read the selections from it.
 */
package ftv.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.veltenia.ftv.R;

import ftv.objects.EmailsObject;

import java.util.List;

public class ContactsAdapter extends ArrayAdapter<EmailsObject> implements CompoundButton.OnCheckedChangeListener {
	
	private Activity 				activity;
	private LayoutInflater			inflator;
	private List<EmailsObject> list;
	
	public ContactsAdapter(Activity activity, int textViewResourceId, List<EmailsObject> objects) {
		super(activity, textViewResourceId, objects);

		// Keeps the caller's list reference for addItem and getEmailsList.
		this.list 		= objects;
		inflator 		= activity.getLayoutInflater();
	}

	public void addItem(EmailsObject emails) {
		list.add(emails);
	}
	
	/* Return emails list */
	public List<EmailsObject> getEmailsList(){
	
		return list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		EmailsObject emailObject	= getItem(position);
		
		if (convertView == null) {

			vh = new ViewHolder();
			convertView = inflator.inflate(R.layout.ftv_fashiontv_contactpicker_item, null);
			
			vh.cbContact 		 	= (CheckBox) convertView.findViewById(R.id.cbContact);
			
			convertView.setTag(vh);
		} 
		else {
			vh = (ViewHolder) convertView.getTag();    	
		}

		// The tag must be updated before setChecked below, because setChecked fires
		// onCheckedChanged, which reads this tag. On a recycled row a stale tag would write the
		// new state into the previous position's object.
		vh.cbContact.setTag(position);
		vh.cbContact.setOnCheckedChangeListener(this);
		
		if (getItem(position).isSelected()) {
			vh.cbContact.setChecked(true);
		} 
		else {
			vh.cbContact.setChecked(false);
		}
		
		vh.cbContact.setText(Html.fromHtml("<font style='font-size: 55px; font-weight: bold;'>" + emailObject.getName() + "</font><br />" + "<font style='font-size: 15px;'>" + emailObject.getEmail() + "</font>"));

		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The position is whatever getView last stored on this checkbox, so during getView's own
		// setChecked the object's flag is simply written back to itself.
		int position = (Integer) buttonView.getTag();

		if (isChecked) {
			getItem(position).setSelected(true);
		}
		else {
			getItem(position).setSelected(false);
		}
	}
	
	private class ViewHolder {
		CheckBox cbContact;
	}
}
