/*
 * Shows a list of image URLs full screen in a swipeable pager, starting at the index passed in the
 * intent, and lets a logged-in user share or e-mail the image on screen. The current URL lives in
 * the static imageLoaded field: onCreate seeds it, the adapter updates it on each page selection,
 * and the share and e-mail handlers read it at click time. E-mail downloads the image through
 * ImageAttacher, whose OnImageDownloaded callback opens the e-mail share with the returned URI.
 */
package com.veltenia.ftv;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.veltenia.ftv.FTV_Share.Flags;
import com.veltenia.ftv.FTV_Share.Parameters;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ftv.custom.views.HackyViewPager;
import ftv.http.ImageAttacher;
import ftv.http.ImageAttacher.ImageForAttach;
import ftv.objects.Configurations;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.ShareButtons;
import ftv.objects.SharingModule;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class FTV_FSImage extends Activity implements OnClickListener, ImageForAttach{
	
	private ViewPager mViewPager;
	private ArrayList<String> imagesList;
	private FrameLayout flContents;
	/**
	 * Static so the static nested adapter, which holds no reference to the activity, can write it;
	 * all instances of this activity share one value.
	 */
	private static String imageLoaded = "";
	private DisplayImageOptions options;
	private int position;
	private String albumTitle, galleryUrl, category, date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ftv_gallery_slideshow);
		
		imagesList = getIntent().getStringArrayListExtra("imageslist");
		position = getIntent().getIntExtra("position", 0);
		albumTitle = getIntent().getStringExtra("albumTitle");
		galleryUrl = getIntent().getStringExtra("galleryUrl");
		category = getIntent().getStringExtra("category");
		date = getIntent().getStringExtra("date");
		
		initializeImageLoader();
		
		// Seeded here because the page-change listener is attached after setCurrentItem, so the
		// initial page never reaches onPageSelected; an empty list or an out-of-range position
		// throws IndexOutOfBoundsException.
		imageLoaded = imagesList.get(position);
		
		ShareButtons shareButtons = new ShareButtons(this);
		shareButtons.initShareButtonsLayout();
		shareButtons.initShareButton();
		shareButtons.initEmailButton();
		shareButtons.getShareButton().setOnClickListener(this);
		shareButtons.getEmailButton().setOnClickListener(this);
		
		flContents = (FrameLayout) findViewById(R.id.flContents);
		mViewPager = new HackyViewPager(this);
		// Inserted at child index 0 so views already inside flContents draw on top of the pager.
		flContents.addView(mViewPager, 0);
		SamplePagerAdapter adapter = new SamplePagerAdapter(imagesList, options);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(adapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoaded = "";
	}
	
	private void initializeImageLoader() {
		// Black placeholder while loading and for empty URIs; power-of-two downsampling and
		// RGB_565, at 2 bytes per pixel instead of 4 for ARGB_8888, keep full-screen bitmaps
		// small, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(android.R.color.black)
		.showImageForEmptyUri(android.R.color.black) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory() 
		.cacheOnDisc() 
		.build();
	}
	
	static class SamplePagerAdapter extends PagerAdapter implements OnPageChangeListener {
		private ArrayList<String> imagesList;
		private DisplayImageOptions options;
		
		public SamplePagerAdapter(ArrayList<String> imagesList, DisplayImageOptions options) {
			this.imagesList = imagesList;
			this.options = options;
		}
		
		@Override
		public int getCount() {
			return imagesList.size();
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// The PhotoView itself is returned as the page key, which is why isViewFromObject
			// compares by identity and destroyItem removes it directly.
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			FTV_Portal.imageLoader.displayImage(imagesList.get(position), photoView, options);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		}
		
		// Remember the image on screen so share and e-mail use it
		@Override
		public void onPageSelected(int position) {
			imageLoaded = imagesList.get(position);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// The presence of the fashionTVUserData file counts as being logged in; without it both
		// buttons lead to the login prompt.
		if (FileManager.checkIfFileExists(FTV_FSImage.this, "fashionTVUserData")) {
			switch (v.getId()) {
			case R.id.ivEmail:
				Logger.logMessage(FTV_FSImage.this, "email?");
				ImageAttacher image = new ImageAttacher(FTV_FSImage.this);
				image.setImageForAttach(FTV_FSImage.this);
				// Uses the thread pool when the helper reports support, so the download can run
				// alongside other AsyncTasks, otherwise plain execute; the URL sent is whichever
				// image was on screen at click time.
				if (Configurations.isExecuteOnExecutorCompatible())
					image.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageLoaded);
				else
					image.execute(imageLoaded);
				break;
				
			case R.id.ivShare:
				Bundle bundle = new Bundle();
				bundle.putString(Parameters.TITLE, albumTitle);
				bundle.putString(Parameters.CATEGORY, category);
				bundle.putString(Parameters.DATE, date);
				bundle.putString(Parameters.CONTENTURL, galleryUrl);
				bundle.putString(Parameters.IMAGEURL, imageLoaded);
				// Shares the single image on screen with the SHARE_IMAGE flag, not the album as a
				// whole.
				bundle.putInt(Parameters.FLAG, Flags.SHARE_IMAGE);
				SharingModule.shareViaSocial(FTV_FSImage.this, bundle);
				break;
			}
		} else {
			// Any exception while showing the login prompt is swallowed, so the click then does
			// nothing.
			try {
				Logger.shouldLogin(FTV_FSImage.this, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(FTV_FSImage.this, FTV_Login.class);
						startActivity(intent);
					}
				});
			} catch (Exception e) {}
		}
	}
	/**
	 * The e-mail uses the album title as subject and the title, a newline and the gallery URL as
	 * body, with the downloaded image URI attached.
	 */
	@Override
	public void OnImageDownloaded(Uri uri, File file) {
		SharingModule.shareViaEmailWithAttachment(this, albumTitle, albumTitle+"\n"+galleryUrl, uri);
	}
	/**
	 * Left empty, so no progress indicator is shown and a failed download ends without a message.
	 */
	@Override
	public void OnPreImageDownload() {
		
	}
	@Override
	public void OnImageDownloadFailed() {
		
	}
}
