package com.altevan.tizkor.sefira.core;

/**
 * Utility class for decoding Base64 data.
 */
public class Base64 {

    /**
     * Only static helpers; no instances.
     */
    private Base64() {
    }

    /**
     * Decodes the Base64-encoded String.
     * 
     * @param input
     *            The encoded data
     * @param flags
     *            Flags passed on to the decoder
     * @return decoded data
     */
    public static byte[] decode(String input, int flags) {
        // getBytes uses the platform default charset; the Base64 alphabet is plain ASCII.
        return decode(input.getBytes(), flags);
    }

    /**
     * Decodes the Base64-encoded byte[].
     * 
     * @param input
     *            The encoded data
     * @param flags
     *            Flags passed on to the decoder
     * @return decoded data
     */
    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    /**
     * Decodes a range of the Base64-encoded byte[].
     * 
     * @param input
     *            The encoded data
     * @param flags
     *            Flags passed on to the decoder
     * @return decoded data
     * @throws IllegalArgumentException
     *             if the decoder rejects the input
     */
    public static byte[] decode(byte[] input, int start, int end, int flags) {
        // Four encoded bytes yield at most three, so end * 3 / 4 is enough; for example, 8 input
        // bytes give a 6-byte buffer. With start > 0 the buffer is still sized from end, not end -
        // start.
        Base64Decoder decoder = new Base64Decoder(flags, new byte[end * 3 / 4]);
        if (!decoder.process(input, start, end, true)) {
            throw new IllegalArgumentException("bad base-64");
        }
        byte[] result;
        // Padding leaves fewer bytes than the buffer holds. For example, 4 input bytes ending in
        // two pad characters decode to 1 byte, copied out of a 3-byte buffer.
        if (decoder.length == decoder.output.length) {
            result = decoder.output;
        } else {
            result = new byte[decoder.length];
            System.arraycopy(decoder.output, 0, result, 0, decoder.length);
        }
        return result;
    }

}
