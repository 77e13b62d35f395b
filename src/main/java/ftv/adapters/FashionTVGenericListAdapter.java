/*
 * Feeds an Android list with rows from one of five item lists, chosen once by the Module passed to
 * the constructor; getCount, getItem and clearItems all switch on that module to reach the
 * matching list. Callers first hand in that list through its setter, then add items and call
 * notifyDataSetChanged themselves; clearItems is the only method here that notifies. When
 * shouldHaveLoadMore is on, the last position is drawn as a load-more row, so for news and FBars
 * the caller appends a blank placeholder object with the addLoadMore methods and later removes it.
 * getView inflates one of two layouts, caches its child views in a ViewHolder tag, and fills them
 * from the item at that position.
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
import ftv.enums.Module;
import ftv.objects.ArticleObject;
import ftv.objects.DistributorObject;
import ftv.objects.FBarObject;
import ftv.objects.Notification;
import ftv.objects.PartyObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class  FashionTVGenericListAdapter extends BaseAdapter
{
	/**
	 * Taken from the activity once and reused for every row inflation.
	 */
	private LayoutInflater inflator;
	/**
	 * Fixed at construction and never changed; selects which list backs the adapter, and the other
	 * lists stay null unless their setters are called.
	 */
	private Module module;

	private TreeSet mSeparatorsSet = new TreeSet();

	/**
	 * View type ids returned by getItemViewType and switched on in getView.
	 */
	private static final int LAYOUT_LIST = 0;
	private static final int LAYOUT_LOADMORE = 1;
	/**
	 * Reported by getViewTypeCount so the ListView keeps separate recycling pools and never hands
	 * a load-more row back as a content row.
	 */
	private static final int LAYOUT_COUNT = 2;
	
	/**
	 * When true the load-more row shows its progress bar and hides its text.
	 */
	private boolean	isLoadingMore	 = 	false;
	/**
	 * When true the final position is rendered as the load-more row, whatever object it holds.
	 */
	private boolean shouldHaveLoadMore = false;

	
	/**
	 * The setters store the caller's list itself, so the caller's later changes show up after
	 * notifyDataSetChanged.
	 */
	private List<Notification> notificationList;
	private List<PartyObject> partyList;
	private List<DistributorObject> distList;	
	private List<FBarObject> fbarList;	
	private List<ArticleObject> artList;	
	
	
	public FashionTVGenericListAdapter(Activity act, boolean shouldHaveLoadMore, Module module)
	{
		this.module = module;
		inflator = act.getLayoutInflater();	
		this.shouldHaveLoadMore = shouldHaveLoadMore;			
	}
	
	/**
	 * Only changes which row type the last position gets; the caller must notify for the list to
	 * redraw.
	 */
	public void setShouldHaveLoadMore(boolean shouldHaveLoadMore)
	{
		this.shouldHaveLoadMore = shouldHaveLoadMore;
	}
	
	/**
	 * Drops the last article, the placeholder added by addLoadMoreNews; getCount equals the
	 * article count only while the module is FASHIONTV_NEWS.
	 */
	public void removeLoadMoreNews()
	{
		artList.remove(getCount() - 1);
	}

	/**
	 * Same as removeLoadMoreNews but for the FBar list, valid while the module is LIFESTYLE_FBARS.
	 */
	public void removeLoadMoreFBars()
	{
		fbarList.remove(getCount() - 1);
	}
	
	/**
	 * Read in getView; set it true and notify to swap the load-more text for the spinner.
	 */
	public void setIsLoadingMore(boolean isLoadingMore)
	{
		this.isLoadingMore = isLoadingMore;
	}
	
	public void setNotificationList(ArrayList<Notification> notificationList)
	{
		this.notificationList = notificationList;
	}
	
	public void addNotifItem(Notification notif)
	{
		// Inserts at index 0 so the newest notification is the first row.
		this.notificationList.add(0, notif);
	}
	
	public void setArticleList(ArrayList<ArticleObject> artList)
	{
		this.artList = artList;
	}
	
	public void addLoadMoreNews()
	{
		// The empty ArticleObject only occupies the last position, which getItemViewType turns
		// into the load-more row.
		artList.add(new ArticleObject());
	}

	public void addArtItem(ArticleObject article)
	{
		// Appends after any placeholder, so remove the placeholder first to keep it last.
		artList.add(article);
	}

	public void setFBarsList(ArrayList<FBarObject> fbarList)
	{
		this.fbarList = fbarList;
	}
	
	public void addFBarsItem(FBarObject fbar)
	{
		fbarList.add(fbar);
	}
	
	public void addLoadMoreFBars()
	{
		fbarList.add(new FBarObject());
	}

	public void setDistList(ArrayList<DistributorObject> distList)
	{
		this.distList = distList;
	}
	
	public void addDistItem(DistributorObject distributor)
	{
		distList.add(distributor);
	}
	
	public void setPartyList(ArrayList<PartyObject> partyList)
	{
		this.partyList = partyList;
	}
	
	public void addPartyItem(PartyObject party)
	{
		partyList.add(party);
	}
	
	/**
	 * Clears only the current module's list, in place, so the caller's reference to that list is
	 * emptied too.
	 */
	public void clearItems()
	{		
			
		switch(module)
		{
			case UPDATES:
				notificationList.clear();
				break;
			case FASHIONTV_NEWS:
				artList.clear();
				break;
			case LIFESTYLE_FBARS:
				fbarList.clear();
				break;
			case LIFESTYLE_DISTRIBUTORS:
				distList.clear();
				break;			
			case LIFESTYLE_FPARTIES:
				partyList.clear();
				break;
			default:
				break;
		}
		
		notifyDataSetChanged();
	}
	
	public int getItemViewType(int position) 
	{
		// Example: 11 articles (10 plus placeholder) with shouldHaveLoadMore on give
		// LAYOUT_LOADMORE for position 10 and LAYOUT_LIST for 0 to 9.
		if(position == getCount() - 1 && shouldHaveLoadMore)
		{
			return LAYOUT_LOADMORE;
		}
		else
		{
			return LAYOUT_LIST;
		}
	}

	public int getViewTypeCount() 
	{
		return LAYOUT_COUNT;
	}
		
	@Override
	public int getCount() 
	{
		// Stays 0 for a module outside the five handled cases.
		int count = 0;
		
		switch(module)
		{
			case UPDATES:
				count = notificationList.size();
				break;
			case FASHIONTV_NEWS:
				count = artList.size();
				break;
			case LIFESTYLE_FBARS:
				count = fbarList.size();
				break;
			case LIFESTYLE_DISTRIBUTORS:
				count = distList.size();
				break;			
			case LIFESTYLE_FPARTIES:
				count = partyList.size();
				break;
			default:
				break;
		}
		
		return count;
	}
	@Override
	public Object getItem(int position)
	{
		// Stays null for a module outside the five handled cases.
		Object item = null;
		
		switch(module)
		{
			case UPDATES:
				item = notificationList.get(position);
				break;
			case FASHIONTV_NEWS:
				item = artList.get(position);
				break;
			case LIFESTYLE_FBARS:
				item = fbarList.get(position);
				break;
			case LIFESTYLE_DISTRIBUTORS:
				item = distList.get(position);
				break;			
			case LIFESTYLE_FPARTIES:
				item = partyList.get(position);
				break;
			default:
				break;
		}
		
		return item;
	}

	@Override
	public long getItemId(int position) 
	{	
		// The position doubles as the id, so ids shift when addNotifItem inserts at the front.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		int layoutType = getItemViewType(position);
		
		ViewHolder vh;
		// New row: inflate the layout for its type; UPDATES uses the notification layout with its
		// own view ids but fills the same holder fields.
		if (convertView == null) 
		{
			  vh = new ViewHolder();
			  
			  switch(layoutType) 
			  {
			  	case LAYOUT_LIST:
			  		if(module == Module.UPDATES)
			  		{
			  			convertView = inflator.inflate(R.layout.ftv_notification_listitem, null);
					  
			  			vh.ivNewsThumbnail = (GalleryThumbnailImage) convertView.findViewById(R.id.ivUpdateThumbnail);
			  			vh.tvNewsTitle = (TextView) convertView.findViewById(R.id.tvUpdateTitle);
			  			vh.tvNewsDate = (TextView) convertView.findViewById(R.id.tvUpdateDate);
			  		}
			  		else
			  		{
			  			convertView = inflator.inflate(R.layout.ftv_fashiontv_listwithheader_item, null);
					  
			  			vh.ivNewsThumbnail = (GalleryThumbnailImage) convertView.findViewById(R.id.ivNewsThumbnail);
			  			vh.tvNewsTitle = (TextView) convertView.findViewById(R.id.tvNewsTitle);
			  			vh.tvNewsDate = (TextView) convertView.findViewById(R.id.tvNewsDate);
			  		}
				  	break;
			  	case LAYOUT_LOADMORE:
			  		convertView = inflator.inflate(R.layout.ftv_loadmore, null);

			  		vh.tvLoadMore = (TextView) convertView.findViewById(R.id.tvLoadMore);
					vh.pbLoadingMore = (ProgressBar) convertView.findViewById(R.id.pbLoadingMore);	
					break;
			  }
			  
			  // The tag carries the holder so recycled rows skip the findViewById lookups.
			  convertView.setTag(vh);
		} 
		else 
		{
		 	vh = (ViewHolder) convertView.getTag();
		}
			
		// Binding runs for both new and recycled rows.
		switch(layoutType)
		{
			case LAYOUT_LIST:
				switch(module)
				{
					case UPDATES:
						Notification notifObj = (Notification) getItem(position);
						
						vh.tvNewsTitle.setText(notifObj.getTitle());
						vh.tvNewsDate.setText(notifObj.getNotification_date());
						break;
					case FASHIONTV_NEWS:
						ArticleObject artObj = (ArticleObject) getItem(position);
						
						FTV_Portal.imageLoader.displayImage(artObj.getImage(), vh.ivNewsThumbnail, FTV_Portal.options);
						vh.tvNewsTitle.setText(artObj.getTitle());
						vh.tvNewsDate.setText(artObj.getDate());
						break;
					case LIFESTYLE_FBARS:
						FBarObject fbarObj = (FBarObject) getItem(position);
						
						FTV_Portal.imageLoader.displayImage(fbarObj.getImageURL(), vh.ivNewsThumbnail, FTV_Portal.options);
						vh.tvNewsTitle.setText(fbarObj.getTitle());
						// FBars and distributors show their country in the date field.
						vh.tvNewsDate.setText(fbarObj.getCountry());
						break;
					case LIFESTYLE_DISTRIBUTORS:
						DistributorObject distObj = (DistributorObject) getItem(position);
						
						// Distributor rows hide the thumbnail instead of loading an image.
						vh.ivNewsThumbnail.setVisibility(View.GONE);
						vh.tvNewsTitle.setText(distObj.getTitle());
						vh.tvNewsDate.setText(distObj.getCountry());
						break;						
					case LIFESTYLE_FPARTIES:
						PartyObject partObj = (PartyObject) getItem(position);
						
						FTV_Portal.imageLoader.displayImage(partObj.getImageURL(), vh.ivNewsThumbnail, FTV_Portal.options);
						vh.tvNewsTitle.setText(partObj.getTitle());
						vh.tvNewsDate.setText(partObj.getDate());
						break;	
					default:
						break;
				}
				
				break;
			case LAYOUT_LOADMORE:
				if(isLoadingMore)
				{
					vh.tvLoadMore.setVisibility(View.INVISIBLE);
					vh.pbLoadingMore.setVisibility(View.VISIBLE);
				}
				else
				{
					vh.tvLoadMore.setVisibility(View.VISIBLE);
					vh.pbLoadingMore.setVisibility(View.INVISIBLE);
				}					
				
				break;
		}
		
		return convertView;
	}

	/**
	 * List rows use the first three fields and the load-more row the last two.
	 */
	private class ViewHolder
	{
	    GalleryThumbnailImage ivNewsThumbnail;
	    TextView tvNewsTitle;
	    TextView tvNewsDate;	
	    
	    TextView tvLoadMore;
	    ProgressBar pbLoadingMore;
	}	 
}
