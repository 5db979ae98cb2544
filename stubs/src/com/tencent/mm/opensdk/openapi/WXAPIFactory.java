// Stand-in for the WeChat open SDK: the WeChat app cannot run here, so a request is answered
// "cancelled" (unpaid) by starting <package>.wxapi.WXPayEntryActivity with the answer in extras.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String EXTRA_CODE = "wx_resp_err_code";
    private static final String EXTRA_STR = "wx_resp_err_str";

    /**
     * Unlike the WeChat SDK, the returned API ignores appId and checkSignature, never opens
     * WeChat, and answers every sendReq with errCode -2 by starting the app's own
     * WXPayEntryActivity.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i("WXAPI", "registerApp " + id);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", "sendReq " + req.getClass().getSimpleName() + ": WeChat not available, unpaid");
                Intent intent = new Intent()
                        .setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_CODE, -2)
                        .putExtra(EXTRA_STR, "WeChat is not available")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) return false;
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_CODE, -1);
                resp.errStr = intent.getStringExtra(EXTRA_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
