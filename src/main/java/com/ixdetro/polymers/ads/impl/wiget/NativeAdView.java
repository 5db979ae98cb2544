/*
 * Shows one native ad at full width. The view inflates a fixed layout, keeps its child views, and
 * fills them from the ADMetaData passed to setData. A click anywhere on the view goes to whichever
 * ad is stored when the click happens. After the image, logo, texts and platform label are set,
 * the ad object gets the view through handleView.
 */
package com.ixdetro.polymers.ads.impl.wiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.R;
import com.ixdetro.polymers.ads.data.ADMetaData;
import com.xslczx.widget.RatioImageView;
import com.xslczx.widget.ShapeImageView;

@SuppressWarnings("unused")
public class NativeAdView extends FrameLayout {
    private RatioImageView imageView;
    private ShapeImageView logoView;
    private TextView adTitleView;
    private TextView adSubTitleView;
    private TextView adPlatform;
    private View rlBottom;
    /**
     * Current ad. The click listener reads this field at click time, so a new setData call changes
     * the click target without setting a new listener.
     */
    private ADMetaData mADData;

    public NativeAdView(Context context) {
        this(context, null);
    }

    public NativeAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors pass through here. The four-argument one calls
     * initView itself, so each constructor inflates the layout exactly once.
     */
    public NativeAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * FrameLayout's four-argument constructor exists only from API 21, hence the TargetApi marker.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NativeAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * A null ad clears the click target but skips updateUi, so the previously shown image and
     * texts stay on screen.
     */
    public void setData(ADMetaData mADData) {
        this.mADData = mADData;
        if (this.mADData != null) {
            updateUi(this.mADData);
        }
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children here, so the lookups
        // below search that tree. An id absent from the layout leaves its field null, which is why
        // updateUi checks each field before using it.
        inflate(context, R.layout.sdk_item_ad_ratio_match_width, this);
        imageView = findViewById(R.id.ad_app_image);
        logoView = findViewById(R.id.ad_app_logo);
        adTitleView = findViewById(R.id.ad_app_title);
        adSubTitleView = findViewById(R.id.ad_app_desc);
        adPlatform = findViewById(R.id.ad_platform);
        rlBottom = findViewById(R.id.rl_bottom);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mADData != null)
                    mADData.handleClick(NativeAdView.this);
            }
        });

    }

    private void updateUi(@NonNull ADMetaData adMetaData) {
        if (imageView != null) {
            ADTool.getADTool().getManager().loadImage(imageView, adMetaData.getImgUrl());
        }
        if (logoView != null) {
            ADTool.getADTool().getManager().loadImage(logoView, adMetaData.getLogoUrl());
        }
        if (adTitleView != null) {
            String title = adMetaData.getTitle();
            adTitleView.setText(title);
            // The bottom area is only ever made visible here, never hidden. After one non-empty
            // title it stays shown, even if a later ad has an empty title.
            if (!TextUtils.isEmpty(title)) {
                rlBottom.setVisibility(VISIBLE);
            }
        }
        if (adSubTitleView != null) {
            adSubTitleView.setText(adMetaData.getSubTitle());
        }
        if (adPlatform != null) {
            // The label is shown only in debug mode, but its text is set in every case.
            if (ADTool.getADTool().isDebugMode())
                adPlatform.setVisibility(VISIBLE);
            adPlatform.setText(adMetaData.getPlatform());
        }
        // Runs last, after every view holds the new ad's content.
        adMetaData.handleView(this);
    }
}
