/*
 * Covers logging in from the section's title bar and what a login changes. An empty field, a wrong
 * password and a stopped server each leave the login screen open and write no user file. A good
 * login hides the Login button, shows the bell and a loaded photo, and records a "login" event for
 * user 1. Once logged in through Screens.logIn, the bell opens the updates, newest first, and one
 * update's detail. The photo opens the profile for a result. openFashionTV keeps the controller in
 * section so that a test can cycle the same section's lifecycle.
 */
package com.veltenia.ftv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ftv.objects.FileManager;
import ftv.server.ContentServer;

/**
 * Login from the FashionTV title bar, the title bar's logged-in state, the updates behind the bell
 * and the profile behind the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Held so that a test can pause, stop and resume the very section the login screen returned
	 * to.
	 */
	private ActivityController<FTV_FashionTV> section;
	private FTV_FashionTV fashionTV;

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Before
	public void resetFashionTVTabs() {
		// Runs before each test, so no test starts from the section state an earlier test left.
		Screens.resetSections();
	}

	@Test
	public void loginRefusesAnEmptyFieldAWrongPasswordAndNoServer() throws Exception {
		openFashionTV();
		FTV_Login login = tapLogin("anna@example.com", "");
		assertEquals("Please enter your e-mail and password.", Screens.dialogMessage());

		// The same login screen is reused. The e-mail is still typed, and only the password
		// changes.
		logInAgain(login, "wrong");
		Screens.waitFor(() -> "Wrong password.".equals(Screens.dialogMessage()));

		ContentServer.stop();
		try {
			logInAgain(login, "runway1");
			// The expected message is read from the app's string resource rather than written out.
			Screens.waitFor(() -> login.getString(R.string.no_internet_connection).equals(Screens.dialogMessage()));
		} finally {
			ContentServer.start();
		}
		// After all three refusals the login screen is still open, and no user data file has been
		// written.
		assertFalse(login.isFinishing());
		assertFalse(FileManager.checkIfFileExists(login, "fashionTVUserData"));
	}

	@Test
	public void loginShowsThePhotoAndTheBellInTheTitleBar() throws Exception {
		openFashionTV();
		final ImageView photo = (ImageView) fashionTV.findViewById(R.id.ivLoggedInPhoto);
		final Drawable noPhoto = photo.getDrawable();
		assertEquals(View.INVISIBLE, photo.getVisibility());

		final FTV_Login login = tapLogin("anna@example.com", "runway1");
		Screens.waitFor(() -> login.isFinishing());
		// Cycling the section through pause, stop, restart and resume makes it come back after the
		// finished login screen, as a user would see it.
		section.pause().stop().restart().start().resume();

		assertEquals(View.INVISIBLE, fashionTV.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.VISIBLE, fashionTV.findViewById(R.id.ivNotification).getVisibility());
		assertEquals(View.VISIBLE, photo.getVisibility());
		// The photo loads after the title bar changes, so the test waits until its drawable
		// differs from the one it had before login.
		Screens.waitFor(() -> photo.getDrawable() != noPhoto);
		boolean traced = false;
		// Login events accumulate across tests, so any event for user 1 counts, not only the
		// newest one.
		for (Map<String, String> event : ContentServer.start().events("login")) {
			traced |= "1".equals(event.get("user_id"));
		}
		assertTrue(traced);
	}

	@Test
	public void bellListsTheUpdatesNewestFirstAndOneOpensItsDetail() throws Exception {
		Screens.logIn("anna@example.com", "runway1");
		openFashionTV();
		fashionTV.findViewById(R.id.ivNotification).performClick();
		FTV_Updates updates = Robolectric.buildActivity(FTV_Updates.class, shadowOf(fashionTV).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) updates.findViewById(R.id.lvGeneric);
		// Three updates are expected. The first row is the newest, and the third row is the
		// oldest.
		Screens.waitFor(() -> list.getChildCount() == 3);
		assertEquals("Weekly draw is open", text(list.getChildAt(0), R.id.tvUpdateTitle));
		assertEquals("Welcome to FashionTV", text(list.getChildAt(2), R.id.tvUpdateTitle));

		list.performItemClick(list.getChildAt(0), 0, 0);
		FTV_GenericFullContent detail = Robolectric.buildActivity(FTV_GenericFullContent.class, shadowOf(updates).getNextStartedActivity()).setup().get();
		View page = detail.getWindow().getDecorView();
		assertEquals("Weekly draw is open", text(page, R.id.tvTitle));
		assertEquals("2026-12-04 12:00", text(page, R.id.tvDateAndCat));
		assertEquals("Join this week's draw from the Shop.", text(page, R.id.tvContent));
		final ImageView image = (ImageView) detail.findViewById(R.id.ivDetail);
		Screens.waitFor(() -> image.getDrawable() != null);
	}

	@Test
	public void photoOpensTheProfileWithItsPointsAndRedeemOpensTheShop() throws Exception {
		Screens.logIn("anna@example.com", "runway1");
		openFashionTV();
		fashionTV.findViewById(R.id.ivLoggedInPhoto).performClick();
		IntentForResult request = shadowOf(fashionTV).getNextStartedActivityForResult();
		FTV_UserProfile profile = Robolectric.buildActivity(FTV_UserProfile.class, request.intent).setup().get();
		// The expected figures come from the server's own points record for user 1, so the test
		// holds for whatever that record contains. The %,d format groups thousands, so 12345 shows
		// as "12,345" in an English locale.
		JSONObject points = ContentServer.where(ContentServer.start().items("points"), "user_id", "1").get(0);
		final View page = profile.getWindow().getDecorView();
		Screens.waitFor(() -> text(page, R.id.tvAuPoints).length() > 0);
		assertEquals("anna@example.com", text(page, R.id.tvEmail));
		assertEquals(String.format("C Points: %,d", points.getInt("c")), text(page, R.id.tvCPoints));
		assertEquals(String.format("AU Points: %,d", points.getInt("au")), text(page, R.id.tvAuPoints));
		assertEquals(String.format("MGM Points: %,d", points.getInt("mlm")), text(page, R.id.tvMgmPoints));

		// A result that comes back cancelled, with no data, leaves the section as it is.
		shadowOf(fashionTV).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		profile.findViewById(R.id.btnRedeemPoints).performClick();
		assertTrue(profile.isFinishing());
		// The profile's own result code and result intent are handed back to the section, as the
		// system would deliver them.
		shadowOf(fashionTV).receiveResult(request.intent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
		// Waits until the section's static flag reads 7 and a visible view shows "Buy Points".
		Screens.waitFor(() -> FTV_FashionTV.flag == 7 && shows(fashionTV.getWindow().getDecorView(), "Buy Points"));
	}

	private void openFashionTV() {
		FTV_Portal portal = Robolectric.buildActivity(FTV_Portal.class).setup().get();
		portal.findViewById(R.id.ivFTV).performClick();
		section = Robolectric.buildActivity(FTV_FashionTV.class, shadowOf(portal).getNextStartedActivity()).setup();
		fashionTV = section.get();
	}

	/** Taps Login in the title bar and logs in on the screen it opens. */
	private FTV_Login tapLogin(String email, String password) {
		fashionTV.findViewById(R.id.btnLogin).performClick();
		// The login screen is built from the intent the Login button started, so it sees what the
		// title bar sends.
		FTV_Login login = Robolectric.buildActivity(FTV_Login.class, shadowOf(fashionTV).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.etEmail)).setText(email);
		logInAgain(login, password);
		return login;
	}

	/**
	 * Changes only the password and taps the login button. The e-mail field keeps whatever it
	 * already holds.
	 */
	private static void logInAgain(FTV_Login login, String password) {
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLoginMe).performClick();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static boolean shows(View view, String text) {
		// A view that is not VISIBLE ends the search of its whole subtree, so text under a hidden
		// parent does not count as shown.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		// Searches the children depth first and stops at the first match. A view that is not a
		// ViewGroup has no children to search.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
