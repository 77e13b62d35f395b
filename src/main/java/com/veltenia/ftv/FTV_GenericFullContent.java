/*
 * Shows the full detail screen for one item (a news article, a bar, a beverage, a party or a
 * notification), built from the values passed in the launching intent. The intent's "flag" extra
 * picks the layout, the buttons, which model object renderData fills, and whether an embedded map
 * is created. Bars and parties get a MapView, and every lifecycle callback forwards to it only for
 * those two kinds. Beverages load distributors through an asynchronous XML request whose result
 * comes back through parseXML or parseFailed. Emailing a news item or bar first downloads its
 * image through ImageAttacher, which calls back into OnPreImageDownload, OnImageDownloaded or
 * OnImageDownloadFailed.
 */
package com.veltenia.ftv;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.veltenia.ftv.FTV_Share.Flags;
import com.veltenia.ftv.FTV_Share.Parameters;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.ImageAttacher;
import ftv.http.ImageAttacher.ImageForAttach;
import ftv.http.XMLRequestor;
import ftv.http.XMLRequestor.ParsingXMLResult;
import ftv.location.FBars;
import ftv.location.FBars.TYPE;
import ftv.objects.ArticleObject;
import ftv.objects.Configurations;
import ftv.objects.Configurations.ModuleUrls;
import ftv.objects.FBarObject;
import ftv.objects.FBeverageObject;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.Notification;
import ftv.objects.PartyObject;
import ftv.objects.ShareButtons;
import ftv.objects.SharingModule;
import ftv.objects.TitleBar;
import ftv.objects.UserDetails;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONObject;

public class FTV_GenericFullContent extends FragmentActivity 
	implements View.OnClickListener, ParsingXMLResult, ImageForAttach {
	/**
	 * Content kind read from the intent; -1 matches no constant, so nothing is rendered and no
	 * buttons or map are set up.
	 */
	private int flag = -1;

	/**
	 * Values the caller must put in the "flag" extra; each selects one branch of the switches and
	 * if-chains below.
	 */
	public static final int News = 1;
	public static final int FBars = 2;
	public static final int FBeverages = 3;
	public static final int FBarMap = 4;
	public static final int FParty = 5;
	public static final int Notification = 6;
	
	private ImageView ivProfilePhoto, ivMap, ivGetDirection;
	private Button btnDistributors;
	private SlidingDrawer sdMap;
	private ShareButtons shareButtons;
	private TitleBar titleBar;
	
	/**
	 * Holds the text and image views that renderData fills; tvDate and tvWhere are only looked up
	 * for parties.
	 */
	private ViewHolder vh = new ViewHolder();
	
	/**
	 * Created once in setUpMap; it stays null when the map could not be obtained.
	 */
	private GoogleMap map;
	/**
	 * Supplies the marker info window and its click handling for the bar or party map; null for
	 * other kinds.
	 */
	private FBars barLocation;
	/**
	 * Only created for bars and parties, so every lifecycle forward checks the flag before
	 * touching it.
	 */
	private MapView mapview;
	/**
	 * Saved state handed to MapView.onCreate once the map is inflated.
	 */
	private Bundle bundle;
	private FrameLayout flContent, flImageView;
	
	private ArticleObject artObject;
	private FBarObject fbarObject;
	private FBeverageObject fbeverageObject;
	private PartyObject partyObject;
	private Notification notifObject;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because the MapView is created later in this method and needs the same saved state.
        bundle = savedInstanceState;
        flag = getIntent().getIntExtra("flag", -1);
        
        
        // Parties use their own layout; every other kind shares the list-with-header detail
        // layout.
        if (flag == FParty ){
        	super.setContentView(R.layout.ftv_fashiontv_party_details);
        }else{
        	super.setContentView(R.layout.ftv_fashiontv_listwithheader_details);
        }
        ivProfilePhoto = (ImageView) findViewById(R.id.ivProfilePhoto);
        ivMap = (ImageView) findViewById(R.id.ivMap);
        ivGetDirection = (ImageView) findViewById(R.id.ivGetDirection);
        btnDistributors = (Button) findViewById(R.id.btnDistributors);
        sdMap = (SlidingDrawer) findViewById(R.id.sdMap);
        flContent = (FrameLayout) findViewById(R.id.content);
        flImageView = (FrameLayout) findViewById(R.id.flImageView);
        vh.tvTitle = (TextView) findViewById(R.id.tvTitle);
        vh.tvContent = (TextView) findViewById(R.id.tvContent);
        vh.ivDetail = (ImageView) findViewById(R.id.ivDetail);
        vh.tvDateAndCat = (TextView) findViewById(R.id.tvDateAndCat);
        
        // The login and notification buttons are wired here, but onStart decides which of them are
        // visible.
        titleBar = new TitleBar(this);
        titleBar.getBtnLogin().setOnClickListener(this);
        titleBar.getIvNotification().setOnClickListener(this);
        
        // Parties get map and add-to-calendar buttons; news and bars get share and email buttons;
        // beverages and notifications get no share row.
        if (flag == FParty){
        	vh.tvDate = (TextView) findViewById(R.id.tvDate);
    		vh.tvWhere = (TextView) findViewById(R.id.tvWhere);
    		shareButtons = new ShareButtons(this);
            shareButtons.initShareButtonsLayout();
            shareButtons.initMapButton();
            shareButtons.initDateButton();
            shareButtons.getMapButton().setOnClickListener(this);
            shareButtons.getDateButton().setOnClickListener(this);
        }else if (flag == News || flag == FBars){
        	shareButtons = new ShareButtons(this);
            shareButtons.initShareButtonsLayout();
            shareButtons.initShareButton();
            shareButtons.initEmailButton();
            shareButtons.getShareButton().setOnClickListener(this);
            shareButtons.getEmailButton().setOnClickListener(this);
        }
        
        // Must run before the map branches below, because they read fbarObject or partyObject,
        // which renderData creates.
        renderData();
        
        if (flag == FBars){
        	barLocation = new FBars(this, TYPE.FBars);
            barLocation.setContext(this);
            barLocation.setAddress(fbarObject.getAddress(), fbarObject.getCountry());
            barLocation.setTitle(fbarObject.getTitle());
            
            // The map layout is inflated and added at index 0, so it sits beneath the other
            // children of the FrameLayout.
            View root = super.getLayoutInflater().inflate(R.layout.ftv_mapsv2, null);
    		mapview = (MapView) root.findViewById(R.id.mapview2);
    		flContent.addView(root, 0);
            // MapView needs onCreate before getMap can return a map in setUpMap.
            mapview.onCreate(bundle);
    		try {
    			// If Play services are missing, the exception is only printed; setUpMap then finds
    			// no map and adds no marker.
    			MapsInitializer.initialize(this);
    		} catch (GooglePlayServicesNotAvailableException e) {
    			e.printStackTrace();
    		}
    		setUpMap(root);
    		ivMap.setOnClickListener(this);
        }else if (flag == FBeverages){
        	btnDistributors.setOnClickListener(this);
        }else if (flag == FParty){
        	// Parties give the map helper a single location string instead of an address and
        	// country.
        	barLocation = new FBars(this, TYPE.FParties);
        	barLocation.setContext(this);
            barLocation.setTitle(partyObject.getTitle());
            barLocation.setAddress(partyObject.getLocation());
            
            View root = super.getLayoutInflater().inflate(R.layout.ftv_mapsv2, null);
    		mapview = (MapView) root.findViewById(R.id.mapview2);
    		flContent.addView(root, 0);
            mapview.onCreate(bundle);
            try {
            	MapsInitializer.initialize(this);
            } catch (GooglePlayServicesNotAvailableException e) {
            	e.printStackTrace();
            }
            setUpMap(root);
        }
        // Runs last so the per-kind visibility overrides the layout defaults.
        changeTitlebarRightbutton();
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Login state is judged only by whether the stored user-data file exists.
		if (FileManager.checkIfFileExists(this, "fashionTVUserData")){
			titleBar.disableLoginButton();
	        titleBar.initLoggedInPhoto();
	        titleBar.getLoggedInPhoto().setOnClickListener(this);
	        titleBar.enableNotificationButton();
			try {
				// Failures reading or parsing the stored user JSON are swallowed, leaving the
				// default photo in place.
				JSONObject jsonObj = new JSONObject(FileManager
						.readStringFile(this, "fashionTVUserData"));
				UserDetails userDetails = new UserDetails(jsonObj);
				if (userDetails.getImage() != null) {
					FTV_Portal.imageLoader.displayImage("file://" + userDetails.getImage(),
							titleBar.getLoggedInPhoto(), FTV_Portal.options);
				}
			} catch (Exception exception) {
			}
		}else{
			titleBar.enableLoginButton();
			titleBar.disableLoggedInPhoto();
			titleBar.disableNotificationButton();
		}
		
		// Applied after the login check so these kinds always hide the login controls, whether or
		// not a user is logged in.
		if (flag == FBars || flag == FBeverages){
			titleBar.disableLoginButton();
			titleBar.disableLoggedInPhoto();
		}else if (flag == FParty){
			titleBar.disableLoginButton();
			titleBar.disableLoggedInPhoto();
			titleBar.disableNotificationButton();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to receive the activity's lifecycle calls to work, and it exists only for
        // bars and parties.
        if (flag == FBars || flag == FParty)
        	mapview.onResume();
    }

    @Override
    protected void onPause() {
    	// The map is paused before the activity's own pause, and destroyed before the activity's
    	// own destroy below.
    	if (flag == FBars || flag == FParty)
    		mapview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (flag == FBars || flag == FParty)
        	mapview.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
    	if (flag == FBars || flag == FParty)
        	mapview.onLowMemory();
        super.onLowMemory();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (flag == FBars || flag == FParty)
        	mapview.onSaveInstanceState(outState);
    }

	private void renderData(){
		// Copies the intent extras into the matching model object and then fills the views from
		// it. Missing numeric extras fall back to -1 or 0, and coordinates to 0.
		switch (flag) {
		case News:
			artObject = new ArticleObject();
			artObject.setContent_id(getIntent().getIntExtra("content_id", -1));
			artObject.setTitle(getIntent().getStringExtra("title"));
			artObject.setImage(getIntent().getStringExtra("image"));
			artObject.setContent(getIntent().getStringExtra("content"));
			artObject.setUrl(getIntent().getStringExtra("url"));
			artObject.setDate(getIntent().getStringExtra("date"));
			artObject.setCategory(getIntent().getStringExtra("category"));
			
			vh.tvTitle.setText(artObject.getTitle());
			// For example, date "X" and category "Y" show as "X | Y".
			vh.tvDateAndCat.setText(artObject.getDate()+" | "+artObject.getCategory());
			FTV_Portal.imageLoader.displayImage(artObject.getImage(), 
					vh.ivDetail, FTV_Portal.options);
			vh.tvContent.setText(artObject.getContent());
			break;
		case FBars:
			fbarObject = new FBarObject();
			fbarObject.setAddress(getIntent().getStringExtra("address"));
			fbarObject.setContent(getIntent().getStringExtra("content"));
			fbarObject.setCountry(getIntent().getStringExtra("country"));
			fbarObject.setImageURL(getIntent().getStringExtra("imageurl"));
			fbarObject.setLatitude(getIntent().getDoubleExtra("latitude", 0));
			fbarObject.setLongitude(getIntent().getDoubleExtra("longitude", 0));
			fbarObject.setTitle(getIntent().getStringExtra("title"));
			
			vh.tvTitle.setText(fbarObject.getTitle());
			vh.tvDateAndCat.setText(fbarObject.getCountry());
			FTV_Portal.imageLoader.displayImage(fbarObject.getImageURL(), 
					vh.ivDetail, FTV_Portal.options);
			vh.tvContent.setText(fbarObject.getContent());
			break;
		case FBeverages:
			fbeverageObject = new FBeverageObject();
			fbeverageObject.setTitle(getIntent().getStringExtra("title"));
			fbeverageObject.setImage_url(getIntent().getStringExtra("image_url"));
			fbeverageObject.setContent(getIntent().getStringExtra("content"));
			// The beverage id read here is later sent as the distributor request parameter.
			fbeverageObject.setUnit_price(getIntent().getDoubleExtra("unit_price", 0));
			fbeverageObject.setDate(getIntent().getStringExtra("date"));
			fbeverageObject.setId(getIntent().getIntExtra("beverage_id", 0));
			
			vh.tvTitle.setText(fbeverageObject.getTitle());
			vh.tvDateAndCat.setText(fbeverageObject.getDate());
			FTV_Portal.imageLoader.displayImage(fbeverageObject.getImage_url(), 
					vh.ivDetail, FTV_Portal.options);
			vh.tvContent.setText(fbeverageObject.getContent());
			break;
		case FParty:
			partyObject = new PartyObject();
			partyObject.setTitle(getIntent().getStringExtra("title"));
			partyObject.setImageURL(getIntent().getStringExtra("imageURL"));
			partyObject.setContent(getIntent().getStringExtra("content"));
			partyObject.setLongitude(getIntent().getDoubleExtra("longitude", 0));
			partyObject.setLatitude(getIntent().getDoubleExtra("latitude", 0));
			partyObject.setDate(getIntent().getStringExtra("date"));
			partyObject.setTime(getIntent().getStringExtra("time"));
			partyObject.setLocation(getIntent().getStringExtra("location"));
			
			vh.tvTitle.setText(partyObject.getTitle());
			FTV_Portal.imageLoader.displayImage(partyObject.getImageURL(), 
					vh.ivDetail, FTV_Portal.options);
			vh.tvDate.setText(partyObject.getDate());
			vh.tvContent.setText(partyObject.getContent());
			vh.tvWhere.setText(partyObject.getLocation());
			break;
		case Notification:
			// The notification body is parsed from the JSON string extra; the image URL comes from
			// a separate extra.
			notifObject = new Notification(getIntent().getStringExtra("jsonStr"));
			
			vh.tvTitle.setText(notifObject.getTitle());
			vh.tvDateAndCat.setText(notifObject.getNotification_date());
			vh.tvContent.setText(notifObject.getContent());
			
			// A blank or whitespace-only image URL hides the whole image frame instead of loading
			// an image.
			if (getIntent().getStringExtra("imageURL").isEmpty() || getIntent()
					.getStringExtra("imageURL").trim().equals("")){
				flImageView.setVisibility(View.GONE);
			} else {
				FTV_Portal.imageLoader.displayImage(getIntent().getStringExtra("imageURL"),
						vh.ivDetail, FTV_Portal.options);
			}
			// The notification screen hides login and notification buttons from inside renderData,
			// before onStart runs.
			titleBar.disableLoginButton();
			titleBar.disableNotificationButton();
			break;
		}
	}
	
	/**
	 * Fetches the GoogleMap once. A second call is a no-op while map is set, and markers are only
	 * added when getMap returns a map.
	 */
	private void setUpMap(View v) {
	      // Do a null check to confirm that we have not already instantiated the map.
	      if (map == null) {
	    	  Log.e("setUpMap", "map is null");
	         map = ((MapView) v.findViewById(R.id.mapview2)).getMap();
	         if (map != null) {
	        	 Log.e("setUpMap", "map is not null");
	            setUpMapMarkers();
	         }else{
	        	 Log.e("setUpMap", "map is null");
	         }
	      }
	   }
	   
	/**
	 * Centres and zooms the camera to level 15 on the item's coordinates, turns off the location
	 * button, zoom controls and my-location layer, then adds one titled marker. Coordinates stay
	 * at 0,0 if the intent carried none.
	 */
	private void setUpMapMarkers() {
		double coordinates[] = new double[2];
		String locationTitle="";
		
		if (flag == FBars){
			coordinates[0] = fbarObject.getLatitude();
			coordinates[1] = fbarObject.getLongitude();
			locationTitle = fbarObject.getTitle();
			
		}else if (flag == FParty)	{
			coordinates[0] = partyObject.getLatitude();
			coordinates[1] = partyObject.getLongitude();
			locationTitle = partyObject.getTitle();
		}
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(coordinates[0],
				coordinates[1]), 15));
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.getUiSettings().setZoomControlsEnabled(false);
		map.setMyLocationEnabled(false);
		
		map.addMarker(new MarkerOptions()
			.position(new LatLng(coordinates[0], coordinates[1]))
			.title(locationTitle));
		
		// barLocation must already be built in onCreate, because it provides both the info window
		// and its click handler.
		map.setInfoWindowAdapter(barLocation);
		map.setOnInfoWindowClickListener(barLocation);
	}
	   
    /**
     * Swaps the right-hand title-bar control by kind: bars show the map toggle, beverages show the
     * distributors button, and parties hide both.
     */
    private void changeTitlebarRightbutton(){
    	switch (flag) {
		case FBars:
			ivProfilePhoto.setVisibility(View.INVISIBLE);
			ivMap.setVisibility(View.VISIBLE);
			break;
		case FBeverages:
			ivProfilePhoto.setVisibility(View.INVISIBLE);
			btnDistributors.setVisibility(View.VISIBLE);
			break;
		case FParty:
			ivProfilePhoto.setVisibility(View.INVISIBLE);
			ivMap.setVisibility(View.INVISIBLE);
			break;
		}
    }
    
    /**
     * Starts a POST for distributors of the current beverage, using its id from renderData. The
     * reply arrives in parseXML or parseFailed, tagged LIFESTYLE_DISTRIBUTORS, and both close the
     * progress dialog opened here.
     */
    public void requestDataForDistributors() {
		XMLRequestor xmlR = new XMLRequestor(this, this,
				Module.LIFESTYLE_DISTRIBUTORS, RequestMethod.POST);
		xmlR.setUrl(ModuleUrls.LIFESTYLEDISTRIBUTORBYBEVERAGE_URL);
		xmlR.setParams(Configurations.getParameters(this, R.string.params_distributorbybeverage,
						"YOUR_API_KEY", fbeverageObject.getId()));
		// Uses the thread pool when supported so this request does not queue behind other
		// AsyncTasks. Otherwise it uses plain execute.
		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
		Logger.progressDialog(this, "Loading distributors...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLoggedInPhoto:
			Intent userprofile = new Intent(this, FTV_UserProfile.class);
			startActivity(userprofile);
			break;
		case R.id.btnLogin:
			Intent login = new Intent(this, FTV_Login.class);
			startActivity(login);
			break;
		case R.id.ivNotification:
			Intent updates = new Intent(this, FTV_Updates.class);
			startActivity(updates);
			break;
		case R.id.btnDistributors:
			requestDataForDistributors();
			break;
		case R.id.ivMap:
		// Both ids toggle the same sliding map drawer.
		case R.id.ivMaps:
			if (sdMap.isOpened()){
				sdMap.animateClose();
				Logger.logMessage(this, "Closed");
			}else{
				sdMap.animateOpen();
				Logger.logMessage(this, "Opened");
			}
			break;
		case R.id.ivShare:
			// Sharing requires a logged-in user. Otherwise a dialog offers to open the login
			// screen.
			if (FileManager.checkIfFileExists(this, "fashionTVUserData")) {
				switch (flag) {
				case News:
					Bundle bundleNews = new Bundle();
					bundleNews.putString(Parameters.TITLE, artObject.getTitle());
					bundleNews.putString(Parameters.DATE, artObject.getDate());
					bundleNews.putString(Parameters.CATEGORY, artObject.getCategory());
					bundleNews.putString(Parameters.CONTENT, artObject.getContent());
					bundleNews.putString(Parameters.IMAGEURL, artObject.getImage());
					bundleNews.putString(Parameters.CONTENTURL, artObject.getUrl());
					// The FLAG values are FTV_Share's flags, independent of this class's own flag
					// constants.
					bundleNews.putInt(Parameters.FLAG, Flags.NEWS);
					
					SharingModule.shareViaSocial(this, bundleNews);
					break;
				case FBars:
					// Address is sent as "address, country", the same text the map helper gets.
					Bundle bundleBar = new Bundle();
					bundleBar.putString(Parameters.TITLE, fbarObject.getTitle());
					bundleBar.putString(Parameters.ADDRESS, String.format("%s, %s",
							fbarObject.getAddress(), fbarObject.getCountry()));
					bundleBar.putString(Parameters.CONTENT, fbarObject.getContent());
					bundleBar.putString(Parameters.IMAGEURL, fbarObject.getImageURL());
					bundleBar.putInt(Parameters.FLAG, Flags.FBARS);
					
					SharingModule.shareViaSocial(this, bundleBar);
					break;
				}
			} else {
				try {
					Logger.shouldLogin(this, new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									FTV_GenericFullContent.this, FTV_Login.class);
							startActivity(intent);
						}
					});
				} catch (Exception exception) {
				}
			}
			break;
		case R.id.ivEmail:
			// Email has no body of its own here. It starts the image download, and
			// OnImageDownloaded composes the message.
			if (FileManager.checkIfFileExists(this, "fashionTVUserData")) {
				switch (flag) {
				case News:
					imageAttacherForNews();
					break;
				case FBars:
					imageAttacherForFBars();
					break;
				}
			}else{
				try {
					Logger.shouldLogin(this, new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									FTV_GenericFullContent.this, FTV_Login.class);
							startActivity(intent);
						}
					});
				} catch (Exception exception) {
				}
			}
			break;
		case R.id.ivDate:
			// Asks for confirmation first; only a positive click calls addEventToCalendar.
			Logger.shouldAddToCalendar(this, partyObject.getTitle(), new
					DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							addEventToCalendar();
						}
					});
			break;
		}
	}
	
	/**
	 * Builds a calendar insert intent from the party. The location is the coordinates formatted
	 * with six decimals, for example "48.858400, 2.294500" in a dot-decimal locale.
	 */
	private void addEventToCalendar(){
        Intent calIntent = new Intent(Intent.ACTION_INSERT);
        calIntent.setType("vnd.android.cursor.item/event");
        calIntent.putExtra(Events.TITLE, partyObject.getTitle());
		calIntent.putExtra(Events.EVENT_LOCATION, String.format("%f, %f",
				partyObject.getLatitude(), partyObject.getLongitude()));
        calIntent.putExtra(Events.DESCRIPTION, partyObject.getContent());
        
        // The party time must have hour, minute and second parts, for example "21:30:00" gives 21,
        // 30 and 0.
        String [] time = partyObject.getTime().split(":");
        
        try {
        	Calendar mydate = new GregorianCalendar();
            // The date string must be an English full month name, day, comma and four-digit year.
            // If parsing fails, only the stack trace is printed and the intent is sent without
            // begin and end times.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH); 
            Date date = sdf.parse(partyObject.getDate());
            mydate.setTime(date);
            
            // Only year, month and day are taken from the parsed date; the time of day comes from
            // the split time string.
            GregorianCalendar calDate = new GregorianCalendar(mydate.get(Calendar.YEAR),
            		mydate.get(Calendar.MONTH), mydate.get(Calendar.DAY_OF_MONTH),
            		Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt(time[2]));
            
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calDate.getTimeInMillis());
    		// End equals begin, so the event is created with zero length.
    		calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calDate.getTimeInMillis());
        } catch (ParseException e) {
            e.printStackTrace();
        }
		calIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try{
		    startActivity(calIntent);
		} catch (Exception e) {
		    // If no app accepts the insert intent, the same intent is retried as an edit action.
		    calIntent.setAction(Intent.ACTION_EDIT);
		    startActivity(calIntent);
		}
    }

	@Override
	public void onBackPressed() {
		// Back first closes an open map drawer; only a second press leaves the screen.
		if (sdMap.isOpened()){
			sdMap.animateClose();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void parseXML(String xmlValues, Module module) throws Exception {
		if (module == Module.LIFESTYLE_DISTRIBUTORS){
			Logger.closeProgressDialog();
			if (xmlValues.trim().equals("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")){
				try{
					Logger.noContentMessenger(this, "No available distributors.", "Distributors");
				}catch(Exception e){ }
			}else {
				Intent intent = new Intent(this, FTV_Distributors.class);
				intent.putExtra("xmlValues", xmlValues);
				startActivity(intent);
			}
		}
	}

	@Override
	public void parseFailed(Module module) {
		// The progress dialog is closed for any module, but only the distributor request gets a
		// retry dialog.
		Logger.closeProgressDialog();
		if (module == Module.LIFESTYLE_DISTRIBUTORS){
			Logger.logMessage(this, "FAILED");
			try{
				Logger.failedToParseXmlDialog(this, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retry repeats the whole request, including a new progress dialog.
						requestDataForDistributors();
					}
				});
			}catch(Exception e){ }
		}
	}
	
	/**
	 * Downloads the article image asynchronously; the callbacks below finish the email.
	 */
	private void imageAttacherForNews(){
		ImageAttacher image = new ImageAttacher(this);
		image.setImageForAttach(this);
		if (Configurations.isExecuteOnExecutorCompatible()){
			image.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, artObject.getImage());
		}else {
			image.execute(artObject.getImage());
		}
	}
	
	/**
	 * Same as the news variant, but downloads the bar's image URL.
	 */
	private void imageAttacherForFBars(){
		ImageAttacher image = new ImageAttacher(this);
		image.setImageForAttach(this);
		if (Configurations.isExecuteOnExecutorCompatible()){
			image.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fbarObject.getImageURL());
		}else {
			image.execute(fbarObject.getImageURL());
		}
	}

	@Override
	public void OnImageDownloaded(Uri uri, File f) {
		Logger.closeProgressDialog();
		switch (flag) {
		case News:
			shareButtons.shareViaEmail(this, artObject.getTitle(),
					"<i>" + artObject.getDate() + " | "
							+ artObject.getCategory() + "</i><br/>"
							+ artObject.getContent() + "<br/><a href='"
							+ artObject.getUrl() + "'>" + artObject.getUrl()
							+ "</a>", uri);
			break;
		case FBars:
			shareButtons.shareViaEmail(this, fbarObject.getTitle(),
					"<i>" + fbarObject.getAddress() + ", "
							+ fbarObject.getCountry() + "</i><br/>"
							+ fbarObject.getContent(), uri);
			break;
		}
	}

	@Override
	public void OnPreImageDownload() {
		Logger.progressDialog(this, "Loading...");
	}

	@Override
	public void OnImageDownloadFailed() {
		Logger.closeProgressDialog();
		Logger.popupDialog(this, "Share via Email",
                "Something went wrong. Try again?", "Try again",
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    	switch (flag) {
                		case News:
                			imageAttacherForNews();
                			break;
                		case FBars:
                			imageAttacherForFBars();
                			break;
                		}
                    }
                }, "Cancel", new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                    }
                });
	}
	
	/**
	 * Groups the detail views looked up in onCreate so renderData can fill them by kind.
	 */
	private class ViewHolder{
		private TextView tvTitle, tvContent, tvDate, tvWhere, tvDateAndCat;
		private ImageView ivDetail;
	}
}
