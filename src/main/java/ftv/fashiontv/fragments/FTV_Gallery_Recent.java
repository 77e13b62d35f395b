/*
 * Shows a list of gallery albums in one of two modes, picked by the "flag" argument. In FGallery
 * mode it shows the cached file "ftvRecentGallery" at once and then refreshes the list over the
 * network. In LGallery mode it parses XML handed in as "xmlValues". Every request goes through
 * XMLRequestor, which calls back parseXML or parseFailed with a Module value, and parseXML uses
 * that value to rebuild the list, append a page, or open FTV_GalleryContents with an album's
 * images. The field ga holds the tapped album until its callback arrives, and
 * FTV_Gallery.isRequesting[0] marks an FGallery request in flight.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veltenia.ftv.FTV_GalleryContents;
import com.veltenia.ftv.FTV_Portal;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVRecentMultimedia;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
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
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FTV_Gallery_Recent extends Fragment implements AdapterView.OnItemClickListener, XMLRequestor.ParsingXMLResult {
	
	/**
	 * Values of the "flag" argument: FGallery selects the recent-gallery network mode, LGallery
	 * the mode that parses the passed-in "xmlValues" XML.
	 */
	public static final int FGallery = 1;
	public static final int LGallery = 2;
	
	private FashionTVRecentMultimedia adapter;
	
	private ListView lv;
	private LinearLayout llLoader;
	private ArrayList<GalleryAlbums> galleryAlbums = new ArrayList<GalleryAlbums>();
	/**
	 * Image URLs of the album being opened, refilled by loadDataForAlbumContents or
	 * loadDataForLifestyleAlbumContents and sent as the "imageslist" extra.
	 */
	private ArrayList<String> imagesList = new ArrayList<String>();
	/**
	 * Album from the last tap on a row, read by the parseXML and content callbacks for the
	 * no-content message and the intent extras; null until the first tap.
	 */
	private GalleryAlbums ga;
	
	private String xmlValues;
	
	private int flag = -1;
	/**
	 * Paging offset appended to the load-more URL. It starts at 10 and grows by 10 on each
	 * load-more reply. It is pinned at 100 when paging ends, and every paging check requires load
	 * < 100.
	 */
	private int load = 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If "flag" is missing, getInt returns 0, so neither mode matches and onCreateView loads
		// nothing.
		flag = getArguments().getInt("flag");
		
		if (flag == LGallery) xmlValues = getArguments().getString("xmlValues");
		
		adapter = new FashionTVRecentMultimedia(getActivity(), true, FashionTVRecentMultimedia.RecentType.GALLERY);
		adapter.setGalleryAlbumsList(galleryAlbums);
		adapter.setIsLoadingMore(false);

	}

	/**
	 * Runs on the thread pool where supported, otherwise uses plain execute. The reply arrives in
	 * parseXML under FASHIONTV_GALLERYRECENTS, which clears isRequesting[0] again, as parseFailed
	 * also does.
	 */
	public void requestDataForRecentGallery() {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.FASHIONTV_GALLERYRECENTS, RequestMethod.GET);
		xmlR.setUrl(Configurations.ModuleUrls.FTVGALLERY_RECENT_URL);
		if (Configurations.isExecuteOnExecutorCompatible()){
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else{
			xmlR.execute();
		}
		FTV_Gallery.isRequesting[0] = true;
	}
	
	/**
	 * The Module chosen here decides which parseXML branch appends the page. Only the FGallery
	 * branch marks isRequesting[0]. setIsLoadingMore(true) keeps the loading row busy until the
	 * reply or failure callback resets it.
	 */
	public void requestLoadMoreForRecentGallery() {
		XMLRequestor xmlR;
		if (flag == FGallery){
			xmlR  = new XMLRequestor(getActivity(), this, Module.FASHIONTV_GALLERYRECENTSLOADMORE, RequestMethod.GET);
			// With load at 10, the URL becomes the base URL followed by "/10"; the reply raises
			// load to 20 for the next request.
			xmlR.setUrl(String.format("%s/%d", Configurations.ModuleUrls.FTVGALLERY_RECENT_LOADMORE_URL, load));
			FTV_Gallery.isRequesting[0] = true;
		}else{
			xmlR  = new XMLRequestor(getActivity(), this, Module.LIFESTYLE_IMAGECONTENTSCATEGORYLOADMORE, RequestMethod.GET);
			xmlR.setUrl(String.format("%s/%d", Configurations.ModuleUrls.LIFESTYLEIMAGEGALLOADMORE_URL, load));
		}
		if (Configurations.isExecuteOnExecutorCompatible()){
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else{
			xmlR.execute();
		}
		adapter.setIsLoadingMore(true);
	}
	
	/**
	 * The url is the tapped album's image_list value. The list is already on screen, so the loader
	 * is hidden. This needs onCreateView to have set llLoader.
	 */
	public void requestDataForGalleryContents(String url) {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.FASHIONTV_GALLERYCONTENTS, RequestMethod.GET);
		xmlR.setUrl(url);
		if (Configurations.isExecuteOnExecutorCompatible()){
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else{
			xmlR.execute();
		}
		llLoader.setVisibility(View.GONE);
		FTV_Gallery.isRequesting[0] = true;
	}
	
	/**
	 * POSTs the album's content_id; the reply is handled by the LIFESTYLE_IMAGELIST branch of
	 * parseXML.
	 */
	public void requestDataForAlbumContents(int content_id) {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.LIFESTYLE_IMAGELIST, RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.LIFESTYLEIMAGECONTENTSGAL_URL);
		xmlR.setParams("&content_id=" + content_id);
		if (Configurations.isExecuteOnExecutorCompatible()){
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else{
			xmlR.execute();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// parseXML opens gallery contents only while tabSelected is still 1, so a reply that
		// arrives after another tab changes it opens nothing.
		FTV_Gallery.tabSelected = 1;
		View view = inflater.inflate(R.layout.ftv_listview_generic, container, false);
		lv = (ListView) view.findViewById(R.id.lvGeneric);
		llLoader = (LinearLayout) view.findViewById(R.id.llLoader);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// Any items from an earlier view are removed before they are loaded again, so rows are not
		// duplicated, and paging starts again from the first page.
		adapter.clearItems();
		// A new view starts paging from the first offset again.
		load = 10;
		adapter.setShouldHaveLoadMore(true);
		if(flag == FGallery){
			// When a cached copy exists it is shown first and a refresh is always requested; a
			// parse error in the cache is swallowed so the request still goes out. Without a
			// cache, a request starts only if none is already in flight.
			if (FileManager.checkIfFileExists(getActivity(), "ftvRecentGallery")) {
				try {
					adapter.clearItems();
					loadDataForGalleryRecent(FileManager.readStringFile(getActivity(), "ftvRecentGallery"));
					llLoader.setVisibility(View.GONE);
				} catch (Exception e) {	}
				requestDataForRecentGallery();
			} else if (FTV_Gallery.isRequesting[0] == false) requestDataForRecentGallery();
		}else if(flag == LGallery){
			try {
				adapter.clearItems();
				// If this parse throws, the loader-hiding line below is skipped and the loader
				// stays visible.
				loadDataForImageGallery(xmlValues);
				llLoader.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;

	}

	@Override
	public void onItemClick(AdapterView<?> adapters, View view, int position, long id) {
		// While paging is on, the last row is the load-more row, so a tap there fetches the next
		// page. Once load reaches 100, the last row is an ordinary album and opens like the
		// others.
		if(position == adapter.getCount() - 1 && load < 100){
			requestLoadMoreForRecentGallery();
			adapter.notifyDataSetChanged();
		}else{
			// Stored so the asynchronous reply can still reach the album's title and details.
			ga = (GalleryAlbums) adapter.getItem(position);
			Logger.progressDialog(getActivity(), "Loading " + ga.getTitle());
			if (flag == FGallery) requestDataForGalleryContents(ga.getImage_list());
			else if(flag == LGallery) requestDataForAlbumContents(ga.getContent_id());
		}
	}
	
	/**
	 * Each item's children are read by position, in this order: category_id, category_name, title,
	 * content, content_id, image, image_list, url, date. getFirstChild and getNextSibling count
	 * whitespace text nodes too, so the XML must have no whitespace between child elements. A
	 * non-numeric id throws NumberFormatException, and the items added before it stay in the
	 * adapter.
	 */
	public void loadDataForGalleryRecent(String xml) throws Exception {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();

		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = builder.parse(is);

		
		int itemSize = dom.getElementsByTagName("item").getLength();

		for (int i = 0; i < itemSize; i++) {
			Node nodeItem = dom.getElementsByTagName("item").item(i);

			GalleryAlbums galObj = new GalleryAlbums();

			Node siblings = nodeItem.getFirstChild();
			galObj.setCategory_id(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			galObj.setCategory_name(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			galObj.setTitle(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			galObj.setContent(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			galObj.setContent_id(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			galObj.setImage(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			galObj.setImage_list(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			galObj.setUrl(siblings.getTextContent());
			// The date is the node after url, read without moving the cursor.
			galObj.setDate(siblings.getNextSibling().getTextContent());
			

			
			adapter.addGalleryAlbumsItem(galObj);

		}
		
		// For example, a page of 10 items with load at 30 gets a load-more row. An empty page
		// turns paging off and pins load at 100, so later taps and parses never page again.
		if(load < 100 && itemSize != 0){
			adapter.addLoadMoreGallery();
		}else{
			adapter.setShouldHaveLoadMore(false);
			load = 100;
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Same positional parse as loadDataForGalleryRecent, but items carry no image_list node, so
	 * url follows image directly.
	 */
	private void loadDataForImageGallery(String xml) throws Exception {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();

		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = builder.parse(is);

		int itemSize = dom.getElementsByTagName("item").getLength();
		
		for (int i = 0; i < itemSize; i++) {

			Node nodeItem = dom.getElementsByTagName("item").item(i);

			GalleryAlbums galObj = new GalleryAlbums();

			Node siblings = nodeItem.getFirstChild();
			galObj.setCategory_id(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			galObj.setCategory_name(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			galObj.setTitle(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			galObj.setContent(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			galObj.setContent_id(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			galObj.setImage(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			galObj.setUrl(siblings.getTextContent());
			galObj.setDate(siblings.getNextSibling().getTextContent());
			

			
			adapter.addGalleryAlbumsItem(galObj);

		}
		
		if(load < 100 && itemSize != 0){
			adapter.addLoadMoreGallery();
		}else{
			adapter.setShouldHaveLoadMore(false);
			load = 100;
		}
		
		adapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Takes each item's whole text content as one image URL, replacing any previous list.
	 */
	public void loadDataForLifestyleAlbumContents(String xml) throws Exception {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();

		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = builder.parse(is);

		int itemSize = dom.getElementsByTagName("item").getLength();
		
		imagesList.clear();
		for (int i = 0; i < itemSize; i++) {

			Node nodeItem = dom.getElementsByTagName("item").item(i);
			imagesList.add(nodeItem.getTextContent());

		}
	}
	
	/**
	 * Each item's first child holds the image nodes. Children whose text is blank after trimming
	 * are skipped, and the rest are stored untrimmed.
	 */
	public void loadDataForAlbumContents(String xml) throws Exception {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();

		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = builder.parse(is);

		int itemSize = dom.getElementsByTagName("item").getLength();
		
		imagesList.clear();
		for (int i = 0; i < itemSize; i++) {

			Node nodeItem = dom.getElementsByTagName("item").item(i);
				Node imageContainer = nodeItem.getFirstChild();
				NodeList imageNodes = imageContainer.getChildNodes();
				for (int j = 0; j < imageNodes.getLength(); j++) {
					if (!imageNodes.item(j).getTextContent().trim().equals("")) {
						imagesList.add(imageNodes.item(j).getTextContent());
					}
				}

		}
	}

	@Override
	public void parseXML(String xml, Module module) throws Exception {
		if (module == Module.FASHIONTV_GALLERYRECENTS && getActivity() != null) {
			FTV_Gallery.isRequesting[0] = false;
			if (FileManager.checkIfFileExists(getActivity(), "ftvRecentGallery")) {
				String xmlF = FileManager.readStringFile(getActivity(), "ftvRecentGallery");
				// Only the cached copy is trimmed before the comparison. If the reply differs, the
				// list is rebuilt from it and the cache is rewritten. If it matches, the list is
				// rebuilt from the cache, so the screen shows the same data either way.
				if (!xmlF.trim().equals(xml)) {
					adapter.clearItems();
					loadDataForGalleryRecent(xml);
					adapter.notifyDataSetChanged();
					FileManager.writeStringFile(getActivity(), "ftvRecentGallery", xml);
				} else {
					adapter.clearItems();
					loadDataForGalleryRecent(xmlF);
					adapter.notifyDataSetChanged();
				}
			} else {
				adapter.clearItems();
				loadDataForGalleryRecent(xml);
				adapter.notifyDataSetChanged();
				FileManager.writeStringFile(getActivity(), "ftvRecentGallery", xml);
			}
			llLoader.setVisibility(View.GONE);
		} else if (module == Module.FASHIONTV_GALLERYRECENTSLOADMORE && getActivity() != null) {
			FTV_Gallery.isRequesting[0] = false;
			adapter.setIsLoadingMore(false);
			// The old load-more row is removed before the new items are appended, which keeps the
			// row last.
			adapter.removeLoadMoreGallery();
			// load is raised before parsing, so the load < 100 check sees the new value: at 90 it
			// becomes 100, and even a full page ends paging.
			load += 10;
			loadDataForGalleryRecent(xml);
		}else if (module == Module.LIFESTYLE_IMAGECONTENTSCATEGORYLOADMORE && getActivity() != null) {
			adapter.setIsLoadingMore(false);
			adapter.removeLoadMoreGallery();
			load += 10;
			loadDataForImageGallery(xml);
		} else if (module == Module.FASHIONTV_GALLERYCONTENTS && getActivity() != null) {
			Logger.closeProgressDialog();
			FTV_Gallery.isRequesting[0] = false;
			llLoader.setVisibility(View.GONE);
			// A reply equal to this empty XML document means the album has no images. Errors from
			// the message are swallowed.
			if (xml.trim().equals("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")) {
				try {
					Logger.noContentMessenger(getActivity(), String.format("%s has no content.", ga.getTitle()), ga.getTitle());
				} catch (Exception e) {
				}
			} else {
				if (FTV_Gallery.tabSelected == 1) {
					loadDataForAlbumContents(xml);

					// Both image-loader caches are cleared before the contents screen opens.
					FTV_Portal.imageLoader.clearMemoryCache();
					FTV_Portal.imageLoader.clearDiscCache();

					Intent intent = new Intent(getActivity(), FTV_GalleryContents.class);
					intent.putExtra("imageslist", imagesList);
					intent.putExtra("albumTitle", ga.getTitle());
					intent.putExtra("categoryName", ga.getCategory_name());
					intent.putExtra("content", ga.getContent());
					intent.putExtra("date", ga.getDate());
					intent.putExtra("galleryUrl", ga.getUrl());
					intent.putExtra("imageUrl", ga.getImage());
					intent.putExtra("contentId", ga.getContent_id());
					startActivity(intent);
				}
			}
		} else if (module == Module.LIFESTYLE_IMAGELIST && getActivity() != null) {
			Logger.closeProgressDialog();
			if (xml.trim().equals("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")) {
				try {
					Logger.noContentMessenger(getActivity(), String.format("%s has no content.", ga.getTitle()), ga.getTitle());
				} catch (Exception e) {
				}
			} else {

				// Unlike the FASHIONTV_GALLERYCONTENTS branch, this one opens the contents screen
				// whatever tabSelected is.
				loadDataForLifestyleAlbumContents(xml);
				FTV_Portal.imageLoader.clearMemoryCache();
				FTV_Portal.imageLoader.clearDiscCache();
				Intent intent = new Intent(getActivity(), FTV_GalleryContents.class);
				intent.putExtra("imageslist", imagesList);
				intent.putExtra("albumTitle", ga.getTitle());
				intent.putExtra("categoryName", ga.getCategory_name());
				intent.putExtra("content", ga.getContent());
				intent.putExtra("date", ga.getDate());
				intent.putExtra("galleryUrl", ga.getUrl());
				intent.putExtra("imageUrl", ga.getImage());
				intent.putExtra("contentId", ga.getContent_id());
				startActivity(intent);

			}
		}
	}

	@Override
	public void parseFailed(Module module) {
		try{
		if (module == Module.FASHIONTV_GALLERYRECENTS && getActivity() != null) {
			FTV_Gallery.isRequesting[0] = false;
			llLoader.setVisibility(View.GONE);
		} else if (module == Module.FASHIONTV_GALLERYCONTENTS && getActivity() != null) {
			FTV_Gallery.isRequesting[0] = false;
			Logger.closeProgressDialog();
			llLoader.setVisibility(View.GONE);
		} else if (module == Module.LIFESTYLE_IMAGELIST && getActivity() != null) {
			Logger.closeProgressDialog();
		} else if ((module == Module.FASHIONTV_GALLERYRECENTSLOADMORE || module == Module.LIFESTYLE_IMAGECONTENTSCATEGORYLOADMORE)
				&& getActivity() != null) {
			adapter.setIsLoadingMore(false);
			adapter.notifyDataSetChanged();
		}
		}catch(Exception e){}
	}


}
