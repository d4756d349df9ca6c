/*
 * Tests the picture outputs. Combine joins the tiles into one picture that can be saved, shared or
 * dropped. The gallery button opens the first saved picture, and the options menu offers about,
 * others and top. MediaStoreProvider, registered under the media authority, records the path it is
 * asked to scan and answers with one fixed content Uri, so assertOpened can check both that the
 * file was scanned and that the activity then viewed that Uri. Saved pictures go into the
 * bodysymbol folder of external storage.
 */
package vn.garrevel.bodysymbol.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {

	/** The device's media store: a scanned file gets a content Uri. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Path passed to the last call; static so the assertions can read it without the provider
		 * instance.
		 */
		static String scanned;
		static final Uri ENTRY = Uri.parse("content://media/external/images/media/1");

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Whatever method is called, its argument is recorded as the scanned path and the
			// fixed entry is handed back under EXTRA_STREAM.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ENTRY);
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static File savedFolder() {
		return new File(Environment.getExternalStorageDirectory(), "bodysymbol");
	}

	static AlertDialog combine(HomeActivity activity) {
		((ViewGroup) activity.findViewById(R.id.for_normal_view)).getChildAt(3).performClick();
		// Waits out the progress dialog before the preview dialog is read.
		StartApp.settle(activity);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// the scanner got the file and the activity opened its media entry
	static void assertOpened(HomeActivity activity, File file) throws Exception {
		StartApp.settle(activity);
		// The progress dialog is gone once the scan has finished.
		assertFalse(activity.progress.isShowing());
		// Compared in canonical form, so a path that reaches the same file by another route still
		// matches.
		assertEquals(file.getCanonicalPath(), MediaStoreProvider.scanned);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(MediaStoreProvider.ENTRY, view.getData());
	}

	@Test
	public void combineSavesSharesOrCancels() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		HomeActivity activity = StartApp.firstRun();
		AlertDialog preview = combine(activity);
		ImageView picture = (ImageView) shadowOf(preview).getView();
		Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		// The preview is shown at four fifths of the screen width, e.g. 864 px on a 1080 px
		// screen.
		assertEquals(activity.screenWidth * 4 / 5, shown.getWidth());
		StartApp.press(preview, AlertDialog.BUTTON_NEGATIVE);
		// Cancel writes nothing, not even the folder.
		assertFalse(savedFolder().exists());

		StartApp.press(combine(activity), AlertDialog.BUTTON_POSITIVE);
		// Save writes a full-size 1080x1920 JPEG whose name ends in .jpg.
		File saved = savedFolder().listFiles()[0];
		assertTrue(saved.getName().endsWith(".jpg"));
		assertEquals("1080x1920", StartApp.size(saved));
		assertEquals("Image saved at: " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertOpened(activity, saved);

		// the file is named by the time
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Sharing after one second of clock time gives the new file a different name, so both
		// files remain.
		StartApp.press(combine(activity), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(2, savedFolder().list().length);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream points at the newly written file, not at the one saved before.
		assertTrue(new File(stream.getPath()).exists() && !new File(stream.getPath()).equals(saved));
	}

	@Test
	public void galleryOpensTheFirstSavedPicture() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		HomeActivity activity = StartApp.firstRun();
		ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.for_normal_view);
		Object loading = activity.progress;
		// Child 4 is the gallery button; with no saved picture it opens nothing and the progress
		// dialog object is not replaced.
		buttons.getChildAt(4).performClick();
		StartApp.settle(activity);
		assertSame(loading, activity.progress);
		assertNull(shadowOf(activity).getNextStartedActivity());

		File saved = new File(savedFolder(), "1.jpg");
		// Writes an 8 x 8 JPEG as 1.jpg, which the gallery button then opens.
		FileOutputStream out = new FileOutputStream(saved);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		buttons.getChildAt(4).performClick();
		// The progress dialog shows while the scan runs and is gone once assertOpened settles.
		assertTrue(activity.progress.isShowing());
		assertOpened(activity, saved);
	}

	@Test
	public void optionsMenuEntries() throws Exception {
		HomeActivity activity = StartApp.firstRun();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Three entries: about, others and top.
		assertEquals(3, menu.size());

		shadowOf(activity).clickMenuItem(R.id.menu_about);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		// The more-info link opens a web page through ACTION_VIEW.
		about.findViewById(R.id.about_more_info).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://fanpage.example/app", page.getDataString());

		shadowOf(activity).clickMenuItem(R.id.menu_others);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=publisher.example", store.getDataString());
		// where no store app takes it, the entry is ignored
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// clickMenuItem still reports the item as handled, even though no activity starts.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_others));
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(activity).clickMenuItem(R.id.menu_top);
		boolean asked = false;
		// The ad library logs under its own tag; any message starting with showAd shows that the
		// top entry asked for an ad.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StartAppAd.TAG))
			asked |= item.msg.startsWith("showAd");
		assertTrue(asked);
	}
}
