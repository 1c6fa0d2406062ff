/*
 * Fetches an image over HTTPS, rejects bodies over 1 MiB, decodes it scaled to the given bounds
 * and caches it under the URL string. fetchBitmap runs on the IO dispatcher. A cache hit returns
 * at once. Otherwise it builds a GET call, executes it, passes the response to decodeResponse and
 * caches any non-null result. Network, decode and memory failures all end as null rather than an
 * exception.
 */
package com.garvatro.threedsobfuscation

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@ObfuscateMe
internal class BitmapLoader : ImageLoader {
    val cache = BitmapCache()
    /**
     * Redirects that switch between HTTPS and HTTP are not followed, and a whole call may take at
     * most 15 seconds.
     */
    private val client = OkHttpClient.Builder()
        .followSslRedirects(false)
        .callTimeout(15, TimeUnit.SECONDS)
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()
    private val decoder = BitmapDecoder
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    override suspend fun fetchBitmap(url: String, maxWidth: Int, maxHeight: Int): Bitmap? = withContext(ioDispatcher) {
        val cachedBitmap = cache.getBitmap(url)
        if (cachedBitmap != null) {
            return@withContext cachedBitmap
        }
        // Only HTTPS image URLs are fetched
        val httpsUrl = url.toHttpUrlOrNull()?.takeIf { it.isHttps } ?: return@withContext null
        val call = runCatching {
            client.newCall(
                Request.Builder()
                    .url(httpsUrl)
                    .get()
                    .build()
            )
        }.getOrNull() ?: return@withContext null
        // The call is executed blocking inside this block, so the IO dispatcher carries the wait.
        // Cancelling the coroutine cancels the call, which makes execute throw, and the catches
        // then give null.
        val resultBitmap = suspendCancellableCoroutine<Bitmap?> {
            it.invokeOnCancellation { call.cancel() }
            val bitmap = try {
                call.execute().use { resp ->
                    decodeResponse(resp, maxWidth, maxHeight)
                }
            } catch (_: IOException) {
                null
            } catch (_: RuntimeException) {
                null
            } catch (_: OutOfMemoryError) {
                null
            }
            // Once the coroutine has been cancelled, the continuation is no longer active and
            // resuming it is skipped.
            if (it.isActive) {
                it.resume(bitmap)
            }
        }
        resultBitmap?.let {
            // A failure while caching is dropped, so the decoded bitmap is still returned.
            runCatching {
                cache.putBitmap(url, it)
            }
        }
        resultBitmap
    }

    private fun decodeResponse(response: Response, maxWidth: Int, maxHeight: Int): Bitmap? {
        if (!response.isSuccessful) {
            return null
        }
        val body = response.body ?: return null
        when {
            // contentLength is -1 when the size is unknown, which passes this check; the read loop
            // below then enforces the cap.
            body.contentLength() > MAX_PAYLOAD_SIZE_BYTES -> return null
            else -> {
                val buffer = ByteArrayOutputStream()
                val input = body.byteStream()
                val buff = ByteArray(8192)
                while (true) {
                    val len = input.read(buff)
                    if (len == -1) {
                        break
                    }
                    // This check runs before writing. With 1,048,000 bytes buffered and 8,192 more
                    // read, the total is 1,056,192, which exceeds 1,048,576, so the image is
                    // rejected.
                    if ((buffer.size() + len) > MAX_PAYLOAD_SIZE_BYTES) {
                        return null
                    }
                    buffer.write(buff, 0, len)
                }
                return try {
                    decoder.decodeSampledBitmap(buffer.toByteArray(), maxWidth, maxHeight)
                } catch (_: RuntimeException) {
                    null
                } catch (_: OutOfMemoryError) {
                    null
                }
            }
        }
    }

    private companion object {
        const val MAX_PAYLOAD_SIZE_BYTES = 1_048_576L
    }
}
