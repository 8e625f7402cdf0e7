// Stand-in for AndroidAutoSize, which is not served: it keeps the activities left out of screen
// adaptation, and adapts nothing.
package me.jessyan.autosize

class AutoSizeConfig private constructor() {
    class ExternalAdaptManager {
        val cancelled = mutableListOf<Class<*>>()
        fun addCancelAdaptOfActivity(cls: Class<*>) = apply { cancelled.add(cls) }
    }

    private val externalAdaptManager = ExternalAdaptManager()
    fun getExternalAdaptManager() = externalAdaptManager

    companion object {
        private val instance = AutoSizeConfig()
        fun getInstance() = instance
    }
}
