// Stand-in for the social sign-in SDK: the signed-in account.
package com.cherish.sdk.social.entities;

public class ThirdInfoEntity {
    private final String openId;
    private final String nickname;
    private final String avatar;

    public ThirdInfoEntity(String openId, String nickname, String avatar) {
        this.openId = openId;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
