/*
 * Pages through home items in a ViewPager, with left and right arrow buttons. The adapter is built
 * only when the two-argument constructor has supplied both a FragmentManager and the item list.
 * currentItem follows swipes through onPageSelected and is clamped on arrow clicks. The static
 * navigator bar and its flag let togglerNavigator flip the bar's visibility from anywhere, except
 * when only one page exists.
 */
package ftv.fashiontv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltenia.ftv.FTV_Portal;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVHomeAdapter;
import ftv.objects.FTV_HomeObject;

import java.util.ArrayList;

public class FTV_Home extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ArrayList<FTV_HomeObject> homeObjects;

	private ViewPager homePager;
	
	/**
	 * Static so the static togglerNavigator can reach it; it refers to the bar of the most
	 * recently created view.
	 */
	private static RelativeLayout rlNavigator;
	
	private static final String TAG = FTV_Home.class.getName();
	
	private ImageView ivPrevLeft, ivNextRight;
	
	private FashionTVHomeAdapter adapter;

	private FragmentManager fragmentManager;
	
	/**
	 * Reset to true by each onCreateView and set false when there is at most one page.
	 */
	private static boolean shouldDisplayNavigator = true;

	private int currentItem = 0;

	/**
	 * With this constructor, fragmentManager and homeObjects stay null, so onCreateView sets up no
	 * adapter and no arrow listeners.
	 */
	public FTV_Home() {
	}
	
	public FTV_Home(FragmentManager fragManager, ArrayList<FTV_HomeObject> list) {
		fragmentManager = fragManager;
		// Keeps the fragment manager and item list across configuration changes.
		setRetainInstance(true);
		setHomeObjects(list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ftv_fashiontv_home, container, false);
		
		shouldDisplayNavigator = true;

		rlNavigator = (RelativeLayout) view.findViewById(R.id.rlNavigator);
		homePager = (ViewPager) view.findViewById(R.id.homePager);

		ivPrevLeft = (ImageView) view.findViewById(R.id.ivPrevLeft);
		ivNextRight = (ImageView) view.findViewById(R.id.ivNextRight);

		if (fragmentManager != null && getHomeObjects() != null){
			adapter = new FashionTVHomeAdapter(fragmentManager, getHomeObjects().size(), 1);
			adapter.setImageLoader(FTV_Portal.imageLoader);
			adapter.setOptions(FTV_Portal.options);
			adapter.setFashionTVHomeObjects(getHomeObjects());
			homePager.setAdapter(adapter);
			
			homePager.setOnPageChangeListener(this);

			// navigation
			ivPrevLeft.setOnClickListener(this);
			ivNextRight.setOnClickListener(this);
			// With one page, the bar's visibility is flipped once, and the flag then turns later
			// toggles into no-ops.
			if (adapter.getCount() <= 1) {
				togglerNavigator();
				shouldDisplayNavigator = false;
			}
		}

		Log.e("HOME", " is onCreateView");

		return view;

	}

	/**
	 * Needs a prior onCreateView, because rlNavigator is null until then.
	 */
	public static void togglerNavigator() {
		if (shouldDisplayNavigator)
			rlNavigator.setVisibility(rlNavigator.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

	}
	

	public ArrayList<FTV_HomeObject> getHomeObjects() {
		return homeObjects;
	}

	public void setHomeObjects(ArrayList<FTV_HomeObject> homeObjects) {
		this.homeObjects = homeObjects;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivPrevLeft:
			// On page 0, a left click makes currentItem -1, which is reset to 0 and leaves the
			// page unchanged.
			currentItem--;
			if (currentItem >= 0) {
				homePager.setCurrentItem(currentItem, true);
			} else {
				currentItem = 0;
			}
			break;

		case R.id.ivNextRight:
			currentItem++;
			// The arrow listeners are set only when the adapter exists, so adapter is non-null
			// here. Past the last page, the index is clamped to count - 1.
			if (currentItem < adapter.getCount()) {
				homePager.setCurrentItem(currentItem, true);
			} else {
				currentItem = adapter.getCount() - 1;
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the arrow buttons' index in step with swipes.
		currentItem = position;

	}

}
