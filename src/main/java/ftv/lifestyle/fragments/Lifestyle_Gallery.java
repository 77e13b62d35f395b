/*
 * Shows two lists from a remote XML service: the lifestyle photo albums and the lifestyle videos.
 * Each list is first filled from a cached copy in the "lifestyleImages" or "lifestyleVideos" file.
 * It is then refreshed by an XMLRequestor, which reports back through parseXML or parseFailed with
 * the Module that was asked for. Tapping an album sends a second request for that album's images,
 * whose reply opens FTV_GalleryContents. Tapping a video opens FTV_VideoDetails directly. The
 * "view all" buttons pass on the latest raw XML for each list.
 */
package ftv.lifestyle.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veltenia.ftv.FTV_GalleryContents;
import com.veltenia.ftv.FTV_ImageGallery;
import com.veltenia.ftv.FTV_Portal;
import com.veltenia.ftv.FTV_VideoDetails;
import com.veltenia.ftv.FTV_VideoGallery;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVRecentMultimedia;
import ftv.adapters.FashionTVRecentMultimedia.RecentType;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.http.XMLRequestor.ParsingXMLResult;
import ftv.objects.Configurations;
import ftv.objects.Configurations.ModuleUrls;
import ftv.objects.FileManager;
import ftv.objects.GalleryAlbums;
import ftv.objects.Logger;
import ftv.objects.VideoDetails;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A fragment which contains gallery of images and videos.
 * 
 */
public class Lifestyle_Gallery extends Fragment implements OnClickListener,ParsingXMLResult {

	/**
	 * The album last tapped; parseXML reads its title and metadata when the album contents reply
	 * arrives, so it must be set before requestDataForAlbumContents is called.
	 */
	private GalleryAlbums ga;
	private FashionTVRecentMultimedia galleryAdapter, videoAdapter;
	private FragmentManager fragmentManager;
	
	private LinearLayout llTab2iViewAll,llTab2vViewAll;
	private ArrayList <GalleryAlbums> galleryAlbums = new ArrayList<GalleryAlbums>();
	private ListView lvImages, lvVideos;
	private ArrayList <VideoDetails> videoList = new ArrayList<VideoDetails>();
	private ArrayList <String> imageList = new ArrayList<String>();
	/**
	 * Raw XML last used to fill each list, handed to the view-all activities; it stays empty until
	 * a cache file is read or a reply is parsed.
	 */
	private String xmlValuesImages = "";
	private String xmlValuesVideos = "";
	/**
	 * This instance's requests, whose replies come back to it: index 0 covers the image gallery and
	 * album list requests, index 1 the video gallery request. A flag stays true until parseXML or
	 * parseFailed for that module clears it.
	 */
	private boolean isRequesting[] = new boolean[2];
	
	/**
	 * The framework needs a public no-argument constructor to recreate the fragment; on that path
	 * the field set by the other constructor stays null.
	 */
	public Lifestyle_Gallery() { 	}
	
	public Lifestyle_Gallery(FragmentManager fragManager) {
		fragmentManager = fragManager;
		// A retained instance keeps its fields across activity recreation, so the adapters, lists
		// and isRequesting flags survive a rotation while a request is still in flight.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// For a retained fragment this runs only once, so the adapters are built a single time and
		// reattached in each onCreateView.
		super.onCreate(savedInstanceState);
		
		galleryAdapter = new FashionTVRecentMultimedia(getActivity(), false, RecentType.GALLERY);
		galleryAdapter.setGalleryAlbumsList(galleryAlbums);
		galleryAdapter.setIsLifestyleGallery(true);

		videoAdapter = new FashionTVRecentMultimedia(getActivity(), false, RecentType.VIDEOS);
		videoAdapter.setVideoDetailsList(videoList);
		videoAdapter.setIsLifestyleGallery(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ftv_lifestyle_gallery,
				container, false);

		llTab2iViewAll = (LinearLayout) view.findViewById(R.id.llTab2iViewAll);
		llTab2vViewAll = (LinearLayout) view.findViewById(R.id.llTab2vViewAll);
		lvImages = (ListView) view.findViewById(R.id.lvImages);
		lvVideos = (ListView) view.findViewById(R.id.lvVideos);

		lvImages.setAdapter(galleryAdapter);
		lvImages.setOnItemClickListener(forImages);
		lvVideos.setAdapter(videoAdapter);
		lvVideos.setOnItemClickListener(forVideos);
		llTab2iViewAll.setOnClickListener(this);
		llTab2vViewAll.setOnClickListener(this);

		// When a cache file exists, its list is shown at once and a fresh request is always sent.
		// Any read or parse error is swallowed so the request still goes out. Without a cache, the
		// flag prevents a second request: for example, on first launch the image request sets
		// isRequesting[0], and a rotation before the reply finds it true and sends nothing.
		if (FileManager.checkIfFileExists(getActivity(), "lifestyleImages")) {
			try {
				xmlValuesImages = FileManager.readStringFile(getActivity(), "lifestyleImages");
				loadDataForImageGallery(FileManager.readStringFile(getActivity(), "lifestyleImages"));
				
			} catch (Exception e) {}
			requestContentForImageGallery();
		} else if (!isRequesting[0])
			requestContentForImageGallery();

		if (FileManager.checkIfFileExists(getActivity(), "lifestyleVideos")) {
			try {
				xmlValuesVideos = FileManager.readStringFile(getActivity(), "lifestyleVideos");
				loadDataForVideoGallery(FileManager.readStringFile(getActivity(), "lifestyleVideos"));
			} catch (Exception e) {}
			requestContentForVideoGallery();
		} else if (!isRequesting[1])
			requestContentForVideoGallery();
		
		return view;
	}
	
	/**
	 * This method loads the image list of the selected album.
	 * 
	 * @param xml
	 *            : valid xml string that is received from service.
	 * @throws Exception
	 */
	public void loadDataForAlbumContents(String xml) throws Exception {
		// Collects the text of every "item" element, in document order, into imageList; the old
		// contents are cleared first, so an empty reply yields an empty list.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);

		Document dom = builder.parse(is);
		int itemSize = dom.getElementsByTagName("item").getLength();
		imageList.clear();
		for (int i = 0; i < itemSize; i++) {
			Node nodeItem = dom.getElementsByTagName("item").item(i);
			imageList.add(nodeItem.getTextContent());
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		// Both buttons pass the stored XML string as "xmlValues"; if nothing has loaded yet, that
		// value is an empty string.
		switch (v.getId()) {
		case R.id.llTab2iViewAll:
			Intent intent = new Intent(getActivity(),FTV_ImageGallery.class);
			intent.putExtra("xmlValues", xmlValuesImages);
			startActivity(intent);
			break;
		case R.id.llTab2vViewAll:
			intent = new Intent(getActivity(), FTV_VideoGallery.class);
			intent.putExtra("xmlValues",xmlValuesVideos);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * It is differentiation for Image and Video listview click.This registers
	 * {@link View} for {@link GalleryAlbums} for image
	 */
	private OnItemClickListener forImages = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			// Kept in the field because the album reply arrives later, in parseXML, which needs
			// this album's details; the progress dialog opened here is closed there or in
			// parseFailed.
			ga = (GalleryAlbums) galleryAdapter.getItem(position);
			Logger.progressDialog(getActivity(), "Loading " + ga.getTitle());
			requestDataForAlbumContents(ga.getContent_id());
		}
	};
	
	/**
	 * This registers click for a video list item.
	 */
	private OnItemClickListener forVideos = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			// Copies each field of the tapped video into extras, so the details screen needs no
			// further lookup in this fragment.
			VideoDetails vd = (VideoDetails) videoAdapter.getItem(position);
			Intent intent = new Intent(getActivity(), FTV_VideoDetails.class);
			intent.putExtra("content_id", vd.getContent_id());
			intent.putExtra("title", vd.getTitle());
			intent.putExtra("url", vd.getUrl());
			intent.putExtra("video_url", vd.getVideo_url());
			intent.putExtra("content", vd.getContent());
			intent.putExtra("image", vd.getImage());
			intent.putExtra("date", vd.getDate());
			intent.putExtra("category", vd.getCategory());
			startActivity(intent);
		}
	};
	
	public void requestContentForImageGallery() {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.LIFESTYLE_IMAGEGALLERY, RequestMethod.GET);
		xmlR.setUrl(ModuleUrls.LIFESTYLEIMAGEGAL_URL);		
		// When the compatibility check passes, the request runs on the shared thread pool so it
		// can overlap the other gallery request; otherwise plain execute is used.
		if (Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else xmlR.execute();

		isRequesting[0] = true;
	}
	
	public void requestDataForAlbumContents(int content_id) {
		// Uses POST with the album id as a form parameter; for example, id 42 gives
		// "&content_id=42". It shares isRequesting[0] with the image gallery request.
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.LIFESTYLE_IMAGELIST, RequestMethod.POST);
		xmlR.setUrl(ModuleUrls.LIFESTYLEIMAGECONTENTSGAL_URL);
		xmlR.setParams("&content_id=" + content_id);
		if (Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else xmlR.execute();
		
		isRequesting[0] = true;
	}
	
	public void requestContentForVideoGallery() {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.LIFESTYLE_VIDEOGALLERY, RequestMethod.GET);
		xmlR.setUrl(ModuleUrls.LIFESTYLEVIDEOGAL_URL);
		if (Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else xmlR.execute();

		isRequesting[1] = true;
	}
	
	/**
	 * This method loads video gallery data to {@link ListView}.
	 * 
	 * @param xml
	 *            : valid xml string received from service.
	 */
	private void loadDataForVideoGallery(String xml) throws Exception {
		// Reads each item's children purely by position: category id, category, title, content,
		// image, video URL, date. The children must be in exactly that order with no whitespace
		// text nodes between them, or the sibling walk lands on the wrong node. A non-numeric
		// first child makes parseInt throw, and the exception propagates to the caller.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		
		builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);

		Document dom = builder.parse(is);
		int itemSize = dom.getElementsByTagName("item").getLength();
		// The adapter is cleared before parsing, so if parsing fails midway the list keeps only
		// the items added so far.
		videoAdapter.clearItems();
		for (int i = 0; i < itemSize; i++) {
			Node nodeItem = dom.getElementsByTagName("item").item(i);
			VideoDetails vidObj = new VideoDetails();
			Node siblings = nodeItem.getFirstChild();
			vidObj.setCategory_id(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			vidObj.setCategory(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			vidObj.setTitle(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			vidObj.setContent(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			vidObj.setImage(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			vidObj.setVideo_url(siblings.getTextContent());
			vidObj.setVideo_id();
			
			siblings = siblings.getNextSibling();
			vidObj.setDate(siblings.getTextContent());
			videoAdapter.addVideoDetailsItem(vidObj);
		}
		videoAdapter.notifyDataSetChanged();
	}
	
	private void loadDataForImageGallery(String xml) throws Exception {
		// Same positional walk as for videos, but over eight children: category id, category name,
		// title, content, content id, image, gallery URL, date. Both ids go through parseInt, so a
		// non-numeric value in either position stops the load with an exception.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		
		builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);

		Document dom = builder.parse(is);
		int itemSize = dom.getElementsByTagName("item").getLength();
		galleryAdapter.clearItems();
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
			siblings = siblings.getNextSibling();
			galObj.setDate(siblings.getTextContent());
			galleryAdapter.addGalleryAlbumsItem(galObj);
		}
		galleryAdapter.notifyDataSetChanged();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parseXML(String xml, Module module) throws Exception {
		// For each list, the reply is compared with the trimmed cache file. If they differ, the
		// reply is shown and written over the cache. If they match, the cached copy is reloaded
		// and nothing is written. With no cache file, the reply is shown and saved.
		switch(module) {
		case LIFESTYLE_IMAGEGALLERY:
			isRequesting[0] = false;
			if (FileManager.checkIfFileExists(getActivity(), "lifestyleImages")) {
				String xmlF = FileManager.readStringFile(getActivity(), "lifestyleImages");
				if (!xmlF.trim().equals(xml)) {
					xmlValuesImages = xml;
					loadDataForImageGallery(xml);
					FileManager.writeStringFile(getActivity(), "lifestyleImages", xml);
				} else { 
					xmlValuesImages = xmlF;
					loadDataForImageGallery(xmlF);
				}
			}
			else {
				xmlValuesImages = xml;
				loadDataForImageGallery(xml);
				FileManager.writeStringFile(getActivity(), "lifestyleImages", xml);
			}
			break;
		// The album reply first closes the dialog from the tap and clears the shared flag. It then
		// checks whether the trimmed reply is exactly the empty document literal; if so, it only
		// shows a "has no content" message for the album in ga.
		case LIFESTYLE_IMAGELIST:
			Logger.closeProgressDialog();
			isRequesting[0] = false;
			if (xml.trim().equals("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")) {
				try {
					Logger.noContentMessenger(getActivity(), String.format("%s has no content.", ga.getTitle()), ga.getTitle());
				} catch (Exception e) {}
			} else {		
				// Otherwise the image URLs are parsed, the image loader's memory and disk caches
				// are cleared, and the album's metadata from ga travels with the list to the next
				// screen.
				loadDataForAlbumContents(xml);
				FTV_Portal.imageLoader.clearMemoryCache();
				FTV_Portal.imageLoader.clearDiscCache();
				Intent intent = new Intent(getActivity(),FTV_GalleryContents.class);
				intent.putExtra("imageslist", imageList);
				intent.putExtra("albumTitle", ga.getTitle());
				intent.putExtra("categoryName", ga.getCategory_name());
				intent.putExtra("content", ga.getContent());
				intent.putExtra("date", ga.getDate());
				intent.putExtra("contentId", ga.getContent_id());
				intent.putExtra("galleryUrl", ga.getUrl());
				intent.putExtra("imageUrl", ga.getImage());
				startActivity(intent);
			}
			break;
		case LIFESTYLE_VIDEOGALLERY:
			isRequesting[1] = false;
			if (FileManager.checkIfFileExists(getActivity(), "lifestyleVideos")) {
				String xmlF = FileManager.readStringFile(getActivity(), "lifestyleVideos");
				if (!xmlF.trim().equals(xml)) {
					xmlValuesVideos = xml;
					loadDataForVideoGallery(xml);
					FileManager.writeStringFile(getActivity(), "lifestyleVideos", xml);
				} else {
					xmlValuesVideos = xmlF;
					loadDataForVideoGallery(xmlF);
				}
			}
			else {
				xmlValuesVideos = xml;
				loadDataForVideoGallery(xml);
				FileManager.writeStringFile(getActivity(), "lifestyleVideos", xml);
			}
			break;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parseFailed(Module module) {
		// A failed request only clears its flag, and for album contents also closes the progress
		// dialog, so the lists keep whatever they showed before and a later onCreateView can
		// request again.
		switch (module) {
		case LIFESTYLE_IMAGEGALLERY:
			isRequesting[0] = false;
			break;
		case LIFESTYLE_IMAGELIST:
			Logger.closeProgressDialog();
			isRequesting[0] = false;
			break;
		case LIFESTYLE_VIDEOGALLERY:
			isRequesting[1] = false;
			break;
		}
	}
	
}
