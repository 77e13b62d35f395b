/*
 * Feeds a grid with one cell per image URL, each cell an ImageView that the shared image loader
 * fills using the options given; the position doubles as the item id.
 */
package ftv.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veltenia.ftv.FTV_Portal;
import com.veltenia.ftv.R;

import java.util.ArrayList;

/**
 * The grid of one album's images: one cell per image URL.
 */
public class FashionTVGalleryAdapter extends BaseAdapter {

	private LayoutInflater 			inflator;
	private ArrayList<String> 		imagesList;
	private DisplayImageOptions 	options;

	public FashionTVGalleryAdapter(Activity activity, ArrayList<String> imagesList, DisplayImageOptions options) {
		inflator 		= activity.getLayoutInflater();
		this.imagesList = imagesList;
		this.options 	= options;
	}

	@Override
	public int getCount() {
		return imagesList.size();
	}

	@Override
	public Object getItem(int position) {
		return imagesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ivGalleryItem;
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the cell takes the layout
			// params that suit the grid.
			convertView = inflator.inflate(R.layout.ftv_gallery_item, parent, false);
		}
		ivGalleryItem = (ImageView) convertView.findViewById(R.id.ivGalleryItem);
		// Runs on every bind, new or recycled, so a reused cell is reloaded with the image for its
		// new position.
		FTV_Portal.imageLoader.displayImage(imagesList.get(position), ivGalleryItem, options);
		return convertView;
	}
}
