/*
 * Supplies a LayoutInflater for the held context, looked up anew on each invoke.
 */
package com.garvatro.threedsobfuscation

import android.content.Context
import android.view.LayoutInflater

class LayoutInflaterSupplier(
    val context: Context
) : () -> LayoutInflater {

    override fun invoke(): LayoutInflater = LayoutInflater.from(context)
}
