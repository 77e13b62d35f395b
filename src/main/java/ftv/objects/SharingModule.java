package ftv.objects;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import com.veltenia.ftv.FTV_Share;

/**
 * Sharing from the detail screens: to Facebook and Twitter through FTV_Share, or by e-mail through
 * the e-mail app the user picks.
 */
public class SharingModule
{
	/** The bundle holds FTV_Share.Parameters and the flag, read by FTV_Share as its extras. */
	public static void shareViaSocial(Activity activity, Bundle bundle)
	{
		// The bundle becomes the intent's extras unchanged.
		Intent intent = new Intent(activity, FTV_Share.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/** The body is HTML; its line breaks are kept. */
	public static void shareViaEmailWithAttachment(Activity activity, String subject, String body, Uri attachment)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		// message/rfc822 narrows the chooser to apps that send e-mail.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Newlines become <br/> first, because Html.fromHtml folds raw newlines into spaces.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body.replace("\n", "<br/>")));
		intent.putExtra(Intent.EXTRA_STREAM, attachment);
		activity.startActivity(Intent.createChooser(intent, "Share via email..."));
	}

	/** The image is shown in the HTML body from its URL instead of being attached. */
	public static void shareViaEmailWithHtmlImage(Activity activity, String subject, String body, String imageUrl)
	{
		// The image URL is inserted as given into the src attribute.
		String html = body + "<br/><img src=\"" + imageUrl + "\"/>";
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_HTML_TEXT, html);
		// Both the HTML and a styled-text version are sent, for apps that read only one of the two
		// extras.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html));
		activity.startActivity(Intent.createChooser(intent, "Share via email..."));
	}
}
