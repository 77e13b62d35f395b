/*
 * Hosts the image gallery as three TabsManager tabs (recent items, categories and search), all fed
 * the same XML from the launching intent. Two header views and a search icon switch between them
 * by tag, and each switch restyles the headers' backgrounds. onStart sets up the title bar from
 * the stored user data file, the same way on every start, and the title bar buttons open the
 * updates, profile or login screens.
 */
package com.veltenia.ftv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ftv.adapters.TabsManager;
import ftv.fashiontv.fragments.FTV_Gallery_Categories;
import ftv.fashiontv.fragments.FTV_Gallery_Recent;
import ftv.fashiontv.fragments.FTV_Gallery_Search;
import ftv.objects.FileManager;
import ftv.objects.TitleBar;
import ftv.objects.UserDetails;

import org.json.JSONObject;

public class FTV_ImageGallery extends FragmentActivity implements View.OnClickListener{ 
		
	private TabsManager tabsManager;
	private LinearLayout llTab1,llTab2;
	private TextView tvTab1,tvTab2;
	private TitleBar titleBar;
	private String xmlValues;
	private RelativeLayout rlTitlebar;
	private ImageView ivSearchTab;
	/**
	 * Public static pair of flags, both false at first, shared across all instances and visible to
	 * any class in the process.
	 */
	public static boolean[] isRequesting={false,false};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.ftv_fashiontv_videos_ma);
			
		 titleBar = new TitleBar(this);
		 titleBar.getBtnLogin().setOnClickListener(this);		
		 titleBar.getIvNotification().setOnClickListener(this);
		 
		 xmlValues=getIntent().getStringExtra("xmlValues");
		 tabsManager = new TabsManager(this,android.R.id.tabcontent,false);
		 
		 llTab1=(LinearLayout) super.findViewById(R.id.llTab1);
		 llTab2=(LinearLayout) super.findViewById(R.id.llTab2);
		 ivSearchTab=(ImageView) super.findViewById(R.id.ivSearchTab);
		 tvTab1=(TextView) super.findViewById(R.id.tvTab1);
		 tvTab2=(TextView) super.findViewById(R.id.tvTab2);
		
		 tvTab1.setText("Image Gallery");
		 tvTab2.setText("Categories");
		 llTab1.setOnClickListener(this);
		 llTab2.setOnClickListener(this);
		 // Unlike the header views, the search icon is a third way to switch tabs. It selects the
		 // search tab, which has no header of its own.
		 ivSearchTab.setOnClickListener(this);
		 
			
			// One bundle instance, with flag 2 and type 0, is given to all three tabs.
			Bundle bundle = new Bundle();
			bundle.putString("xmlValues", xmlValues);
			bundle.putInt("flag", 2);
			bundle.putInt("type", 0);
			
			tabsManager.addTab("ImageGallery", FTV_Gallery_Recent.class,bundle);
			tabsManager.addTab("ImageGalleryCategories", FTV_Gallery_Categories.class,bundle);
			tabsManager.addTab("ImageGallerySearch", FTV_Gallery_Search.class,bundle);
			// The tags passed to addTab must match the strings used in onClick exactly, or
			// onTabChanged will not find the tab.
			tabsManager.onTabChanged("ImageGallery");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The existence of the user data file alone decides whether the logged-in or logged-out
		// title bar is shown.
		if (FileManager.checkIfFileExists(this,
				"fashionTVUserData")) {
			titleBar.disableLoginButton();
			titleBar.initLoggedInPhoto();
			titleBar.getLoggedInPhoto().setOnClickListener(this);
			titleBar.enableNotificationButton();
						
			// Read or parse errors are swallowed, leaving the logged-in buttons enabled but
			// without a photo.
			try {
				final JSONObject jsonObj = new JSONObject(FileManager
					.readStringFile(FTV_ImageGallery.this, "fashionTVUserData"));
				
					UserDetails userDetails = new UserDetails(jsonObj);

					if (userDetails.getImage() != null)
						FTV_Portal.imageLoader.displayImage("file://"+userDetails.getImage(), titleBar.getLoggedInPhoto(), FTV_Portal.options);

			} catch (Exception e) {
			}			
		} else {
			titleBar.enableLoginButton();
			titleBar.disableLoggedInPhoto();
			titleBar.disableNotificationButton();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.llTab1:
			 tabsManager.onTabChanged("ImageGallery"); 
			 llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_black_pink_1);
			 llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_pink_2);
			break;

		case R.id.llTab2:
			 tabsManager.onTabChanged("ImageGalleryCategories");
			 llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_pink_black_1);
			 llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_black_2);
			break;
			
		case R.id.ivSearchTab:
			tabsManager.onTabChanged("ImageGallerySearch");
			 // The search tab reuses the backgrounds of the first tab's selected state, since
			 // neither header stands for search.
			 llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_black_pink_1);
			 llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_pink_2);
			break;
		case R.id.ivNotification:
			Intent intent = new Intent(FTV_ImageGallery.this,
					FTV_Updates.class);
			startActivity(intent);
			break;
		case R.id.ivLoggedInPhoto:
			intent = new Intent(FTV_ImageGallery.this,
					FTV_UserProfile.class);
			startActivity(intent);
			break;
			
		case R.id.btnLogin:
			intent = new Intent(FTV_ImageGallery.this,
					FTV_Login.class);
			startActivity(intent);
			break;
		}

	}
}
