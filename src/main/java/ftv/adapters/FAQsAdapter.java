/*
 * Binds each FAQ to a row that shows its name, reusing rows through a holder kept in the view's
 * tag.
 */
package ftv.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veltenia.ftv.R;

import ftv.objects.FAQsObject;

import java.util.List;

/**
 * List adapter of the FAQ questions; the list passed in is the adapter's own backing data.
 */
public class FAQsAdapter extends ArrayAdapter<FAQsObject> {

	private LayoutInflater inflator;
	private List<FAQsObject> list;

	public FAQsAdapter(Activity activity, List<FAQsObject> objects) {
		super(activity, R.layout.ftv_about_item_faq_listitem, objects);
		// Kept as the same list the ArrayAdapter reads, so addItem and clearItems change what
		// getItem returns; the list view redraws after notifyDataSetChanged.
		this.list = objects;
		inflator = activity.getLayoutInflater();
	}

	public void addItem(FAQsObject faq) {
		list.add(faq);
	}

	public void clearItems() {
		list.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated only for a new row; a recycled row keeps its holder, so the text view
			// lookup runs once per row.
			convertView = inflator.inflate(R.layout.ftv_about_item_faq_listitem, null);
			vh.tvFaqItem = (TextView) convertView.findViewById(R.id.tvFaqItem);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tvFaqItem.setText(getItem(position).getName());
		return convertView;
	}

	private class ViewHolder {
		TextView tvFaqItem;
	}
}
