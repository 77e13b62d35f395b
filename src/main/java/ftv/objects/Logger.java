/*
 * Static helpers for the app's debug log and dialogs: one shared progress-dialog slot that each
 * new progress call replaces, and alert dialogs built on popupDialog, some of which open the
 * dialer or an e-mail app once confirmed.
 */
package ftv.objects;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * The app's log, progress dialog and message dialogs. Only logMessage may be called off the UI
 * thread.
 */
public class Logger
{
	private static final String TAG = "FashionTV";

	/**
	 * Shared by the whole app; holds the dialog now showing, or null once closed.
	 */
	private static ProgressDialog progressDialog;

	public static void logMessage(Context c, String msg)
	{
		// The context is not used; every message goes to the debug log under the one tag.
		Log.d(TAG, msg);
	}

	/**
	 * One progress dialog at a time: a new one replaces the one showing.
	 */
	public static void progressDialog(Context c, String msg)
	{
		closeProgressDialog();
		// Indeterminate and not cancelable, so Back does not remove it; only closeProgressDialog
		// or the next call here does.
		progressDialog = ProgressDialog.show(c, null, msg, true, false);
	}

	public static void closeProgressDialog()
	{
		if (progressDialog != null)
		{
			// Any exception from dismiss is ignored so that the slot is still cleared below.
			try
			{
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
			}
			// Cleared even when dismiss failed, so a second close does nothing.
			progressDialog = null;
		}
	}

	/**
	 * The request failed or its reply could not be read; a retry listener adds a Retry button.
	 */
	public static void failedToParseXmlDialog(Context c, OnClickListener retry)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(c).setTitle("Connection failed")
				.setMessage("The content could not be loaded. Please check your internet connection.")
				.setNegativeButton("Cancel", null);
		if (retry != null)
		{
			builder.setPositiveButton("Retry", retry);
		}
		builder.show();
	}

	public static void noContentMessenger(Context c, String message, String title)
	{
		// Takes message before title, the reverse of contentSharedMessenger; both show one OK
		// button that only closes the dialog.
		popupDialog(c, title, message, "OK", null, null, null);
	}

	public static void contentSharedMessenger(Context c, String title, String message)
	{
		popupDialog(c, title, message, "OK", null, null, null);
	}

	/**
	 * A button whose text is null is not shown.
	 */
	public static void popupDialog(Context c, String title, String message, String posText, OnClickListener pos,
			String negText, OnClickListener neg)
	{
		new AlertDialog.Builder(c).setTitle(title).setMessage(message).setPositiveButton(posText, pos)
				.setNegativeButton(negText, neg).show();
	}

	public static void shouldLogin(Context c, OnClickListener onLogin)
	{
		popupDialog(c, "Login", "You need to log in first.", "Login", onLogin, "Cancel", null);
	}

	public static void shouldCall(final Context c, final String phoneNumber)
	{
		popupDialog(c, "Call", "Call " + phoneNumber + "?", "Call", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// ACTION_DIAL opens the dialer with the number filled in; the user still places
				// the call.
				c.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
			}
		}, "Cancel", null);
	}

	public static void shouldEmail(final Context c, final String emailAddress)
	{
		popupDialog(c, "E-mail", "Send an e-mail to " + emailAddress + "?", "E-mail",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// A mailto: URI with ACTION_SENDTO offers only apps that handle e-mail.
						c.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress)));
					}
				}, "Cancel", null);
	}

	public static void shouldAddToCalendar(Context c, String title, OnClickListener onYes)
	{
		// Nothing is added here; onYes does the work, and No just closes the dialog.
		popupDialog(c, "Add to Calendar", "Add \"" + title + "\" to your calendar?", "Yes", onYes, "No", null);
	}
}
