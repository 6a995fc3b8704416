/*
 * Runs the splash screen. On first launch, meaning no Used preference, it only opens the tutorial;
 * on later launches it shows the version name and starts a LaunchVersionCheckRunnable on a new
 * thread. checkVersion makes sure the default SharedPreferences hold a device id and a user id,
 * uploads and then downloads answers for a non-zero user, and refreshes the stored latest version
 * at most once per 24 hours. It always ends by posting a what=0 message with both versions to
 * handler. downloadApk streams the APK to external storage and reports to the same handler: what=1
 * for progress, what=2 on failure.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;
import com.ZenviRex.app.sync.AppUtils;
import com.ZenviRex.app.sync.DataSynchro;
import com.ZenviRex.app.sync.DeviceInfo;
import com.ZenviRex.app.sync.NetworkUtils;
import com.ZenviRex.app.sync.UpdateChecker;
import com.ZenviRex.app.sync.WebServiceClient;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import soap.model.SoapObject;

public class LaunchActivity extends Activity{
	
	int retryCount = 0;
	/**
	 * Set in onCreate only on the later-launch path; checkVersion and downloadApk post to it from
	 * worker threads, so neither may run before it exists.
	 */
	LaunchUpdateHandler handler;

	// 下载最新版本的APP安装包，并通知下载进度
	static void downloadApk(LaunchActivity activity) {
		// Blocking network and file I/O with sleeps between progress updates, so it must run on a
		// worker thread and report only through handler.
		try {
			int count = 0;
			String domain = AppUtils.getConfig(activity, "Domain");
			URLConnection connection = new URL(domain + "/Download/ZenviRex.apk").openConnection();
			connection.connect();
			InputStream is = connection.getInputStream();
			// getContentLength gives -1 when the server sends no length; blockCount is the number
			// of whole 10240-byte blocks, for example 25000 bytes gives 2.
			int fileSize = connection.getContentLength();
			int blockCount = fileSize / 10240;
			Log.v("Trace", "ProgressDialog max:" + blockCount);
			// A non-positive length aborts before the output file is opened and ends in the outer
			// catch.
			if (fileSize <= 0) {
				throw new RuntimeException("\u65e0\u6cd5\u83b7\u77e5\u6587\u4ef6\u5927\u5c0f ");
			}
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			// Fixed path under external storage; the ZenviRex/Download directory must already
			// exist, otherwise the constructor throws and the outer catch reports the failure.
			FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/ZenviRex/Download/ZenviRex.apk");
			byte[] buffer = new byte[10240];
			Log.v("Trace", "ProgressDialog max:" + blockCount);
			int downloaded = 0;
			while (true) {
				// read fills at most the 10240-byte buffer and returns -1 at end of stream; only
				// the bytes actually read are written.
				int read = is.read(buffer);
				if (read == -1) {
					break;
				}
				fos.write(buffer, 0, read);
				downloaded = read + downloaded;
				// 下载量每满一个缓冲区大小时通知进度
				if (downloaded / 10240 > count) {
					try {
						// Percent uses count before it is incremented, so the first update reports
						// 0. With blockCount 2 (25000 bytes), updates report 0 and 50, and the 100
						// after the loop completes the run.
						int percent = count * 100 / blockCount;
						Log.v("Trace", "ProgressDialog count:" + count + " percent:" + percent);
						Message msg = new Message();
						Bundle b = msg.getData();
						b.putInt("percent", percent);
						msg.setData(b);
						msg.what = 1;
						activity.handler.sendMessage(msg);
						count++;
						Log.v("Trace", "Progress percent:" + Integer.toString(percent));
						// The 20 ms pause is added once per full block, for example about 2
						// seconds for a 1 MB file.
						Thread.sleep(20L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// The final 100 percent message is sent only after both streams close; if closing
			// throws, it is skipped and only logged.
			try {
				is.close();
				fos.close();
				Message msg = new Message();
				Bundle b = msg.getData();
				b.putInt("percent", 100);
				msg.setData(b);
				msg.what = 1;
				activity.handler.sendMessage(msg);
				Log.v("Trace", "Progress finish");
			} catch (Exception e) {
				Log.v("Trace", "ProgressDialog error: " + e.getMessage() + e.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("Trace", "ProgressDialog error: " + e.getMessage() + e.toString());
			// the handler closes the progress dialog and says the download failed
			activity.handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Starts MainActivity without finishing this one, so the splash stays on the back stack.
	 */
	public final void startMainActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
	}

	ProgressDialog downloadDialog = null;
	/**
	 * Can sleep for 3 seconds and makes blocking web-service calls, so it must not run on the UI
	 * thread. Both version numbers stay 0 unless they are determined below.
	 */
	public final void checkVersion() {
		boolean checkUpdate = false;
		int latestVersion = 0;
		int currentVersion = 0;
		// Offline, it only waits three seconds and then posts versions 0 and 0.
		if (!NetworkUtils.isNetworkAvailable(LaunchActivity.this)) {
			// 等待3秒钟
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			String currentDeviceId = preferences.getString("DeviceId", "0");
			String currentUserId = preferences.getString("UserId", "0");
			String currentLoged = preferences.getString("Loged", "0");
			Log.v("Trace", "SPT LaunchActivity launch deviceId " + currentDeviceId + " userId " + currentUserId + " loged " + currentLoged);
			// 先行取得设备识别码
			if ("".equals(currentDeviceId) || "0".equals(currentDeviceId)) {
				// The device id is looked up once and cached under DeviceId, so later launches
				// skip DeviceInfo. Both an empty value and "0" count as missing.
				currentDeviceId = DeviceInfo.getDeviceId(this);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("DeviceId", currentDeviceId);
				editor.commit();
				Log.v("Trace", "SPT LaunchActivity launch getDeviceId " + currentDeviceId);
			}
			// 读取受访者编号
			if ((Integer.parseInt(currentUserId) < 684933 && "0".equals(currentLoged)) || "0".equals(currentUserId)) {
				// 当前受访者未登录，或者没有受访者编号，就以设备识别码向服务器申请新的受访者编号
				if (!"0".equals(currentDeviceId)) {
					// A guest id is requested when UserId is "0", or when it is below 684933 while
					// Loged is "0". For example, "500" with Loged "0" asks for a new id, but "500"
					// with Loged "1" keeps it. UserId must be numeric for the parse in that test.
					WebServiceClient client = new WebServiceClient(LaunchActivity.this);
					SoapObject response = client.call("GetGuestId", new String[] {"deviceId" }, new String[] {currentDeviceId });
					String newUserId = "0";
					// Only the first response value is used; a null or empty response leaves
					// UserId as stored.
					if (response != null && response.attributeCount() > 0) {
						newUserId = response.valueAt(0).toString();
						// 直接吧新的受访者编号保存进入设置数据
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("UserId", newUserId);
						editor.commit();
						currentUserId = newUserId;
					}
					Log.v("Trace", "SPT LaunchActivity launch GetGuestId " + newUserId);
				}
			}
			// Local answers are uploaded before server answers are downloaded, for the new guest
			// id or the stored one.
			if (!"0".equals(currentUserId)) {
				// 上传本地就绪的答案
				DataSynchro.uploadAnswers(LaunchActivity.this, currentUserId);
				// 下载服务器答案更新
				DataSynchro.downloadAnswers(LaunchActivity.this, currentUserId);
			}
			
			// 启动APP的时候检查最新版本，两次检查之间要相差24小时以上。
			
			String cancelDate = preferences.getString("VersionCancelDate", "");
			// Defaults to 24 so the check runs when no VersionCancelDate is stored or it fails to
			// parse. Otherwise it counts whole hours since that date: 30 h 59 min gives 30.
			int hours = 24;
			if (!"".equals(cancelDate)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Now is formatted and parsed back with the same pattern, so both times are cut to
				// whole seconds before subtracting.
				String currentDate = sdf.format(new Date());
				Date nowTime;			
				try {
					nowTime = sdf.parse(currentDate);
					Date lastTime = sdf.parse(cancelDate);
					hours = (int) ((nowTime.getTime() - lastTime.getTime()) /(60*60*1000));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (hours >= 24) {
				String strLatestVersion = preferences.getString("LatestVersion", "");
				if (!"".equals(strLatestVersion)) {
					// Dots are removed and the digits read as one number, so "1.2.3" becomes 123;
					// this is compared with the installed version read the same way.
					latestVersion = Integer.parseInt(strLatestVersion.replace(".", ""));
				}	
				String strCurrentVersion = "";
				UpdateChecker checker = new UpdateChecker(this);
				try {
					// If the version name cannot be read, currentVersion stays 0.
					strCurrentVersion = checker.getVersionName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!"".equals(strCurrentVersion)) {
					currentVersion = Integer.parseInt(strCurrentVersion.replace(".", ""));	
				}
				
				// The server is asked only when no latest version is stored or the installed one
				// equals it; otherwise the stored latest value is passed on unchanged.
				if (latestVersion == 0) {
					checkUpdate = true;
				} else if (currentVersion == latestVersion) {
					checkUpdate = true;
				}
				
				if (checkUpdate) {	// 仅在当前版本是最新版时才检查更新
					WebServiceClient client = new WebServiceClient(LaunchActivity.this);
					SoapObject soapResponse = client.call("GetLatestVersion", new String[] {}, new String[] {});
					if (soapResponse != null && soapResponse.attributeCount() > 0) {
						// only the digits count, so a suffix such as "1.0.1b" reads as 101
						latestVersion = Integer.parseInt(soapResponse.valueAt(0).toString().replaceAll("\\D", ""));
					} else {
						// A null or empty response stores "0", which makes the next check past the
						// 24-hour window query the server again.
						latestVersion = 0;
					}
					
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("LatestVersion", Integer.toString(latestVersion));
					editor.commit();
					Log.v("SPT", "getLatestVersion " + Integer.toString(latestVersion));
				}
			}
		}
		// Reached on every path, including offline, so handler gets exactly one what=0 message per
		// check.
		Message msg = new Message();
		Bundle b = msg.getData();
		b.putInt("CurrentVersion", currentVersion);
		b.putInt("LatestVersion", latestVersion);
		msg.setData(b);
		msg.what = 0;
		LaunchActivity.this.handler.sendMessage(msg);
		Log.v("SPT", "sendMessage CurrentVersion " + Integer.toString(currentVersion) + " LatestVersion " + Integer.toString(latestVersion));
	}
	
	/**
	 * The dialog is built once and reused; max is set to 100 on every show to match the percent
	 * values that downloadApk sends.
	 */
	public final void showDownloadProgress() {
		if (this.downloadDialog == null) {
			this.downloadDialog = new ProgressDialog(this);
			this.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.downloadDialog.setTitle(R.string.download);
			this.downloadDialog.setIcon(R.drawable.icon);
			this.downloadDialog.setMessage(this.getResources().getString(R.string.downloading_app));
			this.downloadDialog.setIndeterminate(false);
			this.downloadDialog.setCancelable(true);
			// Cancel button clicks go to LaunchCancelDownloadListener.
			this.downloadDialog.setButton(getResources().getString(R.string.cancel), new LaunchCancelDownloadListener(this));
		}
		this.downloadDialog.setMax(100);
		this.downloadDialog.show();
	}

	/**
	 * Clearing the reference makes the next showDownloadProgress build a new dialog.
	 */
	public final void dismissDownloadProgress() {
		if (this.downloadDialog != null) {
			this.downloadDialog.dismiss();
			this.downloadDialog = null;
		}
	}

	// 应用程序启动画面
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZenviRexApplication.getInstance().registerActivity(this);
				
		this.setContentView(R.layout.launch);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// An empty Used value marks first launch; that path creates no handler and starts no check
		// thread, and this class never writes Used.
		String used = preferences.getString("Used", "");
		
		if ("".equals(used)) {
			// 第一次启动APP，简单介绍APP的主要功能
			Intent intent = new Intent();
			intent.setClass(this, TutorialActivity.class);
			startActivity(intent);	
		} else {
			// 读取APP版本号码
			UpdateChecker checker = new UpdateChecker(this);
			String versionName;
			try {
				versionName = checker.getVersionName();
			} catch (Exception e) {
				e.printStackTrace();
				// The fallback name is used only for the version label.
				versionName = "1.0.0";
			}
			// 显示APP版本号码
			TextView textViewLaunchVersion = (TextView) findViewById(R.id.textview_launch_version);
			textViewLaunchVersion.setText(String.format(this.getResources().getString(R.string.version), versionName));

			// 第二次启动，检查用以判断最新版本的号码
			this.handler = new LaunchUpdateHandler(this);
			LaunchVersionCheckRunnable r = new LaunchVersionCheckRunnable(this);
			Thread t = new Thread(r);
			t.start();
		}		
	}
}
