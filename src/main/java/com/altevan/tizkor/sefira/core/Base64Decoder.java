package com.altevan.tizkor.sefira.core;

/**
 * Decodes Base64 into the given output buffer, handing the work on to the platform's decoder.
 */
class Base64Decoder extends Coder {
    private final int flags;

    public Base64Decoder(int flags, byte[] output) {
        this.flags = flags;
        this.output = output;
    }

    /**
     * Decodes input[start..end) into output and sets length; false when the input is not valid
     * Base64. The whole input comes in one call, so finish is always true here.
     */
    public boolean process(byte[] input, int start, int end, boolean finish) {
        byte[] decoded;
        try {
            // Bad Base64 makes the platform decoder throw IllegalArgumentException, reported as
            // false with output and length untouched.
            decoded = android.util.Base64.decode(input, start, end - start, flags);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Output must hold all the decoded bytes, or arraycopy throws.
        System.arraycopy(decoded, 0, output, 0, decoded.length);
        length = decoded.length;
        return true;
    }
}
