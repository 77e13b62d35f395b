/*
 * Runs a share screen that posts one piece of content to Facebook, Twitter or both. onCreate reads
 * the intent extras chosen by the FLAG extra and builds one message per network, and it starts an
 * ImageAttacher download whose file later decides between photo and text-only posts. Each network
 * is switched on or off through the static isFacebookOn and isTwitterOn flags. The Facebook side
 * goes through LoginButton callbacks and Session permission requests tracked by pendingAction, and
 * the Twitter side goes through TwitterAPIModule and the OAuth dialog. Pressing Post starts both
 * requests, and onCompleted and onTwitterSuccess together decide which success message closes the
 * progress dialog.
 */
package com.veltenia.ftv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import ftv.custom.views.GalleryThumbnailImage;
import ftv.http.ImageAttacher;
import ftv.http.TwitterOperations;
import ftv.http.TwitterOperations.Type;
import ftv.objects.Configurations;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.TitleBar;
import ftv.objects.TrackerAPI;
import ftv.objects.TrackerAPI.TraceType;
import ftv.objects.UserDetails;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import twitter.api.TwitterAPIModule;
import twitter.api.TwitterOAuthDialog;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

/**
 * Implements the callbacks of every helper it starts: Request.Callback for Facebook posts,
 * TwitterResult for tweets, ImageForAttach for the image download, FashionTVPost for the Facebook
 * button and OnOAuthResponded for the Twitter login dialog.
 */
public class FTV_Share extends FragmentActivity implements View.OnClickListener, TwitterOperations.TwitterResult, LoginButton.FashionTVPost, ImageAttacher.ImageForAttach, Request.Callback, TwitterOAuthDialog.TwitterWebViewClient.OnOAuthResponded
{
	/**
	 * Intent extra keys that callers use to pass the content to share; onCreate reads them
	 * according to the FLAG extra.
	 */
	public static class Parameters
	{
		public static String TITLE = "title";
		public static String CONTENT = "content";		
		public static String IMAGEURL = "imageurl";
		public static String DATE = "date";
		public static String VIDEOURL = "videourl";
		public static String CATEGORY = "category";
		public static String CONTENTURL = "url";
		public static String ADDRESS = "address";
		public static String FLAG = "flag";
	}

	/**
	 * Values of the FLAG extra; each one picks which extras onCreate reads and how the two
	 * messages are formatted. A flag matching no value, including the default 0, leaves every
	 * message empty and starts no image download.
	 */
	public static class Flags
	{
		public static final int FTV_HOME = 1;
		public static final int FTV_VIDEO = 2;
		public static final int LIFESTYLE_VIDEO = 3;
		public static final int GALLERY = 4;
		public static final int SHARE_IMAGE = 5;
		public static final int NEWS = 6;
		public static final int LIFESTYLE_HOME = 7;
		public static final int FBARS = 8;
	}	
	
	private Button btnCancel, btnPost;
	private GalleryThumbnailImage ivPreview;
	private LoginButton fbShare;
	private ImageView ivTwitter;
	private EditText etComment;
	
	private UserDetails userDetails;

	public static String ANDROID_APP_URL = "http://play.google.com/";
	public static String IOS_APP_URL = "http://www.apple.com/itunes/";
	
	private int flag;
	private String title, content, imageurl = "", date, videourl, category, contenturl, address;

	/**
	 * Static, so they are shared by every instance in the process; onCreate switches both off, as
	 * a new screen draws them.
	 */
	public static boolean isFacebookOn = false, isTwitterOn = false;

	/**
	 * Instance fields, so a new screen starts with both at false.
	 */
	private boolean postedOnFacebook = false, postedOnTwitter = false;
	
	/**
	 * Facebook work that waits for publish permission; it is saved by name in onSaveInstanceState
	 * so a recreated screen can finish it.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	private Session.StatusCallback callback;
	private UiLifecycleHelper uiHelper;
	private TitleBar titleBar;
	private TextView tvShare;
	private ImageView ivProfile, ivNotification;
	private ViewGroup controlsContainer;
	
	/**
	 * Message shown when both networks finish posting; which text it holds depends on the flag.
	 */
	private String sharedOnBothMessage = "";
	
	// Facebook section
	private final String PENDING_ACTION_BUNDLE_KEY = "com.veltenia.ftv:PendingAction";
	private Session fbSession = null;
	private GraphUser user;
	/**
	 * Local copy of the downloaded image, set by OnImageDownloaded; while it is null, both
	 * networks post text only.
	 */
	private File imageForAttach = null;
	
	/**
	 * Publish permission asked for whenever fbSession lacks it; hasPublishPermission checks for
	 * the same name.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	
	// Post messages
	private String facebookMessage = "", facebookSuccess = "";
	private String twitterMessage = "", twitterSuccess = "";
	
	// Twitter section
    public static Twitter twitter;
    private TwitterOAuthDialog newFragment;
	public static RequestToken reqToken;
	/**
	 * Assigned on every onCreate and static, so the latest screen's instances replace any earlier
	 * ones process-wide.
	 */
	public static SharedPreferences sharedPrefsTwitter;
	public static TwitterAPIModule twitterAPI;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both networks start off, so the user has to opt in to each one again on every new share
		// screen.
		isFacebookOn = isTwitterOn = false;
		
		// Every Facebook session change reported through uiHelper ends up in onSessionStateChange.
		callback = new Session.StatusCallback()
		{
			@Override
			public void call(Session session, SessionState state, Exception exception)
			{
				onSessionStateChange(session, state, exception);
			}
		};

		// uiHelper is created before the flag handling and then receives every lifecycle call
		// below, so that the Facebook session follows this activity.
		uiHelper = new UiLifecycleHelper(FTV_Share.this, callback);
		uiHelper.onCreate(savedInstanceState);
		
		// getIntExtra falls back to 0 when FLAG is missing, and 0 matches no case in the switch.
		flag = getIntent().getIntExtra(Parameters.FLAG, 0);
		twitterSuccess = getString(R.string.twitter_content_shared);
		// Each case reads only the extras its content type has, then formats both messages and
		// starts the image download. For NEWS with title "A", date "B", category "C", content "D"
		// and url "E", the Facebook text is "A\nB | C\n\nD\n\nE", and the Twitter text comes from
		// the twitter_content resource filled with "E".
		switch(flag)
		{
			case Flags.FBARS : 
				title = getIntent().getStringExtra(Parameters.TITLE);
				content = getIntent().getStringExtra(Parameters.CONTENT);
				address = getIntent().getStringExtra(Parameters.ADDRESS);
				imageurl = getIntent().getStringExtra(Parameters.IMAGEURL);
				twitterMessage = getString(R.string.twitter_content, title);
				facebookMessage = String.format("%s\n%s\n\n%s", title, address, content);
				ImageAttacher fbarsImage = new ImageAttacher(this);
				fbarsImage.setImageForAttach(this);
				// Where executeOnExecutor is available, the download runs on the thread pool
				// instead of the default serial executor; otherwise it falls back to execute.
				if(Configurations.isExecuteOnExecutorCompatible())
					fbarsImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageurl);				
				else
					fbarsImage.execute(imageurl);
				sharedOnBothMessage = getString(R.string.social_fbar_shared);
				facebookSuccess = getString(R.string.ftv_facebook_fbar_shared);
				break;
			
			case Flags.LIFESTYLE_HOME : 
				title = getIntent().getStringExtra(Parameters.TITLE);
				content = getIntent().getStringExtra(Parameters.CONTENT);
				imageurl = getIntent().getStringExtra(Parameters.IMAGEURL);
				date = getIntent().getStringExtra(Parameters.DATE);
				twitterMessage = getString(R.string.twitter_content, title);
				facebookMessage = String.format("%s\n%s\n\n%s", title, date, content);
				ImageAttacher lifestyleHomeImage = new ImageAttacher(this);
				lifestyleHomeImage.setImageForAttach(this);
				if(Configurations.isExecuteOnExecutorCompatible())
					lifestyleHomeImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageurl);				
				else
					lifestyleHomeImage.execute(imageurl);
				sharedOnBothMessage = getString(R.string.social_content_shared);
				facebookSuccess = getString(R.string.ftv_facebook_content_shared);
				break;
				
			case Flags.NEWS : 
				title = getIntent().getStringExtra(Parameters.TITLE);
				date = getIntent().getStringExtra(Parameters.DATE);
				category = getIntent().getStringExtra(Parameters.CATEGORY);
				contenturl = getIntent().getStringExtra(Parameters.CONTENTURL);
				imageurl = getIntent().getStringExtra(Parameters.IMAGEURL);
				content = getIntent().getStringExtra(Parameters.CONTENT);
				twitterMessage = getString(R.string.twitter_content, contenturl);
				facebookMessage = String.format("%s\n%s | %s\n\n%s\n\n%s", title, date, category, content, contenturl);
				ImageAttacher newsImage = new ImageAttacher(this);
				newsImage.setImageForAttach(this);
				if(Configurations.isExecuteOnExecutorCompatible())
					newsImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageurl);				
				else
					newsImage.execute(imageurl);
				sharedOnBothMessage = getString(R.string.social_news_shared);
				facebookSuccess = getString(R.string.ftv_facebook_news_shared);
				break;
				
			case Flags.SHARE_IMAGE : 
				title = getIntent().getStringExtra(Parameters.TITLE);
				date = getIntent().getStringExtra(Parameters.DATE);
				category = getIntent().getStringExtra(Parameters.CATEGORY);
				contenturl = getIntent().getStringExtra(Parameters.CONTENTURL);
				imageurl = getIntent().getStringExtra(Parameters.IMAGEURL);
				twitterMessage = getString(R.string.twitter_content, contenturl);
				facebookMessage = String.format("%s\n%s | %s\n\n%s", title, date, category, contenturl);
				ImageAttacher sharedImage = new ImageAttacher(this);
				sharedImage.setImageForAttach(this);
				if(Configurations.isExecuteOnExecutorCompatible())
					sharedImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageurl);				
				else
					sharedImage.execute(imageurl);
				sharedOnBothMessage = getString(R.string.social_photo_shared);
				facebookSuccess = getString(R.string.ftv_facebook_photo_shared);
				break;
				
			case Flags.GALLERY :
				title = getIntent().getStringExtra(Parameters.TITLE);
				date = getIntent().getStringExtra(Parameters.DATE);
				content = getIntent().getStringExtra(Parameters.CONTENT);
				category = getIntent().getStringExtra(Parameters.CATEGORY);
				contenturl = getIntent().getStringExtra(Parameters.CONTENTURL);
				imageurl = getIntent().getStringExtra(Parameters.IMAGEURL);
				twitterMessage = getString(R.string.twitter_content, contenturl);
				facebookMessage = String.format("%s\n%s | %s\n\n%s\n\n%s", title, date, category, content, contenturl);
				ImageAttacher galleryImage = new ImageAttacher(this);
				galleryImage.setImageForAttach(this);
				if(Configurations.isExecuteOnExecutorCompatible())
					galleryImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageurl);				
				else
					galleryImage.execute(imageurl);
				sharedOnBothMessage = getString(R.string.social_gallery_shared);
				facebookSuccess = getString(R.string.ftv_facebook_gallery_shared);
				break;
				
			case Flags.LIFESTYLE_VIDEO :
				title = getIntent().getStringExtra(Parameters.TITLE);
				date = getIntent().getStringExtra(Parameters.DATE);
				content = getIntent().getStringExtra(Parameters.CONTENT);
				videourl = getIntent().getStringExtra(Parameters.VIDEOURL);
				category = getIntent().getStringExtra(Parameters.CATEGORY);
				imageurl = getIntent().getStringExtra(Parameters.IMAGEURL);
				twitterMessage = getString(R.string.twitter_content, videourl);
				facebookMessage = String.format("%s\n%s | %s\n\n%s\n\nWatch it on youtube: %s", title, date, category, content, videourl);
				ImageAttacher lifestyleVideoImage = new ImageAttacher(this);
				lifestyleVideoImage.setImageForAttach(this);
				if(Configurations.isExecuteOnExecutorCompatible())
					lifestyleVideoImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageurl);				
				else
					lifestyleVideoImage.execute(imageurl);
				sharedOnBothMessage = getString(R.string.social_video_shared);
				facebookSuccess = getString(R.string.ftv_facebook_video_shared);
				break;
				
			case Flags.FTV_HOME :
				title = getIntent().getStringExtra(Parameters.TITLE);
				content = getIntent().getStringExtra(Parameters.CONTENT);
				imageurl = getIntent().getStringExtra(Parameters.IMAGEURL);
				date = getIntent().getStringExtra(Parameters.DATE);
				twitterMessage = getString(R.string.twitter_content, title);
				facebookMessage = String.format("%s | %s\n%s", title, date, content);
				ImageAttacher homeImage = new ImageAttacher(this);
				homeImage.setImageForAttach(this);
				if(Configurations.isExecuteOnExecutorCompatible())
					homeImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageurl);				
				else
					homeImage.execute(imageurl);
				sharedOnBothMessage = getString(R.string.social_content_shared);
				facebookSuccess = getString(R.string.ftv_facebook_content_shared);
				break;
				
			// For FTV_VIDEO, Twitter gets contenturl while the Facebook text links videourl.
			case Flags.FTV_VIDEO :
				title = getIntent().getStringExtra(Parameters.TITLE);
				date = getIntent().getStringExtra(Parameters.DATE);
				content = getIntent().getStringExtra(Parameters.CONTENT);
				videourl = getIntent().getStringExtra(Parameters.VIDEOURL);
				category = getIntent().getStringExtra(Parameters.CATEGORY);
				contenturl = getIntent().getStringExtra(Parameters.CONTENTURL);
				imageurl = getIntent().getStringExtra(Parameters.IMAGEURL);
				twitterMessage = getString(R.string.twitter_content, contenturl);
				facebookMessage = String.format("%s\n%s | %s\n\n%s\n\nWatch it on youtube: %s", title, date, category, content, videourl);
				ImageAttacher videoImage = new ImageAttacher(this);
				videoImage.setImageForAttach(this);
				if(Configurations.isExecuteOnExecutorCompatible())
					videoImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageurl);				
				else
					videoImage.execute(imageurl);
				sharedOnBothMessage = getString(R.string.social_video_shared);
				facebookSuccess = getString(R.string.ftv_facebook_video_shared);
				break;
		}

		// Brings back the action saved under PENDING_ACTION_BUNDLE_KEY when the activity is
		// recreated.
		if (savedInstanceState != null)
		{
			String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			pendingAction = PendingAction.valueOf(name);
		}
		
		// Twitter
		sharedPrefsTwitter = getSharedPreferences("fashiontvTwitterPrefs",MODE_PRIVATE);
		// A fresh module on every creation; onResume and the Twitter toggle check its isConnected
		// state.
		twitterAPI = new TwitterAPIModule();	
		
		// The layout must be set before any findViewById call below.
		super.setContentView(R.layout.ftv_fashiontv_share);

		titleBar = new TitleBar(this);
		titleBar.disableLoginButton();
		titleBar.disableNotificationButton();
		titleBar.disableTitleBarLogo();
		
		// Captured once here and again in onRestoreInstanceState; every Facebook method checks it
		// for null before use.
		fbSession = Session.getActiveSession();

		tvShare = (TextView) super.findViewById(R.id.tvShare);
		ivProfile = (ImageView) super.findViewById(R.id.ivProfilePhoto);
		ivNotification = (ImageView) super.findViewById(R.id.ivNotification);

		// Content preview
		ivPreview = (GalleryThumbnailImage) super.findViewById(R.id.ivPreview);
		fbShare = (LoginButton) super.findViewById(R.id.fbShare);		
		ivTwitter = (ImageView) super.findViewById(R.id.ivTwitter);
		
		// Post box
		btnCancel = (Button) super.findViewById(R.id.btnCancel);
		btnPost = (Button) super.findViewById(R.id.btnPost);
		etComment = (EditText) super.findViewById(R.id.etComment);

		// A preview is loaded only for a non-empty URL; imageurl starts as "" for flags that set
		// no URL.
		if (!imageurl.equals(""))
			FTV_Portal.imageLoader.displayImage(imageurl, ivPreview, FTV_Portal.options);
		
		// The button is recoloured here and registered with this activity as its FashionTVPost
		// handler, so taps come back through onFacebookPost, shouldUseFacebook and popupFacebook.
		fbShare.setText("");
		fbShare.setIsForFashionTV(true);
		fbShare.setBackgroundResource(R.drawable.btn_facebook);
		fbShare.setFashionTVPost(this);
		
		// Registers, from a background thread, a callback that asks for publish permission once
		// the Facebook user is fetched while Facebook sharing is on.
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				fbShare.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback()
				{
					@Override
					public void onUserInfoFetched(GraphUser user)
					{
						if (user != null && isFacebookOn)
							activatePublishingViaFacebook(PendingAction.POST_STATUS_UPDATE);
						Log.e("Publish", "Reauthorize");
					}
				});
			}
		});
		t.start();

		ivTwitter.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnPost.setOnClickListener(this);

		tvShare.setVisibility(View.VISIBLE);
		ivProfile.setVisibility(View.INVISIBLE);
		ivNotification.setVisibility(View.INVISIBLE);
		
		// The post controls stay hidden while a fragment occupies fragment_container. They come
		// back once the back stack empties, for example after the Twitter login dialog is popped.
		controlsContainer = (ViewGroup) super.findViewById(R.id.main_ui_container);
		final FragmentManager fm = super.getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.fragment_container);
		if (fragment != null)
			controlsContainer.setVisibility(View.GONE);

		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
		{
			@Override
			public void onBackStackChanged()
			{
				if (fm.getBackStackEntryCount() == 0)
					controlsContainer.setVisibility(View.VISIBLE);
			}
		});
	}	

	@Override
	protected void onResume()
	{
		super.onResume();
		uiHelper.onResume();
		// connectedTwitter runs only when the module already reports a connection.
		if (twitterAPI.isConnected())
				twitterAPI.connectedTwitter();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
		
        Log.e("Publish", "onSaveInstanceState");
        // Stored by enum name, so PendingAction.valueOf can turn it back into the constant.
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// The pending action is saved by name, see onSaveInstanceState
		String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
		// A bundle without the key leaves the current pendingAction as it is.
		if (name != null)
			pendingAction = PendingAction.valueOf(name);
		// The session may have changed while the activity was gone, so the reference is refreshed.
		fbSession = Session.getActiveSession();
	}
	
	@Override
	public void onClick(View v)
	{
		final int twitterIdleIcon = R.drawable.btn_twitter;
		final int twitterActiveIcon = R.drawable.btn_twitter_active;

		// Both Twitter branches pick the icon with a ternary before flipping the flag. When the
		// flag is false, the active icon is chosen and the flag becomes true, and the reverse when
		// it is true.
		switch (v.getId())
		{
			case R.id.btnCancel :
				onBackPressed();
				break;

			case R.id.ivTwitter :
				// Switching Twitter on needs the "twitterLoggedIn" file and then a live
				// connection; without a connection, the login dialog opens and
				// TwitterHasAuthenticated switches Twitter on later. Switching off needs no
				// checks.
				if(!FTV_Share.isTwitterOn)
				{
					Logger.logMessage(this, "Twitter is off");
					if(FileManager.checkIfFileExists(this, "twitterLoggedIn"))
					{
						if (twitterAPI.isConnected())
						{
							Logger.logMessage(this, "Twitter is connected");
							ivTwitter.setImageResource(FTV_Share.isTwitterOn ? twitterIdleIcon : twitterActiveIcon);
							FTV_Share.isTwitterOn = !FTV_Share.isTwitterOn;
						}
						else
						{
							Logger.logMessage(this, "Twitter is not connected");						
							showDialog();
						}
					}
					else
					{
						try
						{
							Logger.noContentMessenger(FTV_Share.this, String.format(getString(R.string.master_switch), "Twitter"), "Share via Twitter");
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				else
				{
					Logger.logMessage(this, "Twitter is on");
					ivTwitter.setImageResource(FTV_Share.isTwitterOn ? twitterIdleIcon : twitterActiveIcon);
					FTV_Share.isTwitterOn = !FTV_Share.isTwitterOn;
				}
				break;
			case R.id.btnPost :
				// Posting needs at least one network switched on.
				if(!isTwitterOn && !isFacebookOn)// Check if options are enabled
				{
					try
					{
						Logger.noContentMessenger(this, "Please choose Facebook or Twitter to Share", "Share");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					Logger.progressDialog(this, "Sharing content...");
					// Both flags are cleared on every press, so the both-network message waits for
					// two fresh results.
					postedOnFacebook = postedOnTwitter = false;
					if(isTwitterOn)
					{
						// The trimmed comment is joined to the prepared message with one space. A
						// comment of "  Love it " with message "X" becomes "Love it X".
						String tweet = String.format("%s %s", etComment.getText().toString().trim(), twitterMessage);
						// Whether the image download has finished at this moment decides between
						// the image tweet and the text-only tweet.
						if(imageForAttach != null)
						{							
							TwitterOperations twitterOperation = new TwitterOperations(this, Type.POST_TWEET);
							twitterOperation.setImageAttach(imageForAttach);
							twitterOperation.setTweetContent(tweet);
							twitterOperation.setTwitterResult(FTV_Share.this);
							if(Configurations.isExecuteOnExecutorCompatible())
								twitterOperation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							else
								twitterOperation.execute();
						}
						else
						{
							TwitterOperations twitterOperation = new TwitterOperations(this, Type.POST_TWEET_NOIMAGE);
							twitterOperation.setTweetContent(tweet);
							twitterOperation.setTwitterResult(FTV_Share.this);
							if(Configurations.isExecuteOnExecutorCompatible())
								twitterOperation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							else
								twitterOperation.execute();
						}						
					}
					
					// Facebook
					if(isFacebookOn)
					{
						// Posts at once if publish permission is already held; otherwise the post
						// waits in pendingAction until the permission arrives.
						performPublish(PendingAction.POST_STATUS_UPDATE);						
					}
				}
				break;
		}
	}
	
	/**
	 * The dialog's transaction goes on the back stack, so closing it fires the listener that shows
	 * the controls again. The dialog reports the OAuth result through hasAuthenticated.
	 */
	private void showDialog()
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.addToBackStack(null);

		// Create and show the dialog.
		newFragment = new TwitterOAuthDialog();
		newFragment.setOnOAuthResponded(this);
		newFragment.show(ft, "dialog");
	}

	/**
	 * Called for every Facebook session change. A cancelled or refused authorization is reported
	 * only while an action is pending, and the pending action is then dropped. A token update
	 * after permission either posts or toggles the Facebook switch.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception)
	{
		if ((pendingAction != PendingAction.NONE && (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)))
		{
			new AlertDialog.Builder(FTV_Share.this).setTitle(R.string.cancelled).setMessage(R.string.permission_not_granted).setPositiveButton(R.string.ok, null).show();
			pendingAction = PendingAction.NONE;
			Log.e("onSessionStateChange", "Cancelled");
		}
		else if (state == SessionState.OPENED_TOKEN_UPDATED)
		{
			Log.e("onSessionStateChange", "Opened?");
			
			// Records a Facebook login for the stored user; if the user data file cannot be read
			// or parsed, the exception is swallowed and the permission handling below still runs.
			try
			{
				JSONObject jsonObj = new JSONObject(FileManager.readStringFile(this, "fashionTVUserData"));
				userDetails = new UserDetails(jsonObj);
				
				TrackerAPI trackerAPI = new TrackerAPI();
				trackerAPI.trace(this, userDetails.getId(), "0", TraceType.LOGIN_FB);
			}
			catch(Exception e)
			{}
			
			Session.getActiveSession();
			// After publish permission is granted, a post waiting for it is sent; a grant asked for
			// by activatePublishingViaFacebook, which switched sharing off, switches it back on.
			if (pendingAction == PendingAction.POST_STATUS_UPDATE)
			{	
				Log.e("onSessionStateChange", "onFacebookPost?");
				// With sharing on, this is the reply to performPublish and the waiting post is
				// sent. With sharing off, onFacebookPost switches it back on.
				if (isFacebookOn)
					handlePendingAction();
				else
					onFacebookPost();
			}
			else
			{
				Log.e("onSessionStateChange", "update button?");
				// Without a waiting post, a token update just flips the Facebook switch and its
				// button background.
				fbShare.setBackgroundResource(isFacebookOn ? R.drawable.btn_facebook : R.drawable.btn_facebook_active);
				isFacebookOn = !isFacebookOn;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * False whenever there is no session, so every caller treats a missing session as lacking
	 * permission.
	 */
	private boolean hasPublishPermission()
	{
		return fbSession != null && fbSession.getPermissions().contains("publish_actions");
	}
	
	/**
	 * Called from the user-info callback set in onCreate. It stores the action and, when
	 * permission is missing, flips the switch off before asking, so that onSessionStateChange can
	 * switch it back on once the grant arrives. With permission already held, it only logs.
	 */
	private void activatePublishingViaFacebook(PendingAction action)
	{
		if(fbSession != null)
		{
			pendingAction = action;
			
			if (hasPublishPermission())
				Log.e("Publish", "Reauthorized!");
			else
			{
				Log.e("Publish", "Reauthorize --- HERE");
				fbShare.setBackgroundResource(isFacebookOn ? R.drawable.btn_facebook : R.drawable.btn_facebook_active);
				isFacebookOn = !isFacebookOn;
				fbSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
			}
		}		
	}
	
	/**
	 * The action is cleared before it runs, so a second session change cannot repeat the same
	 * post.
	 */
	private void handlePendingAction()
	{
		PendingAction previouslyPendingAction = pendingAction;
		pendingAction = PendingAction.NONE;
		Log.e("Publish", "handlePendingAction");
		switch (previouslyPendingAction)
		{
			case POST_STATUS_UPDATE:
				postStatusUpdate();
				break;
	    }
	}
	
	private enum PendingAction
	{
		NONE,
		POST_STATUS_UPDATE;
	}
	
	/**
	 * Does nothing when fbSession is null. Without permission, it asks for it, and the post is
	 * sent from onSessionStateChange when the updated token arrives.
	 */
	private void performPublish(PendingAction action)
	{	
		
		if(fbSession != null)
		{
			pendingAction = action;
			if (hasPublishPermission())
				handlePendingAction();
			else
			{
				Log.e("Publish", "Reauthorize");
				fbSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSIONS));
			}
        }
	}
	
	/**
	 * The post text is the trimmed comment, a blank line, then facebookMessage: comment "Hi" and
	 * message "M" give "Hi\n\nM". With an image, the text goes in the photo's "name" parameter
	 * instead of a status. The result arrives in onCompleted, and without permission the post is
	 * left pending.
	 */
	private void postStatusUpdate()
	{	
		if (hasPublishPermission())
		{
			try
			{	
				final String post = String.format("%s\n\n%s", etComment.getText().toString().trim(), facebookMessage);
				Request request;
				if(imageForAttach == null)
					request = Request.newStatusUpdateRequest(fbSession, post, this);
				else
				{
					request = Request.newUploadPhotoRequest(fbSession, imageForAttach, this);
					Bundle param = request.getParameters();
					param.putString("name", post);
				}
				Request.executeBatchAsync(request);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	    }
	    else
	    	pendingAction = PendingAction.POST_STATUS_UPDATE;
	}
	
	@Override
	public void onCompleted(Response response)
	{
		// A failed request closes the dialog and says so, as a failed tweet does.
		if(response.getError() != null)
		{
			Logger.closeProgressDialog();
			Toast.makeText(this, "Sharing failed!", Toast.LENGTH_LONG).show();
			return;
		}
		// The both-network message is shown by whichever of the two callbacks arrives second.
		postedOnFacebook = true;
		if(isFacebookOn && isTwitterOn)
		{
			Log.e("Facebook and Twitter", "ALL");
			if(postedOnTwitter)
			{
				Log.e("Facebook and Twitter", "ALL DONE");
				Logger.closeProgressDialog();
				Logger.contentSharedMessenger(this, "Share", sharedOnBothMessage);
			}
		}
		else
		{
			Log.e("Facebook", "ONLY");
			Logger.closeProgressDialog();
			Logger.contentSharedMessenger(this, "Share", facebookSuccess);
		}
	}	
	
	@Override
	public void onTwitterPreRequest(Type type)
	{
		// Only the LOGIN request opens a progress dialog; the post requests rely on the one opened
		// by the Post button.
		switch(type)
		{
			case LOGIN :
				Logger.progressDialog(this, "Connecting with Twitter...");
				break;
		}
	}
	
	@Override
	public void onTwitterSuccess(Type type)
	{
		// The progress dialog is closed on every success. The branches below close it again only
		// where they show a message.
		Logger.closeProgressDialog();
		switch(type)
		{
			case POST_TWEET :
				// The image tweet path deletes the cached "fashionTV.png" after posting; the
				// text-only path has no file to remove. Later posts from this screen go without it.
				File f = new File(getCacheDir(), "fashionTV.png") ;
				
				if(f.delete())
				{
					Logger.logMessage(this, "fashionTV.png has been deleted!");
					imageForAttach = null;
		    	}
				else
				{
					Logger.logMessage(this, "Failed to delete fashionTV.png");
		    	}
				
				// When both networks are on, whichever callback finishes second shows
				// sharedOnBothMessage; the first one only sets its own flag.
				postedOnTwitter = true;
				if(isFacebookOn && isTwitterOn)
				{
					if(postedOnFacebook)
					{
						Logger.closeProgressDialog();
						Logger.contentSharedMessenger(this, "Share", sharedOnBothMessage);
					}
				}
				else
				{
					Logger.closeProgressDialog();
					Logger.contentSharedMessenger(FTV_Share.this, "Share", twitterSuccess);
				}
				
				break;
				
			// Same coordination as POST_TWEET, with no cached file to remove.
			case POST_TWEET_NOIMAGE :
				postedOnTwitter = true;
				if(isFacebookOn && isTwitterOn)
				{
					if(postedOnFacebook)
					{
						Log.e("Facebook and Twitter", "ALL DONE");
						Logger.closeProgressDialog();
						Logger.contentSharedMessenger(FTV_Share.this, "Share", sharedOnBothMessage);
					}
				}
				else
				{
					Logger.closeProgressDialog();
					Logger.contentSharedMessenger(FTV_Share.this, "Share", twitterSuccess);					
				}		        
				break;
		}
	}
	
	/**
	 * postedOnTwitter stays false, so a Facebook success that comes later cannot show the
	 * both-network message.
	 */
	@Override
	public void onTwitterFailed()
	{
		Logger.closeProgressDialog();
		Toast.makeText(this, "Sharing failed!", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Flips the Facebook switch and its button background. The LoginButton calls it through
	 * FashionTVPost, and onSessionStateChange calls it when a permission grant arrives after the
	 * switch was turned off.
	 */
	@Override
	public void onFacebookPost()
	{
		fbShare.setBackgroundResource(isFacebookOn ? R.drawable.btn_facebook : R.drawable.btn_facebook_active);
		isFacebookOn = !isFacebookOn;
	}
	
	/**
	 * The Facebook button is usable only after a "facebookLoggedIn" file has been written.
	 */
	@Override
	public boolean shouldUseFacebook()
	{
		return FileManager.checkIfFileExists(this, "facebookLoggedIn");
	}
	
	@Override
	public void popupFacebook()
	{
		// Tells the user to switch on Facebook sharing, using the same master_switch text as the
		// Twitter branch of onClick.
		try
		{
			Logger.noContentMessenger(this, String.format(getString(R.string.master_switch), "Facebook"), "Share via Facebook");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void changePostButtonStatus()
	{				
		if(!isFacebookOn && !isTwitterOn)
		   btnPost.setEnabled(false);
		else
		   btnPost.setEnabled(true);
	}
	
	/**
	 * Opens the progress dialog that OnImageDownloaded or OnImageDownloadFailed closes.
	 */
	@Override
	public void OnPreImageDownload()
	{
		Logger.progressDialog(this, "Loading...");
	}
	
	@Override
	public void OnImageDownloadFailed()
	{
		Logger.closeProgressDialog();
		// When the image cannot be attached, the OK button leaves the share screen.
		Logger.popupDialog(this, "No Image", "Failed to attach image.", null, null, "OK", new DialogInterface.OnClickListener()
		{			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				onBackPressed();				
			}
		});
	}
	
	@Override
	public void OnImageDownloaded(Uri imageUri, File imageFile)
	{
		Logger.closeProgressDialog();
		// Only the file is kept. From now on, posts attach it until an image tweet deletes its
		// cached copy.
		imageForAttach = imageFile;
	}
	
	/**
	 * Called by the OAuth dialog with the callback URI; handleCallback runs off the main thread in
	 * TwitterHasAuthenticated.
	 */
	@Override
	public void hasAuthenticated(Uri uri)
	{
		new TwitterHasAuthenticated().execute(uri);
	}
	
	/**
	 * On success, Twitter is switched on and the login dialog is dismissed. On failure, the dialog
	 * stays open and the switch is left unchanged.
	 */
	private class TwitterHasAuthenticated extends AsyncTask<Uri, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Uri... uri)
		{
			return twitterAPI.handleCallback(uri[0]);
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			
			if(result)
			{
				ivTwitter.setImageResource(isTwitterOn ? R.drawable.btn_twitter : R.drawable.btn_twitter_active);
		        isTwitterOn = !isTwitterOn;
		        newFragment.dismiss();
			}
		}
	}
}
