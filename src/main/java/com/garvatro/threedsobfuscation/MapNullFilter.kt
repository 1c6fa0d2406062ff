/*
 * Copies entries with non-null values into a new LinkedHashMap, keeping this map's iteration
 * order.
 */
package com.garvatro.threedsobfuscation

fun <K, V : Any> Map<out K, V?>.filterNotNullValues(): LinkedHashMap<K, V> {
    val destination = LinkedHashMap<K, V>()
    for ((key, value) in this) {
        if (value != null) {
            destination[key] = value
        }
    }
    return destination
}
