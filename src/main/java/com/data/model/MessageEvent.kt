package com.data.model

/**
 * The one EventBus event of the app: EventBus delivers by class, so every screen posts and
 * subscribes to this one, told apart by message.
 */
class MessageEvent private constructor(val message: String) {
    companion object {
        /**
         * Each call makes a new event; nothing is shared between posts.
         */
        fun getInstance(message: String) = MessageEvent(message)
    }
}
