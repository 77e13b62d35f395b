/*
 * Fills a VideoDetails from the intent's extras, shows it and wires three taps. The picture or the
 * play icon opens the player with the video id and content id. Share either passes every field in
 * a bundle to SharingModule.shareViaSocial or, when no user is stored, asks the user to log in and
 * can open FTV_Login.
 */
package com.veltenia.ftv;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenia.ftv.FTV_Share.Flags;
import com.veltenia.ftv.FTV_Share.Parameters;

import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.ShareButtons;
import ftv.objects.SharingModule;
import ftv.objects.VideoDetails;

/**
 * One video's details: its picture, title, date, category and text. The picture plays the video
 * in FTV_VideoPlayer; Share (for logged-in users) posts it through FTV_Share.
 */
public class FTV_VideoDetails extends Activity implements View.OnClickListener {

	/**
	 * Holds every value read from the intent; onClick reads from here rather than from the extras.
	 */
	private VideoDetails video = new VideoDetails();
	/** 1 = FashionTV, 2 = Lifestyle (whose gallery sends no moduleFlag). */
	private int moduleFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftv_fashiontv_videos);

		// content_id defaults to 0 when the extra is missing.
		video.setContent_id(getIntent().getIntExtra("content_id", 0));
		video.setTitle(getIntent().getStringExtra("title"));
		video.setUrl(getIntent().getStringExtra("url"));
		video.setVideo_url(getIntent().getStringExtra("video_url"));
		// Takes no argument and runs after setVideo_url; getVideo_id is what onClick sends to the
		// player.
		video.setVideo_id();
		video.setContent(getIntent().getStringExtra("content"));
		video.setImage(getIntent().getStringExtra("image"));
		video.setDate(getIntent().getStringExtra("date"));
		video.setCategory(getIntent().getStringExtra("category"));
		moduleFlag = getIntent().getIntExtra("moduleFlag", 2);

		((TextView) findViewById(R.id.tvTitle)).setText(video.getTitle());
		((TextView) findViewById(R.id.tvDateAndCat)).setText(video.getDate() + " | " + video.getCategory());
		((TextView) findViewById(R.id.tvContent)).setText(Html.fromHtml(video.getContent() == null ? "" : video.getContent()));
		ImageView ivDetail = (ImageView) findViewById(R.id.ivDetail);
		FTV_Portal.imageLoader.displayImage(video.getImage(), ivDetail, FTV_Portal.options);
		ivDetail.setOnClickListener(this);
		findViewById(R.id.ivPlayVideo).setOnClickListener(this);

		ShareButtons shareButtons = new ShareButtons(this);
		shareButtons.initShareButtonsLayout();
		shareButtons.initShareButton();
		shareButtons.getShareButton().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDetail:
		// Both views fall through to the same player launch.
		case R.id.ivPlayVideo:
			Intent intent = new Intent(this, FTV_VideoPlayer.class);
			intent.putExtra("youtubeID", video.getVideo_id());
			intent.putExtra("content_id", video.getContent_id());
			startActivity(intent);
			break;
		case R.id.ivShare:
			// Logged in means the stored user file exists, the same file the profile's logout
			// deletes.
			if (FileManager.checkIfFileExists(this, "fashionTVUserData")) {
				Bundle bundle = new Bundle();
				bundle.putString(Parameters.TITLE, video.getTitle());
				bundle.putString(Parameters.DATE, video.getDate());
				bundle.putString(Parameters.CONTENT, video.getContent());
				bundle.putString(Parameters.VIDEOURL, video.getVideo_url());
				bundle.putString(Parameters.CATEGORY, video.getCategory());
				bundle.putString(Parameters.CONTENTURL, video.getUrl());
				bundle.putString(Parameters.IMAGEURL, video.getImage());
				// Any moduleFlag other than 1 shares as a Lifestyle video.
				bundle.putInt(Parameters.FLAG, moduleFlag == 1 ? Flags.FTV_VIDEO : Flags.LIFESTYLE_VIDEO);
				SharingModule.shareViaSocial(this, bundle);
			} else {
				Logger.shouldLogin(this, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the login screen from the dialog's button; the share does not
						// resume afterwards, so the user taps Share again.
						startActivity(new Intent(FTV_VideoDetails.this, FTV_Login.class));
					}
				});
			}
			break;
		}
	}
}
