/*
 * Drives the FashionTV screens end to end under Robolectric against the local ContentServer.
 * openTab builds the portal, taps into FTV_FashionTV through the intent the portal started, and
 * picks a tab by its label. list, rowText and tap then read and press list rows. Each test waits
 * through Screens.waitFor until the rows, flags, dialogs or server events it needs appear. Server
 * events are counted before an action and compared after it, so events left by earlier tests do
 * not affect the result.
 */
package com.veltenia.ftv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ftv.fashiontv.fragments.FTV_Videos;
import ftv.server.ContentServer;

/** The FashionTV Videos and Live stream tabs, from the portal on. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	/**
	 * Shared by every test of the class: items() gives the fixture rows the lists are checked
	 * against, and events() gives the calls the app reported.
	 */
	private static ContentServer server;
	/**
	 * Kept from openTab so the live stream test can push a configuration change to that same
	 * activity.
	 */
	private ActivityController<FTV_FashionTV> controller;
	/**
	 * Set by openTab. JUnit makes a new instance for each test, so this is null when each test
	 * starts, and search relies on that to decide whether a tab must be opened first.
	 */
	private FTV_FashionTV ftv;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ContentServer.start();
	}

	@Before
	public void resetTabs() {
		Screens.resetSections();
		// isRequesting is static; the waits below watch index 0 for the Videos list and index 1
		// for Categories. Clearing it before each test stops a flag left true earlier from being
		// read as a request still in flight.
		Arrays.fill(FTV_Videos.isRequesting, false);
	}

	@Test
	public void videosListsRecentVideosAndLoadsMoreUntilTheServerHasNoMore() throws Exception {
		// A first page is ten videos plus a trailing Load more row, which makes 11 rows with Load
		// more at index 10.
		ListView lv = openVideos();
		assertEquals("Paris opening show", rowText(lv, 0, R.id.tvVideoTitle));
		assertEquals("2026-12-27 | Runway", rowText(lv, 0, R.id.tvVideoDateAndCat));
		assertEquals("Load more", rowText(lv, 10, R.id.tvLoadMore));

		// Tapping Load more appends the next ten videos and moves Load more to the end: 11 rows
		// become 21, and row 10 is now the server's eleventh video.
		tap(lv, 10);
		Screens.waitFor(() -> lv.getAdapter().getCount() == 21);
		assertEquals("Load more", rowText(lv, 20, R.id.tvLoadMore));
		assertEquals(server.items("videos").get(10).getString("title"), rowText(lv, 10, R.id.tvVideoTitle));

		// Two more taps on the last row. The first brings the total to 25 videos plus Load more
		// (26 rows). The second finds nothing more and the Load more row goes, leaving 25.
		for (int count : new int[] { 26, 25 }) {
			tap(lv, lv.getAdapter().getCount() - 1);
			Screens.waitFor(() -> lv.getAdapter().getCount() == count);
		}
		// Row 24 is now the 25th video rather than Load more, so tapping it opens the details
		// screen.
		assertEquals(server.items("videos").get(24).getString("title"), rowText(lv, 24, R.id.tvVideoTitle));
		tap(lv, 24);
		assertEquals(FTV_VideoDetails.class.getName(), shadowOf(ftv).getNextStartedActivity().getComponent().getClassName());

		// Back from the Categories tab, the list pages again from its first page.
		View content = ftv.findViewById(R.id.ftv_content_frame);
		content.findViewById(R.id.llTab2).performClick();
		content.findViewById(R.id.llTab1).performClick();
		// Waits for the request started by returning to the tab before the list is read.
		Screens.waitFor(() -> !FTV_Videos.isRequesting[0]);
		ListView again = list(content, 11);
		assertEquals("Load more", rowText(again, 10, R.id.tvLoadMore));
		tap(again, 10);
		list(content, 21);
	}

	@Test
	public void categoriesListCategoriesAndACategoryListsItsVideos() throws Exception {
		View content = openTab("Videos");
		content.findViewById(R.id.llTab2).performClick();
		// The categories come as four rows plus Load more, 5 rows in all, with Load more at index
		// 4.
		ListView lv = list(content, 5);
		assertEquals("Runway", rowText(lv, 0, R.id.tvCategoryItem));
		assertEquals("Backstage", rowText(lv, 3, R.id.tvCategoryItem));
		assertFalse(content.findViewById(R.id.llLoader).isShown());

		tap(lv, 0);
		// A category tap starts FTV_Multimedia_Items only after its request answers, so the intent
		// is awaited before the activity is built from it.
		Screens.waitFor(() -> shadowOf(ftv).peekNextStartedActivity() != null);
		FTV_Multimedia_Items items = Robolectric.buildActivity(FTV_Multimedia_Items.class,
				shadowOf(ftv).getNextStartedActivity()).setup().get();
		assertEquals("Runway", ((TextView) items.findViewById(R.id.tvCategoryName)).getText().toString());
		ListView videos = (ListView) items.findViewById(R.id.lvGeneric);
		assertEquals(11, videos.getAdapter().getCount());
		assertEquals("2026-12-27 | Runway", rowText(videos, 0, R.id.tvVideoDateAndCat));
		assertFalse(items.findViewById(R.id.llLoader).isShown());

		tap(videos, 10);
		// Paging inside a category: the 11 rows grow to 13, and row 11 must match the twelfth
		// fixture video whose category_id is "1".
		Screens.waitFor(() -> videos.getAdapter().getCount() == 13);
		assertEquals(ContentServer.where(server.items("videos"), "category_id", "1").get(11).getString("title"),
				rowText(videos, 11, R.id.tvVideoTitle));

		// Paged to the end, then back from the Videos tab, the categories offer "Load more" again.
		tap(lv, 4);
		// Tapping Load more at row 4 finds no more categories and removes the row, so 5 rows
		// become 4.
		Screens.waitFor(() -> lv.getAdapter().getCount() == 4);
		content.findViewById(R.id.llTab1).performClick();
		content.findViewById(R.id.llTab2).performClick();
		Screens.waitFor(() -> !FTV_Videos.isRequesting[1]);
		assertEquals("Load more", rowText(list(content, 5), 4, R.id.tvLoadMore));
	}

	@Test
	public void searchFindsVideosByKeyword() throws Exception {
		View content = search("Paris");
		Screens.waitFor(() -> ((TextView) content.findViewById(R.id.tvResult)).length() > 0);
		assertEquals("1 found for \"Paris\"", ((TextView) content.findViewById(R.id.tvResult)).getText().toString());
		assertEquals("Paris opening show", rowText((ListView) content.findViewById(R.id.lvGeneric), 0, R.id.tvVideoTitle));
	}

	@Test
	public void searchSendsNoBlankKeywordAndSaysWhenNoneMatch() throws Exception {
		// A keyword of only spaces must send no search, so no dialog appears at all.
		search("  ");
		assertNull(ShadowDialog.getLatestDialog());

		search("zebra");
		// The No Results dialog comes only after the server answers, so it is awaited before its
		// full text is checked.
		Screens.waitFor(() -> Screens.dialogMessage() != null && Screens.dialogMessage().startsWith("No Results"));
		assertEquals("No Results for \"zebra\"", Screens.dialogMessage());
	}

	@Test
	public void videoDetailsShowAndPlayAndTheServerRecordsTheView() throws Exception {
		// Logging in first makes the view event carry the user id checked below ("1").
		Screens.logIn("anna@example.com", "runway1");
		ListView lv = openVideos();
		tap(lv, 1);
		FTV_VideoDetails details = Robolectric.buildActivity(FTV_VideoDetails.class,
				shadowOf(ftv).getNextStartedActivity()).setup().get();
		assertEquals("Milan closing walk", ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("2026-12-26 | Runway", ((TextView) details.findViewById(R.id.tvDateAndCat)).getText().toString());
		assertEquals("Runway: milan closing walk.", ((TextView) details.findViewById(R.id.tvContent)).getText().toString());

		// The play icon starts FTV_VideoPlayer with the video's id in the youtubeID extra.
		details.findViewById(R.id.ivPlayVideo).performClick();
		Intent play = shadowOf(details).getNextStartedActivity();
		assertEquals("FTVvideo002", play.getStringExtra("youtubeID"));
		FTV_VideoPlayer player = Robolectric.buildActivity(FTV_VideoPlayer.class, play).setup().get();
		ViewGroup playerView = (ViewGroup) player.findViewById(R.id.ypvVideo);
		assertEquals("Cued FTVvideo002", ((TextView) playerView.getChildAt(0)).getText().toString());

		// Child 0 of the player view shows the cued video's text, and clicking child 1 makes the
		// app report a view. The count is taken before the click so that only the event this click
		// adds is read, at index views.
		int views = server.events("view").size();
		playerView.getChildAt(1).performClick();
		Screens.waitFor(() -> server.events("view").size() == views + 1);
		assertEquals("302", server.events("view").get(views).get("content_id"));
		assertEquals("1", server.events("view").get(views).get("user_id"));
	}

	@Test
	public void leavingTheAppThroughTheAdSendsTheAdEvent() throws Exception {
		Screens.logIn("anna@example.com", "runway1");
		View content = openTab("Videos");
		// Taken before the click, so the wait passes only on the event this click adds.
		int ads = server.events("ad").size();
		content.findViewById(R.id.ad).performClick();
		Screens.waitFor(() -> server.events("ad").size() == ads + 1);
	}

	@Test
	public void liveStreamShowsAndTurnsToLandscape() throws Exception {
		Screens.logIn("anna@example.com", "runway1");
		// Counted before the tab opens, because opening the Live Stream tab is what sends this
		// event.
		int streams = server.events("livestream").size();
		View content = openTab("Live Stream");
		WebView web = (WebView) content.findViewById(R.id.dmWebVideoView);
		Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(ContentServer.BASE_URL + "/fashiontv/livestream/player", shadowOf(web).getLastLoadedUrl());
		assertFalse(content.findViewById(R.id.rlVideoLoader).isShown());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, ftv.getRequestedOrientation());
		Screens.waitFor(() -> server.events("livestream").size() == streams + 1);

		// "+land" adds the landscape qualifier to the current ones. configurationChange then
		// re-runs the activity with it, after which the title bar and tabs must be hidden and the
		// window fullscreen.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		Screens.waitFor(() -> true);
		assertFalse(ftv.findViewById(R.id.rlTitlebar).isShown());
		assertFalse(ftv.findViewById(R.id.tabsPager).isShown());
		assertTrue((ftv.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void liveStreamWithoutTheServerLoadsNothingAndOffersToRetry() throws Exception {
		// With the server stopped the live stream request fails: the loader hides, the WebView
		// never loads a URL, and an error dialog shows. The finally block restarts the server so
		// later tests still have one.
		ContentServer.stop();
		try {
			View content = openTab("Live Stream");
			Screens.waitFor(() -> !content.findViewById(R.id.rlVideoLoader).isShown());
			assertNull(shadowOf((WebView) content.findViewById(R.id.dmWebVideoView)).getLastLoadedUrl());
			assertEquals("The content could not be loaded. Please check your internet connection.", Screens.dialogMessage());
		} finally {
			ContentServer.start();
		}
	}

	/** From the portal into FashionTV, then a tap on the tab bar's entry of that label; returns the content frame. */
	private View openTab(String label) throws Exception {
		FTV_Portal portal = Robolectric.buildActivity(FTV_Portal.class).setup().get();
		portal.findViewById(R.id.ivFTV).performClick();
		controller = Robolectric.buildActivity(FTV_FashionTV.class, shadowOf(portal).getNextStartedActivity()).setup();
		ftv = controller.get();
		ViewGroup pager = (ViewGroup) ftv.findViewById(R.id.tabsPager);
		// Each pager page holds four tab labels. Every TextView whose text equals the label has
		// its parent clicked, so the tab is chosen by its label rather than by its position.
		for (int i = 0; i < pager.getChildCount(); i++) {
			for (int tv : new int[] { R.id.tvTab1, R.id.tvTab2, R.id.tvTab3, R.id.tvTab4 }) {
				TextView text = (TextView) pager.getChildAt(i).findViewById(tv);
				if (label.equals(text.getText().toString())) {
					((View) text.getParent()).performClick();
				}
			}
		}
		Screens.waitFor(() -> true);
		return ftv.findViewById(R.id.ftv_content_frame);
	}

	private ListView openVideos() throws Exception {
		return list(openTab("Videos"), 11);
	}

	/** The list the content shows, once it has that many rows. */
	private static ListView list(View content, int rows) throws Exception {
		// The null check covers the time before the tab's fragment has put its list into the
		// frame.
		Screens.waitFor(() -> content.findViewById(R.id.lvGeneric) != null
				&& ((ListView) content.findViewById(R.id.lvGeneric)).getAdapter().getCount() == rows);
		return (ListView) content.findViewById(R.id.lvGeneric);
	}

	private View search(String keyword) throws Exception {
		View content = ftv == null ? openTab("Videos") : ftv.findViewById(R.id.ftv_content_frame);
		content.findViewById(R.id.ivSearchTab).performClick();
		Screens.waitFor(() -> content.findViewById(R.id.etKeyword) != null);
		((EditText) content.findViewById(R.id.etKeyword)).setText(keyword);
		content.findViewById(R.id.btnSearch).performClick();
		return content;
	}

	/** The text a row of the list shows. */
	private static String rowText(ListView lv, int position, int textId) {
		// getView with no recycled view builds a fresh row from the adapter, so a row can be read
		// without the ListView being laid out or scrolled to it.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(textId)).getText().toString();
	}

	private static void tap(ListView lv, int position) {
		// Passes no row view and uses the position as the id too, so the app's click listener must
		// work from the position alone.
		lv.performItemClick(null, position, position);
	}
}
