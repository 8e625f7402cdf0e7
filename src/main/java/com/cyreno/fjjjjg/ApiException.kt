/*
 * Carries a server error code and message as an unchecked exception.
 */
package com.cyreno.fjjjjg

class ApiException(var code: Int, override var message: String) : RuntimeException()
