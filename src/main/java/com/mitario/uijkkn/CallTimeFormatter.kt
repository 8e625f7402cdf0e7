/*
 * Formats seconds as mm:ss, so 125 gives "02:05"; 6000 gives "100:00".
 */
package com.mitario.uijkkn

object CallTimeFormatter {

    fun getCallingTime(time: Int): String {
        val min: Int = time / 60
        val sec: Int = time % 60
        return (if (min < 10) "0$min" else min).toString() + ":" + if (sec < 10) "0$sec" else sec
    }
}
