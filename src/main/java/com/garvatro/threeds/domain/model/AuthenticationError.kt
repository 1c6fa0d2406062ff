package com.garvatro.threeds.domain.model

import android.annotation.SuppressLint
import kotlinx.parcelize.Parcelize

/**
 * Error result of an authentication
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class AuthenticationError(
    val errorType: AuthenticationErrorType,
    val errorCode: String,
    @Suppress("unused")
    internal val errorDescription: String? = null,
    val errorMessage: String? = null
) : AuthenticationResult(ResultType.Error)
