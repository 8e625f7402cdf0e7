/*
 * Copies the audio track of an MP4 file into a separate MPEG-4 file without decoding it.
 * MediaExtractor reads the source and selects one audio track, and that track's format becomes the
 * only track of a MediaMuxer, which receives the compressed samples one by one. Before copying,
 * two early samples are read to measure the gap between their timestamps, and that gap becomes the
 * fixed time step of the output. The optional listener hears false when the source can't be opened
 * or a later step throws, and true once the muxer has stopped.
 */
package com.mitario.uijkkn

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.abs

object AudioSeparator {
    /**
     * Receives the outcome of separateMp4: true after a finished copy, false on any caught
     * failure.
     */
    interface Listener {
        fun onResult(isSuccess: Boolean?)
    }

    /**
     * Runs the whole extraction on the calling thread and returns only when the copy has ended or
     * failed.
     */
    fun separateMp4(mp4Path: String?, outAudioPath: String?, listener: Listener? = null) {
        val mp4 = File(mp4Path)
        val videoExtractor = MediaExtractor() // 视频媒体信息提取器
        // A source that can't be opened releases the extractor and returns at once, before any
        // output file is touched.
        try {
            videoExtractor.setDataSource(mp4.absolutePath)
        } catch (e: IOException) {
            e.printStackTrace()
            videoExtractor.release()
            listener?.onResult(false)
            return
        }
        // If several audio tracks exist, the last one found is used; with none, audioFormat stays
        // null and the later !! throws, which is reported as a failure.
        val trackCount: Int = videoExtractor.trackCount
        // Stays 0 when no audio track is found.
        var AudioTrackIndex = 0
        var audioFormat: MediaFormat? = null
        // 提取音轨
        for (i in 0 until trackCount) {
            val format = videoExtractor.getTrackFormat(i)
            if (format.getString(MediaFormat.KEY_MIME)?.startsWith("audio") == true) {
                AudioTrackIndex = i
                audioFormat = format
            }
        }
        // 输出音频文件
        val outFile = File(outAudioPath)

        // An existing output is deleted here and re-created further down, so earlier content is
        // never appended to.
        if (outFile.exists()) {
            outFile.delete()
        } else {
            outFile.parentFile.mkdirs()
            outFile.createNewFile()
        }
        var muxer: MediaMuxer? = null
        try {
            // KEY_MAX_INPUT_SIZE is not present in every format; without it the copy buffer's size
            // is used.
            val maxInputSize: Int = if (audioFormat!!.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE))
                audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 500 * 1024
            val inputBuffer = ByteBuffer.allocate(maxInputSize)
            videoExtractor.selectTrack(AudioTrackIndex)
            //添加该格式的音轨，对应一个音轨索引。
            val mediaFormat: MediaFormat =
                videoExtractor.getTrackFormat(AudioTrackIndex)

            // 输出音频文件
            if (!outFile.exists()) {
                if (!outFile.parentFile.exists()){
                    outFile.parentFile.mkdirs();
                }
                if(!outFile.createNewFile()){
                    Log.e("QTANGLQ","音频文件创建失败")
                }
            }

            muxer = MediaMuxer(outAudioPath!!, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // The track must be added before start(), and samples may be written only after it.
            val writeVideoTrackIndex: Int = muxer.addTrack(mediaFormat)
            muxer.start()
            // Every sample is read into this buffer at offset 0, replacing the previous one.
            val byteBuffer: ByteBuffer = ByteBuffer.allocate(500 * 1024)
            val bufferInfo = MediaCodec.BufferInfo()
            videoExtractor.readSampleData(byteBuffer, 0)

            //跳过关键帧
            if (videoExtractor.sampleFlags == MediaExtractor.SAMPLE_FLAG_SYNC) {
                videoExtractor.advance()
            }
            videoExtractor.readSampleData(byteBuffer, 0)
            val firstVideoPTS = videoExtractor.sampleTime
            videoExtractor.advance()

            // 计算延时时间
            videoExtractor.readSampleData(byteBuffer, 0)
            val secondVideoPTS: Long = videoExtractor.sampleTime
            // The gap between two consecutive samples; for example, times 23219 and 46438 give
            // 23219 µs.
            val Duration = abs(secondVideoPTS - firstVideoPTS)
            videoExtractor.unselectTrack(AudioTrackIndex)
            videoExtractor.selectTrack(AudioTrackIndex)
            while (true) {
                // readSampleData returns a negative size once the track has no more samples, which
                // ends the copy.
                val readVideoSampleSize = videoExtractor.readSampleData(byteBuffer, 0)
                if (readVideoSampleSize < 0) {
                    break
                }
                // sampleFlags is read before advancing, so the flags are the sample's just read.
                bufferInfo.flags = videoExtractor.sampleFlags
                videoExtractor.advance()
                bufferInfo.size = readVideoSampleSize
                bufferInfo.offset = 0
                // Output times do not come from the source: they start at Duration and grow by
                // Duration per sample, so with a 23219 µs gap the samples get 23219, 46438, 69657
                // and so on.
                bufferInfo.presentationTimeUs += Duration
                muxer.writeSampleData(writeVideoTrackIndex, byteBuffer, bufferInfo)
            }
            // stop() finishes the MPEG-4 file and must come before release().
            muxer.stop()
            muxer.release()
            videoExtractor.release()
            Log.e("QTANGLQ","提取成功")
            if (listener!=null){
                listener?.onResult(true);
            }

        } catch (e: FileNotFoundException) {
            Log.e("QTANGLQ","separate: 错误原因=${e}")
            e.printStackTrace()
            listener?.onResult(false);
        } catch (e: IOException) {
            Log.e("QTANGLQ","separate: 222错误原因=${e}")
            e.printStackTrace()
            listener?.onResult(false);
        } catch (e: RuntimeException) {
            Log.e("QTANGLQ","separate: 错误原因=${e}")
            listener?.onResult(false)
        } finally {
            // A no-op after the muxer stopped; after a failure it frees the output file.
            runCatching { muxer?.release() }
        }

        // Also reached after the catch blocks, which leave the extractor open.
        videoExtractor.release()
    }
}
