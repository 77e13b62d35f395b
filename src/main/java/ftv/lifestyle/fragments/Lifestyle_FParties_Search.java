/*
 * Searches parties by keyword and lists the matches. Pressing the search button trims the entered
 * text, stores it in keyword and POSTs it as the search-term parameter while a progress dialog
 * shows. parseXML closes the dialog. Unless the reply equals a fixed empty document, it rebuilds
 * the list, shows the match count and hides the keyboard; an empty reply clears the list and shows
 * a no-results message. A failed request closes the dialog and logs an error. Tapping a result
 * opens the full-content screen for that party.
 */
package ftv.lifestyle.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltenia.ftv.FTV_GenericFullContent;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVFPartiesAdapter;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.Logger;
import ftv.objects.PartyObject;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class Lifestyle_FParties_Search extends Fragment implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, XMLRequestor.ParsingXMLResult
{
	private ListView lvResults;
	private Button btnSearch;
	private EditText etKeyword;
	private TextView tvResult;
	private FashionTVFPartiesAdapter adapter;
	private ArrayList<PartyObject> partyObjects = new ArrayList<PartyObject>();
	/**
	 * Kept from the last button press, so the result and no-result messages name the keyword that
	 * was actually searched, not the current text of the field.
	 */
	private String keyword;
	private int moduleFlag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.ftv_fashiontv_search, container, false);
		
		lvResults = (ListView) view.findViewById(R.id.lvGeneric);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		etKeyword = (EditText) view.findViewById(R.id.etKeyword);
		tvResult = (TextView) view.findViewById(R.id.tvResult);
		
		tvResult.setVisibility(View.VISIBLE);
		adapter = new FashionTVFPartiesAdapter(getActivity(), getActivity(), R.layout.ftv_fashiontv_listwithheader_item, partyObjects);
		lvResults.setAdapter(adapter);
		lvResults.setOnItemClickListener(this);
		btnSearch.setOnClickListener(this);
		
		adapter.clear();
		
		return view;
	}

	/**
	 * Sends the search as a POST, on the shared thread pool where Configurations reports support
	 * and with plain execute otherwise. It then opens a progress dialog, which parseXML or
	 * parseFailed closes.
	 */
	private void requestDataForPartiesSearch(String keyword) 
	{
		XMLRequestor xmlR = new XMLRequestor(
				getActivity(), 
				this, 
				Module.LIFESTYLE_FPARTIESSEARCH,
				RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.LIFESTYLEPARTY_SEARCH_URL);
		xmlR.setParams(Configurations.getParameters(getActivity(), R.string.params_searchterm, keyword));
		if(Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
        	xmlR.execute();
		
		Logger.progressDialog(getActivity(), "Searching for \""+keyword+"\"");
	}
		
	/**
	 * Clears the adapter, then adds one PartyObject per <item>. The eight child nodes of each item
	 * are read by position, in the order title, image URL, content, longitude, latitude, location,
	 * date and time. The children must be consecutive with no whitespace nodes between them. A
	 * non-numeric coordinate or a missing node throws and stops the loop, leaving the earlier
	 * items already added.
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
		
		adapter.clear();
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
			
			adapter.add(pObj);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) 
	{
		// An empty field still sends a request, with an empty search term.
		keyword = etKeyword.getText().toString().trim();
		requestDataForPartiesSearch(keyword);
	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		adapter.getFilter().filter(s);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) 
	{
		// this.adapter reaches the field, since the parameter named adapter hides it.
		PartyObject partyObject = this.adapter.getItem(position);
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

	@Override
	public void parseXML(String xml, Module module) throws Exception 
	{
		// The dialog closes for any reply, whatever its module, before the module is checked.
		Logger.closeProgressDialog();
		
		if( module == Module.LIFESTYLE_FPARTIESSEARCH )
		{
			// A trimmed reply equal to this XML declaration followed by an empty <xml/> element
			// counts as no results; any other reply is parsed.
			if( !xml.trim().equals("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>") )
			{
				loadDataForParties(xml);
				// For example, three items found for the keyword paris give the text 3 found for
				// "paris".
				tvResult.setText(String.format("%d found for \"%s\"", adapter.getCount(), keyword));
				
				// Hiding the keyboard can throw, for instance when no view has focus and
				// getCurrentFocus returns null. Any exception here is dropped, so the results stay
				// shown.
				try
				{
					InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		            if (inputMethodManager.isActive())
		                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
				}
				catch(Exception e){}
			}
			else
			{
				// The earlier search's results and count go, as they do not match this keyword.
				adapter.clear();
				tvResult.setText("");
				// Any exception from showing the no-results message is dropped.
				try{
					Logger.noContentMessenger(getActivity(), "No Results for \""+keyword+"\"", "FParties Search");
				}catch(Exception e){}
			}
		}
	}

	@Override
	public void parseFailed(Module module) 
	{
		Logger.closeProgressDialog();
		// Only failures of the search module log a message, and any exception from logging is
		// dropped.
		try
		{
			if( module == Module.LIFESTYLE_FPARTIESSEARCH )
				Logger.logMessage(getActivity(), "Error searching for parties");
		}
		catch(Exception e){ }
	}
}
