/*
 * Holds resume state for a suspended BrandingView.loadBitmap call. invokeSuspend saves the
 * incoming result and sets the label's sign bit. It then calls loadBitmap again with a null Uri,
 * zero sizes and this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.garvatro.threedsobfuscation

import android.net.Uri
import com.garvatro.threeds.ui.widgets.BrandingView
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class BrandingLoadContinuation(private val view: BrandingView, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    public var previousView: BrandingView? = null
    public var uri: Uri? = null
    @JvmField
    public var result: Any? = null
    public var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption.
        label = label or Int.MIN_VALUE
        return view.loadBitmap(null as Uri?, 0, 0, this)

    }

}
