/*
 * Shows the notice list page from a fixed path under URL.baseIp in a WebView and opens each tapped
 * link in NoticeDetailActivity. A background HEAD check posts its result to mHandler on the main
 * thread, which loads the list or shows the error layout. Progress updates the spring bar, and
 * WebView errors also show the error layout. Reload hides the error layout and runs the check
 * again.
 */
package com.galravex.ppys.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.ppys.R;
import com.galravex.ppys.tools.SpringProgressView;
import com.galravex.ppys.common.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 公告列表
 */
public class NoticeListActivity extends BaseActivity {
	
	@ViewInject(id = R.id.messagelist_progress)SpringProgressView progressBar;
	@ViewInject(id = R.id.messagelist_webview)WebView webView;
	@ViewInject(click = "onClick", id = R.id.tv_pp_title_left)TextView tvLeft;
	@ViewInject(id = R.id.iv_public_title_left)ImageView imgLeft;
	@ViewInject(id = R.id.common_img_no_internet)private ImageView imgNoInternet;
	@ViewInject(id = R.id.common_img_load_data_failed)private ImageView imgNoData;
	@ViewInject(id = R.id.common_tv_no_internet)private TextView tvNoInternet;
	@ViewInject(id = R.id.common_tv_no_data_remind)private TextView tvNoDataRemind;
	@ViewInject(click = "onClick", id = R.id.common_btn_reload)private Button btnReload;
	@ViewInject(id = R.id.common_ll_no_data)private LinearLayout llNoData;
	
	/**
	 * Created with the activity on the main thread, so the views are touched here and not in
	 * CheckThread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
            Bundle data = msg.getData();
            boolean validResponse = data.getBoolean("validResponse");
            if(validResponse){
            	// Loads the same address that CheckThread tested; the two strings must change
            	// together.
            	webView.loadUrl(URL.baseIp + "pipi/web/notice/index");
            }else {
            	handleError();
            }
            super.handleMessage(msg);
        }
	};
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);
		setTitle("公告");
		tvLeft.setVisibility(View.VISIBLE);
		imgLeft.setVisibility(View.GONE);
		
		// 设置WebView属性，能够执行Javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);// 设置使用够执行JS脚本
		webView.getSettings().setSupportZoom(true);// 支持缩放
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);// 支持屏幕而调整网页
		webView.getSettings().setDisplayZoomControls(true);
		// Set to 100 to match WebChromeClient's progress range.
		progressBar.setMaxCount(100);
		initView();
	}
	
	private void initView() {
			
		new Thread(new CheckThread()).start();
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				progressBar.setCurrentCount(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}

		});
		
		// Replaces the default client so that link taps are caught; it is set again on each
		// reload.
		webView.setWebViewClient(new CustomWebViewClient());
	}
	
	
	private class CustomWebViewClient extends WebViewClient {
		
		// 列表中的链接在详情页中打开
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Returning true for every URL, including empty ones, keeps the list WebView from
			// navigating; only a non-empty URL starts the detail screen.
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent();
				intent.setClass(NoticeListActivity.this,NoticeDetailActivity.class);
				System.out.println("公共详情："+url);
				intent.putExtra("URL", url);
				startActivity(intent);
			}
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the list with the error layout on any load error, including failures after
            // the HEAD check passed.
            handleError();
        }
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Dispatches by view id; ids other than these two get only the super.onClick handling.
		switch(id){
			case R.id.tv_pp_title_left:
				finish();
				break;
			case R.id.common_btn_reload:
				// Undoes handleError's visibility changes before rechecking, so a successful retry
				// shows the page again.
				progressBar.setVisibility(View.VISIBLE);
				webView.setVisibility(View.VISIBLE);
				llNoData.setVisibility(View.GONE);
				initView();
				break;
		}
	}
	public class CheckThread extends Thread{
		@Override
        public void run() {
			// Called off the main thread, since the HEAD request blocks until a response or an
			// exception.
			boolean valid = validStatusCode(URL.baseIp + "pipi/web/notice/index");
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putBoolean("validResponse", valid);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
	}
	
	// 用HEAD请求检查地址是否可访问，4xx/5xx或异常视为不可用
	private boolean validStatusCode(String url){
		boolean result = false;
        HttpClient httpClient = new DefaultHttpClient();
        try {
        	 HttpHead headRequest = new HttpHead(url);
             HttpResponse response = httpClient.execute(headRequest);
             int statusCode = response.getStatusLine().getStatusCode();
             String statusText = String.valueOf(statusCode);
            // Compares the first digit of the decimal status: 404 or 500 fail, while 200, 301 and
            // any other code pass.
            if (statusText.startsWith("4") || statusText.startsWith("5")){
            }else{
                result = true;
            }
        } catch (Exception e) {
        }
        // Runs after both the success and the exception paths, releasing the client's connections
        // either way.
        httpClient.getConnectionManager().shutdown();
        return result;
	}
	
	private void handleError() {
		// Hides the bar and page, shows the no-data layout with its failed-load image hidden, and
		// sets both texts to network error messages.
		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		llNoData.setVisibility(View.VISIBLE);
		imgNoData.setVisibility(View.GONE);
		tvNoInternet.setText("网络异常");
		tvNoDataRemind.setText("网络异常，请检查是否开启网络");
	}
	
}
