/*
 * Converts a byte array to a lower-case hex string through one static helper; the class cannot be
 * instantiated.
 */
package ch.wsl.batscope4.filesystem;

import javax.annotation.Nonnull;

/**
 * Writes binary hashes as lower-case hex text, two characters per byte.
 */
public final class HexBinConverter {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private HexBinConverter() {
    }

    public static String bytesToHex(@Nonnull final byte[] bytes) {
        // Two characters per byte, so empty input gives an empty string.
        final char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Writes the high nibble first. The shift extends the sign, so the mask brings the
            // index back into 0 to 15. For example, byte 0xA7 (-89) gives indices 10 and 7, which
            // produce "a7".
            chars[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
