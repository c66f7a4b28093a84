/*
 * Shows one notice page in a WebView at the URL passed as the "URL" extra. A background thread
 * first sends a HEAD request to that URL and hands the result to mHandler, which loads the page
 * when it is reachable or swaps to the error layout. Load progress drives the spring progress bar,
 * and a WebView load error also shows the error layout. The reload button hides that layout and
 * repeats the whole check.
 */
package com.galravex.ppys.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 公告详情
 */
public class NoticeDetailActivity extends BaseActivity {
	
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
	 * Read once in onCreate and used by both the reachability check and the page load; a missing
	 * extra leaves it null.
	 */
	private String urlString ; 
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and is where the
	 * views are changed, not in CheckThread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
            Bundle data = msg.getData();
            // A message without the flag reads false and is treated as an error.
            boolean validResponse = data.getBoolean("validResponse");
            if(validResponse){
            	webView.loadUrl(urlString);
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
		setTitle("公告详情");
		tvLeft.setVisibility(View.VISIBLE);
		imgLeft.setVisibility(View.GONE);
		
		// 设置WebView属性，能够执行Javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);// 设置使用够执行JS脚本
		webView.getSettings().setSupportZoom(true);// 支持缩放
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);// 支持屏幕而调整网页
		webView.getSettings().setDisplayZoomControls(true);
		// Must be set before initView, since the check thread reads it.
		urlString = getIntent().getStringExtra("URL");
		// Matches the WebChromeClient progress range of 0 to 100.
		progressBar.setMaxCount(100);
		initView();
	}
	
	private void initView() {
			
		// The CheckThread object serves only as a Runnable here; its result arrives later through
		// mHandler.
		new Thread(new CheckThread()).start();
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				progressBar.setCurrentCount(newProgress);
				// The bar is hidden only at 100; the reload path makes it visible again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}

		});
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with the error layout, even after the HEAD
                // check passed.
                handleError();
            }
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == tvLeft) {
			finish();
		} else if (v == btnReload) {
			progressBar.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			initView();
		}

	}
	public class CheckThread extends Thread{
		@Override
        public void run() {
			// Runs off the main thread because the HEAD request blocks until a response or an
			// exception.
			boolean valid = validStatusCode(urlString);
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
            // Checks the leading digit of the decimal code, so 404 and 503 fail while 200 and 302
            // pass.
            if (statusText.startsWith("4") || statusText.startsWith("5")){
            }else{
                result = true;
            }
        } catch (Exception e) {
        }
        // Reached after both success and a caught exception, so the client's connections are
        // released either way.
        httpClient.getConnectionManager().shutdown();
        return result;
	}
	
	private void handleError() {

		System.out.println("错误的页面");
		// Hides the bar and page and shows the no-data layout with its failed-load image hidden,
		// then sets both texts to network error messages.
		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		llNoData.setVisibility(View.VISIBLE);
		imgNoData.setVisibility(View.GONE);
		tvNoInternet.setText("网络异常");
		tvNoDataRemind.setText("网络异常，请检查是否开启网络");
	}
	
}
