/*
 * Builds the gallery tab inside a host activity. A banner ad loads on creation, and a header's two
 * tabs and search icon switch among three fragments through a TabsManager that shares one argument
 * bundle. The static isRequesting flags are cleared when this fragment is destroyed. Leaving the
 * app from the ad is traced for logged-in users.
 */
package ftv.fashiontv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltenia.ftv.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ftv.adapters.TabsManager;
import ftv.objects.FileManager;
import ftv.objects.TrackerAPI;
import ftv.objects.UserDetails;

import org.json.JSONObject;

/**
 * Gallery tab, the twin of FTV_Videos: an ad banner above a header with Image Gallery and
 * Categories tabs plus a search icon, each swapping content through TabsManager.
 */
public class FTV_Gallery extends Fragment implements View.OnClickListener {

	/**
	 * Static, so these are shared by every instance: [0] recent albums and their contents, [1]
	 * categories. tabSelected is 1 while Recent is shown, 2 while Categories is.
	 */
	public static int tabSelected = 1;
	public static boolean[] isRequesting = new boolean[2];
	
	private TabsManager tabsManager;
	private LinearLayout llTab1, llTab2;
	private ImageView ivSearchTab;
	private RelativeLayout rlTitlebar;
	private TextView tvTab1, tvTab2;
	private AdView ad;
	
	public FTV_Gallery(){
		
	}
	
	/**
	 * The arguments are unused; this form only keeps the instance across configuration changes.
	 */
	public FTV_Gallery(FragmentManager fragmentManager, boolean fromDeep){
		setRetainInstance(true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears every request flag, so a later instance does not take an old request as still
		// running.
		for(int ctr = 0; ctr<isRequesting.length;ctr++){
			isRequesting[ctr] = false;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.ftv_fashiontv_videos_ma_withad, container, false);
		
		// True: this view is made inside the host's fragment transaction, so tab switches are
		// committed without being executed at once.
		tabsManager = new TabsManager(getActivity(), 
				android.R.id.tabcontent, true);
		
		ad = (AdView) view.findViewById(R.id.ad);
		ad.setAdListener(new AdListener() {
			
			@Override
			public void onAdLeftApplication() {
				// Only users with a readable user-data file are traced.
				try {
					JSONObject jsonObj = new JSONObject(FileManager.readStringFile(FTV_Gallery.this.getActivity(), "fashionTVUserData"));
					UserDetails userDetails = new UserDetails(jsonObj);
					new TrackerAPI().trace(FTV_Gallery.this.getActivity(), userDetails.getId(), "0", TrackerAPI.TraceType.AD);
				} catch (Exception e) {
				}
			}
		});
		// A default request, built with no targeting.
		ad.loadAd(new AdRequest.Builder().build());
		
		llTab1 = (LinearLayout) view.findViewById(R.id.llTab1);
		llTab2 = (LinearLayout) view.findViewById(R.id.llTab2);
		ivSearchTab = (ImageView) view.findViewById(R.id.ivSearchTab);
		rlTitlebar = (RelativeLayout) view.findViewById(R.id.rlTitlebar);
		tvTab1 = (TextView) view.findViewById(R.id.tvTab1);
		tvTab2 = (TextView) view.findViewById(R.id.tvTab2);
		
		// Only the tab header shows; the title bar row of the layout stays hidden.
		rlTitlebar.setVisibility(View.GONE);
		tvTab1.setText("Image Gallery");
		tvTab2.setText("Categories");
		
		llTab1.setOnClickListener(this);
		llTab2.setOnClickListener(this);
		ivSearchTab.setOnClickListener(this);
		
		// One bundle is shared by all three tabs: FashionTV albums, server search.
		Bundle bundle = new Bundle();
		bundle.putInt("flag", 1);
		bundle.putInt("type", 0);
		
		tabsManager.addTab("Gallery", FTV_Gallery_Recent.class, bundle);
		tabsManager.addTab("GalleryCategories", FTV_Gallery_Parent_Categories.class, bundle);
		tabsManager.addTab("GallerySearch", FTV_Gallery_Search.class, bundle);
		
		// Starts on the recent albums; the header colors start as the layout sets them.
		tabsManager.onTabChanged("Gallery");
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.llTab1:
			tabsManager.onTabChanged("Gallery");
			llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_black_pink_1);
			llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_pink_2);
			break;
		case R.id.llTab2:
			tabsManager.onTabChanged("GalleryCategories");
			llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_pink_black_1);
			llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_black_2);
			break;
		case R.id.ivSearchTab:
			tabsManager.onTabChanged("GallerySearch");
			// Search has no tab of its own, so the header stays colored as if the first tab were
			// chosen.
			llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_black_pink_1);
			llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_pink_2);
			break;
		}
	}
}
