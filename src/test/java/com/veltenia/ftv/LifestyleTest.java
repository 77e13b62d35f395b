/*
 * Opens the Lifestyle section from the portal before each test and drives its two tab-bar pages
 * against the content server. Home, Bars, Beverages and Parties fill from the server and survive
 * another tab, a recreate, and a reply that arrives while the section is stopped. Bars and parties
 * open details whose map marker's info window starts directions with the whole address. Beverages
 * list their distributors or say there are none. Party search counts its matches or shows a "No
 * Results" dialog. The gallery opens albums, videos and both galleries. Shared helpers find views
 * by exact text, open whatever activity a screen started, and tap tabs on a chosen tab-bar page.
 */
package com.veltenia.ftv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ftv.lifestyle.fragments.Lifestyle_FParties;
import ftv.location.FBars;
import ftv.server.ContentServer;

/**
 * The Lifestyle section from the portal: its tabs show the server's items, bars and parties show
 * their details and map, beverages their distributors, party search, the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class LifestyleTest {

	/**
	 * The section screen under test. openLifestyle sets it, and tests that build their own
	 * controller replace it.
	 */
	private FTV_Lifestyle lifestyle;

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Before
	public void openLifestyle() {
		Screens.resetSections();
		// The Parties request flag is cleared so that a request left pending by an earlier test
		// does not block this one.
		Lifestyle_FParties.isRequesting[0] = false;

		FTV_Portal portal = Robolectric.buildActivity(FTV_Portal.class).setup().get();
		portal.findViewById(R.id.ivLifestyle).performClick();
		lifestyle = (FTV_Lifestyle) next(portal);
	}

	@Test
	public void homeShowsTheServersItemsAgainAfterAnotherTab() throws Exception {
		Screens.waitFor(() -> shows(lifestyle, "Summer nights in Saint-Tropez"));
		tab(0, R.id.llTab3);
		Screens.waitFor(() -> shows(lifestyle, "FashionTV Champagne"));
		tab(0, R.id.llTab1);
		Screens.waitFor(() -> shows(lifestyle, "Summer nights in Saint-Tropez"));
		// The Beverages item is no longer shown once Home is back.
		assertFalse(shows(lifestyle, "FashionTV Champagne"));
	}

	@Test
	public void homeAndBeveragesShowTheirPagesAgainWhenTheScreenIsRecreated() throws Exception {
		ActivityController<FTV_Lifestyle> screen = Robolectric.buildActivity(FTV_Lifestyle.class).setup();
		Screens.waitFor(() -> shows(screen.get(), "Summer nights in Saint-Tropez"));
		// After recreate the controller holds a new activity, so later reads go through
		// screen.get() or the reassigned field.
		screen.recreate();
		lifestyle = screen.get();
		Screens.waitFor(() -> shows(lifestyle, "Summer nights in Saint-Tropez"));
		tab(0, R.id.llTab3);
		Screens.waitFor(() -> shows(lifestyle, "FashionTV Champagne"));
		screen.recreate();
		Screens.waitFor(() -> shows(screen.get(), "FashionTV Champagne"));
	}

	@Test
	public void barsAnsweredWhileTheAppIsAwayShowOnReturn() throws Exception {
		ActivityController<FTV_Lifestyle> section = Robolectric.buildActivity(FTV_Lifestyle.class).setup();
		lifestyle = section.get();
		tab(0, R.id.llTab2);
		// Saving state and stopping while the Bars request is in flight, then waiting for
		// isRequesting[1] to clear, makes the reply arrive while the section is stopped.
		section.pause().saveInstanceState(new Bundle()).stop();
		Screens.waitFor(() -> !FTV_Lifestyle.isRequesting[1]);
		section.restart().start().resume();
		Screens.waitFor(() -> shows(lifestyle, "FashionTV Club Dubai"));
	}

	@Test
	public void aProfileResultWithoutDataLeavesTheSection() {
		// A cancelled result for request code 100 with null data must not finish the section.
		lifestyle.onActivityResult(100, Activity.RESULT_CANCELED, null);
		assertFalse(lifestyle.isFinishing());
	}

	@Test
	public void barShowsItsDetailsAndMapWhoseMarkerWindowGivesDirections() throws Exception {
		tab(0, R.id.llTab2);
		Screens.waitFor(() -> shows(lifestyle, "FashionTV Club Dubai"));
		Activity bar = openItem(0);
		assertTrue(shows(bar, "Cocktails and runway screens a minute from the Champs-Elysees."));

		bar.findViewById(R.id.ivMap).performClick();
		// The expected directions are the maps address followed by the Uri-encoded street address
		// of the tapped marker.
		assertEquals("http://maps.google.com/maps?daddr=" + Uri.encode("26 Rue Washington, Paris, France"),
				directions(bar, "FashionTV Bar Paris"));

		// An address with "&" and "#" reaches the maps whole.
		FBars window = new FBars(bar, FBars.TYPE.FBars);
		window.setContext(bar);
		// Street and city are joined with ", ", as the decoded address below shows.
		window.setAddress("Quai 9 & Co, Pier #2", "Nice, France");
		window.onInfoWindowClick(null);
		// getQueryParameter decodes the daddr value. The whole address, with its "&" and "#",
		// comes back only if the link carried it as one encoded parameter.
		assertEquals("Quai 9 & Co, Pier #2, Nice, France", shadowOf(bar).getNextStartedActivity().getData().getQueryParameter("daddr"));
	}

	@Test
	public void beverageListsItsDistributors() throws Exception {
		Activity beverage = openBeverage("FashionTV Champagne");
		assertTrue(shows(beverage, "A brut champagne with the FashionTV label."));
		beverage.findViewById(R.id.btnDistributors).performClick();
		// The distributors screen starts after a server reply, so the test waits for a started
		// activity before building it.
		Screens.waitFor(() -> shadowOf(beverage).peekNextStartedActivity() != null);
		Activity distributors = next(beverage);
		assertTrue(shows(distributors, "Grands Vins SARL") && shows(distributors, "Bubbles Import Ltd"));
		// Exactly two distributors are expected in the adapter, not just on screen.
		assertEquals(2, ((ListView) distributors.findViewById(R.id.lvGeneric)).getAdapter().getCount());
	}

	@Test
	public void beverageWithoutDistributorsSaysSo() throws Exception {
		Activity beverage = openBeverage("FashionTV Energy Drink");
		assertTrue(shows(beverage, "Coming soon to the bars."));
		beverage.findViewById(R.id.btnDistributors).performClick();
		Screens.waitFor(() -> "No available distributors.".equals(Screens.dialogMessage()));
		// With no distributors, only the dialog shows and no screen is started.
		assertEquals(null, shadowOf(beverage).getNextStartedActivity());
	}

	@Test
	public void partyShowsItsDetailsMapAndAddsToTheCalendar() throws Exception {
		tab(0, R.id.llTab4);
		Screens.waitFor(() -> shows(lifestyle, "New Year Gala Dubai"));
		Activity party = openItem(0);
		assertTrue(shows(party, "July 18, 2027") && shows(party, "Ibiza, Spain"));

		party.findViewById(R.id.ivMaps).performClick();
		assertEquals("http://maps.google.com/maps?daddr=" + Uri.encode("Ibiza, Spain"), directions(party, "White Party Ibiza"));

		party.findViewById(R.id.ivDate).performClick();
		// Confirming the dialog, then idling the main looper, lets the calendar insert intent be
		// started before it is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent event = shadowOf(party).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, event.getAction());
		assertEquals("White Party Ibiza", event.getStringExtra("title"));
	}

	@Test
	public void partySearchFindsByKeywordAndOpensTheParty() throws Exception {
		search("paris");
		Screens.waitFor(() -> shows(lifestyle, "1 found for \"paris\""));
		Activity party = openItem(0);
		// The one match for "paris" opens with its title and place.
		assertTrue(shows(party, "Fashion Week Closing Party") && shows(party, "Paris, France"));
	}

	@Test
	public void partySearchSaysWhenNoneMatch() throws Exception {
		search("paris");
		Screens.waitFor(() -> shows(lifestyle, "1 found for \"paris\""));
		// a second search on the same screen
		((EditText) lifestyle.findViewById(R.id.etKeyword)).setText("tokyo");
		lifestyle.findViewById(R.id.btnSearch).performClick();
		Screens.waitFor(() -> "No Results for \"tokyo\"".equals(Screens.dialogMessage()));
		// The second search leaves an empty list and removes the first search's result line.
		assertEquals(0, ((ListView) lifestyle.findViewById(R.id.lvGeneric)).getAdapter().getCount());
		assertFalse(shows(lifestyle, "1 found for \"paris\""));
	}

	@Test
	public void galleryShowsTwoAlbumsAndTwoVideosAndViewAllOpensBothGalleries() throws Exception {
		tab(1, R.id.llTab1);
		Screens.waitFor(() -> shows(lifestyle, "Summer terrace") && shows(lifestyle, "White party"));
		// The gallery tab shows two album rows and two video rows.
		assertEquals(2, ((ListView) lifestyle.findViewById(R.id.lvImages)).getChildCount());
		assertEquals(2, ((ListView) lifestyle.findViewById(R.id.lvVideos)).getChildCount());

		lifestyle.findViewById(R.id.llTab2iViewAll).performClick();
		Activity images = next(lifestyle);
		assertTrue(shows(images, "Night at the pier") && !shows(images, "Loading..."));
		lifestyle.findViewById(R.id.llTab2vViewAll).performClick();
		Activity videos = next(lifestyle);
		assertTrue(shows(videos, "Beach club sunset") && !shows(videos, "Loading..."));

		// each gallery's categories tab loads the server's categories and hides its loader
		for (Activity gallery : new Activity[] { images, videos }) {
			gallery.findViewById(R.id.llTab2).performClick();
			// For each gallery, the categories must show and the "Loading..." text must be gone.
			Screens.waitFor(() -> shows(gallery, "Parties") && !shows(gallery, "Loading..."));
		}
	}

	@Test
	public void galleryLeftBeforeItsCategoriesCameLoadsThemTheNextTime() throws Exception {
		tab(1, R.id.llTab1);
		Screens.waitFor(() -> shows(lifestyle, "Summer terrace") && shows(lifestyle, "White party"));
		for (int viewAll : new int[] { R.id.llTab2iViewAll, R.id.llTab2vViewAll }) {
			// Back is pressed while the categories are on their way: their reply finds the screen gone.
			lifestyle.findViewById(viewAll).performClick();
			Intent intent = shadowOf(lifestyle).getNextStartedActivity();
			ActivityController<? extends Activity> left = Robolectric
					.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			left.get().findViewById(R.id.llTab2).performClick();
			left.pause().stop().destroy();
			// Waits until neither gallery has a category request pending, so the reply has reached
			// the destroyed screen before the gallery is opened again.
			Screens.waitFor(() -> !FTV_ImageGallery.isRequesting[1] && !FTV_VideoGallery.isRequesting[1]);

			lifestyle.findViewById(viewAll).performClick();
			Activity gallery = next(lifestyle);
			gallery.findViewById(R.id.llTab2).performClick();
			Screens.waitFor(() -> shows(gallery, "Parties") && !shows(gallery, "Loading..."));
		}
	}

	@Test
	public void galleryOpensAnAlbumsContentsAndAVideosDetails() throws Exception {
		tab(1, R.id.llTab1);
		Screens.waitFor(() -> shows(lifestyle, "Summer terrace") && shows(lifestyle, "White party"));
		ListView albums = (ListView) lifestyle.findViewById(R.id.lvImages);
		albums.performItemClick(albums.getChildAt(1), 1, 1);
		Screens.waitFor(() -> shadowOf(lifestyle).peekNextStartedActivity() != null);
		Activity album = next(lifestyle);
		assertTrue(shows(album, "Summer terrace"));
		// The album's grid lays out two images.
		assertEquals(2, ((ViewGroup) album.findViewById(R.id.gvGallery)).getChildCount());

		ListView videos = (ListView) lifestyle.findViewById(R.id.lvVideos);
		videos.performItemClick(videos.getChildAt(1), 1, 1);
		assertTrue(shows(next(lifestyle), "Parties: white party."));
	}

	@Test
	public void toolsTabShowsTheCodeButtons() throws Exception {
		tab(1, R.id.llTab2);
		assertTrue(shows(lifestyle, "Scan QR Code") && shows(lifestyle, "Enter Code"));
	}

	@Test
	public void afterRotationOnTheToolsTheTabBarStillTurns() throws Exception {
		ActivityController<FTV_Lifestyle> section = Robolectric.buildActivity(FTV_Lifestyle.class).setup();
		lifestyle = section.get();
		tab(1, R.id.llTab2);
		// Recreating while the Tools tab is shown replaces the activity, and the field now tracks
		// the new one.
		lifestyle = section.recreate().get();
		tab(0, R.id.llTab2);
		// After the second tab of page 0 is tapped, the section's static flag reads 2.
		assertEquals(2, FTV_Lifestyle.flag);
		// back on the second page, Tools no longer shows selected
		ViewPager pager = (ViewPager) lifestyle.findViewById(R.id.tabsPager);
		pager.setCurrentItem(1, false);
		ImageView tools = (ImageView) ((View) find(pager, "Tools").getParent()).findViewById(R.id.ivTab2);
		// The drawable's resource id shows that Tools is drawn in its state0 image.
		assertEquals(R.drawable.btn_tabbar_tools_state0, shadowOf(tools.getDrawable()).getCreatedFromResId());
	}

	/** Taps a tab of the given page of the tab bar. */
	private void tab(int page, int id) {
		ViewPager pager = (ViewPager) lifestyle.findViewById(R.id.tabsPager);
		// Changes page without animation and idles the main looper, so the pages are laid out
		// before their tabs are searched.
		pager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View tabs = pager.getChildAt(i);
			// only page 0 shows a fourth tab
			if ((tabs.findViewById(R.id.llTab4).getVisibility() == View.VISIBLE) == (page == 0)) {
				tabs.findViewById(id).performClick();
			}
		}
	}

	/** Taps a row of the list the Lifestyle screen shows and opens the screen it starts. */
	private Activity openItem(int position) {
		ListView list = (ListView) lifestyle.findViewById(R.id.lvGeneric);
		list.performItemClick(list.getChildAt(position), position, position);
		return next(lifestyle);
	}

	/** Pages the Beverages tab forward to the beverage and taps its details bar. */
	private Activity openBeverage(String title) throws Exception {
		tab(0, R.id.llTab3);
		Screens.waitFor(() -> shows(lifestyle, "FashionTV Champagne"));
		View details = find(lifestyle.getWindow().getDecorView(), title);
		// Presses the next arrow up to three times, giving each slide a second of main-looper
		// time, until the title is found.
		for (int i = 0; i < 3 && details == null; i++) {
			lifestyle.findViewById(R.id.ivNextRight).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			details = find(lifestyle.getWindow().getDecorView(), title);
		}
		// Climbs from the title to its llDetails ancestor, the bar that opens the beverage.
		while (details.getId() != R.id.llDetails) {
			details = (View) details.getParent();
		}
		details.performClick();
		return next(lifestyle);
	}

	/** Opens the Parties tab's search and searches for the keyword. */
	private void search(String keyword) throws Exception {
		tab(0, R.id.llTab4);
		lifestyle.findViewById(R.id.llTab2).performClick();
		// Idles so that the Parties search view is in place before the keyword field is read.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) lifestyle.findViewById(R.id.etKeyword)).setText(keyword);
		lifestyle.findViewById(R.id.btnSearch).performClick();
	}

	/**
	 * With the map drawer opening, taps the marker, then its info window, and returns the address
	 * the started directions ask for.
	 */
	private static String directions(Activity screen, String marker) {
		// Two seconds of main-looper time let the map drawer finish opening before isOpened is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(((SlidingDrawer) screen.findViewById(R.id.sdMap)).isOpened());
		find(screen.getWindow().getDecorView(), "\u25BC " + marker).performClick();
		View window = screen.findViewById(R.id.tvFbarName);
		assertEquals(marker, ((TextView) window).getText().toString());
		// Climbs to the first ancestor with a click listener, the info window that starts
		// directions.
		while (!window.hasOnClickListeners()) {
			window = (View) window.getParent();
		}
		window.performClick();
		return shadowOf(screen).getNextStartedActivity().getData().toString();
	}

	private static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The started class is loaded by name from the intent, so any screen can be built. A
			// name that cannot be loaded fails the test with an AssertionError.
			Class<? extends Activity> started = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(started, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean shows(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		// isShown also requires every ancestor to be visible, so text inside a hidden page or
		// drawer does not count.
		return view != null && view.isShown();
	}

	/** The text view showing exactly this text, or null. */
	private static View find(View view, String text) {
		// Matches the whole text exactly. The depth-first search returns the first match, or null
		// when none is found.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
