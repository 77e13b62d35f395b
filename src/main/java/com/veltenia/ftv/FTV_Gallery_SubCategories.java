/*
 * Shows the subcategories of one parent category as a single tab, and opens the media list for
 * whichever subcategory is picked. onCreate reads the XML, the parent name and a flag from the
 * launching intent, then hosts the categories fragment in a TabsManager tab named after the
 * parent. onStart sets up the title bar from the stored user data file. A pick in onItemClick
 * starts an asynchronous POST through XMLRequestor. Its callback parseXML then forwards the
 * response XML, together with the name saved in selectedParentCategory, to FTV_Multimedia_Items.
 */
package com.veltenia.ftv;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ftv.adapters.FashionTVCategories;
import ftv.adapters.TabsManager;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.fashiontv.fragments.FTV_Gallery_Categories;
import ftv.http.XMLRequestor;
import ftv.objects.Category;
import ftv.objects.Configurations;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.TitleBar;
import ftv.objects.UserDetails;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class FTV_Gallery_SubCategories extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XMLRequestor.ParsingXMLResult {
	
	private TitleBar titleBar;
	private LinearLayout llLoader;
	private ListView lv;
	private TabsManager tabsManager;
	private LinearLayout llTab1, llTab2;
	private ImageView ivSearchTab;
	private TextView tvTab1, tvTab2, tvCategoryName;
	private FashionTVCategories adapter;
	/**
	 * xmlValues is the raw XML handed in by the launching screen and passed straight on to the
	 * hosted fragment; parentCategory is used both as the tab label and as the tab tag.
	 */
	private String xmlValues,parentCategory;
	private ArrayList<Category> subCategories=new ArrayList<Category>(); 
	/**
	 * Name of the last subcategory clicked, read later by parseXML when the response arrives; it
	 * stays empty until the first click.
	 */
	private String selectedParentCategory="";
		
	private int flag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftv_fashiontv_videos_ma);
						
		titleBar = new TitleBar(this);
		titleBar.getBtnLogin().setOnClickListener(this);		
		titleBar.getIvNotification().setOnClickListener(this);
		
		xmlValues=getIntent().getStringExtra("xmlValues");
		parentCategory  = getIntent().getStringExtra("parentCategory");		
		flag = getIntent().getIntExtra("flag", 0);

		// The tab tag given to addTab must match the string later passed to onTabChanged, which is
		// why both use parentCategory.
		tabsManager = new TabsManager(this, android.R.id.tabcontent, false);

		llTab1 = (LinearLayout) findViewById(R.id.llTab1);
		llTab2 = (LinearLayout) findViewById(R.id.llTab2);
		ivSearchTab = (ImageView) findViewById(R.id.ivSearchTab);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);

		tvTab1.setText(parentCategory);
		llTab1.setBackgroundResource(R.drawable.bg_cnt_hdr);
		tvTab2.setText("Search");
		// The second header and the search icon are hidden, so only the parent-category tab can be
		// seen, although llTab2 still gets a click listener.
		llTab2.setVisibility(View.GONE);
		ivSearchTab.setVisibility(View.GONE);
		llTab1.setOnClickListener(this);
		llTab2.setOnClickListener(this);
		
		Bundle bundle = new Bundle();		
		bundle.putString("xmlValues", xmlValues);
		// The fragment always gets a flag of 1 here, whatever flag came in on the intent.
		bundle.putInt("flag", 1);
		
		tabsManager.addTab(parentCategory,FTV_Gallery_Categories.class,bundle);
		 tabsManager.onTabChanged(parentCategory);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The login state is decided only by whether the user data file exists, and it is checked
		// on every start, so coming back from the login or profile screen refreshes the title bar.
		if (FileManager.checkIfFileExists(this,
				"fashionTVUserData")) {
			titleBar.disableLoginButton();
			titleBar.initLoggedInPhoto();
			titleBar.getLoggedInPhoto().setOnClickListener(this);
			titleBar.enableNotificationButton();
						
			// Any failure reading or parsing the stored JSON is swallowed. The buttons have
			// already been switched to the logged-in state, so only the photo is left unloaded.
			try {
				final JSONObject jsonObj = new JSONObject(FileManager
					.readStringFile(FTV_Gallery_SubCategories.this, "fashionTVUserData"));
				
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
	
	/**
	 * Sends a POST for one category id, with the URL and parameters taken from Configurations. The
	 * result comes back through parseXML or parseFailed, tagged with the gallery module.
	 */
	public void requestDataForGalleryByCategory(int category_id)
	{   
		Logger.logMessage(FTV_Gallery_SubCategories.this,""+category_id);
		XMLRequestor xmlR = new XMLRequestor(
				FTV_Gallery_SubCategories.this, FTV_Gallery_SubCategories.this,
				Module.FASHIONTV_GALLERYBYCATEGORY,RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.FTVGALLERY_BYCATEGORY_URL);
		xmlR.setParams(Configurations.getParameters(FTV_Gallery_SubCategories.this,
				R.string.params_gallerycontents,category_id));
		// executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks
		// instead of queuing behind them; plain execute is the fallback where Configurations
		// reports it unavailable.
		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();	
		}
	}
	
	@Override
	public void parseXML(String xmlString, Module module) throws Exception {
		// Only gallery-module responses are acted on. The XML is not parsed here but passed whole
		// to the next screen, marked with the GALLERY flag and a moduleFlag of 1.
		if (module == Module.FASHIONTV_GALLERYBYCATEGORY) {
			Intent i=  new Intent(FTV_Gallery_SubCategories.this, FTV_Multimedia_Items.class);
			i.putExtra("xmlValues",xmlString);
			i.putExtra("parentCategory", selectedParentCategory);
			i.putExtra("flag", FTV_Multimedia_Items.GALLERY);
			i.putExtra("moduleFlag", 1);
			startActivity(i);
		}		
		
	} 
	
	@Override
	public void parseFailed(Module module) {
		try {
			// Failures from other modules are ignored. For the gallery module the failure is
			// logged and the progress dialog is closed, and any exception while doing so is
			// swallowed.
			if (module == Module.FASHIONTV_GALLERYBYCATEGORY) {
				if (FTV_Gallery_SubCategories.this != null) {
					Logger.logMessage(FTV_Gallery_SubCategories.this, "FAILED");
					Logger.closeProgressDialog();
				}
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapters, View view, int position,
			long id) {
		requestDataForGalleryByCategory(adapter.getItem(position).getCatId());
		selectedParentCategory=adapter.getItem(position).getCategoryName();

	}

	/**
	 * Replaces the adapter contents with one Category per item element; a document with no item
	 * elements leaves the adapter empty.
	 */
	private void loadDataForSubCategories(String xmlData) throws Exception {
		Logger.logMessage(FTV_Gallery_SubCategories.this,
				"loadDataForSubCategories");
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();

		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		StringReader sr = new StringReader(xmlData);
		InputSource is = new InputSource(sr);
		Document dom = docBuilder.parse(is);
		int itemSize = dom.getElementsByTagName("item").getLength();
		adapter.clearItems();
		for (int i = 0; i < itemSize; i++) {

			// getFirstChild also returns text nodes, so this expects the id element to directly
			// follow the item's opening tag; a non-numeric id makes parseInt throw, ending the
			// whole load.
			Node nodeItem = dom.getElementsByTagName("item").item(i);										
			Category category = new Category();
			// first child holds the id, the next sibling the name
			Node itemNumTag=nodeItem.getFirstChild();			
			category.setCatId(Integer.parseInt(itemNumTag.getTextContent()));
			category.setCategoryName(itemNumTag.getNextSibling().getTextContent());
			adapter.addItem(category);
			

		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.llTab1:
			 tabsManager.onTabChanged(parentCategory); 
			 // The keyboard is hidden from the focused view's window. If nothing has focus,
			 // getCurrentFocus returns null and the exception is swallowed, skipping the hide.
			 try {
					InputMethodManager inputManager = (InputMethodManager)
				    getSystemService(Context.INPUT_METHOD_SERVICE); 
	
				if (inputManager.isActive())
					inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(), 0);
				} catch (Exception e) {

				}
			 // Swapping both header backgrounds marks the first header as the selected one.
			 llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_black_pink_1);
			 llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_pink_2);
			break;

		case R.id.llTab2:
			 tabsManager.onTabChanged("Search");
			 llTab1.setBackgroundResource(R.drawable.bg_tab_hdr_pink_black_1);
			 llTab2.setBackgroundResource(R.drawable.bg_tab_hdr_black_2);
			break;
		case R.id.ivNotification:
			// intent is declared in this case and reused by the later cases, because all cases of
			// a switch share one scope.
			Intent intent = new Intent(FTV_Gallery_SubCategories.this,
					FTV_Updates.class);
			startActivity(intent);
			break;
		case R.id.ivLoggedInPhoto:
			intent = new Intent(FTV_Gallery_SubCategories.this,
					FTV_UserProfile.class);
			startActivity(intent);
			break;

		case R.id.btnLogin:
			intent = new Intent(FTV_Gallery_SubCategories.this,
					FTV_Login.class);
			startActivity(intent);
			break;
		}

	}
}
