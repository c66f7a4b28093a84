/*
 * Checks a remote descriptor for a newer app version, asks the user whether to update, downloads
 * the package and hands it to the system installer. checkAppUpdate fetches the descriptor on a
 * background thread and parses it as XML or JSON according to dataFormat. It then posts the
 * resulting UpdateBean to a main-thread handler, which compares versions and picks a dialog.
 * Choosing to update opens a progress dialog and starts a download thread that reports progress,
 * completion and errors to mHandler through the DOWN_ codes. One shared instance keeps the
 * context, descriptor, file paths, progress and cancel flag across these threads, and installApk
 * opens the installer only when the package's signatures match the installed app's.
 */
package com.galravex.frame.tools.updateversion;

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

import com.galravex.frame.R;
import com.galravex.frame.tools.log.MyLog;
import com.galravex.frame.tools.system.ActivityManagerUtil;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.frame.ui.view.dialog.PublicDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	/**
	 * Holds the installed versionName, for example "1.2". It stays "1.0" if the package lookup
	 * fails.
	 */
	public static String curVersionName = "1.0";
	/**
	 * Installed versionCode, written together with curVersionName by getCurrentVersion; it keeps
	 * its earlier value if the package lookup fails.
	 */
	public int curVersionCode;

	/**
	 * Shared instance created lazily by getUpdateManager, so every field below carries over from
	 * one check or download to the next.
	 */
	private static UpdateManager updateManager;
	
	/**
	 * Codes posted to mHandler by the download thread: DOWN_UPDATE after each read, DOWN_OVER
	 * after the temp file is renamed, DOWN_NOSDCARD when no storage path is set, and DOWN_ERROR on
	 * an exception or a signature mismatch.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_NOSDCARD = 0;
	private static final int DOWN_ERROR = 3;
	
	
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Percentage written by the download thread and read on the main thread by mHandler and by the
	 * dialog builders.
	 */
	private int progress;
	
	private Thread downLoadThread;
	/**
	 * Set by the download dialog's cancel button; the download loop checks it after writing each
	 * chunk and stops. getUpdateManager resets it to false.
	 */
	private boolean interceptFlag;
	/**
	 * Context from the latest checkAppUpdate call, used for dialogs, the version lookup and
	 * starting the installer.
	 */
	private Context mContext;
	
	private String updateMsg = "";
	/**
	 * Built as requestURL + appPath, and only when the remote version is newer.
	 */
	private String apkUrl = "";
	private Dialog noticeDialog;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private ProgressDialog mProDialog;
	private PublicDialog customDownDialog;
	private TextView mTextView;
	/**
	 * These three paths are set by the download thread only when external storage is mounted; an
	 * empty apkFilePath is how the no-storage case is detected.
	 */
	private String savePath = "";
	private String apkFilePath = "";
	private String tmpFilePath = "";
	private String mPkgName;
	private String channelCode = "";
	private Dialog latestOrFailDialog;
	private PublicDialog customLatestOrFailDialog;
	/**
	 * Last parsed descriptor; the notice and download dialogs and the download thread read
	 * versionCode, versionName, isNeedful and paths from it.
	 */
	public UpdateBean mUpdate;
	private static final int DIALOG_TYPE_LATEST = 0;
	private static final int DIALOG_TYPE_FAIL = 1;
	protected static final String UTF_8 = "UTF-8";
	/**
	 * Both timeouts are in milliseconds (20 s) and are applied to each client by getHttpClient.
	 */
	private static final int TIMEOUT_CONNECTION = 20000;
	private static final int TIMEOUT_SOCKET = 20000;
	private String dataFormat = DataFormat.xml.name();
	/**
	 * Inserted between package name and version in the download file names; with package p,
	 * version 2.0 and an empty value the file is p__2.0.apk.
	 */
	private String versionType = "";
	/**
	 * The background thread reads dataFormat when it runs, so set this before calling
	 * checkAppUpdate.
	 */
	public void setDataFormat(DataFormat dataFormat){
		this.dataFormat = dataFormat.name();
	}
	
	/**
	 * Every call clears interceptFlag, so a cancel from an earlier download does not stop the next
	 * one.
	 */
	public static UpdateManager getUpdateManager() {		
		if(updateManager == null) {
			updateManager = new UpdateManager();
		}
		updateManager.interceptFlag = false;
		return updateManager;
	}
	
	/**
	 * Records the context and installed version, optionally shows a non-cancelable progress
	 * dialog, then fetches and parses the descriptor off the main thread. The result goes to a
	 * handler that picks the notice, latest or failure dialog, calls the listener and reports a
	 * code to loginHandler.
	 */
	@SuppressLint("HandlerLeak") 
	public void checkAppUpdate(final Context context, final String url, 
			final boolean isShowMsg, final OnVersionListener listener,final Handler loginHandler) {
		MyLog.d("url="+url);
		mContext = context;
		mPkgName = context.getPackageName();
		getCurrentVersion();
		// With isShowMsg, the call returns early while the checking dialog or the latest/fail
		// dialog is still showing, which keeps two checks from running at once.
		if(isShowMsg) {
			if (mProDialog == null) {
				mProDialog = ProgressDialog
						.show(mContext, null, context.getString(R.string.soft_version_checking), true, true);
				mProDialog.setCancelable(false);
			}else if(mProDialog.isShowing() || 
					(customLatestOrFailDialog != null && customLatestOrFailDialog.isShowing())) {
				return;
			}
		}
		// A Handler built with no argument binds to the calling thread's Looper, so checkAppUpdate
		// must be called from a thread that has one, normally the main thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if(mProDialog==null||mProDialog.isShowing()){
					if (isShowMsg&&mProDialog != null) {
						mProDialog.dismiss();
						mProDialog = null;
					}
					// Codes sent to loginHandler: 1 up to date with no dialog, 2 update offered, 3
					// fetch failed, 0 otherwise (for example up to date with a dialog, or a null
					// bean).
					Message message=new Message();
					// what 1 means the body was fetched and parsed, possibly to null; what 2 means
					// the background thread threw.
					if (msg.what == 1) {
						mUpdate=(UpdateBean) msg.obj;
						if(mUpdate!=null) {
							// The installed versionName is compared with the remote versionCode number
							// by number. For example, 1.9 < 1.10 shows the update notice.
							String[] curversions = curVersionName.split("\\.");
							String[] netversions = String.valueOf(mUpdate.versionCode).split("\\.");
							double curversion = 0, netversion = 0;
							// Walks the segments while they stay equal and stops at the first
							// difference; a missing segment counts as 0. For example, "2.1"
							// against a remote 3 stops at the first segment, where 2 < 3, so the
							// update is offered.
							for (int i = 0; curversion == netversion && i < Math.max(curversions.length, netversions.length); i++) {
								curversion = i < curversions.length ? StringUtil.parseDouble(curversions[i]) : 0;
								netversion = i < netversions.length ? StringUtil.parseDouble(netversions[i]) : 0;
							}
							if (curversion < netversion) {
								// Only this branch fills apkUrl and updateMsg, which the download
								// and the plain notice dialog read later.
								apkUrl = mUpdate.requestURL + mUpdate.appPath;
								updateMsg = mUpdate.versionDescript;
								showCustomNoticeDialog(listener, loginHandler);
								message.what=2;
							} else if(isShowMsg) {
								showCustomLatestOrFailDialog(DIALOG_TYPE_LATEST, listener);
							}else{
								if(listener!=null)
									listener.checkFinish();
								message.what =1;
							}
						}
					} else {
						// checkFailed runs before the failure dialog is shown, and checkFinish
						// only follows once that dialog is confirmed.
						if(msg.what == 2){
							message.what=3;
						}
						if (listener != null) {
							listener.checkFailed();
						}
						// With a dialog, checkFinish follows when it is confirmed.
						if(isShowMsg) {
							showCustomLatestOrFailDialog(DIALOG_TYPE_FAIL, listener);
						}else if (listener != null) {
							listener.checkFinish();
						}
					}
					if(loginHandler!=null){
						loginHandler.sendMessage(message);
					}
				}
			};
		};
		// Any exception from the request or from either parser becomes what 2; the handler message
		// is sent in both cases.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					UpdateBean bean = null;
					if(dataFormat.equals(DataFormat.xml.name())){
						bean = UpdateBean.xml2UpdateBean(httpGet(url));
					}else if(dataFormat.equals(DataFormat.json.name())){
						JSONObject json = new JSONObject(httpGet(url));
						bean = UpdateBean.json2UpdateBean(json);
					}
					msg.what = 1;
					msg.obj = bean;
				} catch (Exception e) {					
					e.printStackTrace();
					msg.what = 2;		
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/** 
	 * 获取请求的参数内容
	 * @return
	 * @throws JSONException
	 */
	protected String getParamContent() throws JSONException {
		// Builds a JSON object holding channelCode under "channelId"; channelCode starts as an
		// empty string.
		JSONObject jsn = new JSONObject();
		jsn.put("channelId", this.channelCode);
		return jsn.toString();
	}
	
	/****
	 * 更新对话框。最新版或失败，自定义
	 * @param dialogType
	 * @param listener
	 */
	private void showCustomLatestOrFailDialog(int dialogType, final OnVersionListener listener) {
		// Any earlier instance is dismissed first, since checkAppUpdate tests this field to decide
		// whether a check dialog is still open.
		if (customLatestOrFailDialog != null) {
			customLatestOrFailDialog.dismiss();
			customLatestOrFailDialog = null;
		}
		customLatestOrFailDialog = new PublicDialog(mContext);
		if (dialogType == DIALOG_TYPE_LATEST) {
			customLatestOrFailDialog.setContent("您当前已是最新版本。");
		} else if (dialogType == DIALOG_TYPE_FAIL) {
			customLatestOrFailDialog.setContent(R.string.soft_version_get_failed);
		}
		// Only the single confirm button is shown; confirming dismisses the dialog and then calls
		// checkFinish.
		customLatestOrFailDialog.setRightButtonVisible(false);
		customLatestOrFailDialog.setLeftButton(R.string.soft_version_get_confirm);
		customLatestOrFailDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			public void onClick(View v) {
				customLatestOrFailDialog.dismiss();
				if (listener != null) {
					listener.checkFinish();
				}
			}
		});
		customLatestOrFailDialog.showDialog();
	}
	
	/****
	 * 更新对话框。最新版或失败
	 * @param dialogType
	 * @param callback
	 */
	private void showLatestOrFailDialog(int dialogType, final OnVersionListener callback) {
		// AlertDialog form of the latest/fail dialog; its confirm button dismisses the dialog and
		// calls checkFinish.
		if(latestOrFailDialog != null) {
			latestOrFailDialog.dismiss();
			latestOrFailDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if(dialogType == DIALOG_TYPE_LATEST) {
			builder.setMessage(R.string.soft_version_latest);
		}else if(dialogType == DIALOG_TYPE_FAIL) {
			builder.setMessage(R.string.soft_version_get_failed);
		}
		builder.setPositiveButton(R.string.soft_version_get_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(callback != null) {
					callback.checkFinish();
				}
			}
		});
		latestOrFailDialog = builder.create(); 
		latestOrFailDialog.show();
	}
	
	/**
	 * Reads the version of mContext's own package, so mContext has to be assigned before this
	 * runs, as checkAppUpdate does.
	 */
	private void getCurrentVersion() {
		PackageInfo info;
		try {
			info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			curVersionName =info.versionName;
			curVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}	
	/*****
	 * 自定义
	 */
	public void showCustomNoticeDialog(final OnVersionListener listener, final Handler handler){
		MyLog.e("showCustomNoticeDialog");
		final PublicDialog dialog = new PublicDialog(mContext);
		dialog.setTitle(R.string.soft_version_update);
		dialog.setContent("新版本("+mUpdate.versionCode+")"+
				",当前版本("+curVersionName+")\n"+mUpdate.versionDescript);
		dialog.setLeftButton(R.string.soft_version_update_now);
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showCustomDownloadDialog();
				if(handler!=null){
					Message message=new Message();
					message.what =4;
					handler.sendMessage(message);
				}
			}
		});
		if(mUpdate.isNeedful==0){
			dialog.setRightButton(R.string.soft_version_update_later);
			dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if(listener != null) {
						listener.checkFinish();
					}
					
					System.out.println("dialog onClick");
					if(handler!=null){
						Message message=new Message();
						message.what =5;
						handler.sendMessage(message);
					}
				}
			});
			if(handler!=null){
				dialog.setDialogCancel(false);
			}
		}
		// The right button stays visible for any isNeedful other than 1; a value of 1 leaves only
		// the update path and also blocks cancelling.
		dialog.setRightButtonVisible(mUpdate.isNeedful!=1);
		if(mUpdate.isNeedful==1){
			dialog.setDialogCancel(false);
		}
		dialog.showDialog();
	}

	/****
	 * 更新对话框。
	 * @param callback
	 */
	private void showNoticeDialog(final OnVersionListener callback){
		try {
			if(mContext != null) {
				// AlertDialog form of the notice; any exception, including an interrupt during the
				// wait below, is printed and no dialog appears.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.soft_version_update);
				builder.setMessage(updateMsg);
				
				builder.setPositiveButton(R.string.soft_version_update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {				
						dialog.dismiss();
						showDownloadDialog();
					}
				});
				if(mUpdate.isNeedful==0){
					builder.setNegativeButton(R.string.soft_version_update_later, new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (callback != null) {
								callback.checkFinish();
							}
							dialog.dismiss();
						}
					});
				}
				// Blocks the calling thread for 5000 ms before the dialog is built and shown.
				Thread.sleep(5000);
				MyLog.e("show dialog");
				noticeDialog = builder.create();	
				noticeDialog.setCanceledOnTouchOutside(false);
				
				if(mUpdate.isNeedful==1){
					noticeDialog.setCancelable(false);
				}
				
				noticeDialog.show();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * For a mandatory update (isNeedful 1), cancelling finishes all activities and exits the
	 * process instead of only stopping the download.
	 */
	private void showCustomDownloadDialog(){
		customDownDialog = new PublicDialog(mContext);
		customDownDialog.setTitle(R.string.soft_version_download_new);
		
    	LayoutInflater  inflater = LayoutInflater.from(mContext);
    	View v = inflater.inflate(R.layout.soft_version_loadapk, null);
    	mProgress = (ProgressBar)v.findViewById(R.id.main_loadapk_pb);
    	mTextView = (TextView)v.findViewById(R.id.main_loadapk_tv_title);
    	mTextView.setText( ""+progress);
		customDownDialog.setContentView(v);
		customDownDialog.setRightButtonVisible(false);
		customDownDialog.setLeftButton(R.string.soft_version_get_cancel);
		customDownDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDownDialog.dismiss();
				interceptFlag = true;
				if(mUpdate.isNeedful==1){
					ActivityManagerUtil.getInstance().finishAllActivity();
					System.exit(0);
				}
			}
		});
		customDownDialog.setDialogCancel(false);
		customDownDialog.showDialog();
		// The download starts only after mProgress and mTextView are assigned, because mHandler
		// writes to them on every DOWN_UPDATE.
		downloadApk();
	}
	
	/****
	 * 更新进度对话框。
	 */
	private void showDownloadDialog() {
        try { 
        	AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
    		builder.setTitle(R.string.soft_version_download_new);
    		
        	LayoutInflater  inflater = LayoutInflater.from(mContext);
        	View v = inflater.inflate(R.layout.soft_version_loadapk, null);
        	mProgress = (ProgressBar)v.findViewById(R.id.main_loadapk_pb);
        	mTextView = (TextView)v.findViewById(R.id.main_loadapk_tv_title);
        	mTextView.setText( ""+progress);
        	builder.setView(v);  
        	builder.setNegativeButton(R.string.soft_version_get_cancel, new DialogInterface.OnClickListener() {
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
	 * Each request uses a fresh client, and its connection manager is shut down in finally whether
	 * the request succeeds or throws.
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
	 * Decodes with the platform default charset and joins lines with no separator, so a body
	 * "a\nb" comes back as "ab".
	 */
	private String processEntity(HttpEntity entity) throws IllegalStateException, IOException{
		InputStream is = entity.getContent();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		while (true) {
			String result = br.readLine();
			if (null == result) {
				break;
			}
			sb.append(result);
		}
		return sb.toString();
	}
	/**
	 * 设置请求时长。
	 * @return
	 */
	private HttpClient getHttpClient() {
		HttpClient httpClient = new DefaultHttpClient();
		// 设置连接超时和 Socket 超时
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_CONNECTION);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT_SOCKET);
		return httpClient;
	}

	/**
	 * 下载更新文件，已下载则直接安装
	 */
	private Runnable mdownApkRunnable = new Runnable() {	
		@Override
		public void run() {
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				String apkName = mPkgName +"_"+versionType+"_"+mUpdate.versionName+".apk";
				String tmpApk = mPkgName +"_"+versionType+"_"+mUpdate.versionName+".tmp";

				//判断是否挂在了sd卡
				String storageState = Environment.getExternalStorageState();		
				// Paths are set only when external storage is mounted; the
				// <storage>/<package>/Update/ directory is created on first use.
				if(storageState.equals(Environment.MEDIA_MOUNTED)){
					savePath = Environment.getExternalStorageDirectory()+"/"+mPkgName +"/Update/";
					File file = new File(savePath);
					if(!file.exists()){
						file.mkdirs();
					}
					apkFilePath = savePath + apkName;
					tmpFilePath = savePath + tmpApk;
				}
				
				//没有挂载sd卡，无法下载文件
				if(apkFilePath == null || apkFilePath == ""){
					mHandler.sendEmptyMessage(DOWN_NOSDCARD);
					return;
				}
				
				File ApkFile = new File(apkFilePath);
				//是否已下载更新文件
				if(!ApkFile.exists()){
					File tmpFile = new File(tmpFilePath);
					fos = new FileOutputStream(tmpFile);
					URL url = new URL(apkUrl);
					
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.connect();
					// Content-Length of the response; HttpURLConnection returns -1 when the server
					// does not send it.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					
					int count = 0;
					byte[] buf = new byte[1024];
					
					do{   		   				
						int numread = is.read(buf);
						count += numread;
						// Percentage of bytes read so far; for example, 512000 of 1024000 gives
						// 50.
						progress =(int)(((float)count / length) * 100);
						//更新进度
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						// A read of 0 or -1 ends the loop; DOWN_OVER is sent only if the rename
						// succeeds. Cancelling leaves the .tmp file, which the next run truncates
						// and rewrites.
						if(numread <= 0){
							//下载完成通知安装
							if( tmpFile.renameTo(ApkFile))
							{
								mHandler.sendEmptyMessage(DOWN_OVER);
							}														
							break;
						}
						fos.write(buf,0,numread);
					}while(!interceptFlag);//点击取消就停止下载.
				}else{
					if(customDownDialog != null) {
						customDownDialog.dismiss();
					}
					if(downloadDialog != null) {
						downloadDialog.dismiss();
					}
					installApk();
				}
			} catch (Exception e) {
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
	 * Starts a new thread on each call, running the shared runnable.
	 */
	private void downloadApk(){
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();	
		
	}
	
	/**
	 * 安装apk
	 */
	private void installApk(){
		File apkfile = new File(apkFilePath);
		if (!apkfile.exists()) {
			return;
		}
		if (!hasSameSignatureAsInstalled(mContext, apkfile)) {
			apkfile.delete();
			mHandler.sendEmptyMessage(DOWN_ERROR);
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);			
	}
	
	/**
	 * 校验安装包签名与当前应用一致
	 */
	public static boolean hasSameSignatureAsInstalled(Context context, File apkfile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				mTextView.setText(progress+"/"+mProgress.getMax());
				break;
			case DOWN_OVER:
				if(customDownDialog != null) {
					customDownDialog.dismiss();
				}
				if(downloadDialog != null) {
					downloadDialog.dismiss();
				}
				
				installApk();
				break;
			case DOWN_NOSDCARD:
				if(customDownDialog != null) {
					customDownDialog.dismiss();
				}
				if(downloadDialog != null) {
					downloadDialog.dismiss();
				}
				toastMessage(mContext, R.string.soft_version_no_sdcard);
				break;
			case DOWN_ERROR:
				if(customDownDialog != null) {
					customDownDialog.dismiss();
				}
				if(downloadDialog != null) {
					downloadDialog.dismiss();
				}
				toastMessage(mContext, R.string.soft_version_download_failed);
				break;
			default:
				break;
			}
			
		};
	};
	
	
	/**
	 * Both overloads do nothing when the context is null.
	 */
	public static void toastMessage(Context ctx,String msg){
		if(ctx!=null){
			Toast.makeText(ctx,msg,Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void toastMessage(Context ctx,int msgResId){
		if(ctx!=null){
			Toast.makeText(ctx,msgResId,Toast.LENGTH_SHORT).show();
		}
	}
	 /****
	   * 网络检查软件升级
	   */
	    public static void checkNewsVersion(Context con, final String url,DataFormat jsonorxml, boolean needDialog, final OnVersionListener listener,final Handler handler){
	    	getUpdateManager().setDataFormat(jsonorxml);
	    	getUpdateManager().checkAppUpdate(con, url, needDialog, listener,handler);
	    }
	    
	   /**
	    * checkAppUpdate compares the stored name of this enum as a string to pick the parser.
	    */
	   public enum DataFormat{
	    	json,xml
	    }
	   
	   /**
	    * checkFailed fires when fetching or parsing throws. checkFinish fires when the flow ends
	    * without a download: on confirming a dialog, choosing later, or a check that shows no
	    * dialog.
	    */
	   public interface OnVersionListener {
			public void checkFinish();
			
			public void checkFailed();
		}
}
