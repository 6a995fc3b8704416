/*
 * Binds the Style and Category columns of the main questionnaire list: Style picks a row
 * background colour and Category picks an icon. Every other column returns false, so the adapter
 * binds it its own way.
 */
package com.ZenviRex.app.activity;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;

import com.ZenviRex.app.R;

final class MainCellViewBinder implements SimpleCursorAdapter.ViewBinder {

	final MainActivity owner;

	MainCellViewBinder(MainActivity activity) {
		this.owner = activity;
	}

	@Override
	public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean flag = true;
		// Columns are matched by index, so a cursor without these columns gets -1 from
		// getColumnIndex and never matches a real column.
		if (cursor.getColumnIndex("Style") == columnIndex) {
			LinearLayout layout = (LinearLayout) view;
			switch (cursor.getInt(columnIndex)) {
			// default sits above case 1 and falls through to it, so any value other than 1 to 3
			// (for example 0 or 9) gets the style 1 background; the Category switch does the same
			// with icon 1.
			default:
			case 1:
				layout.setBackgroundResource(R.color.background_style1);
				break;
			case 2:
				layout.setBackgroundResource(R.color.background_style2);
				break;
			case 3:
				layout.setBackgroundResource(R.color.background_style3);
			}
		} else if (cursor.getColumnIndex("Category") == columnIndex) {
			ImageView imageView = (ImageView) view;
			switch (cursor.getInt(columnIndex)) {
			default:
			case 1:
				imageView.setImageResource(R.drawable.icon_category1);
				break;
			case 2:
				imageView.setImageResource(R.drawable.icon_category2);
				break;
			case 3:
				imageView.setImageResource(R.drawable.icon_category3);
				break;
			case 4:
				imageView.setImageResource(R.drawable.icon_category4);
			}
		} else {
			flag = false;
		}
		return flag;
	}
}
