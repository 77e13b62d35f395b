/*
 * Feeds a list view with either video entries or gallery albums, chosen once by the RecentType
 * given at construction; every count, lookup and clear works only on the list that matches that
 * type. Callers pass that list in through the matching setter before the view asks for rows. They
 * then append items, or a blank placeholder entry that the last row draws as a "load more" footer
 * when load-more is on. setIsLoadingMore switches that footer between its label and a spinner, and
 * the lifestyle flag caps the rows shown at two.
 */
package ftv.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltenia.ftv.FTV_Portal;
import com.veltenia.ftv.R;

import ftv.custom.views.GalleryThumbnailImage;
import ftv.objects.GalleryAlbums;
import ftv.objects.VideoDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class FashionTVRecentMultimedia extends BaseAdapter {

	/**
	 * Picks which backing list the adapter reads; it is fixed at construction and has no setter.
	 */
	public enum RecentType {
		VIDEOS, GALLERY
	}

	/**
	 * View type ids returned by getItemViewType; LAYOUT_COUNT must equal the number of distinct
	 * ids, so that the list view recycles each row into a matching layout.
	 */
	private static final int LAYOUT_LIST = 0;
	private static final int LAYOUT_LOADMORE = 1;
	private static final int LAYOUT_COUNT = 2;

	private LayoutInflater inflator;

	private RecentType type;

	private List<VideoDetails> vdList;

	private List<GalleryAlbums> gaList;
	/**
	 * When true, getCount exposes at most the first two entries of the active list.
	 */
	private boolean isLifestyleGallery = false;
	private TreeSet mSeparatorsSet = new TreeSet();

	// for loading more
	private boolean isLoadingMore = false;
	/**
	 * When true, the last row is drawn with the load-more layout instead of as an item.
	 */
	private boolean shouldHaveLoadMore = false;

	public FashionTVRecentMultimedia(Activity activity, boolean loadMore, RecentType type) {
		this.inflator = activity.getLayoutInflater();
		this.type = type;
		this.shouldHaveLoadMore = loadMore;
	}
	
	public void setShouldHaveLoadMore(boolean should) {
		this.shouldHaveLoadMore = should;
	}
	
	public void setIsLifestyleGallery(boolean isLifestyleGallery) {
		this.isLifestyleGallery = isLifestyleGallery;
	}

	public void setVideoDetailsList(ArrayList<VideoDetails> list) {
		this.vdList = list;
	}

	public void setGalleryAlbumsList(ArrayList<GalleryAlbums> list) {
		this.gaList = list;
	}

	public void setIsLoadingMore(boolean loadingMore) {
		this.isLoadingMore = loadingMore;
	}

	public void removeLoadMoreVideos() {
		this.vdList.remove(getCount() - 1);
	}

	public void removeLoadMoreGallery() {
		this.gaList.remove(getCount() - 1);
	}

	public void addLoadMoreVideos() {
		// The empty entry only holds a position for the footer; with shouldHaveLoadMore set, the
		// last position takes the load-more layout and its data is never read.
		this.vdList.add(new VideoDetails());
	}

	public void addLoadMoreGallery() {
		this.gaList.add(new GalleryAlbums());
	}

	public void addVideoDetailsItem(final VideoDetails item) {
		this.vdList.add(item);
		mSeparatorsSet.add(getCount() - 1);
	}

	public void addGalleryAlbumsItem(final GalleryAlbums item) {
		this.gaList.add(item);
		mSeparatorsSet.add(getCount() - 1);
	}

	// dynamic content type for list view
	@Override
	public int getItemViewType(int position) {
		// With 10 rows and load-more on, position 9 gets LAYOUT_LOADMORE and 0 to 8 get
		// LAYOUT_LIST; with load-more off, every row is a list row.
		return position == getCount() - 1 && this.shouldHaveLoadMore ? LAYOUT_LOADMORE : LAYOUT_LIST;
	}

	// total distinct number of items in list
	@Override
	public int getViewTypeCount() {
		// Separate recycle pools per type mean a footer view is never handed back to fill an item
		// row, or the reverse.
		return LAYOUT_COUNT;
	}

	public void clearItems() {
		// Only the list of the active type is emptied; the other list is left untouched.
		switch (this.type) {
		case VIDEOS:
			this.vdList.clear();
			break;
		case GALLERY:
			this.gaList.clear();
			break;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		switch (this.type) {
		case VIDEOS:
			// Lifestyle mode caps the count at two, so five entries give 2 and one entry gives 1;
			// the active list must already be set, or size() fails.
			count = this.isLifestyleGallery && this.vdList.size() >= 2 ? 2 : this.vdList.size();
			break;
		case GALLERY:
			count = this.isLifestyleGallery && this.gaList.size() >= 2 ? 2 : this.gaList.size();
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		switch (this.type) {
		case VIDEOS:
			obj = this.vdList.get(position);
			break;
		case GALLERY:
			obj = this.gaList.get(position);
			break;
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layoutType = getItemViewType(position);

		ViewHolder vh;
		// A new row is inflated for its layout type and its child views are looked up once and
		// kept in the tag; recycled rows reuse that holder.
		if (convertView == null) {
			vh = new ViewHolder();
			switch (layoutType) {
			case LAYOUT_LIST:
				convertView = this.inflator.inflate(R.layout.ftv_fashiontv_videos_listitem, null);
				vh.ivVideoThumbnail = (GalleryThumbnailImage) convertView.findViewById(R.id.ivVideoThumbnail);
				vh.tvVideoTitle = (TextView) convertView.findViewById(R.id.tvVideoTitle);
				vh.tvVideoDateAndCat = (TextView) convertView.findViewById(R.id.tvVideoDateAndCat);
				break;
			case LAYOUT_LOADMORE:
				convertView = this.inflator.inflate(R.layout.ftv_loadmore, null);
				vh.tvLoadMore = (TextView) convertView.findViewById(R.id.tvLoadMore);
				vh.pbLoadingMore = (ProgressBar) convertView.findViewById(R.id.pbLoadingMore);
				break;
			}
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		switch (layoutType) {
		case LAYOUT_LIST:
			switch (this.type) {
			case VIDEOS:
				VideoDetails vd = (VideoDetails) getItem(position);
				FTV_Portal.imageLoader.displayImage(vd.getImage(), vh.ivVideoThumbnail, FTV_Portal.options);
				vh.tvVideoTitle.setText(vd.getTitle());
				// The second line joins date and category with " | ", for example "date |
				// category".
				vh.tvVideoDateAndCat.setText(vd.getDate() + " | " + vd.getCategory());
				break;
			case GALLERY:
				GalleryAlbums ga = (GalleryAlbums) getItem(position);
				FTV_Portal.imageLoader.displayImage(ga.getImage(), vh.ivVideoThumbnail, FTV_Portal.options);
				vh.tvVideoTitle.setText(ga.getTitle());
				vh.tvVideoDateAndCat.setText(ga.getDate() + " | " + ga.getCategory_name());
				break;
			}
			break;
		case LAYOUT_LOADMORE:
			// INVISIBLE rather than GONE keeps the space of both views, so the footer keeps its
			// size when it toggles between label and spinner.
			if (this.isLoadingMore) {
				vh.tvLoadMore.setVisibility(View.INVISIBLE);
				vh.pbLoadingMore.setVisibility(View.VISIBLE);
			} else {
				vh.tvLoadMore.setVisibility(View.VISIBLE);
				vh.pbLoadingMore.setVisibility(View.INVISIBLE);
			}
			break;
		}
		return convertView;
	}

	/**
	 * Holds the item-row views or the footer views; only the set that matches the inflated layout
	 * is filled, and the other stays null.
	 */
	private class ViewHolder {
		TextView tvVideoTitle;
		GalleryThumbnailImage ivVideoThumbnail;
		TextView tvVideoDateAndCat;

		TextView tvLoadMore;
		ProgressBar pbLoadingMore;
	}
}
