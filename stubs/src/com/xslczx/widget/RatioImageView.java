// Replacement for the xslczx widget library: the ratio-keeping ImageView; no caller sets a ratio, so it is a plain ImageView.
package com.xslczx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {
    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
