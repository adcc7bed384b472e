/*
 * Builds a horizontal title bar for a ViewPager: one clickable TextView per page, with a sliding
 * indicator strip under the selected one. setViewPagerTitleNames fills the bar and sizes the
 * indicator. Tab clicks move the pager. The pager's page-change callback then queues indicator
 * moves in pendingQueue, which animateIndicator drains one at a time and recolours titles as it
 * goes. With more than five titles, the bar hides itself and a PagerTabStrip inside the pager
 * takes over, after which most setters act on that strip instead.
 */
package cn.dm.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dm.android.data.db.DimensionUtils;
import cn.dm.android.data.db.PageSelectListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class CustomTitleBar4ViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private Activity activity = null;
	private ViewPager viewPager = null;
	private PagerTabStrip tabLayout = null;
	private LinearLayout tabContainer = null;
	private ImageView indicator = null;

	/**
	 * Set only by setUsingDefaultTitle and never cleared; while true, page changes just record
	 * currentPosition and the custom indicator is bypassed.
	 */
	private boolean usingDefaultTitle = false;

	/**
	 * Both colours stay red until setViewPagerTitleNames replaces them with the caller's normal
	 * and selected colours.
	 */
	int normalColor = Color.RED;
	int selectedColor = Color.RED;

	/**
	 * Screen width divided by the title count; it stays 0 until setViewPagerTitleNames runs.
	 */
	private float tabWidth = 0;
	/**
	 * The tab the indicator last settled on; it changes when an animation ends, not when a page is
	 * selected.
	 */
	int currentPosition = 0;

	TextView titleLeft;
	TextView titleRight;

	private int paddingLeft = 0;
	private int paddingTop = 0;
	private int paddingRight = 0;
	private int paddingBottom = 0;

	// Positions waiting for the indicator animation to run
	Queue pendingQueue = null;

	/**
	 * Title TextViews indexed by tab position, so titleViews.get(i) is the title of pager page i.
	 */
	List titleViews = null;

	/**
	 * Created only for the tab at index 1, so it exists only once at least two titles were set.
	 */
	private TextView dotIndicator;

	private PageSelectListener pageSelectListener = null;

	/**
	 * The context is cast to Activity, so it must be one; activity is assigned before setupViews
	 * because that method builds its children with it.
	 */
	public CustomTitleBar4ViewPager(Context context, ViewPager viewPager) {
		super(context);
		activity = (Activity) context;
		setupViews();
		pendingQueue = new LinkedList();
		this.viewPager = viewPager;
		titleViews = new ArrayList();
		this.viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Slides the indicator from currentPosition to newPosition in 200 ms; with tabWidth 270,
	 * moving from tab 0 to tab 2 translates x from 0 to 540.
	 */
	final void animateIndicator(int newPosition) {
		Animation animation = new TranslateAnimation(
				currentPosition * tabWidth,
				tabWidth * newPosition, 0, 0);
		// Moving onto tab 1 hides the dot shown beside that tab's title.
		if (newPosition == 1) {
			if (dotIndicator.getVisibility() == View.VISIBLE) {
				dotIndicator.setVisibility(View.INVISIBLE);
			}
		}
		// Keeps the indicator at the end offset, since a TranslateAnimation does not move the view
		// itself.
		animation.setFillAfter(true);
		animation.setDuration(200);
		animation
				.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation a) {
					}

					public void onAnimationRepeat(Animation a) {
					}

					// Recolours the titles, then runs the next queued move.
					public void onAnimationEnd(Animation a) {
						((TextView) titleViews.get(currentPosition)).setTextColor(normalColor);
						((TextView) titleViews.get(newPosition)).setTextColor(selectedColor);
						// Updated only after recolouring, because the line above uses the old
						// value to reset the previous title.
						currentPosition = newPosition;
						// Removes the move that just finished (the queue head); the next head, if
						// any, starts from the new currentPosition, so on tab 0, selecting 2 then
						// 1 animates 0→2 and then 2→1.
						pendingQueue.poll();
						if (!pendingQueue.isEmpty())
							animateIndicator((Integer) pendingQueue.peek());
					}
				});
		indicator.startAnimation(animation);
	}

	private ViewPager getViewPager() {
		return viewPager;
	}

	private void resetPendingQueue() {
		pendingQueue = new LinkedList();
	}

	/**
	 * Starts an animation only when the queue was empty before this offer; otherwise the running
	 * animation's end handler picks the position up.
	 */
	private void queueIndicatorAnimation(int position) {
		pendingQueue.offer(position);
		if (pendingQueue.size() == 1) {
			animateIndicator(position);
		}
	}

	/**
	 * Same queueing as onPageSelected, but with no listener branch.
	 */
	private void scrollIndicatorTo(int position) {
		if (usingDefaultTitle) {
			currentPosition = position;
			return;
		}
		pendingQueue.offer(position);
		if (pendingQueue.size() == 1) {
			animateIndicator(position);
		}
	}

	/**
	 * Indexes past the created titles are ignored; for titles longer than four characters, every
	 * character from index 4 on is drawn 2 px smaller, so in "Settings" only "ings" shrinks.
	 */
	private void setTitleSpan(int index, SpannableString title) {
		if (titleViews.size() <= index) {
			return;
		}
		if (title.length() > 4) {
			int currentTextSize = (int) ((TextView) titleViews.get(index))
					.getTextSize();
			AbsoluteSizeSpan smallerSize = new AbsoluteSizeSpan(
					currentTextSize - 2);
			title.setSpan(smallerSize, 4, title.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		((TextView) titleViews.get(index)).setText(title);
	}

	/**
	 * Bar height, indicator height and both child views are fixed here before any titles exist.
	 */
	private void setupViews() {
		setLayoutParams(new RelativeLayout.LayoutParams(-1, DimensionUtils
				.a(getContext(), 42.0f)));
		indicator = new ImageView(activity);
		android.widget.RelativeLayout.LayoutParams indicatorParams = new android.widget.RelativeLayout.LayoutParams(
				-1, DimensionUtils.a(getContext(), 4.0f));
		// The indicator sits along the bottom edge, full width until setViewPagerTitleNames
		// narrows it to one tab.
		indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		indicator.setLayoutParams(indicatorParams);
		indicator.setScaleType(ImageView.ScaleType.FIT_XY);
		indicator.setBackgroundColor(selectedColor);
		addView(indicator);
		tabContainer = new LinearLayout(activity);
		android.widget.RelativeLayout.LayoutParams containerParams = new android.widget.RelativeLayout.LayoutParams(
				-1, -1);
		tabContainer.setLayoutParams(containerParams);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setGravity(Gravity.CENTER_VERTICAL);
		// Added after the indicator, so the titles are drawn above it.
		addView(tabContainer);
	}

	public final void setDotVisibility(int visibility) {
		dotIndicator.setVisibility(visibility);
	}

	/**
	 * Title ids are 10000 plus the tab index; any other id falls back to tab 0.
	 */
	public void onClick(View view) {
		int i = 0;
		switch (view.getId()) {
		case 10000:
			i = 0;
			break;
		case 10001:
			i = 1;
			break;
		case 10002:
			i = 2;
			break;
		case 10003:
			i = 3;
			break;
		case 10004:
			i = 4;
			break;
		case 10005:
			i = 5;
			break;
		}
		// Clicking the already-selected tab does nothing; otherwise the pager change comes back
		// through onPageSelected, which moves the indicator.
		if (currentPosition != i) {
			viewPager.setCurrentItem(i);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (null != pageSelectListener) {
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Called by the pager after a page becomes selected, including selections made by onClick.
	 */
	public void onPageSelected(int i) {
		if (usingDefaultTitle) {
			currentPosition = i;
			return;
		}
		pendingQueue.offer(i);
		if (pendingQueue.size() == 1) {
			animateIndicator(i);
		}
		if (null != pageSelectListener) {
		}
	}

	/**
	 * In default-title mode the colour goes to the tab strip, which also keeps its full underline.
	 */
	public void setIndicatorColor(int color) {
		if (usingDefaultTitle) {
			tabLayout.setTabIndicatorColor(color);
			tabLayout.setDrawFullUnderline(true);
			return;
		}
		indicator.setBackgroundColor(color);
	}

	/**
	 * Height is in pixels; in default-title mode there is no custom indicator to resize.
	 */
	public void setIndicatorHeight(int height) {
		if (usingDefaultTitle) {
			return;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator
				.getLayoutParams();
		if (null != params) {
			params.height = height;
			indicator.setLayoutParams(params);
		}
	}

	/**
	 * Only the tab strip has this underline, so the custom bar is left unchanged.
	 */
	public void setIndicatorSpitLineGone() {
		if (usingDefaultTitle) {
			tabLayout.setDrawFullUnderline(false);
		}
	}

	/**
	 * Needs setViewPagerTitleNames to have run first, or tabWidth is still 0 and the indicator
	 * gets zero width.
	 */
	public void setIndicatorWidthUseWeight() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator
				.getLayoutParams();
		params.width = (int) tabWidth;
		indicator.setLayoutParams(params);
	}

	public void setOnViewPageSelectListener(PageSelectListener pageSelectListener) {
		this.pageSelectListener = pageSelectListener;
	}

	/**
	 * The padding is only applied to titles created afterwards, so call this before
	 * setViewPagerTitleNames.
	 */
	public void setTitleTextPaddind(int left, int top,
			int right, int bottom) {
		this.paddingLeft = left;
		this.paddingRight = right;
		this.paddingTop = top;
		this.paddingBottom = bottom;
	}

	/**
	 * Hides this bar and puts a PagerTabStrip at the top of the pager; the strip uses the given
	 * colour for text and indicator.
	 */
	public void setUsingDefaultTitle(int color) {
		usingDefaultTitle = true;
		setVisibility(View.GONE);
		// The default title is the pager's own tab strip, across its top.
		tabLayout = new PagerTabStrip(activity);
		ViewPager.LayoutParams stripParams = new ViewPager.LayoutParams();
		stripParams.gravity = Gravity.TOP;
		viewPager.addView(tabLayout, stripParams);
		tabLayout.setVisibility(View.VISIBLE);
		tabLayout.setTextColor(color);
		tabLayout.setTabIndicatorColor(color);
		tabLayout.setDrawFullUnderline(true);
	}

	public void setViewPagerAdapter() {
	}

	/**
	 * Looks each resource id up as a string through the activity, then builds the titles from
	 * those strings.
	 */
	public void setViewPagerTitleNames(int[] ids, float textSize, int color,
			int selectedColor) {
		String[] titleNames = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			titleNames[i] = activity.getString(ids[i]);
		}
		setViewPagerTitleNames(titleNames, textSize, color, selectedColor);
	}

	public void setViewPagerTitleNames(int[] ids, float textSize, int color,
			int selectedColor, int[] drawables) {
		String[] titleNames = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			titleNames[i] = activity.getString(ids[i]);
		}
		setViewPagerTitleNames(titleNames, textSize, color, selectedColor, drawables);
	}

	public void setViewPagerTitleNames(final String[] titleNames,
			float textSize, int color, int selectedColor) {
		setViewPagerTitleNames(titleNames, textSize, color, selectedColor, null);
	}

	@SuppressWarnings("deprecation")
	public void setViewPagerTitleNames(final String[] titleNames, float textSize, int defaultColor, int color, int[] drawables) {
		// Over five titles switches to the tab strip, so the custom bar never holds more than five
		// tabs (ids 10000 to 10004).
		if (titleNames.length > 5) {
			setUsingDefaultTitle(color);
			return;
		}
		// Zero width with weight 1 gives every tab container an equal share of the bar.
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				0, -2, 1.0f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
		this.normalColor = defaultColor;
		this.selectedColor = color;
		Paint paint = new Paint();
		for (int i = 0; i < titleNames.length; i++) {
			LinearLayout container = new LinearLayout(activity);
			container.setLayoutParams(containerParams);
			container.setGravity(Gravity.CENTER);
			TextView textView = new TextView(activity);
			// Encodes the tab index in the view id, which onClick decodes.
			textView.setId(i + 10000);
			textView.setText(titleNames[i]);
			textView.setTextColor(defaultColor);
			textView.setTextSize(textSize);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setLayoutParams(params);
			textView.setOnClickListener(this);
			textView.setPadding(paddingLeft, paddingTop, paddingRight,
					paddingBottom);
			if ((drawables != null) && (drawables.length > i)) {
				textView.setCompoundDrawablesWithIntrinsicBounds(drawables[i],
						0, 0, 0);
			}
			container.addView(textView);

			// The second tab also gets a red dot, hidden until setDotVisibility shows it.
			if (i == 1) {
				dotIndicator = new TextView(activity);
				dotIndicator.setText("●");
				dotIndicator.setTextColor(Color.RED);
				dotIndicator.setTextSize(textSize);
				dotIndicator.setVisibility(View.INVISIBLE);
				params.leftMargin = 10;
				dotIndicator.setLayoutParams(params);
				dotIndicator.setGravity(Gravity.CENTER);
				container.addView(dotIndicator);
			}
			tabContainer.addView(container, i);
			// Tab 0 starts out in the selected colour, matching currentPosition's initial 0.
			if (i == 0) {
				paint.setTextSize(textView.getTextSize());
				textView.setTextColor(color);
				textView.setSelected(true);
			}
			titleViews.add(textView);
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Assumes the bar spans the screen: a 1080 px wide display with 4 titles gives 270 px per
		// tab, which is also the indicator width.
		tabWidth = (float) displayMetrics.widthPixels / titleNames.length;
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) indicator
				.getLayoutParams();
		rl.width = (int) tabWidth;
		indicator.setLayoutParams(rl);
	}

}
