/*
 * Final class without members or state.
 */
package com.garvatro.threedsobfuscation;

public final class WebRequestFormatterPlaceholder {}
