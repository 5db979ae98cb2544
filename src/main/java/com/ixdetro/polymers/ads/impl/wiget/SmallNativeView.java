/*
 * Compact native ad view with only an image and a platform label, sized by its wrap-width layout.
 * setData stores the ad and fills the views, a click on the view forwards to the stored ad, and
 * the ad receives the view through handleView once it is filled.
 */
package com.ixdetro.polymers.ads.impl.wiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.R;
import com.ixdetro.polymers.ads.data.ADMetaData;
import com.xslczx.widget.RatioImageView;

@SuppressWarnings("unused")
public class SmallNativeView extends FrameLayout {
    private RatioImageView imageView;
    private TextView adPlatform;
    /**
     * Read by the click listener when a click happens, so clicks always reach the most recent
     * non-null ad passed in.
     */
    private ADMetaData mADData;

    public SmallNativeView(Context context) {
        this(context, null);
    }

    public SmallNativeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallNativeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmallNativeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Passing null makes later clicks do nothing but leaves the old image and label showing.
     */
    public void setData(ADMetaData mADData) {
        this.mADData = mADData;
        if (this.mADData != null) {
            updateUi(this.mADData);
        }
    }

    private void initView(Context context) {
        // Both lookups below may return null if the layout lacks the id, and updateUi guards
        // against that.
        inflate(context, R.layout.sdk_item_ad_ratio_wrap_width, this);
        imageView = findViewById(R.id.ad_app_image);
        adPlatform = findViewById(R.id.ad_platform);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mADData != null) {
                    mADData.handleClick(SmallNativeView.this);
                }
            }
        });

    }

    private void updateUi(@NonNull ADMetaData adMetaData) {
        if (imageView != null) {
            ADTool.getADTool().getManager().loadImage(imageView, adMetaData.getImgUrl());
        }
        if (adPlatform != null) {
            // The label becomes visible only in debug mode and is never hidden again; its text is
            // set regardless.
            if (ADTool.getADTool().isDebugMode())
                adPlatform.setVisibility(VISIBLE);
            adPlatform.setText(adMetaData.getPlatform());
        }
        // Called after the views are filled, so the ad sees the finished view.
        adMetaData.handleView(this);
    }
}
