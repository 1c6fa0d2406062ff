package com.garvatro.threedsobfuscation;

/**
 * Payload base type. Result2.getResult returns it or null.
 */
public abstract class ResultPayload {
}
