/*
 * Shows a list of gallery categories and, when one is tapped, fetches that category's images and
 * opens them in FTV_Multimedia_Items. The "flag" argument picks the source: 1 parses category XML
 * handed in through the arguments, and 2 shows lifestyle categories from a cache file and then
 * refreshes them from the server. XMLRequestor runs each request in the background and calls back
 * parseXML or parseFailed with the Module that was requested, so the callbacks tell replies apart
 * by module. The static FTV_ImageGallery.isRequesting[1] marks a lifestyle category request in
 * flight and is shared with other code. onItemClick stores the chosen category's name and id,
 * which the callbacks read later.
 */
package ftv.fashiontv.fragments;

import static ftv.objects.Logger.closeProgressDialog;
import static ftv.objects.Logger.failedToParseXmlDialog;
import static ftv.objects.Logger.logMessage;
import static ftv.objects.Logger.noContentMessenger;
import static ftv.objects.Logger.progressDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veltenia.ftv.FTV_ImageGallery;
import com.veltenia.ftv.FTV_Multimedia_Items;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVCategories;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.http.XMLRequestor.ParsingXMLResult;
import ftv.objects.Category;
import ftv.objects.Configurations;
import ftv.objects.Configurations.ModuleUrls;
import ftv.objects.FileManager;
import ftv.objects.GalleryAlbums;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class FTV_Gallery_Categories extends Fragment implements
		OnItemClickListener, ParsingXMLResult {

	private static final String TAG = FTV_Gallery_Categories.class.getName();

	private ListView lv;
	/**
	 * Set only by onItemClick and read by the callbacks for the next screen's extras, the
	 * no-content message and the retry; parentCategory stays null until the first tap.
	 */
	private String parentCategory;
	private int parentCategoryId;
	private FragmentManager fragmentManager;

	private ArrayList<Category> categoryList = new ArrayList<Category>();
	private ArrayList<GalleryAlbums> galleryAlbums = new ArrayList<GalleryAlbums>();

	private FashionTVCategories adapter;
	private String xmlValues;
	private Button btnBack;

	/**
	 * Stays -1 until onCreate reads it; Bundle.getInt gives 0 for a missing key, and a value other
	 * than 1 or 2 makes onCreateView load nothing.
	 */
	private int flag = -1;

	private LinearLayout llLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		flag = getArguments().getInt("flag");

		if (flag == 1) {
			xmlValues = getArguments().getString("xmlValues");
		}

		// Built once per fragment instance in onCreate, so a recreated view is given the same
		// adapter and its items.
		adapter = new FashionTVCategories(getActivity(), false, categoryList);
	}

	/**
	 * Flag 1 queries the FashionTV gallery, and any other flag queries lifestyle images; both use
	 * POST with the same parameter template, and the reply returns to parseXML under the chosen
	 * module.
	 */
	public void requestDataForGalleryByCategory(int category_id) {

		XMLRequestor xmlR = null;

		if (flag == 1) {
			xmlR = new XMLRequestor(getActivity(), this,
					Module.FASHIONTV_GALLERYBYCATEGORY, RequestMethod.POST);
			xmlR.setUrl(ModuleUrls.FTVGALLERY_BYCATEGORY_URL);
		} else {
			xmlR = new XMLRequestor(getActivity(), this,
					Module.LIFESTYLE_IMAGECONTENTSCATEGORY, RequestMethod.POST);
			xmlR.setUrl(ModuleUrls.LIFESTYLEIMAGESBYCATEGORYGAL_URL);
		}

		xmlR.setParams(Configurations.getParameters(getActivity(),
				R.string.params_gallerycontents, category_id));

		logMessage(getActivity(), category_id + "");

		// The thread pool keeps this request from queuing behind other AsyncTasks when the
		// platform supports it.
		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}

	}

	public void requestDataForLifestyleGalleryCategories() {

		XMLRequestor xmlR = new XMLRequestor(getActivity(), this,
				Module.LIFESTYLE_IMAGECATEGORIES, RequestMethod.GET);
		xmlR.setUrl(ModuleUrls.LIFESTYLEIMAGECATEGORYGAL_URL);

		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}

		// Cleared again in parseXML or parseFailed when the LIFESTYLE_IMAGECATEGORIES reply or
		// failure arrives.
		FTV_ImageGallery.isRequesting[1] = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.ftv_listview_generic, container,
				false);

		lv = (ListView) view.findViewById(R.id.lvGeneric);
		llLoader = (LinearLayout) view.findViewById(R.id.llLoader);

		lv.setAdapter(adapter);

		// The argument XML is parsed synchronously, and the loader is hidden only if parsing
		// succeeds; on an exception it stays visible over whatever was loaded.
		if (flag == 1) {
			try {
				loadDataForSubCategories(xmlValues);
				llLoader.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (flag == 2) {

			// Show the cached categories first, then refresh them from the server
			if (FileManager.checkIfFileExists(getActivity(),
					"lifestyleImagesCategories")) {
				try {
					loadDataForLifestyleGalleryCategories(FileManager
							.readStringFile(getActivity(),
									"lifestyleImagesCategories"));
					llLoader.setVisibility(View.GONE);
				} catch (Exception e) {}

				// The refresh always runs when a cache exists, without checking isRequesting[1].
				requestDataForLifestyleGalleryCategories();

			} else {
				// With no cache the loader stays up until a reply reaches parseXML; a request
				// already in flight is not repeated.
				if (!FTV_ImageGallery.isRequesting[1]) {
					requestDataForLifestyleGalleryCategories();
				}
			}
		}

		lv.setOnItemClickListener(this);

		return view;
	}
	
	/**
	 * Reads only node positions, not tag names: each item's first child is the name and its next
	 * sibling the numeric id, so <item><n>Beauty</n><i>7</i></item> gives name "Beauty" and id 7.
	 * Whitespace between elements would itself become the first child. A non-numeric id throws
	 * NumberFormatException to the caller.
	 */
	private void loadDataForLifestyleGalleryCategories(String xml)throws Exception{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory
				.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = builder.parse(is);

		int itemSize = dom.getElementsByTagName("item").getLength();

		// Clearing first makes each load replace the list rather than append; an XML with no items
		// leaves the list empty.
		adapter.clearItems();

		for (int i = 0; i < itemSize; i++) {

			Node nodeItem = dom.getElementsByTagName("item").item(i);

			Category category = new Category();

			Node siblings = nodeItem.getFirstChild();

			category.setCategoryName(siblings.getTextContent());

			category.setCatId(Integer.parseInt((siblings.getNextSibling()
					.getTextContent())));

			adapter.addItem(category);

		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Same parsing as the lifestyle loader but with the fields reversed:
	 * <item><a>7</a><b>Beauty</b></item> gives id 7 and name "Beauty".
	 */
	private void loadDataForSubCategories(String xml) throws Exception {

		logMessage(getActivity(), "loadDataForSubCategories");

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory
				.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = builder.parse(is);

		int itemSize = dom.getElementsByTagName("item").getLength();

		adapter.clearItems();

		for (int i = 0; i < itemSize; i++) {

			Node nodeItem = dom.getElementsByTagName("item").item(i);

			Category category = new Category();

			Node siblings = nodeItem.getFirstChild();

			category.setCatId(Integer.parseInt((siblings.getTextContent())));
			category.setCategoryName(siblings.getNextSibling().getTextContent());

			adapter.addItem(category);

		}

		adapter.notifyDataSetChanged();

	}

	@Override
	public void parseXML(String xml, Module module) throws Exception {
		// A reply ends its request even when it comes after the fragment is detached; otherwise a
		// later view without a cache file would wait for it forever.
		if (module == Module.LIFESTYLE_IMAGECATEGORIES)
			FTV_ImageGallery.isRequesting[1] = false;

		// A null activity means the fragment is detached, so no dialog or screen is touched.
		if ((module == Module.FASHIONTV_GALLERYBYCATEGORY || module == Module.LIFESTYLE_IMAGECONTENTSCATEGORY)
				&& getActivity() != null) {

			closeProgressDialog();

			// Only this exact empty-document text counts as no content; any other empty form falls
			// through and opens the items screen.
			if (xml.trim().equals(
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")) {
				try {
					noContentMessenger(getActivity(),
							String.format("%s has no content.", parentCategory),
							parentCategory);
				} catch (Exception e) {
				}
			} else {

				Intent intent = new Intent(getActivity(),
						FTV_Multimedia_Items.class);
				intent.putExtra("xmlValues", xml);
				intent.putExtra("parentCategory", parentCategory);
				// flag 2 is fixed for the next screen, while moduleFlag passes on this fragment's
				// own flag so the receiver knows which gallery the XML came from.
				intent.putExtra("flag", 2);
				intent.putExtra("moduleFlag", flag);
				intent.putExtra("categoryId", parentCategoryId);
				startActivity(intent);
			}
			logMessage(getActivity(), xml);

		} else if (module == Module.LIFESTYLE_IMAGECATEGORIES
				&& getActivity() != null) {
			
			if (FileManager.checkIfFileExists(getActivity(),
					"lifestyleImagesCategories")) {

				String xmlF = FileManager.readStringFile(getActivity(),
						"lifestyleImagesCategories");

				// The cached text is trimmed but the reply is not, so a reply with surrounding
				// whitespace counts as new and is written again. If parsing a new reply throws,
				// the write below is skipped and the old cache is kept.
				if (!xmlF.trim().equals(xml)) {

					adapter.clearItems();
					loadDataForLifestyleGalleryCategories(xml);
					adapter.notifyDataSetChanged();

					FileManager.writeStringFile(getActivity(),
							"lifestyleImagesCategories", xml);

				} else {
					adapter.clearItems();
					loadDataForLifestyleGalleryCategories(xmlF);
					adapter.notifyDataSetChanged();
				}

			} else {
				adapter.clearItems();
				loadDataForLifestyleGalleryCategories(xml);
				adapter.notifyDataSetChanged();

				FileManager.writeStringFile(getActivity(),
						"lifestyleImagesCategories", xml);
			}
			llLoader.setVisibility(View.GONE);

		}
	}

	@Override
	public void parseFailed(Module module) {

		// Retrying reissues the request for the last tapped category through the stored
		// parentCategoryId.
		if ((module == Module.FASHIONTV_GALLERYBYCATEGORY || module == Module.LIFESTYLE_IMAGECONTENTSCATEGORY)
				&& getActivity() != null) {

			logMessage(getActivity(), "FAILED");

			closeProgressDialog();

			try {
				failedToParseXmlDialog(getActivity(),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								progressDialog(getActivity(), "Loading "
										+ parentCategory);
								requestDataForGalleryByCategory(parentCategoryId);

							}
						});
			} catch (Exception e) {
			}
		} else if (module == Module.LIFESTYLE_IMAGECATEGORIES) {
			
			// Cleared before the activity check for the same reason as in parseXML.
			FTV_ImageGallery.isRequesting[1] = false;
			if (getActivity() == null)
				return;

			try {
				failedToParseXmlDialog(getActivity(),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								requestDataForLifestyleGalleryCategories();
							}
						});
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {

		// Both name and id are stored before the request starts, because the asynchronous
		// callbacks need them.
		parentCategory = adapter.getItem(position).getCategoryName();
		parentCategoryId = adapter.getItem(position).getCatId();
		progressDialog(getActivity(), "Loading " + parentCategory);

		requestDataForGalleryByCategory(parentCategoryId);
	}
}
