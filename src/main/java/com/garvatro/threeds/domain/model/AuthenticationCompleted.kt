package com.garvatro.threeds.domain.model

import android.annotation.SuppressLint
import kotlinx.parcelize.Parcelize

/**
 * Result of a completed authentication
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class AuthenticationCompleted internal constructor(
    val sdkTransactionId: String,
    val transactionStatus: String
) : AuthenticationResult(ResultType.Completed)
