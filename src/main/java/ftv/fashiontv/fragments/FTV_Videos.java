/*
 * Hosts the videos section: a banner ad, a header with two buttons and a search icon, and a
 * TabsManager that swaps three child fragments, recent videos, categories and search, into the
 * tabcontent area by tag. onCreateView registers the tabs and opens "Videos", and onClick maps
 * each header control to a tag and recolours the two header buttons. When a tap on the banner
 * leaves the app, the stored user's id is reported to TrackerAPI.
 */
package ftv.fashiontv.fragments;

import android.content.Context;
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

public class FTV_Videos extends Fragment implements View.OnClickListener {

	/* Constants */
	private static final String TAG = FTV_Videos.class.getName();	
	
	public static int tabSelected = 1;
	/**
	 * Static, so it is shared across instances and classes; onDestroy resets all three entries to
	 * false.
	 */
	public static boolean[] isRequesting = new boolean[3];
		
	/* Private Variables */
	private FragmentManager fragmentManager;
	private TabsManager tabsManager;
	private LinearLayout llTab1, llTab2;
	private ImageView ivSearchTab;
	private RelativeLayout rlTitlebar;
	private TextView tvTab1, tvTab2;
	private AdView ad;
	private boolean fromDeep = false;
	
	public FTV_Videos(){
		
	}
	
	/**
	 * setRetainInstance keeps this instance and its fields across configuration changes.
	 */
	public FTV_Videos(FragmentManager fragmentManager, boolean fromDeep){
		this.fragmentManager = fragmentManager;
		setRetainInstance(true);
		
		this.fromDeep = fromDeep;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		for(int ctr = 0; ctr<isRequesting.length;ctr++){
			isRequesting[ctr] = false;
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.ftv_fashiontv_videos_ma_withad, container, false);
		
		// A new TabsManager is built on each view creation, so the tabs are added again every time
		// the view is inflated.
		tabsManager = new TabsManager(getActivity(), 
				android.R.id.tabcontent, true);
		
		ad = (AdView) view.findViewById(R.id.ad);
		
		ad.setAdListener(new AdListener() {
			
			@Override
			public void onAdLeftApplication() {
				try {
					// Reads the stored user JSON; if the file is missing or cannot be parsed, the
					// exception is swallowed and no trace is sent.
					JSONObject jsonObj = new JSONObject(FileManager.readStringFile(FTV_Videos.this.getActivity(), "fashionTVUserData"));
					UserDetails userDetails = new UserDetails(jsonObj);
					TrackerAPI trackerApi = new TrackerAPI();
					trackerApi.trace(FTV_Videos.this.getActivity(), userDetails.getId(), "0", TrackerAPI.TraceType.AD);
				} catch (Exception e) {
				}
				
			}
		});
		
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);
		/** Initialize Variables */
		llTab1 = (LinearLayout) view.findViewById(R.id.llTab1);
		llTab2 = (LinearLayout) view.findViewById(R.id.llTab2);
		ivSearchTab = (ImageView) view.findViewById(R.id.ivSearchTab);
		rlTitlebar = (RelativeLayout) view.findViewById(R.id.rlTitlebar);

		tvTab1 = (TextView) view.findViewById(R.id.tvTab1);
		tvTab2 = (TextView) view.findViewById(R.id.tvTab2);		
		
		// The title bar is hidden, and the header labels are set in code rather than taken from
		// the layout.
		rlTitlebar.setVisibility(View.GONE);
		tvTab1.setText("Videos");
		tvTab2.setText("Categories");
		
		/** Setting onClick listeners */
		llTab1.setOnClickListener(this);
		llTab2.setOnClickListener(this);
		ivSearchTab.setOnClickListener(this);
		
		// One bundle is passed to all three tabs, so each child receives the same flag, moduleFlag
		// and type values.
		Bundle bundle = new Bundle();
		bundle.putInt("flag", 1);
		bundle.putInt("moduleFlag", 1);
		bundle.putInt("type", 0);
		
		tabsManager.addTab("Videos", FTV_Videos_Recent.class, bundle);
		
		tabsManager.addTab("VideosCategories", FTV_Videos_Categories.class, bundle);
		tabsManager.addTab("VideosSearch", FTV_Videos_Search.class, bundle);
		
		// The tags passed to onTabChanged here and in onClick must match those given to addTab.
		tabsManager.onTabChanged("Videos");
		
		return view;
	}
	
	/**
	 * Create tab view.
	 * 
	 * @param context
	 *            the context
	 * @param text
	 *            the text
	 * @return the view
	 */
	private static View createTabView(final Context context, String text) {
		// Inflates ftv_tabs_bg without a parent and writes the label into its tabsText view.
		View view = LayoutInflater.from(context).inflate(R.layout.ftv_tabs_bg,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.llTab1:
			tabsManager.onTabChanged("Videos");
			llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_black_pink_1);
			llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_pink_2);
			break;
		case R.id.llTab2:
			tabsManager.onTabChanged("VideosCategories");
			llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_pink_black_1);
			llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_black_2);
			break;
		// Search leaves the header in the same background pair as the Videos tab.
		case R.id.ivSearchTab:
			tabsManager.onTabChanged("VideosSearch");
			llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_black_pink_1);
			llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_pink_2);
			break;
		}
	}
}
