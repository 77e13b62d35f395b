/*
 * Lists question-and-answer entries, loaded from a cached file or fetched as XML, and starts a
 * video for the tapped entry. onCreate starts a fetch. onCreateView builds the adapter, then
 * renders any cached copy or fetches only when none is in flight. parseXML renders and caches a
 * good reply, and a failure shows a dialog whose button fetches again. A banner ad is loaded too.
 */
package ftv.about.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.veltenia.ftv.FTV_About;
import com.veltenia.ftv.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ftv.adapters.FAQsAdapter;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.Configurations.ModuleUrls;
import ftv.objects.FAQsObject;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.TrackerAPI;
import ftv.objects.UserDetails;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class FTV_FAQsFTV extends Fragment implements XMLRequestor.ParsingXMLResult, OnItemClickListener{

	private ListView lvFaqs;	
	/**
	 * Created once with the fragment and passed to the adapter built in each onCreateView.
	 */
	private ArrayList<FAQsObject> questions = new ArrayList<FAQsObject>();
	private FAQsAdapter adapter;
	private boolean hasValue = false;
	private AdView ad;
	/**
	 * Set when a fetch starts and cleared by the callbacks, so onCreateView does not repeat the
	 * fetch already begun in onCreate.
	 */
	private boolean isRequesting = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestDataForFAQs();
	}
	
	public void requestDataForFAQs(){
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.FASHIONTV_FAQS, RequestMethod.GET);
		xmlR.setUrl(ModuleUrls.FAQ_URL);
		if(Configurations.isExecuteOnExecutorCompatible()){
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
        }else{
        	xmlR.execute();	
        }
		isRequesting = true;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    // Inflate the fragment layout.
	    View view = inflater.inflate(R.layout.ftv_about_item_faq, container, false);
	    ad = (AdView) view.findViewById(R.id.ad);
	    // On an ad click that leaves the app, traces an ad event for the user read from the stored
	    // user data file; any failure skips tracing.
	    ad.setAdListener(new AdListener() {
	    	
        	@Override
    		public void onAdLeftApplication() {
    			try {
					JSONObject jsonObj = new JSONObject(FileManager.readStringFile(getActivity(), "fashionTVUserData"));
					UserDetails userDetails = new UserDetails(jsonObj);
					TrackerAPI trackerApi = new TrackerAPI();
					trackerApi.trace(getActivity(), userDetails.getId(), "0", TrackerAPI.TraceType.AD);
				} catch (Exception e) { }
    		}
    	});
		
    	
		AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
	    lvFaqs 		= (ListView) view.findViewById(R.id.lvFaqs);
	    // The adapter must exist before the cache load below, because loadDataForFaqs clears and
	    // fills it.
	    adapter 	= new FAQsAdapter(getActivity(), questions);
	    lvFaqs.setAdapter(adapter);
	    lvFaqs.setOnItemClickListener(this);
	    // A cached copy is shown at once; a parse error in it is dropped and the list stays as the
	    // adapter left it.
	    if(FileManager.checkIfFileExists(getActivity(), "faqs")){
	    	try {
	    		loadDataForFaqs(FileManager.readStringFile(getActivity(), "faqs"));
	    		hasValue = true;
			} catch (Exception e) {			}
	    }else if(!isRequesting){
	    	requestDataForFAQs();
	    }
	    
	    return view;
	}
	
	/**
	 * For each item element, the first child becomes the name and the node right after it becomes
	 * the content, then setVideoId is called on the entry. The adapter is cleared first, so a
	 * reload replaces entries: three item elements add exactly three, and none add nothing. The
	 * list is refreshed once, after the loop.
	 */
	private void loadDataForFaqs(String xml) throws Exception{
		 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();  
        StringReader sr = new StringReader(xml);
        InputSource is = new InputSource(sr);
        Document dom = builder.parse(is);
        int itemSize = dom.getElementsByTagName("item").getLength();
        adapter.clearItems();
        for(int i = 0; i < itemSize; i++){
        	Node nodeItem =  dom.getElementsByTagName("item").item(i);
        	FAQsObject faqs = new FAQsObject();
        	Node siblings = nodeItem.getFirstChild();
        	faqs.setName(siblings.getTextContent());
        	Node secondSiblings = siblings.getNextSibling();
        	faqs.setContent_value(secondSiblings.getTextContent());
        	faqs.setVideoId();
        	adapter.addItem(faqs);
        }
        adapter.notifyDataSetChanged();
	}

	@Override
	public void parseXML(String xml, Module module) throws Exception {
		// Cleared first, for any module, so a later onCreateView may start a new fetch.
		isRequesting = false;
		if(module == Module.FASHIONTV_FAQS && getActivity() != null){
			try {
				// Cached only after rendering succeeds; a parse error goes to parseFailed, which
				// offers the retry dialog.
				loadDataForFaqs(xml);
				FileManager.writeStringFile(getActivity(), "faqs", xml);
				hasValue = true;
			} catch (Exception e) {
				parseFailed(module);
			}
		}
	}

	@Override
	public void parseFailed(Module module) {
		try {
			if(module == Module.FASHIONTV_FAQS && getActivity() != null){
				isRequesting = false;
				// The dialog's button starts a fresh fetch; any exception from showing it is
				// dropped.
				Logger.failedToParseXmlDialog(getActivity(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestDataForFAQs();	
					}
				});
			}
		} catch (Exception e) {		}
	}

	/**
	 * The position indexes the adapter's entries, and the hosting activity must be FTV_About, or
	 * the cast throws ClassCastException.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapters, View view, int position, long id) {
		((FTV_About)getActivity()).startVideo(adapter.getItem(position).getVideoId());
	}

	
}
