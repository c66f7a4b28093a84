/*
 * Checks the notice list and detail screens, whose web views load pages from the stub server. The
 * shadow WebView only records the URLs it is told to load, so the test fetches the same pages
 * itself with get to inspect their text and links, and calls the web and chrome clients the
 * screens installed to drive page events. A URL that cannot be reached is used to check the detail
 * screen's network-error view.
 */
package com.galravex.ppys.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.HospitalTabTest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeTest extends AppTestCase {

	/**
	 * Reads the whole response body as UTF-8 over a plain URL connection, outside the app;
	 * try-with-resources closes the stream.
	 */
	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void noticeListLoadsAndLinkOpensDetail() throws Exception {
		// The list is built from the intent started by the notice button on the hospital tab.
		MainActivity main = HospitalTabTest.openTab("13800000001");
		NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class,
				HospitalTabTest.row(main, R.id.hospital_notice_imagebtn)).setup().get();
		WebView web = (WebView) list.findViewById(R.id.messagelist_webview);
		String index = SERVER + "pipi/web/notice/index";
		waitUntil(() -> index.equals(shadowOf(web).getLastLoadedUrl()));
		// Reporting full progress through the screen's chrome client must hide its progress bar.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, list.findViewById(R.id.messagelist_progress).getVisibility());

		String page = get(index);
		assertTrue(page, page.contains("平台升级公告") && page.contains("新品上架：舒缓修护霜"));
		// Captures the href of the anchor whose text is the upgrade notice title;
		// shouldOverrideUrlLoading returning true means the screen handled the link itself by
		// starting the detail screen.
		Matcher link = Pattern.compile("href=\"([^\"]+)\">平台升级公告").matcher(page);
		assertTrue(link.find());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		Intent intent = nextStarted(list);
		assertEquals(NoticeDetailActivity.class.getName(), intent.getComponent().getClassName());

		NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
		WebView detailWeb = (WebView) detail.findViewById(R.id.messagelist_webview);
		// The detail screen loads the same URL it was given, and that page holds the notice text.
		waitUntil(() -> link.group(1).equals(shadowOf(detailWeb).getLastLoadedUrl()));
		assertTrue(get(link.group(1)).contains("本周六凌晨2点至4点系统升级"));
	}

	@Test
	public void unreachableServerShowsNetworkError() {
		// The URL passed under the URL extra is expected to fail to connect; the screen must swap
		// its web view for the no-data layout with the network-error texts.
		Intent intent = new Intent().putExtra("URL", "http://127.0.0.1:1/pipi/web/notice/index");
		NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
		waitUntil(() -> detail.findViewById(R.id.common_ll_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.messagelist_webview).getVisibility());
		assertEquals("网络异常", ((TextView) detail.findViewById(R.id.common_tv_no_internet)).getText().toString());
		assertEquals("网络异常，请检查是否开启网络",
				((TextView) detail.findViewById(R.id.common_tv_no_data_remind)).getText().toString());
	}
}
