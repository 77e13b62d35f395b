/*
 * Fills a video list either from the recent-videos feed or from XML handed in through the fragment
 * arguments, and pages in further items when the last row is tapped. onCreate reads the mode from
 * the "flag" argument and builds the adapter. onCreateView clears the adapter and then either
 * shows the cached feed and refreshes it over the network, or parses the passed-in XML. Replies
 * come back through parseXML or parseFailed, which refill the adapter, update the cache file and
 * clear the shared FTV_Videos.isRequesting[0] flag. The load field serves both as the paging
 * offset in load-more URLs and as the stop condition once it reaches 100.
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

import com.veltenia.ftv.FTV_VideoDetails;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVRecentMultimedia;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.FileManager;
import ftv.objects.VideoDetails;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class FTV_Videos_Recent extends Fragment implements AdapterView.OnItemClickListener,
		XMLRequestor.ParsingXMLResult {

	private ListView lv;
	private FashionTVRecentMultimedia adapter;

	/**
	 * Passed to the adapter once in onCreate and not touched again in this fragment.
	 */
	private ArrayList<VideoDetails> videoDetails = new ArrayList<VideoDetails>();

	private LinearLayout llLoader;

	/**
	 * Values of the "flag" argument: FVideos selects the recent-videos feed with its cache file,
	 * and LVideos the gallery XML passed in as "xmlValues".
	 */
	public static final int FVideos = 1;
	public static final int LVideos = 2;
	private int flag = -1;
	private String xmlValues;
	/**
	 * Offset appended to load-more URLs. It is reset to 10 on each onCreateView and raised by 10
	 * per successful page. Once it reaches 100, or a page comes back empty, it is pinned at 100
	 * and no more pages are asked for. Starting from 10, the requests use offsets 10, 20 and so on
	 * up to 90, nine in all.
	 */
	private int load = 10;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() must be set and carry an int "flag". With no arguments this throws, and a
		// missing key leaves flag at 0, which matches neither mode.
		flag = getArguments().getInt("flag");
		if (flag == LVideos)
			xmlValues = getArguments().getString("xmlValues");

		// The adapter outlives the view: onCreateView clears it each time the view is rebuilt
		// rather than making a new one.
		adapter = new FashionTVRecentMultimedia(getActivity(), true, FashionTVRecentMultimedia.RecentType.VIDEOS);
		adapter.setVideoDetailsList(videoDetails);
	}

	public void requestDataForRecentVideos() {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.FASHIONTV_VIDEORECENTS, RequestMethod.GET);
		xmlR.setUrl(Configurations.ModuleUrls.FTVVIDEOS_RECENT_URL);
		if (Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			xmlR.execute();
		// Shared across the video tabs: onCreateView checks it to avoid a second fetch when no
		// cache exists, and both parse callbacks clear it.
		FTV_Videos.isRequesting[0] = true;
	}

	public void requestLoadMoreForRecentVideos() {

		XMLRequestor xmlR;

		// Only the recent-feed load-more sets the shared request flag; the gallery load-more
		// leaves it alone, though parseFailed clears it for both.
		if (flag == FVideos) {
			xmlR = new XMLRequestor(getActivity(), this, Module.FASHIONTV_VIDEORECENTSLOADMORE, RequestMethod.GET);
			xmlR.setUrl(String.format("%s/%d", Configurations.ModuleUrls.FTVVIDEOS_RECENT_LOADMORE_URL, load));
			FTV_Videos.isRequesting[0] = true;
		} else {
			xmlR = new XMLRequestor(getActivity(), this, Module.LIFESTYLE_VIDEOCONTENTSCATEGORYLOADMORE,
					RequestMethod.GET);
			xmlR.setUrl(String
					.format("%s/%d", Configurations.ModuleUrls.LIFESTYLEVIDEOGALBYCATEGORYLOADMORE_URL, load));
		}

		if (Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			xmlR.execute();

		// Marks the footer row as loading until parseXML or parseFailed resets it.
		adapter.setIsLoadingMore(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ftv_listview_generic, container, false);

		lv = (ListView) view.findViewById(R.id.lvGeneric);
		llLoader = (LinearLayout) view.findViewById(R.id.llLoader);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// Rebuilding the view starts paging from scratch, so items and the offset left by an
		// earlier view are dropped.
		adapter.clearItems();
		load = 10;
		adapter.setShouldHaveLoadMore(true);
		if (flag == FVideos) {
			FTV_Videos.tabSelected = 1;
			// With a cached copy, the list is shown at once and the loader hidden, and a fresh
			// request always follows. A cache that fails to parse is ignored, and the loader then
			// stays until the reply arrives.
			if (FileManager.checkIfFileExists(getActivity(), "ftvRecentVideos")) {
				try {
					loadDataForVideosRecent(FileManager.readStringFile(getActivity(), "ftvRecentVideos"));
					llLoader.setVisibility(View.GONE);
				} catch (Exception e) {

				}
				requestDataForRecentVideos();
			} else {
				// Without a cache, a fetch is started only if none is already marked as running.
				if (!FTV_Videos.isRequesting[0])
					requestDataForRecentVideos();
			}
		} else if (flag == LVideos) {
			try {
				adapter.clearItems();
				loadDataForVideoGallery(xmlValues);
				llLoader.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapters, View view, int position, long id) {
		// While load is under 100, tapping the last row asks for the next page instead of opening
		// a video. Once load is 100, every row, including the last, opens its video.
		if (position == adapter.getCount() - 1 && load < 100) {
			requestLoadMoreForRecentVideos();
			adapter.notifyDataSetChanged();
		} else {
			// Copies the item's fields into extras for the details screen; moduleFlag tells that
			// screen which of the two modes the item came from.
			VideoDetails vd = (VideoDetails) adapter.getItem(position);
			Intent intent = new Intent(getActivity(), FTV_VideoDetails.class);
			intent.putExtra("content_id", vd.getContent_id());
			intent.putExtra("title", vd.getTitle());
			intent.putExtra("url", vd.getUrl());
			intent.putExtra("video_url", vd.getVideo_url());
			intent.putExtra("content", vd.getContent());
			intent.putExtra("image", vd.getImage());
			intent.putExtra("date", vd.getDate());
			intent.putExtra("category", vd.getCategory());
			intent.putExtra("moduleFlag", flag);
			startActivity(intent);
		}
	}

	/**
	 * Reads each item element's children by position, not by name, in the order category id,
	 * category, title, content, image, video URL, date. Whitespace or comment nodes between them
	 * would shift every field, and a missing child throws on the null sibling.
	 */
	private void loadDataForVideoGallery(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// The DOCTYPE ban and the disabled entity expansion keep the feed from pulling in
			// external entities, as in FTV_Videos_OnCategory.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			//parser does not support this feature
		}
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = builder.parse(is);

		int itemSize = dom.getElementsByTagName("item").getLength();
		for (int i = 0; i < itemSize; i++) {
			Node nodeItem = dom.getElementsByTagName("item").item(i);

			VideoDetails vidObj = new VideoDetails();
			Node siblings = nodeItem.getFirstChild();
			// Integer.parseInt throws on a non-numeric category id, which stops the whole parse
			// with the earlier items already added to the adapter.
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
			adapter.addVideoDetailsItem(vidObj);
		}

		// An empty page or an offset of 100 turns off the footer and pins load at 100, so
		// onItemClick stops requesting.
		if (load < 100 && itemSize != 0)
			adapter.addLoadMoreVideos();
		else {
			adapter.setShouldHaveLoadMore(false);
			load = 100;
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * Same positional walk as the gallery parser, but for the recent feed, whose children come in
	 * the order content id, title, URL, video URL, content, image, date, category.
	 */
	private void loadDataForVideosRecent(String xml) throws Exception {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			//parser does not support this feature
		}
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = builder.parse(is);

		int itemSize = dom.getElementsByTagName("item").getLength();
		VideoDetails vdObject;
		for (int i = 0; i < itemSize; i++) {
			Node nodeItem = dom.getElementsByTagName("item").item(i);

			vdObject = new VideoDetails();
			Node siblings = nodeItem.getFirstChild();
			// Integer.valueOf throws on a non-numeric id, so one bad item stops the parse with the
			// earlier items already in the adapter.
			vdObject.setContent_id(Integer.valueOf(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			vdObject.setTitle(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			vdObject.setUrl(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			vdObject.setVideo_url(siblings.getTextContent());
			vdObject.setVideo_id();
			siblings = siblings.getNextSibling();
			vdObject.setContent(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			vdObject.setImage(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			vdObject.setDate(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			vdObject.setCategory(siblings.getTextContent());

			adapter.addVideoDetailsItem(vdObject);
		}

		if (load < 100 && itemSize != 0)
			adapter.addLoadMoreVideos();
		else {
			adapter.setShouldHaveLoadMore(false);
			load = 100;
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void parseXML(String xml, Module module) throws Exception {
		// Each branch checks getActivity(), so a reply that arrives after the fragment is detached
		// is dropped; the cache file and the views need an attached activity.
		if (module == Module.FASHIONTV_VIDEORECENTS && getActivity() != null) {
			FTV_Videos.isRequesting[0] = false;
			if (FileManager.checkIfFileExists(getActivity(), "ftvRecentVideos")) {
				String xmlF = FileManager.readStringFile(getActivity(), "ftvRecentVideos");
				// Either way the list is cleared and rebuilt. The cache is rewritten only when the
				// reply differs from the trimmed stored copy.
				if (!xmlF.trim().equals(xml)) {
					adapter.clearItems();
					loadDataForVideosRecent(xml);
					adapter.notifyDataSetChanged();
					FileManager.writeStringFile(getActivity(), "ftvRecentVideos", xml);
				} else {
					adapter.clearItems();
					loadDataForVideosRecent(xmlF);
					adapter.notifyDataSetChanged();
				}
			} else {
				adapter.clearItems();
				loadDataForVideosRecent(xml);
				adapter.notifyDataSetChanged();
				FileManager.writeStringFile(getActivity(), "ftvRecentVideos", xml);
			}
			llLoader.setVisibility(View.GONE);
		} else if (module == Module.FASHIONTV_VIDEORECENTSLOADMORE && getActivity() != null) {
			FTV_Videos.isRequesting[0] = false;
			// The offset is advanced before parsing so the end check in loadDataForVideosRecent
			// sees the new value. The footer is removed first and put back by that method if more
			// pages remain.
			load += 10;
			adapter.setIsLoadingMore(false);
			adapter.removeLoadMoreVideos();
			loadDataForVideosRecent(xml);
		} else if (module == Module.LIFESTYLE_VIDEOCONTENTSCATEGORYLOADMORE && getActivity() != null) {
			load += 10;
			adapter.setIsLoadingMore(false);
			adapter.removeLoadMoreVideos();
			loadDataForVideoGallery(xml);
		}
	}

	@Override
	public void parseFailed(Module module) {
		try {
			// A failed first fetch only hides the loader and leaves any cached items shown. A
			// failed load-more keeps the footer so it can be tapped again. Any exception, such as
			// a null llLoader when the view was never created, is swallowed.
			if (module == Module.FASHIONTV_VIDEORECENTS && getActivity() != null) {
				FTV_Videos.isRequesting[0] = false;
				llLoader.setVisibility(View.GONE);
			} else if ((module == Module.LIFESTYLE_VIDEOCONTENTSCATEGORYLOADMORE || module == Module.FASHIONTV_VIDEORECENTSLOADMORE)
					&& getActivity() != null) {
				FTV_Videos.isRequesting[0] = false;
				adapter.setIsLoadingMore(false);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {

		}
	}
}
