/*
 * Pages through the Lifestyle beverages with a ViewPager and two arrow buttons. onCreateView makes
 * a FashionTVHomeAdapter from the retained list and its size. currentItem mirrors the page shown:
 * onPageSelected sets it on swipes, and the arrows step it, stopping at both ends. With one
 * beverage or none, the arrow row is hidden.
 */
package ftv.lifestyle.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltenia.ftv.R;

import ftv.adapters.FashionTVHomeAdapter;
import ftv.objects.FBeverageObject;

import java.util.ArrayList;

/**
 * Lifestyle Beverages tab: one page per beverage (Lifestyle_FBeverages_Item), with the prev/next
 * arrows of the Home pager.
 */
public class Lifestyle_FBeverages extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	private ViewPager pager;
	private FashionTVHomeAdapter adapter;
	private FragmentManager fragmentManager;
	private ArrayList<FBeverageObject> fbeverageItems = new ArrayList<FBeverageObject>();
	/**
	 * The page index the arrows step from. It is kept in step with swipes by onPageSelected.
	 */
	private int currentItem = 0;

	public Lifestyle_FBeverages() {}

	/**
	 * Like Lifestyle_Home, the pages live in the activity's manager (support-v4 r7 has no child
	 * fragment manager): the one of the activity the retained instance is in now.
	 */
	public Lifestyle_FBeverages(FragmentManager fragManager, ArrayList<FBeverageObject> fbeverageObjects)
	{
		fragmentManager = fragManager;
		setRetainInstance(true);
		fbeverageItems = fbeverageObjects;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ftv_fashiontv_home, container, false);
		pager = (ViewPager) view.findViewById(R.id.homePager);

		adapter = new FashionTVHomeAdapter(getFragmentManager(), fbeverageItems.size(), 3);
		adapter.setFbeverageObjects(fbeverageItems);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		view.findViewById(R.id.ivPrevLeft).setOnClickListener(this);
		view.findViewById(R.id.ivNextRight).setOnClickListener(this);

		// With 0 or 1 pages there is nowhere to move, so the arrow row is hidden.
		if (adapter.getCount() <= 1)
			view.findViewById(R.id.rlNavigator).setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ivPrevLeft:
				// The bounds checks make the arrows stop at the ends. With 4 pages, Prev on page 0
				// and Next on page 3 do nothing.
				if (currentItem > 0)
					pager.setCurrentItem(--currentItem, true);
				break;
			case R.id.ivNextRight:
				if (currentItem < adapter.getCount() - 1)
					pager.setCurrentItem(++currentItem, true);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position)
	{
		// Without this, a swipe would leave currentItem behind, and the next arrow tap would jump
		// from the old page.
		currentItem = position;
	}
}
