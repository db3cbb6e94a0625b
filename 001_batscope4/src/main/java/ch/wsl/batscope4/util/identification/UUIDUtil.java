/*
 * Converts between UUIDs and their text form, with or without dashes.
 */
package ch.wsl.batscope4.util.identification;

import java.math.BigInteger;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Parses UUIDs
 */
public abstract class UUIDUtil {
    public static UUID fromString(final String uuid){
    	if (uuid.contains("-")) {
    		return UUID.fromString(uuid);
    	}
    	return fromHexWithoutDashes(uuid);	
    }

    private static UUID fromHexWithoutDashes(@Nonnull final String uuidHex){
        // Reads the text as one base-16 number; the bits above 64 become the high half, and
        // longValue keeps the low 64 bits, so "1f" gives high 0 and low 31.
        BigInteger bigInteger = new BigInteger(uuidHex, 16);
        return new UUID(bigInteger.shiftRight(64).longValue(), bigInteger.longValue());
    }

    public static String toStringWithoutDashes(@Nonnull final UUID uuid) {
        return toString(uuid).replaceAll("-", "");

    }

    public static String toString(@Nonnull final UUID uuid) {
        return uuid.toString();
    }
}
