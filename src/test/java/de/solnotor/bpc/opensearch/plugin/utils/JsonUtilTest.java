/*
 * Checks JsonUtil's conversions between JSON text, bytes, ToXContent values, XContentBuilder
 * instances and Java maps and lists. Shared fixtures describe one object and one array in several
 * of these forms. Each test feeds the same content through different overloads and compares the
 * result with one expected value. The last tests pin down what null input, an empty string and
 * arrays without objects give.
 */
package de.solnotor.bpc.opensearch.plugin.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.opensearch.common.xcontent.XContentFactory;
import org.opensearch.core.common.bytes.BytesArray;
import org.opensearch.core.xcontent.ToXContent;
import org.opensearch.core.xcontent.XContentBuilder;

class JsonUtilTest {

    /**
     * OBJECT_JSON and OBJECT_MAP hold the same content; map equality ignores key order, but the
     * string comparison does not.
     */
    private static final String OBJECT_JSON = "{\"name\":\"a\",\"inner\":{\"n\":1},\"list\":[1,{\"m\":2}]}";
    private static final Map<String, Object> OBJECT_MAP =
            Map.of("name", "a", "inner", Map.of("n", 1), "list", List.of(1, Map.of("m", 2)));

    /**
     * Fields are written in the same order as in OBJECT_JSON, which the exact string comparison in
     * the first test relies on.
     */
    private static final ToXContent OBJECT = (builder, params) -> builder.startObject()
            .field("name", "a")
            .startObject("inner").field("n", 1).endObject()
            .startArray("list").value(1).startObject().field("m", 2).endObject().endArray()
            .endObject();

    /**
     * Mixes objects with a string and a nested array, so the list readers can be checked for
     * keeping every element while asListOfMaps keeps only the objects.
     */
    private static final String ARRAY_JSON = "[{\"a\":1},\"x\",[2],{\"b\":2}]";
    private static final ToXContent ARRAY = (builder, params) -> builder.startArray()
            .startObject().field("a", 1).endObject().value("x").startArray().value(2).endArray()
            .startObject().field("b", 2).endObject()
            .endArray();

    /**
     * Renders the content into a fresh JSON builder; params is passed as null, which these lambdas
     * never read.
     */
    private static XContentBuilder builder(ToXContent content) throws IOException {
        return content.toXContent(XContentFactory.jsonBuilder(), null);
    }

    @Test
    void asJsonStringWritesMapsAndToXContent() throws IOException {
        assertEquals("{\"a\":[1,\"b\"]}", JsonUtil.asJsonString(Map.<String, Object>of("a", List.of(1, "b"))));
        assertEquals(OBJECT_JSON, JsonUtil.asJsonString(OBJECT));
    }

    @Test
    void asMapReadsNestedObjectsAndArrays() throws IOException {
        assertEquals(OBJECT_MAP, JsonUtil.asMap(OBJECT_JSON));
        assertEquals(OBJECT_MAP, JsonUtil.asMap(new BytesArray(OBJECT_JSON)));
        assertEquals(OBJECT_MAP, JsonUtil.asMap(OBJECT));
    }

    @Test
    void asListAndAsListOfMapsReadArrays() throws IOException {
        List<Object> expected = List.of(Map.of("a", 1), "x", List.of(2), Map.of("b", 2));
        assertEquals(expected, JsonUtil.asList(ARRAY_JSON));
        assertEquals(expected, JsonUtil.asList(new BytesArray(ARRAY_JSON)));
        assertEquals(expected, JsonUtil.asList(builder(ARRAY)));

        List<Map<String, Object>> maps = List.of(Map.of("a", 1), Map.of("b", 2));
        // Of the four elements only the two objects remain; "x" and [2] are dropped.
        assertEquals(maps, JsonUtil.asListOfMaps(ARRAY_JSON));
        assertEquals(maps, JsonUtil.asListOfMaps(ARRAY));
        assertEquals(maps, JsonUtil.asListOfMaps(builder(ARRAY)));
    }

    @Test
    void nullInputGivesNull() throws IOException {
        // The casts choose which overload is called, since a bare null would be ambiguous.
        assertNull(JsonUtil.asJsonString((ToXContent) null));
        assertNull(JsonUtil.asJsonString((Map<String, Object>) null));
        assertNull(JsonUtil.asMap((String) null));
        assertNull(JsonUtil.asMap((ToXContent) null));
        assertNull(JsonUtil.asList((XContentBuilder) null));
        assertNull(JsonUtil.asListOfMaps((String) null));
        assertNull(JsonUtil.asListOfMaps((ToXContent) null));
    }

    @Test
    void emptyStringIsNullForListsButParsedForMaps() throws IOException {
        assertNull(JsonUtil.asList(""));
        assertNull(JsonUtil.asListOfMaps(""));
        assertEquals(Map.of(), JsonUtil.asMap(""));
    }

    @Test
    void arrayWithoutObjectsGivesNoListOfMaps() throws IOException {
        // An array with no object elements, including an empty one, yields null rather than an
        // empty list.
        assertNull(JsonUtil.asListOfMaps("[1,\"x\",[]]"));
        assertNull(JsonUtil.asListOfMaps("[]"));
    }
}
