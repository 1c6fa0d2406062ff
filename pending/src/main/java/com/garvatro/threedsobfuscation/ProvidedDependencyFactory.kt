/*
 * Lambda factory that creates a fresh ProvidedDependency each time it is invoked.
 */
package com.garvatro.threedsobfuscation

internal val providedDependencyFactory: () -> ProvidedDependency = { ProvidedDependency() }
