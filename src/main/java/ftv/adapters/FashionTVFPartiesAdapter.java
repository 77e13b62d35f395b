/*
 * Binds PartyObject entries to rows showing a thumbnail, title and date, and reuses inflated rows
 * through a holder stored in each row's tag. The inflater comes from the activity argument, while
 * the superclass gets the separate context argument.
 */
package ftv.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veltenia.ftv.FTV_Portal;
import com.veltenia.ftv.R;

import ftv.custom.views.GalleryThumbnailImage;
import ftv.objects.PartyObject;

import java.util.ArrayList;
import java.util.List;

public class FashionTVFPartiesAdapter extends ArrayAdapter<PartyObject> {

	private LayoutInflater 			inflator;
	private List<PartyObject> 		partyList;

	public FashionTVFPartiesAdapter(Activity activity, Context context, int textViewResourceId, ArrayList<PartyObject> objects) {
		super(context, textViewResourceId, objects);

		partyList		= objects;
		inflator		= activity.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;

		// Only a fresh row is inflated and looked up; a recycled row already carries its holder in
		// its tag.
		if (convertView == null) {

			vh = new ViewHolder();
			convertView = inflator.inflate(R.layout.ftv_fashiontv_listwithheader_item, null);

			vh.ivNewsThumbnail  	= (GalleryThumbnailImage) convertView.findViewById(R.id.ivNewsThumbnail);
			vh.tvNewsTitle	  		= (TextView) convertView.findViewById(R.id.tvNewsTitle);
			vh.tvNewsDate  			= (TextView) convertView.findViewById(R.id.tvNewsDate);
			
			convertView.setTag(vh);
		} 
		else {
			vh = (ViewHolder) convertView.getTag();    	
		}

		// This runs on every bind, recycled rows included, so the thumbnail request always follows
		// the current position's URL through FTV_Portal's shared loader and options.
		FTV_Portal.imageLoader.displayImage(getItem(position).getImageURL(), vh.ivNewsThumbnail, FTV_Portal.options);
		
		vh.tvNewsTitle.setText(getItem(position).getTitle());
		vh.tvNewsDate.setText(getItem(position).getDate());

		return convertView;
	}

	private class ViewHolder {

		TextView   					tvNewsTitle;
		TextView   					tvNewsDate;
		GalleryThumbnailImage   	ivNewsThumbnail;
	}
}
