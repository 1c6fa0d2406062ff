/*
 * Maps CardBrand ordinals to switch case numbers, from VISA 1 up to DINERS 5; any other brand
 * stays 0.
 */
package com.garvatro.threedsobfuscation;

public abstract class CardBrandMapping {
    public static final /* synthetic */ int[] $EnumSwitchMapping$0 = new int[CardBrand.values().length];

    static {
        // The field initializer creates the array before this static block runs, so these writes
        // land in it.
        $EnumSwitchMapping$0[CardBrand.VISA.ordinal()] = 1;
        $EnumSwitchMapping$0[CardBrand.MASTERCARD.ordinal()] = 2;
        $EnumSwitchMapping$0[CardBrand.AMEX.ordinal()] = 3;
        $EnumSwitchMapping$0[CardBrand.JCB.ordinal()] = 4;
        $EnumSwitchMapping$0[CardBrand.DINERS.ordinal()] = 5;
    }
}
