package de.solnotor.bpc.opensearch.plugin.utils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Helpers for converting between Instant, ISO-8601 text and local date-time.
 */
public class TimestampUtil {


    /**
     * Provides the current timestamp (at UTC) as an {@link Instant} instance.
     *
     * @return the current UTC timestamp
     */
    public static Instant nowInUtc() {
        return Instant.now();
    }


    /**
     * Formats the provided {@link Instant} timestamp as ISO instant String.
     *
     * @param utcTimestamp the {@link Instant} to create the ISO instant String from
     *
     * @return a String containing the ISO instant in UTC format, {@code null} if the provided timestamp was {@code null}
     */
    public static String formatAsIsoInstantString(Instant utcTimestamp) {
        // ISO_INSTANT always prints UTC with a trailing Z and shows fractional seconds only when
        // they are non-zero; epoch second 0 gives "1970-01-01T00:00:00Z".
        return utcTimestamp == null
                ? null
                : DateTimeFormatter.ISO_INSTANT.format(utcTimestamp);
    }


    /**
     * Creates a {@link LocalDateTime} instance from the provided {@link Instant}
     * using the system's default timezone.
     *
     * @param utcTimestamp the {@link Instant} UTC timestamp to adapt
     *
     * @return the instance of {@link LocalDateTime} within the system's default timezone
     */
    public  static LocalDateTime asLocalDateTime(Instant utcTimestamp) {
        // The result depends on the JVM's default zone. A null Instant throws
        // NullPointerException.
        return LocalDateTime.ofInstant(utcTimestamp, ZoneId.systemDefault());
    }


    /**
     * Will parse the given string by calling {@link Instant#parse(CharSequence)} and throws its exceptions.
     *
     * @param isoInstantFormattedUtcTimestamp the ISO instant formatted UTC timestamp to parse
     *
     * @return the created {@link Instant} instance
     */
    public static Instant parseAsInstant(String isoInstantFormattedUtcTimestamp) {
       // Malformed text throws DateTimeParseException and null throws NullPointerException; no
       // default is applied.
       return Instant.parse(isoInstantFormattedUtcTimestamp);
    }

}
