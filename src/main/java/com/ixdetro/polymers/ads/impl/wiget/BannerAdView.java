/*
 * Binds one ADMetaData to a banner row. setData stores the ad and, when it is non-null, fills the
 * logo through ADManager.loadImage, then the title, description and platform label, and finally
 * hands the view to the ad for exposure. The click listener reads the stored ad at click time, so
 * a later setData changes what a tap reports.
 */
package com.ixdetro.polymers.ads.impl.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.R;
import com.ixdetro.polymers.ads.data.ADMetaData;
import com.xslczx.widget.ShapeImageView;

/**
 * One-row banner inflated from sdk_item_ad_banner: logo, title and description. Same click and
 * debug-label rules as NativeAdView.
 */
public class BannerAdView extends FrameLayout {
    private ShapeImageView logoView;
    private TextView adTitleView;
    private TextView adSubTitleView;
    private TextView adPlatform;
    private ADMetaData mADData;

    public BannerAdView(Context context) {
        super(context);
        inflate(context, R.layout.sdk_item_ad_banner, this);
        logoView = findViewById(R.id.ad_app_logo);
        adTitleView = findViewById(R.id.ad_app_title);
        adSubTitleView = findViewById(R.id.ad_app_desc);
        adPlatform = findViewById(R.id.ad_platform);
        // The whole frame is clickable; before any setData, or after setData(null), a tap does
        // nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mADData != null)
                    mADData.handleClick(BannerAdView.this);
            }
        });
    }

    /**
     * With null the stored ad is cleared but updateUi is skipped, so the previous texts and image
     * stay on screen.
     */
    public void setData(ADMetaData mADData) {
        this.mADData = mADData;
        if (this.mADData != null) {
            updateUi(this.mADData);
        }
    }

    private void updateUi(@NonNull ADMetaData adMetaData) {
        ADTool.getADTool().getManager().loadImage(logoView, adMetaData.getLogoUrl());
        adTitleView.setText(adMetaData.getTitle());
        adSubTitleView.setText(adMetaData.getSubTitle());
        // The label only becomes visible in debug mode, but its text is set in both modes.
        if (ADTool.getADTool().isDebugMode())
            adPlatform.setVisibility(VISIBLE);
        adPlatform.setText(adMetaData.getPlatform());
        // handleView runs on every non-null setData, so binding an ad twice asks its platform for
        // exposure twice.
        adMetaData.handleView(this);
    }
}
