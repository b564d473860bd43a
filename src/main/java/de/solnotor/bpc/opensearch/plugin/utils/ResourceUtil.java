package de.solnotor.bpc.opensearch.plugin.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Loads JSON classpath resources. Every failure is printed to stderr and turned into a null
 * result.
 */
public class ResourceUtil {


    public static Map<String, Object> jsonMapResourceFileAsMap(String resourcePath) {
        try {
            // fetch the resource & read its content, from a folder or from a jar alike
            URL resourceUrl = ResourceUtil.class.getResource(resourcePath);

            // A missing resource gives a null URL and a NullPointerException here, which ends in
            // the catch.
            String fileContent = readAsUtf8String(resourceUrl);
            return JsonUtil.asMap(fileContent);
        } catch (Exception ex) {
            // in case of error just log it just call it a day.
            System.err.println("Failed to load the test resource file: " + resourcePath);
        }
        return null;
    }


    /**
     * Returns null for a missing or unreadable file, and also when the array holds no objects.
     */
    public static List<Map<String, Object>> jsonArrayResourceFileAsList(String resourcePath) {
        try {
            // fetch the resource & read its content, from a folder or from a jar alike
            URL resourceUrl = ResourceUtil.class.getResource(resourcePath);

            String fileContent = readAsUtf8String(resourceUrl);
            return JsonUtil.asListOfMaps(fileContent);
        } catch (Exception ex) {
            // in case of error just log it just call it a day.
            System.err.println("Failed to load the test resource file: " + resourcePath);
        }
        return null;
    }


    /**
     * Reads the whole resource behind the URL as UTF-8 text, from a folder or from a jar alike.
     */
    private static String readAsUtf8String(URL resourceUrl) throws IOException {
        try (InputStream resourceStream = resourceUrl.openStream()) {
            return new String(resourceStream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
