/*
 * Shows videos as rows with a thumbnail, a title and a "date | category" line, and reuses each
 * row's child views through a holder kept in the row's tag. Rows come from the ArrayAdapter base,
 * which is given the same list this adapter keeps, so clearItems empties that shared list and then
 * refreshes the view.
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
import ftv.objects.VideoDetails;

import java.util.List;

public class FashionTVVideosFilterAdapter extends ArrayAdapter<VideoDetails>{

	private LayoutInflater inflator;
	
	private List<VideoDetails> vdList;
		
	public FashionTVVideosFilterAdapter(Activity context, int textViewResourceId, List<VideoDetails> objects) {
		super(context, textViewResourceId, objects);
		this.inflator = context.getLayoutInflater();
		// This is the same list object the base adapter reads, so changes here show up in getCount
		// and getItem after notifyDataSetChanged.
		this.vdList = objects;
	}
	
	public void clearItems() {
		this.vdList.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row is inflated once and its child views are stored in the tag; a recycled row
		// takes its holder back from the tag.
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = this.inflator.inflate(R.layout.ftv_fashiontv_videos_listitem, null);
			vh.ivVideoThumbnail = (GalleryThumbnailImage) convertView.findViewById(R.id.ivVideoThumbnail);
			vh.tvVideoTitle = (TextView) convertView.findViewById(R.id.tvVideoTitle);
			vh.tvVideoDateAndCat = (TextView) convertView.findViewById(R.id.tvVideoDateAndCat);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		VideoDetails vd = getItem(position);
    	// The thumbnail is fetched through the portal's shared image loader and display options.
    	FTV_Portal.imageLoader.displayImage(vd.getImage(), vh.ivVideoThumbnail, FTV_Portal.options);
    	vh.tvVideoTitle.setText(vd.getTitle());
    	vh.tvVideoDateAndCat.setText(vd.getDate() + " | " + vd.getCategory());
		return convertView;
	}

	private class ViewHolder {
		TextView tvVideoTitle;
		GalleryThumbnailImage ivVideoThumbnail;
		TextView tvVideoDateAndCat;
	}
	
}
