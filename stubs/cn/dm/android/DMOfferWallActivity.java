// Stand-in for the Domob offer wall's screen: the project's own CustomTitleBar4ViewPager over a ViewPager of
// CustomWebView pages (offers: none without an offer server; points: the balance DMOfferWall keeps).
package cn.dm.android;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dm.android.view.CustomTitleBar4ViewPager;
import cn.dm.android.view.CustomWebView;

public class DMOfferWallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final CustomWebView[] pages = { new CustomWebView(this), new CustomWebView(this) };
		pages[0].load(page("暂无可做的任务"));
		pages[1].load(page("积分余额：" + DMOfferWall.getInstance(this).balance()));
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return pages.length;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		CustomTitleBar4ViewPager titleBar = new CustomTitleBar4ViewPager(this, pager);
		titleBar.setViewPagerTitleNames(new String[] { "任务", "积分" }, 16, Color.GRAY, Color.RED);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(titleBar);
		root.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1f));
		setContentView(root);
	}

	private static String page(String text) {
		return "data:text/html;charset=utf-8," + Uri.encode("<html><body><h3>" + text + "</h3></body></html>");
	}
}
