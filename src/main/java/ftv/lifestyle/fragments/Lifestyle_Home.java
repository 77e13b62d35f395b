/*
 * Shows the home items in a ViewPager with previous and next arrows. The constructor stores the
 * fragment manager and items, and onCreateView builds the pager adapter only when both are
 * present. currentItem tracks the page and is updated both by the arrows and by swipes through
 * onPageSelected. The navigator layout and its display flag are static, so togglerNavigator acts
 * on the layout of the most recently built view.
 */
package ftv.lifestyle.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltenia.ftv.R;

import ftv.adapters.FashionTVHomeAdapter;
import ftv.objects.Lifestyle_HomeObject;

import java.util.ArrayList;

/**
 * This Class is responsible for all Opening Page for Lifestyle Module
 */
public class Lifestyle_Home extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	private static final String TAG = Lifestyle_Home.class.getName();

    /**
     * Set in each onCreateView, so it points at the latest view's layout and is null until the
     * first view is built; togglerNavigator needs it set.
     */
    private static RelativeLayout rlNavigator;
    /**
     * Reset to true for each new view. It is set false when there is at most one page, which stops
     * togglerNavigator from changing the layout.
     */
    private static boolean shouldDisplayNavigator = true;

    private ViewPager homePager;
    private FashionTVHomeAdapter adapter;
    private FragmentManager fragmentManager;
    private ArrayList<Lifestyle_HomeObject> homeItems;
    private int currentItem = 0;
	private ImageView ivPrevLeft, ivNextRight;
	
	public Lifestyle_Home() {}

    /**
     * The fragment manager and items are passed only through this constructor. setRetainInstance
     * keeps them when the activity is recreated; the pages then go to the new activity's manager.
     */
    public Lifestyle_Home( FragmentManager fragManager, ArrayList<Lifestyle_HomeObject> homeObjects )
	{
		fragmentManager = fragManager;
        setRetainInstance(true);
        setHomeObjects(homeObjects);
	}

    public void setHomeObjects(ArrayList<Lifestyle_HomeObject> homeObjects )
    {
        this.homeItems = homeObjects;
    }

    public ArrayList<Lifestyle_HomeObject> getHomeObjects()
    {
        return this.homeItems;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
        View view = inflater.inflate(R.layout.ftv_fashiontv_home, container, false);

        shouldDisplayNavigator = true;
        rlNavigator = (RelativeLayout)view.findViewById(R.id.rlNavigator);
        homePager = (ViewPager)view.findViewById(R.id.homePager);
        ivPrevLeft = (ImageView)view.findViewById(R.id.ivPrevLeft);
        ivNextRight = (ImageView)view.findViewById(R.id.ivNextRight);

        // Entry requires both the manager and the item list.
        if( fragmentManager != null && getHomeObjects() != null )
        {
            adapter = new FashionTVHomeAdapter(getFragmentManager(), getHomeObjects().size(), 2);
            adapter.setLifestyleHomeObject(homeItems);
            homePager.setAdapter(adapter);
            homePager.setOnPageChangeListener(this);
            ivPrevLeft.setOnClickListener(this);
            ivNextRight.setOnClickListener(this);

            // With zero or one page, the navigator is toggled once while the flag is still true,
            // hiding it if it was visible. The flag then locks it in that state.
            if( adapter.getCount() <= 1 ) {
                togglerNavigator();
                shouldDisplayNavigator = false;
            }
        }
		
		return view;
	}

    public static void togglerNavigator()
    {
        if( shouldDisplayNavigator )
            rlNavigator.setVisibility(rlNavigator.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			// The arrows clamp instead of wrapping: at page 0, Prev makes currentItem -1, which is
			// reset to 0 without moving the pager.
			case R.id.ivPrevLeft : currentItem--;
								   if( !(currentItem >= 0) )
								       currentItem = 0;
								   else
								       homePager.setCurrentItem(currentItem, true);
								   break;
			// On the last page of a 4-page adapter, Next makes currentItem 4, which is reset to 3,
			// and the pager stays where it is.
			case R.id.ivNextRight: currentItem++;
								   if( !(currentItem < adapter.getCount()) )
								       currentItem = (adapter.getCount()-1);
								   else
								       homePager.setCurrentItem(currentItem, true);
								   break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {	}

	@Override
	public void onPageSelected(int position) 
	{
		// Keeps currentItem in step with swipes, so the arrows move on from the page that is
		// shown.
		currentItem = position;
	}
}
