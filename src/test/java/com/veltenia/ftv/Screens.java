package com.veltenia.ftv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import ftv.enums.Module;

/**
 * What the tests share: running the main looper until the app's requests have answered, logging
 * in through the login screen, reading the dialog that shows, putting the sections' tabs back.
 */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked after every idle, so it is tested at least once before the
		// ten-second deadline.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("the screen did not reach the expected state in ten seconds");
			}
			// The pause lets background replies post their work to the looper.
			Thread.sleep(20);
		}
	}

	/** Logs in through FTV_Login, as a user does; the content server must be running. */
	public static void logIn(String email, String password) throws Exception {
		final FTV_Login login = Robolectric.buildActivity(FTV_Login.class).setup().get();
		((EditText) login.findViewById(R.id.etEmail)).setText(email);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLoginMe).performClick();
		// The login screen finishes only on a successful login.
		waitFor(() -> login.isFinishing());
	}

	/** Puts the sections' tab state, static and so kept from test to test, back to a first start on Home. */
	public static void resetSections() {
		FTV_FashionTV.flag = FTV_Lifestyle.flag = 1;
		FTV_FashionTV.moduleFlag = Module.FASHIONTV_HOME;
		for (boolean[] state : new boolean[][] { FTV_FashionTV.isTabSelected, FTV_FashionTV.isPageHasLoaded, FTV_FashionTV.isRequesting,
				FTV_Lifestyle.isTabSelected, FTV_Lifestyle.isPageHasLoaded, FTV_Lifestyle.isRequesting }) {
			Arrays.fill(state, false);
		}
		// Only the first tab, Home, is selected.
		FTV_FashionTV.isTabSelected[0] = FTV_Lifestyle.isTabSelected[0] = true;
	}

	/** The message of the dialog showing last, or null. */
	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null also when the latest dialog has been dismissed; earlier dialogs are not looked at.
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
