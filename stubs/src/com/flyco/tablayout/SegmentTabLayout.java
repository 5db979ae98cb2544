// Replacement for the FlycoTabLayout library: a segmented choice; the selected segment is filled.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class SegmentTabLayout extends TabStrip {

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty array leaves no segments here; FlycoTabLayout throws IllegalStateException for null
     * or empty titles.
     */
    public void setTabData(String[] titles) {
        removeAllViews();
        for (String title : titles) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(8), dp(4), dp(8), dp(4));
            addTab(tab);
        }
        setCurrentTab(getCurrentTab());
    }

    @Override
    void updateTab(View tab, boolean selected) {
        tab.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
        ((TextView) tab).setTextColor(selected ? Color.WHITE : SELECTED_COLOR);
    }
}
