/*
 * Starts the portal activity under Robolectric and checks that its four entry images are shown and
 * clickable, and that three captions read as expected. It then taps the third entry and checks
 * that the started intent names FTV_IAmFashionTV.
 */
package com.veltenia.ftv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	@Test
	public void portalShowsItsFourEntriesAndOpensIAmFashionTV() {
		FTV_Portal portal = Robolectric.buildActivity(FTV_Portal.class).setup().get();

		for (int id : new int[] { R.id.ivFTV, R.id.ivLifestyle, R.id.ivIamFTV, R.id.ivAbout }) {
			View entry = portal.findViewById(id);
			assertTrue(entry.isShown());
			assertTrue(entry.hasOnClickListeners());
		}
		assertEquals("FashionTV", ((TextView) portal.findViewById(R.id.tvFTV)).getText().toString());
		assertEquals("Lifestyle", ((TextView) portal.findViewById(R.id.tvLifestyle)).getText().toString());
		assertEquals("I am FashionTV", ((TextView) portal.findViewById(R.id.tvIamFTV)).getText().toString());

		portal.findViewById(R.id.ivIamFTV).performClick();

		Intent started = shadowOf(portal).getNextStartedActivity();
		assertEquals(FTV_IAmFashionTV.class.getName(), started.getComponent().getClassName());
		// Robolectric does not launch started intents, so the screen is built by hand from the
		// intent. setup() runs its whole start-up, so the test fails if that throws; nothing else
		// about it is asserted.
		Robolectric.buildActivity(FTV_IAmFashionTV.class, started).setup();
	}
}
