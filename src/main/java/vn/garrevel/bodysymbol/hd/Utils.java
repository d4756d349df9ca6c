/*
 * Converts density-independent pixels to screen pixels by multiplying by the display density, e.g.
 * 10 dp at density 3.0 gives 30 px.
 */
package vn.garrevel.bodysymbol.hd;

import android.content.Context;

public class Utils {

	// dp to pixels by the display density
	public static float convertDPtoPX(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
