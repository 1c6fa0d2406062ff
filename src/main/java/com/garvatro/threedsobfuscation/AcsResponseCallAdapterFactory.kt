/*
 * Unwraps the type argument of a Retrofit Call<AcsResponse<T>> return type and picks a call
 * adapter from it, declining every other return type.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.data.network.impl.AcsResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

// Retrofit adapter factory for Call<AcsResponse<T>>. When T is Unit, ResponseBodyCallAdapter
// is used; otherwise the success body is converted with Retrofit's response body converter for T.
public class AcsResponseCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Walks Call<X> and then AcsResponse<T> down to the upper bound of T; a raw type mismatch
        // or a non-parameterized type at either step gives null. For Call<AcsResponse<String>>
        // this yields String.
        val acsResponseType = returnType
                .takeIf { getRawType(it) == Call::class.java && it is ParameterizedType }
                ?.let { getParameterUpperBound(0, it as ParameterizedType) }
                ?.takeIf {
                    getRawType(it) == AcsResponse::class.java && it is ParameterizedType
                }
                ?.let { getParameterUpperBound(0, it as ParameterizedType) }

        return when {
            acsResponseType == Unit.javaClass -> ResponseBodyCallAdapter()
            // Null tells Retrofit this factory does not handle the type, so Retrofit tries its
            // other factories.
            acsResponseType == null -> null
            else -> {
                SuccessBodyCallAdapter<Any>(
                    retrofit.responseBodyConverter<Any>(acsResponseType, annotations)
                )
            }
        }
    }
}
