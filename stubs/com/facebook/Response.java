package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 class of the same name (the SDK cannot be had here): the reply to
 * one Request, handed to its Request.Callback.
 */
public class Response
{
	Response()
	{
	}

	/** The request's error, or null when it succeeded, as every request of the stand-in does. */
	public FacebookRequestError getError()
	{
		return null;
	}
}
