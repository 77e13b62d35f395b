/*
 * Searches FashionTV videos by keyword and lists the results. onClick trims the keyword, shows a
 * progress dialog and starts an XMLRequestor POST. The requestor answers through parseXML or
 * parseFailed, and both of them close the dialog. parseXML ignores a reply that is only an empty
 * xml root. Otherwise it rebuilds the adapter from each item element, shows the count and hides
 * the keyboard. The adapter is made once in onCreate, so it outlives the views, and onItemClick
 * passes the tapped video and the module flag to FTV_VideoDetails.
 */
package ftv.fashiontv.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltenia.ftv.FTV_VideoDetails;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVRecentMultimedia;
import ftv.adapters.FashionTVRecentMultimedia.RecentType;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.http.XMLRequestor.ParsingXMLResult;
import ftv.objects.Configurations;
import ftv.objects.Configurations.ModuleUrls;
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
 * Search screen for FashionTV videos (flag 1): the keyword is sent to the server with the search
 * button and the videos found are listed; a tap opens the video's details.
 */
public class FTV_Videos_Search extends Fragment implements OnItemClickListener, OnClickListener, ParsingXMLResult {

	private ListView lvResults;
	private Button btnSearch;
	private EditText etKeyword;
	private TextView tvResult;
	/**
	 * Kept so parseXML can quote the search term in its messages after the reply arrives.
	 */
	private String keyword;
	/**
	 * Read from the arguments, and 0 if missing. A search is sent only when this equals
	 * FTV_Videos_Recent.FVideos.
	 */
	private int moduleFlag;
	private FashionTVRecentMultimedia adapter;
	private ArrayList<VideoDetails> videoDetails = new ArrayList<VideoDetails>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments bundle, since a null getArguments()
		// throws here.
		moduleFlag = getArguments().getInt("flag", 0);
		adapter = new FashionTVRecentMultimedia(getActivity(), false, RecentType.VIDEOS);
		// Creating the adapter here rather than in onCreateView keeps the results across view
		// recreation. onCreateView only attaches the adapter to each new list view.
		adapter.setVideoDetailsList(videoDetails);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ftv_fashiontv_search, container, false);
		lvResults = (ListView) view.findViewById(R.id.lvGeneric);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		etKeyword = (EditText) view.findViewById(R.id.etKeyword);
		tvResult = (TextView) view.findViewById(R.id.tvResult);
		tvResult.setVisibility(View.VISIBLE);
		lvResults.setAdapter(adapter);
		lvResults.setOnItemClickListener(this);
		btnSearch.setOnClickListener(this);
		return view;
	}

	private void requestDataForVideoSearch(String keyword) {
		// The FASHIONTV_VIDEOS module tag comes back with the reply, and parseXML checks it before
		// using the XML.
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.FASHIONTV_VIDEOS, RequestMethod.POST);
		xmlR.setUrl(ModuleUrls.FTVVIDEOS_SEARCH_URL);
		// The keyword is URL-encoded into the search-term template by
		// Configurations.getParameters.
		xmlR.setParams(Configurations.getParameters(getActivity(), R.string.params_searchterm, keyword));
		if (Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			xmlR.execute();
	}

	/**
	 * Any parse or number error is thrown to the caller. Each item's children are read by
	 * position, not by name, in this order: content id, title, page URL, video URL, content,
	 * image, date, category. The first child must be integer text and must be followed by seven
	 * sibling nodes.
	 */
	private void loadDataForVideoResults(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document dom = builder.parse(new InputSource(new StringReader(xml)));
		// Clearing first means a new search replaces the old results instead of adding to them.
		adapter.clearItems();
		int itemSize = dom.getElementsByTagName("item").getLength();
		for (int i = 0; i < itemSize; i++) {
			Node siblings = dom.getElementsByTagName("item").item(i).getFirstChild();
			VideoDetails vdObject = new VideoDetails();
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
		// Notified once after all items are added, so the list redraws a single time.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// A blank keyword sends no request; the result label is cleared either way.
		if (moduleFlag == FTV_Videos_Recent.FVideos && !etKeyword.getText().toString().trim().equals("")) {
			// Stored before the request so the count and the no-results message quote this search.
			keyword = etKeyword.getText().toString().trim();
			// The dialog is closed in parseXML or parseFailed, whichever the requestor calls.
			Logger.progressDialog(getActivity(), "Searching for \"" + keyword + "\"");
			requestDataForVideoSearch(keyword);
		}
		tvResult.setText("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row is read from the adapter, which holds VideoDetails items only.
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
		// The module flag goes along with the video fields for FTV_VideoDetails.
		intent.putExtra("moduleFlag", moduleFlag);
		startActivity(intent);
	}

	@Override
	public void parseXML(String xml, Module module) throws Exception {
		// The dialog is closed first, whatever module the reply is for and even if the fragment is
		// detached.
		Logger.closeProgressDialog();
		// If the reply arrives after the fragment has left its activity, it is dropped and no view
		// is touched.
		if (module == Module.FASHIONTV_VIDEOS && getActivity() != null) {
			// Only this exact string, after trimming, counts as no results. Any other reply with
			// no item elements clears the list and shows "0 found for" followed by the keyword.
			if (!xml.trim().equals("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")) {
				loadDataForVideoResults(xml);
				// For example, three item elements and the keyword red give 3 found for "red".
				tvResult.setText(String.format("%d found for \"%s\"", adapter.getCount(), keyword));
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only when results were loaded.
				inputMethodManager.hideSoftInputFromWindow(etKeyword.getWindowToken(), 0);
			} else {
				try {
					// A failure to show the message is ignored, and the previous list stays
					// cleared.
					Logger.noContentMessenger(getActivity(), "No Results for \"" + keyword + "\"", "Video Search");
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void parseFailed(Module module) {
		// Only the dialog is closed. The result label stays empty, as onClick left it.
		Logger.closeProgressDialog();
	}
}
