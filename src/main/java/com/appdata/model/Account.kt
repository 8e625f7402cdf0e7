package com.appdata.model

import com.evnorio.ddsszx.Result

/** Solar terms: the envelope of ApiService.getJieQi. */
data class JieQiResult(val msg: String, val result: Result, val status: Int)

/** The signed-in account that getToken and login answer with. */
class LoginInfo(var token: String? = null)

/** The newest version that getUpdate answers with. */
class UpdateInfo(var versionCode: Int = 0, var url: String? = null)
