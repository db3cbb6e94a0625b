/*
 * Factories that return a new DateTimeFormatter on each call, built from fixed patterns: day-first
 * with slashes or dots, year-first with hyphens, and a 24-hour time.
 */
package ch.wsl.batscope4.util.formats;

import java.time.format.DateTimeFormatter;

public abstract class BatScopeDateTimeFormatterFactory {
    public static DateTimeFormatter new_BatScope3ImportDate_Formatter() {
        return DateTimeFormatter.ofPattern("dd/MM/yyyy");
    }

    public static DateTimeFormatter new_BatScope3RecordDateTime_Formatter() {
        // Date and time are joined by a hyphen with no space, and HH is 24-hour time.
        return DateTimeFormatter.ofPattern("dd/MM/yyyy-HH:mm:ss");
    }

    public static DateTimeFormatter new_yyyy_MM_dd_Formatter() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd");
    }

    public static DateTimeFormatter dateFormat() {
        return DateTimeFormatter.ofPattern("dd.MM.yyyy");
    }

    public static DateTimeFormatter timeFormat() {
        return DateTimeFormatter.ofPattern("HH:mm:ss");
    }

    public static DateTimeFormatter timestampFormat() {
        return DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    }
}
