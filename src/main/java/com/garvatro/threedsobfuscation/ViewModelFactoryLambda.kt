package com.garvatro.threedsobfuscation

/**
 * Every invocation creates a new BitmapLoader.
 */
internal object ViewModelFactoryLambda : () -> Any by { BitmapLoader() }
