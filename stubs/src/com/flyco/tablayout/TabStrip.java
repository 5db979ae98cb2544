// Replacement for the FlycoTabLayout library: shared base of the tab layouts, a row of equally wide tabs with one selected.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.listener.OnTabSelectListener;

public abstract class TabStrip extends LinearLayout {
    /**
     * Fixed colours: these stubs ignore the XML colour attributes that FlycoTabLayout reads from
     * the layout.
     */
    static final int SELECTED_COLOR = 0xFFE8912D;
    static final int NORMAL_COLOR = 0xFF777777;

    OnTabSelectListener listener;
    private int currentTab;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    void addTab(View tab) {
        final int position = getChildCount();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == currentTab) {
                    if (listener != null) listener.onTabReselect(position);
                    return;
                }
                setCurrentTab(position);
                if (listener != null) listener.onTabSelect(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** Selects a tab without calling the listener. */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        for (int i = 0; i < getChildCount(); i++) {
            updateTab(getChildAt(i), i == currentTab);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    abstract void updateTab(View tab, boolean selected);

    int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
