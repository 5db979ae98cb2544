/*
 * User record tied to a LoginPlatform; vipBean is var and nullable, so it may be absent or
 * replaced.
 */
package com.veldedex.dog.data

data class UserBean(
    val nickname: String,
    val openid: String,
    val avatar: String,
    var vipBean: VipBean?,
    val platform: LoginPlatform
) {
    @JvmName("vipBeanOf") fun getVipBean() = vipBean
}
