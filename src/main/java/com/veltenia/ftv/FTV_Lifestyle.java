/*
 * An activity with three lifestyle tabs (home, bars, beverages), each filled from an XML feed that
 * is kept in a local file and refreshed from the server on every visit. tabSelected reads the
 * static flag to pick a tab. It shows the cached copy if there is one, then starts an asynchronous
 * XMLRequestor. The reply comes back through parseXML, which compares it with the cache, rebuilds
 * that tab's item list, swaps the content fragment if the tab is still selected, and stores new
 * XML. Public static arrays hold each tab's selected, loaded and in-flight state, indexed by flag
 * minus one. The title bar toggles between logged-in and logged-out looks based on a saved
 * user-data file. onActivityResult handles the profile screen's return and scanned-code results.
 */
package com.veltenia.ftv;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import ftv.adapters.FashionTVTabsAdapter;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.lifestyle.fragments.Lifestyle_FBars;
import ftv.lifestyle.fragments.Lifestyle_FBeverages;
import ftv.lifestyle.fragments.Lifestyle_Home;
import ftv.objects.Configurations;
import ftv.objects.FBarObject;
import ftv.objects.FBeverageObject;
import ftv.objects.FTV_TabLoader;
import ftv.objects.FileManager;
import ftv.objects.Lifestyle_HomeObject;
import ftv.objects.Logger;
import ftv.objects.TitleBar;
import ftv.objects.UserDetails;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class FTV_Lifestyle extends FragmentActivity implements XMLRequestor.ParsingXMLResult, View.OnClickListener {

	/**
	 * One-based tab number used by tabSelected: 1 is home, 2 bars, 3 beverages, and any other
	 * value does nothing; flag 2 reads and writes slot 1 of the arrays below.
	 */
	public static int flag = 1;
	public static Module moduleFlag = Module.LIFESTYLE_HOME;
	/**
	 * Only slots 0 to 2 are used here. parseXML rebuilds and shows a tab only when its slot is
	 * true; otherwise it just refreshes the cache file.
	 */
	public static boolean[] isTabSelected = new boolean[7];
	/**
	 * Set once a server reply for that tab has arrived. Nothing in this class clears it, so later
	 * visits read the cache file directly.
	 */
	public static boolean[] isPageHasLoaded = new boolean[7];
	/**
	 * True from the moment a request starts until parseXML or parseFailed clears it. While it is
	 * set and no cache exists, tabSelected shows a loader instead of sending a second request.
	 */
	public static boolean[] isRequesting = new boolean[7];

	static {
		// the first tab starts out selected
		isTabSelected[0] = true;
	}

	/**
	 * The fragment currently in the content frame; onSaveInstanceState stores it under
	 * "ftvContent" and onCreate restores it.
	 */
	private Fragment fashiontvContent;
	private ViewPager tabsPager;
	private FashionTVTabsAdapter tabsAdapter;
	private TitleBar titleBar;

	/**
	 * Each list is cleared and refilled by its loadDataFor method, and the same list object is
	 * handed to every new fragment for that tab.
	 */
	private ArrayList<Lifestyle_HomeObject> homeItems = new ArrayList<Lifestyle_HomeObject>();
	private ArrayList<FBarObject> fbarItems = new ArrayList<FBarObject>();
	private ArrayList<FBeverageObject> fbeverageItems = new ArrayList<FBeverageObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Configurations.setBodoniBookFont(this);

		// A recreated activity gets back the fragment it was showing; a fresh start falls back to
		// a loader fragment until tabSelected replaces it.
		if (savedInstanceState != null) {
			fashiontvContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "ftvContent");
		}

		if (fashiontvContent == null) {
			fashiontvContent = new FTV_TabLoader(
					getSupportFragmentManager());
		}

		setContentView(R.layout.ftv_fashiontv);

		titleBar = new TitleBar(this);
		titleBar.getBtnLogin().setOnClickListener(this);
		titleBar.getIvNotification().setOnClickListener(this);

		// Uses a plain commit, so this transaction is still pending when tabSelected runs;
		// switchContent executes pending transactions, which runs it first.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.ftv_content_frame, fashiontvContent).commit();

		tabsPager = (ViewPager) findViewById(R.id.tabsPager);
		tabsAdapter = new FashionTVTabsAdapter(getSupportFragmentManager(),
				this, 2);
		tabsPager.setAdapter(tabsAdapter);
		tabsPager.setOnPageChangeListener(tabsAdapter);
		
		// Any exception from the first tab load is swallowed, which leaves the loader in place.
		try{
			tabSelected();
		} catch(Exception e) {}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The presence of this file is the logged-in test. It is re-checked on every start, so
		// returning from the login or profile screen updates the bar.
		if(FileManager.checkIfFileExists(this, "fashionTVUserData")) {
			titleBar.disableLoginButton();
			titleBar.initLoggedInPhoto();
			titleBar.getLoggedInPhoto().setOnClickListener(this);
			titleBar.enableNotificationButton();
			
			try {
				JSONObject jsonObj =  new JSONObject(FileManager.readStringFile(this, "fashionTVUserData"));
				UserDetails userDetails = new UserDetails(jsonObj);
				
				if(userDetails.getImage() != null) {
					FTV_Portal.imageLoader.displayImage(
							"file://" + userDetails.getImage(),
							titleBar.getLoggedInPhoto(),
							FTV_Portal.options);
				}
			} catch (Exception e) {}
		} else {
			titleBar.enableLoginButton();
			titleBar.disableLoggedInPhoto();
			titleBar.disableNotificationButton();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Both the disk and the memory cache of the shared image loader are emptied before the
		// default back handling runs.
		FTV_Portal.imageLoader.clearDiscCache();
		FTV_Portal.imageLoader.clearMemoryCache();
		Log.e("imageLoader", "onBackPressed");
		super.onBackPressed();
	}

	// Requests fresh content from the server; cached content is shown by
	// tabSelected() before the request is made.
	public void requestContentForHome() {
		XMLRequestor xmlR = new XMLRequestor(this, this,
				Module.LIFESTYLE_HOME, RequestMethod.GET);
		xmlR.setUrl(Configurations.ModuleUrls.LIFESTYLEHOME_URL);
		// On platforms that support it, the thread pool lets the three tab requests run side by
		// side; plain execute is the fallback.
		if (Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			xmlR.execute();

		isRequesting[0] = true;
	}

	/**
	 * Same flow as the home request, but for the bars feed; slot 1 marks it in flight.
	 */
	public void requestContentForFBar() {
		XMLRequestor xmlR = new XMLRequestor(this, this,
				Module.LIFESTYLE_FBARS, RequestMethod.GET);
		xmlR.setUrl(Configurations.ModuleUrls.LIFESTYLEFBAR_URL);
		if (Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			xmlR.execute();
		isRequesting[1] = true;
	}

	/**
	 * Same flow for the beverages feed, tracked in slot 2.
	 */
	public void requestContentForFBeverage() {
		XMLRequestor xmlR = new XMLRequestor(this, this,
				Module.LIFESTYLE_FBEVERAGES, RequestMethod.GET);
		xmlR.setUrl(Configurations.ModuleUrls.LIFESTYLEFBEVERAGE_URL);
		if (Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			xmlR.execute();
		isRequesting[2] = true;
	}

	/**
	 * Each case takes one of three paths. If a reply already arrived, parseXML has written or
	 * confirmed the cache file, so it is read and shown, then refreshed. If a file exists from an
	 * earlier run, it is shown and then refreshed. With no cache at all, a loader appears only
	 * while a request is already in flight; otherwise a request is sent and the current content
	 * stays until the reply.
	 */
	public void tabSelected() {
		Logger.logMessage(this, "Tab Selected = " + flag);

		switch (flag) {
			case 1 : {
				if (isPageHasLoaded[flag - 1]) {
					try {
						loadDataForHome(FileManager
								.readStringFile(this, "lifestyleHome"));
						switchContent(new Lifestyle_Home(
								getSupportFragmentManager(), homeItems));
					} catch (Exception e) {
						Log.e("Exception", "THROWN!");
					}
					// The refresh runs even when reading or parsing the cache failed, so a bad
					// cache is replaced by the server copy.
					requestContentForHome();
				} else {
					if (FileManager.checkIfFileExists(this, "lifestyleHome")) {
						try {
							String xml = FileManager.readStringFile(this, "lifestyleHome");
							loadDataForHome(xml);
							switchContent(new Lifestyle_Home(getSupportFragmentManager(),
									homeItems));
						} catch (Exception e) {
							Log.e("Exception", "THROWN!");
						}
						requestContentForHome();
					} else {
						// No loader is switched in on the request path, so the previous tab's
						// fragment remains visible until parseXML swaps it.
						if (isRequesting[flag - 1]) {
							switchContent(new FTV_TabLoader(
									getSupportFragmentManager()));
						} else {
							requestContentForHome();
						}
					}
				}
			}
			break;
			case 2 : {
				if (isPageHasLoaded[flag - 1]) {
					Logger.logMessage(this, "FBARS -- isPageHasLoaded");
					try {
						loadDataForFBars(FileManager.readStringFile(this,
								"lifestyleFbar"));
						switchContent(new Lifestyle_FBars(
								getSupportFragmentManager(), fbarItems));
					} catch (Exception e) {
						Log.e("Exception", "THROWN!");
					}
					requestContentForFBar();
				} else {
					if (FileManager.checkIfFileExists(this, "lifestyleFbar")) {
						Logger.logMessage(this, "FBARS -- file exists");
						try {
							String xml = FileManager.readStringFile(this, "lifestyleFbar"); 
							loadDataForFBars(xml);
							switchContent(new Lifestyle_FBars(
									getSupportFragmentManager(), fbarItems));
						} catch (Exception e) {
							Log.e("Exception", "THROWN!");
						}
						requestContentForFBar();
					} else {
						if (isRequesting[flag - 1]) {
							Logger.logMessage(this, "FBARS -- is requesting");
							switchContent(new FTV_TabLoader(
									getSupportFragmentManager()));
						} else  {
							Logger.logMessage(this, "FBARS -- load data first");
							requestContentForFBar();
						}
					}
				}
			}
			break;
			case 3 : {
				if (isPageHasLoaded[flag - 1]) {
					try {
						loadDataForFBeverages(FileManager.readStringFile(this,
								"lifestyleFbeverage"));
						switchContent(new Lifestyle_FBeverages(
								getSupportFragmentManager(), fbeverageItems));
					} catch (Exception e) {
						Log.e("Exception", "THROWN!");
					}
					requestContentForFBeverage();
				} else {
					if (FileManager.checkIfFileExists(this, "lifestyleFbeverage")) {
						try {
							String xml = FileManager.readStringFile(this, "lifestyleFbeverage"); 
							loadDataForFBeverages(xml);
							switchContent(new Lifestyle_FBeverages(
									getSupportFragmentManager(), fbeverageItems));
						} catch (Exception e) {
							Log.e("Exception", "THROWN!");
						}
						requestContentForFBeverage();
					} else {
						if (isRequesting[flag - 1]) {
							switchContent(new FTV_TabLoader(
									getSupportFragmentManager()));
						} else  {
							requestContentForFBeverage();
						}
					}
				}
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The image loader is rebuilt before any result is handled, and failures here are ignored.
		try {
			FTV_Portal.initImageLoader(getApplicationContext());
			FTV_Portal.initializeImageloader();
			FTV_Portal.initializeDisplayOptions();
		} catch (Exception e) {}
		
		// 100 is the request code used when opening the profile screen from the logged-in photo.
		if (requestCode == 100) {

			// Waits one second on a background thread, then goes back to the UI thread to move the
			// pager to page 1 and call openShop on that tab's fragment.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								tabsPager.setCurrentItem(1, true);
								tabsAdapter.getLifestyleTabsFragment(1).openShop();
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			});

			// The thread only starts when the result asks to redeem points; a cancelled result
			// may carry no data.
			boolean isRedeemCode = data != null && data.getBooleanExtra("isRedeemPoints", false);

			if (isRedeemCode) {
				t.start();
			}

		} else {

			// Any other request code must carry a JSON string under "json"; null data or bad JSON
			// ends in the catch and is only printed.
			try {
				String code = data.getStringExtra("json");
				final JSONObject jsonObj = new JSONObject(code);

				if (jsonObj.getString("result").trim().equals("<no_data>")) {
					// Request failed.
					showDialog(R.string.result_failed,
							getString(R.string.result_failed_why));

				} else if (jsonObj.getBoolean("is_valid")) {
					// For a valid code, after a one-second wait the submit screen is started with
					// the trimmed result as "qrValue". The start happens from the background
					// thread.
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(1000);

								Intent intent = new Intent(
										FTV_Lifestyle.this,
										FTV_SubmitCode.class);
								intent.putExtra("qrValue",
										jsonObj.getString("result").trim());

								startActivity(intent);

							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

					t.start();

				} else {
					// A result that is neither "<no_data>" nor valid gets the invalid-code dialog.
					showDialog(R.string.result_invalid,
							getString(R.string.result_invalid_why));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showDialog(int title, CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		// A null listener means the button only dismisses the dialog.
		builder.setPositiveButton("Okay", null);
		builder.show();
	}

	/**
	 * Remembers the fragment so onSaveInstanceState can store the one currently displayed. The
	 * switch runs at once: left pending, a second switch (the refresh after the cached copy) could
	 * run inside the first pager's page commit and remove it before its pages are added. A reply
	 * that lands after the state was saved (the app left) still replaces the content.
	 */
	public void switchContent(Fragment fragment) {
		fashiontvContent = fragment;
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.ftv_content_frame, fragment).commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * When shouldGoDeep is true, the slide_in_left and slide_out_left pair is used, otherwise the
	 * right pair. Unlike switchContent, this uses a plain commit: it runs later and throws if
	 * called after the state was saved.
	 */
	public void switchItemContent(Fragment fragment, boolean shouldGoDeep) {
		fashiontvContent = fragment;
		if (shouldGoDeep) {
			getSupportFragmentManager()
			.beginTransaction()
			.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_left)
					.replace(R.id.ftv_content_frame, fragment)
					.commit();
		} else {
			getSupportFragmentManager()
			.beginTransaction()
			.setCustomAnimations(R.anim.slide_in_right,
					R.anim.slide_out_right)
					.replace(R.id.ftv_content_frame, fragment)
					.commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment needs the fragment to be attached to this manager, which switchContent's
		// immediate execution ensures for the fragments it installs.
		getSupportFragmentManager().putFragment(outState, "ftvContent",
				fashiontvContent);
	}

	/**
	 * The whole string is parsed before the list is cleared, so malformed XML throws and leaves
	 * the previous items intact.
	 */
	private void loadDataForHome(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = null;

		Log.e("will it throw an exception?", "?");
		dom = builder.parse(is);
		Log.e("will it throw an exception?", "NO!");

		// Items are counted by the tag name "item" anywhere in the document. The node list is
		// fetched again on every pass, so item i is the i-th such element.
		int itemSize = dom.getElementsByTagName("item").getLength();
		homeItems.clear();
		for (int i = 0; i < itemSize; i++) {
			Node nodeItem = dom.getElementsByTagName("item").item(i);
			Lifestyle_HomeObject homeObject = new Lifestyle_HomeObject();

			// Fields are read by position, not by tag: title, image URL, country, content, date.
			// The default builder keeps whitespace text nodes, so the XML must have no whitespace
			// between child elements. A missing sibling throws NullPointerException, which
			// propagates to the caller.
			Node siblings = nodeItem.getFirstChild();
			homeObject.setTitle(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			homeObject.setImageURL(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			homeObject.setCountry(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			homeObject.setContent(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			homeObject.setDate(siblings.getTextContent());

			homeItems.add(homeObject);
		}

	}

	private void loadDataForFBars(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = null;

		Log.e("will it throw an exception?", "?");
		dom = builder.parse(is);
		Log.e("will it throw an exception?", "NO!");

		// The list is cleared before the loop, so a failure on the third item leaves the first two
		// in the list.
		int itemSize = dom.getElementsByTagName("item").getLength();
		fbarItems.clear();
		for (int i = 0; i < itemSize; i++) {
			Node nodeItem = dom.getElementsByTagName("item").item(i);
			FBarObject fbarObject = new FBarObject();

			// Positional order is country, longitude, latitude, address, title, content, image
			// URL. Longitude comes before latitude.
			Node siblings = nodeItem.getFirstChild();
			fbarObject.setCountry(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			// parseDouble throws NumberFormatException on text such as "n/a", which aborts the
			// rest of the parse.
			fbarObject.setLongitude(Double.parseDouble(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			fbarObject.setLatitude(Double.parseDouble(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			fbarObject.setAddress(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			fbarObject.setTitle(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			fbarObject.setContent(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			fbarObject.setImageURL(siblings.getTextContent());

			fbarItems.add(fbarObject);
		}

	}

	private void loadDataForFBeverages(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = null;

		dom = builder.parse(is);

		int itemSize = dom.getElementsByTagName("item").getLength();
		fbeverageItems.clear();
		for (int i = 0; i < itemSize; i++) {
			Node nodeItem = dom.getElementsByTagName("item").item(i);
			FBeverageObject fbeverageObject = new FBeverageObject();

			// Positional order is id, title, image URL, content, unit price, date. The id must
			// parse as an int and the price as a double, or the parse stops with an exception.
			Node siblings = nodeItem.getFirstChild();
			fbeverageObject.setId(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			fbeverageObject.setTitle(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			fbeverageObject.setImage_url(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			fbeverageObject.setContent(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			fbeverageObject.setUnit_price(Double.parseDouble(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			fbeverageObject.setDate(siblings.getTextContent());

			fbeverageItems.add(fbeverageObject);
		}

	}

	@Override
	public void parseXML(String xml, Module module) throws Exception {
		switch (module) {
			case LIFESTYLE_HOME:{
				// Clearing the in-flight flag and marking the tab loaded first means a later
				// tabSelected reads the cache file, even if the display below throws.
				isRequesting[0] = false;
				isPageHasLoaded[0] = true;
				
				if (FileManager.checkIfFileExists(this, "lifestyleHome")) {
					String xmlF = FileManager.readStringFile(this, "lifestyleHome");
					// Only the cached text is trimmed, so a reply with a trailing newline counts
					// as changed and is written again.
					if (!xmlF.trim().equals(xml)) {
						// If the display throws on a malformed reply, the exception leaves before
						// the write, so the bad XML is not cached. When the tab is not selected,
						// the reply is cached without being parsed.
						if (isTabSelected[0]) {
							loadDataForHome(xml);
							switchContent(new Lifestyle_Home(
									getSupportFragmentManager(), homeItems));
						}
						FileManager.writeStringFile(this,
								"lifestyleHome", xml);
					} else {
						// The reply matches the cache, so the cached text is shown again, but only
						// if the tab is selected.
						if (isTabSelected[0]) {
							loadDataForHome(xmlF);
							switchContent(new Lifestyle_Home(
									getSupportFragmentManager(), homeItems));
						}
					}
				} else {
					// First reply with no cache yet: show it if the tab is selected, then create
					// the file.
					if (isTabSelected[0]) {
						loadDataForHome(xml);
						switchContent(new Lifestyle_Home(
								getSupportFragmentManager(), homeItems));
					}
					FileManager.writeStringFile(this, "lifestyleHome", xml);
				}
			}
				break;

			case LIFESTYLE_FBARS:
			{
				// Same compare, show and cache flow as home, using slot 1 and the lifestyleFbar
				// file.
				isRequesting[1] = false;
				isPageHasLoaded[1] = true;

				if (FileManager.checkIfFileExists(this, "lifestyleFbar")) {
					String xmlF = FileManager.readStringFile(this, "lifestyleFbar");
					if (!xmlF.trim().equals(xml)) {
						if (isTabSelected[1]) {
							loadDataForFBars(xml);
							switchContent(new Lifestyle_FBars(
									getSupportFragmentManager(), fbarItems));
						}
						FileManager.writeStringFile(this, "lifestyleFbar", xml);
					} else {
						if (isTabSelected[1]) {
							loadDataForFBars(xmlF);
							switchContent(new Lifestyle_FBars(
									getSupportFragmentManager(), fbarItems));
						}
					}
				} else {
					if (isTabSelected[1]) {
						loadDataForFBars(xml);
						switchContent(new Lifestyle_FBars(
								getSupportFragmentManager(), fbarItems));
					}
					FileManager.writeStringFile(this, "lifestyleFbar", xml);
				}
			}
				break;

			case LIFESTYLE_FBEVERAGES:
			{
				// Same flow for beverages, using slot 2 and the lifestyleFbeverage file.
				isRequesting[2] = false;
				isPageHasLoaded[2] = true;

				if (FileManager.checkIfFileExists(this,
						"lifestyleFbeverage")) {
					String xmlF = FileManager.readStringFile(this,
							"lifestyleFbeverage");
					if (!xmlF.trim().equals(xml)) {
						if (isTabSelected[2]) {
							loadDataForFBeverages(xml);
							switchContent(new Lifestyle_FBeverages(
									getSupportFragmentManager(), fbeverageItems));
						}
						FileManager.writeStringFile(this,
								"lifestyleFbeverage", xml);
					} else {
						if (isTabSelected[2]) {
							loadDataForFBeverages(xmlF);
							switchContent(new Lifestyle_FBeverages(
									getSupportFragmentManager(), fbeverageItems));
						}
					}
				} else {
					if (isTabSelected[2]) {
						loadDataForFBeverages(xml);
						switchContent(new Lifestyle_FBeverages(
								getSupportFragmentManager(), fbeverageItems));
					}
					FileManager.writeStringFile(this, "lifestyleFbeverage", xml);
				}
			}
				break;

			default:
				break;
		}
	}

	@Override
	public void parseFailed(Module module) {
		switch (module) {
			case LIFESTYLE_HOME:
				isRequesting[0] = false;
			break;
	
			case LIFESTYLE_FBARS:
				isRequesting[1] = false;
			break;

			case LIFESTYLE_FBEVERAGES:
				isRequesting[2] = false;
			break;
	
			default:
				Logger.logMessage(this, "Module doesn't exists!");
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivNotification : {
				Intent intent = new Intent(this, FTV_Updates.class);
				startActivity(intent);
			}
			break;
			// Opens the profile screen with request code 100; its result is handled in
			// onActivityResult.
			case R.id.ivLoggedInPhoto : {
				Intent intent = new Intent(this, FTV_UserProfile.class);
				startActivityForResult(intent, 100);
			}
			break;
			case R.id.btnLogin :{
				// After login the activity's onStart runs again and switches the bar to the
				// logged-in look.
				Intent intent = new Intent(this, FTV_Login.class);
				startActivity(intent);
			}
			break;
		}
	}
}
