package ftv.lifestyle.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenia.ftv.R;

import ftv.adapters.TabsManager;

/**
 * Lifestyle Parties tab: a header with Parties and Search tabs (and the search icon), swapping
 * Lifestyle_FParties_List and Lifestyle_FParties_Search through TabsManager, as FTV_Videos does.
 */
public class Lifestyle_FParties extends Fragment implements View.OnClickListener
{
	/**
	 * Static, so these are shared by every instance; isRequesting[0] is the party list's request.
	 */
	public static int tabSelected = 1;
	public static boolean[] isRequesting = new boolean[1];

	private TabsManager tabsManager;
	private LinearLayout llTab1, llTab2;

	public Lifestyle_FParties() {}

	public Lifestyle_FParties(FragmentManager fragmentManager)
	{
		// Retained, so onDestroy runs only when the fragment is really removed, not on a rotation.
		// Only then is isRequesting[0] cleared.
		setRetainInstance(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A request still running belongs to this instance; the next one may ask again.
		isRequesting[0] = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ftv_fashiontv_videos_ma, container, false);

		// A new TabsManager each time the view is made, filling the activity's
		// android.R.id.tabcontent frame.
		tabsManager = new TabsManager(getActivity(), android.R.id.tabcontent, true);

		llTab1 = (LinearLayout) view.findViewById(R.id.llTab1);
		llTab2 = (LinearLayout) view.findViewById(R.id.llTab2);
		// The Lifestyle screen has its title bar already.
		view.findViewById(R.id.rlTitlebar).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tvTab1)).setText("Parties");
		((TextView) view.findViewById(R.id.tvTab2)).setText("Search");

		llTab1.setOnClickListener(this);
		llTab2.setOnClickListener(this);
		view.findViewById(R.id.ivSearchTab).setOnClickListener(this);

		// These tags are the ones onClick switches by. Renaming one means renaming it there too.
		tabsManager.addTab("Parties", Lifestyle_FParties_List.class, null);
		tabsManager.addTab("PartiesSearch", Lifestyle_FParties_Search.class, null);
		// The view always opens on the party list.
		tabsManager.onTabChanged("Parties");

		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.llTab1:
				tabsManager.onTabChanged("Parties");
				// The chosen tab gets the black background. Both tabs' backgrounds must be set
				// together, or the header shows two chosen or none.
				llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_black_pink_1);
				llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_pink_2);
				break;
			case R.id.llTab2:
			// The search icon does exactly what the Search tab does.
			case R.id.ivSearchTab:
				tabsManager.onTabChanged("PartiesSearch");
				llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_pink_black_1);
				llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_black_2);
				break;
		}
	}
}
