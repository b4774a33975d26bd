package com.altevan.tizkor.sefira.core;

/**
 * Common base class holding the output of a coding operation.
 */
abstract class Coder {
    // common attributes
    public byte[] output;
    /**
     * Number of valid bytes at the start of output; may be less than output.length.
     */
    public int length;
}
