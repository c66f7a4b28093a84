/*
 * HTTP client on HttpURLConnection for form posts, multipart uploads and file downloads. Each
 * async method wraps a blocking task and hands it to execute. execute calls onStart on the main
 * thread, runs the task on a shared pool of three daemon threads, and posts onSuccess or onFailure
 * back to the main thread. Every blocking path opens its connection through open and checks the
 * status before using the body. postSync runs the same post on the calling thread.
 */
package com.galravex.frame.libraries;

import android.os.Handler;
import android.os.Looper;

import com.galravex.frame.libraries.http.AjaxCallBack;
import com.galravex.frame.libraries.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;

/**
 * 网络请求类：表单POST、文件上传和下载。请求在后台线程执行，回调都在主线程
 */
public class JNSmartHttp {

	private static final String CHARSET = "UTF-8";

	private static final String LINE_END = "\r\n";

	// 后台请求线程池，守护线程不阻止进程退出
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "JNSmartHttp");
			thread.setDaemon(true);
			return thread;
		}
	});

	// 连接和读取超时（毫秒）
	private int timeout = 30 * 1000;

	// 每次请求都带上的头部
	private final Map<String, String> clientHeaders = new LinkedHashMap<String, String>();

	public JNSmartHttp() {
	}

	/**
	 * 设置连接和读取超时
	 * @param millis 毫秒
	 */
	public void configTimeout(int millis) {
		// Read when a connection is opened, so a change affects only requests that open
		// afterwards.
		this.timeout = millis;
	}

	/**
	 * 添加请求头部，同名覆盖
	 */
	public void addHeader(String name, String value) {
		// Sent on every later request. Per-call headers with the same name are applied afterwards
		// and take precedence.
		clientHeaders.put(name, value);
	}

	/**
	 * 无参数的POST请求
	 */
	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		post(url, null, null, null, callBack);
	}

	/**
	 * 表单POST请求，参数中有文件时以multipart/form-data提交
	 */
	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		post(url, null, params, null, callBack);
	}

	/**
	 * POST请求，contentType不为空或参数中有文件时以multipart/form-data提交（文件上传）
	 * @param headers 额外头部，可为null
	 */
	@SuppressWarnings("unchecked")
	public void post(final String url, final Header[] headers, final AjaxParams params, final String contentType,
			AjaxCallBack<? extends Object> callBack) {
		// The contentType value only selects multipart. The header actually sent is always
		// multipart/form-data with a generated boundary.
		final boolean multipart = (contentType != null && contentType.length() > 0)
				|| (params != null && !params.getFileParams().isEmpty());
		execute((AjaxCallBack<Object>) callBack, new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				return doPost(url, headers, params, multipart);
			}
		});
	}

	/**
	 * GET下载文件
	 * @param url 下载地址
	 * @param target 保存路径
	 * @param callBack 成功时得到保存的文件
	 */
	public void download(final String url, final String target, AjaxCallBack<File> callBack) {
		execute(callBack, new Callable<File>() {
			@Override
			public File call() throws Exception {
				return doDownload(url, target);
			}
		});
	}

	/**
	 * 拼接带参数的url，用于日志
	 */
	public static String getUrlWithQueryString(String url, AjaxParams params) {
		if (params == null) {
			return url;
		}
		String query = params.toString();
		if (query.length() == 0) {
			return url;
		}
		// Example: url "/p" with a=1 gives "/p?a=1", and url "/p?x=2" gives "/p?x=2&a=1".
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	/**
	 * 在主线程回调onStart后提交后台任务，结果回调到主线程
	 */
	private <T> void execute(final AjaxCallBack<T> callBack, final Callable<T> task) {
		// Bound to the main looper, so every callback runs on the main thread whichever thread
		// called post or download.
		final Handler handler = new Handler(Looper.getMainLooper());
		final Runnable work = new Runnable() {
			@Override
			public void run() {
				try {
					final T result = task.call();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (callBack != null) {
								callBack.onSuccess(result);
							}
						}
					});
				} catch (final Exception e) {
					// Some exceptions carry no message; toString then still gives onFailure the
					// class name.
					final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (callBack != null) {
								callBack.onFailure(e, msg);
							}
						}
					});
				}
			}
		};
		Runnable start = new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onStart();
				}
				// The task is submitted only after onStart returns, so onStart always comes before
				// onSuccess or onFailure.
				EXECUTOR.execute(work);
			}
		};
		// 在主线程调用时直接执行onStart，否则投递到主线程；请求总在onStart之后发出
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			// From a background thread, onStart and the submission are posted together, so the
			// request starts only once the main thread runs them.
			handler.post(start);
		}
	}

	private HttpURLConnection open(String url, Header[] headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		for (Map.Entry<String, String> entry : clientHeaders.entrySet()) {
			conn.setRequestProperty(entry.getKey(), entry.getValue());
		}
		if (headers != null) {
			for (Header header : headers) {
				if (header != null) {
					// setRequestProperty replaces an earlier value, so a per-call header overrides
					// a client header of the same name.
					conn.setRequestProperty(header.getName(), header.getValue());
				}
			}
		}
		return conn;
	}

	/**
	 * 在调用线程同步提交表单，返回响应内容（UTF-8）
	 * @throws IOException 网络错误或非2xx响应
	 */
	public String postSync(String url, AjaxParams params) throws IOException {
		// Never multipart, so file parameters in params are not sent here, only the encoded string
		// parameters.
		return doPost(url, null, params, false);
	}

	private String doPost(String url, Header[] headers, AjaxParams params, boolean multipart) throws IOException {
		HttpURLConnection conn = open(url, headers);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (multipart) {
				String boundary = "----JNSmartHttp" + UUID.randomUUID().toString().replace("-", "");
				// Set after open, so it replaces any Content-Type given as a client or per-call
				// header.
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				// Chunked streaming sends the body without knowing its length first, so files need
				// not be held in memory.
				conn.setChunkedStreamingMode(8192);
				OutputStream out = conn.getOutputStream();
				try {
					writeMultipart(out, boundary, params);
				} finally {
					out.close();
				}
			} else {
				byte[] body = (params == null ? "" : params.toString()).getBytes(CHARSET);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				// The exact byte length is known, so it is sent as Content-Length. With null
				// params the body is empty.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			// readBody checks the status first, so a non-2xx reply becomes an IOException instead
			// of a body.
			return new String(readBody(conn), CHARSET);
		} finally {
			conn.disconnect();
		}
	}

	private void writeMultipart(OutputStream out, String boundary, AjaxParams params) throws IOException {
		if (params != null) {
			for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
				// Each text part is a boundary line, then Content-Disposition with the quoted
				// name, a text/plain UTF-8 type and a blank line, then the value and CRLF.
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + quote(entry.getKey()) + "\"" + LINE_END
						+ "Content-Type: text/plain; charset=" + CHARSET + LINE_END
						+ LINE_END).getBytes(CHARSET));
				out.write(entry.getValue().getBytes(CHARSET));
				out.write(LINE_END.getBytes(CHARSET));
			}
			for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
				File file = entry.getValue();
				// Guessed from the file name's extension; unknown names fall back to
				// application/octet-stream.
				String type = URLConnection.guessContentTypeFromName(file.getName());
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + quote(entry.getKey())
						+ "\"; filename=\"" + quote(file.getName()) + "\"" + LINE_END
						+ "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_END
						+ LINE_END).getBytes(CHARSET));
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write(LINE_END.getBytes(CHARSET));
			}
		}
		// The closing boundary ends with two dashes. It is written even when there are no params,
		// which gives an empty multipart body.
		out.write(("--" + boundary + "--" + LINE_END).getBytes(CHARSET));
	}

	private File doDownload(String url, String target) throws IOException {
		HttpURLConnection conn = open(url, null);
		try {
			// The status is checked before the target file is touched, so a failed reply creates
			// no file.
			checkStatus(conn);
			File file = new File(target);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// If the directories cannot be made, opening the output stream fails and the
				// IOException reaches onFailure.
				parent.mkdirs();
			}
			InputStream in = conn.getInputStream();
			// done becomes true only after the whole body is copied and the file is closed; it
			// decides below whether the file is kept.
			boolean done = false;
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
				done = true;
			} finally {
				in.close();
				// 下载中断时删除不完整的文件
				if (!done) {
					file.delete();
				}
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readBody(HttpURLConnection conn) throws IOException {
		checkStatus(conn);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 非2xx响应作为失败
	 */
	private static void checkStatus(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Example: 200 and 204 pass, while 304 or 404 throw an IOException such as "HTTP 404 Not
		// Found".
		if (code < 200 || code >= 300) {
			InputStream err = conn.getErrorStream();
			if (err != null) {
				err.close();
			}
			throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	private static String quote(String value) {
		// Keeps header lines intact: a quote becomes %22 and CR or LF are dropped, so a"b becomes
		// a%22b.
		return value.replace("\"", "%22").replace("\r", "").replace("\n", "");
	}
}
