/*
 * Shows the Lifestyle video screen as an activity. onCreate builds the title bar, hooks up the two
 * header tabs and gives both tab fragments the same Bundle instance through a TabsManager, then
 * shows the Videos tab. onStart re-reads the login state each time the screen comes forward, and
 * switches the title bar between the login button and the user's photo with notifications. onClick
 * is the one listener for the tabs and the title-bar buttons: it swaps fragments and recolors the
 * header, or starts another screen.
 */
package com.veltenia.ftv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ftv.adapters.TabsManager;
import ftv.fashiontv.fragments.FTV_Videos_Categories;
import ftv.fashiontv.fragments.FTV_Videos_Recent;
import ftv.objects.FileManager;
import ftv.objects.TitleBar;
import ftv.objects.UserDetails;

import org.json.JSONObject;

/**
 * Lifestyle video gallery, the video twin of FTV_ImageGallery: Videos and Categories tabs sharing
 * one argument bundle (flag 2, the Lifestyle videos in "xmlValues").
 */
public class FTV_VideoGallery extends FragmentActivity implements View.OnClickListener {

	private TabsManager tabsManager;
	private LinearLayout llTab1, llTab2;
	private TitleBar titleBar;
	/**
	 * Static, so the flags are shared by every instance; [1] is the categories request.
	 */
	public static boolean[] isRequesting = {false, false};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.ftv_fashiontv_videos_ma);

		titleBar = new TitleBar(this);
		titleBar.getBtnLogin().setOnClickListener(this);
		titleBar.getIvNotification().setOnClickListener(this);

		// False because the tabs sit directly in this activity, so each tab switch is executed at
		// once instead of being left pending.
		tabsManager = new TabsManager(this, android.R.id.tabcontent, false);

		llTab1 = (LinearLayout) findViewById(R.id.llTab1);
		llTab2 = (LinearLayout) findViewById(R.id.llTab2);
		((TextView) findViewById(R.id.tvTab1)).setText("Video Gallery");
		((TextView) findViewById(R.id.tvTab2)).setText("Categories");
		llTab1.setOnClickListener(this);
		llTab2.setOnClickListener(this);
		// There is no Lifestyle video search.
		findViewById(R.id.ivSearchTab).setVisibility(View.GONE);

		Bundle bundle = new Bundle();
		// Passed on unchanged from the starting intent; if the extra is absent, both tabs get null
		// here.
		bundle.putString("xmlValues", getIntent().getStringExtra("xmlValues"));
		bundle.putInt("flag", 2);
		bundle.putInt("type", 0);

		tabsManager.addTab("VideoGallery", FTV_Videos_Recent.class, bundle);
		tabsManager.addTab("VideoGalleryCategories", FTV_Videos_Categories.class, bundle);
		// Shows the first tab; the header's starting colors come from the layout, since onClick
		// has not run yet.
		tabsManager.onTabChanged("VideoGallery");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The presence of the user-data file alone counts as logged in; its contents are read only
		// to find the photo.
		if (FileManager.checkIfFileExists(this, "fashionTVUserData")) {
			titleBar.disableLoginButton();
			titleBar.initLoggedInPhoto();
			titleBar.getLoggedInPhoto().setOnClickListener(this);
			titleBar.enableNotificationButton();

			// If the file cannot be parsed, the title bar stays in its logged-in state without a
			// photo.
			try {
				UserDetails userDetails = new UserDetails(new JSONObject(
						FileManager.readStringFile(this, "fashionTVUserData")));
				// The file scheme makes the image loader read the stored image path from the
				// device.
				if (userDetails.getImage() != null)
					FTV_Portal.imageLoader.displayImage("file://" + userDetails.getImage(),
							titleBar.getLoggedInPhoto(), FTV_Portal.options);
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
			tabsManager.onTabChanged("VideoGallery");
			// The chosen tab gets the black background and the other the pink one; llTab2 below
			// does the reverse.
			llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_black_pink_1);
			llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_pink_2);
			break;
		case R.id.llTab2:
			tabsManager.onTabChanged("VideoGalleryCategories");
			llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_pink_black_1);
			llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_black_2);
			break;
		case R.id.ivNotification:
			startActivity(new Intent(this, FTV_Updates.class));
			break;
		case R.id.ivLoggedInPhoto:
			startActivity(new Intent(this, FTV_UserProfile.class));
			break;
		case R.id.btnLogin:
			startActivity(new Intent(this, FTV_Login.class));
			break;
		}
	}
}
