/*
 * Tests choosing the body symbol. The library dialog lays out one button per entry of
 * chooser_symbol_string in rows; picking one stores the asset name and size in prefs and splits
 * the tiles again. The character dialog draws a typed character into an ARGB_4444 symbol. Each
 * test opens the chooser through the second button of the normal view and reads the result back
 * from prefs, the symbol bitmap and the tile files, comparing tile pixels with the same area cut
 * from the source.
 */
package vn.garrevel.bodysymbol.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SymbolJobsTest {

	// the symbol library dialog, opened by its button
	static AlertDialog openChooser(HomeActivity activity) {
		((ViewGroup) activity.findViewById(R.id.for_normal_view)).getChildAt(1).performClick();
		StartApp.settle(activity);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void pickSymbol(AlertDialog chooser, int index) {
		ViewGroup rows = (ViewGroup) chooser.findViewById(R.id.choose_symbol_main);
		// The first row's length gives the column count; with 4 columns, index 7 lands at row 7 /
		// 4 = 1, column 7 % 4 = 3.
		int columns = ((ViewGroup) rows.getChildAt(0)).getChildCount();
		((ViewGroup) rows.getChildAt(index / columns)).getChildAt(index % columns).performClick();
	}

	static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void libraryStoresThePickedSymbolAndSplitsIt() throws Exception {
		HomeActivity activity = StartApp.firstRun();
		AlertDialog chooser = openChooser(activity);
		assertEquals("Choose symbol", title(chooser));
		ViewGroup rows = (ViewGroup) chooser.findViewById(R.id.choose_symbol_main);
		int buttons = 0;
		for (int i = 0; i < rows.getChildCount(); i++)
			buttons += ((ViewGroup) rows.getChildAt(i)).getChildCount();
		// One button per entry of the string array, the character icon included.
		assertEquals(activity.getResources().getStringArray(R.array.chooser_symbol_string).length, buttons);

		pickSymbol(chooser, 0);
		// Entry 0 is the symbol already in use, so picking it only shows a notice and stores
		// nothing.
		assertEquals("You already use this symbol!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(activity.prefs.contains("BODY_SYMBOL_HD"));

		chooser = openChooser(activity);
		((EditText) chooser.findViewById(R.id.image_symbol_width)).setText("wide");
		((EditText) chooser.findViewById(R.id.image_symbol_height)).setText("2000");
		pickSymbol(chooser, 1);
		StartApp.settle(activity);
		assertEquals("star", activity.prefs.getString("BODY_SYMBOL_HD", null));
		assertEquals(1080, activity.prefs.getInt("symbol_width", 0));
		assertEquals(1920, activity.prefs.getInt("symbol_height", 0));
		// Tile 7 must equal the star asset's area at x 180, y 320, which is row 1, column 1.
		Bitmap star = BitmapFactory.decodeStream(activity.getAssets().open("symbol/fullhd/star.png"));
		Bitmap tile = BitmapFactory.decodeFile(new File(StartApp.workingDir(), "7.png").getPath());
		assertArrayEquals(GridJobsTest.pixels(Bitmap.createBitmap(star, 180, 320, 180, 320)),
				GridJobsTest.pixels(tile));

		// a size larger than the asset scales the symbol to it, so every tile is cut
		chooser = openChooser(activity);
		((EditText) chooser.findViewById(R.id.image_symbol_width)).setText("1440");
		((EditText) chooser.findViewById(R.id.image_symbol_height)).setText("2560");
		// 1440 x 2560 gives tiles of 240 x 426 (2560 / 6 rounded down); tile 35 starts at 5 × 240
		// = 1200 and 5 × 426 = 2130.
		pickSymbol(chooser, 2);
		StartApp.settle(activity);
		Bitmap moon = BitmapFactory.decodeStream(activity.getAssets().open("symbol/fullhd/moon.png"));
		tile = BitmapFactory.decodeFile(new File(StartApp.workingDir(), "35.png").getPath());
		assertArrayEquals(GridJobsTest.pixels(Bitmap.createBitmap(Bitmap.createScaledBitmap(moon, 1440, 2560, true),
				1200, 2130, 240, 426)), GridJobsTest.pixels(tile));

		// "From character" and the ic_choose_character icon open the character dialog
		StartApp.press(openChooser(activity), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Chooser character symbol", title(ShadowAlertDialog.getLatestAlertDialog()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The last library button is the character icon, which also opens the character dialog.
		pickSymbol(openChooser(activity), buttons - 1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Chooser character symbol", title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void characterDialogPreviewsAndCreatesTheSymbol() throws Exception {
		HomeActivity activity = StartApp.firstRun();
		StartApp.press(openChooser(activity), AlertDialog.BUTTON_POSITIVE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText character = (EditText) dialog.findViewById(R.id.character_symbol_chooser);
		EditText size = (EditText) dialog.findViewById(R.id.character_symbol_size_chooser);
		ImageView preview = (ImageView) dialog.findViewById(R.id.character_symbol_preview);

		character.setText("B");
		// A size that is not a number falls back to 50, with a toast.
		size.setText("big");
		dialog.findViewById(R.id.character_symbol_preview_bt).performClick();
		assertEquals("Cannot convert big to integer. Use default=50", ShadowToast.getTextOfLatestToast());
		Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		// The preview measures 134 x 214 dp, converted by the display density.
		assertEquals((int) Utils.convertDPtoPX(134, activity), shown.getWidth());
		assertEquals((int) Utils.convertDPtoPX(214, activity), shown.getHeight());

		// an empty character changes nothing
		character.setText(" ");
		size.setText("40");
		StartApp.press(dialog, AlertDialog.BUTTON_POSITIVE);
		// Nothing is stored, so CHARACTER stays absent.
		assertFalse(activity.prefs.contains("CHARACTER"));

		StartApp.press(openChooser(activity), AlertDialog.BUTTON_POSITIVE);
		character.setText("B");
		// Confirming with "B" and size 40 stores both and marks the symbol as made from a
		// character.
		StartApp.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("B", activity.prefs.getString("CHARACTER", null));
		assertEquals(40, activity.prefs.getInt("CHARACTER_SIZE", 0));
		assertEquals(HomeActivity.BODY_SYMBOL_FROM_CHARACTER, activity.prefs.getString("BODY_SYMBOL_HD", null));
		// A character symbol is kept in ARGB_4444.
		assertEquals(Bitmap.Config.ARGB_4444, activity.symbolBitmap.getConfig());
		Bitmap tile = BitmapFactory.decodeFile(new File(StartApp.workingDir(), "7.png").getPath());
		assertArrayEquals(GridJobsTest.pixels(Bitmap.createBitmap(activity.symbolBitmap, 180, 320, 180, 320)),
				GridJobsTest.pixels(tile));

		// After a relaunch the symbol is built again from the stored character, at 1080 x 1920 and
		// in the same config.
		activity = StartApp.launch();
		assertEquals(Bitmap.Config.ARGB_4444, activity.symbolBitmap.getConfig());
		assertEquals("1080x1920", activity.symbolBitmap.getWidth() + "x" + activity.symbolBitmap.getHeight());

		// a size that is not a number creates the symbol at the default size, as the preview does
		StartApp.press(openChooser(activity), AlertDialog.BUTTON_POSITIVE);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.character_symbol_chooser)).setText("C");
		((EditText) dialog.findViewById(R.id.character_symbol_size_chooser)).setText("big");
		StartApp.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Cannot convert big to integer. Use default=50", ShadowToast.getTextOfLatestToast());
		// The fallback size 50 is what gets stored.
		assertEquals(50, activity.prefs.getInt("CHARACTER_SIZE", 0));
	}
}
