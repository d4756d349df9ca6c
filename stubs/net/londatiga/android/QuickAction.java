package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the QuickAction popup library, which no registry serves, written from the app's
 * own calls: a popup by the anchor with one entry an item (its icon, and its title where it has
 * one). Tapping an entry dismisses the popup and reports the item to the listener.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final LinearLayout entries;
	private final PopupWindow window;
	private OnActionItemClickListener listener;

	// orientation as LinearLayout takes it: 0 horizontal, 1 vertical
	public QuickAction(Context context, int orientation) {
		entries = new LinearLayout(context);
		entries.setOrientation(orientation);
		entries.setBackgroundColor(Color.DKGRAY);
		window = new PopupWindow(entries, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// a background lets a touch outside dismiss the popup
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addActionItem(final ActionItem item) {
		final int pos = entries.getChildCount();
		TextView entry = new TextView(entries.getContext());
		entry.setText(item.title);
		entry.setTextColor(Color.WHITE);
		entry.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		entry.setCompoundDrawablePadding(8);
		entry.setPadding(12, 12, 12, 12);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				if (listener != null)
					listener.onItemClick(QuickAction.this, pos, item.actionId);
			}
		});
		entries.addView(entry);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Always drops the popup below the anchor here, while the library places it above or below by
	 * the room left and points an arrow at the anchor.
	 */
	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}
}
