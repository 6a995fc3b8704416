/*
 * Runs the same ranged download as AttachmentDownloadTask on a plain Thread with its own fields,
 * checking progress once a second. The constructors percent-encode spaces in the URL and open a
 * writable database for run to use. run looks up the Attachments row, splits the server length
 * into ranges for DownloadThread instances, and on success marks the row complete and sends what =
 * 1 to the optional Handler; a size mismatch or an exception only updates or inserts the row, with
 * no message.
 */
package com.ZenviRex.app.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 多线程下载.
 */
public final class MultiThreadDownloader extends Thread {
	private int threadCount = 5; // 线程数
	private String filePath; // 保存路径
	private String url; // 下载URL
	private int downloadedSize = 0; // 已下载大小
	private int fileSize = 0; // 文件大小
	private int chunkSize; // 每个线程下载的块大小
	private int remainder; // 余数
	private String[] params;
	private Handler handler;
	
	private Context context;
	DatabaseHelper dbHelper;
	SQLiteDatabase database;
	private int attachmentId = 0;

	/**
	 * 下载
	 * 
	 * @param url
	 *        资源的完整URL
	 * @param filePathWithName
	 *        要保存的文件的路径和文件名
	 */
	public MultiThreadDownloader(Context context, String url, String filePathWithName, String[] params)
	{
		this.context = context;
		// Only spaces are encoded; every other character passes through unchanged.
		this.url = url.replace(" ", "%20");
		this.threadCount = 5;
		this.filePath = filePathWithName;
		this.params = params;
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Same as above, plus a Handler that receives the success message; the first constructor
	 * leaves it null, so success is only logged and recorded.
	 */
	public MultiThreadDownloader(Context context, String url, String filePathWithName, String[] params, Handler handler)
	{
		this.context = context;
		this.url = url.replace(" ", "%20");
		this.threadCount = 5;
		this.filePath = filePathWithName;
		this.params = params;
		this.handler = handler;
		
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	@Override
	public final void run()
	{
		// targetSize starts from fileSize, which is still 0 here, so without five params the size
		// check below always passes.
		int userId = 0, questionnaireId = 0, questionId = 0, targetSize = fileSize, fileType = 0;

		if (params.length == 5)
		{
			userId = Integer.parseInt(params[0]);
			questionnaireId = Integer.parseInt(params[1]);
			questionId = Integer.parseInt(params[2]);
			targetSize = Integer.parseInt(params[3]);
			fileType = Integer.parseInt(params[4]);
		}
		DownloadThread[] threads = new DownloadThread[threadCount];

		try
		{
			URL u = new URL(url);

			URLConnection conn = u.openConnection();

			// -1 when the server sends no length.
			fileSize = conn.getContentLength();

			Log.v("Trace", "SPT DownloadMultiThread Prepaire!" + " url:" + url + " fileSize:" + fileSize);

			Cursor cursor = database
					.rawQuery(
							"SELECT _id FROM Attachments WHERE UserId = ? AND QuestionnaireId = ? AND QuestionId = ? AND Type = 0 LIMIT 1",
							new String[] { Integer.toString(userId), Integer.toString(questionnaireId),
									Integer.toString(questionId) });

			if (cursor.getCount() > 0)
			{
				cursor.moveToNext();
				// Stays 0 when no row matches, which selects INSERT in the mismatch and failure
				// paths.
				attachmentId = cursor.getInt(0);
			}

			cursor.close();

			if (targetSize == 0 || fileSize == targetSize)
			{
				{
					// 计算每块大小
					chunkSize = fileSize / threadCount;
					// Example: fileSize 12 with 5 threads gives chunkSize 2 and remainder 2;
					// threads 0 to 3 take 0-1, 2-3, 4-5 and 6-7, and the last takes 8-11.
					remainder = fileSize % threadCount;

					File file = new File(filePath);

					// 删除旧文件
					if (file.exists()) file.delete();

					// 开启线程
					for (int i = 0; i < threadCount - 1; i++)
					{
						DownloadThread thread = new DownloadThread(u, file, i * chunkSize, (i + 1) * chunkSize - 1);

						thread.setName("Thread" + i);
						thread.start();

						Log.v("Trace", "SPT DownloadThread Thread" + i + " Start!" + " url:" + url + " startPosition:"
								+ (i * chunkSize) + " endPosition:" + ((i + 1) * chunkSize - 1));

						threads[i] = thread;

					}
					DownloadThread thread = new DownloadThread(u, file, (threadCount - 1) * chunkSize, fileSize - 1);
					thread.setName("Thread" + (threadCount - 1));
					thread.start();

					Log.v("Trace", "SPT DownloadThread Thread" + (threadCount - 1) + " Start!" + " url:" + url
							+ " startPosition:" + ((threadCount - 1) * chunkSize) + " endPosition:" + (fileSize - 1));

					threads[threadCount - 1] = thread;
					// 等待
					boolean allFinished = false;

					while (!allFinished)
					{
						// Rebuilt from remainder each pass, so it holds the latest sum rather than
						// accumulating across passes.
						downloadedSize = remainder;
						allFinished = true;

						for (int i = 0; i < threads.length; i++)
						{
							downloadedSize += threads[i].getDownloadedBytes();
							if (!threads[i].isFinished()) allFinished = false;
							// A thread that ended without finishing lost its range, so the download failed.
							if (!threads[i].isAlive() && !threads[i].isFinished()) throw new IOException(threads[i].getName() + " failed");
						}

						// An interrupt during this sleep throws InterruptedException, which lands
						// in the catch block and records partial progress.
						sleep(1000);
					}

					if (attachmentId > 0)
					{
						database.execSQL("UPDATE Attachments SET Completion = 100" + " WHERE _id = ?",
								new Object[] { attachmentId });
					}

					database.close();
					
					Log.v("Trace", "SPT DownloadMultiThread Done!" + " FileSize:" + fileSize + " url:" + url);

					if (handler != null)
					{
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}

				}

			}
			else
			{
				// No bytes are fetched here; the row records the expected size, not the server
				// length.
				if (attachmentId > 0)
				{
					database.execSQL(
							"UPDATE Attachments SET Url = ?, FileName = ?, FileSize = ?, FileType = ?, Completion = 0 WHERE _id = ?",
							new Object[] { url, filePath, targetSize, fileType, attachmentId });
				}
				else
				{
					database.execSQL(
							"INSERT INTO Attachments (UserId, QuestionnaireId, QuestionId, Type, Url, FileName, FileSize, FileType, Completion) VALUES(?, ?, ?, 0, ?, ?, ?, ?, 0)",
							new Object[] { userId, questionnaireId, questionId, url, filePath, targetSize, fileType });
				}

				database.close();

				Log.v("Trace", "SPT DownloadMultiThread error!" + " fileSize:" + fileSize + " targetSize:" + targetSize);
			}
		}
		catch (Exception e)
		{
			int completeRatio = 0;

			// Example: 600 of an expected 1000 bytes gives 60; with targetSize 0 the ratio stays 0
			// rather than dividing by zero.
			if (targetSize != 0) completeRatio = (downloadedSize * 100) / targetSize;

			// A separate handle from dbHelper shadows the field for this write and is closed right
			// after it.
			SQLiteDatabase database = dbHelper.getWritableDatabase();

			if (attachmentId > 0)
				database
						.execSQL(
								"UPDATE Attachments SET Url = ?, FileName = ?, FileSize = ?, FileType = ?, Completion = ? WHERE _id = ?",
								new Object[] { url, filePath, targetSize, fileType, completeRatio, attachmentId });
			else
				database
						.execSQL(
								"INSERT INTO Attachments (UserId, QuestionnaireId, QuestionId, Type, Url, FileName, FileSize, FileType, Completion) VALUES(?, ?, ?, 0, ?, ?, ?, ?, ?)",
								new Object[] { userId, questionnaireId, questionId, url, filePath, targetSize,
										fileType, completeRatio });

			database.close();

			Log.v("Exception", "SPT DownloadMultiThread error!" + " fileSize:" + fileSize + " targetSize:" + targetSize
					+ "  completeRatio:" + completeRatio + "%" + " Exception:" + e.toString() + " " + e.getMessage());
		}
	}

}
