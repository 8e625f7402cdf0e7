/*
 * Holds one mutable time string, copied from the constructor argument by the init block.
 */
package com.evnorio.ddsszx

class WQClkBean(time: String){
    var time:String = ""

    init {
        this.time = time
    }

}
