package de.solnotor.bpc.opensearch.plugin.utils.example;

import java.io.IOException;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import de.solnotor.bpc.opensearch.plugin.utils.JsonUtil;
import de.solnotor.bpc.opensearch.plugin.utils.MapUtil;
import de.solnotor.bpc.opensearch.plugin.utils.ResourceUtil;
import de.solnotor.bpc.opensearch.plugin.utils.TimestampUtil;

/**
 * Example caller of the library: parses the JSON object given as first argument (or a default one),
 * reads typed values from it, writes it back as JSON text and loads a JSON file from the classpath.
 */
public class Example {


    public static void main(String[] args) throws IOException {
        String json = args.length > 0
                ? args[0]
                : "{\"shards\":\"3\",\"enabled\":true,\"created\":\"2026-01-15T10:30:00Z\",\"tags\":[\"a\",\"b\"]}";

        // parse the JSON object into a map and read typed values from it
        Map<String, Object> data = JsonUtil.asMap(json);
        System.out.println("shards (int): " + MapUtil.getValueAsInt(data, "shards", 1));
        System.out.println("enabled: " + MapUtil.getValueAsBoolean(data, "enabled", false));
        Instant created = MapUtil.getValueAsInstant(data, "created", TimestampUtil.nowInUtc());
        System.out.println("created: " + TimestampUtil.formatAsIsoInstantString(created));
        System.out.println("tags: " + MapUtil.getValueAsList(data, "tags", List.of()));
        System.out.println("replicas (missing, default): " + MapUtil.getValueAsInt(data, "replicas", 1));

        // write the map back as JSON text
        System.out.println("as JSON: " + JsonUtil.asJsonString(data));

        // load a JSON file shipped on the classpath
        System.out.println("settings.json: " + ResourceUtil.jsonMapResourceFileAsMap("/settings.json"));
    }

}
