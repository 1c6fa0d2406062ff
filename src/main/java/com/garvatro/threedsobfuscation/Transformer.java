package com.garvatro.threedsobfuscation;

public interface Transformer {
    /**
     * Encrypts the clear text. Each implementation decides the encryption.
     */
    String transform(String clearText);
}
