/*
 * Shows a list of video categories for one of two modules, chosen by the "flag" argument, fetched
 * as XML over HTTP and cached in a local file. onCreateView fills the list from the cache file
 * when it exists and then asks for fresh XML. parseXML receives every reply and routes it by its
 * Module tag: a first-page reply replaces the list and rewrites the cache when it differs, a
 * load-more reply appends rows, and a category-content reply opens the item screen. The list's
 * last row can act as a load-more trigger whose page size grows by 10 per reply up to 100. Static
 * isRequesting[1] flags on FTV_Videos and FTV_VideoGallery mark a first-page request still in
 * flight.
 */
package ftv.fashiontv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veltenia.ftv.FTV_Multimedia_Items;
import com.veltenia.ftv.FTV_VideoGallery;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVCategories;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.http.XMLRequestor.ParsingXMLResult;
import ftv.objects.Category;
import ftv.objects.Configurations;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.VideoDetails;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class FTV_Videos_Categories extends Fragment implements
		OnItemClickListener, ParsingXMLResult {

	/**
	 * Handed to the adapter when it is built in onCreate.
	 */
	private ArrayList<Category> categories = new ArrayList<Category>();
	private ArrayList<VideoDetails> videoList = new ArrayList<VideoDetails>();

	/**
	 * Holds the category rows, plus a trailing load-more row while more pages may exist.
	 */
	private FashionTVCategories adapter;
	private ListView lv;
	private LinearLayout llLoader;
	/**
	 * Set on click and read again when the content reply arrives, for the progress text, the
	 * no-content message and the intent extra.
	 */
	private String selectedCategory = "";
	private int categoryId = 0;

	/**
	 * 1 selects the fashiontv URLs, cache file and flags, and 2 selects the lifestyle ones; -1
	 * holds only until onCreate reads the argument.
	 */
	private int flag = -1;
	/**
	 * Page size appended to the load-more URL: 10 on each new view, plus 10 per load-more reply,
	 * and pinned at 100 once no further page is offered.
	 */
	private int load = 10;

	// Reads the module flag and creates the categories adapter
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requires an argument bundle; getArguments() returns null when none was set.
		flag = getArguments().getInt("flag");

		adapter = new FashionTVCategories(getActivity(), true, categories);

		Log.e("CAtegories", Configurations.ModuleUrls.FTVVIDEOS_CATEGORIES_URL);

	}

	// This method request data for fashiontv video categories tab
	private void requestDataForVideoCategories() {

		// The Module tag is passed back to parseXML or parseFailed and picks the branch that
		// handles the reply.
		XMLRequestor xmlR = new XMLRequestor(this.getActivity(), this,
				Module.FASHIONTV_VIDEOCATEGORIES, RequestMethod.GET);

		xmlR.setUrl(Configurations.ModuleUrls.FTVVIDEOS_CATEGORIES_URL);

		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(XMLRequestor.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}

		// Cleared again in parseXML or parseFailed for the same Module.
		FTV_Videos.isRequesting[1] = true;
	}

	// This method request for more data
	private void requestLoadMoreDataForVideoCategories() {

		XMLRequestor xmlR = new XMLRequestor(this.getActivity(), this,
				Module.FASHIONTV_VIDEOCATEGORIESLOADMORE, RequestMethod.GET);
		// With load at 20 the URL becomes the load-more base followed by "/20".
		xmlR.setUrl(String.format("%s/%d",
						Configurations.ModuleUrls.FTVVIDEOS_CATEGORIES_LOADMORE_URL, load));

		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(XMLRequestor.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}

		// The load-more row shows a loading state until parseXML or parseFailed resets it.
		adapter.setIsLoadingMore(true);
	}

	// This method request data for lifestyle video categories
	private void requestDataForLifestyleVideoCategories() {

		XMLRequestor xmlR = new XMLRequestor(this.getActivity(), this,
				Module.LIFESTYLE_VIDEOCATEGORIES, RequestMethod.GET);
		xmlR.setUrl(Configurations.ModuleUrls.LIFESTYLEVIDEOGALCATEGORY_URL);

		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(XMLRequestor.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}

		FTV_VideoGallery.isRequesting[1] = true;
	}

	// This method request more data for lifestyle video categories
	private void requestLoadMoreDataForLifestyleVideoCategories() {

		XMLRequestor xmlR = new XMLRequestor(this.getActivity(), this,
				Module.LIFESTYLE_VIDEOCATEGORIESLOADMORE, RequestMethod.GET);
		xmlR.setUrl(String.format("%s/%d",
						Configurations.ModuleUrls.LIFESTYLEVIDEOGALCATEGORY_LOADMORE_URL, load));

		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(XMLRequestor.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}

		adapter.setIsLoadingMore(true);
	}

	// Shows cached categories if present, then requests fresh ones
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		FTV_Videos.tabSelected = 2;
		View view = inflater.inflate(R.layout.ftv_listview_generic, container,
				false);

		lv = (ListView) view.findViewById(R.id.lvGeneric);
		llLoader = (LinearLayout) view.findViewById(R.id.llLoader);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// The list is loaded again from its first page.
		load = 10;
		// Allows a load-more row again after an earlier view ended paging with load pinned at 100.
		adapter.setShouldHaveLoadMore(true);

		// With a cache file, cached rows are shown first and a refresh is always requested.
		// Without one, a request is started only if no first-page request is already marked as in
		// flight.
		if (flag == 1) {
			if (FileManager.checkIfFileExists(getActivity(),
					"ftvVideoCategories")) {

				try {
					adapter.clearItems();
					loadDataForCategories(FileManager.readStringFile(
							getActivity(),
							"ftvVideoCategories"));
					// Reached only if the cached XML parsed; otherwise the loader stays visible
					// until a reply arrives.
					llLoader.setVisibility(View.GONE);
				} catch (Exception e) {
				}

				requestDataForVideoCategories();
			} else {
				if (!FTV_Videos.isRequesting[1]) {
					requestDataForVideoCategories();
				}
			}
		} else if (flag == 2) {
			if (FileManager
					.checkIfFileExists(
							getActivity(),
							"lifestyleVideosCategories")) {
				try {
					adapter.clearItems();
					loadDataForCategories(FileManager
							.readStringFile(
									getActivity(),
									"lifestyleVideosCategories"));
					llLoader.setVisibility(View.GONE);
				} catch (Exception e) {
				}

				requestDataForLifestyleVideoCategories();
			} else {
				if (!FTV_VideoGallery.isRequesting[1]) {
					requestDataForLifestyleVideoCategories();
				}
			}
		}

		return view;
	}

	// on category clicked lister for both fashiontv and lifestyle
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// While load is below 100 the last row is the load-more row. For example, 10 categories
		// plus that row give a count of 11, so a click at position 10 loads more.
		if (position == adapter.getCount() - 1 && load < 100) {
			if (flag == 1) {
				requestLoadMoreDataForVideoCategories();
			} else {
				requestLoadMoreDataForLifestyleVideoCategories();
			}

			// Redraws so the load-more row shows its loading state.
			adapter.notifyDataSetChanged();
		} else {
			selectedCategory = adapter.getItem(position).getCategoryName();
			Logger.progressDialog(this.getActivity(), "Loading "
					+ selectedCategory);
			XMLRequestor xmlR = null;

			if (flag == 1) {
				xmlR = new XMLRequestor(this.getActivity(), this,
						Module.FASHIONTV_VIDEOCONTENTSCATEGORY,
						RequestMethod.POST);
				xmlR.setUrl(Configurations.ModuleUrls.FTVVIDEOS_CATEGORY_CONTENT_URL);
			} else {
				xmlR = new XMLRequestor(this.getActivity(), this,
						Module.LIFESTYLE_VIDEOCONTENTSCATEGORY,
						RequestMethod.POST);
				xmlR.setUrl(Configurations.ModuleUrls.LIFESTYLEVIDEOGALBYCATEGORY_URL);
			}
			Logger.logMessage(getActivity(),
					"" + adapter.getItem(position).getCatId());
			categoryId = adapter.getItem(position).getCatId();
			// The category id travels as a POST parameter; the reply comes back through parseXML
			// as a content Module.
			xmlR.setParams("&category_id=" + adapter.getItem(position).getCatId());

			if (Configurations.isExecuteOnExecutorCompatible()) {
				xmlR.executeOnExecutor(XMLRequestor.THREAD_POOL_EXECUTOR);
			} else {
				xmlR.execute();
			}

		}
	}

	// This method passes xml data to objects video categories adapter
	private void loadDataForCategories(String xml) throws Exception {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();

		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);

		Document dom = builder.parse(is);

		// Counts every "item" element anywhere in the document.
		int itemSize = dom.getElementsByTagName("item").getLength();

		for (int i = 0; i < itemSize; i++) {
			Node nodeItem = dom.getElementsByTagName("item").item(i);
			Node siblings = null;
			Category category = new Category();
			// Reads the item's first child node and the node right after it, so those two nodes
			// must be the value elements themselves. A non-integer id makes parseInt throw, and
			// the exception propagates to the caller.
			if (flag == 1) {
				// fashiontv items list the id first, then the name
				siblings = nodeItem.getFirstChild();
				category.setCatId(Integer.parseInt(siblings.getTextContent()));

				category.setCategoryName(siblings.getNextSibling()
						.getTextContent());
			} else if (flag == 2) {
				// lifestyle items list the name first, then the id
				siblings = nodeItem.getFirstChild();

				category.setCategoryName(siblings.getTextContent());
				category.setCatId(Integer.parseInt(siblings.getNextSibling().getTextContent()));
			}
			adapter.addItem(category);
		}

		// For example, with load at 10 and 10 items parsed, a load-more row is appended. An empty
		// reply, or load reaching 100, drops the row and pins load at 100, which also stops
		// onItemClick from treating the last row as load-more.
		if (load < 100 && itemSize != 0) {
			adapter.addLoadMoreCategory();
		} else {
			adapter.setShouldHaveLoadMore(false);
			load = 100;
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * Runs once for every reply of the requests above, with module naming which request it
	 * answers; each branch runs only while the fragment is attached to an activity.
	 */
	@Override
	public void parseXML(String xml, Module module) throws Exception {

		// A reply ends its request even when it comes after the fragment is detached; otherwise a
		// later view without a cache file would wait for it forever.
		if (module == Module.FASHIONTV_VIDEOCATEGORIES)
			FTV_Videos.isRequesting[1] = false;
		else if (module == Module.LIFESTYLE_VIDEOCATEGORIES)
			FTV_VideoGallery.isRequesting[1] = false;

		if (module == Module.FASHIONTV_VIDEOCATEGORIES
				&& getActivity() != null) {

			if (FileManager.checkIfFileExists(this.getActivity(),
					"ftvVideoCategories")) {

				String xmlF = FileManager.readStringFile(this.getActivity(),
						"ftvVideoCategories");

				// The cached text is trimmed but the reply is not. A differing reply rebuilds the
				// list and overwrites the cache; an equal one rebuilds the list from the cached
				// text.
				if (!xmlF.trim().equals(xml)) {
					adapter.clearItems();
					loadDataForCategories(xml);
					adapter.notifyDataSetChanged();

					FileManager.writeStringFile(this.getActivity(),
							"ftvVideoCategories", xml);
				} else {
					adapter.clearItems();
					loadDataForCategories(xmlF);
					adapter.notifyDataSetChanged();
				}
			} else {

				adapter.clearItems();
				loadDataForCategories(xml);
				adapter.notifyDataSetChanged();

				FileManager.writeStringFile(this.getActivity(),
						"ftvVideoCategories", xml);
			}
			// Hides the loader even when the cached rows were already shown from onCreateView.
			llLoader.setVisibility(View.GONE);

		} else if ((module == Module.LIFESTYLE_VIDEOCATEGORIESLOADMORE
				|| module == Module.FASHIONTV_VIDEOCATEGORIESLOADMORE)
				&& getActivity() != null) {

			// Load-more responses are appended without clearing the list, after the previous
			// load-more row is removed.
			adapter.setIsLoadingMore(false);
			adapter.removeLoadMoreCategory();
			// Raised before parsing so the load < 100 check in loadDataForCategories uses the new
			// size. For example, going from 90 to 100 adds no new load-more row after this page.
			load += 10;
			loadDataForCategories(xml);

		} else if ((module == Module.FASHIONTV_VIDEOCONTENTSCATEGORY
				|| module == Module.LIFESTYLE_VIDEOCONTENTSCATEGORY)
				&& getActivity() != null) {

			Logger.closeProgressDialog();

			// A reply equal to this empty XML document shows a no-content message instead of
			// opening the item screen.
			if (xml.trim().equals(
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")) {
				try {
					Logger.noContentMessenger(getActivity(),
							String.format("%s has no content.", selectedCategory),
							selectedCategory);
				} catch (Exception e) {
				}

			} else {
				Intent intent = new Intent(getActivity(),
						FTV_Multimedia_Items.class);
				intent.putExtra("xmlValues", xml);
				intent.putExtra("parentCategory", selectedCategory);
				// "flag" is always 1 here, while the module choice travels separately as
				// "moduleFlag".
				intent.putExtra("flag", 1);
				intent.putExtra("moduleFlag", flag);
				intent.putExtra("categoryId", categoryId);
				startActivity(intent);
			}
		} else if (module == Module.LIFESTYLE_VIDEOCATEGORIES
				&& getActivity() != null) {

			if (FileManager.checkIfFileExists(this.getActivity(),
					"lifestyleVideosCategories")) {
				String xmlF = FileManager
						.readStringFile(
								this.getActivity(),
								"lifestyleVideosCategories");
				if (!xmlF.trim().equals(xml)) {
					adapter.clearItems();
					loadDataForCategories(xml);
					adapter.notifyDataSetChanged();
					FileManager
							.writeStringFile(
									this.getActivity(),
									"lifestyleVideosCategories",
									xml);
				} else {
					adapter.clearItems();
					loadDataForCategories(xmlF);
					adapter.notifyDataSetChanged();
				}
			} else {

				adapter.clearItems();
				loadDataForCategories(xml);
				adapter.notifyDataSetChanged();
				FileManager
						.writeStringFile(
								this.getActivity(),
								"lifestyleVideosCategories",
								xml);
			}
			llLoader.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors parseXML for failed requests: it clears the in-flight flags, closes the content
	 * progress dialog, or ends the load-more loading state, depending on module.
	 */
	@Override
	public void parseFailed(Module module) {
		try {
			llLoader.setVisibility(View.GONE);
			if (module == Module.FASHIONTV_VIDEOCATEGORIES) {
				FTV_Videos.isRequesting[1] = false;
			} else if (module == Module.FASHIONTV_VIDEOCONTENTSCATEGORY
					|| module == Module.LIFESTYLE_VIDEOCONTENTSCATEGORY) {
				Logger.closeProgressDialog();
				// The failure dialog is shown only for content and lifestyle first-page requests;
				// a failed fashiontv first-page request only clears its flag and hides the loader.
				Logger.failedToParseXmlDialog(getActivity(), null);
			} else if (module == Module.LIFESTYLE_VIDEOCATEGORIESLOADMORE
					|| module == Module.FASHIONTV_VIDEOCATEGORIESLOADMORE) {
				adapter.setIsLoadingMore(false);
				// Redraws the load-more row without its loading state so the user can tap it
				// again.
				adapter.notifyDataSetChanged();
			} else if (module == Module.LIFESTYLE_VIDEOCATEGORIES) {
				FTV_VideoGallery.isRequesting[1] = false;
				if (getActivity() != null)
					Logger.failedToParseXmlDialog(getActivity(), null);
			}
		} catch (Exception e) {
		}
	}
}
