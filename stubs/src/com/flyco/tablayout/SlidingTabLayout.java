// Replacement for the FlycoTabLayout library: title tabs for a ViewPager that follow its page changes.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends TabStrip {

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tapping a tab here only changes the strip's selection and never moves the ViewPager, unlike
     * FlycoTabLayout, which calls setCurrentItem on tap.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        removeAllViews();
        for (String title : titles) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setTextSize(16);
            tab.setGravity(Gravity.CENTER);
            addTab(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
        setCurrentTab(viewPager.getCurrentItem());
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void updateTab(View tab, boolean selected) {
        ((TextView) tab).setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
    }
}
