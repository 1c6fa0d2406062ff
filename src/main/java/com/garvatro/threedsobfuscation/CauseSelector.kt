/*
 * Returns a throwable's cause, letting a sequence walk a cause chain until null.
 */
package com.garvatro.threedsobfuscation

internal val CauseSelector: (Throwable) -> Throwable? = Throwable::cause
