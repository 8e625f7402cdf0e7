// Stand-in for the maker's remote-config, consent and ad-switch SDK (com.androidx.basis), which
// is not served. Ads are off (both switches false), the remote consent flag (task event 5) is
// false, and config fetches finish at once with nothing fetched.
package com.androidx.basis

import android.content.Context
import com.androidx.basis.fore.ent.BasisBuilder
import com.androidx.basis.fore.linser.NetListener

object BasisTask {
    const val BASIS_ZERO = "0"
    const val BASIS_TEN = "10"
    private var agree = false

    fun initBasis(context: Context, builder: BasisBuilder) {}
    fun exeTaskEventResultBoolen(data: Any?, event: Int) = false
    fun setAgree(agree: Boolean) { this.agree = agree }
    fun isTotalWOnoff() = false
    fun isInsideLOnoff() = false
    fun uploadClickPriAgree() {}
    fun uploadLaunchAndBj() {}
    fun getOaid(callback: (String?) -> Unit) = callback("")
    fun getConfAll(listener: NetListener) = listener.onFinish()
    fun decryption(value: String) = value
    fun getBasisEntryByPID(pid: String): Any? = null
}
