/*
 * Checks TimestampUtil's parsing, ISO formatting and conversions against the java.time values they
 * should match.
 */
package de.solnotor.bpc.opensearch.plugin.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;

class TimestampUtilTest {

    @Test
    void parsesFormatsAndConvertsTimestamps() {
        String text = "2026-01-15T10:30:00.250Z";
        Instant instant = TimestampUtil.parseAsInstant(text);
        // Formatting the parsed value gives back the same text, so the milliseconds survive the
        // round trip; the epoch prints with no fractional digits.
        assertEquals(text, TimestampUtil.formatAsIsoInstantString(instant));
        assertEquals("1970-01-01T00:00:00Z", TimestampUtil.formatAsIsoInstantString(Instant.EPOCH));
        assertNull(TimestampUtil.formatAsIsoInstantString(null));
        assertEquals(LocalDateTime.ofInstant(instant, ZoneId.systemDefault()), TimestampUtil.asLocalDateTime(instant));

        Instant before = Instant.now();
        Instant now = TimestampUtil.nowInUtc();
        // nowInUtc must fall between two clock readings taken just before and after the call.
        assertFalse(now.isBefore(before) || now.isAfter(Instant.now()));
    }
}
