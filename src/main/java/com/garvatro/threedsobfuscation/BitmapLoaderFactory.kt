/*
 * Function object that builds a new BitmapLoader on every call and returns it typed as Any.
 */
package com.garvatro.threedsobfuscation

internal object BitmapLoaderFactory : () -> Any by { BitmapLoader() }
