/*
 * Rounds bitmap corners for both Picasso and Glide through one helper. The helper paints the
 * source through a clamped BitmapShader into a new ARGB_8888 bitmap of the same size, leaving the
 * area outside the rounded rectangle transparent. Each wrapper builds its cache key from the
 * radius, so results with different radii are cached apart.
 */
package com.image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.squareup.picasso.Transformation
import java.security.MessageDigest

private fun roundCorners(source: Bitmap, radius: Float): Bitmap {
    val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
    Canvas(output).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
    return output
}

/** Picasso: rounds the image's corners by radius pixels. */
class RoundedCornersTransform(private val radius: Int) : Transformation {
    /**
     * Picasso requires the source to be recycled when a new bitmap is returned.
     */
    override fun transform(source: Bitmap): Bitmap = roundCorners(source, radius.toFloat()).also { source.recycle() }
    override fun key() = "rounded_corners($radius)"
}

/** Glide: rounds the image's corners by radius pixels. */
class GlideRoundedCornersTransform(private val radius: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int) =
        roundCorners(toTransform, radius.toFloat())

    override fun updateDiskCacheKey(messageDigest: MessageDigest) =
        messageDigest.update("rounded_corners($radius)".toByteArray())

    /**
     * Glide compares transformations when matching memory cache entries, so equal radii must
     * compare equal and hash alike.
     */
    override fun equals(other: Any?) = other is GlideRoundedCornersTransform && other.radius == radius
    override fun hashCode() = radius
}
