/*
 * Holds one name-value pair; equality and hashing compare both strings.
 */
package com.garvatro.threeds.domain.model

data class ChallengeSelectInfo(val name: String, val value: String)
