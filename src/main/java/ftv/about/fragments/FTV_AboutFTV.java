/*
 * Shows an about text, loaded from a cached file or fetched as XML, in a fragment that also
 * carries a banner ad. onCreate starts a fetch at once. onCreateView renders any cached copy, or
 * starts a fetch only when none is in flight. The parseXML and parseFailed callbacks either render
 * and cache the reply or offer a retry dialog, and both hide the loader.
 */
package ftv.about.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenia.ftv.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.Configurations.ModuleUrls;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.TrackerAPI;
import ftv.objects.UserDetails;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class FTV_AboutFTV extends Fragment implements XMLRequestor.ParsingXMLResult {

	private TextView tvAboutContent;
	private LinearLayout llLoader;
	private boolean hasValue = false;
	private AdView ad;
	/**
	 * Set once a fetch starts and cleared by either callback; onCreateView reads it so the fetch
	 * begun in onCreate is not started twice.
	 */
	private boolean isRequesting = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestDataForAbout();
	}
	
	private void requestDataForAbout(){
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.FASHIONTV_ABOUT, RequestMethod.GET);
		xmlR.setUrl(ModuleUrls.ABOUT_URL);
		// When executeOnExecutor is reported usable, the task runs on the shared thread pool
		// instead of queuing behind other serial tasks; otherwise plain execute is used.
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
	    View view = inflater.inflate(R.layout.ftv_about_item_fashiontv, container, false);
	    ad = (AdView) view.findViewById(R.id.ad);
	    // When an ad click leaves the app, builds the user from the stored user data file and
	    // traces an ad event under that id; any exception, such as a missing or malformed file, is
	    // dropped, so tracing is skipped.
	    ad.setAdListener(new AdListener() {
	    	
        	@Override
    		public void onAdLeftApplication() {
    			try {
					JSONObject jsonObj = new JSONObject(FileManager.readStringFile(getActivity(), "fashionTVUserData"));
					UserDetails userDetails = new UserDetails(jsonObj);
					TrackerAPI trackerApi = new TrackerAPI();
					trackerApi.trace(getActivity(), userDetails.getId(), "0", TrackerAPI.TraceType.AD);
				} catch (Exception e) { }			}
    	});
		
    	
		AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
	    tvAboutContent 			= (TextView) view.findViewById(R.id.tvAboutContent);
	    llLoader	= (LinearLayout) view.findViewById(R.id.llLoader);
	    
	    // A cached copy is shown at once and the loader hidden; the fetch from onCreate can still
	    // finish later, re-render and rewrite the cache. If the cached XML fails to parse, the
	    // loader stays visible.
	    if(FileManager.checkIfFileExists(getActivity(), "about")){
	    	try {
	    		loadDataForAbout(FileManager.readStringFile(getActivity(), "about"));
	    		hasValue = true;
				llLoader.setVisibility(View.GONE);
			} catch (Exception e) {			} 
	    }else if(!isRequesting){
	    	requestDataForAbout();
	    }
	    
	    return view;
	}
	
	/**
	 * Renders, as HTML, the text of the node right after the first name element. With no name
	 * element the lookup yields null and this throws, which parseXML turns into the retry dialog.
	 */
	private void loadDataForAbout(String xml) throws Exception{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder builder = factory.newDocumentBuilder();  
	    StringReader sr = new StringReader(xml);
	    InputSource is = new InputSource(sr);
	    Document dom = builder.parse(is);
	    Node name = dom.getElementsByTagName("name").item(0);
	    name = name.getNextSibling();
	    tvAboutContent.setText(Html.fromHtml(name.getTextContent()));
	    
	}

	@Override
	public void parseXML(String xml, Module module) throws Exception {
		isRequesting = false;
		if(module == Module.FASHIONTV_ABOUT && getActivity() != null){
			try {
				// Parsed before writing, so only XML that rendered is cached; the loader is hidden
				// after either outcome.
				loadDataForAbout(xml);
				FileManager.writeStringFile(getActivity(), "about", xml);
				hasValue = true;
			} catch (Exception e) {
				parseFailed(module);
			}
			llLoader.setVisibility(View.GONE);
		}
	}

	@Override
	public void parseFailed(Module module) {
		try {
			if(module == Module.FASHIONTV_ABOUT){
				isRequesting = false;
				llLoader.setVisibility(View.GONE);
				// The dialog's button starts a fresh fetch; any exception from hiding the loader
				// or showing the dialog is dropped.
				Logger.failedToParseXmlDialog(getActivity(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestDataForAbout();	
					}
				});
			}
		} catch (Exception e) {		}
	}
	
}
