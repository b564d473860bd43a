package de.solnotor.bpc.opensearch.plugin.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ResourceUtilTest {

    @Test
    void loadsJsonObjectAndArrayFiles() {
        assertEquals(Map.of("index", "orders", "shards", 3, "created", "2026-01-15T10:30:00Z"),
                ResourceUtil.jsonMapResourceFileAsMap("/settings.json"));
        assertEquals(List.of(Map.of("name", "first"), Map.of("name", "second")),
                ResourceUtil.jsonArrayResourceFileAsList("/entries.json"));
    }

    @Test
    void missingResourceGivesNull() {
        assertNull(ResourceUtil.jsonMapResourceFileAsMap("/missing.json"));
        assertNull(ResourceUtil.jsonArrayResourceFileAsList("/missing.json"));
    }
}
