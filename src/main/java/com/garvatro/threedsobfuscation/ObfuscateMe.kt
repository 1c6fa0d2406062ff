package com.garvatro.threedsobfuscation

/**
 * Marks a class to be obfuscated.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ObfuscateMe
