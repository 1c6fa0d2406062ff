/*
 * Converts enum values to and from JSON strings by lower-cased constant name, so a constant APP
 * travels as "app". The create method fills both lookup maps once, and afterwards read and write
 * only consult them.
 */
package com.garvatro.threeds.sessions.data.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

internal class LowerCaseEnumTypeAdapter<E> private constructor(private val nameToConstant: Map<String, E>,
                                         private val constantToName: Map<E, String>):
    TypeAdapter<E>() {

    /**
     * A JSON null is consumed and returns null, and an unmatched string such as "APP" also returns
     * null rather than throwing.
     */
    override fun read(reader: JsonReader): E? = if (reader.peek() == JsonToken.NULL) {
        reader.nextNull()
        null
    } else {
        (reader.nextString())?.let { nameToConstant[it] }
    }

    override fun write(writer: JsonWriter, value: E?) {
        // A null value, or a constant missing from the map, is written as JSON null.
        writer.value(if (value == null) null else constantToName[value])
    }

    companion object {
        /**
         * Builds an adapter that maps each constant of the given enum class to its lower-case name.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> create(rawType: Class<in T>): TypeAdapter<T> {
            val nameToConstant = mutableMapOf<String, T>()
            val constantToName = mutableMapOf<T, String>()
            // For a class that is not an enum, enumConstants is null, so both maps stay empty and
            // every read returns null.
            rawType.enumConstants?.forEach { constant ->
                val enumConstant = constant as T
                val name = (constant as Enum<*>).name.lowercase()
                nameToConstant[name] = enumConstant
                constantToName[enumConstant] = name
            }
            return LowerCaseEnumTypeAdapter(nameToConstant, constantToName)
        }
    }
}
