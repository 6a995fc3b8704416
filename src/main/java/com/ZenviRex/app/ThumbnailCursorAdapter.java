package com.ZenviRex.app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

/**
 * Provides with thumbnail ImageView
 *
 */
public final class ThumbnailCursorAdapter extends SimpleCursorAdapter 
{
	private Context context = null;
	private Cursor cursor = null;
	
	/**
	 * Constructs a new ThumbnailCursorAdapter.
	 * 
	 * @param context
	 *            context
	 * @param cursor
	 *            cursor
	 * @param from
	 *            Cursor field names
	 * @param to
	 *            UI Components for field displaying
	 */
	public ThumbnailCursorAdapter(Context context, Cursor cursor, String[] from, int[] to) {
		super(context, R.layout.prize_listview_item, cursor, from, to);
		this.cursor = cursor;
		this.context = context;
	}
	
	/**
	 * Binds inidividual view to prize thumbnail
	 */
	@Override
	public final void bindView(View view, Context context, Cursor cursor) 
	{
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview_prize_listview_item_thumbnail);
		// Column 1 holds a thumbnail path relative to external storage. A null value throws at
		// trim. A stored " " trims to empty.
		String thumbnail = this.cursor.getString(1).trim();
		
		Log.v("Trace", "SPT ImageSimpleCursorAdapter thumbnail:" + thumbnail);
		
		if (!"".equals(thumbnail)) {
			imageView.setImageURI(Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/" + thumbnail));    
		} else {
			imageView.setImageDrawable(null);
		}
		
		// Runs after the image is set; this binds the from/to columns.
		super.bindView(view, context, cursor);    
	}
}
