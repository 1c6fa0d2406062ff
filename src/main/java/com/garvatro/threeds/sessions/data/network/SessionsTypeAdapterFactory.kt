/*
 * When registered with Gson, it sends every enum type to LowerCaseEnumTypeAdapter. Returning null
 * for other types lets Gson fall back to its other adapters.
 */
package com.garvatro.threeds.sessions.data.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

internal class SessionsTypeAdapterFactory: TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? =
        if (type.rawType.isEnum) {
            LowerCaseEnumTypeAdapter.create<T>(type.rawType)
        } else {
            null
        }
}
