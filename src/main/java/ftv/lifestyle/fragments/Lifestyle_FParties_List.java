/*
 * Shows the party list, filling one adapter first from the cached XML file "lifestyleFparties" and
 * then from the server. When the view is built, a cached file is parsed at once and a server
 * request is still sent to check for changes. Without a cache, a request is sent only if the
 * static flag Lifestyle_FParties.isRequesting[0] is not already set. The request sets that flag,
 * and parseXML or parseFailed clears it, rebuilds the list and hides the loader. Tapping a row
 * opens the full-content screen for that party.
 */
package ftv.lifestyle.fragments;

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

import com.veltenia.ftv.FTV_GenericFullContent;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVGenericListAdapter;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.FileManager;
import ftv.objects.PartyObject;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class Lifestyle_FParties_List extends Fragment implements XMLRequestor.ParsingXMLResult, AdapterView.OnItemClickListener
{
	/**
	 * Created once in onCreate and set on the ListView of each view built later, so a rebuilt view
	 * reuses the same adapter.
	 */
	private FashionTVGenericListAdapter adapter;
	private LinearLayout llLoader;
	private ArrayList<PartyObject> partyList = new ArrayList<PartyObject>();
	private ListView lv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		adapter = new FashionTVGenericListAdapter(getActivity(), false, Module.LIFESTYLE_FPARTIES);
		adapter.setPartyList(partyList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Lifestyle_FParties.tabSelected = 1;
		
		View view = inflater.inflate(R.layout.ftv_listview_generic, container, false);
		lv = (ListView) view.findViewById(R.id.lvGeneric);
		llLoader = (LinearLayout) view.findViewById(R.id.llLoader);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		
		// The loader is shown and the list emptied before anything is added, because
		// loadDataForParties only appends.
		llLoader.setVisibility(View.VISIBLE);
		adapter.clearItems();
		
		if( FileManager.checkIfFileExists(getActivity(), "lifestyleFparties") )
		{
			// If reading or parsing the cache throws, the exception is dropped. The loader then
			// stays visible, items parsed before the failure stay in the adapter, and the server
			// request below still runs.
			try {
				loadDataForParties(FileManager.readStringFile(getActivity(), "lifestyleFparties"));
				llLoader.setVisibility(View.GONE);
			} catch (Exception e) { }
			
			/* CHECK FOR UPDATES (REQUEST DATA FROM SERVER)*/
			requestContentForFParties();
		}
		else
		{
			// Skips a second request while one is already in flight, since the flag is a static
			// field that other code can also set.
			if( !Lifestyle_FParties.isRequesting[0] )
				requestContentForFParties();
		}
		
		return view;
	}
		
	/**
	 * Parses the XML with DOM and appends one PartyObject per <item> element, without clearing the
	 * adapter first. Each item's child nodes are read by position as title, image URL, content,
	 * longitude, latitude, location, date and time, so the eight values must be consecutive child
	 * nodes with no whitespace text nodes between them. A non-numeric coordinate or a missing node
	 * throws and stops the loop, leaving the earlier items already added.
	 */
	public void loadDataForParties(String xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource is = new InputSource(sr);
		Document dom = builder.parse(is);
		PartyObject pObj;
		Node nodeItem, siblings;
		int itemSize = dom.getElementsByTagName("item").getLength();
		
		for(int i = 0; i < itemSize; i++)
		{
			nodeItem = dom.getElementsByTagName("item").item(i);
			pObj = new PartyObject();
			siblings = nodeItem.getFirstChild();
			pObj.setTitle(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			pObj.setImageURL(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			pObj.setContent(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			pObj.setLongitude(Double.parseDouble(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			pObj.setLatitude(Double.parseDouble(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			pObj.setLocation(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			pObj.setDate(siblings.getTextContent());
			pObj.setTime(siblings.getNextSibling().getTextContent());
			
			adapter.addPartyItem(pObj);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Starts an asynchronous GET for the party feed. It runs on the shared thread pool where
	 * Configurations reports support, and with plain execute otherwise. The flag is set after the
	 * request starts and is cleared by parseXML or parseFailed.
	 */
	public void requestContentForFParties()
    {
    	XMLRequestor xmlR = 
    			new XMLRequestor(
    					getActivity(), 
    					this, 
    					Module.LIFESTYLE_FPARTIES, 
    					RequestMethod.GET);
    	xmlR.setUrl(Configurations.ModuleUrls.LIFESTYLEFPARTIES_URL);
    	if(Configurations.isExecuteOnExecutorCompatible())
    		xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
        	xmlR.execute();
    	
    	Lifestyle_FParties.isRequesting[0] = true;
    }

	@Override
	public void parseXML(String xml, Module module) throws Exception 
	{
		// Replies for another module, or replies that arrive after the fragment has lost its
		// activity, are ignored.
		if( module == Module.LIFESTYLE_FPARTIES && getActivity() != null )
		{
			Lifestyle_FParties.isRequesting[0] = false;
			
			if( FileManager.checkIfFileExists(getActivity(), "lifestyleFparties") )
			{
				String xmlF = FileManager.readStringFile(getActivity(), "lifestyleFparties");
				// The trimmed cache is compared with the reply as received. A different reply
				// replaces the list and overwrites the cache. An identical reply rebuilds the list
				// from the cache without writing anything.
				if( !xmlF.trim().equals(xml) )
				{
					adapter.clearItems();
					loadDataForParties(xml);
					adapter.notifyDataSetChanged();
					FileManager.writeStringFile(getActivity(), "lifestyleFparties", xml);
				}
				else
				{
					adapter.clearItems();
					loadDataForParties(xmlF);
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				adapter.clearItems();
				loadDataForParties(xml);
				adapter.notifyDataSetChanged();
				FileManager.writeStringFile(getActivity(), "lifestyleFparties", xml);
			}
			
			llLoader.setVisibility(View.GONE);
		}
	}

	@Override
	public void parseFailed(Module module) 
	{
		if( module == Module.LIFESTYLE_FPARTIES && getActivity() != null )
		{
			Lifestyle_FParties.isRequesting[0] = false;
			llLoader.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) 
	{
		// this.adapter is needed because the parameter named adapter hides the field.
		PartyObject partyObject = (PartyObject)this.adapter.getItem(position);
		Intent intent = new Intent(getActivity(), FTV_GenericFullContent.class);
		intent.putExtra("flag", FTV_GenericFullContent.FParty);
		intent.putExtra("title", partyObject.getTitle());
		intent.putExtra("imageURL", partyObject.getImageURL());
		intent.putExtra("content", partyObject.getContent());
		intent.putExtra("longitude", partyObject.getLongitude());
		intent.putExtra("latitude", partyObject.getLatitude());
		intent.putExtra("date", partyObject.getDate());
		intent.putExtra("time", partyObject.getTime());
		intent.putExtra("location", partyObject.getLocation());
		startActivity(intent);
	}
}
