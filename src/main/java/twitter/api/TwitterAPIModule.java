package twitter.api;

import android.net.Uri;
import android.util.Log;

import com.veltenia.ftv.FTV_Share;

import ftv.objects.Configurations.ModuleUrls;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The app's Twitter account: builds FTV_Share.twitter for the app's consumer key, keeps the user's
 * access token in FTV_Share.sharedPrefsTwitter and turns the OAuth callback into that token.
 */
public class TwitterAPIModule
{
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/** Where Twitter sends the browser once the user has authorized the app. */
	public static final String CALLBACK_URL = "fashiontv://twitter";

	private static final String PREF_KEY_TOKEN = "oauth_token";
	private static final String PREF_KEY_SECRET = "oauth_token_secret";

	/**
	 * Each instance replaces the shared FTV_Share.twitter. Any access token set on the previous
	 * one is gone until connectedTwitter() runs again.
	 */
	public TwitterAPIModule()
	{
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(CONSUMER_KEY);
		builder.setOAuthConsumerSecret(CONSUMER_SECRET);
		// All OAuth and REST endpoints come from ModuleUrls rather than twitter4j's defaults.
		builder.setOAuthRequestTokenURL(ModuleUrls.TWITTER_REQUESTTOKEN_URL);
		builder.setOAuthAuthorizationURL(ModuleUrls.TWITTER_AUTHORIZE_URL);
		builder.setOAuthAccessTokenURL(ModuleUrls.TWITTER_ACCESSTOKEN_URL);
		builder.setRestBaseURL(ModuleUrls.TWITTER_REST_URL);
		FTV_Share.twitter = new TwitterFactory(builder.build()).getInstance();
	}

	public boolean isConnected()
	{
		// Connected means only that a token is stored; the secret is not checked.
		return FTV_Share.sharedPrefsTwitter.getString(PREF_KEY_TOKEN, null) != null;
	}

	/** Signs FTV_Share.twitter in with the stored access token. */
	public void connectedTwitter()
	{
		// Reads the preferences on each call. Call it only when isConnected() is true, or both
		// values are null.
		FTV_Share.twitter.setOAuthAccessToken(new AccessToken(FTV_Share.sharedPrefsTwitter.getString(PREF_KEY_TOKEN, null),
				FTV_Share.sharedPrefsTwitter.getString(PREF_KEY_SECRET, null)));
	}

	/**
	 * Exchanges the request token and the callback's oauth_verifier for an access token and stores
	 * it. Runs the request, so it must not be called on the UI thread.
	 */
	public boolean handleCallback(Uri uri)
	{
		String verifier = uri.getQueryParameter("oauth_verifier");
		// A denied authorization has no oauth_verifier. Without the request token from LOGIN there
		// is nothing to exchange, so no request is made.
		if (verifier == null || FTV_Share.reqToken == null)
			return false;
		try
		{
			AccessToken accessToken = FTV_Share.twitter.getOAuthAccessToken(FTV_Share.reqToken, verifier);
			// Token and secret go in one edit, so they are never stored apart. commit() blocks,
			// which is allowed off the UI thread.
			FTV_Share.sharedPrefsTwitter.edit().putString(PREF_KEY_TOKEN, accessToken.getToken())
					.putString(PREF_KEY_SECRET, accessToken.getTokenSecret()).commit();
			return true;
		}
		catch (TwitterException e)
		{
			// A refused exchange leaves any earlier stored token untouched.
			Log.e("TwitterAPIModule", "Access token refused: " + e.getMessage());
			return false;
		}
	}
}
