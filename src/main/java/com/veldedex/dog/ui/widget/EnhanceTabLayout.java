/*
 * A custom tab strip that wraps a support TabLayout inflated from its own layout and styles every
 * tab through a custom view holding a text label and an indicator bar. Colours, indicator size,
 * text size and tab mode come from styled attributes read before the inner TabLayout is
 * configured. Each added tab keeps its title and custom view in two lists whose indexes match tab
 * positions. An internal selection listener restyles all tabs, records the current index and
 * forwards events to one external listener. setupWithViewPager links the strip and a ViewPager in
 * both directions.
 */
package com.veldedex.dog.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldedex.dog.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义扩展TabLayout
 */
public class EnhanceTabLayout extends FrameLayout {

    private TabLayout mTabLayout;
    private List<String> mTabList;
    private List<View> mCustomViewList;
    /**
     * 指示器颜色
     */
    private int mSelectIndicatorColor;
    /**
     * 未选中的文字颜色
     */
    private int mUnSelectTextColor;
    /**
     * 选中的文字颜色
     */
    private int mSelectTextColor;
    /**
     * 指示器尺寸
     */
    private int mIndicatorWidth, mIndicatorHeight;
    /**
     * 文字尺寸
     */
    private int mTabTextSize;
    /**
     * TAB模式
     */
    private int mTabMode;

    /**
     * Set only by the internal selection listener; stays 0 until a tab is selected.
     */
    private int currentTab = 0;

    public int getCurrentTab() {
        return currentTab;
    }

    private OnTabSelectedListener mOnTabSelectedListener;

    public EnhanceTabLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void setCurrentTab(int currentPosition) {

    }

    /**
     * 创建TAB 视图
     */
    public static View getTabView(Context context, String title, int indicatorWidth, int indicatorHeight, int titleTextSize) {

        // Inflated with no parent, so the caller is responsible for attaching the view; the casts
        // below rely on the label and indicator being children of a RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.rs_tab_item_layout, null);
        TextView tv = view.findViewById(R.id.tab_item_text);

        // A width of 0, the attribute default, keeps the indicator size from the layout. A
        // positive width also applies the height and pins the bar bottom-centre, for example width
        // 40 and height 1 gives a 40x1 px bar.
        if (indicatorWidth > 0) {
            View sl = view.findViewById(R.id.tab_item_indicator);
            RelativeLayout.LayoutParams slps = (RelativeLayout.LayoutParams) sl.getLayoutParams();
            slps.width = indicatorWidth;
            slps.height = indicatorHeight;
            slps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            slps.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            sl.setLayoutParams(slps);
        }

        // Sizes are pixels because readAttr stores pixel dimensions, so the default of 13 means 13
        // px, not 13 sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        tv.setText(title);

        RelativeLayout.LayoutParams rlps = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        rlps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tv.setLayoutParams(rlps);

        return view;
    }

    /**
     * 解析属性值
     */
    private void readAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RsEnhanceTabLayout);
        mSelectIndicatorColor = typedArray.getColor(R.styleable.RsEnhanceTabLayout_rs_select_indicator_color, context.getResources().getColor(R.color.colorPrimary));
        mUnSelectTextColor = typedArray.getColor(R.styleable.RsEnhanceTabLayout_rs_un_select_text_color, Color.parseColor("#666666"));
        mSelectTextColor = typedArray.getColor(R.styleable.RsEnhanceTabLayout_rs_select_text_color, context.getResources().getColor(R.color.colorPrimary));
        // Defaults: 1 px indicator height, width 0 so the layout size is kept, 13 px text, and
        // mode 2, which init maps to scrollable because only 1 means fixed.
        mIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.RsEnhanceTabLayout_rs_indicator_height, 1);
        mIndicatorWidth = typedArray.getDimensionPixelSize(R.styleable.RsEnhanceTabLayout_rs_indicator_width, 0);
        mTabTextSize = typedArray.getDimensionPixelSize(R.styleable.RsEnhanceTabLayout_rs_tab_text_size, 13);
        mTabMode = typedArray.getInt(R.styleable.RsEnhanceTabLayout_rs_tab_mode, 2);

        // Returns the TypedArray to the framework pool; the values were already copied into
        // fields.
        typedArray.recycle();
    }

    /**
     * The attributes must be read before inflation because setTabMode uses mTabMode. The lists
     * must exist before any addTab call.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttr(context, attrs);
        mTabList = new ArrayList<>();
        mCustomViewList = new ArrayList<>();
        // Attaching to this makes the wrapped TabLayout a child of this FrameLayout.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.rs_enhance_tab_layout, this, true);
        mTabLayout = rootView.findViewById(R.id.enhance_tab_view);
        mTabLayout.setTabMode(mTabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        mTabLayout.addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Every tab is restyled on each selection, not only the newly selected and
                // unselected pair. Reaching a tab with no custom view stops the loop and also
                // skips forwarding to the external listener.
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    View customView = mTabLayout.getTabAt(i).getCustomView();
                    if (customView == null) {
                        return;
                    }
                    TextView tv = customView.findViewById(R.id.tab_item_text);
                    View sl = customView.findViewById(R.id.tab_item_indicator);

                    // The selected tab gets bold text, the selected colour and a visible bar. The
                    // others go plain with INVISIBLE bars, which keeps their space so labels do
                    // not shift.
                    if (i == tab.getPosition()) {
                        currentTab = i;
                        tv.setTypeface(Typeface.DEFAULT_BOLD);
                        tv.setTextColor(mSelectTextColor);
                        sl.setBackgroundColor(mSelectIndicatorColor);
                        sl.setVisibility(View.VISIBLE);
                    } else {
                        tv.setTypeface(Typeface.DEFAULT);
                        tv.setTextColor(mUnSelectTextColor);
                        sl.setVisibility(View.INVISIBLE);
                    }
                }
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabSelected(tab);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabUnselected(tab);
                }
            }

            @Override
            public void onTabReselected(Tab tab) {
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabReselected(tab);
                }
            }
        });
    }

    /**
     * @return 获取自定义的Tab View
     */
    public List<View> getCustomViewList() {
        return mCustomViewList;
    }

    /**
     * Keeps only one listener: a second call replaces the first, and null stops forwarding.
     */
    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mOnTabSelectedListener = listener;
    }

    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // A selected tab moves the pager, and a page change selects its tab.
        OnTabSelectedListener onTabSelectedListener = new ViewPagerOnTabSelectedListener(viewPager, this);
        // Added alongside the internal listener from init, so both run on each selection.
        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
        // With a null pager no page-change listener is added, so swiping cannot move the tabs.
        if (viewPager != null)
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
    }

    /**
     * 获取TabLayout
     */
    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * 添加tab
     */
    public void setTabData(String[] tabs) {
        for (int i = 0; i < tabs.length; i++) {
            addTab(tabs[i]);
        }
    }

    public void addTab(String tab) {
        mTabList.add(tab);

        // The custom view is built with the sizes read at construction, so every tab shares the
        // same indicator and text dimensions.
        View tabView = getTabView(getContext(), tab, mIndicatorWidth, mIndicatorHeight, mTabTextSize);
        mCustomViewList.add(tabView);
        Tab t = mTabLayout.newTab().setCustomView(tabView);
        mTabLayout.addTab(t);
    }

    /**
     * Moves the pager to the selected tab, then recolours the labels and indicators. It holds the
     * EnhanceTabLayout weakly and skips the restyling once that layout has been collected. Unlike
     * the internal listener, it changes colours and visibility but not the typeface.
     */
    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {

        private final ViewPager mViewPager;
        private final WeakReference<EnhanceTabLayout> mTabLayoutRef;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager, EnhanceTabLayout tabLayout) {
            mViewPager = viewPager;
            mTabLayoutRef = new WeakReference<EnhanceTabLayout>(tabLayout);
        }

        @Override
        public void onTabSelected(Tab tab) {
            // The pager moves before the weak reference is checked, so paging still works after
            // the strip is gone.
            mViewPager.setCurrentItem(tab.getPosition());
            EnhanceTabLayout tabLayout = mTabLayoutRef.get();
            if (tabLayout == null)
                return;
            // Index i in the custom view list matches tab position i, because addTab appends to
            // both lists in the same order.
            List<View> customViewList = tabLayout.getCustomViewList();
            if (customViewList != null && customViewList.size() != 0) {
                for (int i = 0; i < customViewList.size(); i++) {
                    View customView = customViewList.get(i);
                    if (customView == null) {
                        return;
                    }
                    TextView tv = customView.findViewById(R.id.tab_item_text);
                    View sl = customView.findViewById(R.id.tab_item_indicator);

                    if (i == tab.getPosition()) {
                        tv.setTextColor(tabLayout.mSelectTextColor);
                        sl.setBackgroundColor(tabLayout.mSelectIndicatorColor);
                        sl.setVisibility(View.VISIBLE);
                    } else {
                        tv.setTextColor(tabLayout.mUnSelectTextColor);
                        sl.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onTabUnselected(Tab tab) {

        }

        @Override
        public void onTabReselected(Tab tab) {

        }
    }

}
