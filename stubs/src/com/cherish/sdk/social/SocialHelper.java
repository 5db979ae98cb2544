// Stand-in for the social sign-in SDK: QQ/WeChat cannot run here, so it signs in a local account
// per platform (openid kept in SharedPreferences) and answers on the main thread.
package com.cherish.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cherish.sdk.social.callback.SocialLoginCallback;
import com.cherish.sdk.social.entities.ThirdInfoEntity;

import java.util.UUID;

public class SocialHelper {
    private static final SocialHelper INSTANCE = new SocialHelper();

    public static SocialHelper getInstance() {
        return INSTANCE;
    }

    public void loginQQ(Activity activity, SocialLoginCallback callback) {
        loginLocal(activity, "qq", callback);
    }

    public void loginWX(Activity activity, SocialLoginCallback callback) {
        loginLocal(activity, "wx", callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void loginLocal(Activity activity, String platform, final SocialLoginCallback callback) {
        SharedPreferences sp = activity.getSharedPreferences("social_local_account", Context.MODE_PRIVATE);
        String key = platform + "_openid";
        String openId = sp.getString(key, null);
        if (openId == null) {
            openId = platform + "_" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, openId).apply();
        }
        final ThirdInfoEntity entity = new ThirdInfoEntity(openId, "本地用户", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.loginSuccess(entity);
            }
        });
    }
}
