package com.garvatro.threedsobfuscation;

/**
 * The result can be unresolved. EmptyResult shows that form, with a null payload.
 */
public abstract class Result2 {
    public abstract ResultPayload getResult();

    public abstract boolean isResolved();
}
