/*
 * Checks the About screen, opened from the portal, against a locally started content server. It
 * covers the about text, the contact tab, and the call and e-mail icons, which start their dial
 * and send-to intents only after a confirming dialog. It also covers the FAQ list, whose rows
 * start the video player, the one "ad" event added when the user leaves through the ad, and the
 * cached text shown when loading fails. openAbout, text and confirm are the steps the tests share.
 */
package com.veltenia.ftv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ftv.objects.FileManager;
import ftv.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/**
	 * The server is started once for the class. Tests that stop it restart it themselves, so the
	 * tests after them find it running.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Test
	public void tabsShowTheServersAboutContactAndFaqs() throws Exception {
		FTV_About about = openAbout();
		Screens.waitFor(() -> text(about, R.id.tvAboutContent).startsWith("FashionTV brings the runways"));

		about.findViewById(R.id.tab2).performClick();
		Screens.waitFor(() -> text(about, R.id.tvEmail).equals("info@example.com"));
		assertTrue(text(about, R.id.tvContent).startsWith("Questions, ideas or problems?"));
		assertEquals("+33 1 23 45 67 89", text(about, R.id.tvContactNumber));

		about.findViewById(R.id.tab3).performClick();
		ListView faqs = (ListView) about.findViewById(R.id.lvFaqs);
		// The FAQ rows arrive from the server after the tab opens, so the test waits until all
		// three are laid out before reading them.
		Screens.waitFor(() -> faqs.getChildCount() == 3);
		assertEquals("How do I earn points?", ((TextView) faqs.getChildAt(0)).getText().toString());
		assertEquals("How do I share a picture?", ((TextView) faqs.getChildAt(2)).getText().toString());
	}

	@Test
	public void callAndEmailStartTheirIntentsAfterConfirming() throws Exception {
		FTV_About about = openAbout();
		about.findViewById(R.id.tab2).performClick();
		Screens.waitFor(() -> text(about, R.id.tvEmail).length() > 0);

		about.findViewById(R.id.ivCall).performClick();
		assertEquals("Call +33 1 23 45 67 89?", Screens.dialogMessage());
		// Nothing may be started before the dialog is confirmed, because the call icon only asks
		// first.
		assertNull(shadowOf(about).getNextStartedActivity());
		confirm();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+33 1 23 45 67 89", dial.getData().toString());

		about.findViewById(R.id.ivEmail).performClick();
		assertEquals("Send an e-mail to info@example.com?", Screens.dialogMessage());
		confirm();
		Intent email = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:info@example.com", email.getData().toString());
	}

	@Test
	public void tappingAFaqPlaysItsVideo() throws Exception {
		FTV_About about = openAbout();
		about.findViewById(R.id.tab3).performClick();
		ListView faqs = (ListView) about.findViewById(R.id.lvFaqs);
		Screens.waitFor(() -> faqs.getChildCount() == 3);

		// Position and id 1 pick the second FAQ, whose video id is checked on the started intent.
		faqs.performItemClick(faqs.getChildAt(1), 1, 1);

		Intent video = shadowOf(about).getNextStartedActivity();
		assertEquals(FTV_VideoPlayer.class.getName(), video.getComponent().getClassName());
		assertEquals("Q9w8E7r6T5y", video.getStringExtra("youtubeID"));
		// Building the player from the started intent checks that it can set itself up from what
		// the list sends.
		Robolectric.buildActivity(FTV_VideoPlayer.class, video).setup();
	}

	@Test
	public void leavingThroughTheAdSendsTheAdEvent() throws Exception {
		FTV_About about = openAbout();
		Screens.logIn("marc@example.com", "catwalk2");
		// Counting the ad events before the click lets the test read the new event at index
		// before, whatever earlier tests recorded.
		List<Map<String, String>> ads = ContentServer.start().events("ad");
		int before = ads.size();

		about.findViewById(R.id.ad).performClick();

		Screens.waitFor(() -> ContentServer.start().events("ad").size() == before + 1);
		Map<String, String> event = ContentServer.start().events("ad").get(before);
		assertEquals("2", event.get("user_id"));
		assertEquals("0", event.get("content_id"));
	}

	@Test
	public void failureShowsTheCacheAndRetryLoadsTheServersText() throws Exception {
		// With the server stopped, only the cache written below can fill the text. The finally
		// block restarts the server even if an assertion fails, so the retry has a server to load
		// from.
		ContentServer.stop();
		FTV_About about;
		try {
			FileManager.writeStringFile(Robolectric.buildActivity(FTV_Portal.class).get(), "about",
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><xml><item><name>About</name><content>Kept from last time</content></item></xml>");
			about = openAbout();
			assertEquals("Kept from last time", text(about, R.id.tvAboutContent));
			Screens.waitFor(() -> Screens.dialogMessage() != null);
			assertTrue(Screens.dialogMessage().startsWith("The content could not be loaded."));
		} finally {
			ContentServer.start();
		}

		// Confirming the failure dialog retries against the running server, whose text then
		// replaces the cached one.
		confirm();

		Screens.waitFor(() -> text(about, R.id.tvAboutContent).startsWith("FashionTV brings the runways"));
	}

	private FTV_About openAbout() {
		FTV_Portal portal = Robolectric.buildActivity(FTV_Portal.class).setup().get();
		portal.findViewById(R.id.ivAbout).performClick();
		// The About screen is built from the intent the portal's icon started, so it receives what
		// the portal sends.
		return Robolectric.buildActivity(FTV_About.class, shadowOf(portal).getNextStartedActivity()).setup().get();
	}

	private static String text(FTV_About about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, such as starting the activity,
		// before the caller asserts on it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
