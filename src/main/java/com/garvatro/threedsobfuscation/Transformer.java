package com.garvatro.threedsobfuscation;

public interface Transformer {
    /**
     * Maps one name to another. Each implementation decides the rule.
     */
    String transform(String name);
}
