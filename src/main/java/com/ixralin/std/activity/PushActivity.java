/*
 * Shows a pushed message in a WebView. setWeb reads the intent's "extra" string as JSON: when
 * field "t" is "2", field "c" is loaded as a URL, otherwise "c" is wrapped in an HTML body and
 * loaded as page data. The hardware back key and the left title text both step back through the
 * WebView history first, and close the activity only when there is no history left.
 */
package com.ixralin.std.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.std.base.BaseActivity;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.StringUtils;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends BaseActivity{
	

	@ViewInject(id = R.id.title_layout)
	private LinearLayout title_layout;
	@ViewInject(id = R.id.head_layout)
	private RelativeLayout head_layout;
	@ViewInject(id = R.id.head_line)
	private View head_line;
	@ViewInject(click = "onClick", id = R.id.left_text)
	private TextView left_text;
	@ViewInject(id = R.id.title_text)
	private TextView title_text;
	@ViewInject(id = R.id.right_text)
	private TextView right_text;
	@ViewInject(id = R.id.webview)
	private WebView webview;
	@Override
	public int getContentViewId() {
		return R.layout.activity_push;
	}

	@Override
	protected void initView() {
		// A navigation bar theme value ending in "png" is applied as an image skin; any other
		// value is turned into a colour by StringUtils.transfer.
		if (theme.getNavigationbar().endsWith("png")) {
			SkinUtil.changeSkin(this, title_layout, 1,
					R.drawable.default_logo, theme.getNavigationbar());
		} else {
			title_layout.setBackgroundColor(StringUtils
					.transfer(theme.getNavigationbar()));
		}
		title_text.setText("消息");
		setWeb();
	}

	private void setWeb() {
		WebSettings websettings = webview.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setAllowFileAccess(false);
		websettings.setBuiltInZoomControls(true);
		websettings.setDisplayZoomControls(false);
		websettings.setDomStorageEnabled(true);
		websettings.setDefaultTextEncodingName("utf-8");
		// When no "extra" value is present, nothing is loaded and the WebView stays empty.
		String extras = (String) getIntent().getExtras().get("extra");
		Log.i("hw", String.valueOf(extras));
		if (extras != null) {
			JSONObject json = null;
			try {
				Log.d("test", "json=" + extras);
				json = new JSONObject(extras);
				// org.json's get throws JSONException when a key is missing, so a payload without
				// "t" or "c" ends in the catch below and loads nothing.
				Object objt = json.get("t");
				Object objc = json.get("c");
				// Comparing toString() accepts both the number 2 and the string "2"; for example
				// {"t":1,"c":"Hello"} takes the else branch and shows "Hello" as an HTML page.
				if (objt != null && "2".equals(objt.toString())) {
					Log.d("test", "txt=" + objc.toString());
					if (objc != null) {
						webview.loadUrl(objc.toString());
					}

				} else {
					// Both the meta tag and the MIME type name UTF-8, so non-ASCII text in "c"
					// renders correctly.
					String html = "<html><meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\"><body>"
							+ objc.toString() + "</body></html>";
					webview.loadData(html, "text/html; charset=UTF-8", null);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Returning false from shouldOverrideUrlLoading keeps link clicks inside this WebView
		// instead of handing them to another app.
		webview.setWebViewClient(new webViewClient());
	}

	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}

	@Override
	public void addEvent() {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean hasNext = false;
		// Returns true only when the back press went back in the history; after finish() it
		// returns false, and any other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			hasNext = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return hasNext;
	}
	
	/**
	 * webView代理类
	 */
	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			break;
	
		default:
			break;
		}
	}
	
}
