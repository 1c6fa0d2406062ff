/*
 * Contract for building a raw, untyped Map of configuration from an Android Context.
 */
package com.garvatro.threedsobfuscation;

import android.content.Context;

import java.util.Map;

public interface ConfigMapProvider {
    Map buildConfigMap(Context context);
}
