/*
 * Hosts a tabbed section: a title bar, a ViewPager of tabs driven by FashionTVTabsAdapter, and a
 * content frame whose fragment is swapped to match the selected tab. tabSelected reads the static
 * flag (1 is home, 5 is news), shows any XML cached in a file, and starts an XMLRequestor. The
 * reply comes back through parseXML, which compares it with the cache, parses it into homeItems or
 * newsItems, shows FTV_Home or FTV_News, and rewrites the cache. Static arrays indexed by flag - 1
 * hold per-tab selected, loaded and in-flight state, and they survive activity recreation.
 * Orientation changes toggle full screen through the updateLayout handler.
 */
package com.veltenia.ftv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import ftv.adapters.FashionTVTabsAdapter;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.fashiontv.fragments.FTV_Home;
import ftv.fashiontv.fragments.FTV_News;
import ftv.http.XMLRequestor;
import ftv.http.XMLRequestor.ParsingXMLResult;
import ftv.objects.ArticleObject;
import ftv.objects.Configurations;
import ftv.objects.FTV_HomeObject;
import ftv.objects.FTV_TabLoader;
import ftv.objects.FileManager;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Main Activity for the Module.
 */
public class FTV_FashionTV extends FragmentActivity implements
		ParsingXMLResult, OnClickListener {

	/**
	 * Current tab number, counted from 1. tabSelected only loads content for 1 and 5, and only 3
	 * allows sensor rotation. flag - 1 indexes the three state arrays.
	 */
	public static int flag = 1;

	/**
	 * Reset to the home module together with flag when a result arrives with request code 99.
	 */
	public static Module moduleFlag = Module.FASHIONTV_HOME;
	/**
	 * Seven entries, one per tab. Home uses index 0 and news uses index 4. parseXML only parses
	 * and shows a reply when its tab's entry is true.
	 */
	public static boolean[] isTabSelected = new boolean[] { true, false, false,
			false, false, false, false };
	/**
	 * Set by parseXML once a reply arrives. From then on tabSelected shows the cached file first
	 * and still asks for a fresh copy.
	 */
	public static boolean[] isPageHasLoaded = new boolean[] { false, false,
			false, false, false, false, false };
	/**
	 * Set when a request starts and cleared by parseXML or parseFailed. While it is set,
	 * tabSelected shows a loader instead of issuing a second request.
	 */
	public static boolean[] isRequesting = new boolean[] { false, false, false,
			false, false, false, false };

	/**
	 * Fragment currently in ftv_content_frame. It is saved under "ftvContent" and restored in
	 * onCreate, so recreation shows the same content.
	 */
	private Fragment fashiontvContent;

	private TitleBar titleBar;

	private ViewPager tabsPager;
	private FashionTVTabsAdapter tabsAdapter;
	private RelativeLayout rlTitlebar;

	/**
	 * Cleared and refilled by loadDataForHome on each load. newsItems is handled the same way by
	 * loadDataForNews.
	 */
	private ArrayList<FTV_HomeObject> homeItems = new ArrayList<FTV_HomeObject>();
	private ArrayList<ArticleObject> newsItems = new ArrayList<ArticleObject>();

	/**
	 * Messages carry an "orientation" int. Landscape hides the title bar and pager and goes full
	 * screen; portrait restores both. A missing key yields -1, which matches neither case, so
	 * nothing changes. Returning false lets the Handler's own handleMessage run as well.
	 */
	public Handler updateLayout = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.getData().getInt("orientation", -1)) {
			case Configuration.ORIENTATION_LANDSCAPE:
				rlTitlebar.setVisibility(View.GONE);
				tabsPager.setVisibility(View.GONE);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				rlTitlebar.setVisibility(View.VISIBLE);
				tabsPager.setVisibility(View.VISIBLE);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				break;
			}

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Configurations.setBodoniBookFont(this);

		// Restores the fragment saved by onSaveInstanceState. If none was saved, a fresh
		// FTV_TabLoader placeholder is used.
		if (savedInstanceState != null) {
			fashiontvContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "ftvContent");
		}
		if (fashiontvContent == null)
			fashiontvContent = new FTV_TabLoader(getSupportFragmentManager());

		setContentView(R.layout.ftv_fashiontv);

		titleBar = new TitleBar(this);
		titleBar.getBtnLogin().setOnClickListener(this);
		titleBar.getIvNotification().setOnClickListener(this);

		// Puts the restored or placeholder fragment into the frame. Later tab loads replace it
		// through switchContent.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.ftv_content_frame, fashiontvContent).commit();

		tabsPager = (ViewPager) findViewById(R.id.tabsPager);
		rlTitlebar = (RelativeLayout) findViewById(R.id.rlTitlebar);
		// The adapter also listens for page changes, so paging goes through it.
		tabsAdapter = new FashionTVTabsAdapter(getSupportFragmentManager(),
				this, 1);
		tabsPager.setAdapter(tabsAdapter);
		tabsPager.setOnPageChangeListener(tabsAdapter);

		Logger.logMessage(this, "Before default onCreate");
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The presence of the "fashionTVUserData" file is what counts as logged in. The login
		// button gives way to the user photo and the notification button, and tapping the photo
		// opens the profile with request code 100.
		if (FileManager.checkIfFileExists(this, "fashionTVUserData")) {
			titleBar.disableLoginButton();
			titleBar.initLoggedInPhoto();
			titleBar.getLoggedInPhoto().setOnClickListener(this);

			titleBar.enableNotificationButton();
			try {
				JSONObject jsonObj = new JSONObject(
						FileManager.readStringFile(this, "fashionTVUserData"));
				UserDetails userDetails = new UserDetails(jsonObj);
				if (userDetails.getImage() != null) {
					FTV_Portal.imageLoader.displayImage("file://"
							+ userDetails.getImage(),
							titleBar.getLoggedInPhoto(), FTV_Portal.options);
				}
			} catch (Exception e) {
			}

		} else {
			titleBar.enableLoginButton();
			titleBar.disableLoggedInPhoto();

			titleBar.disableNotificationButton();
		}

		Logger.logMessage(this, "onStarted");

		Logger.logMessage(this, "Before default onStart");

		// Runs on every start, so each return to the activity re-shows cached content and sends a
		// refresh request.
		if (getSupportFragmentManager() != null) {
			try {
				tabSelected();
				Logger.logMessage(this, "After tabSelected");

			} catch (Exception e) {
			}

		}

		Logger.logMessage(this, "After default onStart");
	}

	@Override
	protected void onPostResume() {

		Logger.logMessage(this, "Before default onResumeFragments");

		if (getSupportFragmentManager() != null) {

			super.onPostResume();
		}

		Logger.logMessage(this, "After default onResumeFragments");
	}

	/**
	 * Sends a GET for the home URL. The reply arrives at parseXML, or a failure at parseFailed,
	 * tagged FASHIONTV_HOME. The thread-pool executor is used where supported so the request does
	 * not wait behind other AsyncTasks.
	 */
	public void requestContentForHome() {
		XMLRequestor xmlR = new XMLRequestor(this, this, Module.FASHIONTV_HOME,
				RequestMethod.GET);
		xmlR.setUrl(Configurations.ModuleUrls.FTVHOME_URL);
		if (Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			xmlR.execute();
		isRequesting[0] = true;
	}

	/**
	 * Same as the home request, but for the news URL, FASHIONTV_NEWS and in-flight index 4.
	 */
	public void requestContentForNews() {
		XMLRequestor xmlR = new XMLRequestor(this, this,
				Module.FASHIONTV_NEWS, RequestMethod.GET);
		xmlR.setUrl(Configurations.ModuleUrls.FTVNEWS_URL);
		if (Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			xmlR.execute();
		isRequesting[4] = true;
	}

	/**
	 * Example: flag 5 locks portrait and uses index 4. If a reply was seen or "ftvNews" exists,
	 * the cached XML is parsed and shown, then a fresh copy is requested. Otherwise, if a request
	 * is in flight, a loader is shown; if not, a request is sent and the frame keeps its current
	 * fragment until the reply. Any flag besides 1 and 5 only sets the orientation.
	 */
	public void tabSelected() {
		if (flag == 3) {
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		switch (flag) {
		case 1:

			if (isPageHasLoaded[flag - 1]) {

				try {
					String xml = FileManager.readStringFile(this, "ftvHome");
					loadDataForHome(xml);
					switchContent(new FTV_Home(getSupportFragmentManager(),
							homeItems));
				} catch (Exception e) {
					Logger.logMessage(this,
							"Exception on isPageHasLoaded - HOME");
				}

				requestContentForHome();

			} else if (FileManager.checkIfFileExists(this, "ftvHome")) {

				try {
					String xml = FileManager.readStringFile(this, "ftvHome");
					loadDataForHome(xml);
					switchContent(new FTV_Home(getSupportFragmentManager(),
							homeItems));
				} catch (Exception e) {
					Logger.logMessage(this,
							"Exception on checking the file - HOME");
				}

				requestContentForHome();

			} else if (isRequesting[flag - 1]) {
				// The loader stands in until parseXML swaps in FTV_Home.
				switchContent(new FTV_TabLoader(getSupportFragmentManager()));
				Logger.logMessage(this, "is still requesting - HOME");
			} else {
				requestContentForHome();
				Logger.logMessage(this, "is not yet loaded - HOME");
			}

			break;
		case 5:
			if (isPageHasLoaded[flag - 1]) {

				try {
					String xml = FileManager.readStringFile(this, "ftvNews");
					loadDataForNews(xml);
					switchContent(new FTV_News(getSupportFragmentManager(),
							newsItems));
				} catch (Exception e) {
					Logger.logMessage(this,
							"Exception on isPageHasLoaded - NEWS");
				}

				requestContentForNews();

			} else if (FileManager.checkIfFileExists(this, "ftvNews")) {

				try {
					String xml = FileManager.readStringFile(this, "ftvNews");
					loadDataForNews(xml);
					switchContent(new FTV_News(getSupportFragmentManager(),
							newsItems));
				} catch (Exception e) {
					Logger.logMessage(this,
							"Exception on checking the file - HOME");
				}

				requestContentForNews();

			} else if (isRequesting[flag - 1]) {
				switchContent(new FTV_TabLoader(getSupportFragmentManager()));
				Logger.logMessage(this, "is still requesting - HOME");
			} else {
				requestContentForNews();
				Logger.logMessage(this, "is not yet loaded - HOME");
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		try {
			// Sets up the image loader again before any result is handled.
			FTV_Portal.initImageLoader(getApplicationContext());
			FTV_Portal.initializeImageloader();
			FTV_Portal.initializeDisplayOptions();
		} catch (Exception e1) {
		}

		// Code 99 waits 1 s off the UI thread, then on the UI thread resets all tab state to the
		// home tab and replaces the content with a loader. The UI-thread hop is needed because
		// fragment transactions and view work must run on the main thread.
		if (requestCode == 99) {
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								flag = 1;
								moduleFlag = Module.FASHIONTV_HOME;
								for (int i = 0; i < 7; i++) {
									isTabSelected[i] = false;
									isPageHasLoaded[i] = false;
									isRequesting[i] = false;
								}
								isTabSelected[0] = true;

								FTV_Portal
										.initImageLoader(getApplicationContext());
								// Falls back to the ImageLoader singleton if setup left the shared
								// loader null.
								if (FTV_Portal.imageLoader == null)
									FTV_Portal.imageLoader = ImageLoader
											.getInstance();
								if (FTV_Portal.options == null)
									FTV_Portal.initializeDisplayOptions();

								fashiontvContent = new FTV_TabLoader(
										getSupportFragmentManager());
								getSupportFragmentManager()
										.beginTransaction()
										.replace(R.id.ftv_content_frame,
												fashiontvContent).commit();
							}
						});

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});

			t.start();
		} else if (requestCode == 100) {
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								tabsPager.setCurrentItem(1, true);
								tabsAdapter.getFTVTabsFragment(1).openShop();
							}
						});

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});

			if (data != null && data.getBooleanExtra("isRedeemPoints", false)) {
				t.start();
			}
		} else {

			// Any other code expects a JSON string in the "json" extra. A "<no_data>" result shows
			// the failed dialog. is_valid true starts FTV_SubmitCode after 1 s, passing the
			// trimmed result as "qrValue". Otherwise the invalid dialog is shown. Null data or
			// malformed JSON throws, and the catch below prints it.
			try {
				final String code = data.getStringExtra("json");

				final JSONObject jsonObj = new JSONObject(code);

				if (jsonObj.getString("result").trim().equals("<no_data>")) {
					showDialog(R.string.result_failed,
							getString(R.string.result_failed_why));
				} else {
					if (jsonObj.getBoolean("is_valid")) {
						Thread t = new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(1000);

									Intent intent = new Intent(
											FTV_FashionTV.this,
											FTV_SubmitCode.class);
									intent.putExtra("qrValue", jsonObj
											.getString("result").trim());
									startActivity(intent);
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						t.start();
					} else
						showDialog(R.string.result_invalid,
								getString(R.string.result_invalid_why));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	}

	/**
	 * Builds a dialog whose single "Okay" button has no listener, so pressing it only dismisses
	 * the dialog.
	 */
	private void showDialog(int title, CharSequence message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Okay", null);
		builder.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Pairs with getFragment in onCreate under the same key.
		getSupportFragmentManager().putFragment(outState, "ftvContent",
				fashiontvContent);
	}

	/**
	 * Also records the fragment, so the next onSaveInstanceState saves what is actually on screen.
	 * The switch runs at once: left pending, a second switch (the refresh after the cached copy)
	 * could run inside the first pager's page commit and remove it before its pages are added. A
	 * reply that lands after the state was saved (the app left) still replaces the content.
	 */
	public void switchContent(Fragment fragment) {
		fashiontvContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ftv_content_frame, fragment).commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * Unlike switchContent, this uses commit, so the replace is queued and fails if state was
	 * already saved. shouldGoDeep only selects the slide pair: true uses the left animations,
	 * false the right ones.
	 */
	public void switchItemContent(Fragment fragment, boolean shouldGoDeep) {
		fashiontvContent = fragment;

		if (shouldGoDeep) {
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_left,
							R.anim.slide_out_left)
					.replace(R.id.ftv_content_frame, fragment).commit();
		} else {
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_right,
							R.anim.slide_out_right)
					.replace(R.id.ftv_content_frame, fragment).commit();
		}
	}

	/**
	 * Reads children by position, not by name. Each item's first five child nodes are taken as
	 * title, content, image, date and content_id. getFirstChild and getNextSibling count text
	 * nodes too, so the child elements must follow one another with no whitespace between them. A
	 * missing child gives a NullPointerException, and a non-integer content_id gives a
	 * NumberFormatException; both propagate to the caller.
	 */
	public void loadDataForHome(String xml) throws Exception {
		// CREATE document builder factory instance
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// CREATE document builder instance
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		// Never resolve external entities
		docBuilder.setEntityResolver(new EntityResolver() {
			// Every external entity resolves to empty input, so referenced content is never
			// fetched.
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});

		// READ string reader
		StringReader sr = new StringReader(xml);
		// READ input source
		InputSource is = new InputSource(sr);

		// CREATE document object model
		Logger.logMessage(this, "loadDataForHome -- Will it throw an exception?");
		
		Document dom = docBuilder.parse(is);
		
		Logger.logMessage(this, "loadDataForHome -- Will it throw an exception? NO!");

		// GET item size or count
		int itemSize = dom.getElementsByTagName("item").getLength();

		// Cleared only after parse succeeded, so malformed XML leaves the previous items in place.
		homeItems.clear();

		// ITERATE all the item nodes
		// and ASSIGN the values to
		// new home object instances
		for (int i = 0; i < itemSize; i++) {
			// GET the i-th item node
			Node nodeItem = dom.getElementsByTagName("item").item(i);

			// CREATE home object instance
			FTV_HomeObject homeObject = new FTV_HomeObject();

			// TRAVERSE all the sub children of item
			Node siblings = nodeItem.getFirstChild();

			homeObject.setTitle(siblings.getTextContent());

			siblings = siblings.getNextSibling();

			homeObject.setContent(siblings.getTextContent());

			siblings = siblings.getNextSibling();

			homeObject.setImage(siblings.getTextContent());

			siblings = siblings.getNextSibling();

			homeObject.setDate(siblings.getTextContent());
			
			// The fifth child must be an integer.
			homeObject.setContent_id(Integer.parseInt(siblings.getNextSibling()
					.getTextContent()));
			

			homeItems.add(homeObject);
		}
	}

	/**
	 * Same positional reading as loadDataForHome, but with seven children in this order:
	 * content_id, title, image, content, url, date, category. content_id comes first here and must
	 * parse as an int.
	 */
	public void loadDataForNews(String xml) throws Exception {
		// CREATE document builder factory instance
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// CREATE document builder instance
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		// Never resolve external entities
		docBuilder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});

		// READ string reader
		StringReader sr = new StringReader(xml);
		// READ input source
		InputSource is = new InputSource(sr);

		// CREATE document object model
		Logger.logMessage(this, "loadDataForNews -- Will it throw an exception?");
		
		Document dom = docBuilder.parse(is);
		
		Logger.logMessage(this, "loadDataForNews -- Will it throw an exception? NO!");

		// GET item size or count
		int itemSize = dom.getElementsByTagName("item").getLength();

		newsItems.clear();

		// ITERATE all the item nodes
		// and ASSIGN the values to
		// new article object instances
		for (int i = 0; i < itemSize; i++) {
			// GET the i-th item node
			Node nodeItem = dom.getElementsByTagName("item").item(i);

			// CREATE article object instance
			ArticleObject newsObject = new ArticleObject();

			// TRAVERSE all the sub children of item
			Node siblings = nodeItem.getFirstChild();

			newsObject.setContent_id(Integer.parseInt(siblings.getTextContent()));

			siblings = siblings.getNextSibling();

			newsObject.setTitle(siblings.getTextContent());

			siblings = siblings.getNextSibling();

			newsObject.setImage(siblings.getTextContent());

			siblings = siblings.getNextSibling();

			newsObject.setContent(siblings.getTextContent());

			siblings = siblings.getNextSibling();

			newsObject.setUrl(siblings.getTextContent());

			siblings = siblings.getNextSibling();

			newsObject.setDate(siblings.getTextContent());
			
			newsObject.setCategory(siblings.getNextSibling().getTextContent());

			newsItems.add(newsObject);
		}
	}

	/**
	 * Called with each reply. It clears the in-flight mark and marks the tab as loaded. If the tab
	 * is selected, the XML is parsed before the cache is written, so a parse exception skips the
	 * write and the old cache survives. If the tab is not selected, the reply is written unparsed.
	 * Example: the cached home differs from the reply while home is selected, so the reply is
	 * parsed, shown and then saved, and the next tabSelected reads the new file.
	 */
	@Override
	public void parseXML(String xml, Module module) throws Exception {
		switch (module) {

		case FASHIONTV_HOME:
			isRequesting[0] = false;
			isPageHasLoaded[0] = true;

			if (FileManager.checkIfFileExists(this, "ftvHome")) {
				String xmlF = FileManager.readStringFile(this, "ftvHome");

				// Only the cached copy is trimmed. A reply with leading or trailing whitespace
				// never equals it and is therefore treated as changed and rewritten.
				if (!xmlF.trim().equals(xml)) {
					if (isTabSelected[0]) {
						loadDataForHome(xml);
						switchContent(new FTV_Home(
								getSupportFragmentManager(), homeItems));
					}

					FileManager.writeStringFile(this, "ftvHome", xml);

				} else {
					// When the reply matches the cache, the cached copy is parsed; the content is
					// the same, so no write is needed.
					if (isTabSelected[0]) {
						loadDataForHome(xmlF);
						switchContent(new FTV_Home(
								getSupportFragmentManager(), homeItems));
					}
				}
			} else {
				if (isTabSelected[0]) {
					loadDataForHome(xml);
					switchContent(new FTV_Home(getSupportFragmentManager(),
							homeItems));
				}

				FileManager.writeStringFile(this, "ftvHome", xml);
			}

			break;
		case FASHIONTV_NEWS:
			isRequesting[4] = false;
			isPageHasLoaded[4] = true;

			if (FileManager.checkIfFileExists(this, "ftvNews")) {
				String xmlF = FileManager.readStringFile(this, "ftvNews");

				if (!xmlF.trim().equals(xml)) {
					if (isTabSelected[4]) {
						loadDataForNews(xml);
						switchContent(new FTV_News(
								getSupportFragmentManager(), newsItems));
					}
					FileManager.writeStringFile(this, "ftvNews", xml);
				} else {
					if (isTabSelected[4]) {
						loadDataForNews(xmlF);
						switchContent(new FTV_News(
								getSupportFragmentManager(), newsItems));
					}
				}
			} else {
				if (isTabSelected[4]) {
					loadDataForNews(xml);
					switchContent(new FTV_News(getSupportFragmentManager(),
							newsItems));
				}

				FileManager.writeStringFile(this, "ftvNews", xml);
			}

			break;
		default:
			Logger.logMessage(this, "Module doesn't exists!");

			break;
		}

	}

	/**
	 * Clears only the in-flight mark, so an earlier successful load still counts as loaded. The
	 * dialog's button sends the same request again. Any exception from showing the dialog is
	 * swallowed.
	 */
	@Override
	public void parseFailed(Module module) {
		try {
			switch (module) {

			case FASHIONTV_HOME:
				isRequesting[0] = false;

				Logger.failedToParseXmlDialog(this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								requestContentForHome();
							}
						});
				break;
			case FASHIONTV_NEWS:
				isRequesting[4] = false;

				Logger.failedToParseXmlDialog(this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								requestContentForNews();
							}
						});

				break;
			default:
				Logger.logMessage(this, "Module doesn't exists!");

				break;

			}
		} catch (Exception e) {
		}
	}

	/**
	 * The three ids map to the title bar's notification icon, user photo and login button. Only
	 * the profile screen is started for a result, using code 100, which onActivityResult handles.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ivNotification:

			Intent intent = new Intent(this, FTV_Updates.class);
			startActivity(intent);

			break;

		case R.id.ivLoggedInPhoto:

			Intent profileIntent = new Intent(this, FTV_UserProfile.class);
			startActivityForResult(profileIntent, 100);

			break;
		case R.id.btnLogin:

			Intent loginIntent = new Intent(this, FTV_Login.class);
			startActivity(loginIntent);

			break;

		}

	}

	/**
	 * In landscape, back does not leave the activity. It sends the current orientation, which
	 * keeps the title bar and pager hidden, and requests portrait; the resulting configuration
	 * change restores the layout when flag is 3. In portrait, both image caches are cleared before
	 * the normal back handling.
	 */
	@Override
	public void onBackPressed() {
		int orientation = FTV_FashionTV.this.getResources().getConfiguration().orientation;
		Log.e("LiveStream", "Orientation => " + orientation);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("orientation", orientation);
			msg.setData(bundle);

			updateLayout.sendMessage(msg);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			FTV_Portal.imageLoader.clearDiscCache();
			FTV_Portal.imageLoader.clearMemoryCache();

			Log.e("imageLoader", "onBackPressed");

			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);


		// After returning to portrait, waits 2 s and then hands the orientation back to the
		// sensor, so the forced portrait from onBackPressed does not stay locked.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Thread resetOrientation = new Thread() {
				@Override
				public void run() {
					try {
						sleep(2000);
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};

			resetOrientation.start();
		}

		// Only tab 3, the one allowed to rotate, forwards orientation changes to the layout
		// handler.
		if (flag == 3) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("orientation", newConfig.orientation);
			msg.setData(bundle);

			updateLayout.sendMessage(msg);
		}
	}
}
