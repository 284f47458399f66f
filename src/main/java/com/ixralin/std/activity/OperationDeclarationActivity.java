/*
 * Shows a bundled HTML page from the app's assets in a WebView under a themed title bar, and the
 * back text closes the screen. initView applies the title theme and the WebView settings before
 * loading the page, so those settings are in effect for that load.
 */
package com.ixralin.std.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.std.base.BaseActivity;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.theme.util.SkinUtil;
import com.ixralin.std.util.StringUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 *
 *@描叙：运营声明
 */
public class OperationDeclarationActivity  extends BaseActivity{
	@ViewInject(id=R.id.head_layout)
	private RelativeLayout head_layout;

	@ViewInject(id=R.id.left_text,click="onClick")
	private TextView left_text;
	
	@ViewInject(id=R.id.head_line)
	private View head_line;
	
	@ViewInject(id=R.id.right_text)
	private TextView right_text;
	
	@ViewInject(id=R.id.title_layout)
	private LinearLayout title_layout;
	
	@ViewInject(id=R.id.title_text)
	private TextView title_text;
	
	@ViewInject(id=R.id.webView)
	private WebView webView;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_operation_declaration;
	}

	@Override
	protected void initView() {
		init();
		initWebView();
		webView.loadUrl("file:///android_asset/html/APP.html");
	}

	/**
	 * 初始化
	 */
	private void init(){
		// A navigation bar value ending in png is loaded as an image; any other value is converted
		// to a color by StringUtils.transfer.
		if(theme.getNavigationbar().endsWith("png"))
			SkinUtil.changeSkin(this, title_layout,1, R.drawable.default_logo, theme.getNavigationbar());
		else
			title_layout.setBackgroundColor(StringUtils.transfer(theme.getNavigationbar()));
		title_text.setText(R.string.operation_declaration);
	}
	  @SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		  WebSettings webSettings = webView.getSettings();
		    webSettings.setJavaScriptEnabled(true);
		    // The wide viewport with overview mode makes the page lay out at its full width and
		    // scale down to fit the screen, while pinch zoom stays on with the on-screen zoom
		    // buttons hidden.
		    webSettings.setBuiltInZoomControls(true);  
		    webSettings.setDisplayZoomControls(false); //隐藏webview缩放按钮  
		    webSettings.setLoadWithOverviewMode(true);   
		    webSettings.setUseWideViewPort(true); 
	}
	@Override
	public void addEvent() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text://返回
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean loadScope(Bundle savedInstanceState) {
		return true;
	}
	
}
