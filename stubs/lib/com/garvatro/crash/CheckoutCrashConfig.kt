// Stand-in for the maker's crash-reporting library (com.garvatro.crash): whose crashes a client reports.
package com.garvatro.crash

data class CheckoutCrashConfig(val environment: String, val productName: String, val version: String)
