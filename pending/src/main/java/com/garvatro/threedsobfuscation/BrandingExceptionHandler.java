/*
 * Coroutine exception handler that sends every uncaught throwable in its coroutine context to
 * BrandingView's load-failure logger. The key given to the constructor is how the context finds
 * this handler.
 */
package com.garvatro.threedsobfuscation;

import com.garvatro.threeds.ui.widgets.BrandingView;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class BrandingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public BrandingExceptionHandler(CoroutineExceptionHandler.Key key, BrandingView brandingView) {
        super(key);
    }

    @Override // kotlinx.coroutines.CoroutineExceptionHandler
    public final void handleException(CoroutineContext coroutineContext, Throwable th) {
        // Passes null as the first argument, so the log call receives no view instance.
        BrandingView.logLoadFailure$container_release(null, th);
    }
}
