package com.garvatro.threedsobfuscation;

/**
 * Unresolved result: isResolved is false and getResult always returns null.
 */
public final class EmptyResult extends Result2 {
    public static final EmptyResult instance = new EmptyResult();

    @Override // com.garvatro.threedsobfuscation.Result2
    public final ResultPayload getResult() {
        return null;
    }

    @Override // com.garvatro.threedsobfuscation.Result2
    public final boolean isResolved() {
        return false;
    }
}
