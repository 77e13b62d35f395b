/*
 * Lists two share choices, each a label with an icon, in a fixed order set in the constructor.
 * getView pairs the label at a position with the icon at the same index, so the labels and the
 * icons must stay in the same order and be equal in number.
 */
package ftv.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenia.ftv.R;

import java.util.ArrayList;
import java.util.List;

public class ShareViaAdapter extends BaseAdapter {

	private List<String> list;
	/**
	 * Index 0 goes with "Social" and index 1 with "Email"; the label list and this array must stay
	 * aligned.
	 */
	private int[] icons = new int[] { R.drawable.btn_overlay_share, R.drawable.btn_overlay_email }; 
	
	private LayoutInflater inflator;
			
	public ShareViaAdapter(Activity activity) {
		this.list = new ArrayList<String>();
		this.list.add("Social");
		this.list.add("Email");
		this.inflator = activity.getLayoutInflater();
	}
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public String getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// The holder is built and tagged only when a row is first inflated; recycled rows read it
		// back from the tag.
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = this.inflator.inflate(R.layout.ftv_home_sharemenu, null);
			vh.ivShareVia = (ImageView) convertView.findViewById(R.id.ivShareVia);
			vh.tvShareVia = (TextView) convertView.findViewById(R.id.tvShareVia);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// The icon and the text both come from the same position, which keeps each label beside
		// its own icon.
		vh.ivShareVia.setImageResource(this.icons[position]);
		vh.tvShareVia.setText(getItem(position));
		return convertView;
	}

	class ViewHolder {
		ImageView ivShareVia;
		TextView tvShareVia;
	}
	
}
