package com.veldedex.dog.data

enum class LoginPlatform {
    LOGIN_QQ, LOGIN_WX
}
