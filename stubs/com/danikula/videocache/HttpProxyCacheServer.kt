// Stand-in for danikula's videocache, which is not served: the builder keeps its limits and the
// server is built, but nothing in the app asks it for a proxied address.
package com.danikula.videocache

import android.content.Context

class HttpProxyCacheServer private constructor(val maxCacheSize: Long, val maxCacheFilesCount: Int) {
    class Builder(context: Context) {
        private var maxSize = 0L
        private var maxCount = 0

        fun maxCacheSize(size: Long) = apply { maxSize = size }
        fun maxCacheFilesCount(count: Int) = apply { maxCount = count }
        fun build() = HttpProxyCacheServer(maxSize, maxCount)
    }
}
