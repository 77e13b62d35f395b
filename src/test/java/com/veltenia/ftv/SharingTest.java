/*
 * Runs a news item's sharing paths end to end against the local ContentServer, which is started
 * once for the class. Before each test, the sections' static tab state is reset, Facebook's active
 * session is cleared and the user logs in again. openNewsItem walks from the portal through the
 * FashionTV section and its News tab to the first item's detail screen. openShareScreen goes on
 * from there to FTV_Share. The tests check started intents, dialog messages, toasts and the tweets
 * the server recorded.
 */
package com.veltenia.ftv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ftv.objects.FileManager;
import ftv.server.ContentServer;

/** Sharing a news item, from the portal: by e-mail, and on Twitter and Facebook through FTV_Share. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// start() returns the server. Later calls in this class use that return value to read the
		// server's recorded data, and the failure test calls it again after stop().
		ContentServer.start();
	}

	@Before
	public void reset() throws Exception {
		Screens.resetSections();
		// Session keeps the open Facebook session in a static field that would otherwise survive
		// from test to test. Setting it to null by reflection means no test starts with a session
		// already open, which the Facebook test relies on when it waits for isOpened.
		Field session = Session.class.getDeclaredField("activeSession");
		session.setAccessible(true);
		session.set(null, null);
		// Every test in this class shares as the same logged-in user.
		Screens.logIn("anna@example.com", "runway1");
	}

	@Test
	public void emailButtonSendsTheNewsWithItsImage() throws Exception {
		FTV_GenericFullContent detail = openNewsItem();
		// The phone's media store, where the attachment is saved: its first picture is written here.
		Uri stored = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		// Registering the stream captures whatever the app writes to that URI. The attached
		// image's bytes therefore end up in picture and can be decoded at the end.
		shadowOf(detail.getContentResolver()).registerOutputStream(stored, picture);
		detail.findViewById(R.id.ivEmail).performClick();
		Screens.waitFor(() -> "Share via email...".equals(Screens.dialogMessage()));
		// The positive button of the "Share via email..." dialog starts the send.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A condition that is already true makes waitFor run exactly one main-looper idle and
		// return, which runs work the click posted.
		Screens.waitFor(() -> true);

		// The started intent carries the send intent under EXTRA_INTENT, as a chooser intent does,
		// so the assertions read the inner intent.
		Intent email = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Designer awards announced", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// Passing text as the message prints the whole body if either the summary or the news link
		// is missing.
		assertTrue(text, text.contains("The jury named the year's best young designers.") && text.contains("http://localhost:8117/news/11"));
		assertEquals(stored, email.getParcelableExtra(Intent.EXTRA_STREAM));
		Bitmap attached = BitmapFactory.decodeByteArray(picture.toByteArray(), 0, picture.size());
		// decodeByteArray returns null, and getWidth then throws, if the bytes written are not an
		// image.
		assertEquals(320, attached.getWidth());
	}

	@Test
	public void shareButtonOpensTheShareScreenWithThePreview() throws Exception {
		FTV_Share share = openShareScreen();
		assertNotNull(((ImageView) share.findViewById(R.id.ivPreview)).getDrawable());
		// Both network buttons must be visible, since each is tapped to switch its network on.
		assertTrue(share.findViewById(R.id.fbShare).isShown() && share.findViewById(R.id.ivTwitter).isShown());
	}

	@Test
	public void twitterConnectsOnceThroughTheAuthorizePageAndPostsTheTweet() throws Exception {
		FTV_Share share = openShareScreen();
		// Writing "on" under twitterLoggedIn turns on the profile switch the share screen checks.
		// Without it, a tap only shows the switched-off dialog, as the last test in this class
		// shows.
		FileManager.writeStringFile(share, "twitterLoggedIn", "on");
		share.findViewById(R.id.ivTwitter).performClick();
		// With no Twitter connection yet, the first tap adds the OAuth dialog fragment under the
		// tag "dialog".
		Screens.waitFor(() -> share.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		DialogFragment dialog = (DialogFragment) share.getSupportFragmentManager().findFragmentByTag("dialog");
		WebView web = (WebView) dialog.getView().findViewById(R.id.wvTwitterOAuth);
		// Waits until the web view inside that dialog has been told to load a URL, the authorize
		// page.
		Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The browser follows the authorize page's redirect to the callback.
		String page = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream()).useDelimiter("\\A").next();
		// Takes the text after url= up to the next double quote and turns &amp; back into &, so
		// the query parameters survive. For example, url=cb?a=1&amp;b=2" gives cb?a=1&b=2.
		String callback = page.replaceAll("(?s).*url=([^\"]*)\".*", "$1").replace("&amp;", "&");
		// Hands the callback to the web view's client, as the browser does on a redirect. The
		// client must intercept it (return true), and the connection is completed from there.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
		Screens.waitFor(() -> FTV_Share.isTwitterOn);
		assertNull(share.getSupportFragmentManager().findFragmentByTag("dialog"));

		// Two more taps leave isTwitterOn true. Neither tap reopens the OAuth dialog, because the
		// connection has already been made.
		share.findViewById(R.id.ivTwitter).performClick();
		share.findViewById(R.id.ivTwitter).performClick();
		assertTrue(FTV_Share.isTwitterOn);
		assertNull(share.getSupportFragmentManager().findFragmentByTag("dialog"));

		((EditText) share.findViewById(R.id.etComment)).setText("Look");
		share.findViewById(R.id.btnPost).performClick();
		// The success dialog's message shows that the post request has answered, so the server's
		// tweet list is complete by the next line.
		Screens.waitFor(() -> "Shared on Twitter.".equals(Screens.dialogMessage()));
		// The server's data holds every tweet posted so far; the last entry is this test's.
		JSONArray tweets = ContentServer.start().data.getJSONArray("tweets");
		JSONObject tweet = tweets.getJSONObject(tweets.length() - 1);
		// The tweet text is the comment, a space, the news link and " via FashionTV".
		assertEquals("Look http://localhost:8117/news/11 via FashionTV", tweet.getString("text"));
		assertTrue(tweet.getBoolean("image"));
	}

	@Test
	public void aTwitterFailureClosesTheDialogsAndSaysSharingFailed() throws Exception {
		FTV_Share share = openShareScreen();
		FileManager.writeStringFile(share, "twitterLoggedIn", "on");
		// Stopping the server makes the Twitter request fail. The finally block restarts it so
		// later tests still have a server, even if the wait times out.
		ContentServer.stop();
		try {
			share.findViewById(R.id.ivTwitter).performClick();
			Screens.waitFor(() -> "Sharing failed!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ContentServer.start();
		}
		// Every dialog that was shown, including any progress dialog, must be closed after the
		// failure.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertNull(share.getSupportFragmentManager().findFragmentByTag("dialog"));
		assertFalse(FTV_Share.isTwitterOn);
	}

	@Test
	public void facebookPostCompletesWithTheSharedMessage() throws Exception {
		FTV_Share share = openShareScreen();
		FileManager.writeStringFile(share, "facebookLoggedIn", "on");
		share.findViewById(R.id.fbShare).performClick();
		// The first tap opens a Facebook session, and the wait polls the static active session.
		// isFacebookOn is asserted only after a second tap, made once the session is open.
		Screens.waitFor(() -> Session.getActiveSession().isOpened());
		share.findViewById(R.id.fbShare).performClick();
		assertTrue(FTV_Share.isFacebookOn);

		share.findViewById(R.id.btnPost).performClick();
		Screens.waitFor(() -> "The news has been shared on Facebook.".equals(Screens.dialogMessage()));

		// The next share screen starts with both networks off and posts nowhere.
		openShareScreen().findViewById(R.id.btnPost).performClick();
		// isTwitterOn and isFacebookOn are static on FTV_Share. This shows the new screen reset
		// them rather than keeping the values from the earlier post.
		assertEquals("Please choose Facebook or Twitter to Share", Screens.dialogMessage());
	}

	@Test
	public void withoutTheProfileSwitchesNeitherNetworkTurnsOnAndPostAsksToChooseOne() throws Exception {
		FTV_Share share = openShareScreen();
		// No switch file is written in this test, so both taps hit the switched-off check and show
		// its dialog.
		share.findViewById(R.id.ivTwitter).performClick();
		assertEquals("Sharing on Twitter is switched off. Switch it on in your profile settings.", Screens.dialogMessage());
		share.findViewById(R.id.fbShare).performClick();
		assertEquals("Sharing on Facebook is switched off. Switch it on in your profile settings.", Screens.dialogMessage());
		assertFalse(FTV_Share.isTwitterOn || FTV_Share.isFacebookOn);

		share.findViewById(R.id.btnPost).performClick();
		assertEquals("Please choose Facebook or Twitter to Share", Screens.dialogMessage());
	}

	/** Portal, FashionTV, the News tab (second page of the tab bar), the first item. */
	private FTV_GenericFullContent openNewsItem() throws Exception {
		FTV_Portal portal = Robolectric.buildActivity(FTV_Portal.class).setup().get();
		portal.findViewById(R.id.ivFTV).performClick();
		// Robolectric does not launch started intents, so each screen is built by hand from the
		// intent the previous one started.
		FTV_FashionTV ftv = Robolectric.buildActivity(FTV_FashionTV.class, shadowOf(portal).getNextStartedActivity()).setup().get();
		ViewPager tabs = (ViewPager) ftv.findViewById(R.id.tabsPager);
		tabs.setCurrentItem(1);
		// The pager builds page 1 asynchronously. Waiting for a second child makes sure that
		// page's view exists before its first tab is tapped.
		Screens.waitFor(() -> tabs.getChildCount() > 1);
		tabs.getChildAt(1).findViewById(R.id.llTab1).performClick();
		// The news list only appears after the section's request answers, so the wait checks both
		// that lvNews exists and that it has rows.
		Screens.waitFor(() -> ftv.findViewById(R.id.lvNews) != null && ((ListView) ftv.findViewById(R.id.lvNews)).getCount() > 0);
		shadowOf((ListView) ftv.findViewById(R.id.lvNews)).performItemClick(0);
		return Robolectric.buildActivity(FTV_GenericFullContent.class, shadowOf(ftv).getNextStartedActivity()).setup().get();
	}

	/** The news item's share button; waits for the image the post attaches. */
	private FTV_Share openShareScreen() throws Exception {
		FTV_GenericFullContent detail = openNewsItem();
		detail.findViewById(R.id.ivShare).performClick();
		FTV_Share share = Robolectric.buildActivity(FTV_Share.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// The cached fashionTV.png and the preview drawable load asynchronously. Both must be
		// present before tests post or tap.
		Screens.waitFor(() -> new File(share.getCacheDir(), "fashionTV.png").exists()
				&& ((ImageView) share.findViewById(R.id.ivPreview)).getDrawable() != null);
		return share;
	}
}
