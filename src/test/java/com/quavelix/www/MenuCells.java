package com.quavelix.www;

import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

/** Taps the main menu's cell that carries a text, as a user does. */
class MenuCells {

	static void tap(MainActivity main, String text) {
		GridView grid = (GridView) main.findViewById(R.id.myGrid);
		shadowOf(grid).populateItems();
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.ItemText);
			if (text.equals(label.getText().toString())) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no menu cell " + text);
	}
}
