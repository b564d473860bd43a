/*
 * Checks that ResourceUtil reads JSON objects and arrays from classpath resources, both from a
 * directory and from inside a jar, and returns null for an absent resource. The jar test writes a
 * temporary jar and loads a second copy of ResourceUtil through a class loader that can see that
 * jar.
 */
package de.solnotor.bpc.opensearch.plugin.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourceUtilTest {

    @Test
    void loadsJsonObjectAndArrayFiles() {
        // The number 3 comes back as a number, while the timestamp text stays a string.
        assertEquals(Map.of("index", "orders", "shards", 3, "created", "2026-01-15T10:30:00Z"),
                ResourceUtil.jsonMapResourceFileAsMap("/settings.json"));
        assertEquals(List.of(Map.of("name", "first"), Map.of("name", "second")),
                ResourceUtil.jsonArrayResourceFileAsList("/entries.json"));
    }

    @Test
    void loadsJsonFilesFromJar(@TempDir Path dir) throws Exception {
        Path jar = dir.resolve("resources.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            writeEntry(out, "packed-object.json", "{\"index\":\"orders\"}");
            writeEntry(out, "packed-array.json", "[{\"name\":\"first\"}]");
        }
        // ResourceUtil finds resources through its own class loader, so it is loaded again by a
        // loader that also sees the jar
        URL classes = ResourceUtil.class.getProtectionDomain().getCodeSource().getLocation();
        // Classes in this package, ResourceUtil among them, are defined by the new loader itself
        // instead of being delegated to the parent, which already holds its own copy.
        String packageName = ResourceUtil.class.getPackageName() + ".";
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL(), classes},
                getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith(packageName)) {
                    return super.loadClass(name, resolve);
                }
                // Checking findLoadedClass under the per-name lock keeps a second request from
                // defining the same class twice, which the JVM would refuse.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        }) {
            // This Class object differs from the test's own ResourceUtil, so its static methods
            // are reached by reflection with a null target.
            Class<?> resourceUtil = loader.loadClass(ResourceUtil.class.getName());
            assertEquals(Map.of("index", "orders"), resourceUtil
                    .getMethod("jsonMapResourceFileAsMap", String.class).invoke(null, "/packed-object.json"));
            assertEquals(List.of(Map.of("name", "first")), resourceUtil
                    .getMethod("jsonArrayResourceFileAsList", String.class).invoke(null, "/packed-array.json"));
        }
    }

    private static void writeEntry(JarOutputStream out, String name, String content) throws Exception {
        out.putNextEntry(new JarEntry(name));
        out.write(content.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }

    @Test
    void missingResourceGivesNull() {
        // A missing resource gives null for both readers rather than an exception.
        assertNull(ResourceUtil.jsonMapResourceFileAsMap("/missing.json"));
        assertNull(ResourceUtil.jsonArrayResourceFileAsList("/missing.json"));
    }
}
