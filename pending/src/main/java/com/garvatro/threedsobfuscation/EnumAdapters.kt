/*
 * Builds a LowerCaseEnumTypeAdapter for an enum class from two maps: each accepted name to its
 * constant, and each constant to the name it is written as. Names come from the constant field's
 * @SerializedName, else from toString() and its lowercase form.
 */
package com.garvatro.threedsobfuscation

import com.garvatro.threeds.sessions.data.network.LowerCaseEnumTypeAdapter
import com.google.gson.annotations.SerializedName
import java.util.HashMap
import java.util.Locale

object EnumAdapters {
    @JvmStatic
    fun <T> createEnumAdapter(classOfT: Class<T>): LowerCaseEnumTypeAdapter<T> {
        val enumConstants =
            checkNotNull(classOfT.enumConstants) { "classOfT is not an enum type - enumConstants is null" }
        val stringToEnumMap = HashMap<String, T>()
        val enumToStringMap = HashMap<T, String>()

        enumConstants.forEach { constant: T ->
            val enum = checkNotNull(constant) { "Enum constant values can't be null" }
            val enumName = enum.toString()
            // Try to get the field and its SerializedName annotation
            val serializedName = try {
                classOfT.getField(enumName).getAnnotation(
                    SerializedName::class.java
                )
            } catch (e: NoSuchFieldException) {
                null
            }

            // With an annotation, the alternates come first and value last, so value is the name
            // written. Without one, FOO is read from FOO or foo and written as foo.
            val serializedNameValues =
                serializedName?.let {
                    val formattedAlternates: MutableList<String> = it.alternate.toMutableList()
                    formattedAlternates.add(it.value)
                    formattedAlternates
                } ?: listOf(enumName, enumName.lowercase(Locale.ROOT))

            // A name shared by two constants maps to the later constant.
            serializedNameValues.forEach { value -> stringToEnumMap[value] = enum }

            // The last value is the name written out for the constant
            enumToStringMap[enum] = serializedNameValues.last()
        }

        return LowerCaseEnumTypeAdapter(
            stringToEnumMap,
            enumToStringMap
        )
    }
}
