// Stand-in for the Domob offer wall's JavaScript bridge (cn.dm.android.ui.interaction.Call4JavaScript): the page's "dom" object.
package cn.dm.android.ui.interaction;

import cn.dm.android.view.CustomWebView;

public class Call4JavaScript {
	final CustomWebView webView;
	String id;

	public Call4JavaScript(CustomWebView webView) {
		this.webView = webView;
	}

	public void setId(String id) {
		this.id = id;
	}
}
