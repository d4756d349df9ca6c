/*
 * Launches HomeActivity under Robolectric the way the launcher does, then prints the screen's view
 * tree, the tile count and every file of the working folder with its pixel size. main runs only
 * the start method through JUnitCore and exits with 0 or 1. The static helpers are shared by the
 * test classes: firstRun wipes the working folder and launches, settle pumps the main looper until
 * loading is done, and pick, press, size and tiles drive and read the app.
 */
package vn.garrevel.bodysymbol.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts HomeActivity under Robolectric as the launcher starts it and prints what the screen
 * holds. A launcher, not a test (the README's start command runs it); the tests share its
 * helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		// Runs only start, through the Robolectric runner, which sets up the Android environment
		// the activity needs.
		Result result = new JUnitCore().run(Request.method(StartApp.class, "start"));
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		// Exits 1 after printing the trace of each failure.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		HomeActivity activity = firstRun();
		print(activity.findViewById(R.id.main_root_view), "");
		System.out.println("tiles in the grid: " + tiles(activity));
		File dir = workingDir();
		System.out.println("working folder: " + dir);
		String[] names = dir.list();
		// Orders by name length and then by text, so 2.png comes before 10.png.
		Arrays.sort(names, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
		for (String name : names)
			System.out.println("  " + name + " " + size(new File(dir, name)));
	}

	// a first start: no working folder yet
	static HomeActivity firstRun() throws Exception {
		File dir = workingDir();
		if (dir.exists()) {
			// The files go first, since File.delete removes only an empty folder.
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
		return launch();
	}

	// HomeActivity as the launcher starts it, its loading finished
	static HomeActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Runs create, start, resume and visible, so the views are attached before the tests touch
		// them.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).create()
				.start().resume().visible().get();
		settle(activity);
		return activity;
	}

	// runs the main looper until the activity's progress dialog and media scan are done
	static void settle(HomeActivity activity) {
		// counted, not timed: Robolectric's clock stands still while the looper idles
		int rounds = 1500;
		// Stops when no progress dialog is showing and conn is null, or after 1500 rounds of at
		// least 20 ms, about 30 s.
		do {
			// Idle, real sleep, idle again: the sleep gives threads outside the looper time to
			// post their results before the second idle runs them.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while ((activity.progress != null && activity.progress.isShowing() || activity.conn != null)
				&& --rounds > 0);
	}

	static File workingDir() throws Exception {
		// get(null) works because the field is static; setAccessible lets the test read it
		// regardless of its access modifier.
		Field f = HomeActivity.class.getDeclaredField("WORKING_DIR");
		f.setAccessible(true);
		return new File((String) f.get(null));
	}

	// taps a dialog button; the dialog hands the click on through the main looper
	static void press(AlertDialog dialog, int which) {
		// Without the idle, the dialog's listener would not yet have run when the caller checks
		// the result.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// taps entry pos of the quick action shown last
	static void pick(int pos) {
		// Takes the application's latest popup window, so pick must follow the click that opened
		// it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) popup.getContentView()).getChildAt(pos).performClick();
	}

	// width x height of tile file index, or of any image file
	static String size(Object file) throws Exception {
		// Any other object is taken as a tile index and named index.png in the working folder,
		// e.g. 7 becomes 7.png.
		File f = file instanceof File ? (File) file : new File(workingDir(), file + ".png");
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the header is decoded, enough for the width and height.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		return o.outWidth + "x" + o.outHeight;
	}

	static int tiles(HomeActivity activity) {
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.main_symbol_frame);
		// The frame's children are rows, and each row's children are tiles.
		int n = 0;
		for (int i = 0; i < frame.getChildCount(); i++)
			n += ((ViewGroup) frame.getChildAt(i)).getChildCount();
		return n;
	}

	private static void print(View v, String indent) {
		String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
		String vis = v.getVisibility() == View.VISIBLE ? "visible" : v.getVisibility() == View.GONE ? "gone" : "invisible";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + " " + vis + text);
		// The tile rows are summarised by their count instead of being printed one by one.
		if (v.getId() == R.id.main_symbol_frame) {
			System.out.println(indent + "  (" + ((ViewGroup) v).getChildCount() + " rows of tiles)");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}
}
