// Stand-in for the ark uikit library: a plain red-envelope dialog; a tap asks the launch listener to open a link.
package com.ark.uikit.envelope;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class RedEnvelopeDialog extends Dialog {

    RedEnvelopeDialog(Context context, final int dismissType, boolean bottom,
                      final RedEnvelopeTool.OnLaunchListener launchListener) {
        super(context);
        TextView view = new TextView(context);
        view.setText("红包");
        view.setTextSize(32);
        view.setTextColor(0xffffd54f);
        view.setBackgroundColor(0xffd32f2f);
        view.setGravity(Gravity.CENTER);
        view.setPadding(96, 160, 96, 160);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1: the dialog closes once tapped.
                if (dismissType == 1) dismiss();
                if (launchListener != null) launchListener.onShouldLaunch(v);
            }
        });
        setContentView(view);
        if (bottom && getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
    }
}
