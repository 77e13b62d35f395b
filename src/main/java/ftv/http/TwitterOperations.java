/*
 * Runs one Twitter call off the main thread and reports to the listener on the main thread. The
 * type comes from the constructor, and the image, text and listener from setters, all before
 * execute. setTwitterResult is needed, since onPreExecute and onPostExecute call the listener
 * without a null check. Only TwitterException is caught: it is logged with the type and turned
 * into onTwitterFailed.
 */
package ftv.http;

import android.app.Activity;
import android.os.AsyncTask;

import com.veltenia.ftv.FTV_Share;

import ftv.objects.Logger;

import java.io.File;

import twitter.api.TwitterAPIModule;
import twitter4j.StatusUpdate;
import twitter4j.TwitterException;

/**
 * One request to Twitter through FTV_Share.twitter: LOGIN gets the request token the OAuth dialog
 * signs in with (into FTV_Share.reqToken); POST_TWEET posts the tweet with the attached image,
 * POST_TWEET_NOIMAGE the text alone. The TwitterResult hears before and after.
 */
public class TwitterOperations extends AsyncTask<Void, Void, Boolean>
{
	public enum Type
	{
		LOGIN, POST_TWEET, POST_TWEET_NOIMAGE
	}

	public interface TwitterResult
	{
		void onTwitterPreRequest(Type type);

		void onTwitterSuccess(Type type);

		void onTwitterFailed();
	}

	private Activity activity;
	private Type type;
	/**
	 * Read only by POST_TWEET.
	 */
	private File imageAttach;
	/**
	 * Used by both post types and ignored by LOGIN.
	 */
	private String tweetContent;
	private TwitterResult twitterResult;

	public TwitterOperations(Activity activity, Type type)
	{
		this.activity = activity;
		this.type = type;
	}

	public void setImageAttach(File imageAttach)
	{
		this.imageAttach = imageAttach;
	}

	public void setTweetContent(String tweetContent)
	{
		this.tweetContent = tweetContent;
	}

	public void setTwitterResult(TwitterResult twitterResult)
	{
		this.twitterResult = twitterResult;
	}

	@Override
	protected void onPreExecute()
	{
		twitterResult.onTwitterPreRequest(type);
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		try
		{
			switch (type)
			{
				case LOGIN :
					// The token goes into the shared static on FTV_Share, where later steps of the
					// sign-in read it.
					FTV_Share.reqToken = FTV_Share.twitter.getOAuthRequestToken(TwitterAPIModule.CALLBACK_URL);
					break;
				case POST_TWEET :
					StatusUpdate status = new StatusUpdate(tweetContent);
					status.setMedia(imageAttach);
					FTV_Share.twitter.updateStatus(status);
					break;
				case POST_TWEET_NOIMAGE :
					FTV_Share.twitter.updateStatus(tweetContent);
					break;
			}
			// Any type that gets here without a TwitterException counts as success.
			return true;
		}
		catch (TwitterException e)
		{
			Logger.logMessage(activity, "TwitterOperations " + type + " failed: " + e.getMessage());
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		if (result)
			twitterResult.onTwitterSuccess(type);
		else
			twitterResult.onTwitterFailed();
	}
}
