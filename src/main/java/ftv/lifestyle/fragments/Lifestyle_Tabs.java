/*
 * Draws one page of the lifestyle tab bar and handles its taps. Page 0 holds four tabs; page 1
 * holds three, with the fourth slot hidden. The selected tab lives in static state on
 * FTV_Lifestyle: onClick assigns flag values 1 to 7 across both pages, and isTabSelected and
 * isPageHasLoaded are indexed by flag - 1. onClick updates that state and picks a new content
 * fragment, switchFragment hands the fragment to the FTV_Lifestyle activity, and changeIcon
 * redraws the icons; openShop runs the same steps for the shop tab from outside. Icons can only be
 * redrawn after onCreateView, because the image view fields are set there.
 */
package ftv.lifestyle.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenia.ftv.FTV_Lifestyle;
import com.veltenia.ftv.FTV_Login;
import com.veltenia.ftv.R;

import ftv.enums.Module;
import ftv.fashiontv.fragments.FTV_Shop;
import ftv.objects.FTV_TabLoader;
import ftv.objects.FileManager;
import ftv.objects.Logger;

public class Lifestyle_Tabs extends Fragment implements View.OnClickListener {

	private Context context;
	public static final String TAG = Lifestyle_Tabs.class.getName();

	private ImageView ivTab1,ivTab2,ivTab3,ivTab4;
	
	/**
	 * Rows are the page index and columns the tab slot; row 0 has four icons and row 1 has three,
	 * matching the hidden fourth slot on page 1.
	 */
	private int [][]tabIcons = { {R.drawable.btn_01_lifestyle_home_state0,R.drawable.btn_02_lifestyle_bars_state0,R.drawable.btn_03_lifestyle_beverage_state0,R.drawable.btn_04_lifestyle_parties_state0},
							   	 { R.drawable.btn_05_lifestyle_gallery_state0,R.drawable.btn_tabbar_tools_state0,R.drawable.btn_06_lifestyle_shop_state0 } };
	
	/**
	 * Laid out the same way as tabIcons, holding the icon shown when a tab is the selected one.
	 */
	private int [][]tabIconsSelected = { {R.drawable.btn_01_lifestyle_home_state1,R.drawable.btn_02_lifestyle_bars_state1,R.drawable.btn_03_lifestyle_beverage_state1,R.drawable.btn_04_lifestyle_parties_state1 },
								 { R.drawable.btn_05_lifestyle_gallery_state1,R.drawable.btn_tabbar_tools_state1,R.drawable.btn_06_lifestyle_shop_state1} };
	
	private int pageNum = -1;
	/**
	 * Set during onClick when the shop tab is tapped without the user data file; it then blocks
	 * both the content switch and the icon redraw.
	 */
	private boolean shouldRequireLogin = false;
	/**
	 * Only the page number goes into the arguments, so onCreate can read it back; the context is
	 * kept just in a field.
	 */
	public static Fragment newInstance(int pageNum,Context context) {
		Lifestyle_Tabs lifeTabs = new Lifestyle_Tabs();
		Bundle bundle = new Bundle();

		bundle.putInt("page", pageNum);
		lifeTabs.setArguments(bundle);
		lifeTabs.setContext(context);
		return lifeTabs;
	}

	public void setContext(Context c){
		context = c;
	}
	public Context getContext(){
		return context;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNum = getArguments().getInt("page");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{
			View view = inflater.inflate(R.layout.ftv_fashiontv_tabs, container, false);

			LinearLayout llTab1 = (LinearLayout) view.findViewById(R.id.llTab1);
			LinearLayout llTab2 = (LinearLayout) view.findViewById(R.id.llTab2);
			LinearLayout llTab3 = (LinearLayout) view.findViewById(R.id.llTab3);
			LinearLayout llTab4 = (LinearLayout) view.findViewById(R.id.llTab4);

			llTab1.setOnClickListener(this);
			llTab2.setOnClickListener(this);
			llTab3.setOnClickListener(this);
			llTab4.setOnClickListener(this);
			
			ivTab1 = (ImageView) view.findViewById(R.id.ivTab1);
			ivTab2 = (ImageView) view.findViewById(R.id.ivTab2);
			ivTab3 = (ImageView) view.findViewById(R.id.ivTab3);
			ivTab4 = (ImageView) view.findViewById(R.id.ivTab4);
			
			
			TextView tvTab1 = (TextView) view.findViewById(R.id.tvTab1);
			TextView tvTab2 = (TextView) view.findViewById(R.id.tvTab2);
			TextView tvTab3 = (TextView) view.findViewById(R.id.tvTab3);
			TextView tvTab4 = (TextView) view.findViewById(R.id.tvTab4);
			
			// A tab is highlighted when FTV_Lifestyle.flag equals its global number, which is 1 to
			// 4 on page 0 and 5 to 7 on page 1. For example, flag 6 shows the selected icon only
			// for the second tab of page 1.
			switch(pageNum){
		  	  
				case 0:
						
						ivTab1.setImageResource( FTV_Lifestyle.flag == 1 ? tabIconsSelected[pageNum][0] : tabIcons[pageNum][0]);
						ivTab2.setImageResource( FTV_Lifestyle.flag == 2 ? tabIconsSelected[pageNum][1] : tabIcons[pageNum][1]);
						ivTab3.setImageResource( FTV_Lifestyle.flag == 3 ? tabIconsSelected[pageNum][2] : tabIcons[pageNum][2]);
						ivTab4.setImageResource( FTV_Lifestyle.flag == 4 ? tabIconsSelected[pageNum][3] : tabIcons[pageNum][3]);

					 	tvTab1.setText(R.string.lifestyle_tab1);
					 	tvTab2.setText(R.string.lifestyle_tab2);
					 	tvTab3.setText(R.string.lifestyle_tab3);
					 	tvTab4.setText(R.string.lifestyle_tab4);
					 	
						break;
						
				case 1:
						
						ivTab1.setImageResource( FTV_Lifestyle.flag == 5 ? tabIconsSelected[pageNum][0] : tabIcons[pageNum][0] );
						ivTab2.setImageResource( FTV_Lifestyle.flag == 6 ? tabIconsSelected[pageNum][1] : tabIcons[pageNum][1] );
						ivTab3.setImageResource(FTV_Lifestyle.flag == 7 ? tabIconsSelected[pageNum][2] : tabIcons[pageNum][2] );
					 
					 	tvTab1.setText(R.string.lifestyle_tab5);
					 	tvTab2.setText(R.string.lifestyle_tab6);
					 	tvTab3.setText(R.string.lifestyle_tab7);
					 	llTab4.setVisibility(View.GONE);
					break;
			}
			
			return view;
	}
	/**
	 * Redraws the icons of the given page from the current flag, using the same rule as
	 * onCreateView; position 0 means page 0 and any other value means page 1. It needs
	 * onCreateView to have run, since it uses the image view fields.
	 */
	public void changeTabIconState(int position)
	{
		if(position==0)
		{
			ivTab1.setImageResource( FTV_Lifestyle.flag == 1 ? tabIconsSelected[position][0] : tabIcons[position][0]);
			ivTab2.setImageResource( FTV_Lifestyle.flag == 2 ? tabIconsSelected[position][1] : tabIcons[position][1]);
			ivTab3.setImageResource( FTV_Lifestyle.flag == 3 ? tabIconsSelected[position][2] : tabIcons[position][2]);
			ivTab4.setImageResource( FTV_Lifestyle.flag == 4 ? tabIconsSelected[position][3] : tabIcons[position][3]);
		}
		else
		{
			ivTab1.setImageResource( FTV_Lifestyle.flag == 5 ? tabIconsSelected[position][0] : tabIcons[position][0] );
			ivTab2.setImageResource( FTV_Lifestyle.flag == 6 ? tabIconsSelected[position][1] : tabIcons[position][1] );
			ivTab3.setImageResource(FTV_Lifestyle.flag == 7 ? tabIconsSelected[position][2] : tabIcons[position][2] );
		}
	}
	/**
	 * First tells the activity a tab was selected; any exception from that call, including a cast
	 * to a different activity type, is ignored. It then redraws this page's icons using flag
	 * modulo 4. For example, flag 7 gives 3, so on page 1 only the third tab is highlighted; flag
	 * 4 gives 0, which is checked only on page 0, for its fourth tab.
	 */
	private void changeIcon() {
		try{
			((FTV_Lifestyle)getActivity()).tabSelected();
		}catch(Exception e){}
		
				ivTab1.setImageResource( FTV_Lifestyle.flag % 4 == 1 ? tabIconsSelected[pageNum][0] : tabIcons[pageNum][0]);
				ivTab2.setImageResource( FTV_Lifestyle.flag % 4 == 2 ? tabIconsSelected[pageNum][1] : tabIcons[pageNum][1]);
				ivTab3.setImageResource( FTV_Lifestyle.flag % 4 == 3 ? tabIconsSelected[pageNum][2] : tabIcons[pageNum][2]);
				if(pageNum==0){
					ivTab4.setImageResource( FTV_Lifestyle.flag % 4 == 0 ? tabIconsSelected[pageNum][3] : tabIcons[pageNum][3]);
				}
}
	
	
	@Override
	public void onClick(View v)
	{
		
		Fragment newContent = null;
		// Reset on each tap so that an earlier login prompt does not block this tap.
		shouldRequireLogin = false;
		switch(pageNum)
		{
			case 0: // -- Left Side Tabs
				switch(v.getId())
				{
					case R.id.llTab1:
							// Tapping the tab that is already selected changes nothing and leaves
							// newContent null.
							if(FTV_Lifestyle.flag !=1)
							{
								// Clears the old tab's entry before flag moves on; at this point
								// flag - 1 still indexes the previously selected tab.
								FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = false;
								// A FTV_TabLoader is created only when the page being left has not
								// finished loading. Otherwise newContent stays null, and only the
								// flags and icons change.
								if(!FTV_Lifestyle.isPageHasLoaded[FTV_Lifestyle.flag - 1])
								{
									newContent = new FTV_TabLoader(
											getFragmentManager());
								}
								FTV_Lifestyle.flag = 1;
								// Only the page 0 tabs set moduleFlag; the page 1 tabs leave it as
								// it was.
								FTV_Lifestyle.moduleFlag = Module.LIFESTYLE_HOME;
								FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = true;
							}
						break;
					case R.id.llTab2:
							if(FTV_Lifestyle.flag !=2)
							{
								FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = false;
								if(!FTV_Lifestyle.isPageHasLoaded[FTV_Lifestyle.flag - 1])
								{
									newContent = new FTV_TabLoader(
											getFragmentManager());
								}
								FTV_Lifestyle.flag = 2;
								FTV_Lifestyle.moduleFlag = Module.LIFESTYLE_FBARS;
								FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = true;
							}
						break;
					case R.id.llTab3:
							if(FTV_Lifestyle.flag !=3)
							{
								FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = false;
								if(!FTV_Lifestyle.isPageHasLoaded[FTV_Lifestyle.flag - 1])
								{
									newContent = new FTV_TabLoader(
											getFragmentManager());
								}
								FTV_Lifestyle.flag = 3;												
								FTV_Lifestyle.moduleFlag = Module.LIFESTYLE_FBEVERAGES;
								FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = true;				
							}
						break;
					case R.id.llTab4:
							if(FTV_Lifestyle.flag !=4)
							{
								FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = false;
								
								// The fourth tab always builds a new Lifestyle_FParties fragment,
								// without checking isPageHasLoaded.
								newContent = new Lifestyle_FParties(
										getFragmentManager());
								
								FTV_Lifestyle.flag = 4;
								FTV_Lifestyle.moduleFlag = Module.LIFESTYLE_FPARTIES;
								FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = true;
							}
						break;
				}
				break;
				
			case 1:// -- Right Side Tabs
				switch(v.getId())
				{
					case R.id.llTab1:
							if(FTV_Lifestyle.flag != 5)
							{
								FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = false;
								newContent = new Lifestyle_Gallery(
										getFragmentManager());
								
								FTV_Lifestyle.flag = 5;
								FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = true;
							}
						break;
					case R.id.llTab2:
							if(FTV_Lifestyle.flag != 6)
							{
								FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = false;
								
								newContent = new Lifestyle_Tools(
										getFragmentManager());
								FTV_Lifestyle.flag = 6;
								FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = true;
							}
						break;
					case R.id.llTab3:
							if(FTV_Lifestyle.flag != 7)
							{
								// The shop tab needs the user data file; without it, the prompt is
								// shown and flag and isTabSelected are left unchanged.
								if(FileManager.checkIfFileExists(getActivity(), "fashionTVUserData"))
								{
									FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = false;
									
									newContent = new FTV_Shop();
									FTV_Lifestyle.flag = 7;
									FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = true;
								}
								else
								{
									shouldRequireLogin = true;									
									try
									{
										Logger.shouldLogin(getActivity(), new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(
													DialogInterface dialog, 
													int which) 
											{
												Intent intent = new Intent(getActivity(), FTV_Login.class);
												startActivity(intent);					
											}										
										});	
									}
									catch(Exception e)
									{

									}
								}
							}
						break;
				}
				break;
		}
		
		
		// When a login prompt was shown, the tap leaves both the content and the icons alone.
		if(!shouldRequireLogin)
		{
			if (newContent != null)
				switchFragment(newContent);
			
			changeIcon();
		} 
	}
	
	/**
	 * Opens the shop tab directly, without the user data file check that onClick does. It expects
	 * flag to already hold a tab from 1 to 7, so that flag - 1 is a valid index.
	 */
	public void openShop()
	{
		FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = false;
		
		Fragment newContent = new FTV_Shop();
		FTV_Lifestyle.flag = 7;
		FTV_Lifestyle.isTabSelected[FTV_Lifestyle.flag - 1] = true;
		
		if (newContent != null)
			switchFragment(newContent);
		
		changeIcon();
	}
	
	/**
	 * Does nothing once the fragment is detached, or when its host is an activity other than
	 * FTV_Lifestyle.
	 */
	private void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;

		if (getActivity() instanceof FTV_Lifestyle) {
			FTV_Lifestyle ftva = (FTV_Lifestyle) getActivity();

				ftva.switchContent(fragment);
		}
	}
}
