package de.solnotor.bpc.opensearch.plugin.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.opensearch.common.xcontent.XContentFactory;
import org.opensearch.common.xcontent.json.JsonXContent;
import org.opensearch.core.common.bytes.BytesReference;
import org.opensearch.core.xcontent.DeprecationHandler;
import org.opensearch.core.xcontent.NamedXContentRegistry;
import org.opensearch.core.xcontent.ToXContent;
import org.opensearch.core.xcontent.XContentBuilder;
import org.opensearch.core.xcontent.XContentParser;

/**
 * Static helpers that convert between OpenSearch XContent and plain Java maps and lists. Every
 * method returns null for null input instead of throwing, so callers must check the result.
 */
public class JsonUtil {


    /**
     * Creates a JSON string of the provided {@link ToXContent} data.
     * <p>
     * Not that this method uses the {@link ToXContent#toXContent(XContentBuilder, ToXContent.Params)}
     * and delegates the parameters as null.
     * </p><p>
     * If the provided {@link ToXContent} is {@code null} then {@code null} will be returned.
     * </p>
     *
     * @param toXContentImpl an entity that implements {@link ToXContent}
     *
     * @return the JSON string, or {@code null} if the provided {@link ToXContent} was {@code null}
     *
     * @throws IOException if an I/O exception occurred while creating the JSON string
     */
    public static String asJsonString(ToXContent toXContentImpl) throws IOException {
        // toXContent is called with null params, so an implementation that reads its params would
        // throw here.
        if (toXContentImpl != null) {
            // create a new JSON content builder
            XContentBuilder jsonBuilder = XContentFactory.jsonBuilder();

            // let the given ToXContent fill the builder
            toXContentImpl.toXContent(jsonBuilder, null);

            // and get the JSON string of the builder
            return jsonBuilder.toString();
        }

        return null;
    }


    /**
     * Creates a JSON string from the provided Map.
     * <p>
     * If the provided {@link Map} is {@code null}, then {@code null} will be returned.
     * </p>
     *
     * @param map the {@link Map} to create a JSON string from
     *
     * @return the JSON string
     *
     * @throws IOException if an I/O exception occurred while creating the JSON string
     */
    public static String asJsonString(Map<String, Object> map) throws IOException {
        // Only null is short-circuited; an empty map still produces the JSON text of an empty
        // object.
        if (map != null) {
            // create a new JSON content builder
            XContentBuilder jsonBuilder = XContentFactory.jsonBuilder();

            // let the given map fill the builder
            jsonBuilder.map(map);

            // and get the JSON string of the builder
            return jsonBuilder.toString();
        }

        return null;
    }


    /**
     * Returns a Map from the provided JSON string.
     * <p>
     * If the given {@code jsonString} is {@code null}, then {@code null} will be returned.
     * </p>
     *
     * @param jsonString the JSON string to transform into a {@link Map}
     *
     * @return a {@link Map<String, Object>}, or {@code null} if a {@code null} String was given
     *
     * @throws IOException if an error occurred while transforming the JSON string into a {@link Map}
     */
    public static Map<String, Object> asMap(String jsonString) throws IOException {
        // Only null is short-circuited here. Unlike asList(String), an empty string is still
        // handed to the parser.
        if (jsonString != null) {
            // The parser is closed by try-with-resources even when map() throws on malformed JSON.
            try (
                    XContentParser parser = JsonXContent.jsonXContent.createParser(
                            NamedXContentRegistry.EMPTY,
                            DeprecationHandler.THROW_UNSUPPORTED_OPERATION,
                            jsonString)
            ) {
                // Nested JSON objects and arrays come back as nested maps and lists.
                return parser.map();
            }
        }

        return null;
    }


    /**
     * Returns a Map from the JSON provided within the content of the given {@link BytesReference} instance.
     * <p>
     * If the given {@code bytesReference} is {@code null}, then {@code null} will be returned.
     * </p>
     *
     * @param bytesReference {@link BytesReference} instance to read the content from
     *
     * @return a {@link Map<String, Object>}, or {@code null} if {@code null} was given
     *
     * @throws IOException if an error occurred while transforming the JSON string into a {@link Map}
     */
    public static Map<String, Object> asMap(BytesReference bytesReference) throws IOException {
        // The stream and the parser are closed on every exit, including a parse failure.
        if (bytesReference != null) {
            // get a stream on the BytesReference
            try (
                    InputStream bytesReferenceInputStream = bytesReference.streamInput();
                    // create a parser around the stream
                    XContentParser parser = JsonXContent.jsonXContent.createParser(
                                NamedXContentRegistry.EMPTY,
                                DeprecationHandler.THROW_UNSUPPORTED_OPERATION,
                                bytesReferenceInputStream)
            ) {
                // and return a Map containing the JSON data
                return parser.map();
            }
        }
        return null;
    }


    /**
     * Creates a Map from the provided JSON string.
     * <p>
     * Not that this method uses the {@link ToXContent#toXContent(XContentBuilder, ToXContent.Params)}
     * and delegates the parameters as null.
     * </p><p>
     * If the provided {@link ToXContent} is {@code null} then {@code null} will be returned.
     * </p>
     *
     * @param toXContentImpl an entity that implements {@link ToXContent}
     *
     * @return a Map from the JSON or null if the element could not be parsed to a Map
     *
     * @throws IOException if an I/O exception occurred while creating the JSON string
     */
    public static Map<String, Object> asMap(ToXContent toXContentImpl) throws IOException {
        // Round-trips through JSON bytes, so the result holds only plain maps, lists and values
        // rather than the object's own types.
        if (toXContentImpl != null) {
            // create a new JSON content builder
            XContentBuilder jsonBuilder = XContentFactory.jsonBuilder();

            // let the given ToXContent fill the builder
            toXContentImpl.toXContent(jsonBuilder, null);

            // return a Map representation of the JSON data
            return asMap(BytesReference.bytes(jsonBuilder));
        }

        return null;
    }


    /**
     * Returns a List of Objects from the provided JSON array string.
     * <p>
     * If the given {@code jsonString} is {@code null} or empty, then {@code null} will be returned.
     * </p>
     *
     * @param jsonString the JSON array string to transform into a List of Objects
     *
     * @return a {@link List<Object>}, or {@code null} if an empty or {@code null} String was given
     *
     * @throws IOException if an error occurred while transforming the JSON string into a {@link List<Object>}
     */
    public static List<Object> asList(String jsonString) throws IOException {
        // Empty strings return null without parsing, so "" and null are treated alike.
        if (!StringUtil.isNullOrEmpty(jsonString)) {
            try (
                    XContentParser parser = JsonXContent.jsonXContent.createParser(
                            NamedXContentRegistry.EMPTY,
                            DeprecationHandler.THROW_UNSUPPORTED_OPERATION,
                            jsonString)
            ) {
                // A parse failure propagates as an exception; null is returned only for null or
                // empty input.
                return parser.list();
            }
        }

        return null;
    }


    /**
     * Returns a List of Objects from the JSON provided within the content of the given {@link BytesReference} instance.
     * <p>
     * If the given {@code bytesReference} is {@code null}, then {@code null} will be returned.
     * </p>
     *
     * @param bytesReference {@link BytesReference} instance to read the content from
     *
     * @return a {@link List<Object>}, or {@code null} if {@code null} was given
     *
     * @throws IOException if an error occurred while transforming the JSON string into a {@link List<Object>}
     */
    public static List<Object> asList(BytesReference bytesReference) throws IOException {
        // Both the stream and the parser are resources here, closed in reverse order after list()
        // returns or throws.
        if (bytesReference != null) {
            // get a stream on the BytesReference
            try (
                    InputStream bytesReferenceInputStream = bytesReference.streamInput();
                    // create a parser around the stream
                    XContentParser parser = JsonXContent.jsonXContent.createParser(
                            NamedXContentRegistry.EMPTY,
                            DeprecationHandler.THROW_UNSUPPORTED_OPERATION,
                            bytesReferenceInputStream)
            ) {
                // and return a List containing the JSON data
                return parser.list();
            }
        }
        return null;
    }


    /**
     * Returns a List of Objects.
     * <p>
     * If the provided {@link XContentBuilder} is {@code null}, then {@code null} will be returned.
     * </p>
     *
     * @param jsonBuilder the {@link XContentBuilder} containing a JSON list
     *
     * @return a {@link List<Object>}
     *
     * @throws IOException if an error occurred while transforming the JSON string into a {@link List<Object>}
     */
    public static List<Object> asList(XContentBuilder jsonBuilder) throws IOException {
        if (jsonBuilder != null) {
            // Delegates through the builder's bytes, so the builder content must form a JSON list.
            return asList(BytesReference.bytes(jsonBuilder));
        }

        return null;
    }


    /**
     * Returns a List of Maps from the JSON provided within the content of the given {@link String} instance.
     * <p>
     * If the given {@code jsonString} is {@code null}, then {@code null} will be returned.
     * </p>
     *
     * @param jsonString {@link String} instance to read the JSON content from
     *
     * @return a {@link List<Map<String, Object>>}, or {@code null} if an empty or {@code null} String was given
     *         or if the JSON content isn't an array
     *
     * @throws IOException if an error occurred while transforming the JSON string into a {@link Map}
     */
    public static List<Map<String, Object>> asListOfMaps(String jsonString) throws IOException {
        // Null input, empty input and an array without any JSON objects all yield null rather than
        // an empty list.
        return castToListOfMaps(asList(jsonString));
    }


    /**
     * Returns a List of Maps from the JSON provided within the content of the given {@link BytesReference} instance.
     * <p>
     * If the given {@code bytesReference} is {@code null}, then {@code null} will be returned.
     * </p>
     *
     * @param bytesReference {@link BytesReference} instance to read the content from
     *
     * @return a {@link List<Map<String, Object>>}, or {@code null} if {@code null} was given
     *
     * @throws IOException if an error occurred while transforming the JSON string into a {@link Map}
     */
    private static List<Map<String, Object>> asListOfMaps(BytesReference bytesReference) throws IOException {
        // The result is also null when the array holds no JSON objects.
        if (bytesReference != null) {
            // get the result from JSON and cast it to a list of Maps
            return castToListOfMaps(asList(bytesReference));
        }
        return null;
    }


    /**
     * Creates a List of Maps from the provided JSON string.
     * <p>
     * Not that this method uses the {@link ToXContent#toXContent(XContentBuilder, ToXContent.Params)}
     * and delegates the parameters as null.
     * </p><p>
     * If the provided {@link ToXContent} is {@code null} then {@code null} will be returned.
     * </p>
     *
     * @param toXContentImpl an entity that implements {@link ToXContent}
     *
     * @return a List of Maps, may be {@code null}
     *
     * @throws IOException if an I/O exception occurred while creating the JSON string
     */
    public static List<Map<String, Object>> asListOfMaps(ToXContent toXContentImpl) throws IOException {
        // The object must serialize to a top-level JSON array to yield maps. As elsewhere,
        // toXContent gets null params.
        if (toXContentImpl != null) {
            // create a new JSON content builder
            XContentBuilder jsonBuilder = XContentFactory.jsonBuilder();

            // let the given ToXContent fill the builder
            toXContentImpl.toXContent(jsonBuilder, null);

            // return a List of Maps representation of the JSON data
            return asListOfMaps(BytesReference.bytes(jsonBuilder));
        }

        return null;
    }


    /**
     * Creates a List of Maps from the provided {@link XContentBuilder}.
     * <p>
     * If the provided {@link XContentBuilder} is {@code null} then {@code null} will be returned.
     * </p>
     *
     * @param jsonBuilder a {@link XContentBuilder} instance
     *
     * @return a List of Maps, may be {@code null}
     *
     * @throws IOException if an I/O exception occurred while creating the JSON string
     */
    public static List<Map<String, Object>> asListOfMaps(XContentBuilder jsonBuilder) throws IOException {
        if (jsonBuilder != null) {
            // The same null-when-no-maps rule as in the other overloads applies.
            return castToListOfMaps(asList(jsonBuilder));
        }

        return null;
    }


    /**
     * Will loop the provided list of objects and will create a new list with all objects that can be mapped
     * to an instance of {@link Map<String, Object>}.
     * <p>
     * If the provided list is {@code null}, then {@code null} will be returned.
     * </p>
     *
     * @param listOfObjects list of object to cast
     *
     * @return a list containing only entries of type {@link Map} or {@code null}
     *         if the provided {@code listOfObjects} was {@code null} or contained no {@link Map}
     */
    private static List<Map<String, Object>> castToListOfMaps(List<Object> listOfObjects) {
        // Stays null until the first Map is found, so an empty input list, or one without maps,
        // returns null, not an empty list.
        List<Map<String, Object>> result = null;

        // if there is anything to work with
        if (listOfObjects != null) {
            // Non-map entries such as strings, numbers or nested arrays are dropped silently. The
            // kept entries stay in their original order.
            for (Object object : listOfObjects) {
                // then try to cast it to a Map and add it to the result list
                if (object instanceof Map) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    // Unchecked cast: key and value types are not verified, so a map with
                    // non-String keys passes through unnoticed.
                    result.add((Map<String, Object>) object);
                }
            }
        }
        return result;
    }

}
