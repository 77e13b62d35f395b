/*
 * Renders one page of a bottom tab bar and turns taps into content changes on the host
 * FTV_FashionTV activity; page 0 has four tabs and page 1 has three. Selection lives in static
 * fields of FTV_FashionTV: flag numbers the tabs 1 to 7 across both pages, moduleFlag names the
 * open module, and isTabSelected and isPageHasLoaded are indexed by flag minus 1. A tap updates
 * those fields, builds the new content fragment, hands it to the host through switchContent, then
 * redraws the icons from flag. The shop tab first checks for a stored user data file and shows a
 * login prompt instead when the file is absent.
 */
package ftv.fashiontv.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenia.ftv.FTV_FashionTV;
import com.veltenia.ftv.FTV_Login;
import com.veltenia.ftv.R;

import ftv.enums.Module;
import ftv.objects.FTV_TabLoader;
import ftv.objects.FileManager;
import ftv.objects.Logger;

public class FTV_Tabs extends Fragment implements View.OnClickListener {

	/* Constants */
	public static final String TAG = FTV_Tabs.class.getName();
	
	/**
	 * Supplied by newInstance through setContext, not taken from the attached activity; getContext
	 * returns this field.
	 */
	private Context context;
	
	/* Private Variables */
	private ImageView ivTab1, ivTab2, ivTab3, ivTab4;
	
	/**
	 * Unselected icon resources, one row per page and one column per tab; row 1 has three entries
	 * because page 1 hides its fourth tab.
	 */
	final private int[][] tabIcons = {
			{R.drawable.btn_01_ftv_home_state0,
			 R.drawable.btn_02_ftv_videos_state0,
			 R.drawable.btn_03_ftv_livestream_state0,
			 R.drawable.btn_04_ftv_gallery_state0},
			{R.drawable.btn_05_ftv_news_state0,
			 R.drawable.btn_tabbar_tools_state0,
			 R.drawable.btn_06_lifestyle_shop_state0}
	};
	
	/**
	 * Highlighted counterparts of tabIcons, with the same shape, chosen when flag points at that
	 * tab.
	 */
	final private int[][] tabIconsSelected = {
			{R.drawable.btn_01_ftv_home_state1,
			 R.drawable.btn_02_ftv_videos_state1,
			 R.drawable.btn_03_ftv_livestream_state1,
			 R.drawable.btn_04_ftv_gallery_state1},
			{R.drawable.btn_05_ftv_news_state1,
			 R.drawable.btn_tabbar_tools_state1,
			 R.drawable.btn_06_lifestyle_shop_state1}
	};

	/**
	 * Page index read from the "page" argument in onCreate; only 0 and 1 get labels and icons, and
	 * any other value leaves the layout as inflated.
	 */
	private int pageNum = -1;
	/**
	 * Set in onClick when a missing login blocks the shop tab, so the end of onClick skips both
	 * the content switch and the icon redraw.
	 */
	private boolean shouldRequireLogin = false;
	
	/**
	 * The page number goes into the arguments bundle so onCreate can read it; the context is held
	 * only in a field.
	 */
	public static Fragment newInstance(int num, Context context){
		Log.e("newInstance", "FTV_Tabs");

		FTV_Tabs f = new FTV_Tabs();

		Bundle args = new Bundle();
		args.putInt("page", num);
		f.setArguments(args);
		
		f.setContext(context);
		
		return f;
	}
	
	public void setContext(Context context){
		this.context = context;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ftv_fashiontv_tabs, container, false);
		
		LinearLayout llTab1, llTab2, llTab3, llTab4;
		TextView tvTab1, tvTab2, tvTab3, tvTab4;
		
		llTab1 = (LinearLayout) view.findViewById(R.id.llTab1);
		llTab2 = (LinearLayout) view.findViewById(R.id.llTab2);
		llTab3 = (LinearLayout) view.findViewById(R.id.llTab3);
		llTab4 = (LinearLayout) view.findViewById(R.id.llTab4);

		llTab1.setOnClickListener(this);
		llTab2.setOnClickListener(this);
		llTab3.setOnClickListener(this);
		llTab4.setOnClickListener(this);

		ivTab1 = (ImageView) view.findViewById(R.id.ivTab1);
		ivTab2 = (ImageView) view.findViewById(R.id.ivTab2);
		ivTab3 = (ImageView) view.findViewById(R.id.ivTab3);
		ivTab4 = (ImageView) view.findViewById(R.id.ivTab4);
		
		tvTab1 = (TextView) view.findViewById(R.id.tvTab1);
		tvTab2 = (TextView) view.findViewById(R.id.tvTab2);
		tvTab3 = (TextView) view.findViewById(R.id.tvTab3);
		tvTab4 = (TextView) view.findViewById(R.id.tvTab4);

		// Each icon compares the global flag with that tab's own number: page 0 tabs are flags 1
		// to 4 and page 1 tabs are flags 5 to 7. For example, with flag 6 on page 1 only ivTab2
		// gets tabIconsSelected[1][1].
		switch(pageNum){
		case 0:
			ivTab1.setImageResource(
				FTV_FashionTV.flag == 1 ? 
				tabIconsSelected[pageNum][0] :
				tabIcons[pageNum][0]);
			ivTab2.setImageResource(
				FTV_FashionTV.flag == 2 ? 
				tabIconsSelected[pageNum][1] :
				tabIcons[pageNum][1]);
			ivTab3.setImageResource(
				FTV_FashionTV.flag == 3 ? 
				tabIconsSelected[pageNum][2] :
				tabIcons[pageNum][2]);
			ivTab4.setImageResource(
				FTV_FashionTV.flag == 4 ? 
				tabIconsSelected[pageNum][3] :
				tabIcons[pageNum][3]);
			
			tvTab1.setText(R.string.fashiontv_tab1);
			tvTab2.setText(R.string.fashiontv_tab2);
			tvTab3.setText(R.string.fashiontv_tab3);
			tvTab4.setText(R.string.fashiontv_tab4);
			break;
		case 1:
			ivTab1.setImageResource(
				FTV_FashionTV.flag == 5 ? 
				tabIconsSelected[pageNum][0] :
				tabIcons[pageNum][0]);
			ivTab2.setImageResource(
				FTV_FashionTV.flag == 6 ? 
				tabIconsSelected[pageNum][1] :
				tabIcons[pageNum][1]);
			ivTab3.setImageResource(
				FTV_FashionTV.flag == 7 ? 
				tabIconsSelected[pageNum][2] :
				tabIcons[pageNum][2]);
			
			tvTab1.setText(R.string.fashiontv_tab5);
			tvTab2.setText(R.string.fashiontv_tab6);
			tvTab3.setText(R.string.fashiontv_tab7);
			
			// Page 1 has only three entries per icon row, so the fourth tab is removed from the
			// layout.
			llTab4.setVisibility(View.GONE);
			break;
		}
		return view;
	}
	
	/**
	 * Redraws the icons from the current flag for the given page, so the host can resync a tab bar
	 * after it changes flag itself; onCreateView must already have bound the ImageView fields. Any
	 * pageNum other than 0 takes the three-tab branch.
	 */
	public void changeTabIconState(int pageNum){
		if(pageNum == 0){
			ivTab1.setImageResource(
					FTV_FashionTV.flag == 1 ? 
					tabIconsSelected[pageNum][0] :
					tabIcons[pageNum][0]);
			ivTab2.setImageResource(
					FTV_FashionTV.flag == 2 ? 
					tabIconsSelected[pageNum][1] :
					tabIcons[pageNum][1]);
			ivTab3.setImageResource(
					FTV_FashionTV.flag == 3 ? 
					tabIconsSelected[pageNum][2] :
					tabIcons[pageNum][2]);
			ivTab4.setImageResource(
					FTV_FashionTV.flag == 4 ? 
					tabIconsSelected[pageNum][3] :
					tabIcons[pageNum][3]);
		} else {
			ivTab1.setImageResource(
				FTV_FashionTV.flag == 5 ?   
				tabIconsSelected[pageNum][0] :
				tabIcons[pageNum][0]);
			ivTab2.setImageResource(
				FTV_FashionTV.flag == 6 ? 
				tabIconsSelected[pageNum][1] :
				tabIcons[pageNum][1]);
			ivTab3.setImageResource(
				FTV_FashionTV.flag == 7 ? 
				tabIconsSelected[pageNum][2] :
				tabIcons[pageNum][2]);
		}
	}
	
	/**
	 * Tells the host that a tab was picked, ignoring any failure such as a host of another type,
	 * then redraws the icons. flag%4 maps both pages onto tab positions: flags 5, 6 and 7 give 1,
	 * 2 and 3, as flags 1, 2 and 3 do, and flag 4 gives 0 for the fourth home-page tab. For
	 * example, flag 7 gives 3, so ivTab3 turns selected.
	 */
	private void changeIcon(){
		try{
			((FTV_FashionTV) getActivity()).tabSelected();
		} catch (Exception e){}
		
		ivTab1.setImageResource(
				FTV_FashionTV.flag%4 == 1 ? 
				tabIconsSelected[pageNum][0] :
				tabIcons[pageNum][0]);
		ivTab2.setImageResource(
				FTV_FashionTV.flag%4 == 2 ? 
				tabIconsSelected[pageNum][1] :
				tabIcons[pageNum][1]);
		ivTab3.setImageResource(
				FTV_FashionTV.flag%4 == 3 ? 
				tabIconsSelected[pageNum][2] :
				tabIcons[pageNum][2]);
		// Only page 0 has a fourth icon and a fourth column in the icon arrays.
		if(pageNum == 0){
			ivTab4.setImageResource(
					FTV_FashionTV.flag%4 == 0 ? 
					tabIconsSelected[pageNum][3] :
					tabIcons[pageNum][3]);
		}
	}

	@Override
	public void onClick(View v) {
		// Stays null when no new fragment is needed; then only the icons are redrawn.
		Fragment newContent = null;
		shouldRequireLogin = false;
		switch(pageNum){
		case 0:
			switch(v.getId()){
			case R.id.llTab1:
				// Tapping the tab that is already open only redraws the icons.
				if(FTV_FashionTV.moduleFlag != Module.FASHIONTV_HOME)
				{
					// Clears the outgoing tab by the old flag, so this must run before flag is
					// reassigned; flag must already be between 1 and 7 for the index to fall
					// inside the array.
					FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = false;
					// Checks whether the page being left had finished loading; if it had, no
					// fragment is built and the host's content is left as it is.
					if(!FTV_FashionTV.isPageHasLoaded[FTV_FashionTV.flag-1]){
						newContent = new FTV_TabLoader(getFragmentManager());
					}
					FTV_FashionTV.flag = 1;
					FTV_FashionTV.moduleFlag = Module.FASHIONTV_HOME;
					FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = true;
				}
				break;
			case R.id.llTab2:
				if(FTV_FashionTV.moduleFlag != Module.FASHIONTV_VIDEOS)
				{
					FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = false;
					// Videos, livestream, gallery and tools get a fresh fragment each time they
					// are opened from another tab.
					newContent = new FTV_Videos(getFragmentManager(), false);
					FTV_FashionTV.flag = 2;
					FTV_FashionTV.moduleFlag = Module.FASHIONTV_VIDEOS;
					FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = true;
				}
				break;
			case R.id.llTab3:
				if(FTV_FashionTV.moduleFlag != Module.FASHIONTV_LIVESTREAM)
				{
					FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = false;
					newContent = new FTV_DMLiveStream(getFragmentManager());
					FTV_FashionTV.flag = 3;
					FTV_FashionTV.moduleFlag = Module.FASHIONTV_LIVESTREAM;
					FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = true;
				}
				break;
			case R.id.llTab4:
				if(FTV_FashionTV.moduleFlag != Module.FASHIONTV_GALLERY)
				{
					FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = false;
					newContent = new FTV_Gallery(getFragmentManager(), false);
					FTV_FashionTV.flag = 4;
					FTV_FashionTV.moduleFlag = Module.FASHIONTV_GALLERY;
					FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = true;
				}
				break;
			}
			break;
		case 1:
			switch(v.getId()){
			case R.id.llTab1:
				if(FTV_FashionTV.moduleFlag != Module.FASHIONTV_NEWS)
				{
					FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = false;
					if(!FTV_FashionTV.isPageHasLoaded[FTV_FashionTV.flag-1]){
						newContent = new FTV_TabLoader(getFragmentManager());
					}
					FTV_FashionTV.flag = 5;
					FTV_FashionTV.moduleFlag = Module.FASHIONTV_NEWS;
					FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = true;
				}
				break;
			case R.id.llTab2:
				if(FTV_FashionTV.moduleFlag != Module.FASHIONTV_TOOLS)
				{
					FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = false;
					newContent = new FTV_Tools(getFragmentManager());
					FTV_FashionTV.flag = 6;
					FTV_FashionTV.moduleFlag = Module.FASHIONTV_TOOLS;
					FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = true;
				}
				break;
			case R.id.llTab3:
				if(FTV_FashionTV.moduleFlag != Module.FASHIONTV_SHOP)
				{
					// A missing "fashionTVUserData" file means no stored login; flag, moduleFlag
					// and isTabSelected stay on the current tab while the prompt is shown.
					if (!FileManager.checkIfFileExists(this.getActivity(), "fashionTVUserData")) {
						this.shouldRequireLogin = true;
						try {
							// The dialog's listener opens FTV_Login; any failure in showing the
							// prompt is swallowed.
							Logger.shouldLogin(this.getActivity(), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(FTV_Tabs.this.getActivity(), FTV_Login.class);
									startActivity(intent);
								}
							});
						} catch (Exception e) 
						{
							
						}
					} else {
						FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = false;
						newContent = new FTV_Shop();
						FTV_FashionTV.flag = 7;
						FTV_FashionTV.moduleFlag = Module.FASHIONTV_SHOP;
						FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = true;
					}
				}
				break;
			}
			break;
		}
		if (!shouldRequireLogin) {
			if (newContent != null) {
				switchFragment(newContent);
			}
			changeIcon();
		}
	}
	
	/**
	 * Opens the shop the way its tab does but without the login check, switching content and
	 * redrawing icons as onClick does; flag must be between 1 and 7 and the icon views must be
	 * bound.
	 */
	public void openShop(){
		FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = false;
		Fragment newContent = new FTV_Shop();
		FTV_FashionTV.flag = 7;
		FTV_FashionTV.moduleFlag = Module.FASHIONTV_SHOP;
		FTV_FashionTV.isTabSelected[FTV_FashionTV.flag-1] = true;
		
		if (newContent != null) {
			switchFragment(newContent);
		}
		changeIcon();
	}
	
	/**
	 * Switches the Main Fragment with the given Fragment.
	 * 
	 * @param fragment
	 *            - the Fragment to replace the Main Fragement.
	 */
	private void switchFragment(Fragment fragment) {
		// A detached fragment has no host to switch content on, so the call is dropped; a host of
		// any other type is ignored as well.
		if (getActivity() == null)
			return;

		if (getActivity() instanceof FTV_FashionTV) {
			((FTV_FashionTV) getActivity()).switchContent(fragment);
		}
	}

}
