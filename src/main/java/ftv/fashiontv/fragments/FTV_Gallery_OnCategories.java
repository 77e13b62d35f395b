/*
 * Shows one category's gallery albums as a paged list and opens a tapped album in
 * FTV_GalleryContents. The first page arrives as XML in the arguments, and moduleFlag picks both
 * the item layout to parse and the request modules used later. Every request reports back to
 * parseXML or parseFailed, and these tell the requests apart by Module. Load-more replies append
 * rows, while album replies fill imagesList and then use the album stored in ga to start the
 * viewer. The load counter, shared by the parsers and onItemClick, sets each page offset and ends
 * paging.
 */
package ftv.fashiontv.fragments;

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

import com.veltenia.ftv.FTV_GalleryContents;
import com.veltenia.ftv.FTV_Portal;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVRecentMultimedia;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.http.XMLRequestor.ParsingXMLResult;
import ftv.objects.Configurations;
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

public class FTV_Gallery_OnCategories extends Fragment implements
		OnItemClickListener, ParsingXMLResult {

	private ListView lv;
	/**
	 * Built in onCreate; the parsers append albums to it and add or remove its trailing load-more
	 * row.
	 */
	private FashionTVRecentMultimedia adapter;
	private ArrayList<GalleryAlbums> galleryAlbums = new ArrayList<GalleryAlbums>();
	/**
	 * Image URLs of the album last opened, rebuilt by each album reply and sent whole as the
	 * imageslist extra.
	 */
	private ArrayList<String> imagesList = new ArrayList<String>();
	private FragmentManager fragmentManager;
	/**
	 * 1 selects the nine-field parser and the FashionTV requests, and 2 selects the eight-field
	 * parser; on click and load-more, any value but 1 takes the lifestyle requests.
	 */
	private int moduleFlag = 0;
	private int categoryId = 0;
	/**
	 * Album tapped last; onItemClick sets it before requesting, and parseXML reads it for the
	 * extras and the no-content message.
	 */
	private GalleryAlbums ga;
	private String xmlValues;
	private Button btnBack;

	private LinearLayout llLoader;

	/**
	 * Paging offset: it starts at 10, ends each load-more URL, rises by 10 per load-more reply and
	 * is forced to 100 when paging ends. Replies for offsets 10 to 90 raise it to 20 through 100,
	 * and at 100 no row is added, so at most nine extra pages are asked for.
	 */
	private int load = 10;

	/**
	 * GETs the given image-list URL under FASHIONTV_GALLERYCONTENTS and raises the shared
	 * FTV_Gallery.isRequesting[1] flag, which the parent categories fragment also reads.
	 */
	public void requestDataForGalleryContents(String url) {

		XMLRequestor xmlR = new XMLRequestor(getActivity(), this,
				Module.FASHIONTV_GALLERYCONTENTS, RequestMethod.GET);
		xmlR.setUrl(url);

		if (Configurations.isExecuteOnExecutorCompatible()) {

			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {

			xmlR.execute();
		}

		llLoader.setVisibility(View.GONE);

		FTV_Gallery.isRequesting[1] = true;

	}

	/**
	 * POSTs the album's content id under LIFESTYLE_IMAGELIST; parseXML handles the reply.
	 */
	public void requestDataForAlbumContents(int content_id) {

		XMLRequestor xmlR = new XMLRequestor(getActivity(), this,
				Module.LIFESTYLE_IMAGELIST, RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.LIFESTYLEIMAGECONTENTSGAL_URL);
		xmlR.setParams(Configurations.getParameters(getActivity(),
				R.string.params_galleryalbumcontents, content_id));

		if (Configurations.isExecuteOnExecutorCompatible()) {

			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {

			xmlR.execute();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment must be created with an arguments Bundle; a missing int key reads as 0.
		xmlValues = getArguments().getString("xmlValues");
		moduleFlag = getArguments().getInt("moduleFlag");
		categoryId = getArguments().getInt("categoryId");

		adapter = new FashionTVRecentMultimedia(getActivity(), true,
				FashionTVRecentMultimedia.RecentType.GALLERY);

		adapter.setGalleryAlbumsList(galleryAlbums);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ftv_listview_generic, container,
				false);

		lv = (ListView) view.findViewById(R.id.lvGeneric);

		llLoader = (LinearLayout) view.findViewById(R.id.llLoader);

		lv.setAdapter(adapter);

		// With moduleFlag 0 or any other value the list starts empty; a parse error is printed and
		// keeps the rows added before it.
		if (moduleFlag == 1) {
			try {
				adapter.clearItems();
				loadDataForGalleryByCategory(xmlValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (moduleFlag == 2) {
			try {
				adapter.clearItems();
				loadDataForImageGallery(xmlValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		lv.setOnItemClickListener(this);
		// The first page came with the arguments: nothing is loading.
		llLoader.setVisibility(View.GONE);

		return view;
	}

	/**
	 * Appends one GalleryAlbums per item, whose nine children are read by position with
	 * getFirstChild and getNextSibling. Whitespace text nodes between them would shift every
	 * field, and a non-numeric id throws NumberFormatException out of the method.
	 */
	private void loadDataForGalleryByCategory(String xml) throws Exception {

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

			// Category id
			galObj.setCategory_id(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();

			// Category name
			galObj.setCategory_name(siblings.getTextContent());
			siblings = siblings.getNextSibling();

			// Gallery title
			galObj.setTitle(siblings.getTextContent());
			siblings = siblings.getNextSibling();

			// Gallery content
			galObj.setContent(siblings.getTextContent());
			siblings = siblings.getNextSibling();

			// Content id
			galObj.setContent_id(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();

			// Gallery image URL
			galObj.setImage(siblings.getTextContent());
			siblings = siblings.getNextSibling();

			// Gallery URL of images
			galObj.setImage_list(siblings.getTextContent());
			siblings = siblings.getNextSibling();

			// Gallery URL
			galObj.setUrl(siblings.getTextContent());

			// Content date
			siblings = siblings.getNextSibling();
			galObj.setDate(siblings.getTextContent());

			adapter.addGalleryAlbumsItem(galObj);

		}

		// An empty page also ends paging and sets load to 100, so onItemClick then takes the last
		// row as an album. E.g. load 40 with 10 items adds the row; load 40 with 0 items ends
		// paging.
		if (load < 100 && itemSize != 0) {
			adapter.addLoadMoreGallery();
		} else {
			adapter.setShouldHaveLoadMore(false);
			load = 100;
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * Same as the nine-field parser minus the image-list field: the sixth child is the image URL
	 * and the seventh the gallery URL.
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

			// Category id
			galObj.setCategory_id(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();

			// Category name
			galObj.setCategory_name(siblings.getTextContent());
			siblings = siblings.getNextSibling();

			// Image title
			galObj.setTitle(siblings.getTextContent());
			siblings = siblings.getNextSibling();

			// Image content
			galObj.setContent(siblings.getTextContent());
			siblings = siblings.getNextSibling();

			// Content id
			galObj.setContent_id(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();

			// Image URL
			galObj.setImage(siblings.getTextContent());
			siblings = siblings.getNextSibling();

			// Gallery URL
			galObj.setUrl(siblings.getTextContent());

			// content date
			siblings = siblings.getNextSibling();
			galObj.setDate(siblings.getTextContent());

			adapter.addGalleryAlbumsItem(galObj);

		}

		if (load < 100 && itemSize != 0) {
			adapter.addLoadMoreGallery();
		} else {
			adapter.setShouldHaveLoadMore(false);
			load = 100;
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Asks for the page at the current offset, e.g. load 30 gives the base URL plus /30.
	 * moduleFlag picks the module and URL so the reply reaches the matching parser, and load moves
	 * only when that reply arrives.
	 */
	public void requestLoadMoreForGalleryByCategory() {
		XMLRequestor xmlR;

		if (moduleFlag == 1) {

			xmlR = new XMLRequestor(getActivity(), this,
					Module.FASHIONTV_GALLERYBYCATEGORYLOADMORE,
					RequestMethod.POST);
			xmlR.setUrl(String.format("%s/%d",
					Configurations.ModuleUrls.FTVGALLERY_BYCATEGORY_URL, load));
		} else {
			xmlR = new XMLRequestor(getActivity(), this,
					Module.LIFESTYLE_IMAGECONTENTSCATEGORYLOADMORE,
					RequestMethod.POST);
			xmlR.setUrl(String.format("%s/%d",
					Configurations.ModuleUrls.LIFESTYLEIMAGESBYCATEGORYGAL_URL,
					load));
		}

		xmlR.setParams(Configurations.getParameters(getActivity(),
				R.string.params_gallerycontents, categoryId));

		Logger.logMessage(getActivity(), categoryId + "");

		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}

		adapter.setIsLoadingMore(true);
	}

	/**
	 * Takes each item's first child as a container and adds the untrimmed text of each of its
	 * children whose text is not blank, which skips whitespace text nodes between image elements.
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
			// parent node
			Node nodeItem = dom.getElementsByTagName("item").item(i);
			Node imageContainer = nodeItem.getFirstChild();

			NodeList imageNodes = imageContainer.getChildNodes();

			for (int j = 0; j < imageNodes.getLength(); j++) {

				if (!imageNodes.item(j).getTextContent().trim().equals("")) {

					imagesList.add(imageNodes.item(j).getTextContent());
				}

			}

		}

		llLoader.setVisibility(View.GONE);
	}

	/**
	 * Lifestyle replies hold one image per item, so each item's whole text becomes one entry.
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
			// parent node
			Node nodeItem = dom.getElementsByTagName("item").item(i);

			imagesList.add(nodeItem.getTextContent());

		}

	}

	/**
	 * Each branch requires getActivity() to be non-null, so a reply reaching a detached fragment
	 * is dropped. Album replies close the progress dialog opened in onItemClick, then either
	 * report no content or build imagesList, empty both image-loader caches and launch the viewer
	 * with ga's fields.
	 */
	@Override
	public void parseXML(String xml, Module module) throws Exception {
		if (module == Module.FASHIONTV_GALLERYCONTENTS && getActivity() != null) {
			llLoader.setVisibility(View.GONE);
			Logger.closeProgressDialog();

			// A reply that is only the XML declaration and an empty xml root means the album has
			// nothing to show.
			if (xml.trim().equals("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")) {
				try {
					Logger.noContentMessenger(getActivity(),
							String.format("%s has no content.", ga.getTitle()),
							ga.getTitle());
				} catch (Exception e) {

				}
			} else {
				loadDataForAlbumContents(xml);

				FTV_Portal.imageLoader.clearMemoryCache();
				FTV_Portal.imageLoader.clearDiscCache();

				Intent intent = new Intent(getActivity(),
						FTV_GalleryContents.class);
				intent.putExtra("imageslist", imagesList);
				intent.putExtra("galleryUrl", ga.getUrl());
				intent.putExtra("imageUrl", ga.getImage());
				intent.putExtra("albumTitle", ga.getTitle());
				intent.putExtra("categoryName", ga.getCategory_name());
				intent.putExtra("content", ga.getContent());
				intent.putExtra("date", ga.getDate());
				intent.putExtra("contentId", ga.getContent_id());

				startActivity(intent);
			}

		} else if (module == Module.LIFESTYLE_IMAGELIST
				&& getActivity() != null) {

			Logger.closeProgressDialog();
			if (xml.trim().equals("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")) {
				try {
					Logger.noContentMessenger(getActivity(),
							String.format("%s has no content.", ga.getTitle()),
							ga.getTitle());
				} catch (Exception e) {

				}
			} else {

				loadDataForLifestyleAlbumContents(xml);

				FTV_Portal.imageLoader.clearMemoryCache();
				FTV_Portal.imageLoader.clearDiscCache();
				Intent intent = new Intent(getActivity(),
						FTV_GalleryContents.class);
				intent.putExtra("imageslist", imagesList);
				intent.putExtra("galleryUrl", ga.getUrl());
				intent.putExtra("imageUrl", ga.getImage());
				intent.putExtra("albumTitle", ga.getTitle());
				intent.putExtra("categoryName", ga.getCategory_name());

				intent.putExtra("content", ga.getContent());
				intent.putExtra("date", ga.getDate());
				intent.putExtra("contentId", ga.getContent_id());

				startActivity(intent);

			}

		} else if (module == Module.FASHIONTV_GALLERYBYCATEGORYLOADMORE
				&& getActivity() != null) {

			adapter.setIsLoadingMore(false);
			adapter.removeLoadMoreGallery();
			// load rises before parsing because the parser compares it with 100 to decide on
			// another load-more row.
			load += 10;

			loadDataForGalleryByCategory(xml);

		} else if (module == Module.LIFESTYLE_IMAGECONTENTSCATEGORYLOADMORE
				&& getActivity() != null) {
			adapter.setIsLoadingMore(false);
			adapter.removeLoadMoreGallery();

			load += 10;

			loadDataForImageGallery(xml);
		}
	}

	/**
	 * On load-more failure the row stays and load is unchanged, so tapping the last row again
	 * repeats the same offset; album failures close the progress dialog.
	 */
	@Override
	public void parseFailed(Module module) {
		try {
			if (module == Module.FASHIONTV_GALLERYCONTENTS
					&& getActivity() != null) {
				Logger.closeProgressDialog();
				llLoader.setVisibility(View.GONE);
			} else if (module == Module.LIFESTYLE_IMAGELIST
					&& getActivity() != null) {
				Logger.closeProgressDialog();
			} else if (module == Module.FASHIONTV_GALLERYBYCATEGORYLOADMORE
					&& getActivity() != null) {

				adapter.setIsLoadingMore(false);
				adapter.notifyDataSetChanged();
			} else if (module == Module.LIFESTYLE_IMAGECONTENTSCATEGORYLOADMORE
					&& getActivity() != null) {
				adapter.setIsLoadingMore(false);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Any row other than an active load-more row is cast to GalleryAlbums, kept in ga and fetched
	 * by the moduleFlag route, with a progress dialog closed by the reply or failure.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapters, View view, int position,
			long id) {
		// The last row is the "load more" entry while load is below 100.
		if (position == (adapters.getCount() - 1) && load < 100) {
			requestLoadMoreForGalleryByCategory();
			adapter.notifyDataSetChanged();
		} else {

			ga = (GalleryAlbums) adapter.getItem(position);

			if (moduleFlag == 1) {

				requestDataForGalleryContents(ga.getImage_list());

			} else {
				requestDataForAlbumContents(ga.getContent_id());
			}

			Logger.progressDialog(getActivity(), "Loading " + ga.getTitle());
		}
	}
}
