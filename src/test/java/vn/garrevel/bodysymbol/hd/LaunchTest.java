/*
 * Checks a clean first start: the 1080 x 1920 symbol is split into 36 tiles of 180 x 320, one file
 * each. The resolution button shows the 6x6 icon, and an ad view is the first child of the adv
 * container.
 */
package vn.garrevel.bodysymbol.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstStartSplitsTheSymbolIntoSixBySixTiles() throws Exception {
		HomeActivity activity = StartApp.firstRun();
		assertEquals(36, StartApp.tiles(activity));
		assertEquals(36, StartApp.workingDir().list().length);
		// Tile 35 is the last one, at row 5, column 5.
		assertEquals("180x320", StartApp.size(35));
		ImageButton res = (ImageButton) activity.findViewById(R.id.change_res);
		assertEquals(R.drawable.ic6x6, shadowOf(res.getDrawable()).getCreatedFromResId());
		assertTrue(((ViewGroup) activity.findViewById(R.id.adv)).getChildAt(0) instanceof AdView);
	}
}
