package ftv.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import ftv.fashiontv.fragments.FTV_Tabs;
import ftv.lifestyle.fragments.Lifestyle_Tabs;

import java.util.HashMap;

public class FashionTVTabsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

	private int flag = -1;
	private FragmentManager fm;

    private HashMap<Integer,Fragment> pagesFragment = new HashMap<Integer,Fragment>();
    private Context context;

    public FashionTVTabsAdapter(FragmentManager fm,Context context, int flag) {
        super(fm);
        this.context = context;
		this.flag = flag;
		this.fm = fm;
    }

    @Override
    public Fragment getItem(int pos) {
    	Fragment mFragment = null;
    	// Flag 1 builds FTV_Tabs pages and flag 2 builds Lifestyle_Tabs pages; any other value
    	// returns a null fragment.
    	if(flag == 1){
    		mFragment = FTV_Tabs.newInstance(pos,context);
    		// Keeps each created page by position so onPageSelected can reach the fragment later.
    		pagesFragment.put(pos, mFragment);
    	}
    	else if(flag == 2){
    		mFragment = Lifestyle_Tabs.newInstance(pos,context);
    		pagesFragment.put(pos, mFragment);
    	}
        return mFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	// A page the pager restores from saved state (after recreation) skips getItem, so it is
    	// kept here too.
    	Fragment fragment = (Fragment) super.instantiateItem(container, position);
    	pagesFragment.put(position, fragment);
    	return fragment;
    }

    @Override
    public int getCount() {
        // Both tab sets always have exactly two pages.
        return 2;
    }
    
    @Override
    public void destroyItem(ViewGroup container , int position , Object object){
    	super.destroyItem(container, position, object);
    	// Drops the cached reference once the pager destroys the page, so the map holds only live
    	// fragments.
    	pagesFragment.remove(position);
    }
    
   public FTV_Tabs getFTVTabsFragment(int key){
    	return (FTV_Tabs)pagesFragment.get(key);
    }
   
   public Lifestyle_Tabs getLifestyleTabsFragment(int key){
   	return (Lifestyle_Tabs)pagesFragment.get(key);
   }

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		// Every flag other than 1 is treated as the lifestyle set here. A page not in the map yet
		// (a recreated pager selects its restored page before it makes the pages) is skipped.
		if(flag == 1){
			FTV_Tabs frag = getFTVTabsFragment(pos);
			if(frag != null)
				frag.changeTabIconState(pos);
		} else {
			Lifestyle_Tabs frag = getLifestyleTabsFragment(pos);
			if(frag != null)
				frag.changeTabIconState(pos);
		}
	}
}
