package com.caltano.constructionwaste.driver.manager

import android.content.Context
import android.net.Uri
import android.util.Base64
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resp.OSSToken
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Uploads local pictures to object storage and returns their public URLs.
 *
 * Protocol (the object store has to follow it):
 *  1. APIService.loadOSSToken (GET /api/building/app/staff/v2/pub/alioss/getSTS, with the app's
 *     usual headers) gives an STS token {securityToken, accessKeyId, accessKeySecret}.
 *  2. Each picture goes as `PUT <api base URL>oss/<objectName>`, the file's bytes as the body
 *     (Content-Type image/jpeg), with the headers
 *       x-oss-security-token: <securityToken>
 *       Authorization: OSS <accessKeyId>:<signature>
 *     where signature = Base64(HMAC-SHA1(key = accessKeySecret, data = "PUT\n" + objectName)) and
 *     objectName = "driver/<yyyyMMdd>/<random UUID>.jpg".
 *  3. A 2xx answer means the object is stored; GET on the same URL serves it back. That URL is what
 *     the upload returns.
 */
class OBSManager {
    private val client = OkHttpClient()

    /**
     * Returns picture to URL in the given order, or an empty map when any upload fails.
     */
    suspend fun uploadPics(list: List<Uri>, context: Context): Map<Uri, String> {
        // LinkedHashMap keeps the entries in the order of the input list.
        val result = LinkedHashMap<Uri, String>()
        try {
            // A failed or data-less token answer returns the empty map without uploading anything.
            val token = APIInstance.instance.loadOSSToken().takeIf { it.success() }?.data ?: return result
            // Uploads run one after another. The first failure throws and discards all of them.
            list.forEach { result[it] = put(token, it, context) }
        } catch (e: Exception) {
            e.printStackTrace()
            // Partial results are never returned, because callers take an empty map as failure.
            result.clear()
        }
        return result
    }

    /**
     * Null when the single upload fails.
     */
    suspend fun uploadPic(uri: Uri, context: Context): String? = uploadPics(listOf(uri), context)[uri]

    private fun put(token: OSSToken, uri: Uri, context: Context): String {
        // The folder is the device's current date as yyyyMMdd, so two uploads on one day share a
        // folder and differ only by UUID.
        val objectName = "driver/${SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())}/${UUID.randomUUID()}.jpg"
        val bytes = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(token.accessKeySecret.toByteArray(), "HmacSHA1"))
        // NO_WRAP keeps the signature on one line. A trailing newline would corrupt the
        // Authorization header.
        val signature = Base64.encodeToString(mac.doFinal("PUT\n$objectName".toByteArray()), Base64.NO_WRAP)
        // baseUrl ends in "/", so "oss/..." lands under its path. It is non-null here because
        // loadOSSToken above has already built APIInstance.instance.
        val url = APIInstance.baseUrl!!.toHttpUrl().resolve("oss/$objectName")!!
        val request = Request.Builder().url(url)
            .put(bytes.toRequestBody("image/jpeg".toMediaType()))
            .header("x-oss-security-token", token.securityToken)
            .header("Authorization", "OSS ${token.accessKeyId}:$signature")
            .build()
        // use closes the response. A non-2xx code throws, which fails the whole batch.
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("upload of $objectName failed: ${it.code}")
        }
        return url.toString()
    }
}
