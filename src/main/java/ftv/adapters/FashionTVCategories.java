/*
 * Lists Category names and can turn the last row into a load-more footer that shows either a label
 * or a progress bar. The caller keeps the list and flags in step. addLoadMoreCategory appends a
 * blank Category as the footer's placeholder, and removeLoadMoreCategory drops the last entry.
 * setShouldHaveLoadMore decides whether getItemViewType treats the last position as the footer.
 * getView picks a layout by that view type, and setIsLoadingMore chooses what the footer shows.
 */
package ftv.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltenia.ftv.R;

import ftv.objects.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class FashionTVCategories extends BaseAdapter {
	
	/**
	 * These view type ids are also the indices ListView uses for its recycling pools, so they must
	 * stay between 0 and LAYOUT_COUNT - 1.
	 */
	private static final int LAYOUT_LIST 			= 0;
	private static final int LAYOUT_LOADMORE 		= 1;
	private static final int LAYOUT_COUNT 			= 2;
	
	private TreeSet mSeparatorsSet 	= new TreeSet();
	private LayoutInflater 	inflator;
	private List<Category> 	list;
	private boolean			isLoadingMore			= false;
    private boolean			shouldHaveLoadMore		= false;
	
	public FashionTVCategories(Activity activity, boolean shouldHaveLoadMoreCustom, ArrayList<Category> listCustom) {
		inflator 			= activity.getLayoutInflater();
		list				= listCustom;
		shouldHaveLoadMore	= shouldHaveLoadMoreCustom;
	}

	public void setShouldHaveLoadMore(boolean _shouldHaveLoadMore) {
        shouldHaveLoadMore = _shouldHaveLoadMore;
    }

    public void setIsLoadingMore(boolean _isLoadingMore){
        isLoadingMore = _isLoadingMore;
    }

    public void addLoadMoreCategory() {
    	list.add(new Category());
    }
    
    public void removeLoadMoreCategory() {
    	// Removes whatever entry is last, so call it only while the placeholder is last. On an
    	// empty list the index is -1 and List.remove throws.
    	list.remove(getCount() - 1);
    }
	
	public void addItem(Category item) {
    	
        list.add(item);
    }
	
	public void clearItems() {
    	
		list.clear();
		notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		
		 return list.size();
	}

	public int getItemViewType(int position) {

        // With the flag set and 5 entries, position 4 is the footer and positions 0 to 3 are
        // categories. With the flag clear, every row is a category.
        return (position == getCount() - 1 && shouldHaveLoadMore) ? LAYOUT_LOADMORE : LAYOUT_LIST;
    }

    @Override
    public int getViewTypeCount() {

        return LAYOUT_COUNT;
    }
    
	@Override
	public Category getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder 	vh;
		int			layoutType = getItemViewType(position);

		// Because there are two view types, ListView recycles rows within each type, so a reused
		// convertView already has the layout and holder fields this type needs.
		if (convertView == null) {

			vh = new ViewHolder();

			switch (layoutType) {
				case LAYOUT_LIST:
					
					convertView 		= inflator.inflate(R.layout.ftv_generic_category_item, null);
	
					vh.tvCategory	  	= (TextView) convertView.findViewById(R.id.tvCategoryItem);
					
					break;
				case LAYOUT_LOADMORE:

					convertView = inflator.inflate(R.layout.ftv_loadmore, null);

					vh.tvLoadMore     	= (TextView) convertView.findViewById(R.id.tvLoadMore);
					vh.pbLoadingMore 	= (ProgressBar) convertView.findViewById(R.id.pbLoadingMore);

					break;
			}

			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		switch (layoutType) {
			case LAYOUT_LIST:

				vh.tvCategory.setText(getItem(position).getCategoryName());

				break;
			case LAYOUT_LOADMORE:

				if (isLoadingMore) {
					// INVISIBLE, unlike GONE, keeps the hidden view's space in the layout.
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
	
	private class ViewHolder {

		TextView        tvCategory;
		TextView		tvLoadMore;
		ProgressBar		pbLoadingMore;

	}
}
