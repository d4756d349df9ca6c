/*
 * Checks the error report path. A stored symbol height of 1 makes the tile background step fail,
 * and the activity then shows a dialog titled Exception. Its positive button either starts a mail
 * chooser carrying the report or, when no activity can take the intent, shows a toast.
 */
package vn.garrevel.bodysymbol.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {

	// starts the activity with a symbol 1 pixel high, whose tiles' background is 0 pixels high,
	// and waits for the error report dialog
	static HomeActivity startWithFlatSymbol() throws Exception {
		// Written before the activity is built, so its first load reads the flat height.
		RuntimeEnvironment.getApplication().getSharedPreferences("HomeActivity", Context.MODE_PRIVATE)
				.edit().putInt("symbol_height", 1).commit();
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).create().start().resume()
				.visible().get();
		// Polls at most 1500 times, 20 ms apart (about 30 s in all), and stops as soon as the
		// Exception dialog is showing.
		for (int rounds = 0; rounds < 1500; rounds++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			if (shown != null && shown.isShowing() && "Exception".equals(shadowOf(shown).getTitle().toString()))
				break;
		}
		return activity;
	}

	@Test
	public void errorReportIsMailedOrToldThatNoMailAppIsThere() throws Exception {
		HomeActivity activity = startWithFlatSymbol();
		StartApp.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent sits inside the chooser under EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "support@developer.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String report = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The report opens with the failing coordinates, here x at one sixth of the screen width
		// and y 0, then the SDK line, and it names the method that threw.
		assertTrue(report, report.startsWith("x=" + activity.screenWidth / 6 + " y=0\nSDK:35"));
		assertTrue(report, report.contains(" at loadGridItemBackground line "));

		// From here on, an intent that no activity resolves fails to start, which sends the second
		// report down the no-mail-client path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		startWithFlatSymbol();
		StartApp.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}
}
