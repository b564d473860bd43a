/*
 * Checks MapUtil's map building, key lookup and typed getters that cast, convert or fall back to a
 * default. The getter test builds one map of mixed values and reads keys through several getters,
 * showing which conversions each getter accepts. Two nested classes serve as targets for turning
 * array elements into objects through a map-taking constructor. The error cases are covered last:
 * bad mapOf arguments, unknown keys and unparseable instant text.
 */
package de.solnotor.bpc.opensearch.plugin.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MapUtilTest {

    /**
     * Built from a map by the object-conversion getters; equality by name lets the set variant
     * merge entries with the same name.
     */
    public static class Entry {
        final Object name;

        public Entry(Map<String, Object> data) {
            this.name = data.get("name");
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Entry && ((Entry) other).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

    /**
     * Its only constructor differs from Entry's just in the map's type arguments, and both erase
     * to Map, so the null expected from findMapConstructor shows that the lookup checks the
     * declared type arguments.
     */
    public static class NoMapConstructor {
        public NoMapConstructor(Map<String, String> data) {
        }
    }

    @Test
    void mapOfExistsAndKeyPrefix() {
        // The repeated key "b" keeps its later value 3, so four pairs give three entries, and the
        // null value is stored; exists then reports "a.y" because it tests for the key, not the
        // value.
        Map<String, Object> map = MapUtil.mapOf("a.x", 1, "a.y", null, "b", 2, "b", 3);
        assertEquals(3, map.size());
        assertEquals(3, map.get("b"));
        assertTrue(MapUtil.exists(map, "a.y"));
        assertFalse(MapUtil.exists(map, "c"));
        assertFalse(MapUtil.exists(null, "b"));

        // A HashMap is needed here because Map.of rejects null values; the filtered entries keep
        // their full keys.
        Map<String, Object> expected = new HashMap<>();
        expected.put("a.x", 1);
        expected.put("a.y", null);
        assertEquals(expected, MapUtil.getEntriesWithKeyPrefix(map, "a."));
    }

    @Test
    void typedGettersCastConvertOrFallBack() {
        Instant instant = Instant.parse("2026-01-15T10:30:00Z");
        List<String> list = List.of("a", "a", "b");
        Map<String, Object> inner = Map.of("k", 1);
        Map<String, Object> map = MapUtil.mapOf("byte", (byte) 5, "int", 7, "text", "42", "long", 8L,
                "bool", true, "boolText", "TRUE", "list", list, "set", Set.of("s"), "map", inner,
                "instant", instant, "instantText", "2026-01-15T10:30:00Z");

        assertEquals(5, MapUtil.getValueAsByte(map, "byte", (byte) 0));
        // An Integer outside the byte range is narrowed to its low eight bits: 300 - 256 = 44.
        assertEquals(44, MapUtil.getValueAsByte(MapUtil.mapOf("v", 300), "v", (byte) 0));
        assertEquals(42, MapUtil.getValueAsByte(map, "text", (byte) 0));
        assertEquals(7, MapUtil.getValueAsInt(map, "int", 0));
        assertEquals(42, MapUtil.getValueAsInt(map, "text", 0));
        assertEquals(42, MapUtil.getValueAsInteger(map, "text", null));
        assertNull(MapUtil.getValueAsInteger(map, "missing", null));
        assertEquals(8L, MapUtil.getValueAsLong(map, "long", 0L));
        assertEquals(7L, MapUtil.getValueAsLong(map, "int", 0L));
        assertEquals(42L, MapUtil.getValueAsLong(map, "text", 0L));
        assertTrue(MapUtil.getValueAsBoolean(map, "bool", false));
        assertTrue(MapUtil.getValueAsBoolean(map, "boolText", false));
        assertEquals("42", MapUtil.getValueAsString(map, "text", null));
        assertEquals("7", MapUtil.getValueAsString(map, "int", null));
        assertArrayEquals(new String[] {"a", "a", "b"}, MapUtil.getValueAsStringArray(map, "list", null));
        // The stored list comes back as the same instance, not a copy.
        assertSame(list, MapUtil.getValueAsList(map, "list", null));
        // Read as a set, the list's repeated "a" collapses to one element.
        assertEquals(Set.of("a", "b"), MapUtil.getValueAsSet(map, "list", null));
        assertEquals(Set.of("s"), MapUtil.getValueAsSet(map, "set", null));
        assertSame(inner, MapUtil.getValueAsMap(map, "map", null));
        assertEquals(7, MapUtil.getValueAsObject(map, "int", null));
        assertEquals(instant, MapUtil.getValueAsInstant(map, "instant", null));
        assertEquals(instant, MapUtil.getValueAsInstant(map, "instantText", null));

        // a missing key, or a null map, gives the default
        assertEquals(9, MapUtil.getValueAsInt(map, "missing", 9));
        assertEquals("d", MapUtil.getValueAsString(null, "text", "d"));
        assertEquals(List.of(), MapUtil.getValueAsList(map, "text", List.of()));
        assertEquals("d", MapUtil.getValueAsObject(null, "int", "d"));
        // An Integer value is not turned into an instant, so the default comes back.
        assertEquals(Instant.EPOCH, MapUtil.getValueAsInstant(map, "int", Instant.EPOCH));
    }

    @Test
    void unusableValuesGiveTheDefault() {
        Map<String, Object> map = MapUtil.mapOf("text", "abc", "big", "300", "double", 1.5, "mixed", List.of("a", 1));
        // Out-of-range text such as "300", non-numeric text and a double all give the default for
        // the numeric and boolean getters rather than failing or being truncated.
        assertEquals(1, MapUtil.getValueAsByte(map, "big", (byte) 1));
        assertEquals(1, MapUtil.getValueAsInt(map, "text", 1));
        assertEquals(1, MapUtil.getValueAsInt(map, "double", 1));
        assertEquals(1L, MapUtil.getValueAsLong(map, "text", 1L));
        assertTrue(MapUtil.getValueAsBoolean(map, "double", true));
        String[] fallback = {"d"};
        // One non-string element is enough to reject the whole list; the caller's default array
        // comes back as the same instance.
        assertSame(fallback, MapUtil.getValueAsStringArray(map, "mixed", fallback));
    }

    @Test
    void mapOfRejectsOddCountsAndNonStringKeys() {
        // An odd count leaves a key without a value, and a non-String key cannot enter a
        // String-keyed map.
        assertThrows(IllegalArgumentException.class, () -> MapUtil.mapOf("a", 1, "b"));
        assertThrows(IllegalArgumentException.class, () -> MapUtil.mapOf(1, "a"));
    }

    @Test
    void arrayValuesBecomeObjectsThroughTheMapConstructor() {
        Map<String, Object> map = MapUtil.mapOf("entries",
                List.of(Map.of("name", "x"), "skipped", Map.of("name", "y"), Map.of("name", "x")));

        // The plain string element is skipped, while the order and the repeated "x" are kept in
        // the list.
        List<Entry> list = MapUtil.getArrayValueAsListOfObjects(map, "entries", Entry.class);
        assertEquals(List.of("x", "y", "x"), list.stream().map(e -> e.name).toList());
        // The set holds two objects because Entry compares by name.
        assertEquals(2, MapUtil.getArrayValueAsSetOfObjects(map, "entries", Entry.class).size());
        assertNotNull(MapUtil.findMapConstructor(Entry.class));
        assertNull(MapUtil.findMapConstructor(NoMapConstructor.class));
    }

    @Test
    void missingMapConstructorFailsOnlyWithDataToConvert() {
        Map<String, Object> map = MapUtil.mapOf("entries", List.of(Map.of("name", "x")), "empty", List.of());
        // An empty list and a missing key give empty collections even without a suitable
        // constructor; the missing constructor only matters once an element has to be converted.
        assertTrue(MapUtil.getArrayValueAsListOfObjects(map, "empty", NoMapConstructor.class).isEmpty());
        assertTrue(MapUtil.getArrayValueAsSetOfObjects(map, "missing", NoMapConstructor.class).isEmpty());
        assertThrows(IllegalArgumentException.class,
                () -> MapUtil.getArrayValueAsListOfObjects(map, "entries", NoMapConstructor.class));
    }

    @Test
    void checkForWellKnownKeysRejectsUnknownKeys() {
        Map<String, Object> map = MapUtil.mapOf("a", 1, "b", 2);
        // Passes when every key is in the allowed set, even if that set has extra keys; a null map
        // also passes.
        MapUtil.checkForWellKnownKeys(map, Set.of("a", "b", "c"));
        MapUtil.checkForWellKnownKeys(null, Set.of());
        IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
                () -> MapUtil.checkForWellKnownKeys(map, Set.of("a")));
        // The message names the unknown key in single quotes.
        assertTrue(ex.getMessage().contains("'b'"));
    }

    @Test
    void unparseableInstantTextThrows() {
        // Text that cannot be parsed throws, unlike a value of the wrong type, which gives the
        // default.
        assertThrows(DateTimeParseException.class,
                () -> MapUtil.getValueAsInstant(MapUtil.mapOf("t", "yesterday"), "t", Instant.EPOCH));
    }
}
