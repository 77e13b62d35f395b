/*
 * Lists the gallery's parent categories and, on a tap, fetches that category's subcategories and
 * hands them to FTV_Gallery_SubCategories. The category XML is cached in the file ftvByGParentCat:
 * onCreateView draws from it at once and still asks the server, and parseXML rewrites the file
 * when the reply differs. The static FTV_Gallery.isRequesting[1] flag is raised by each request
 * and lowered by each reply or failure, so an uncached view does not start a second fetch while
 * one runs. The flag argument is forwarded unchanged to the subcategory screen.
 */
package ftv.fashiontv.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veltenia.ftv.FTV_Gallery_SubCategories;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVCategories;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.http.XMLRequestor.ParsingXMLResult;
import ftv.objects.Category;
import ftv.objects.Configurations;
import ftv.objects.FileManager;
import ftv.objects.GalleryAlbums;
import ftv.objects.Logger;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class FTV_Gallery_Parent_Categories extends Fragment implements
		OnItemClickListener, ParsingXMLResult {

	private ListView lv;
	/**
	 * Built over categories; loadDataForCategories clears and refills it.
	 */
	private FashionTVCategories adapter;
	private ArrayList<Category> categories = new ArrayList<Category>();
	private ArrayList<Category> subCategories = new ArrayList<Category>();
	/**
	 * Name of the category tapped last, used for the progress text, the no-content message and the
	 * parentCategory extra.
	 */
	private String selectedParentCategory = "";
	private LinearLayout llLoader;
	/**
	 * Read from the arguments and forwarded unchanged as the flag extra.
	 */
	private int flag = 0;
	private ArrayList<GalleryAlbums> albumList = new ArrayList<GalleryAlbums>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new FashionTVCategories(getActivity(), false, categories);

		flag = getArguments().getInt("flag");
	}

	/**
	 * GETs the parent category list under FASHIONTV_GALLERYPARENTCATEGORIES.
	 */
	public void requestDataForGalleryCategories() {

		Logger.logMessage(getActivity(), "requestDataForGalleryCategories");

		XMLRequestor xmlR = new XMLRequestor(getActivity(), this,
				Module.FASHIONTV_GALLERYPARENTCATEGORIES, RequestMethod.GET);
		xmlR.setUrl(Configurations.ModuleUrls.FTVGALLERY_PARENTCATEGORIES_URL);

		if (Configurations.isExecuteOnExecutorCompatible()) {

			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {

			xmlR.execute();
		}

		FTV_Gallery.isRequesting[1] = true;
	}

	/**
	 * POSTs the category id to the subcategory URL; parseXML opens the subcategory screen with the
	 * reply.
	 */
	public void requestDataForGallerySubCategories(int category_id) {

		XMLRequestor xmlR = new XMLRequestor(getActivity(), this,
				Module.FASHIONTV_GALLERYSUBCATEGORY, RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.FTVGALLERY_SUBCATEGORIES_URL);
		xmlR.setParams(Configurations.getParameters(getActivity(),
				R.string.params_gallerycontents, category_id));

		if (Configurations.isExecuteOnExecutorCompatible()) {

			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {

			xmlR.execute();
		}

		FTV_Gallery.isRequesting[1] = true;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Marks Categories as the shown tab, so a late Recent reply is dropped.
		FTV_Gallery.tabSelected = 2;

		View view = inflater.inflate(R.layout.ftv_listview_generic, container,
				false);

		lv = (ListView) view.findViewById(R.id.lvGeneric);
		llLoader = (LinearLayout) view.findViewById(R.id.llLoader);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		// With a cached file, the list is drawn from the cache and then always refreshed. Without
		// one, the request is skipped when one is already running.
		if (FileManager.checkIfFileExists(getActivity(), "ftvByGParentCat")) {
			// A cache parse error is ignored, and the loader then stays visible until the reply or
			// failure hides it.
			try {
				loadDataForCategories(FileManager.readStringFile(
						getActivity(), "ftvByGParentCat"));
				llLoader.setVisibility(View.GONE);
			} catch (Exception e) {

			}
			requestDataForGalleryCategories();
		} else {
			if (!FTV_Gallery.isRequesting[1]) {
				requestDataForGalleryCategories();
			}
		}

		return view;
	}

	/**
	 * Rebuilds the adapter from item elements whose first child is the numeric id and whose next
	 * sibling is the name, read by position; a non-numeric id throws out of the method.
	 */
	private void loadDataForCategories(String xml) throws Exception {

		Logger.logMessage(getActivity(), "loadDataForCategories");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = builder.parse(is);

		int itemSize = dom.getElementsByTagName("item").getLength();

		adapter.clearItems();
		for (int i = 0; i < itemSize; i++) {
			Node nodeItem = dom.getElementsByTagName("item").item(i);
			Category category = new Category();
			Node siblings = nodeItem.getFirstChild();

			category.setCatId(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();

			category.setCategoryName(siblings.getTextContent());
			adapter.addItem(category);

		}

	}

	/**
	 * Same two-field layout as loadDataForCategories, but it fills subCategories instead of the
	 * adapter.
	 */
	private void loadDataForSubCategories(String xml) throws Exception {

		Logger.logMessage(getActivity(), "loadDataForSubCategories");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = builder.parse(is);

		int itemSize = dom.getElementsByTagName("item").getLength();

		subCategories.clear();

		for (int i = 0; i < itemSize; i++) {

			Logger.logMessage(getActivity(), "loadDataForSubCategories" + i);
			Node nodeItem = dom.getElementsByTagName("item").item(i);
			Category category = new Category();
			Node siblings = nodeItem.getFirstChild();

			category.setCatId(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();

			category.setCategoryName((siblings.getTextContent()));
			subCategories.add(category);

		}
	}

	@Override
	public void parseXML(String xml, Module module) throws Exception {

		if (module == Module.FASHIONTV_GALLERYPARENTCATEGORIES
				&& getActivity() != null) {

			FTV_Gallery.isRequesting[1] = false;

			// The cached text is trimmed before comparing, so a reply with surrounding whitespace
			// never matches it. E.g. cache A with reply A redraws A with no write, while reply B
			// draws B and writes B over the file.
			if (FileManager.checkIfFileExists(getActivity(), "ftvByGParentCat")) {

				String xmlF = FileManager.readStringFile(getActivity(),
						"ftvByGParentCat");

				if (!xmlF.trim().equals(xml)) {
					adapter.clearItems();
					loadDataForCategories(xml);
					adapter.notifyDataSetChanged();

					FileManager.writeStringFile(getActivity(),
							"ftvByGParentCat", xml);
				} else {
					adapter.clearItems();
					loadDataForCategories(xmlF);
					adapter.notifyDataSetChanged();
				}

			} else {

				adapter.clearItems();
				loadDataForCategories(xml);
				adapter.notifyDataSetChanged();

				FileManager.writeStringFile(getActivity(), "ftvByGParentCat",
						xml);
			}
			llLoader.setVisibility(View.GONE);

		}

		else if (module == Module.FASHIONTV_GALLERYSUBCATEGORY
				&& getActivity() != null) {

			FTV_Gallery.isRequesting[1] = false;

			Logger.logMessage(getActivity(), xml);

			Logger.closeProgressDialog();

			// A reply that is only the XML declaration and an empty xml root means the category
			// has no subcategories, so a message replaces the screen change.
			if (xml.trim().equals("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")) {

				try {
					Logger.noContentMessenger(getActivity(),
							String.format("%s has no content.",
									selectedParentCategory),
							selectedParentCategory);
				} catch (Exception e) {

				}
			}

			else {

				Intent intent = new Intent(getActivity(),
						FTV_Gallery_SubCategories.class);
				// The raw reply XML is passed on for the next screen to parse.
				intent.putExtra("xmlValues", xml);
				intent.putExtra("parentCategory", selectedParentCategory);
				intent.putExtra("flag", flag);

				startActivity(intent);
			}

		}

	}

	/**
	 * Hides the loader for any module, then lowers the request flag so a later view can request
	 * again; a subcategory failure also closes the progress dialog.
	 */
	@Override
	public void parseFailed(Module module) {

		llLoader.setVisibility(View.GONE);

		if (module == Module.FASHIONTV_GALLERYPARENTCATEGORIES) {
			FTV_Gallery.isRequesting[1] = false;
		}

		else if (module == Module.FASHIONTV_GALLERYSUBCATEGORY) {

			Logger.logMessage(getActivity(), "FAILED TO LOAD SUB CATEGORIES");

			FTV_Gallery.isRequesting[1] = false;

			Logger.closeProgressDialog();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapters, View view, int position,
			long id) {

		// The request starts before the name is stored, and the reply handler reads
		// selectedParentCategory for its message and extra.
		requestDataForGallerySubCategories(adapter.getItem(position).getCatId());
		selectedParentCategory = adapter.getItem(position).getCategoryName();

		Logger.progressDialog(getActivity(), "Loading "
				+ selectedParentCategory);

	}

}
