package ftv.fashiontv.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veltenia.ftv.FTV_FashionTV;
import com.veltenia.ftv.R;

import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.TrackerAPI;
import ftv.objects.UserDetails;

import org.json.JSONObject;

/**
 * Live stream tab: asks the server for the stream's player address and shows it. The host lets
 * this tab rotate; in landscape it hides its bars (FTV_FashionTV.updateLayout).
 */
public class FTV_DMLiveStream extends Fragment implements XMLRequestor.ParsingXMLResult {

	private WebView dmWebVideoView;
	private View rlVideoLoader;

	public FTV_DMLiveStream() {
	}

	/**
	 * Nothing from the manager is kept. On restore the system uses the empty constructor above.
	 */
	public FTV_DMLiveStream(FragmentManager fragmentManager) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ftv_fashiontv_dmlivestream, container, false);
		dmWebVideoView = (WebView) view.findViewById(R.id.dmWebVideoView);
		rlVideoLoader = view.findViewById(R.id.rlVideoLoader);
		// JavaScript is on before parseXML first calls loadUrl.
		dmWebVideoView.getSettings().setJavaScriptEnabled(true);

		// The host's bars follow the orientation the stream is opened in.
		if (getActivity() instanceof FTV_FashionTV) {
			// The message is queued on the host's updateLayout handler, so the host reacts after
			// this view is built.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("orientation", getResources().getConfiguration().orientation);
			msg.setData(bundle);
			((FTV_FashionTV) getActivity()).updateLayout.sendMessage(msg);
		}

		// Asked again each time the view is built, so reattaching the tab fetches a fresh address.
		requestLiveStream();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the stream when another tab replaces this one.
		dmWebVideoView.destroy();
	}

	private void requestLiveStream() {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.FASHIONTV_LIVESTREAM, RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.FTV_LIVESTREAM_URL);
		xmlR.setParams(Configurations.getParameters(getActivity(), R.string.params_livestream, "YOUR_API_KEY"));
		if (Configurations.isExecuteOnExecutorCompatible())
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			xmlR.execute();
	}

	/**
	 * The reply is the stream player's address, as plain text.
	 */
	@Override
	public void parseXML(String xml, Module module) throws Exception {
		// No activity means the fragment left before the reply came; the reply is then dropped.
		if (module == Module.FASHIONTV_LIVESTREAM && getActivity() != null) {
			rlVideoLoader.setVisibility(View.GONE);
			// Trimmed, so spaces or line breaks around the reply don't end up in the address.
			dmWebVideoView.loadUrl(xml.trim());
			// Only users with a readable user-data file are traced.
			try {
				UserDetails userDetails = new UserDetails(new JSONObject(FileManager.readStringFile(getActivity(), "fashionTVUserData")));
				new TrackerAPI().trace(getActivity(), userDetails.getId(), "0", TrackerAPI.TraceType.LIVESTREAM);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void parseFailed(Module module) {
		if (getActivity() == null)
			return;
		rlVideoLoader.setVisibility(View.GONE);
		Logger.failedToParseXmlDialog(getActivity(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Retry: the loader shows again while the same request is repeated.
				rlVideoLoader.setVisibility(View.VISIBLE);
				requestLiveStream();
			}
		});
	}
}
