/*
 * Drives the Shop and Tools tabs through real screens against the local ContentServer. Each test
 * goes through open(), which resets the static section state, optionally logs in, starts the
 * section from the portal and taps a tab on the pager's second page. The section's controller is
 * kept in a static field, so a test can stop and resume the section around another screen. Started
 * activities are built by hand from their intents. reply() waits past any progress dialog and
 * returns the answer dialog's message. The camera frame is cleared before each test, and scan()
 * feeds it a generated QR bitmap.
 */
package com.veltenia.ftv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ftv.adapters.FashionTVTabsAdapter;
import ftv.device.CameraPreview;
import ftv.objects.FileManager;
import ftv.objects.UserDetails;
import ftv.server.ContentServer;

/**
 * The Shop and Tools tabs of both sections, from the portal: points, items, the item drawer,
 * premium, the weekly draw, the QR scanner and code entry. Users (stubs/content.json): 1 has
 * 1500 AU points, 2 has 50, 3 is premium and has joined the draw already.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAndToolsTest {

	/** The section that open() started last. */
	private static ActivityController<? extends FragmentActivity> opened;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the class. Tests call start() again only to reach the running server's
		// recorded events.
		ContentServer.start();
	}

	@Before
	public void resetCamera() {
		// CameraPreview.show sets the frame the scanner reads. Clearing it with null keeps a frame
		// from an earlier scan from carrying into this test.
		CameraPreview.show(null);
	}

	@Test
	public void shopShowsTheUsersPointsAndTheItems() throws Exception {
		FragmentActivity shop = shop(R.id.ivFTV, "lea@example.com", "diamond3");

		// The preview shows the label followed by the point count the server reports for this
		// user.
		assertEquals("AU Points: 800", text(shop.findViewById(R.id.tvPointsPreview)));
		LinearLayout rows = (LinearLayout) shop.findViewById(R.id.llShopItems);
		assertEquals(3, rows.getChildCount());
		// Items are laid out in rows, and the cap is the first cell of the third row.
		View cap = ((ViewGroup) rows.getChildAt(2)).getChildAt(0);
		assertEquals("FashionTV Cap", text(cap.findViewById(R.id.tvShopItemTitle)));
		// The cost is shown with two decimals.
		assertEquals("120.00", text(cap.findViewById(R.id.tvShopItemCost)));
	}

	@Test
	public void itemDrawerOpensAndShowsThePremiumDaysLeft() throws Exception {
		FragmentActivity shop = shop(R.id.ivLifestyle, "lea@example.com", "diamond3");
		// openFirstItem idles the looper for a second so that the drawer has finished opening
		// before its state is read.
		openFirstItem(shop);

		assertTrue(((SlidingDrawer) shop.findViewById(R.id.sdDetails)).isOpened());
		assertEquals("Diamond Club Membership Subscription", text(shop.findViewById(R.id.tvTitleDetails)));
		assertEquals("Thirty days of FashionTV premium: exclusive videos and invitations.", text(shop.findViewById(R.id.tvContent)).trim());
		assertTrue(shop.findViewById(R.id.llPremium).isShown());
		// Days left depends on the current date compared with the stored premium end. Only the
		// form is checked: a positive whole number followed by " Days".
		assertTrue(text(shop.findViewById(R.id.tvDaysLeft)).matches("[1-9]\\d* Days"));
		// For a user who is already premium, the subscribe button is hidden.
		assertEquals(View.GONE, shop.findViewById(R.id.btnJoinBuy).getVisibility());
	}

	@Test
	public void subscribingToPremiumUpdatesTheUser() throws Exception {
		FragmentActivity shop = shop(R.id.ivFTV, "anna@example.com", "runway1");
		openFirstItem(shop);
		// A user who is not premium sees the button labelled for subscribing.
		assertEquals("Subscribe to Premium", text(shop.findViewById(R.id.btnJoinBuy)));

		shop.findViewById(R.id.btnJoinBuy).performClick();
		// Confirming sends the subscription request. reply() waits past its progress dialog for
		// the answer, and the negative button then dismisses that answer dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String answer = reply();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.waitFor(() -> true);

		// The app saves the updated user as JSON under fashionTVUserData. Reading it back shows
		// premium set to 1 and the end date that the answer quoted.
		UserDetails user = new UserDetails(new JSONObject(FileManager.readStringFile(shop, "fashionTVUserData")));
		assertEquals(1, user.getPremium());
		assertEquals("You are a premium member until " + user.getPremium_untill() + ".", answer);
	}

	@Test
	public void joiningTheDrawAnswersJoinedAlreadyJoinedOrNotEnoughPoints() throws Exception {
		// Each call logs in anew and opens a fresh shop, so the three answers come from three
		// different users. Only the start of the last message is fixed, so that check uses
		// startsWith.
		assertEquals("Successfully joined the draw!", joinDraw("anna@example.com", "runway1"));
		assertEquals("You already joined this draw.", joinDraw("lea@example.com", "diamond3"));
		String answer = joinDraw("marc@example.com", "catwalk2");
		assertTrue(answer, answer.startsWith("You do not have enough points to join this draw. You need at least 200 points."));
	}

	@Test
	public void aUserLoggedInFromTheShopsPromptJoinsTheDrawAsHimself() throws Exception {
		FragmentActivity shop = shop(R.id.ivFTV, "lea@example.com", "diamond3");
		// Logging out through the profile screen's confirm dialog leaves the shop open but with no
		// user logged in.
		Robolectric.buildActivity(FTV_UserProfile.class).setup().get().findViewById(R.id.ivLogout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> true);
		// Tapping the draw title with no user brings up the log-in prompt instead of joining.
		shop.findViewById(R.id.tvTitle).performClick();
		assertEquals("You need to log in first.", Screens.dialogMessage());

		// The prompt's login screen covers the shop until it closes.
		opened.pause().stop();
		// The section is stopped before the login and restarted after it, as when a covering
		// screen closes. The next tap then uses the newly logged-in user, as the
		// insufficient-points answer shows.
		Screens.logIn("marc@example.com", "catwalk2");
		opened.restart().start().resume();
		shop.findViewById(R.id.tvTitle).performClick();
		String answer = reply();
		assertTrue(answer, answer.startsWith("You do not have enough points to join this draw."));
	}

	@Test
	public void shopAndScannerAskToLogInFirst() throws Exception {
		// With no login, opening the Shop tab shows the prompt and no item list is built.
		FragmentActivity section = open(R.id.ivFTV, R.id.llTab3, null, null);
		assertEquals("You need to log in first.", Screens.dialogMessage());
		assertNull(section.findViewById(R.id.llShopItems));

		tapTab(section, R.id.llTab2);
		// The scanner button is guarded in the same way: it shows the prompt, and the assertion
		// below checks that no activity was started.
		section.findViewById(R.id.btnQRScanner).performClick();
		assertEquals("You need to log in first.", Screens.dialogMessage());
		assertNull(shadowOf(section).getNextStartedActivity());
	}

	@Test
	public void scannedValidCodeIsSubmittedAndCredited() throws Exception {
		FragmentActivity tools = open(R.id.ivFTV, R.id.llTab2, "marc@example.com", "catwalk2");
		scan(tools, "FTV-2026-0002");

		// The section handles the scan result asynchronously and then starts FTV_SubmitCode with
		// the scanned value under qrValue.
		Screens.waitFor(() -> shadowOf(tools).peekNextStartedActivity() != null);
		Intent submit = shadowOf(tools).getNextStartedActivity();
		assertEquals("FTV-2026-0002", submit.getStringExtra("qrValue"));
		// Building FTV_SubmitCode from that intent submits the code as it starts, and reply()
		// waits for its answer.
		Robolectric.buildActivity(FTV_SubmitCode.class, submit).setup();
		assertEquals("100 points have been credited to your account.", reply());
		boolean traced = false;
		// The server logs a product_qr event for each submission. The loop ORs over all of them,
		// so any one event matching this code and user id 2 is enough.
		for (Map<String, String> event : ContentServer.start().events("product_qr")) {
			traced |= event.get("content_id").equals("FTV-2026-0002") && event.get("user_id").equals("2");
		}
		assertTrue(traced);
	}

	@Test
	public void scannedInvalidCodeShowsTheInvalidDialog() throws Exception {
		FragmentActivity tools = open(R.id.ivLifestyle, R.id.llTab2, "marc@example.com", "catwalk2");
		scan(tools, "FTV-0000-0000");
		assertEquals("This QR code is not a valid FashionTV code.", reply());
	}

	@Test
	public void leavingTheScannerWithoutACodeShowsTheFailedDialog() throws Exception {
		FragmentActivity tools = open(R.id.ivFTV, R.id.llTab2, "marc@example.com", "catwalk2");
		scan(tools, null);
		assertEquals("No QR code was read, or it could not be checked. Please try again.", reply());
	}

	@Test
	public void typedCodeIsCreditedOnce() throws Exception {
		FTV_SubmitCode entry = enterCode();
		EditText code = (EditText) entry.findViewById(R.id.etCode);

		code.setText("FTV-2026-0001");
		entry.findViewById(R.id.btnSubmitCode).performClick();
		assertEquals("50 points have been credited to your account.", reply());
		// A successful submit empties the field, so the same code has to be typed again before it
		// is resent.
		assertEquals("", code.getText().toString());

		code.setText("FTV-2026-0001");
		entry.findViewById(R.id.btnSubmitCode).performClick();
		assertEquals("This code has already been used.", reply());
	}

	@Test
	public void emptyCodeIsRefused() throws Exception {
		FTV_SubmitCode entry = enterCode();
		entry.findViewById(R.id.btnSubmitCode).performClick();
		// The refusal is shown at once, so the message is read directly rather than through
		// reply().
		assertEquals("Please enter a code.", Screens.dialogMessage());
	}

	/**
	 * Logs in (when an e-mail is given), opens a section from the portal on its first start and taps
	 * a tab of the second page of its tab bar (llTab2 Tools, llTab3 Shop).
	 */
	private static FragmentActivity open(int section, int tab, String email, String password) throws Exception {
		// Clearing the static tab state comes first, so the section opened below cannot inherit
		// tabs left by an earlier test.
		Screens.resetSections();
		if (email != null) {
			Screens.logIn(email, password);
		}
		FTV_Portal portal = Robolectric.buildActivity(FTV_Portal.class).setup().get();
		portal.findViewById(section).performClick();
		Intent started = shadowOf(portal).getNextStartedActivity();
		// The section's class is read from the portal's intent, so this one helper serves both
		// sections. The controller is kept in opened for tests that stop and resume it.
		opened = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(FragmentActivity.class), started)
				.setup();
		FragmentActivity activity = opened.get();
		((ViewPager) activity.findViewById(R.id.tabsPager)).setCurrentItem(1);
		// One looper pass lets the page-1 fragment build its view before tapTab looks it up.
		Screens.waitFor(() -> true);
		tapTab(activity, tab);
		return activity;
	}

	private static void tapTab(FragmentActivity section, int tab) throws Exception {
		FashionTVTabsAdapter tabs = (FashionTVTabsAdapter) ((ViewPager) section.findViewById(R.id.tabsPager)).getAdapter();
		(section instanceof FTV_FashionTV ? tabs.getFTVTabsFragment(1) : tabs.getLifestyleTabsFragment(1)).getView().findViewById(tab).performClick();
		Screens.waitFor(() -> true);
	}

	/** The Shop tab once its points, draw and items have come. */
	private static FragmentActivity shop(int section, String email, String password) throws Exception {
		FragmentActivity shop = open(section, R.id.llTab3, email, password);
		// The shop counts as ready only when the points text has arrived, the draw title is shown
		// and at least one item row exists. Any of the three can be the last to arrive.
		Screens.waitFor(() -> text(shop.findViewById(R.id.tvPointsPreview)).length() > 0 && shop.findViewById(R.id.tvTitle) != null && shop.findViewById(R.id.tvTitle).isShown()
				&& ((ViewGroup) shop.findViewById(R.id.llShopItems)).getChildCount() > 0);
		return shop;
	}

	private static void openFirstItem(FragmentActivity shop) {
		shop.findViewById(R.id.ivShopItemInfo).performClick();
		// idleFor moves the looper's clock forward by a second, so delayed work such as the drawer
		// opening gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String joinDraw(String email, String password) throws Exception {
		FragmentActivity shop = shop(R.id.ivFTV, email, password);
		shop.findViewById(R.id.tvTitle).performClick();
		return reply();
	}

	/**
	 * Opens the scanner from the Tools tab, holds the QR code of the text in front of the camera
	 * (none: the user leaves with Back) and hands its result back to the section.
	 */
	private static void scan(FragmentActivity tools, String text) throws Exception {
		tools.findViewById(R.id.btnQRScanner).performClick();
		// started is kept so the result can be delivered later against this same request.
		Intent started = shadowOf(tools).getNextStartedActivity();
		FTV_QRScanner scanner = Robolectric.buildActivity(FTV_QRScanner.class, started).setup().get();
		if (text == null) {
			scanner.onBackPressed();
		} else {
			// The 200x200 bit matrix is copied into pixels in row order: i % 200 is the column and
			// i / 200 the row. For example, i = 401 is column 1 of row 2, and set bits become
			// black.
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			int[] pixels = new int[200 * 200];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = qr.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
			}
			CameraPreview.show(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
		}
		Screens.waitFor(() -> scanner.isFinishing());
		// Robolectric does not pass results between hand-built activities, so the scanner's result
		// code and intent are handed to the section as if the scanner had returned.
		shadowOf(tools).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	private static FTV_SubmitCode enterCode() throws Exception {
		FragmentActivity tools = open(R.id.ivFTV, R.id.llTab2, "lea@example.com", "diamond3");
		tools.findViewById(R.id.btnEnterCode).performClick();
		// The code entry screen is built from the intent started by the Enter Code button.
		return Robolectric.buildActivity(FTV_SubmitCode.class, shadowOf(tools).getNextStartedActivity()).setup().get();
	}

	/** The answer the screen gives in a dialog, once the progress dialog has gone. */
	private static String reply() throws Exception {
		// A ProgressDialog is also an AlertDialog. Without the type check, the wait could stop at
		// the progress message instead of the answer.
		Screens.waitFor(() -> Screens.dialogMessage() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return Screens.dialogMessage();
	}

	private static String text(View view) {
		// Callers pass only TextViews or subclasses such as buttons; any other view makes the cast
		// throw ClassCastException.
		return ((TextView) view).getText().toString();
	}
}
