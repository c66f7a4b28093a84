/*
 * Checks a server for a newer app version, then offers, downloads and launches installation of the
 * new APK. checkNewsVersion builds the check URL and calls checkAppUpdate on the shared singleton,
 * which fetches XML or JSON on a worker thread and hands the parsed UpdateBean to a Handler. That
 * Handler compares version strings and shows a notice dialog or a latest/failure dialog, reporting
 * codes to an optional caller Handler. Accepting the update shows a progress dialog and starts
 * mdownApkRunnable, which writes a .tmp file, renames it to .apk and posts DOWN_* codes to
 * mHandler. mHandler then updates progress, shows toasts or calls installApk, which verifies the
 * signature before opening the package installer.
 */
package com.galravex.ppys.update.version;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galravex.frame.tools.log.MyLog;
import com.galravex.frame.tools.system.ActivityManagerUtil;
import com.galravex.frame.ui.view.dialog.PublicDialog;
import com.galravex.ppys.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新管理器:包括网络检查、发现新版、下载APK、安装APK
 *
 */
@SuppressLint("InflateParams")
public class UpdateManager {
	/**
	 * Single shared instance handed out by getUpdateManager; all dialogs, paths and download state
	 * live on it, so overlapping checks share the same fields.
	 */
	private static UpdateManager updateManager;
	/**
	 * Static and public: getCurrentVersion overwrites it on every check, and the version
	 * comparison and notice dialog read it.
	 */
	public static String curVersionName = "";

	/**
	 * Message codes for mHandler, posted by the download thread and installApk.
	 */
	private static final int DOWN_NOSDCARD = 0;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private static final int DIALOG_TYPE_LATEST = 0;
	private static final int DIALOG_TYPE_FAIL = 1;
	protected static final String UTF_8 = "UTF-8";

	/**
	 * Both timeouts are in milliseconds and are applied only to the HttpClient used for the
	 * version check, not to the APK download connection.
	 */
	private static final int TIMEOUT_CONNECTION = 20000;
	private static final int TIMEOUT_SOCKET = 20000;

	public int curVersionCode;

	protected final String TAG = getClass().getSimpleName();

	public UpdateBean mUpdate;
	private String updateMsg = "";
	private String mPkgName;
	private String apkUrl = "";
	private Dialog noticeDialog;
	private Dialog downloadDialog;

	private PublicDialog customLatestOrFailDialog;
	private PublicDialog customDownDialog;

	private Dialog latestOrFailDialog;
	/* 下载包安装路径 */
	private String savePath = "";
	private String apkFilePath = "";
	private String tmpFilePath = "";

	/* 进度条与进度文本 */
	private ProgressBar mProgress;
	private TextView mTextView;
	private ProgressDialog mProDialog;

	private Context mContext;
	private String channelCode = "";
	/**
	 * Download percentage, written by the download thread and read by mHandler on DOWN_UPDATE.
	 */
	private int progress;
	private Thread downLoadThread;
	/**
	 * Set by the cancel button of either download dialog; the download loop checks it after each
	 * written chunk and stops when it is true.
	 */
	private boolean interceptFlag;

	/**
	 * Holds an enum name, compared against DataFormat names in the check thread to pick the
	 * parser.
	 */
	private String dataFormat = DataFormat.xml.name(); // 数据的解析格式(xml/json)
	private String versionType = "";

	public void setDataFormat(DataFormat dataFormat) {
		this.dataFormat = dataFormat.name();
	}

	/**
	 * Lazily creates the singleton. interceptFlag is reset on every call, so a download cancelled
	 * earlier does not stop the next one at its first chunk.
	 */
	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		updateManager.interceptFlag = false;
		return updateManager;
	}
	/**
	 * Outcome codes sent to loginHandler: 1 already latest with no dialog, 2 update offered, 3
	 * check failed, 0 for the remaining cases; 4 and 5 come later from the notice dialog buttons.
	 */
	@SuppressLint("HandlerLeak")
	public void checkAppUpdate(final Context context, final String url, final boolean isShowMsg, final OnVersionListener listener,final Handler loginHandler) {
		MyLog.d("url="+url);
		this.mContext = context;
		mPkgName = context.getPackageName();
		// Must run before the result arrives, because the comparison below reads curVersionName.
		getCurrentVersion();
		if (isShowMsg) {
			if (mProDialog == null) {
				mProDialog = ProgressDialog.show(mContext, null,context.getString(R.string.soft_version_checking), true, true);
				mProDialog.setCancelable(false);
			} else if (mProDialog.isShowing()
					|| (customLatestOrFailDialog != null && customLatestOrFailDialog
							.isShowing())) {
				return;
			}
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// A progress dialog that exists but is no longer showing causes the result to be
				// dropped without any callback or loginHandler message.
				if (mProDialog != null && !mProDialog.isShowing()) {
					return;
				}
				if (isShowMsg && mProDialog != null) {
					mProDialog.dismiss();
					mProDialog = null;
				}
				Message message = new Message();
				if (msg.what == 1) {
					mUpdate = (UpdateBean) msg.obj;
					if (mUpdate != null) {
						/** 判断是否需要更新版本 **/
						String[] curversions = curVersionName.split("\\.");
						// The server value gets ".0" appended and is compared part by part with
						// the installed versionName. Example: installed "1.2.3" against a server
						// value of 1.3 (giving "1.3.0"): part 0 gives 1 and 1, part 1 gives 2 and
						// 3, the loop stops on the difference, and 2 < 3 so the update is offered.
						String[] netversions = (mUpdate.versionCode + ".0").split("\\.");
						int curversion = 0, netversion = 0;
						// Continues only while the parts are equal. A side with fewer parts counts
						// as 0, so "1.2" and "1.2.0" compare as equal.
						for (int i = 0; curversion == netversion && i < Math.max(curversions.length, netversions.length); i++) {
							curversion = i < curversions.length ? Integer.valueOf(curversions[i]) : 0;
							netversion = i < netversions.length ? Integer.valueOf(netversions[i]) : 0;
						}
						if (curversion < netversion) {
							// The download URL is requestURL with appPath appended directly, with
							// no separator added.
							apkUrl =  mUpdate.requestURL +  mUpdate.appPath;
							System.out.println("新版本地址："+apkUrl);
							updateMsg =  mUpdate.versionDescript;
							showCustomNoticeDialog(listener,loginHandler);
							message.what = 2;
						} else {
							if (isShowMsg) {
								showCustomLatestOrFailDialog(DIALOG_TYPE_LATEST, listener);
							} else {
								if (listener != null) {
									listener.checkFinish();
								}
								message.what = 1;
							}
						}
					}
				} else {
					// msg.what is 2 only when the worker thread caught an exception; that becomes
					// outcome code 3 for loginHandler.
					if(msg.what == 2){
						message.what = 3;
					}
					if (listener != null) {
						listener.checkFailed();
					}
					if (isShowMsg) {
						showCustomLatestOrFailDialog(DIALOG_TYPE_FAIL, listener);
					} else if (listener != null) {
						listener.checkFinish();
					}
				}
				if(loginHandler != null){
					loginHandler.sendMessage(message);
				}
			}
		};
		// Network access and parsing run off the calling thread. Any exception, including HTTP,
		// XML or JSON errors, becomes msg.what 2. If dataFormat matches neither name, what is 1
		// with a null UpdateBean, which the Handler treats as no result.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					UpdateBean update  = null;
					if(dataFormat.equals(DataFormat.xml.name())){
						update = UpdateBean.xml2UpdateBean(httpGet(url));
					} else if(dataFormat.equals(DataFormat.json.name())) {
						JSONObject json = new JSONObject(httpGet(url));
						update = UpdateBean.json2UpdateBean(json);
					}
					msg.what = 1;
					msg.obj = update;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 2;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Serialises channelCode as a one-field JSON object under the key channelId.
	 */
	protected String getParamContent() throws JSONException {
		JSONObject jsn = new JSONObject();
		jsn.put("channelId", channelCode);
		return jsn.toString();
	}

	/**
	 * Any earlier result dialog is dismissed first, so at most one is on screen. The check in
	 * checkAppUpdate relies on this field to detect a visible result dialog.
	 */
	private void showCustomLatestOrFailDialog(int dialogType, final OnVersionListener listener) {
		if (customLatestOrFailDialog != null) {
			customLatestOrFailDialog.dismiss();
			customLatestOrFailDialog = null;
		}
		customLatestOrFailDialog = new PublicDialog(mContext);
		if (dialogType == DIALOG_TYPE_LATEST) {
			customLatestOrFailDialog.setContent("您当前已是最新版本。");
		} else if (dialogType == DIALOG_TYPE_FAIL) {
			customLatestOrFailDialog
					.setContent(R.string.soft_version_get_failed);
		}
		customLatestOrFailDialog.setRightButtonVisible(false);
		customLatestOrFailDialog.setLeftButton(R.string.soft_version_get_confirm);
		customLatestOrFailDialog
				.setLeftButtonClick(new PublicDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						customLatestOrFailDialog.dismiss();
						if (listener != null) {
							listener.checkFinish();
						}
					}
				});
		customLatestOrFailDialog.showDialog();
	}

	/**
	 * AlertDialog form of the latest/failure prompt, using the same message choice and calling
	 * checkFinish on confirm.
	 */
	private void showLatestOrFailDialog(int dialogType,
			final OnVersionListener callback) {
		if (latestOrFailDialog != null) {
			latestOrFailDialog.dismiss();
			latestOrFailDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (dialogType == DIALOG_TYPE_LATEST) {
			builder.setMessage(R.string.soft_version_latest);
		} else if (dialogType == DIALOG_TYPE_FAIL) {
			builder.setMessage(R.string.soft_version_get_failed);
		}
		builder.setPositiveButton(R.string.soft_version_get_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (callback != null) {
							callback.checkFinish();
						}
					}
				});
		latestOrFailDialog = builder.create();
		latestOrFailDialog.show();
	}

	/**
	 * On NameNotFoundException the previous curVersionName and curVersionCode are kept unchanged.
	 */
	private void getCurrentVersion() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			curVersionName = info.versionName;
			curVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * isNeedful 0 means optional: the right button says later, calls checkFinish and sends code 5.
	 * isNeedful 1 means mandatory: the right button is hidden and the dialog cannot be cancelled.
	 */
	public void showCustomNoticeDialog(final OnVersionListener listener,final Handler handler) {
		MyLog.e("showCustomNoticeDialog");
		final PublicDialog dialog = new PublicDialog(mContext);
		dialog.setTitle(R.string.soft_version_update);
		dialog.setContent("新版本("+mUpdate.versionCode+"),当前版本("+curVersionName+")\n"+mUpdate.versionDescript);
		dialog.setLeftButton(R.string.soft_version_update_now);
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showCustomDownloadDialog();
				if(handler!=null){
					Message message = new Message();
					message.what = 4;//点击更新
					handler.sendMessage(message);
				}
			}
		});
		if (mUpdate.isNeedful == 0) {
			dialog.setRightButton(R.string.soft_version_update_later);
			dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.checkFinish();
					}
					System.out.println("dialog onClick");
					if(handler!=null){
						Message message = new Message();
						message.what = 5;//以后更新
						handler.sendMessage(message);
					}
				}
			});
			// For an optional update, cancelling is disabled only when a caller Handler is given,
			// so that caller always receives code 4 or 5.
			if(handler!=null)
				dialog.setDialogCancel(false);
		}
		// Any isNeedful other than 1 leaves the right button visible, but it gets a label and
		// click handler only for 0.
		dialog.setRightButtonVisible(mUpdate.isNeedful != 1);
		if (mUpdate.isNeedful == 1) {
			dialog.setDialogCancel(false);
		}
		dialog.showDialog();

	}

	/**
	 * 显示更新方式对话框
	 **/
	private void showNoticeDialog(final OnVersionListener callback) {
		try {
			if (mContext != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.soft_version_update);
				builder.setMessage(updateMsg);
				// 更新
				builder.setPositiveButton(R.string.soft_version_update_now,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// 显示下载对话框
								showDownloadDialog();
							}
						});
				if (mUpdate.isNeedful == 0) {
					// 稍后更新
					builder.setNegativeButton(
							R.string.soft_version_update_later,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (callback != null) {
										callback.checkFinish();
									}
									dialog.dismiss();
								}
							});
				}
				// Blocks the calling thread for five seconds before building and showing the
				// dialog.
				Thread.sleep(5*1000);
				MyLog.e("show dialog");
				noticeDialog = builder.create();
				noticeDialog.setCanceledOnTouchOutside(false);
				if (mUpdate.isNeedful == 1) {
					noticeDialog.setCancelable(false);
				}
				noticeDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示下载进度对话框
	 **/
	private void showCustomDownloadDialog() {
		customDownDialog = new PublicDialog(mContext);
		customDownDialog.setTitle(R.string.soft_version_download_new);

		View v = LayoutInflater.from(mContext).inflate(
				R.layout.soft_version_loadapk, null);
		mProgress = (ProgressBar) v.findViewById(R.id.main_loadapk_pb);
		mTextView = (TextView) v.findViewById(R.id.main_loadapk_tv_title);
		mTextView.setText("" + progress);
		customDownDialog.setContentView(v);
		customDownDialog.setRightButtonVisible(false);
		customDownDialog.setLeftButton(R.string.soft_version_get_cancel);
		customDownDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDownDialog.dismiss();
				interceptFlag = true;
				// Cancelling a mandatory update closes every tracked activity and ends the process
				// instead of letting the app run on the old version.
				if(mUpdate.isNeedful==1){
					ActivityManagerUtil.getInstance().finishAllActivity();

					System.exit(0);
				}
			}
		});
		customDownDialog.setDialogCancel(false);
		customDownDialog.showDialog();
		downloadApk();
	}

	/**
	 * 显示下载进度对话框
	 **/
	private void showDownloadDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.soft_version_download_new);

			View v = LayoutInflater.from(mContext).inflate(
					R.layout.soft_version_loadapk, null);
			mProgress = (ProgressBar) v.findViewById(R.id.main_loadapk_pb);
			mTextView = (TextView) v.findViewById(R.id.main_loadapk_tv_title);
			mTextView.setText("" + progress);
			builder.setView(v);
			// 取消更新
			builder.setNegativeButton(R.string.soft_version_get_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							interceptFlag = true;
						}
					});
			downloadDialog = builder.create();
			downloadDialog.show();
			downloadApk();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A fresh client is built for each request. Its connection manager is shut down in finally,
	 * whether the response is read or an exception is thrown.
	 */
	private String httpGet(String url) throws Exception {
		HttpClient httpClient = getHttpClient();
		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse response = httpClient.execute(httpGet);

			return processEntity(response.getEntity());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Lines are joined without their line breaks, and the stream is decoded with the platform
	 * default charset because no charset is passed to InputStreamReader.
	 */
	private String processEntity(HttpEntity entity)
			throws IllegalStateException, IOException {
		InputStream is = entity.getContent();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String result = "";
		while ((result = br.readLine()) != null) {
			sb.append(result);
		}
		return sb.toString();
	}

	private HttpClient getHttpClient() {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_CONNECTION);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				TIMEOUT_SOCKET);
		return httpClient;
	}

	/**
	 * 在后台线程中下载apk
	 */
	private void downloadApk() {
		// Starts a new thread on each call. Progress and completion reach the UI only through
		// mHandler.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		// A missing file makes this return silently. A file whose signing certificate differs from
		// the installed app is deleted and reported as DOWN_ERROR, so the next attempt downloads
		// it again.
		File apkfile = new File(apkFilePath);
		if (!apkfile.exists()) {
			return;
		}
		// 签名与当前应用不一致的安装包删除，下次重新下载，并提示下载失败
		if (!com.galravex.frame.tools.updateversion.UpdateManager.hasSameSignatureAsInstalled(mContext, apkfile)) {
			apkfile.delete();
			mHandler.sendEmptyMessage(DOWN_ERROR);
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * 下载安装新版本的apk包的检查完毕后的监听接口
	 **/
	public interface OnVersionListener {
		public void checkFinish();

		public void checkFailed();
	}

	@SuppressLint("HandlerLeak")
	private android.os.Handler mHandler = new android.os.Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_NOSDCARD:
				if (customDownDialog != null) {
					customDownDialog.dismiss();
				}
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}
				toastMessage(mContext, R.string.soft_version_no_sdcard);
				break;
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				// Shows the percentage against the bar maximum, for example "50/100" with the
				// default maximum.
				mTextView.setText(progress + "/" + mProgress.getMax());
				break;
			case DOWN_OVER:
				if (customDownDialog != null) {
					customDownDialog.dismiss();
				}
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}
				installApk();
				break;
			case DOWN_ERROR:
				if (customDownDialog != null) {
					customDownDialog.dismiss();
				}
				if (downloadDialog != null) {
					downloadDialog.dismiss();
				}
				toastMessage(mContext, R.string.soft_version_download_failed);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 此线程对应下载新版本apk
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				// Names combine the package, versionType and the server versionName, so every
				// server version gets its own file.
				String apkname = mPkgName + "_" + versionType + "_"
						+ mUpdate.versionName + ".apk";
				String tmpapk = mPkgName + "_" + versionType + "_"
						+ mUpdate.versionName + ".tmp";
				System.out.println("apkname:"+apkname);
				System.out.println("tmpapk:"+tmpapk);
				String storageState = Environment.getExternalStorageState();
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					savePath = Environment.getExternalStorageDirectory() + "/"
							+mPkgName+"/Update/";
					File file = new File(savePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					apkFilePath = savePath + apkname;
					tmpFilePath = savePath + tmpapk;
				}
				// When external storage is not mounted, the paths keep their earlier values. The
				// no-storage message is posted only when no path has been set yet.
				if (apkFilePath == null || apkFilePath == "") {
					mHandler.sendEmptyMessage(DOWN_NOSDCARD);
					return;
				}
 
				File ApkFile = new File(apkFilePath);
				File saveDir = new File(savePath);
				// Canonical paths resolve segments such as "../" that could come from the server
				// versionName. A file resolving outside the Update folder aborts with DOWN_ERROR
				// before anything is written.
				if (!isInsideFolder(saveDir, ApkFile)
						|| !isInsideFolder(saveDir, new File(tmpFilePath))) {
					mHandler.sendEmptyMessage(DOWN_ERROR);
					return;
				}

				// 是否已下载更新文件
				if (ApkFile.exists()) {
					if (customDownDialog != null) {
						customDownDialog.dismiss();
					}
					if (downloadDialog != null) {
						downloadDialog.dismiss();
					}
					installApk();
					return;
				}

				File tmpFile = new File(tmpFilePath);
				// Opening the stream truncates any .tmp left by a cancelled or failed run, so each
				// download starts from zero.
				fos = new FileOutputStream(tmpFile);

				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				is = conn.getInputStream();

				int count = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					count += numread;
					// Percentage of the content length. Example: 512000 of 1024000 bytes gives 50.
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// The end of the stream is the only completion path. DOWN_OVER is posted only
					// if the rename succeeds, and a failed rename just ends the loop.
					if (numread <= 0) {
						if(tmpFile.renameTo(ApkFile)){
							// 下载完成通知安装
							mHandler.sendEmptyMessage(DOWN_OVER);
						}
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载.
			} catch (Exception e) {
				// Any I/O or URL error leaves the partial .tmp file behind. The finally block
				// closes both streams whichever way the loop ended.
				mHandler.sendEmptyMessage(DOWN_ERROR);
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Appending the separator stops a sibling such as ".../UpdateX/a.apk" from matching the
	 * ".../Update" folder by prefix alone.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * A null context is ignored and no toast is shown.
	 */
	public static void toastMessage(Context ctx, String prompt_msg) {
		if (ctx != null) {
			Toast.makeText(ctx, prompt_msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void toastMessage(Context ctx, int msgResId) {
		if (ctx != null) {
			Toast.makeText(ctx, msgResId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The check URL is the base address followed by two string resources. The format is set on the
	 * singleton before the check, because the worker thread reads it.
	 */
	public static void checkNewsVersion(Context con, DataFormat jsonorxml,
			boolean needDialog, OnVersionListener listener,Handler handler) {
		String url = com.galravex.ppys.common.URL.baseIp + con.getString(R.string.version_base_url)
				+ con.getString(R.string.version_url);
		UpdateManager.getUpdateManager().setDataFormat(jsonorxml);
		UpdateManager.getUpdateManager().checkAppUpdate(con, url, needDialog,
				listener,handler);
	}

	/**
	 * The constant names are also the stored strings, since dataFormat holds name() and is
	 * compared against it.
	 */
	public enum DataFormat {
		json, xml;
	}
}
