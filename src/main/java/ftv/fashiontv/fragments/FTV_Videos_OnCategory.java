/*
 * Shows the videos of one category as a list, starting from XML handed in through the fragment
 * arguments and fetching more pages when the user asks for them. onCreate reads the arguments and
 * builds the adapter, and onCreateView parses the first page with the parser that moduleFlag
 * selects. Tapping the last row while load is under 100 starts an XMLRequestor. Its parseXML
 * callback raises load by 10 and appends the new page through the same parser, while parseFailed
 * only clears the loading state. The load counter is shared by both parsers: it caps paging at 100
 * and ends paging early when a page is empty.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.veltenia.ftv.FTV_VideoDetails;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVRecentMultimedia;
import ftv.adapters.FashionTVRecentMultimedia.RecentType;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.http.XMLRequestor.ParsingXMLResult;
import ftv.objects.Configurations;
import ftv.objects.Logger;
import ftv.objects.VideoDetails;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * This screen holds recent videos based on video category
 * */

public class FTV_Videos_OnCategory extends Fragment implements OnItemClickListener, ParsingXMLResult {
	
	private static final String TAG = FTV_Videos_OnCategory.class.getName();
	
	private LinearLayout llLoader;
	
	private FashionTVRecentMultimedia adapter;
	private ListView lv;
	
	/**
	 * Handed to the adapter in onCreate before any item is parsed.
	 */
	private ArrayList<VideoDetails> videoDetails = new ArrayList<VideoDetails>();
	
	private String xmlValues;
	private FragmentManager fragmentManager;
	/**
	 * A value of 1 selects the video list parser and endpoints, and 2 selects the gallery parser.
	 * Any other value parses nothing at start, and load-more then uses the gallery endpoint.
	 */
	private int moduleFlag = 0;
	private int categoryId = 0;
	/**
	 * Appended to the load-more URL path. It starts at 10, grows by 10 with each successful
	 * load-more response, and is forced to 100 once paging stops, which also disables the
	 * load-more tap in onItemClick.
	 */
	private int load = 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If xmlValues is missing, the StringReader in the parser throws NullPointerException,
		// which onCreateView catches, leaving the list empty.
		xmlValues = getArguments().getString("xmlValues");
		moduleFlag = getArguments().getInt("moduleFlag");
		categoryId = getArguments().getInt("categoryId");
		
		//set adapter
		adapter = new  FashionTVRecentMultimedia(getActivity(), true, RecentType.VIDEOS);
		adapter.setVideoDetailsList(videoDetails);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ftv_listview_generic, container, false);
		
		lv = (ListView) view.findViewById(R.id.lvGeneric);
		llLoader = (LinearLayout) view.findViewById(R.id.llLoader);
		
		lv.setAdapter(adapter);
		
		// The adapter outlives the view, so clearing it first keeps a rebuilt view from showing
		// the first page twice.
		if(moduleFlag == 1){ //Module FashionTV videos
			try {
				adapter.clearItems();
				this.loadDataForVideosList(xmlValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (moduleFlag == 2){ //Module video gallery
			try {
				adapter.clearItems();
				this.loadDataForVideoGallery(xmlValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The first page came with the arguments, so nothing is left to wait for.
		llLoader.setVisibility(View.GONE);
		
		lv.setOnItemClickListener(this);
		
		return view;
	}
	
	//Request for load-more-videos
	private void requestForLoadMoreVideos() {
		XMLRequestor xmlR;
		if(moduleFlag == 1)
		{
			xmlR = new XMLRequestor(getActivity(), this, Module.FASHIONTV_VIDEOCONTENTSCATEGORYLOADMORE, RequestMethod.POST);
			// With load at 20, the path ends in "/20". The category itself goes in the POST
			// parameters below.
			xmlR.setUrl(String.format("%s/%s", Configurations.ModuleUrls.FTVVIDEOS_CATEGORY_CONTENTLOADMORE_URL, load));
		}
		else
		{
			xmlR = new XMLRequestor(getActivity(), this, Module.LIFESTYLE_VIDEOCONTENTSCATEGORYLOADMORE,	RequestMethod.POST);
			xmlR.setUrl(String.format("%s/%s",Configurations.ModuleUrls.LIFESTYLEVIDEOGALBYCATEGORYLOADMORE_URL, load));

		}
			
		Logger.logMessage(getActivity(),Integer.toString(categoryId));
		
		xmlR.setParams("&category_id="+categoryId);
		// Runs on the thread pool where the platform allows it, so this request need not queue
		// behind other AsyncTasks.
		if (Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			xmlR.execute();
		
		// The loading state set here is cleared again by both parseXML and parseFailed.
		adapter.setIsLoadingMore(true);
	}
	
	/*VIDEO GALLERY XML PARSING BY CATEGORY*/
	private void loadDataForVideoGallery(String xml) throws Exception {
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Turns off DOCTYPE declarations. Parsers that lack this feature fall through, and
			// only entity expansion stays off.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			//parser does not support this feature
		}
		factory.setExpandEntityReferences(false);
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    StringReader sr = new StringReader(xml);
	    InputSource inputSource = new InputSource(sr);
	    Document dom = builder.parse(inputSource);
	    
	    int itemSize = dom.getElementsByTagName("item").getLength();
		
	    for (int i=0; i < itemSize; i++) {
	    	Node nodeItem = dom.getElementsByTagName("item").item(i);
			
	    	VideoDetails vidObj = new VideoDetails();
	    	
	    	// Fields are read by position: category id, category, title, content, image, video
	    	// URL, date. Whitespace text between the child elements would shift every field. A
	    	// non-numeric first child throws and stops the loop, but items added before it remain
	    	// in the adapter.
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
	        
	        adapter.addVideoDetailsItem(vidObj);
	    }
	    // Trace of the cap: the first page runs at load 10 and adds the row. Each response raises
	    // load before parsing, so the response that brings load to 100 drops the row. That allows
	    // at most nine requests, sent with 10 through 90. An empty page stops paging at once.
	    if(load < 100 && itemSize != 0)
	    	adapter.addLoadMoreVideos();
	    
	    else {
	    	load = 100;
	    	adapter.setShouldHaveLoadMore(false);
	    }
	    
	    adapter.notifyDataSetChanged();
	}

	private void loadDataForVideosList(String xml) throws Exception { //FashionTV VIDEOS XML PARSING
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			//parser does not support this feature
		}
		factory.setExpandEntityReferences(false);
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    StringReader sr = new StringReader(xml);
	    InputSource inputSource = new InputSource(sr);
	    Document dom = builder.parse(inputSource);
	    
	    int itemSize = dom.getElementsByTagName("item").getLength();
		
	    for (int i=0; i < itemSize; i++) {
	    	Node nodeItem = dom.getElementsByTagName("item").item(i);
			
	    	VideoDetails vdObject = new VideoDetails();
	    	
	    	// This feed uses a different field order from the gallery: content id, title, URL,
	    	// video URL, content, image, date, category.
	    	Node siblings = nodeItem.getFirstChild();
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
	    
	    if(load < 100 && itemSize != 0)
	    	adapter.addLoadMoreVideos();
	    
	    else {
	    	load = 100;
	    	adapter.setShouldHaveLoadMore(false);
	    }
	    adapter.notifyDataSetChanged();
	}

	/*ITEM SELECTION IN LIST*/
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		// Treats the last position as the load-more row only while paging is allowed. Once load
		// reaches 100, the last row opens details like any other.
		if (position == (adapter.getCount() - 1) && load < 100) {
			this.requestForLoadMoreVideos();
			adapter.notifyDataSetChanged();
			
		} else {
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
			// Passes the module along with the video fields, so the details screen knows which
			// feed the item came from.
			intent.putExtra("moduleFlag", moduleFlag);
					
			startActivity(intent);
		}
	}

	/*XML REQUEST RESULT*/
	@Override
	public void parseXML(String xml, Module module) throws Exception {
		switch (module) {
			case FASHIONTV_VIDEOCONTENTSCATEGORYLOADMORE:
				// The load-more row is removed before parsing so the new items append after the
				// old ones and the parser can re-add the row at the end. The counter is raised
				// first so the parser's cap check sees the new value.
				adapter.setIsLoadingMore(false);
				adapter.removeLoadMoreVideos();
				load = load + 10;
				loadDataForVideosList(xml);
			break;
			
			case LIFESTYLE_VIDEOCONTENTSCATEGORYLOADMORE:
				adapter.setIsLoadingMore(false);
				adapter.removeLoadMoreVideos();
				load = load + 10;
				loadDataForVideoGallery(xml);
				break;
			
			default:
				break;		
		}
	}

	@Override
	public void parseFailed(Module module) {
		// On failure, load is left unchanged and the load-more row is not removed, so tapping it
		// again retries the same page.
		switch (module) {
			case FASHIONTV_VIDEOCONTENTSCATEGORYLOADMORE:
				adapter.setIsLoadingMore(false);
				adapter.notifyDataSetChanged();
			break;
			
			case LIFESTYLE_VIDEOCONTENTSCATEGORYLOADMORE:
				adapter.setIsLoadingMore(false);
				adapter.notifyDataSetChanged();
			break;
			
			default:
				break;

		}
	}
}
