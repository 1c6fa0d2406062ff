/*
 * Marker interface with no members; ChallengeSession implements it.
 */
package com.garvatro.threedsobfuscation;

public interface ChallengeComponent {
}
