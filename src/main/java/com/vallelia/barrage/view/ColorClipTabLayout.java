/*
 * setupWithViewPager builds one TextView per adapter page and registers this layout as the pager's
 * page listener. Taps go through setCurrentItem, and every selection, tapped or swiped, comes back
 * through onPageSelected to setLastSelectedTabPosition, the only place where colours change.
 */
package com.vallelia.barrage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page title of a ViewPager. Tapping a tab shows its page, and a page
 * reached by swiping selects its tab. The selected tab's text takes the selected colour.
 */
public class ColorClipTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int SELECTED_COLOR = 0xFFFF7A00;
    private static final int NORMAL_COLOR = 0xFF999999;

    private ViewPager viewPager;

    public ColorClipTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the tabs with one per page of the pager's adapter and follows the pager's page
     * changes from now on.
     */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        // Removes the old tabs, so setting up again with another pager does not duplicate them.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // getAdapter is used without a null check, so the pager's adapter must be set before this
        // is called.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Width 0 with weight 1 splits the row equally: with four tabs, each takes a quarter.
            addView(createTab(adapter.getPageTitle(i), i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(this);
        // Colours the current page's tab at once, since no page change is reported during setup.
        setLastSelectedTabPosition(pager.getCurrentItem());
    }

    /**
     * Marks the tab at position as the selected one.
     */
    public void setLastSelectedTabPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to TextView, so only tabs made by createTab may be added to this
            // layout.
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    /**
     * The click listener captures position, so each tab always selects the page it was built for.
     */
    private TextView createTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager reports the change back through onPageSelected.
                viewPager.setCurrentItem(position);
            }
        });
        return tab;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setLastSelectedTabPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
