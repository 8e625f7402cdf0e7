// Stand-in for the maker's key service (com.ny.key), which is not served. It hands out the
// catalogue key that the stand-in API server (stubs/com/stub/server/StubApiServer.kt) accepts:
// the account that VideoListActivity's paging names in place, so that every catalogue call of the
// app uses one account.
package com.ny.key

abstract class AccountCallBack {
    abstract fun callshowInfro(str: String?)
    abstract fun jishuInfro(str: String?)
}

object KeyInfro {
    const val CATALOGUE_KEY = "YOUR_DEVICE_ID"

    fun getAcccount(appId: String, refresh: Boolean, authorization: String, callBack: AccountCallBack) {
        callBack.callshowInfro(CATALOGUE_KEY)
    }
}
