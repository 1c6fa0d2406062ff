/*
 * A Retrofit CallAdapter.Factory that claims only return types of the form
 * Call<SessionsResponse<T>>. For anything else it returns null, so Retrofit moves on to its other
 * factories. For SessionsResponse<Unit> it prepares only a converter for ErrorResponse bodies. For
 * any other T it prepares one converter for T and another for ErrorResponse. Both come from the
 * converters registered with Retrofit and receive the method's annotations.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.model.ErrorResponse
import com.garvatro.threeds.sessions.data.network.SessionsResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

class SessionsResponseCallAdapterFactory : CallAdapter.Factory() {
    
    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Check if returnType is Call<SessionsResponse<T>>
        if (getRawType(returnType) != Call::class.java) {
            return null
        }

        // A raw Call with no type argument is not claimed.
        if (returnType !is ParameterizedType) {
            return null
        }

        // getParameterUpperBound resolves wildcards, so Call<out SessionsResponse<X>> is handled
        // like Call<SessionsResponse<X>>.
        val callType = getParameterUpperBound(0, returnType)
        if (getRawType(callType) != SessionsResponse::class.java) {
            return null
        }

        // A raw SessionsResponse with no type argument is not claimed either.
        if (callType !is ParameterizedType) {
            return null
        }

        // Extract the type parameter T from SessionsResponse<T>
        val responseType = getParameterUpperBound(0, callType)

        // SessionsResponse<Unit>: only the error body is converted
        if (responseType == Unit::class.java) {
            // The Unit check compares against Unit::class.java, so a body type written as Void or
            // as a wildcard does not match here.
            val errorConverter: Converter<ResponseBody, Any?> =
                retrofit.responseBodyConverter(ErrorResponse::class.java, annotations)
            return ErrorBodyCallAdapter(errorConverter)
        }

        // Other body types get both a body converter and an error converter
        val bodyConverter: Converter<ResponseBody, Any?> =
            retrofit.responseBodyConverter<Any?>(responseType, annotations)
        val errorConverter: Converter<ResponseBody, ErrorResponse?> =
            retrofit.responseBodyConverter(ErrorResponse::class.java, annotations)

        return BodyConvertingCallAdapter(bodyConverter, errorConverter)
    }
}
