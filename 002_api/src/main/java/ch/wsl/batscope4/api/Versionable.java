/*
 * Declares three formatted version strings: full, without timestamp, and timestamp only.
 */
package ch.wsl.batscope4.api;

public interface Versionable {
    String fullFormatted();

    String fullWithoutTimestampFormatted();

    String buildTimestampFormatted();

}
