/*
 * Opens the section from the portal and checks its Home pager and News list against the content
 * server. Home pages through three items with the next and previous arrows. News lists two
 * articles, opens one in the full-content screen, and then Home shows again. Other tests check
 * three cases: a News reply that arrives while the section is stopped shows on return without a
 * dialog; a stopped server brings a failure dialog whose retry loads the pages; and a cached Home
 * file shows before the failure and is still shown after it. The helpers wait on the pager
 * adapter's page count and find the shown page by its left edge rather than by child index.
 */
package com.veltenia.ftv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ftv.objects.FileManager;
import ftv.server.ContentServer;

/** The FashionTV section from the portal: Home, News and its articles, a failed request, the cache. */
@RunWith(RobolectricTestRunner.class)
public class FashionTVHomeNewsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Before
	public void resetTabs() {
		// Runs before each test, so a tab chosen by one test does not carry into the next.
		Screens.resetSections();
	}

	@Test
	public void homeShowsTheServersItemsAndPagesThroughThem() throws Exception {
		FTV_FashionTV ftv = openFashionTV();
		ViewPager home = waitForHome(ftv, 3);
		View page = shownPage(home);
		assertEquals("Paris Fashion Week opens", text(page, R.id.tvTitle));
		assertEquals("2026-12-01", text(page, R.id.tvDate));
		// The item's background image loads after its text, so the test waits for a drawable
		// rather than asserting at once.
		Screens.waitFor(() -> ((ImageView) shownPage(home).findViewById(R.id.ivItemBackground)).getDrawable() != null);

		ftv.findViewById(R.id.ivNextRight).performClick();
		assertEquals("Milan goes minimal", text(shownPage(home), R.id.tvTitle));
		ftv.findViewById(R.id.ivPrevLeft).performClick();
		assertEquals("Paris Fashion Week opens", text(shownPage(home), R.id.tvTitle));
	}

	@Test
	public void newsListsTheServersArticlesAndOpensOne() throws Exception {
		FTV_FashionTV ftv = openFashionTV();
		waitForHome(ftv, 3);
		tapFirstTab(ftv, 1, "News");
		// The News list view exists only once that tab's content is attached, so the wait checks
		// for it before counting its rows.
		Screens.waitFor(() -> ftv.findViewById(R.id.lvNews) != null && ((ListView) ftv.findViewById(R.id.lvNews)).getChildCount() == 2);
		ListView news = (ListView) ftv.findViewById(R.id.lvNews);
		assertEquals("Designer awards announced", text(news.getChildAt(0), R.id.tvNewsTitle));
		assertEquals("2026-12-03", text(news.getChildAt(0), R.id.tvNewsDate));
		assertEquals("Runway in the snow", text(news.getChildAt(1), R.id.tvNewsTitle));

		news.performItemClick(news.getChildAt(0), 0, 0);
		View detail = Robolectric.buildActivity(FTV_GenericFullContent.class,
				shadowOf(ftv).getNextStartedActivity()).setup().get().getWindow().getDecorView();
		assertEquals("Designer awards announced", text(detail, R.id.tvTitle));
		// The detail line joins the date and the category with " | ".
		assertEquals("2026-12-03 | Awards", text(detail, R.id.tvDateAndCat));
		assertEquals("The jury named the year's best young designers.", text(detail, R.id.tvContent));

		tapFirstTab(ftv, 0, "Home");
		assertEquals("Paris Fashion Week opens", text(shownPage(waitForHome(ftv, 3)), R.id.tvTitle));
	}

	@Test
	public void newsAnsweredWhileTheAppIsAwayShowsOnReturnWithoutAFailure() throws Exception {
		// Built without the portal, so the section starts from a plain launch intent.
		ActivityController<FTV_FashionTV> section = Robolectric.buildActivity(FTV_FashionTV.class).setup();
		waitForHome(section.get(), 3);
		tapFirstTab(section.get(), 1, "News");
		// Saving state and stopping while the News request is in flight, then waiting for
		// isRequesting[4] to clear, makes the reply arrive while the section is stopped.
		section.pause().saveInstanceState(new Bundle()).stop();
		Screens.waitFor(() -> !FTV_FashionTV.isRequesting[4]);
		section.restart().start().resume();
		Screens.waitFor(() -> section.get().findViewById(R.id.lvNews) != null);
		// No failure dialog may have been shown for a reply that arrived while the section was
		// away.
		assertNull(Screens.dialogMessage());
	}

	@Test
	public void aFailedRequestShowsTheDialogAndItsRetryLoadsTheList() throws Exception {
		ContentServer.stop();
		try {
			FTV_FashionTV ftv = openFashionTV();
			Screens.waitFor(() -> Screens.dialogMessage() != null);
			assertEquals("The content could not be loaded. Please check your internet connection.", Screens.dialogMessage());

			// The server is restarted before retry is tapped, so the retry can succeed. The
			// finally block covers a failure before this point.
			ContentServer.start();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitForHome(ftv, 3);
		} finally {
			ContentServer.start();
		}
	}

	@Test
	public void theCachedHomeShowsBeforeTheReply() throws Exception {
		// The cache holds one item with an empty image, so the Home pager waits for a count of
		// one. With the server stopped, the cache is the only source.
		FileManager.writeStringFile(RuntimeEnvironment.getApplication(), "ftvHome", "<?xml version=\"1.0\" encoding=\"utf-8\"?><xml>"
				+ "<item><title>Cached story</title><content>Kept</content><image></image><date>2026-10-01</date><content_id>7</content_id></item></xml>");
		ContentServer.stop();
		try {
			FTV_FashionTV ftv = openFashionTV();
			ViewPager home = waitForHome(ftv, 1);
			assertEquals("Cached story", text(shownPage(home), R.id.tvTitle));
			Screens.waitFor(() -> Screens.dialogMessage() != null);
			// The page shown after the failure dialog is still the cached one.
			assertEquals("Cached story", text(shownPage(home), R.id.tvTitle));
		} finally {
			ContentServer.start();
		}
	}

	/** Opens FashionTV from the portal, as a user taps its entry. */
	private static FTV_FashionTV openFashionTV() {
		FTV_Portal portal = Robolectric.buildActivity(FTV_Portal.class).setup().get();
		portal.findViewById(R.id.ivFTV).performClick();
		return Robolectric.buildActivity(FTV_FashionTV.class, shadowOf(portal).getNextStartedActivity()).setup().get();
	}

	/** Turns the tab bar to its page and taps that page's first tab (Home on page 0, News on 1). */
	private static void tapFirstTab(FTV_FashionTV ftv, int page, String label) throws Exception {
		ViewPager tabs = (ViewPager) ftv.findViewById(R.id.tabsPager);
		tabs.setCurrentItem(page);
		Screens.waitFor(() -> true);
		// Every laid-out page of the tab bar is checked, and the first tab of each page whose
		// label matches is tapped.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (text(tabs.getChildAt(i), R.id.tvTab1).equals(label)) {
				tabs.getChildAt(i).findViewById(R.id.llTab1).performClick();
			}
		}
	}

	private static ViewPager waitForHome(FTV_FashionTV ftv, int pages) throws Exception {
		// The pager, its adapter and the page count are checked in that order, so the wait does
		// not fail on a view or adapter that is not yet there.
		Screens.waitFor(() -> ftv.findViewById(R.id.homePager) != null
				&& ((ViewPager) ftv.findViewById(R.id.homePager)).getAdapter() != null
				&& ((ViewPager) ftv.findViewById(R.id.homePager)).getAdapter().getCount() == pages);
		return (ViewPager) ftv.findViewById(R.id.homePager);
	}

	/** The page of the pager's current item (pages are laid out one pager width apart). */
	private static View shownPage(ViewPager pager) throws Exception {
		Screens.waitFor(() -> true);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// For example, with a pager 480 wide on item 1, the child whose left edge is 480 is
			// returned.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		// Fails the test when no child sits at the current item's offset.
		throw new AssertionError("no page shown");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
