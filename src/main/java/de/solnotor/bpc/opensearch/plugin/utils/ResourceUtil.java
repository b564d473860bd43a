package de.solnotor.bpc.opensearch.plugin.utils;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

/**
 * Loads JSON classpath resources. Every failure is printed to stderr and turned into a null
 * result.
 */
public class ResourceUtil {


    public static Map<String, Object> jsonMapResourceFileAsMap(String resourcePath) {
        try {
            // fetch the resource & convert it to its file path
            URL resoucrePath = ResourceUtil.class.getResource(resourcePath);

            // A missing resource gives a null URL and a NullPointerException here. A resource
            // inside a jar has no default-filesystem path and fails here too. Both cases end in
            // the catch.
            Path filePath = Paths.get(resoucrePath.toURI());
            String fileContent = Files.readString(filePath);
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
            // fetch the resource & convert it to its file path
            URL resoucrePath = ResourceUtil.class.getResource(resourcePath);

            Path filePath = Paths.get(resoucrePath.toURI());
            String fileContent = Files.readString(filePath);
            return JsonUtil.asListOfMaps(fileContent);
        } catch (Exception ex) {
            // in case of error just log it just call it a day.
            System.err.println("Failed to load the test resource file: " + resourcePath);
        }
        return null;
    }
}
