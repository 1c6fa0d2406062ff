package com.garvatro.threedsobfuscation

/**
 * Returns a copy of this map without the entries whose value is `null`.
 */
fun <K, V : Any> Map<out K, V?>.withoutNullValues(): LinkedHashMap<K, V> {
    val destination = LinkedHashMap<K, V>()
    for ((key, value) in this) if (value != null) destination[key] = value
    return destination
}
