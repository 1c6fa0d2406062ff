/*
 * ProcessingState carrying an optional card brand and a flag for whether this is the initial
 * processing screen. The brand constructor always sets the flag to true, while the no-argument
 * constructor leaves the brand null and the flag false, so these are the only two combinations
 * built here. Equality compares the brand by reference plus the flag.
 */
package com.garvatro.threedsobfuscation;

public final class Processing extends ProcessingState {
    public final CardBrand scheme;
    public final boolean initialProcessingScreen;

    public Processing(CardBrand cardBrand) {
        this.scheme = cardBrand;
        this.initialProcessingScreen = true;
    }

    public Processing() {
        this.scheme = null;
        this.initialProcessingScreen = false;
    }

    @Override
    public final String toString() {
        return "Processing(scheme=" + this.scheme + ", initialProcessingScreen=" + this.initialProcessingScreen + ")";
    }

    @Override
    public final int hashCode() {
        CardBrand cardBrand = this.scheme;
        // The hash is the brand's hash times 31 plus the flag's hash (1231 for true, 1237 for
        // false). With no brand and false, 0*31+1237 = 1237.
        return Boolean.hashCode(this.initialProcessingScreen) + ((cardBrand == null ? 0 : cardBrand.hashCode()) * 31);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Processing)) {
            return false;
        }
        Processing processing = (Processing) object;
        return this.scheme == processing.scheme && this.initialProcessingScreen == processing.initialProcessingScreen;
    }
}
