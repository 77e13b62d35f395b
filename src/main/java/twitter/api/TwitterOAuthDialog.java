/*
 * A dialog that drives Twitter's OAuth sign-in: onCreateView starts the request-token task,
 * onTwitterSuccess loads the authorization page for the token held in FTV_Share.reqToken, and the
 * web client passes the callback redirect to the listener. setOnOAuthResponded must be called
 * before the view is created, since the listener is handed to the web client then.
 */
package twitter.api;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltenia.ftv.FTV_Share;
import com.veltenia.ftv.R;

import ftv.http.TwitterOperations;
import ftv.http.TwitterOperations.Type;
import ftv.objects.Configurations;
import ftv.objects.Configurations.ModuleUrls;

/**
 * Twitter's sign-in page in a WebView: gets a request token (TwitterOperations LOGIN), opens its
 * authorization URL and hands the callback URL to the listener instead of loading it. The
 * progress and failure of the token request are shown by the activity, a TwitterResult.
 */
public class TwitterOAuthDialog extends DialogFragment implements TwitterOperations.TwitterResult
{
	/**
	 * Read only in onCreateView; setting it later does not reach the web client already made.
	 */
	private TwitterWebViewClient.OnOAuthResponded onOAuthResponded;
	private WebView wvTwitterOAuth;

	public static class TwitterWebViewClient extends WebViewClient
	{
		public interface OnOAuthResponded
		{
			void hasAuthenticated(Uri uri);
		}

		private final OnOAuthResponded onOAuthResponded;

		public TwitterWebViewClient(OnOAuthResponded onOAuthResponded)
		{
			this.onOAuthResponded = onOAuthResponded;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true keeps the WebView from loading the callback URL; any other URL
			// returns false and loads normally.
			if (url.startsWith(TwitterAPIModule.CALLBACK_URL))
			{
				onOAuthResponded.hasAuthenticated(Uri.parse(url));
				return true;
			}
			return false;
		}
	}

	public void setOnOAuthResponded(TwitterWebViewClient.OnOAuthResponded onOAuthResponded)
	{
		this.onOAuthResponded = onOAuthResponded;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.twitter_api, container, false);
		wvTwitterOAuth = (WebView) view.findViewById(R.id.wvTwitterOAuth);
		wvTwitterOAuth.setWebViewClient(new TwitterWebViewClient(onOAuthResponded));

		TwitterOperations login = new TwitterOperations(getActivity(), Type.LOGIN);
		login.setTwitterResult(this);
		// When Configurations reports executeOnExecutor usable, the task goes to the shared thread
		// pool instead of queuing behind other AsyncTasks; otherwise plain execute is used.
		if (Configurations.isExecuteOnExecutorCompatible())
			login.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			login.execute();
		return view;
	}

	/**
	 * The hosting activity must implement TwitterOperations.TwitterResult, or the casts in these
	 * callbacks throw ClassCastException.
	 */
	@Override
	public void onTwitterPreRequest(Type type)
	{
		((TwitterOperations.TwitterResult) getActivity()).onTwitterPreRequest(type);
	}

	/**
	 * Relies on the LOGIN task having set FTV_Share.reqToken before reporting success; a null
	 * token here throws a NullPointerException.
	 */
	@Override
	public void onTwitterSuccess(Type type)
	{
		((TwitterOperations.TwitterResult) getActivity()).onTwitterSuccess(type);
		// Built here: RequestToken.getAuthorizationURL() reads twitter4j's global settings, not ours.
		wvTwitterOAuth.loadUrl(ModuleUrls.TWITTER_AUTHORIZE_URL + "?oauth_token=" + FTV_Share.reqToken.getToken());
	}

	@Override
	public void onTwitterFailed()
	{
		((TwitterOperations.TwitterResult) getActivity()).onTwitterFailed();
		// Closed on failure so no blank sign-in page stays on screen.
		dismiss();
	}
}
