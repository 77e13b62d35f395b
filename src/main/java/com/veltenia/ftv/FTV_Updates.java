/*
 * Reads the stored user's id, shows the loader and posts a request for that user's updates.
 * parseXML turns the JSON array into Notification items in the list adapter, and a tap opens the
 * chosen one with its raw JSON and image. A failure hides the loader and offers a retry that sends
 * the same request again.
 */
package com.veltenia.ftv;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ftv.adapters.FashionTVGenericListAdapter;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.Configurations.ModuleUrls;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.Notification;
import ftv.objects.TitleBar;
import ftv.objects.UserDetails;

/**
 * The logged-in user's updates from the server (a JSON array, oldest first), listed newest first;
 * one opens in FTV_GenericFullContent.
 */
public class FTV_Updates extends Activity implements XMLRequestor.ParsingXMLResult, OnItemClickListener {

	private TitleBar titleBar;
	private ListView lvGeneric;
	private LinearLayout llLoader;
	private FashionTVGenericListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftv_fashiontv_updates);

		titleBar = new TitleBar(this);
		titleBar.disableLoginButton();
		titleBar.disableLoggedInPhoto();
		titleBar.disableNotificationButton();
		titleBar.initTvUpdates();

		lvGeneric = (ListView) findViewById(R.id.lvGeneric);
		llLoader = (LinearLayout) findViewById(R.id.llLoader);
		adapter = new FashionTVGenericListAdapter(this, false, Module.UPDATES);
		adapter.setNotificationList(new ArrayList<Notification>());
		lvGeneric.setAdapter(adapter);
		lvGeneric.setOnItemClickListener(this);

		requestForUpdates();
	}

	private void requestForUpdates() {
		// Falls back to an empty id when no user is stored; the request is still sent.
		String userId = "";
		try {
			userId = new UserDetails(new JSONObject(FileManager.readStringFile(this, "fashionTVUserData"))).getId();
		} catch (Exception e) {
		}
		// The loader stays visible until one of the two callbacks hides it.
		llLoader.setVisibility(View.VISIBLE);
		XMLRequestor xmlR = new XMLRequestor(this, this, Module.UPDATES, RequestMethod.POST);
		xmlR.setUrl(ModuleUrls.UPDATES_URL);
		xmlR.setParams(Configurations.getParameters(this, R.string.params_apikey_userid, "YOUR_API_KEY", userId));
		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
	}

	@Override
	public void parseXML(String json, Module module) throws Exception {
		if (module == Module.UPDATES) {
			// Parsing comes before the loader is hidden, so a reply that isn't a JSON array throws
			// here while the loader is still shown.
			JSONArray updates = new JSONArray(json);
			llLoader.setVisibility(View.GONE);
			// Clearing first keeps a retry or a second reply from adding the same updates twice.
			adapter.clearItems();
			for (int i = 0; i < updates.length(); i++) {
				// Each element is passed on as its JSON text; the Notification built from it is
				// what onItemClick later reads.
				adapter.addNotifItem(new Notification(updates.getJSONObject(i).toString()));
			}
			adapter.notifyDataSetChanged();
			// An empty array still clears the list, and then the user is told there is nothing to
			// show.
			if (updates.length() == 0) {
				Logger.noContentMessenger(this, "You have no updates yet.", "Updates");
			}
		}
	}

	@Override
	public void parseFailed(Module module) {
		if (module == Module.UPDATES) {
			llLoader.setVisibility(View.GONE);
			Logger.failedToParseXmlDialog(this, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					requestForUpdates();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Notification notification = (Notification) adapter.getItem(position);
		// The flag, the JSON text and the image URL are all the full-content screen receives about
		// the update.
		Intent intent = new Intent(this, FTV_GenericFullContent.class);
		intent.putExtra("flag", FTV_GenericFullContent.Notification);
		intent.putExtra("jsonStr", notification.getJsonStr());
		intent.putExtra("imageURL", notification.getImage());
		startActivity(intent);
	}
}
