/*
 * Tests the tile grid. Per-tile quick actions rotate, mirror or flip a single tile file. The
 * resolution switch splits the symbol into a new number of tiles and remembers the choice, and
 * reset rewrites the tiles from the symbol after a confirm. Tile files live in the working folder
 * as index.png, and isJpeg, thumbnail and tileAction let other test classes read a tile's format,
 * read its shown bitmap and drive its popup.
 */
package vn.garrevel.bodysymbol.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GridJobsTest {

	static boolean isJpeg(int tile) throws Exception {
		FileInputStream in = new FileInputStream(new File(StartApp.workingDir(), tile + ".png"));
		// Compares the first two bytes with the JPEG start marker FF D8, and the second byte is
		// read only when the first matches; a rewritten tile holds JPEG data under its .png name.
		boolean jpeg = in.read() == 0xFF && in.read() == 0xD8;
		in.close();
		return jpeg;
	}

	static Bitmap thumbnail(HomeActivity activity, int tile) {
		// The bitmap the tile's ImageView draws, compared by identity with gridBitmaps to tell
		// whether a tile was redrawn.
		return ((BitmapDrawable) activity.imgView[tile].getDrawable()).getBitmap();
	}

	static void tileAction(HomeActivity activity, int tile, int action) {
		// Tapping a tile opens its popup; action picks an entry by position, from 0 Take photo to
		// 4 Flip.
		activity.imgView[tile].performClick();
		StartApp.pick(action);
	}

	@Test
	public void tileActionsRewriteOnlyTheTappedTile() throws Exception {
		HomeActivity activity = StartApp.firstRun();
		activity.imgView[7].performClick();
		ViewGroup entries = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		String[] titles = { "Take photo", "Rotate right", "Rotate left", "Mirror", "Flip" };
		assertEquals(titles.length, entries.getChildCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) entries.getChildAt(i)).getText().toString());
		// Rotate right on tile 7.
		StartApp.pick(1);
		tileAction(activity, 9, 2);
		tileAction(activity, 8, 3);
		tileAction(activity, 10, 4);

		// Rotations swap a 180x320 tile to 320x180, while mirror and flip keep its shape.
		assertEquals("320x180", StartApp.size(7));
		assertEquals("320x180", StartApp.size(9));
		assertEquals("180x320", StartApp.size(8));
		assertEquals("180x320", StartApp.size(10));
		for (int tile = 7; tile <= 10; tile++) {
			assertTrue(isJpeg(tile));
			assertNotSame(activity.gridBitmaps[tile], thumbnail(activity, tile));
		}
		// The neighbours 6 and 11 keep the files and bitmaps of the first split.
		assertTrue(!isJpeg(6) && !isJpeg(11));
		assertSame(activity.gridBitmaps[6], thumbnail(activity, 6));
	}

	@Test
	public void resolutionSplitsTheTilesAnewAndIsKept() throws Exception {
		HomeActivity activity = StartApp.firstRun();
		activity.findViewById(R.id.change_res).performClick();
		// Entry 0 is 4x4: 16 tiles of 1080 / 4 = 270 by 1920 / 4 = 480.
		StartApp.pick(0);
		StartApp.settle(activity);
		// The choice is stored as 4 under RES.
		assertEquals(4, activity.prefs.getInt("RES", 0));
		assertEquals(16, StartApp.workingDir().list().length);
		assertEquals("270x480", StartApp.size(15));
		assertEquals(16, StartApp.tiles(activity));
		ImageButton res = (ImageButton) activity.findViewById(R.id.change_res);
		assertEquals(R.drawable.ic4x4, shadowOf(res.getDrawable()).getCreatedFromResId());

		// A fresh launch reads RES back and builds 16 tiles again.
		activity = StartApp.launch();
		assertEquals(16, StartApp.tiles(activity));
		res = (ImageButton) activity.findViewById(R.id.change_res);
		assertEquals(R.drawable.ic4x4, shadowOf(res.getDrawable()).getCreatedFromResId());

		activity.findViewById(R.id.change_res).performClick();
		// Entry 1 is 5x5: 25 tiles of 216 by 384.
		StartApp.pick(1);
		StartApp.settle(activity);
		assertEquals(25, StartApp.workingDir().list().length);
		assertEquals("216x384", StartApp.size(24));
		assertEquals(25, StartApp.tiles(activity));

		// the resolution in use: nothing is split again
		new File(StartApp.workingDir(), "24.png").delete();
		// Choosing 5x5 again leaves the folder at 24 files, so no new split runs while the
		// resolution is unchanged.
		activity.findViewById(R.id.change_res).performClick();
		StartApp.pick(1);
		StartApp.settle(activity);
		assertEquals(24, StartApp.workingDir().list().length);
		assertEquals(25, StartApp.tiles(activity));
	}

	@Test
	public void resetAsksThenSplitsTheSymbolAnew() throws Exception {
		HomeActivity activity = StartApp.firstRun();
		tileAction(activity, 7, 1);
		ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.for_normal_view);

		buttons.getChildAt(2).performClick();
		// Cancel keeps the rotated tile.
		StartApp.press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
		StartApp.settle(activity);
		assertEquals("320x180", StartApp.size(7));

		buttons.getChildAt(2).performClick();
		// Confirm rewrites tile 7 from the symbol's area at x 180, y 320, which is row 1, column 1
		// of the 6x6 grid.
		StartApp.press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		StartApp.settle(activity);
		Bitmap tile = BitmapFactory.decodeFile(new File(StartApp.workingDir(), "7.png").getPath());
		Bitmap symbol = Bitmap.createBitmap(activity.symbolBitmap, 180, 320, 180, 320);
		assertEquals("180x320", tile.getWidth() + "x" + tile.getHeight());
		assertArrayEquals(pixels(symbol), pixels(tile));
	}

	static int[] pixels(Bitmap b) {
		// Packs the bitmap's ARGB pixels row by row for an exact comparison.
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}
}
