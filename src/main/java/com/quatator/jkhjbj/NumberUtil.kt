/*
 * Tells whether a string parses as an Int, or as a Double written with a decimal point. A null
 * argument throws at the !! check.
 */
package com.quatator.jkhjbj

object NumberUtil {
    fun isNumber(value: String?): Boolean {
        return isInteger(value!!) || isDouble(value)
    }

    private fun isInteger(value: String): Boolean {
        return try {
            value.toInt()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    private fun isDouble(value: String): Boolean {
        return try {
            value.toDouble()
            // "1e5" parses as a Double but contains no dot, so it counts as false.
            value.contains(".")
        } catch (e: NumberFormatException) {
            false
        }
    }

}
