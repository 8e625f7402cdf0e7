/*
 * Measures, formats and clears the app's internal cache directory and, when external storage is
 * mounted, its external cache directory, and compares dotted version strings. getCacheSize sums
 * file lengths through the recursive getFolderSize and passes the byte count to getFormateSize.
 * clearCache walks the same two directories with the recursive deleteDir. All members sit on the
 * companion object, and the private constructor keeps the class itself from being created outside
 * it.
 */
package com.quatator.jkhjbj

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

class CacheUtils private constructor() {
    companion object {
        /*
        * 判断是否需要升级
        * oldVersion 旧版本
        * newVersion 最新版本
        */
        fun isUpdata(oldVersion: String?, newVersion: String?): Boolean {
            // A missing version on either side never counts as an update.
            if (oldVersion == null || newVersion == null) {
                return false
            }
            // Parts are compared as numbers, not text, so "1.10" against "1.9" compares 10 with 9
            // and returns true.
            val oldVersions: Array<String> = oldVersion.split("\\.".toRegex()).toTypedArray()
            val newVersions: Array<String> = newVersion.split("\\.".toRegex()).toTypedArray()
            // Loops over the new version's parts; a part that a shorter old version lacks counts
            // as 0, so "1.2" against "1.2.1" is an update. A longer old version's extra parts are
            // ignored.
            for (i in newVersions.indices) {
                // A part that is not an integer, such as "2b", makes toInt throw
                // NumberFormatException out to the caller.
                val old = oldVersions.getOrNull(i)?.toInt() ?: 0
                val updata = newVersions[i].toInt()
                if (updata > old) {
                    return true
                } else if (updata < old) {
                    return false
                }
            }
            // Versions that are equal on every compared part, such as "1.2.0" against "1.2", are
            // not an update.
            return false
        }


        fun getCacheSize(context: Context): String {
            var cacheSize: Long = getFolderSize(context.cacheDir)
            // 如果有存储卡，则遍历存储卡缓存
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                // externalCacheDir can be null, and getFolderSize then adds 0.
                cacheSize += getFolderSize(context.externalCacheDir)
            }
            return getFormateSize(cacheSize)
        }

        /*
        * 格式化缓存大小
        */
        fun getFormateSize(cacheSize: Long): String {
            //不足1K
            var size = cacheSize / 1024.0
            // Each step divides by 1024 and returns the first unit whose value is still at least
            // 1. For example, 1536 bytes gives 1.5 at the KB step, so the result is "1.50KB", and
            // 500 bytes stays "500.00B".
            if (size < 1) {
                // The scale of 2 always prints two decimal places.
                return BigDecimal(cacheSize).setScale(2, 4).toPlainString() + "B"
            }


            //不足1M,大于1K
            var gSize = size / 1024.0
            if (gSize < 1) {
                return BigDecimal(size).setScale(2, 4).toPlainString() + "KB"
            }

            //不足1G,大于1M
            var tSize = gSize / 1024.0
            if (tSize < 1) {
                return BigDecimal(gSize).setScale(2, 4).toPlainString() + "MB"
            }

            //不足1T,大于1G
            var pSize = tSize / 1024.0
            if (pSize < 1) {
                return BigDecimal(tSize).setScale(2, 4).toPlainString() + "GB"
            } else {
                // Sizes of 1024 TB or more are still shown in TB.
                return BigDecimal(pSize).setScale(2, 4).toPlainString() + "TB"
            }

        }

        /*
        * 获取文件夹大小
        */
        private fun getFolderSize(file: File?): Long {
            // Only file lengths are summed, and subdirectories are descended into. A null file, or
            // one whose listFiles returns null (not a directory or not readable), counts as 0.
            var size: Long = 0
            if (file != null) {
                val fileList = file.listFiles()
                if (fileList != null) {
                    for (index in fileList.indices) {
                        size += if (fileList[index].isDirectory) {
                            getFolderSize(fileList[index])
                        } else {
                            fileList[index].length()
                        }
                    }
                }
            }
            return size
        }

        /*
        * 清除缓存
        */
        fun clearCache(context: Context) {
            // deleteDir removes the cache directory itself after its contents. Its Boolean result
            // is dropped, so a partial deletion is not reported.
            deleteDir(context.cacheDir)
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                deleteDir(context.externalCacheDir)
            }
        }

        /**
         * Deletes depth-first, because File.delete does not remove a non-empty directory. It stops
         * at the first child that fails, returns false and leaves the remaining entries in place.
         * A plain file is simply deleted.
         */
        private fun deleteDir(dir: File?): Boolean {
            if (dir == null) {
                return false
            }
            if (dir.isDirectory) {
                val children = dir.list()
                if (children != null) {
                    for (index in children.indices) {
                        val success = deleteDir(File(dir, children[index]))
                        if (!success) {
                            return false
                        }
                    }
                }
            }
            return dir.delete()
        }
    }
}
