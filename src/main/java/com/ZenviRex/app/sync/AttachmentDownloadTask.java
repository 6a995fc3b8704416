/*
 * Downloads one attachment in the background by splitting the server-reported length into byte
 * ranges, each fetched by its own DownloadThread into the same file, then records the outcome in
 * the Attachments table. All shared state lives in the DownloadManager passed in: the task reads
 * its url, file name, thread count, database and progress dialog, and writes totalBytes,
 * blockSize, remainder, downloadedBytes and attachmentId back into it. onPreExecute shows the
 * progress dialog, doInBackground downloads and writes the row, onProgressUpdate feeds the dialog,
 * and onPostExecute dismisses it and shows a result dialog.
 */
package com.ZenviRex.app.sync;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.ZenviRex.app.R;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

final class AttachmentDownloadTask extends AsyncTask<Object, String, String> {

	final DownloadManager state;

	AttachmentDownloadTask(DownloadManager state)
	{
		this.state = state;
	}

	@Override
	protected final String doInBackground(Object... params)
	{
		String result;

		int userId = 0, questionnaireId = 0, questionId = 0, fileSize = 0, fileType = 0;

		// params holds five numeric strings: user, questionnaire and question ids, expected size
		// and type. Any other length leaves all five at 0, so the size check below is skipped.
		if (state.params.length == 5)
		{
			userId = Integer.parseInt(state.params[0]);
			questionnaireId = Integer.parseInt(state.params[1]);
			questionId = Integer.parseInt(state.params[2]);
			fileSize = Integer.parseInt(state.params[3]);
			fileType = Integer.parseInt(state.params[4]);
		}

		// One DownloadThread per slot of state.threadCount.
		DownloadThread[] threads = new DownloadThread[state.threadCount];

		try
		{
			URL url = new URL(state.encodedUrl);
			URLConnection conn = url.openConnection();

			// Content length as the server reports it; URLConnection returns -1 when the length is
			// unknown.
			state.totalBytes = conn.getContentLength();

			Log.v("Trace", "SPT DownloadHelper Prepaire!" + " url:" + state.encodedUrl + " fileSize:" + state.totalBytes + " targetSize:" + fileSize);

			// Looks for a row with this user, questionnaire and question and Type 0; a found row's
			// id goes into attachmentId, which later picks UPDATE over INSERT.
			Cursor cursor = state.database
					.rawQuery(
							"SELECT _id FROM Attachments WHERE UserId = ? AND QuestionnaireId = ? AND QuestionId = ? AND Type = 0 LIMIT 1",
							new String[] { Integer.toString(userId), Integer.toString(questionnaireId),
									Integer.toString(questionId) });

			if (cursor.getCount() > 0)
			{
				cursor.moveToNext();
				// attachmentId holds the _id of the existing Attachments row. 0 means no row was
				// found.
				state.attachmentId = cursor.getInt(0);
			}

			cursor.close();

			// Downloads only when no expected size was given or the server length equals it;
			// otherwise the row is stored with Completion 0 and nothing is fetched.
			if (fileSize == 0 || state.totalBytes == fileSize)
			{
				{
					// Example: totalBytes 1003 and threadCount 5 give blockSize 200 and remainder
					// 3, so threads 0 to 3 take 0-199, 200-399, 400-599 and 600-799.
					state.blockSize = state.totalBytes / state.threadCount;
					state.remainder = state.totalBytes % state.threadCount;

					File file = new File(state.fileName);

					// Deleting first keeps bytes of an older, longer file from surviving past the
					// new length, since each thread opens the file in rw mode and seeks into it.
					if (file.exists()) file.delete();

					for (int i = 0; i < state.threadCount - 1; i++)
					{
						DownloadThread thread = new DownloadThread(url, file, i * state.blockSize,
								(i + 1) * state.blockSize - 1);

						thread.setName("Thread" + i);
						thread.start();

						Log.v("Trace", "SPT DownloadHelper DownloadThread Thread" + i + " Start!" + " url:"
								+ state.encodedUrl + " startPosition:" + (i * state.blockSize) + " endPosition:"
								+ ((i + 1) * state.blockSize - 1));

						threads[i] = thread;
					}

					// The last range runs to totalBytes - 1 and so takes the remainder too: with
					// the numbers above it is 800-1002, 203 bytes.
					DownloadThread thread = new DownloadThread(url, file, (state.threadCount - 1) * state.blockSize,
							state.totalBytes - 1);
					thread.setName("Thread" + (state.threadCount - 1));
					thread.start();

					Log.v("Trace", "SPT DownloadHelper DownloadThread Thread" + (state.threadCount - 1) + " Start!"
							+ " url:" + state.encodedUrl + " startPosition:" + ((state.threadCount - 1) * state.blockSize)
							+ " endPosition:" + (state.totalBytes - 1));

					threads[state.threadCount - 1] = thread;

					boolean allFinished = false;

					// Busy-polls with no sleep, and exits once every thread's finished flag is set,
					// or throws once a thread has ended without it.
					while (!allFinished)
					{
						// The total is rebuilt on each pass, starting at remainder and adding
						// every thread's running count.
						state.downloadedBytes = state.remainder;
						allFinished = true;

						for (int i = 0; i < threads.length; i++)
						{
							state.downloadedBytes += threads[i].getDownloadedBytes();
							if (!threads[i].isFinished()) allFinished = false;
							else
							{
								Log.v("Trace", "SPT DownloadHelper DownloadThread " + (state.threadCount - 1)
										+ " downloadedSize:" + state.downloadedBytes + " / fileSize:" + state.totalBytes
										+ " Completion:"
										+ Integer.toString((state.downloadedBytes * 100) / state.totalBytes));

								// Progress is published once per finished thread on each pass, as
								// an integer percentage: 503 of 1003 bytes gives 50.
								publishProgress(Integer.toString((state.downloadedBytes * 100) / state.totalBytes),
										"\u4e0b\u8f7d\u9644\u4ef6");
							}

							// A thread that ended without finishing lost its range, so the download failed.
							if (!threads[i].isAlive() && !threads[i].isFinished()) throw new IOException(threads[i].getName() + " failed");
						}
					}

					// Completion is set to 100 only on a row the lookup found; with no such row,
					// success writes nothing to the table.
					if (state.attachmentId > 0)
					{
						state.database.execSQL("UPDATE Attachments SET Completion = 100" + " WHERE _id = ?",
								new Object[] { state.attachmentId });
					}

					state.database.close();

					Log.v("Trace", "SPT DownloadHelper DownloadMultiThread Done!" + " FileSize:" + state.totalBytes
							+ " url:" + state.encodedUrl);

					result = "OK";
				}
			}
			else
			{
				// A size mismatch records the expected size and type with Completion 0, updating
				// the found row or inserting a new one.
				if (state.attachmentId > 0)
				{
					state.database.execSQL(
							"UPDATE Attachments SET Url = ?, FileName = ?, FileSize = ?, FileType = ?, Completion = 0 WHERE _id = ?",
							new Object[] { state.encodedUrl, state.fileName, fileSize, fileType, state.attachmentId });
				}
				else
				{
					state.database.execSQL(
							"INSERT INTO Attachments (UserId, QuestionnaireId, QuestionId, Type, Url, FileName, FileSize, FileType, Completion) VALUES(?, ?, ?, 0, ?, ?, ?, ?, 0)",
							new Object[] { userId, questionnaireId, questionId, state.encodedUrl, state.fileName,
									fileSize, fileType });
				}

				state.database.close();

				Log.v("Trace", "SPT DownloadHelper error!" + " fileSize:" + state.totalBytes + " targetSize:"
						+ fileSize);

				result = "Flase";
			}
		}
		catch (Exception e)
		{
			int completeRatio = 0;

			// Partial progress is measured against the expected size, not the server length: 400
			// bytes of an expected 1003 give 39; with no expected size it stays 0.
			if (fileSize != 0) completeRatio = (state.downloadedBytes * 100) / fileSize;

			// An open handle is closed and replaced with a fresh writable one from dbHelper before
			// the row is written.
			if (state.database.isOpen())
			{
				state.database.close();
				state.database = state.dbHelper.getWritableDatabase();
			}

			if (state.attachmentId > 0)
			{
				state.database.execSQL(
						"UPDATE Attachments SET Url = ?, FileName = ?, FileSize = ?, FileType = ?, Completion = ? WHERE _id = ?",
						new Object[] { state.encodedUrl, state.fileName, fileSize, fileType, completeRatio,
								state.attachmentId });
			}
			else
			{
				state.database.execSQL(
						"INSERT INTO Attachments (UserId, QuestionnaireId, QuestionId, Type, Url, FileName, FileSize, FileType, Completion) VALUES(?, ?, ?, 0, ?, ?, ?, ?, ?)",
						new Object[] { userId, questionnaireId, questionId, state.encodedUrl, state.fileName, fileSize,
								fileType, completeRatio });
			}

			state.database.close();

			Log.v("Exception", "SPT DownloadHelper DownloadMultiThread error!" + " fileSize:" + state.totalBytes
					+ " targetSize:" + fileSize + "  completeRatio:" + completeRatio + "%" + " Exception:"
					+ e.toString());
			result = "False";
		}

		return result;
	}

	/**
	 * A cancelled task only dismisses the progress dialog; no result dialog is shown.
	 */
	@Override
	protected final void onCancelled()
	{
		state.dismissProgress();

		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(String result)
	{
		// Only "OK" (every range downloaded) reports success; a size mismatch or an exception reports a failure.
		state.dismissProgress();

		new AlertDialog.Builder(state.context).setTitle(R.string.hint).setMessage("OK".equals(result) ? R.string.synchro_successful : R.string.request_fail)
				.setPositiveButton(R.string.ok, new DismissListener(this)).show();

		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute()
	{
		state.showProgress();

		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(String... progress)
	{
		// progress[0] is the percentage string and progress[1] the message text, in the order
		// publishProgress sends them.
		state.progressDialog.setProgress(Integer.parseInt(progress[0]));
		state.progressDialog.setMessage(progress[1]);

		super.onProgressUpdate(progress);
	}
}
