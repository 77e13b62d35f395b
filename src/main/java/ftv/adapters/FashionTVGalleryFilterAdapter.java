/*
 * Binds GalleryAlbums entries to the video list row layout: a thumbnail, a title, and a line
 * joining the date and category name. Rows are reused through a holder kept in each row's tag.
 * clearItems empties the list given to the constructor and asks attached views to refresh.
 */
package ftv.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.veltenia.ftv.FTV_Portal;
import com.veltenia.ftv.R;

import ftv.custom.views.GalleryThumbnailImage;
import ftv.objects.GalleryAlbums;

import java.util.List;

public class FashionTVGalleryFilterAdapter extends ArrayAdapter<GalleryAlbums> {

	private LayoutInflater 			inflator;
	private List<GalleryAlbums> 	gaList;

	public FashionTVGalleryFilterAdapter(Activity context, int textViewResourceId, List<GalleryAlbums> objects) {
		super(context, textViewResourceId, objects);

		inflator	= context.getLayoutInflater();
		gaList		= objects;
	}
	
	public void clearItems() {
    	
    	gaList.clear();
    	// Tells attached views to redraw once the list is empty.
    	notifyDataSetChanged();
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;

		if (convertView == null) {

			vh = new ViewHolder();
			convertView = inflator.inflate(R.layout.ftv_fashiontv_videos_listitem, null);

			vh.ivVideoThumbnail  	= (GalleryThumbnailImage) convertView.findViewById(R.id.ivVideoThumbnail);
			vh.tvVideoTitle	  		= (TextView) convertView.findViewById(R.id.tvVideoTitle);
			vh.tvVideoDateAndCat  	= (TextView) convertView.findViewById(R.id.tvVideoDateAndCat);
			
			convertView.setTag(vh);
		} 
		else {
			vh = (ViewHolder) convertView.getTag();    	
		}
		
		// Fetched once and reused for all three fields.
		GalleryAlbums ga = getItem(position); 
		
		FTV_Portal.imageLoader.displayImage(ga.getImage(), vh.ivVideoThumbnail, FTV_Portal.options);
		
		vh.tvVideoTitle.setText(ga.getTitle());
		// The date and category are joined as "date | category", so D and C give "D | C". A null
		// part prints as "null" through string concatenation.
		vh.tvVideoDateAndCat.setText(ga.getDate() + " | " + ga.getCategory_name());

		return convertView;
	}

	private class ViewHolder {

		TextView   					tvVideoTitle;
		TextView   					tvVideoDateAndCat;
		GalleryThumbnailImage   	ivVideoThumbnail;
	}
}
