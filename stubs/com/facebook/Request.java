package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the Facebook SDK 3 Request (the SDK and its Graph service cannot be had here): a
 * status update or a photo upload for the session's user. Executing a batch completes each request
 * on the main thread through the callback it was made with.
 */
public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	private final Bundle parameters = new Bundle();
	private final Callback callback;

	private Request(Callback callback)
	{
		this.callback = callback;
	}

	/**
	 * Session and message are ignored here; the Facebook SDK posts the message as a status update.
	 */
	public static Request newStatusUpdateRequest(Session session, String message, Callback callback)
	{
		return new Request(callback);
	}

	public static Request newUploadPhotoRequest(Session session, File image, Callback callback) throws FileNotFoundException
	{
		if (!image.isFile())
		{
			throw new FileNotFoundException(image.getPath());
		}
		return new Request(callback);
	}

	public Bundle getParameters()
	{
		return parameters;
	}

	public static void executeBatchAsync(final Request... requests)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				for (Request request : requests)
				{
					if (request.callback != null)
					{
						request.callback.onCompleted(new Response());
					}
				}
			}
		});
	}
}
