/*
 * Opens the fourth tab of the section from the portal, the Gallery, and checks it against the
 * content server. Recent albums page in with a "Load more" row until a page adds nothing.
 * Categories lead through subcategories to an album list that pages the same way. Search reports a
 * count, or a "No Results" dialog. An album shows a three-image grid, a details drawer and, for a
 * logged-in user, an "image" event. An image opens full screen and pages to the next one by swipe.
 * rows and firstText read every adapter row, built with getView, and not only the rows on screen.
 */
package com.veltenia.ftv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ftv.fashiontv.fragments.FTV_Gallery;
import ftv.server.ContentServer;

/** The FashionTV Gallery tab, from the portal: albums, categories, search, an album and its images. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * Kept from the class setup so that tests can read the events the server records.
	 */
	private static ContentServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ContentServer.start();
	}

	@Before
	public void resetTabs() {
		Screens.resetSections();
		// The Gallery's static tab choice is set back to 1 and its request flags are cleared, so
		// one test's tab or pending request does not reach the next.
		FTV_Gallery.tabSelected = 1;
		Arrays.fill(FTV_Gallery.isRequesting, false);
	}

	@Test
	public void recentAlbumsLoadMoreUntilTheEnd() throws Exception {
		FTV_FashionTV ftv = openGallery();
		final ListView list = (ListView) ftv.findViewById(R.id.lvGeneric);
		List<String> rows = rows(list);
		// Ten albums plus the "Load more" row make 11 rows.
		assertEquals(11, rows.size());
		assertEquals("Opening looks", rows.get(0));
		assertEquals("Load more", rows.get(10));

		// The tap adds five albums. That gives 15 albums with "Load more" at index 15, so 16 rows.
		tapLastRow(list, 16);
		assertEquals("Finale walk", rows(list).get(10));
		assertEquals("Load more", rows(list).get(15));

		// The next page adds no album, so the "Load more" row goes and the 15 albums remain, the
		// last one at index 14.
		tapLastRow(list, 15);
		assertEquals("Empty dressing room", rows(list).get(14));

		// Back from the Categories tab, the list pages again from its first page.
		ftv.findViewById(R.id.llTab2).performClick();
		ftv.findViewById(R.id.llTab1).performClick();
		// Switching tabs starts a new request, so the test waits for isRequesting[0] to clear
		// before reading the rebuilt list.
		Screens.waitFor(() -> !FTV_Gallery.isRequesting[0]);
		ListView again = (ListView) ftv.findViewById(R.id.lvGeneric);
		assertEquals("Load more", rows(again).get(10));
		tapLastRow(again, 16);
	}

	@Test
	public void parentCategoryLeadsThroughSubCategoriesToAlbums() throws Exception {
		FTV_FashionTV ftv = openGallery();
		ftv.findViewById(R.id.llTab2).performClick();
		Screens.waitFor(() -> rows((ListView) ftv.findViewById(R.id.lvGeneric)).size() == 3);
		// The parent categories come back in the server's order.
		assertEquals(Arrays.asList("Runway", "Backstage", "Archive"), rows((ListView) ftv.findViewById(R.id.lvGeneric)));

		tap((ListView) ftv.findViewById(R.id.lvGeneric), 0);
		Activity sub = next(ftv, FTV_Gallery_SubCategories.class);
		assertEquals("Runway", ((TextView) sub.findViewById(R.id.tvTab1)).getText().toString());
		assertEquals(Arrays.asList("Paris Runway", "Milan Runway"), rows((ListView) sub.findViewById(R.id.lvGeneric)));
		// The loader is hidden once the subcategories show.
		assertFalse(sub.findViewById(R.id.llLoader).isShown());

		tap((ListView) sub.findViewById(R.id.lvGeneric), 0);
		Activity items = next(sub, FTV_Multimedia_Items.class);
		assertEquals("Paris Runway", ((TextView) items.findViewById(R.id.tvCategoryName)).getText().toString());
		assertFalse(items.findViewById(R.id.llLoader).isShown());
		ListView albums = (ListView) items.findViewById(R.id.lvGeneric);
		assertEquals(11, rows(albums).size());
		assertEquals("Load more", rows(albums).get(10));

		// The category's eleventh album comes with the next page; the page after it is empty.
		tapLastRow(albums, 12);
		// From 11 rows, the first tap gives 12 (11 albums and "Load more"). The second tap brings
		// an empty page and drops the row, leaving the 11 albums.
		tapLastRow(albums, 11);
		assertEquals("Finale walk", rows(albums).get(10));
		// Once paging has ended, the last row is an album again and opens it.
		tap(albums, 10);
		assertEquals("Finale walk", next(items, FTV_GalleryContents.class).getIntent().getStringExtra("albumTitle"));
	}

	@Test
	public void searchFindsAlbumsByKeywordAndSaysWhenNoneMatch() throws Exception {
		FTV_FashionTV ftv = openGallery();
		ftv.findViewById(R.id.ivSearchTab).performClick();
		Screens.waitFor(() -> ftv.findViewById(R.id.btnSearch) != null);

		search(ftv, "denim");
		final TextView result = (TextView) ftv.findViewById(R.id.tvResult);
		Screens.waitFor(() -> result.getText().length() > 0);
		// The result line gives the number of matches and the keyword in quotes.
		assertEquals("1 found for \"denim\"", result.getText().toString());
		assertEquals(Arrays.asList("Denim day"), rows((ListView) ftv.findViewById(R.id.lvGeneric)));

		search(ftv, "velvet");
		Screens.waitFor(() -> Screens.dialogMessage() != null && Screens.dialogMessage().startsWith("No Results"));
		assertEquals("No Results for \"velvet\"", Screens.dialogMessage());
	}

	@Test
	public void albumShowsItsImageGridAndDetails() throws Exception {
		Screens.logIn("anna@example.com", "runway1");
		// The count of "image" events is taken before the album opens, so the new event can be
		// read at that index.
		final int traced = server.events("image").size();
		Activity album = openFirstAlbum();

		assertEquals("Opening looks", ((TextView) album.findViewById(R.id.tvHeader)).getText().toString());
		final GridView grid = (GridView) album.findViewById(R.id.gvGallery);
		assertEquals(3, grid.getCount());
		// The third image is waited on until it holds a BitmapDrawable, which shows that its
		// picture has loaded.
		Screens.waitFor(() -> ((ImageView) grid.getChildAt(2).findViewById(R.id.ivGalleryItem)).getDrawable() instanceof BitmapDrawable);

		album.findViewById(R.id.ivInfo).performClick();
		// The drawer slides open on the animation clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(((SlidingDrawer) album.findViewById(R.id.sdDetails)).isOpened());
		assertEquals("Opening looks", ((TextView) album.findViewById(R.id.tvTitleDetails)).getText().toString());
		assertEquals("2026-12-28 | Paris Runway", ((TextView) album.findViewById(R.id.tvDateDetails)).getText().toString());
		assertEquals("Description: \nParis Runway photos: opening looks.", ((TextView) album.findViewById(R.id.tvContent)).getText().toString());

		// A logged-in user's view of the album is traced.
		Screens.waitFor(() -> server.events("image").size() > traced);
		Map<String, String> event = server.events("image").get(traced);
		assertEquals("101", event.get("content_id"));
		assertEquals("1", event.get("user_id"));
	}

	@Test
	public void imageOpensFullScreenAndPagesToTheNextOne() throws Exception {
		Activity album = openFirstAlbum();
		GridView grid = (GridView) album.findViewById(R.id.gvGallery);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity image = next(album, FTV_FSImage.class);

		// The image pager is the first child of the flContents frame.
		final ViewPager pager = (ViewPager) ((FrameLayout) image.findViewById(R.id.flContents)).getChildAt(0);
		assertEquals(0, pager.getCurrentItem());
		swipeLeft(pager);
		Screens.waitFor(() -> pager.getCurrentItem() == 1);
		Screens.waitFor(() -> ((ImageView) pager.getChildAt(1)).getDrawable() instanceof BitmapDrawable);

		// Sharing needs a logged-in user.
		image.findViewById(R.id.ivShare).performClick();
		// This test has not logged in, so the share icon shows the login message instead of
		// sharing.
		assertEquals("You need to log in first.", Screens.dialogMessage());
	}

	/** FTV_Portal → FashionTV → the Gallery tab, until its recent albums show. */
	private FTV_FashionTV openGallery() throws Exception {
		FTV_Portal portal = Robolectric.buildActivity(FTV_Portal.class).setup().get();
		portal.findViewById(R.id.ivFTV).performClick();
		final FTV_FashionTV ftv = Robolectric.buildActivity(FTV_FashionTV.class,
				shadowOf(portal).getNextStartedActivity()).setup().get();
		ftv.findViewById(R.id.llTab4).performClick();
		Screens.waitFor(() -> ftv.findViewById(R.id.lvGeneric) != null
				&& ((ListView) ftv.findViewById(R.id.lvGeneric)).getCount() > 0);
		return ftv;
	}

	private Activity openFirstAlbum() throws Exception {
		FTV_FashionTV ftv = openGallery();
		tap((ListView) ftv.findViewById(R.id.lvGeneric), 0);
		return next(ftv, FTV_GalleryContents.class);
	}

	/** Waits for the activity that the screen starts, and builds it. */
	private static Activity next(final Activity from, Class<? extends Activity> type) throws Exception {
		final Intent[] started = new Intent[1];
		// The one-slot array lets the lambda keep the intent it polled, since a lambda cannot
		// assign a local variable. The poll repeats until an activity has been started.
		Screens.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	private static void tap(ListView list, int position) {
		// getView with no convertView builds a fresh row for the position, so a row that is off
		// screen can still be tapped. The position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void tapLastRow(final ListView list, final int rowsAfter) throws Exception {
		tap(list, list.getCount() - 1);
		// Waits until the list reaches the expected count, because the next page arrives from the
		// server after the tap.
		Screens.waitFor(() -> list.getCount() == rowsAfter);
	}

	private static void search(FTV_FashionTV ftv, String keyword) {
		((EditText) ftv.findViewById(R.id.etKeyword)).setText(keyword);
		ftv.findViewById(R.id.btnSearch).performClick();
	}

	/** The first text each row of the list shows: an album's title, or "Load more". */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(firstText(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	private static String firstText(View view) {
		// Only a TextView's own visibility is checked, so a hidden ViewGroup is still searched.
		// The first visible TextView in depth-first order wins, and null means the row shows no
		// text.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			return ((TextView) view).getText().toString();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = firstText(((ViewGroup) view).getChildAt(i));
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	/** A finger's drag across half the pager, right to left. */
	private static void swipeLeft(View pager) {
		long t = SystemClock.uptimeMillis();
		// For example, with a width of 400 the finger goes down at 300, moves ten times by 20
		// every 20 ms down to 100, and lifts at 100 after 220 ms.
		float y = pager.getHeight() / 2, from = pager.getWidth() * 0.75f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int step = 1; step <= 10; step++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, from - step * pager.getWidth() / 20f, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, from - pager.getWidth() / 2f, y, 0));
	}
}
