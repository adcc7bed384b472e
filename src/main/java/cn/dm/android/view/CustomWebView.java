/*
 * Wraps a WebView with JavaScript on, default caching, no zoom or horizontal scrollbar, and full
 * width and height inside a LinearLayout. loadWithId attaches a Call4JavaScript bridge tagged with
 * an id, loads the URL and installs the touch and chrome clients. executeJSFunction later runs
 * script in the page as a javascript: URL on the UI thread.
 */
package cn.dm.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.dm.android.DMOfferWall;
import cn.dm.android.tools.AppLogger;
import cn.dm.android.ui.interaction.Call4JavaScript;

public class CustomWebView extends WebView {
	static AppLogger mLogger = new AppLogger(DMOfferWall.class
			.getName());

	public CustomWebView(Context context) {
		super(context);
		configureScrolling();
		getSettings().setJavaScriptEnabled(true);
		getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
	}

	private void configureScrolling() {
		setHorizontalScrollBarEnabled(false);
		setHorizontalScrollbarOverlay(false);
		setVerticalScrollbarOverlay(true);
		getSettings().setSupportZoom(false);
	}

	/**
	 * Loads with no id on the bridge.
	 */
	public final void load(String url) {
		loadWithId(url, null);
	}

	/**
	 * Each call makes a new Call4JavaScript for this view and installs new touch and chrome
	 * clients.
	 */
	public final void loadWithId(String url, String id) {
		Call4JavaScript javaScriptInterface = new Call4JavaScript(this);
		javaScriptInterface.setId(id);
		// Before 4.2 a page's script reaches every public method of a bridge object, and through
		// getClass the whole runtime; from 4.2 on only its @JavascriptInterface methods.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			addJavascriptInterface(javaScriptInterface, "dom");
		loadUrl(url);
		setOnTouchListener(new android.view.View.OnTouchListener() {
			// Takes focus on touch, so the page's fields get the keyboard.
			public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
				if (!v.hasFocus())
					v.requestFocus();
				// Returning false leaves the touch for the WebView's own scrolling and clicks.
				return false;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			private CustomWebView webView;

			@Override
			public final void onConsoleMessage(String message, int lineNumber,String sourceID) {
				AppLogger logger = CustomWebView.mLogger;
				new StringBuilder(String.valueOf(message))
						.append(" -- From line ").append(lineNumber)
						.append(" of ").append(sourceID);
			}
		});
	}

	/**
	 * Null or empty script is ignored; "foo()" is loaded as "javascript:foo()", posted through the
	 * Activity that must be this view's context.
	 */
	public final synchronized void executeJSFunction(String js) {
		if (!TextUtils.isEmpty(js)) {
			String jsMethod = "javascript:" + js;
			AppLogger logger = mLogger;
			new StringBuilder("executeJSFunction -> ").append(
					jsMethod);
			((Activity) getContext())
					.runOnUiThread(new Runnable() {
						public void run() {
							loadUrl(jsMethod);
						}
					});
		}
	}

	/**
	 * The height is in pixels and the width always matches the parent; the LinearLayout parameters
	 * expect a LinearLayout parent.
	 */
	public void setHeight(int h) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, h);
		setLayoutParams(lp);
	}
}
