/*
 * Runs the full data synchronisation with the server off the UI thread and drives the owner's
 * progress dialog. runSynchro performs fixed steps in order: questionnaires, answers, prizes,
 * exchanges, device id, then user. After each step it publishes a percentage and a message. The
 * prize step is done inline against the local Prizes table. onPreExecute shows the dialog,
 * onProgressUpdate updates it, and onPostExecute or onCancelled dismisses it; a success alert
 * appears only after a normal finish.
 */
package com.ZenviRex.app.sync;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import com.ZenviRex.app.R;
import soap.model.SoapObject;

/**
 * Synchronizes with server
 */
final class SynchroTask extends AsyncTask 
{
	final DataSynchro owner;

	SynchroTask(DataSynchro owner) {
		this.owner = owner;
	}

	/**
	 * Accepts a path only when its canonical form lies strictly below <external
	 * storage>/ZenviRex/Download. The folder itself, a sibling such as Download2, or a path that
	 * climbs out through .. returns false, and so does any IOException while resolving.
	 */
	private static boolean isInsideDownloadFolder(String path) {
		try {
			String base = new File(Environment.getExternalStorageDirectory(), "ZenviRex/Download").getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Each step starts after the previous one returns; progress rises 20, 40, 50, 60, 70, 80, 90,
	 * 100, each value paired with a fixed message.
	 */
	private String runSynchro() {
		DataSynchro.downloadQuestionnaires(this.owner.context, this.owner.userId);
		this.publishProgress(new String[] { "20", "下载问卷项目" });

		DataSynchro.uploadAnswers(this.owner.context, this.owner.userId);
		this.publishProgress(new String[] { "40", "上传答题记录" });

		DataSynchro.downloadAnswers(this.owner.context, this.owner.userId);
		this.publishProgress(new String[] { "50", "下载答题记录" });

		Context context = this.owner.context;
		Log.v("Trace", "ZenviRex DataSynchro getPrizes");

		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase database = dbHelper.getWritableDatabase();

		SoapObject response = new WebServiceClient(context).call("GetPrizes", new String[0], new String[0]);

		// Prizes not returned by the server stay unsynchronized and are deleted afterwards
		if (response != null) {
			database.execSQL("UPDATE Prizes SET Synchroed = 0");

			if (response.attributeCount() > 0) {
				// The reply's first attribute is the prize list, and each of its attributes is one
				// prize object that is read by named property.
				SoapObject prizes = (SoapObject) response.valueAt(0);

				for (int i = 0; i < prizes.attributeCount(); i++) {
					SoapObject prize = (SoapObject) prizes.valueAt(i);
					String prizeId = prize.getString("id");
					ContentValues values = new ContentValues();
					Cursor cursor = database.rawQuery("SELECT UpdateDate FROM Prizes WHERE PrizeId = ? LIMIT 1",
							new String[] { prizeId });

					// A prize already stored locally is rewritten only when its updateDate string
					// differs from the stored one; otherwise only its Synchroed flag is set, so
					// the final delete keeps it.
					if (cursor.getCount() > 0) {
						cursor.moveToNext();

						if (!prize.getString("updateDate").equals(cursor.getString(0))) {
							cursor.close();

							values.put("PrizeId", prize.getString("id"));
							values.put("Title", AppUtils.decode(prize.getString("title")));
							values.put("Brief", AppUtils.decode(prize.getString("brief")));
							values.put("CreateDate", prize.getString("createDate"));
							values.put("UpdateDate", prize.getString("updateDate"));
							values.put("Price", prize.getString("price"));
							values.put("Amount", prize.getString("amount"));
							values.put("Bonus", prize.getString("bonus"));
							values.put("Exchanges", prize.getString("exchanges"));

							String thumbnail = prize.getString("thumbnail");
							// The extension includes the dot, e.g. "img/p.png" gives ".png". It is
							// empty when the last path segment has no dot, e.g. "img/p".
							String extension = "".equals(thumbnail) || thumbnail.lastIndexOf(".") <= thumbnail.lastIndexOf("/") ? "" : thumbnail.substring(thumbnail.lastIndexOf("."));
							// prizeId 7 with ".jpg" gives <external
							// storage>/ZenviRex/Download/Prize7.jpg.
							String target = Environment.getExternalStorageDirectory() + "/ZenviRex/Download/Prize" + prizeId
									+ extension;
							if (!"".equals(thumbnail) && isInsideDownloadFolder(target)) {
								new MultiThreadDownloader(context, thumbnail,
										target, new String[0]).start();
								// The stored path is relative to external storage, because
								// ThumbnailCursorAdapter adds the storage directory in front of it
								// when loading the image.
								values.put("Thumbnail", "ZenviRex/Download/Prize" + prizeId + extension);
							} else {
								// A single space, which ThumbnailCursorAdapter trims to empty and
								// shows as no image.
								values.put("Thumbnail", " ");
							}

							values.put("Synchroed", Integer.valueOf(1));
							database.update("Prizes", values, "PrizeId = ?", new String[] { prizeId });
						} else {
							cursor.close();

							values.put("Synchroed", Integer.valueOf(1));
							database.update("Prizes", values, "PrizeId = ?", new String[] { prizeId });
						}
					} else {
						// A prize not yet in the table is inserted with the same fields, thumbnail
						// handling and Synchroed flag as the changed-prize branch.
						cursor.close();

						values.put("PrizeId", prize.getString("id"));
						values.put("Title", AppUtils.decode(prize.getString("title")));
						values.put("Brief", AppUtils.decode(prize.getString("brief")));
						values.put("CreateDate", prize.getString("createDate"));
						values.put("UpdateDate", prize.getString("updateDate"));
						values.put("Price", prize.getString("price"));
						values.put("Amount", prize.getString("amount"));
						values.put("Bonus", prize.getString("bonus"));
						values.put("Exchanges", prize.getString("exchanges"));

						String thumbnail = prize.getString("thumbnail");
						String extension = "".equals(thumbnail) || thumbnail.lastIndexOf(".") <= thumbnail.lastIndexOf("/") ? "" : thumbnail.substring(thumbnail.lastIndexOf("."));
						String target = Environment.getExternalStorageDirectory() + "/ZenviRex/Download/Prize" + prizeId + extension;
						if (!"".equals(thumbnail) && isInsideDownloadFolder(target)) {
							new MultiThreadDownloader(context, thumbnail,
									target,
									new String[0]).start();
							values.put("Thumbnail", "ZenviRex/Download/Prize" + prizeId + extension);
						} else {
							values.put("Thumbnail", " ");
						}

						values.put("Synchroed", Integer.valueOf(1));
						database.insert("Prizes", null, values);
						values.clear();
					}
				}
			}

			// This delete and the reset above run only when the GetPrizes call returned something,
			// so a failed call leaves the local prizes untouched.
			database.execSQL("DELETE FROM Prizes WHERE Synchroed = 0");
		}

		database.close();
		dbHelper.close();
		this.publishProgress(new String[] { "60", "下载奖品" });

		DataSynchro.uploadExchanges(this.owner.context, this.owner.userId);
		this.publishProgress(new String[] { "70", "上传兑换记录" });

		DataSynchro.downloadExchanges(this.owner.context, this.owner.userId);
		this.publishProgress(new String[] { "80", "下载兑换记录" });

		// The device id can be an empty string when the GetDevice call fails, and it is still
		// written to the default preferences under DeviceId.
		String deviceId = DeviceInfo.getDeviceId(this.owner.context);
		this.publishProgress(new String[] { "90", "同步用户信息" });

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.owner.context).edit();
		editor.putString("DeviceId", deviceId);
		editor.commit();

		DataSynchro.downloadUser(this.owner.context, this.owner.userId);
		this.publishProgress(new String[] { "100", "下载用户信息" });

		return "OK";
	}

	@Override
	protected final Object doInBackground(Object[] arg) {
		return runSynchro();
	}

	@Override
	protected final void onCancelled() {
		// Cancelling only closes the progress dialog; no success alert is shown.
		this.owner.dismissProgress();

		super.onCancelled();
	}

	/**
	 * Dismisses data synchro progress dialog
	 */
	@Override
	protected final void onPostExecute(Object obj) {
		this.owner.dismissProgress();

		new AlertDialog.Builder(this.owner.context)
			.setTitle(R.string.hint).setMessage(R.string.synchro_successful)
			.setPositiveButton(R.string.ok, new SynchroDismissListener(this)).show();

		super.onPostExecute(obj);
	}

	/**
	 * Shows data synchro progress dialog
	 */
	@Override
	protected final void onPreExecute() {
		this.owner.showProgress();

		super.onPreExecute();
	}

	/**
	 * Updates progress dialog
	 */
	@Override
	protected final void onProgressUpdate(Object[] values) {
		// Each publishProgress call passes a two-element String array: the percentage as text,
		// parsed here to an int, and the message shown in the dialog.
		String progress = ((String[]) values)[0];
		String message = ((String[]) values)[1];

		// This reads owner.progressDialog directly, so that field must be non-null while progress
		// is published.
		this.owner.progressDialog.setProgress(Integer.parseInt(progress));
		this.owner.progressDialog.setMessage(message);

		super.onProgressUpdate(values);
	}
}
