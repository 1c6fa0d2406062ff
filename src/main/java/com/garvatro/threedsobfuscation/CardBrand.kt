package com.garvatro.threedsobfuscation

/**
 * Card schemes the SDK shows a logo for.
 */
enum class CardBrand {
    VISA,
    MASTERCARD,
    AMEX,
    JCB,
    DINERS
}
