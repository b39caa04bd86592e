/*
 * Shrinks, rotates, copies and Base64-encodes images for files or upload strings. getRatioSize
 * picks a downscale factor from a 1080-wide or 2448-tall bound, and quality loops re-encode JPEG
 * in steps of 5 until the output is about 1000 KB or less. Path-based methods decode through
 * getBitmapFromFile, which samples down and applies the EXIF rotation. The result then goes to
 * saveBitmap or is turned into a string. saveBitmap and zipBitmap recycle the bitmap they encode
 * once done.
 */
package com.caltano.constructionwaste.driver.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.media.ExifInterface
import android.util.Base64
import com.rennoria.sdk.agent.engine.external.BitmapFactoryInstrumentation
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {

    /**
     * Size limit in KB: files below it are copied as they are, and encoded output above it is
     * compressed again.
     */
    private const val MAX_SIZE = 1000
    /**
     * Largest width allowed for landscape or square images, and largest height allowed for
     * portrait ones; see getRatioSize.
     */
    private const val IMAGE_WIDTH = 1080
    private const val IMAGE_HEIGHT = 2448

    /**
     * bitmap装换成字符串
     */
    fun bitmapToString(bitmap: Bitmap): String {
        // Encodes at JPEG quality 100 with no resizing, so the string grows with the full bitmap;
        // Base64.DEFAULT also breaks the text into lines.
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    /**
     * A null or malformed string, or bytes that don't decode to an image, ends in null; decode
     * exceptions are caught and printed.
     */
    fun stringToBitmap(base64: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val bitmapArray: ByteArray = Base64.decode(base64, Base64.DEFAULT)
            bitmap =
                BitmapFactoryInstrumentation.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * 保存到cache property context.getCacheDir()
     */
    fun saveImageToGallery(context: Context, image: Bitmap, index: Int): String? {
        // Writes to a "cache" subfolder of the app cache dir. The name is the current time in ms
        // followed by index, so index keeps files made in the same millisecond apart.
        val cacheDirPath = context.getCacheDir().path + File.separator + "cache"
        val dirFile = File(cacheDirPath)
        if (!dirFile.exists()) {
            dirFile.mkdir()
        }
        //先生成
        val writeFile = File(
            dirFile, System.currentTimeMillis()
                .toString() + index + ".jpg"
        )
        val path = writeFile.getAbsolutePath()
        // A failed write gives null, not the path of a file that isn't there.
        //压缩图片
        return if (compressBitmap(image, path)) path else null
    }

    /**
     * Draws the image scaled by getRatioSize onto a new RGB_565 bitmap, which drops alpha; e.g.
     * 2160x1000 gives ratio 2 and a 1080x500 copy. saveBitmap recycles only that copy, so the
     * passed image stays usable.
     */
    fun compressBitmap(image: Bitmap, filePath: String): Boolean {
        val ratioSize: Float = getRatioSize(image.getWidth(), image.getHeight())
        //创建画布
        val backgroundBmp = Bitmap.createBitmap(
            (image.getWidth() / ratioSize).toInt(),
            (image.getHeight() / ratioSize).toInt(), Bitmap.Config.RGB_565
        )
        val canvas = Canvas(backgroundBmp)
        canvas.drawBitmap(
            image, null, Rect(
                0, 0,
                (image.getWidth() / ratioSize).toInt(),
                (image.getHeight() / ratioSize).toInt()
            ), null
        )
        return saveBitmap(backgroundBmp, filePath)
    }


    /**
     * 压缩图片
     *
     * @param curFilePath    pic origin path
     * @param targetFilePath pic target path
     */
    fun compressBitmap(curFilePath: String?, targetFilePath: String): Boolean {
        // Length in KB; a missing file gives 0 and goes to copyFile, which then returns false.
        // E.g. an 800 KB file is copied byte for byte, while a 1500 KB file is decoded, sampled
        // down, rotated and re-encoded.
        val fileSize: Float = File(curFilePath).length() / 1024f
        return if (fileSize < MAX_SIZE) copyFile(curFilePath, targetFilePath) else saveBitmap(
            getBitmapFromFile(curFilePath), targetFilePath
        )
    }

    private fun saveBitmap(bitmap: Bitmap?, filePath: String): Boolean {
        if (null == bitmap) return false
        val baos = ByteArrayOutputStream()
        // Starts at full quality; the loop below lowers it by 5, for at most 20 more encodes.
        var options = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
        // 循环判断如果压缩后图片是否大于1000kb,大于继续压缩
        // Quality 0 is the lowest; below it compress throws.
        while (baos.toByteArray().size / 1024 > MAX_SIZE && options > 0) {
            baos.reset()
            options -= 5
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)// 这里压缩options%，把压缩后的数据存放到baos中
        }
        // 文件流
        var fos: FileOutputStream? = null
        try {
            // If opening or writing fails, the stream is closed and false is returned, and the
            // bitmap is not recycled.
            fos = FileOutputStream(filePath)
            // 把压缩优化后的图像文件输出到FileOutputStream中，准备保存
            baos.writeTo(fos)
            IOUtils.close(fos)
        } catch (e: Exception) {
            IOUtils.close(fos)
            e.printStackTrace()
            return false
        }
        // Recycled only after a successful write, so the bitmap must not be drawn or reused once
        // true is returned.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        return true
    }

    /**
     * 复制文件
     */
    fun copyFile(oldAddress: String?, newAddress: String?): Boolean {
        var inputStream: FileInputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            // Any IOException, a missing source included, gives false; both streams are closed in
            // finally, and IOUtils.close accepts them being null.
            inputStream = FileInputStream(oldAddress)
            outputStream = FileOutputStream(newAddress)
            val buffer = ByteArray(1024 * 8)
            var count = -1
            // Copies in 8 KB chunks until read returns -1 at end of file.
            while (inputStream.read(buffer).also { count = it } != -1) {
                outputStream.write(buffer, 0, count)
            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            IOUtils.close(inputStream, outputStream)
        }
        return false
    }


    /**
     * 获取压缩后的图片
     */
    fun getBitmapFromFile(filePath: String?): Bitmap? {
        var bitmap: Bitmap? = null
        // 获取尺寸
        val newOpts = BitmapFactory.Options()
        // The first pass reads only the dimensions, to pick the sample size.
        newOpts.inJustDecodeBounds = true
        BitmapFactoryInstrumentation.decodeFile(filePath, newOpts)
        // The ratio is truncated: 4000x3000 gives 3.7 and sample size 3, which the decoder lowers
        // to the power of two 2.
        val scale: Int = getRatioSize(newOpts.outWidth, newOpts.outHeight).toInt()
        newOpts.inSampleSize = scale
        newOpts.inJustDecodeBounds = false
        newOpts.inDither = false
        newOpts.inPurgeable = true
        newOpts.inInputShareable = true
        newOpts.inTempStorage = ByteArray(32 * 1024)
        val file = File(filePath)
        var fs: FileInputStream? = null
        try {
            // A missing file leaves fs null, and the method then returns null.
            fs = FileInputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        if (fs != null) {
            try {
                try {
                    bitmap = BitmapFactoryInstrumentation.decodeFileDescriptor(
                        fs.fd, null, newOpts
                    )
                    // Turns the pixels to match the EXIF orientation, which builds a new bitmap.
                    val angle = readPictureDegree(filePath)
                    if (angle != 0) {
                        val m = Matrix()
                        m.postRotate(angle.toFloat())
                        bitmap = Bitmap.createBitmap(
                            bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), m, true
                        )
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } finally {
                try {
                    fs.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return bitmap
    }

    /**
     * Maps the EXIF orientation to clockwise degrees; flipped or unknown orientations and read
     * errors give 0.
     */
    private fun readPictureDegree(path: String?): Int {
        var degree = 0
        var exifInterface: ExifInterface?
        var orientation = 0
        try {
            exifInterface = ExifInterface(path!!)
            orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }

    /*
     * 压缩Bitmap
     */
    fun bmpToByteArray_WX(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        // The first try is lossless PNG. If that is at most 32 KB it is returned as PNG; otherwise
        // the loop switches to JPEG at quality 95, 90 and so on until the data fits or quality
        // reaches 0.
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        var options = 100
        var result = output.toByteArray()
        // Quality 0 is the lowest; below it compress throws.
        while (result.size / 1024 > 32 && options > 0) {
            output.reset()
            options -= 5
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output)
            result = output.toByteArray()
        }
        // With needRecycle true, bmp can't be used after this call.
        if (needRecycle) {
            bmp.recycle()
        }
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun imgToString(path: String?): String? {
        // Decodes at full size with no sampling or rotation, unlike zipBitmap; returns null if the
        // file can't be decoded.
        val bitmap = BitmapFactoryInstrumentation.decodeFile(path) ?: return null
        return bitmapToString(bitmap)
    }

    fun zipBitmap(path: String?): String? {
        // Uses the same decode and quality loop as saveBitmap, but returns Base64 with a "base64:"
        // prefix instead of writing a file.
        val bitmap = getBitmapFromFile(path) ?: return null
        val baos = ByteArrayOutputStream()
        var options = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
        // 循环判断如果压缩后图片是否大于1000kb,大于继续压缩
        while (baos.toByteArray().size / 1024 > MAX_SIZE && options > 0) {
            baos.reset()
            options -= 5
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
        }
        val bytes = baos.toByteArray()
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        return "base64:" + Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    fun getWidthAndHeight(filePath: String?): IntArray {
        val options = BitmapFactory.Options()
        // Reads only the header, so no pixel memory is allocated.
        options.inJustDecodeBounds = true
        BitmapFactoryInstrumentation.decodeFile(filePath, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }

    /**
     * 获取压缩比
     *
     * @return 等比压缩比
     */
    private fun getRatioSize(bitWidth: Int, bitHeight: Int): Float {
        // The result is 1 or more, so callers only ever shrink. E.g. 3000x2000 gives 3000/1080 ≈
        // 2.78, 1000x3000 gives 3000/2448 ≈ 1.23, and 1000x800 stays 1.
        var ratio = 1f
        if (bitWidth >= bitHeight && bitWidth > IMAGE_WIDTH) {
            // 如果宽度大的话根据宽度固定大小缩放
            ratio = bitWidth.toFloat() / IMAGE_WIDTH
        } else if (bitWidth < bitHeight && bitHeight > IMAGE_HEIGHT) {
            // 如果高度高的话根据高度固定大小缩放
            ratio = bitHeight.toFloat() / IMAGE_HEIGHT
        }
        if (ratio <= 0) {
            ratio = 1f
        }
        return ratio
    }

}
