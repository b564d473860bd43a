package de.solnotor.bpc.opensearch.plugin.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Static accessors that read typed values from loosely typed maps, such as those produced by
 * JsonUtil. The getValueAs methods never throw for a missing key or a null map; they fall back to
 * the caller's default. Conversion rules differ per type, as noted at each method.
 */
public class MapUtil {

    /**
     * Will create and return a map based on the provided objects which must be provided as pairs of 2.
     * For example: "key 1", value 1, "key 2", value 2, ...
     *
     * @param keyValuePairs the key value pairs
     *
     * @return a new map containing the provided key value pairs
     *
     * @throws IllegalArgumentException if the keyValuePairs were not provided as expected
     */
    public static Map<String, Object> mapOf(Object... keyValuePairs) throws IllegalArgumentException {
        // verify if keyValuePairs where provided as pairs of 2
        if (keyValuePairs.length % 2 != 0) {
            // Checked before the loop so that keyValuePairs[i + 1] can never run past the end;
            // mapOf("a", 1, "b") fails here with three elements.
            throw new IllegalArgumentException("keyValuePairs must be given as pairs of 2");
        }

        // create a new map instance to store the pairs
        Map<String, Object> result = new HashMap<>();

        // iterate through the provided pairs array
        for (int i = 0; i < keyValuePairs.length; i = i + 2) {
            // fetch and verify the key element
            Object key = keyValuePairs[i];
            // A null key fails this check too, since null is not an instance of String.
            if (!(key instanceof String)) {
                throw new IllegalArgumentException("Keys must be of type String");
            }

            // get the value element
            Object value = keyValuePairs[i + 1];

            // and put them into the result map
            result.put((String) key, value);
        }
        // Example: mapOf("a", 1, "b", null, "a", 2) gives {a=2, b=null}. A repeated key keeps its
        // last value, and null values are stored. The result is a mutable HashMap with no defined
        // order.
        return result;
    }


    /**
     * Verifies if the given data map is not {@code null} and if the key is provided and exists in the map.
     *
     * @param dataMap the map containing the data
     * @param key     the key to search the data for
     *
     * @return true if the provided data map is valid and if the key exists in its data; false otherwise
     */
    public static boolean exists(Map<String, Object> dataMap, String key) {
        // True even when the key is mapped to null, because containsKey is used rather than get.
        return (dataMap != null && key != null && dataMap.containsKey(key));
    }


    /**
     * Returns all entries which keys start with the provided prefix.
     *
     * @param map       the map to fetch the entries from
     * @param keyPrefix the prefix the keys have to start with
     *
     * @return a new map containing all entries which keys start with the provided prefix
     */
    public static Map<String, Object> getEntriesWithKeyPrefix(Map<String, Object> map, String keyPrefix) {
        // Unlike the getValueAs methods, a null map or a null prefix throws NullPointerException.
        // The result is a new map, but its values are the same instances as in the source.
        Map<String, Object> result = new HashMap<>();
        // iterate over all provided map entries
        for (Map.Entry<String, Object> stringObjectEntry : map.entrySet()) {
            // if the current map key starts with the specific prefix
            if (stringObjectEntry.getKey().startsWith(keyPrefix)) {
                // add the entry to the result map
                result.put(stringObjectEntry.getKey(), stringObjectEntry.getValue());
            }
        }
        return result;
    }


    /**
     * Returns the value within the given {@link Map} for the given key as {@link Byte}.
     * <p>
     * This method makes an effort to cast the data to the expected type and may even try to parse the value
     * if a cast wouldn't be possible.
     * </p><p>
     * In case of the key doesn't exist or {@code dataMap} is {@code null}, then the provided {@code defaultValue}
     * will be returned.
     * </p>
     *
     * @param dataMap      {@link Map} containing the data to fetch
     * @param key          the key of the entry to fetch
     * @param defaultValue the default value to return in case of the key doesn't exist in the {@link Map}
     *
     * @return the value associated with the provided key (or {@code defaultValue})
     */
    public static byte getValueAsByte(Map dataMap, String key, byte defaultValue) {
        if (dataMap != null && key != null) {
            // get the value from the data map
            Object value = dataMap.get(key);

            // if a value could be found
            if (value != null) {
                // The cast is tried first, and its ClassCastException selects a fallback
                // conversion.
                try {
                    // just return it, if it is already the expected type
                    return (Byte) value;
                } catch (Exception e) {
                    if (value instanceof Integer) {
                        // Narrowing keeps only the low 8 bits with no range check, so 300 becomes
                        // 44 and 128 becomes -128.
                        return ((Integer) value).byteValue();
                    } else if (value instanceof String) {
                        // Out-of-range text such as "300" throws NumberFormatException and yields
                        // defaultValue.
                        try {
                            // or try to parse the value, if it's a String
                            return Byte.parseByte((String) value);
                        } catch (Exception e1) {
                            // just return the defaultValue, if anything went wrong here
                            return defaultValue;
                        }
                    }
                }
            }
        }
        // Also reached for values of other types, such as Long or Double, which can neither be
        // cast nor parsed.
        return defaultValue;
    }


    /**
     * Returns the value within the given {@link Map} for the given key as {@link Integer}.
     * <p>
     * This method makes an effort to cast the data to the expected type and may even try to parse the value
     * if a cast wouldn't be possible.
     * </p><p>
     * In case of the key doesn't exist or {@code dataMap} is {@code null}, then the provided {@code defaultValue}
     * will be returned.
     * </p>
     *
     * @param dataMap      {@link Map} containing the data to fetch
     * @param key          the key of the entry to fetch
     * @param defaultValue the default value to return in case of the key doesn't exist in the {@link Map}
     *
     * @return the value associated with the provided key (or {@code defaultValue})
     */
    public static int getValueAsInt(Map dataMap, String key, int defaultValue) {
        if (dataMap != null && key != null) {
            // get the value from the data map
            Object value = dataMap.get(key);

            // if a value could be found
            if (value != null) {
                // Only Integer and String are accepted; a Long or Double value falls back to
                // defaultValue even when it would fit.
                try {
                    // just return it, if it is already the expected type
                    return (Integer) value;
                } catch (Exception e) {
                    if (value instanceof String) {
                        // Text outside the int range, for example "3000000000", fails to parse and
                        // yields defaultValue.
                        try {
                            // or try to parse the value, if it's a String
                            return Integer.parseInt((String) value);
                        } catch (Exception e1) {
                            // just return the defaultValue, if anything went wrong here
                            return defaultValue;
                        }
                    }
                }
            }
        }
        return defaultValue;
    }


    /**
     * Returns the value within the given {@link Map} for the given key as {@link Integer}.
     * <p>
     * This method makes an effort to cast the data to the expected type and may even try to parse the value
     * if a cast wouldn't be possible.
     * </p><p>
     * In case of the key doesn't exist or {@code dataMap} is {@code null}, then the provided {@code defaultValue}
     * will be returned.
     * </p>
     *
     * @param dataMap      {@link Map} containing the data to fetch
     * @param key          the key of the entry to fetch
     * @param defaultValue the default value to return in case of the key doesn't exist in the {@link Map}
     *
     * @return the value associated with the provided key (or {@code defaultValue})
     */
    public static Integer getValueAsInteger(Map dataMap, String key, Integer defaultValue) {
        // Same conversions as getValueAsInt, but a null defaultValue can be passed and returned.
        if (dataMap != null && key != null) {
            // get the value from the data map
            Object value = dataMap.get(key);

            // if a value could be found
            if (value != null) {
                try {
                    // just return it, if it is already the expected type
                    return (Integer) value;
                } catch (Exception e) {
                    if (value instanceof String) {
                        try {
                            // or try to parse the value, if it's a String
                            return Integer.parseInt((String) value);
                        } catch (Exception e1) {
                            // just return the defaultValue, if anything went wrong here
                            return defaultValue;
                        }
                    }
                }
            }
        }
        return defaultValue;
    }


    /**
     * Returns the value within the given {@link Map} for the given key as {@link Long}.
     * <p>
     * This method makes an effort to cast the data to the expected type and may even try to parse the value
     * if a cast wouldn't be possible.
     * </p><p>
     * In case of the key doesn't exist or {@code dataMap} is {@code null}, then the provided {@code defaultValue}
     * will be returned.
     * </p>
     *
     * @param dataMap      {@link Map} containing the data to fetch
     * @param key          the key of the entry to fetch
     * @param defaultValue the default value to return in case of the key doesn't exist in the {@link Map}
     *
     * @return the value associated with the provided key (or {@code defaultValue})
     */
    public static long getValueAsLong(Map dataMap, String key, long defaultValue) {
        if (dataMap != null && key != null) {
            // get the value from the data map
            Object value = dataMap.get(key);

            // if a value could be found
            if (value != null) {
                // Accepts Long, Integer or decimal text; Double and all other types fall back to
                // defaultValue.
                try {
                    // just return it, if it is already the expected type
                    return (Long) value;
                } catch (Exception e) {
                    if (value instanceof String) {
                        try {
                            // or try to parse the value, if it's a String
                            return Long.parseLong((String) value);
                        } catch (Exception e1) {
                            // just return the defaultValue, if anything went wrong here
                            return defaultValue;
                        }
                    } else if (value instanceof Integer) {
                        // Reached only after the Long cast failed, so this widens an Integer to
                        // the same numeric value.
                        return ((Integer) value).longValue();
                    }
                }
            }
        }
        return defaultValue;
    }


    /**
     * Returns the value within the given {@link Map} for the given key as {@link Boolean}.
     * <p>
     * This method makes an effort to cast the data to the expected type and may even try to parse the value
     * if a cast wouldn't be possible.
     * </p><p>
     * In case of the key doesn't exist or {@code dataMap} is {@code null}, then the provided {@code defaultValue}
     * will be returned.
     * </p>
     *
     * @param dataMap      {@link Map} containing the data to fetch
     * @param key          the key of the entry to fetch
     * @param defaultValue the default value to return in case of the key doesn't exist in the {@link Map}
     *
     * @return the value associated with the provided key (or {@code defaultValue})
     */
    public static boolean getValueAsBoolean(Map dataMap, String key, boolean defaultValue) {
        if (dataMap != null && key != null) {
            // get the value from the data map
            Object value = dataMap.get(key);

            // if a value could be found
            if (value != null) {
                // Boolean values are returned as they are; non-String values of other types give
                // defaultValue.
                try {
                    // just return it, if it is already the expected type
                    return (Boolean) value;
                } catch (Exception e) {
                    if (value instanceof String) {
                        // Boolean.parseBoolean never throws: "TRUE" gives true, and any other
                        // text, including "yes", gives false rather than defaultValue.
                        try {
                            // or try to parse the value, if it's a String
                            return Boolean.parseBoolean((String) value);
                        } catch (Exception e1) {
                            // just return the defaultValue, if anything went wrong here
                            return defaultValue;
                        }
                    }
                }
            }
        }
        return defaultValue;
    }


    /**
     * Returns the value within the given {@link Map} for the given key as {@link String}.
     * <p>
     * This method makes an effort to cast the data to the expected type and may even try to parse the value
     * if a cast wouldn't be possible.
     * </p><p>
     * In case of the key doesn't exist or {@code dataMap} is {@code null}, then the provided {@code defaultValue}
     * will be returned.
     * </p>
     *
     * @param dataMap      {@link Map} containing the data to fetch
     * @param key          the key of the entry to fetch
     * @param defaultValue the default value to return in case of the key doesn't exist in the {@link Map}
     *
     * @return the value associated with the provided key (or {@code defaultValue})
     */
    public static String getValueAsString(Map dataMap, String key, String defaultValue) {
        if (dataMap != null && key != null) {
            // get the value from the data map
            Object value = dataMap.get(key);

            // if a value could be found
            if (value != null) {
                // Any non-null value yields a String, because numbers and booleans go through
                // String.valueOf, so 42 becomes "42". defaultValue is returned only for a null
                // map, key or value.
                try {
                    // just return it, if it is already the expected type
                    return (String) dataMap.get(key);
                } catch (Exception e) {
                    try {
                        // or try to parse the value to a String, if the value isn't a String instance
                        return String.valueOf(value);
                    } catch (Exception e1) {
                        // just return the defaultValue, if anything went wrong here
                        return defaultValue;
                    }
                }
            }
        }
        return defaultValue;
    }


    /**
     * Returns the value within the given {@link Map} for the given key as an array of Strings.
     * <p>
     * This method makes an effort to cast the data to the expected type and may even try to parse the value
     * if a cast wouldn't be possible.
     * </p><p>
     * In case of the key doesn't exist or {@code dataMap} is {@code null}, then the provided {@code defaultValue}
     * will be returned.
     * </p>
     *
     * @param dataMap      {@link Map} containing the data to fetch
     * @param key          the key of the entry to fetch
     * @param defaultValue the default value to return in case of the key doesn't exist in the {@link Map}
     *
     * @return the value associated with the provided key (or {@code defaultValue})
     */
    public static String[] getValueAsStringArray(Map dataMap, String key, String[] defaultValue) {
        if (dataMap != null && key != null) {
            // get the value from the data map
            Object value = dataMap.get(key);

            // if the value is a list
            if (value != null && value instanceof List) {
                // toArray into a String array throws ArrayStoreException if any element is not a
                // String, so a list such as ["a", 1] yields defaultValue. Null elements are kept
                // as nulls. A single String or a Java array is not a List and also gives
                // defaultValue.
                try {
                    // then convert the list to an array and return it
                    return (String[]) ((List) value).toArray(new String[0]);
                } catch (Exception e) {
                    // just return the defaultValue, if anything went wrong
                    return defaultValue;
                }
            }
        }

        return defaultValue;
    }


    /**
     * Returns the value within the given {@link Map} for the given key as a list.
     * <p>
     * In case of the key doesn't exist, the value isn't a list or {@code dataMap} is {@code null},
     * then the provided {@code defaultValue} will be returned.
     * </p>
     *
     * @param dataMap      {@link Map} containing the data to fetch
     * @param key          the key of the entry to fetch
     * @param defaultValue the default value to return in case of the key doesn't exist in the {@link Map}
     *
     * @return the value associated with the provided key (or {@code defaultValue})
     */
    public static List getValueAsList(Map dataMap, String key, List defaultValue) {
        if (dataMap != null && key != null) {
            // get the value from the data map
            Object value = dataMap.get(key);

            // make sure the result is not null and of the expected type
            if (value != null && value instanceof List) {
                // The caller gets the map's own list instance, so changes to it also change
                // dataMap.
                return (List) value;
            }
        }

        // just return the defaultValue if no value could be fetched
        return defaultValue;
    }


    /**
     * Returns the value within the given {@link Map} for the given key as a set.
     * <p>
     * A list value will be converted into a new set.
     * </p><p>
     * In case of the key doesn't exist or {@code dataMap} is {@code null}, then the provided {@code defaultValue}
     * will be returned.
     * </p>
     *
     * @param dataMap      {@link Map} containing the data to fetch
     * @param key          the key of the entry to fetch
     * @param defaultValue the default value to return in case of the key doesn't exist in the {@link Map}
     *
     * @return the value associated with the provided key (or {@code defaultValue})
     */
    public static Set getValueAsSet(Map dataMap, String key, Set defaultValue) {
        if (dataMap != null && key != null) {
            Object value = dataMap.get(key);
            if (value != null) {
                if (value instanceof Set) {
                    // The map's own Set is returned, not a copy.
                    return (Set) value;
                } else if (value instanceof List) {
                    // A list is copied into a new HashSet, so duplicates collapse and list order
                    // is lost; ["a", "a", "b"] becomes a two-element set.
                    return new HashSet<>((List) value);
                }
            }
        }

        return defaultValue;
    }


    /**
     * Returns the value within the given {@link Map} for the given key as {@link Map}.
     * <p>
     * In case of the key doesn't exist or {@code dataMap} is {@code null}, then the provided {@code defaultValue}
     * will be returned.
     * </p>
     *
     * @param dataMap      {@link Map} containing the data to fetch
     * @param key          the key of the entry to fetch
     * @param defaultValue the default value to return in case of the key doesn't exist in the {@link Map}
     *
     * @return the value associated with the provided key (or {@code defaultValue})
     */
    public static Map getValueAsMap(Map dataMap, String key, Map defaultValue) {
        if (dataMap != null && key != null) {
            // get the value from the data map
            Object value = dataMap.get(key);

            // make sure the result is not null and of the expected type
            if (value != null && value instanceof Map) {
                // The nested map is returned by reference. The cast is unchecked, so its key types
                // are not verified.
                return (Map) value;
            }
        }
        return defaultValue;
    }


    /**
     * Returns the value within the given {@link Map} for the given key.
     * <p>
     * In case of {@code dataMap} or {@code key} is {@code null}, then the provided {@code defaultValue}
     * will be returned.
     * </p>
     *
     * @param dataMap      {@link Map} containing the data to fetch
     * @param key          the key of the entry to fetch
     * @param defaultValue the default value to return in case of {@code dataMap} or {@code key} is {@code null}
     *
     * @return the value associated with the provided key (or {@code defaultValue})
     */
    public static Object getValueAsObject(Map dataMap, String key, Object defaultValue) {
        if (dataMap != null && key != null) {
            // A missing key, or a key mapped to null, returns null here, not defaultValue.
            // defaultValue only covers a null map or a null key.
            return dataMap.get(key);
        }
        return defaultValue;
    }


    /**
     * Returns the value within the given {@link Map} for the given key as {@link Instant}.
     * <p>
     * A String value will be parsed as ISO instant.
     * </p>
     *
     * @param dataMap      {@link Map} containing the data to fetch
     * @param key          the key of the entry to fetch
     * @param defaultValue the default value to return in case of no usable value could be found
     *
     * @return the value associated with the provided key (or {@code defaultValue})
     */
    public static Instant getValueAsInstant(Map dataMap, String key, Instant defaultValue) {
        if (dataMap != null && key != null) {
            // get the value from the data map
            Object value = dataMap.get(key);

            if (value != null) {
                if (value instanceof Instant) {
                    return (Instant) value;
                } else if (value instanceof String) {
                    // An unparseable String throws DateTimeParseException instead of returning
                    // defaultValue. Other types, such as numbers, give defaultValue.
                    return TimestampUtil.parseAsInstant((String) value);
                }
            }
        }
        return defaultValue;
    }


    /**
     * Will extract the content of the given dataMap with key as a list of objects (as provided by
     * {@link #getValueAsList(Map, String, List)} and return it as a List with instances of class {@code objectClass}.
     * <p>
     * Each entry of the original list will be created as a new instance of the given {@code objectClass} using the
     * constructor which must a parameter of type Map<String, Object> which will be filled with the list entry values.
     * </p><p>
     * If the value of the dataMap with the given key results in an empty or {@code null} list, then the returned
     * list will be empty. The method will also fail with an {@link IllegalArgumentException} if the provided
     * {@code objectClass} does not implement the required constructor.
     * </p>
     *
     * @param dataMap     the dataMap which contains the array of values
     * @param key         the key the data array is stored as value within the dataMap
     * @param objectClass the class each entry of the original array shall be cast to
     * @param <T>         the object class type to cast the values to
     *
     * @return the list of objects
     */
    public static <T> List<T> getArrayValueAsListOfObjects(Map dataMap, String key, Class<T> objectClass) {
        // Unlike the getValueAs methods, null arguments fail fast here.
        Objects.requireNonNull(dataMap, "'dataMap' must not be null");
        Objects.requireNonNull(key, "'key' must not be null");
        Objects.requireNonNull(objectClass, "'objectClass' must not be null");
        // create a new list of result type T
        List<T> result = new ArrayList<>();
        // Entries are appended in the order of the source list.
        addArrayValuesToCollection(result, dataMap, key, objectClass);
        return result;
    }


    /**
     * Will extract the content of the given dataMap with key as a list of objects (as provided by
     * {@link #getValueAsList(Map, String, List)} and return it as a Set with instances of class {@code objectClass}.
     * <p>
     * Each entry of the original list will be created as a new instance of the given {@code objectClass} using the
     * constructor which must a parameter of type Map<String, Object> which will be filled with the list entry values.
     * </p><p>
     * If the value of the dataMap with the given key results in an empty or {@code null} list, then the returned
     * set will be empty. The method will also fail with an {@link IllegalArgumentException} if the provided
     * {@code objectClass} does not implement the required constructor.
     * </p>
     *
     * @param dataMap     the dataMap which contains the array of values
     * @param key         the key the data array is stored as value within the dataMap
     * @param objectClass the class each entry of the original array shall be cast to
     * @param <T>         the object class type to cast the values to
     *
     * @return the set of objects
     */
    public static <T> Set<T> getArrayValueAsSetOfObjects(Map dataMap, String key, Class<T> objectClass) {
        Objects.requireNonNull(dataMap, "'dataMap' must not be null");
        Objects.requireNonNull(key, "'key' must not be null");
        Objects.requireNonNull(objectClass, "'objectClass' must not be null");
        // create a new set of result type T
        Set<T> result = new HashSet<>();
        // Instances that are equal under the class's own equals collapse into a single element.
        addArrayValuesToCollection(result, dataMap, key, objectClass);
        return result;
    }


    /**
     * Fill the result collection with entries based on the array value provided by the given {@code dataMap}
     * for the given {@code key}. This method will take care that each entry of the original list will be created
     * as a new instance of the given {@code objectClass} using the constructor which must a parameter
     * of type Map<String, Object> which will be filled with the list entry values.
     * <p>
     * If the dataMap value for the given key is not of type List, then nothing will be done an the provided
     * collection will keep remain it's already existing contents.
     * </p>
     *
     * @param result      the target collection to store the entries in
     * @param dataMap     the dataMap which contains the array of values
     * @param key         the key the data array is stored as value within the dataMap
     * @param objectClass the class each entry of the original array shall be cast to
     * @param <T>         the object class type to cast the values to
     */
    private static <T> void addArrayValuesToCollection(Collection<T> result, Map dataMap, String key, Class<T> objectClass) {
        // fetch the list of data from the dataMap
        List valueAsList = getValueAsList(dataMap, key, null);
        // An absent, non-list or empty value leaves result untouched and skips the constructor
        // check. A class without the Map constructor therefore fails only when there is data to
        // convert.
        if (valueAsList != null && !valueAsList.isEmpty()) {
            // make sure we have the constructor that allows to feed the list entries to the given objectClass
            Constructor<Map<String, Object>> classConstructor = findMapConstructor(objectClass);
            if (classConstructor == null) {
                throw new IllegalArgumentException("The provided class '" + objectClass.getSimpleName() + "'" +
                        " does not have the required Map<String, Object> constructor.");
            }

            for (Object listEntry : valueAsList) {
                // List entries that are not maps are skipped without error.
                if (listEntry instanceof Map) {
                    // An exception thrown inside the constructor arrives as
                    // InvocationTargetException and is rethrown wrapped in an
                    // IllegalArgumentException.
                    try {
                        // get a new instance using the found constructor with the entry as parameter
                        T createdInstance = (T) classConstructor.newInstance(listEntry);

                        // and add the created instance to the target collection
                        result.add(createdInstance);
                    } catch (InstantiationException | IllegalAccessException | InvocationTargetException ex) {
                        // we should never get here, but just in case ...
                        throw new IllegalArgumentException("Failed to create an instance of the provided class '" +
                                objectClass.getSimpleName() + "'.", ex);
                    }
                }
            }
        }
    }


    /**
     * Must find the correct constructor that takes a Map<String, Object> class as the first and only parameter.
     *
     * @param clazz the class to create the instance from
     *
     * @return the constructor or {@code null} if it could not be found
     */
    public static Constructor<Map<String, Object>> findMapConstructor(Class<?> clazz) {
        // getConstructors returns only public constructors, so a non-public Map constructor is
        // never found.
        Objects.requireNonNull(clazz, "'clazz' must not be null");
        // iterate available constructors
        for (Constructor<?> constructor : clazz.getConstructors()) {
            Type[] parameterTypes = constructor.getGenericParameterTypes();

            // A raw Map parameter has no type arguments and is not a ParameterizedType, so it does
            // not match.
            if (parameterTypes.length == 1
                    && parameterTypes[0] instanceof ParameterizedType
            ) {
                ParameterizedType parameterizedArg = (ParameterizedType) parameterTypes[0];
                // Exact match only: the raw type must be Map itself, not HashMap, and the type
                // arguments must be exactly String and Object. Map<String, ?> and Map<String,
                // String> are rejected.
                if (parameterizedArg.getRawType() == Map.class
                        && parameterizedArg.getActualTypeArguments()[0] == String.class
                        && parameterizedArg.getActualTypeArguments()[1] == Object.class
                ) {
                    // The first matching constructor wins. The cast is unchecked; only the
                    // constructor's parameter shape has been verified.
                    return (Constructor<Map<String, Object>>) constructor;
                }
            }
        }
        return null;
    }


    /**
     * Check that all entries in the dataMap contain keys that are expected for the process.
     *
     * @param map           the map to be checked, if {@code null} then the metod will return silently
     * @param wellKnownKeys the case sensitive set of expected keys
     */
    public static void checkForWellKnownKeys(Map<String, Object> map, Set<String> wellKnownKeys) {
        // A null map or a null key set disables the check entirely, while an empty key set rejects
        // every non-empty map. The first unknown key in the map's iteration order aborts with
        // IllegalArgumentException, and the message includes the whole map.
        if (map != null && wellKnownKeys != null) {
            // iterate through the keys
            for (String key : map.keySet()) {
                // and verify if each key is an expected parameter
                if (!wellKnownKeys.contains(key)) {
                    // if not, abort the method and report the issue
                    throw new IllegalArgumentException("Invalid key '" + key + "' used in the provided map " +
                            map + ".");
                }
            }
        }
    }

}
