/*
 * A fragment that searches photo albums and opens the one the user taps. The "type" argument picks
 * the mode: type 0 starts with an empty list and a search button that posts the keyword to a
 * server, while type 1 parses album XML passed in the arguments and narrows it locally as the user
 * types. The "flag" argument picks which of two endpoint sets and XML layouts apply. Every request
 * goes through XMLRequestor with this fragment as the callback, so each answer returns to parseXML
 * keyed by its Module. There it either refills the list or gathers image URLs for the tapped album
 * and starts the album contents activity.
 */
package ftv.fashiontv.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.veltenia.ftv.FTV_GalleryContents;
import com.veltenia.ftv.FTV_Portal;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVGalleryFilterAdapter;
import ftv.adapters.FashionTVRecentMultimedia;
import ftv.adapters.FashionTVRecentMultimedia.RecentType;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.http.XMLRequestor.ParsingXMLResult;
import ftv.objects.Configurations;
import ftv.objects.Configurations.ModuleUrls;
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

public class FTV_Gallery_Search extends Fragment implements OnItemClickListener, OnClickListener, ParsingXMLResult, TextWatcher {

	private ListView lvResults;
	private Button btnSearch;
	/**
	 * Both values are read once in onCreate and then decide which adapter exists, which endpoints
	 * are called and which XML layout is parsed.
	 */
	private int type, moduleFlag;
	private EditText etKeyword;
	private String keyword, xmlValues;
	private FashionTVRecentMultimedia multimediaAdapter;
	private FashionTVGalleryFilterAdapter galleryFilter;
	/**
	 * Backing list handed to whichever adapter onCreate builds, so both modes fill the same list.
	 */
	private ArrayList<GalleryAlbums> galleryAlbums = new ArrayList<GalleryAlbums>();
	/**
	 * Rebuilt from scratch on each album-contents response and sent as the "imageslist" extra.
	 */
	private ArrayList<String> imagesList = new ArrayList<String>();
	/**
	 * Last tapped album. onItemClick sets it before sending the request, and parseXML reads it
	 * when the answer arrives to fill the intent extras and the no-content message.
	 */
	private GalleryAlbums ga;
	private TextView tvResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing flag defaults to 0, which matches neither loader case below.
		moduleFlag = getArguments().getInt("flag", 0);
		type = getArguments().getInt("type");
		// In filter mode the results were already fetched elsewhere and arrive as an XML string.
		// Parse errors are only printed, which leaves the list empty.
		if (type == 1) {
			galleryFilter = new FashionTVGalleryFilterAdapter(getActivity(),
					R.layout.ftv_fashiontv_videos_listitem, galleryAlbums);
			xmlValues = getArguments().getString("xmlValues");
			switch (moduleFlag) {
			case 1:
				try {
					loadDataForGalleryResultsFashionTV(xmlValues);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					loadDataForImageGalleryResultsLifestyle(xmlValues);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else {
			// The search mode starts with an empty list that search responses fill later.
			multimediaAdapter = new FashionTVRecentMultimedia(getActivity(), false,
					RecentType.GALLERY);
			multimediaAdapter.setGalleryAlbumsList(galleryAlbums);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ftv_fashiontv_search, container,
				false);
		lvResults = (ListView) view.findViewById(R.id.lvGeneric);
		btnSearch = (Button) view.findViewById(R.id.btnSearch);
		etKeyword = (EditText) view.findViewById(R.id.etKeyword);
		tvResult = (TextView) view.findViewById(R.id.tvResult);
		tvResult.setVisibility(View.VISIBLE);
		if (type == 0) {
			lvResults.setAdapter(multimediaAdapter);
		} else {
			// Filter mode hides the search button and narrows the list through the text watcher
			// instead of sending a new request.
			lvResults.setAdapter(galleryFilter);
			lvResults.setTextFilterEnabled(true);
			btnSearch.setVisibility(View.GONE);
			etKeyword.addTextChangedListener(this);
		}
		lvResults.setOnItemClickListener(this);
		btnSearch.setOnClickListener(this);
		return view;
	}

	/**
	 * Posts the search term to the endpoint that matches moduleFlag. The answer comes back to
	 * parseXML as FASHIONTV_GALLERYSEARCH or LIFESTYLE_IMAGESEARCH.
	 */
	private void requestDataForGallerySearch(String keyword) {
		XMLRequestor xmlR = null;
		if (moduleFlag == 1) {
			xmlR = new XMLRequestor(getActivity(), this,
					Module.FASHIONTV_GALLERYSEARCH, RequestMethod.POST);
			xmlR.setUrl(ModuleUrls.FTVGALLERY_SEARCH_URL);
		} else if (moduleFlag == 2) {
			xmlR = new XMLRequestor(getActivity(), this,
					Module.LIFESTYLE_IMAGESEARCH, RequestMethod.POST);
			xmlR.setUrl(ModuleUrls.LIFESTYLEIMAGE_SEARCH_URL);
		}
		xmlR.setParams(Configurations.getParameters(getActivity(), R.string.params_searchterm, keyword));
		// When Configurations reports support, the task runs on the shared thread pool so requests
		// can run in parallel; otherwise plain execute() is used.
		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
	}

	/**
	 * Reads each item's children by position, in this order: category id, category name, title,
	 * content, content id, image, url, date. Positions count every child node, so whitespace text
	 * between elements would shift the fields, and a non-numeric id makes Integer.parseInt throw
	 * out of this method.
	 */
	private void loadDataForImageGalleryResultsLifestyle(String xml)
			throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource inputSource = new InputSource(sr);
		Document dom = builder.parse(inputSource);
		// The count is taken once, but the loop queries the item list again on each pass.
		int itemSize = dom.getElementsByTagName("item").getLength();
		// Clearing first makes a new response replace the earlier results instead of adding to
		// them.
		if (type == 0) {
			multimediaAdapter.clearItems();
		} else {
			galleryFilter.clearItems();
		}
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
			// The eighth child is read without moving the cursor, because nothing follows it.
			galObj.setDate(siblings.getNextSibling().getTextContent());
			if (type == 0) {
				multimediaAdapter.addGalleryAlbumsItem(galObj);
			} else {
				galleryFilter.add(galObj);
			}
		}
		// The adapter is notified once after all items are added rather than after each one.
		if (type == 0) {
			multimediaAdapter.notifyDataSetChanged();
		} else {
			galleryFilter.notifyDataSetChanged();
		}
	}

	/**
	 * Same positional walk as the other layout, but with nine children: an image-list value sits
	 * between image and url.
	 */
	private void loadDataForGalleryResultsFashionTV(String xml)
			throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource inputSource = new InputSource(sr);
		Document dom = builder.parse(inputSource);
		int itemSize = dom.getElementsByTagName("item").getLength();
		if (type == 0) {
			multimediaAdapter.clearItems();
		} else {
			galleryFilter.clearItems();
		}
		for (int i = 0; i < itemSize; i++) {
			Node nodeItem = dom.getElementsByTagName("item").item(i);
			GalleryAlbums galObj = new GalleryAlbums();
			Node siblings = nodeItem.getFirstChild();
			galObj
					.setCategory_id(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			galObj.setCategory_name(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			galObj.setTitle(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			galObj.setContent(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			galObj
					.setContent_id(Integer.parseInt(siblings.getTextContent()));
			siblings = siblings.getNextSibling();
			galObj.setImage(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			// This value is later used as the URL of the album-contents GET in onItemClick.
			galObj.setImage_list(siblings.getTextContent());
			siblings = siblings.getNextSibling();
			galObj.setUrl(siblings.getTextContent());
			galObj.setDate(siblings.getNextSibling().getTextContent());
			if (type == 0) {
				multimediaAdapter.addGalleryAlbumsItem(galObj);
			} else {
				galleryFilter.add(galObj);
			}
		}
		if (type == 0) {
			multimediaAdapter.notifyDataSetChanged();
		} else {
			galleryFilter.notifyDataSetChanged();
		}
	}

	/**
	 * Both flags do the same thing: a keyword that is blank after trimming is ignored, otherwise
	 * it is stored in the keyword field for the result messages and searched.
	 */
	@Override
	public void onClick(View v) {
		switch (moduleFlag) {
		case 1:
			if (!etKeyword.getText().toString().trim().equals("")) {
				keyword = etKeyword.getText().toString().trim();
				Logger.progressDialog(getActivity(), "Searching for \"" + keyword + "\"");
				requestDataForGallerySearch(keyword);
			}
			break;
		case 2:
			if (!etKeyword.getText().toString().trim().equals("")) {
				keyword = etKeyword.getText().toString().trim();
				Logger.progressDialog(getActivity(), "Searching for \"" + keyword + "\"");
				requestDataForGallerySearch(keyword);
			}
			break;
		default:
			break;
		}
		// The old result text is cleared on every click; parseXML writes the new count when
		// results arrive.
		tvResult.setText("");
	}

	/**
	 * Fetches an album's image list with a GET to the URL taken from the album item. The answer
	 * arrives as FASHIONTV_GALLERYCONTENTS.
	 */
	private void requestDataForGalleryContents(String url) {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this,
				Module.FASHIONTV_GALLERYCONTENTS, RequestMethod.GET);
		xmlR.setUrl(url);
		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
	}

	/**
	 * Posts the album id as a raw parameter; for example, id 42 gives "&content_id=42". The answer
	 * arrives as LIFESTYLE_IMAGELIST.
	 */
	private void requestDataForAlbumContents(int content_id) {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this,
				Module.LIFESTYLE_IMAGELIST, RequestMethod.POST);
		xmlR.setUrl(ModuleUrls.LIFESTYLEIMAGECONTENTSGAL_URL);
		xmlR.setParams("&content_id=" + content_id);
		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is looked up in the adapter that onCreateView attached for this type.
		if (type == 0) {
			ga = (GalleryAlbums) multimediaAdapter.getItem(position);
		} else {
			ga = galleryFilter.getItem(position);
		}
		// The dialog opened here is closed by parseXML or parseFailed when the request finishes.
		Logger.progressDialog(getActivity(), "Loading " + ga.getTitle());
		switch (moduleFlag) {
		case 1:
			requestDataForGalleryContents(ga.getImage_list());
			break;
		case 2:
			requestDataForAlbumContents(ga.getContent_id());
			break;
		default:
			break;
		}
	}

	/**
	 * Fills imagesList from an album response. Under flag 1, each item's first child holds one
	 * node per image and only the non-blank ones are kept, though their text is stored untrimmed.
	 * Under flag 2, each item's whole text is one entry.
	 */
	private void loadDataForAlbumContents(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringReader sr = new StringReader(xml);
		InputSource inputSource = new InputSource(sr);
		Document dom = builder.parse(inputSource);
		int itemSize = dom.getElementsByTagName("item").getLength();
		imagesList.clear();
		for (int i = 0; i < itemSize; i++) {
			Node nodeItem = dom.getElementsByTagName("item").item(i);
			if (moduleFlag == 1) {
				Node imageContainer = nodeItem.getFirstChild();
				NodeList imageNodes = imageContainer.getChildNodes();
				for (int j = 0; j < imageNodes.getLength(); j++) {
					// Whitespace text nodes between image elements are skipped here, so formatted
					// XML adds no empty entries.
					if (!imageNodes.item(j).getTextContent().trim().equals("")) {
						imagesList.add(imageNodes.item(j).getTextContent());
					}
				}
			} else if (moduleFlag == 2) {
				imagesList.add(nodeItem.getTextContent());
			}
		}
	}

	@Override
	public void parseXML(String xml, Module module) throws Exception {
		// The progress dialog is closed first so it goes away whatever the outcome below.
		Logger.closeProgressDialog();
		switch (module) {
		case FASHIONTV_GALLERYCONTENTS:
			// After trimming, a reply that is exactly an XML declaration followed by an empty xml
			// element counts as no content. Any other form goes on to the parser.
			if (xml.trim().equals("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")) {
				try {
					Logger.noContentMessenger(getActivity(), String.format(
							"%s has no content.", ga.getTitle()), ga.getTitle());
				} catch (Exception e) {
					
				}
			} else {
				loadDataForAlbumContents(xml);
				// Both image-loader caches are cleared before the new album opens.
				FTV_Portal.imageLoader.clearMemoryCache();
				FTV_Portal.imageLoader.clearDiscCache();
				Intent intent = new Intent(getActivity(),
						FTV_GalleryContents.class);
				// The activity receives the image URLs plus every field of the tapped album under
				// these keys.
				intent.putExtra("imageslist", imagesList);
				intent.putExtra("albumTitle", ga.getTitle());
				intent.putExtra("categoryName", ga.getCategory_name());
				intent.putExtra("content", ga.getContent());
				intent.putExtra("date", ga.getDate());
				intent.putExtra("galleryUrl", ga.getUrl());
				intent.putExtra("imageUrl", ga.getImage());
				intent.putExtra("contentId", ga.getContent_id());
				startActivity(intent);
			}
			break;
		case FASHIONTV_GALLERYSEARCH:
			if (!xml.trim().equals("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")) {
				loadDataForGalleryResultsFashionTV(xml);
				// The count shown is taken from multimediaAdapter, the list that type 0 fills.
				tvResult.setText(String.format("%d found for \"%s\"", multimediaAdapter.getCount(), keyword));
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					// Hides the keyboard using the window token of the currently focused view once
					// results are shown.
					inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
				}
			} else {
				try {
					Logger.noContentMessenger(getActivity(), "No Results for \""
											+ keyword + "\"", "Gallery Search");
				} catch (Exception e) {
					
				}
			}
			break;
		case LIFESTYLE_IMAGELIST:
			if (xml.trim().equals("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")) {
				try {
					Logger.noContentMessenger(getActivity(), String.format(
							"%s has no content.", ga.getTitle()), ga.getTitle());
				} catch (Exception e) {
					
				}
			} else {
				loadDataForAlbumContents(xml);
				FTV_Portal.imageLoader.clearMemoryCache();
				FTV_Portal.imageLoader.clearDiscCache();
				Intent intent = new Intent(getActivity(),
						FTV_GalleryContents.class);
				intent.putExtra("imageslist", imagesList);
				intent.putExtra("albumTitle", ga.getTitle());
				intent.putExtra("categoryName", ga.getCategory_name());
				intent.putExtra("content", ga.getContent());
				intent.putExtra("date", ga.getDate());
				intent.putExtra("galleryUrl", ga.getUrl());
				intent.putExtra("imageUrl", ga.getImage());
				intent.putExtra("contentId", ga.getContent_id());
				startActivity(intent);
			}
			break;
		case LIFESTYLE_IMAGESEARCH:
			if (!xml.trim().equals("<?xml version=\"1.0\" encoding=\"utf-8\"?><xml/>")) {
				loadDataForImageGalleryResultsLifestyle(xml);
				// Same message format as the other search, for example "3 found for "red"".
				tvResult.setText(String.format("%d found for \"%s\"",
						multimediaAdapter.getCount(), keyword));
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getApplicationWindowToken(), 0);
				}
			} else {
				try {
					Logger.noContentMessenger(getActivity(), "No Results for \""
											+ keyword + "\"", "Gallery Search");
				} catch (Exception e) {
					
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A failed request only closes the progress dialog. The switch has a default case only, and
	 * any exception is swallowed.
	 */
	@Override
	public void parseFailed(Module module) {
		try {
		Logger.closeProgressDialog();
		switch (module) {
		default:
			break;
		}
		} catch (Exception e) {}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each change passes the full current text to the adapter's Filter, which filters
		// asynchronously and then updates the list.
		galleryFilter.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
