package com.ZenviRex.app.sync;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageHelper {
	/**
	 * Downsamples the image at imgUri's path toward the given width and saves it as JPEG under
	 * external storage. width 0 keeps the original size.
	 */
	public static boolean saveCompressedImage(Uri imgUri, String fileName, int width)
	{
		Bitmap bm = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only pass reads the dimensions without decoding pixels.
		BitmapFactory.decodeFile(imgUri.getPath(), options);

		float scale = 1.0f;
		int w = options.outWidth;
		int h = options.outHeight;

		if (w > width && width != 0)
		{
			scale = (float) w / width;
		}

		if (scale <= 0.0f) scale = 1.0f;

		Log.v("Trace", "SPT ImageHelper compress w:" + w + " width:" + width + " be:" + scale);

		options = new BitmapFactory.Options();
		// Example: w 3000 and width 800 give scale 3.75 and a sample size of 4. The decoder rounds
		// this down to a power of two.
		options.inSampleSize = Math.round(scale);
		options.inJustDecodeBounds = false;

		bm = BitmapFactory.decodeFile(imgUri.getPath(), options);

		// A missing, unreadable or non-image source decodes to null: nothing to save.
		if (bm == null) return false;

		boolean flag = false;

		File file = new File(Environment.getExternalStorageDirectory(), fileName);

		if (file.exists())
		{
			file.delete();
		}

		try
		{
			FileOutputStream out = new FileOutputStream(file);
			// Quality falls as the scale factor grows: scale 3.75 gives 27, and scale 1 gives 100.
			bm.compress(Bitmap.CompressFormat.JPEG, Math.round(100 / scale), out);
			out.flush();

			Log.v("Trace", "SPT ImageHelper compress uri:" + imgUri.getPath() + " Saved");

			out.close();

			flag = true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();

			Log.v("Trace", "SPT ImageHelper compress save FileNotFoundException:" + e.toString());

			flag = false;
		}
		catch (IOException e)
		{
			e.printStackTrace();

			Log.v("Trace", "SPT ImageHelper compress save IOException:" + e.toString());

			flag = false;
		}

		return flag;
	}
}
