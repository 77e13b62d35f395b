/*
 * Shows contact text with a phone number and email address, taken from a cached file or fetched as
 * XML. It also lets the call and email icons act on those values. onCreate starts a fetch and
 * creates the ContactObject that holds the parsed fields. onCreateView renders any cached copy, or
 * starts a fetch only when none is in flight. parseXML renders and caches a good reply; failures
 * only clear the in-flight flag and show no dialog.
 */
package ftv.about.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import ftv.objects.ContactObject;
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

public class FTV_ContactFTV extends Fragment implements XMLRequestor.ParsingXMLResult, OnClickListener{
	
	private TextView tvContent, tvContactNumber, tvEmail;
	private ImageView ivCall, ivEmail;
	/**
	 * Shared by loading and clicking: loadDataForContactUs stores the number and email here, and
	 * onClick reads them back.
	 */
	private ContactObject contactObject;
	private boolean hasValue = false;
	private AdView ad;
	/**
	 * Set when a fetch starts and cleared by the callbacks; it stops onCreateView from starting a
	 * second fetch while the one from onCreate is pending.
	 */
	private boolean isRequesting = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestDataForContact();
		
		
		contactObject = new ContactObject();
	}
	
	private void requestDataForContact(){
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.FASHIONTV_CONTACTUS, RequestMethod.GET);
		xmlR.setUrl(ModuleUrls.CONTACT_URL);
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
	    View view = inflater.inflate(R.layout.ftv_about_item_contact, container, false);
	    ad = (AdView) view.findViewById(R.id.ad);
	    // On an ad click that leaves the app, traces an ad event for the user read from the stored
	    // user data file; any failure is dropped and tracing is skipped.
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
	    tvContent 			= (TextView) view.findViewById(R.id.tvContent);
	    tvContactNumber 	= (TextView) view.findViewById(R.id.tvContactNumber);
	    tvEmail				= (TextView) view.findViewById(R.id.tvEmail);
	    ivCall 	= (ImageView) view.findViewById(R.id.ivCall);
	    ivEmail = (ImageView) view.findViewById(R.id.ivEmail);
	    ivCall.setOnClickListener(this);
	    ivEmail.setOnClickListener(this);
	    // A cached copy is rendered straight away; a parse error in it is dropped, leaving the
	    // views empty until the pending fetch answers.
	    if(FileManager.checkIfFileExists(getActivity(), "contactus")){
	    	try {
	    		loadDataForContactUs(FileManager.readStringFile(getActivity(), "contactus"));
	    		hasValue = true;
			} catch (Exception e) {		}
	    }else if(!isRequesting){
	    	requestDataForContact();
	    }
	    
	    return view;
	}
	
	/**
	 * Reads the three nodes after the first name element, in order: content, then email, then
	 * contact number. Content is shown as HTML, the other two as plain text. All three are read
	 * before any view is set, so a throw partway, for example from too few nodes after name,
	 * leaves the views unchanged.
	 */
	private void loadDataForContactUs(String xml) throws Exception{
		 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();  
        StringReader sr = new StringReader(xml);
        InputSource is = new InputSource(sr);
        Document dom = builder.parse(is);
        Node name = dom.getElementsByTagName("name").item(0);
        name = name.getNextSibling();
        contactObject.setContentValue(name.getTextContent());
        name = name.getNextSibling();
        contactObject.setEmail(name.getTextContent());
        name = name.getNextSibling();
        contactObject.setContactNumber(name.getTextContent());
        tvContent.setText(Html.fromHtml(contactObject.getContentValue()));
	    tvEmail.setText(contactObject.getEmail());
	    tvContactNumber.setText(contactObject.getContactNumber());
	}

	@Override
	public void parseXML(String xml, Module module) throws Exception {
		isRequesting = false;
		// Caching happens only after a successful render; a parse error is dropped, so both the
		// views and the cached file stay as they were.
		if(module == Module.FASHIONTV_CONTACTUS && getActivity() != null){
			try {
				loadDataForContactUs(xml);
				FileManager.writeStringFile(getActivity(), "contactus", xml);
				hasValue = true;
			} catch (Exception e) {			}
		}
	}

	@Override
	public void parseFailed(Module module) {
		// The flag is reset only while attached; afterwards onCreateView may fetch again when no
		// cached copy exists.
		if(module == Module.FASHIONTV_CONTACTUS && getActivity() != null){
			isRequesting = false;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped icon's id; each action uses the value last parsed into
		// contactObject.
		switch(v.getId()){
		case R.id.ivCall:
			Logger.shouldCall(getActivity(), contactObject.getContactNumber());
			break;
		case R.id.ivEmail:
			Logger.shouldEmail(getActivity(), contactObject.getEmail());
			break;
		}
	}

	
}
