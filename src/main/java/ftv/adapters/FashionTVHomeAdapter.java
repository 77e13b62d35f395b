/*
 * Pages through fragments for one of three home screens chosen by flag: 1 builds FTV_Home_Item
 * pages, 2 Lifestyle_Home_Item pages, 3 Lifestyle_FBeverages_Item pages, each given its position
 * and the object at that position in the matching list. The page count is the size passed to the
 * constructor, not a list's length, so the matching list must be set and hold at least size
 * entries before the pager asks for pages. The image loader and display options are forwarded only
 * for flag 1 and stay null unless their setters are called first.
 */
package ftv.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ftv.fashiontv.fragments.FTV_Home_Item;
import ftv.lifestyle.fragments.Lifestyle_FBeverages_Item;
import ftv.lifestyle.fragments.Lifestyle_Home_Item;
import ftv.objects.FBeverageObject;
import ftv.objects.FTV_HomeObject;
import ftv.objects.Lifestyle_HomeObject;

import java.util.ArrayList;

public class FashionTVHomeAdapter extends FragmentStatePagerAdapter
{	
	private ArrayList<FTV_HomeObject> fashionTVHomeObjects;
	private ArrayList<Lifestyle_HomeObject> lifestyleHomeObjects;
	private ArrayList<FBeverageObject> fbeverageObjects;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The -1 defaults are always replaced by the constructor arguments.
	 */
	private int size = -1;
	private int flag = -1;
	
	public FashionTVHomeAdapter(FragmentManager fm, int size, int flag) 
	{
		super(fm);
		this.size = size;
		this.flag = flag;
	}
	
	public FTV_HomeObject getFashionTVHomeObjects(int position) 
	{
		return fashionTVHomeObjects.get(position);
	}

	public void setFashionTVHomeObjects(ArrayList<FTV_HomeObject> fashionTVHomeObjects) 
	{
		this.fashionTVHomeObjects = fashionTVHomeObjects;
	}
		
	public Lifestyle_HomeObject getLifestyleHomeObjects(int position) 
	{
		return lifestyleHomeObjects.get(position);
	}

	public void setLifestyleHomeObject(ArrayList<Lifestyle_HomeObject> lifestyleHomeObjects) 
	{
		this.lifestyleHomeObjects = lifestyleHomeObjects;
	}
	
	public FBeverageObject getFbeverageObjects(int position) 
	{
		return fbeverageObjects.get(position);
	}

	public void setFbeverageObjects(ArrayList<FBeverageObject> fbeverageObjects) 
	{
		this.fbeverageObjects = fbeverageObjects;
	}

	@Override
	public Fragment getItem(int position) 
	{		
		Fragment frag = null; 
		// A flag other than 1, 2 or 3 leaves frag null.
		switch(flag)
		{
			case 1:
				Log.d("getItem", "1");
				frag =  FTV_Home_Item.newInstance(position, imageLoader, options, getFashionTVHomeObjects(position));  
				
				break;
			case 2:
				Log.d("getItem", "2");
				frag =  Lifestyle_Home_Item.newInstance(position, getLifestyleHomeObjects(position));
				
				break;
			case 3:
				Log.d("getItem", "3");
				frag =  Lifestyle_FBeverages_Item.newInstance(position, getFbeverageObjects(position));				
				
				break;
		}
		
		return frag;
	}

	@Override
	public int getCount() 
	{
		// With size 5 the pager requests positions 0 to 4, each read from the list chosen by flag.
		return size;
	}

	public ImageLoader getImageLoader() 
	{
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) 
	{
		this.imageLoader = imageLoader;
	}

	public DisplayImageOptions getOptions() 
	{
		return options;
	}

	public void setOptions(DisplayImageOptions options) 
	{
		this.options = options;
	}	
}
