/*
 * Checks that CustomTitleBar4ViewPager, given six tab titles, hides itself and shows the pager's
 * own PagerTabStrip as the pager's first child instead.
 */
package cn.dm.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.dm.android.DMOfferWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferWallViewsTest {
    // More than five titles fall back to the pager's own tab strip.
    @Test
    public void sixTitlesShowThePagersTabStrip() {
        // setup takes the activity through create, start and resume, so it can host the pager.
        Activity activity = Robolectric.buildActivity(DMOfferWallActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        CustomTitleBar4ViewPager titleBar = new CustomTitleBar4ViewPager(activity, pager);
        // The two colours follow the text size 16; the test checks only visibility, not colours.
        titleBar.setViewPagerTitleNames(new String[] { "推荐", "游戏", "应用", "任务", "积分", "记录" }, 16, Color.GRAY, Color.RED);
        activity.setContentView(pager);
        assertEquals(View.GONE, titleBar.getVisibility());
        assertTrue(pager.getChildAt(0) instanceof PagerTabStrip);
        // The strip must be visible, not just present.
        assertEquals(View.VISIBLE, pager.getChildAt(0).getVisibility());
    }
}
