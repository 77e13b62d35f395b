/*
 * Shows one gallery album as a thumbnail grid with a title bar, a sliding drawer holding the
 * album's title, date, category and description, and info, share and e-mail buttons. All album
 * data comes from intent extras; tapping a thumbnail passes the whole list and the tapped index to
 * FTV_FSImage. Login state is judged by whether the fashionTVUserData file exists: onStart
 * switches the title bar between a login button and the user's photo, onCreate reads the same file
 * to record a view with TrackerAPI, and share and e-mail require it. E-mail downloads the album's
 * first image through ImageAttacher and sends it from the download callbacks, offering a retry on
 * failure.
 */
package com.veltenia.ftv;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.veltenia.ftv.FTV_Share.Flags;
import com.veltenia.ftv.FTV_Share.Parameters;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ftv.adapters.FashionTVGalleryAdapter;
import ftv.http.ImageAttacher;
import ftv.http.ImageAttacher.ImageForAttach;
import ftv.objects.Configurations;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.ShareButtons;
import ftv.objects.SharingModule;
import ftv.objects.TitleBar;
import ftv.objects.TrackerAPI;
import ftv.objects.UserDetails;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class FTV_GalleryContents extends Activity implements OnItemClickListener, OnClickListener, ImageForAttach {

	private GridView gvGallery;
	private ArrayList<String> imagesList;
	private FashionTVGalleryAdapter gallAdapter;
	private DisplayImageOptions options;
	private TextView tvHeader;
	private String albumTitle, categoryName, date, content, galleryUrl, imageUrl, contentId;
	private Button btnClose;
	private FrameLayout flContent;
	private ShareButtons shareButtons;
	private UserDetails userDetails;
	private SlidingDrawer sd;
	private TitleBar titleBar;
	private LinearLayout llDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftv_gallery);
		titleBar = new TitleBar(this);
		titleBar.getBtnLogin().setOnClickListener(this);
		titleBar.getIvNotification().setOnClickListener(this);

		imagesList = getIntent().getStringArrayListExtra("imageslist");
		albumTitle = getIntent().getStringExtra("albumTitle");
		categoryName = getIntent().getStringExtra("categoryName");
		date = getIntent().getStringExtra("date");
		content = getIntent().getStringExtra("content");
		galleryUrl = getIntent().getStringExtra("galleryUrl");
		imageUrl = getIntent().getStringExtra("imageUrl");
		// A missing contentId extra becomes 0, so the tracked id is the string "0".
		contentId = String.valueOf(getIntent().getIntExtra("contentId", 0));
		// Concatenating an empty string lets a null imageUrl be logged as the text null.
		Logger.logMessage(this, imageUrl +"");
		
		initializeImageLoader();
		
		shareButtons = new ShareButtons(this);
		shareButtons.initShareButtonsLayout();
		shareButtons.initInfoButton();
		shareButtons.initShareButton();
		shareButtons.initEmailButton();
		shareButtons.getInfoButton().setOnClickListener(this);
		shareButtons.getShareButton().setOnClickListener(this);
		shareButtons.getEmailButton().setOnClickListener(this);
		
		sd = (SlidingDrawer) findViewById(R.id.sdDetails);
		btnClose = (Button) findViewById(R.id.btnClosed);
		btnClose.setOnClickListener(this);
		
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		gallAdapter = new FashionTVGalleryAdapter(this, imagesList, options);
		gvGallery = (GridView) findViewById(R.id.gvGallery);
		
		flContent = (FrameLayout) findViewById(R.id.content);
		// A second ShareButtons bound to the drawer's content frame; its row is hidden there, and
		// the buttons wired above are the ones the user taps.
		ShareButtons shareButtonsFromSlidingDrawer = new ShareButtons(flContent);
		shareButtonsFromSlidingDrawer.getShareButtonsLayout().setVisibility(View.GONE);
		// The holder only groups the drawer's detail views for this one-time fill and is not kept
		// afterwards.
		ViewHolder h = new ViewHolder();
		
		h.ivFeature = (ImageView) findViewById(R.id.ivFeature);
		h.tvTitleDetails = (TextView) findViewById(R.id.tvTitleDetails);
		h.tvDateDetails = (TextView) findViewById(R.id.tvDateDetails);
		h.tvContent = (TextView) findViewById(R.id.tvContent);
		
		h.ivFeature.setVisibility(View.GONE);
		h.tvTitleDetails.setText(albumTitle);
		// Date and category separated by a vertical bar; String.format prints a missing extra as
		// null.
		h.tvDateDetails.setText(String.format("%s | %s", date, categoryName));
		// The description goes through Html.fromHtml after a bold Description: label and a line
		// break, so markup inside content is rendered.
		h.tvContent.setText(Html.fromHtml(String.format("<b>Description:</b> <br/>%s", content)));

		tvHeader.setText(albumTitle);
		gvGallery.setAdapter(gallAdapter);
		gvGallery.setOnItemClickListener(this);
		
		// Reads the stored user JSON to report this album view; if the file is missing or
		// unreadable the exception is swallowed and nothing is tracked, so logged-out users still
		// see the gallery.
		try {
			JSONObject jsonObj = new JSONObject(FileManager.readStringFile(FTV_GalleryContents.this, "fashionTVUserData"));
			userDetails = new UserDetails(jsonObj); 
			TrackerAPI trackerAPI = new TrackerAPI();
			trackerAPI.trace(FTV_GalleryContents.this, userDetails.getId(), contentId, TrackerAPI.TraceType.IMAGE);
		} catch (Exception e) {}
	}
	
	@Override
	protected void onResume() {
		// Rebuilds the options field on each resume; the grid adapter keeps the options instance
		// it received in onCreate.
		super.onResume();
		initializeImageLoader();
	}
	
	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible, so coming back from login or the profile
		// refreshes the title bar.
		super.onStart();
		if (FileManager.checkIfFileExists(FTV_GalleryContents.this, "fashionTVUserData")) {
			titleBar.disableLoginButton();
			titleBar.initLoggedInPhoto();
			titleBar.getLoggedInPhoto().setOnClickListener(this);
			titleBar.enableNotificationButton();
			try {
				JSONObject jsonObj = new JSONObject(FileManager.readStringFile(FTV_GalleryContents.this, "fashionTVUserData"));
				UserDetails userDetails = new UserDetails(jsonObj); 
				if (userDetails.getImage() != null)
					FTV_Portal.imageLoader.displayImage("file://"+userDetails.getImage(), titleBar.getLoggedInPhoto(), FTV_Portal.options);
			} catch (Exception e) {}
		} else {
			titleBar.enableLoginButton();
			titleBar.disableLoggedInPhoto();
			titleBar.disableNotificationButton();
		}
	}
	
	private void initializeImageLoader() {
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.color.light_black)
		.showImageForEmptyUri(R.color.light_black)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) 
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.cacheInMemory() 
		.cacheOnDisc() 
		.build();
	}
	
	/**
	 * Extra keys match what FTV_FSImage reads: categoryName travels under the key category, and
	 * the tapped grid position becomes the pager's starting page.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(FTV_GalleryContents.this, FTV_FSImage.class);
		intent.putExtra("imageslist", imagesList);
		intent.putExtra("albumTitle", albumTitle);
		intent.putExtra("galleryUrl", galleryUrl);
		intent.putExtra("category", categoryName);
		intent.putExtra("date", date);
		intent.putExtra("position", position);
		startActivity(intent);
	}
	
	/**
	 * Here and in onDestroy only the shared loader's memory cache is cleared; its disk cache
	 * stays.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		FTV_Portal.imageLoader.clearMemoryCache();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FTV_Portal.imageLoader.clearMemoryCache();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) { 
		case R.id.ivInfo:
			sd.animateOpen();
			break;
		case R.id.ivShare:
			// Shares the album as a whole: the GALLERY flag, the description as CONTENT, and the
			// album's imageUrl extra rather than a grid image.
			if (FileManager.checkIfFileExists(FTV_GalleryContents.this, "fashionTVUserData")) {
				Bundle bundle = new Bundle();
				bundle.putString(Parameters.TITLE, albumTitle);
				bundle.putString(Parameters.CATEGORY, categoryName);
				bundle.putString(Parameters.DATE, date);
				bundle.putString(Parameters.CONTENT, content);
				bundle.putString(Parameters.CONTENTURL, galleryUrl);
				bundle.putString(Parameters.IMAGEURL, imageUrl);
				bundle.putInt(Parameters.FLAG, Flags.GALLERY);
				SharingModule.shareViaSocial(FTV_GalleryContents.this, bundle);
			} else {
				// Errors while showing the login prompt are swallowed.
				try {
					Logger.shouldLogin(FTV_GalleryContents.this, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(FTV_GalleryContents.this, FTV_Login.class);
							startActivity(intent);
						}
					});
				} catch (Exception e) {}
			}
			break;
		case R.id.ivEmail:
			if (FileManager.checkIfFileExists(FTV_GalleryContents.this, "fashionTVUserData")) {
				imageAttacher();
			} else {
				try {
					Logger.shouldLogin(FTV_GalleryContents.this, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(FTV_GalleryContents.this, FTV_Login.class);
							startActivity(intent);
						}
					});
				} catch (Exception e) {}
			}
			break;
		case R.id.btnClosed:
			sd.animateClose();
			break;
		case R.id.ivNotification:
			Intent intent = new Intent(FTV_GalleryContents.this, FTV_Updates.class);
			startActivity(intent);
			break;
		case R.id.ivLoggedInPhoto:
			// Reuses the intent variable declared in the previous case: all cases of a switch
			// share one scope, so declaring it again would not compile.
			intent = new Intent(FTV_GalleryContents.this, FTV_UserProfile.class);
			startActivity(intent);
			break;
		case R.id.btnLogin:
			Intent loginintent = new Intent(FTV_GalleryContents.this, FTV_Login.class);
			startActivity(loginintent);
			break;
		}
	}
	
	private class ViewHolder {
		ImageView ivFeature;
		TextView tvTitleDetails, tvDateDetails, tvContent;
	}
	
	// Downloads the album's first image so it can be attached to an e-mail
	private void imageAttacher() {
		ImageAttacher image = new ImageAttacher(FTV_GalleryContents.this);
		image.setImageForAttach(FTV_GalleryContents.this);
		// Thread pool when supported, otherwise plain execute; an empty imagesList throws
		// IndexOutOfBoundsException here.
		if (Configurations.isExecuteOnExecutorCompatible())
			image.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagesList.get(0));
		else
			image.execute(imagesList.get(0));
	}
	/**
	 * Closes the progress dialog, then sends an HTML body: the date and category in italics, a
	 * line break, the raw description, another break, and the gallery URL as a link whose text is
	 * the URL itself, with the image URI attached.
	 */
	@Override
	public void OnImageDownloaded(Uri uri, File file) {
		Logger.closeProgressDialog();
		shareButtons.shareViaEmail(FTV_GalleryContents.this, albumTitle, "<i>"+date+" | "+categoryName+"</i><br/>"+content+"<br/><a href='"+galleryUrl+"'>"+galleryUrl+"</a>", uri);
	}
	/**
	 * Shows a progress dialog that both the success and the failure callbacks close.
	 */
	@Override
	public void OnPreImageDownload() {
		Logger.progressDialog(this, "Loading...");
	}
	/**
	 * Try again calls imageAttacher, which starts a new download and so shows the progress dialog
	 * again; Cancel only dismisses the popup.
	 */
	@Override
	public void OnImageDownloadFailed() {
		Logger.closeProgressDialog();
		Logger.popupDialog(this, "Share via Email", "Something went wrong. Try again?", "Try again", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				imageAttacher();
			}
		}, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
	}

}
