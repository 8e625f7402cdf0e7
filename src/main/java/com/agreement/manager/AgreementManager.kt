package com.agreement.manager

import com.quatator.jkhjbj.SpUtils

/**
 * Whether the user agreed to the user agreement and privacy policy.
 */
object AgreementManager {
    /**
     * Renaming the key drops every agreement already stored.
     */
    private const val KEY = "agreement_agreed"

    fun isAgree() = SpUtils.getBoolean(KEY)
    fun saveAgreement(agree: Boolean) = SpUtils.set(KEY, agree)
}
