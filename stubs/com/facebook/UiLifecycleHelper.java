package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK 3 class of the same name (the SDK cannot be had here): ties the
 * activity's session callback to the active Session while the activity is resumed. The stand-in
 * signs in without a screen of its own, so there is no activity result or saved state to handle.
 */
public class UiLifecycleHelper
{
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback)
	{
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		Session.ensureActiveSession();
	}

	public void onResume()
	{
		Session.getActiveSession().addCallback(callback);
	}

	public void onPause()
	{
		Session.getActiveSession().removeCallback(callback);
	}

	public void onDestroy()
	{
	}

	public void onSaveInstanceState(Bundle outState)
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
