// Stand-in for the social sign-in SDK: sign-in result callback.
package com.cherish.sdk.social.callback;

import com.cherish.sdk.social.entities.ThirdInfoEntity;

public interface SocialLoginCallback {
    void loginSuccess(ThirdInfoEntity entity);

    void socialError(int code, String message);
}
