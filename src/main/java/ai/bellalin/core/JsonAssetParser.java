/*
 * Converts objects to and from org.json by reflection over declared fields, walking from the class
 * up through its superclasses. toJson and parse catch every failure and return an empty object or
 * null instead. A List or Map field is read back only when a CollectionField is registered for it,
 * so addField must run before parse. Nested kept classes recurse through objectToJson and
 * jsonToObject, and newInstance builds targets without needing a no-argument constructor.
 */
package ai.bellalin.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ai.bellalin.common.utils.json.IgnoreField;
import ai.bellalin.common.utils.json.KeepFieldsAndConstructors;

/**
 * Maps the declared fields of @KeepFieldsAndConstructors classes (superclass fields included) to and
 * from JSON by field name. Primitives, boxed values, strings, enums (by name), raw JSON and nested
 * kept classes map by themselves; a List or Map field needs its element class registered with
 * addField/field/withArrayField, keyed by field name and declaring class. Fields marked @IgnoreField
 * and ConfigType fields are left out.
 */
public class JsonAssetParser<T> {

    /**
     * Keyed by field name plus declaring class, so same-named fields in a class and its superclass
     * can have different element classes. A later registration for the same key replaces the
     * earlier one.
     */
    private final Map<FieldDescriptor, CollectionField<?>> collections = new HashMap<>();

    public JsonAssetParser<T> addField(FieldDescriptor descriptor, CollectionField<?> collectionField) {
        collections.put(descriptor, collectionField);
        return this;
    }

    /**
     * field and withArrayField are other names for addField and behave the same.
     */
    public JsonAssetParser<T> field(FieldDescriptor descriptor, CollectionField<?> collectionField) {
        return addField(descriptor, collectionField);
    }

    public JsonAssetParser<T> withArrayField(FieldDescriptor descriptor, CollectionField<?> collectionField) {
        return addField(descriptor, collectionField);
    }

    public JSONObject toJson(T value) {
        try {
            return objectToJson(value);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The object read from json, or null when it cannot be built. */
    public <R> R parse(JSONObject json, Class<R> cls) {
        try {
            // One bad field fails the whole call, e.g. an enum name that is not a constant or a
            // non-numeric string for a number, and the result is null.
            return cls.cast(jsonToObject(json, cls));
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean mapped(Field field) {
        int modifiers = field.getModifiers();
        // Static, transient and compiler-made fields are left out, as are fields marked
        // IgnoreField and any field of type ConfigType.
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                && !field.isAnnotationPresent(IgnoreField.class) && field.getType() != ConfigType.class;
    }

    private JSONObject objectToJson(Object value) throws Exception {
        JSONObject json = new JSONObject();
        // The walk stops before Object, so subclass fields are visited before superclass ones.
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // json.has skips a superclass field whose name a subclass field already wrote, so
                // the subclass value wins.
                if (!mapped(field) || json.has(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                Object fieldValue = field.get(value);
                // Null fields are left out of the output rather than written as JSON null.
                if (fieldValue != null) {
                    json.put(field.getName(), toJsonValue(fieldValue));
                }
            }
        }
        return json;
    }

    private Object toJsonValue(Object value) throws Exception {
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                // Null elements become JSONObject.NULL so the array keeps its length and
                // positions.
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys become text through String.valueOf, so an Integer key 1 is written as "1".
                object.put(String.valueOf(entry.getKey()), entry.getValue() == null ? JSONObject.NULL : toJsonValue(entry.getValue()));
            }
            return object;
        }
        if (value.getClass().isAnnotationPresent(KeepFieldsAndConstructors.class)) {
            return objectToJson(value);
        }
        // Anything else, such as numbers, strings, booleans, raw JSON values or classes that are
        // not kept, is handed to JSONObject as it is.
        return value;
    }

    private Object jsonToObject(JSONObject json, Class<?> cls) throws Exception {
        // The instance exists before any field is read, so fields missing from the JSON keep the
        // values the constructor gave them.
        Object target = newInstance(cls);
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // A missing key and an explicit JSON null both leave the field as constructed.
                if (!mapped(field) || !json.has(field.getName()) || json.isNull(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                // The lookup uses c, the class that declares the field, not cls, so a registration
                // must name the declaring class.
                CollectionField<?> collection = collections.get(new FieldDescriptor(field.getName(), c));
                Object value = fromJsonValue(json.get(field.getName()), field.getType(), collection);
                // A null result is never set on a primitive field. For example, a char field has
                // no converting branch, so it keeps its constructed value.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(target, value);
                }
            }
        }
        return target;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object fromJsonValue(Object raw, Class<?> type, CollectionField<?> collection) throws Exception {
        if (type == int.class || type == Integer.class) {
            // number accepts a JSON number or numeric text. "3.9" read into an int gives 3,
            // because intValue truncates.
            return ((Number) number(raw)).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) number(raw)).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) number(raw)).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) number(raw)).floatValue();
        }
        if (type == short.class || type == Short.class) {
            return ((Number) number(raw)).shortValue();
        }
        if (type == byte.class || type == Byte.class) {
            return ((Number) number(raw)).byteValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            // Anything that is not a Boolean is compared as text, so "TRUE" gives true and 1 gives
            // false.
            return raw instanceof Boolean ? raw : Boolean.parseBoolean(String.valueOf(raw));
        }
        if (type == String.class) {
            // String.valueOf turns a number or nested JSON into its text rather than rejecting it.
            return String.valueOf(raw);
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, String.valueOf(raw));
        }
        // Without a registered CollectionField, or when the JSON is not an array, this branch is
        // skipped and the last line yields null. The field is then set to null, replacing any list
        // the constructor made.
        if (List.class.isAssignableFrom(type) && raw instanceof JSONArray && collection != null) {
            List list = (List) collection.newInstance();
            JSONArray array = (JSONArray) raw;
            for (int i = 0; i < array.length(); i++) {
                // Elements convert with no registry entry, so an element that is itself a list
                // comes back null. Null elements stay null.
                list.add(array.isNull(i) ? null : fromJsonValue(array.get(i), collection.getElementClass(), null));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(type) && raw instanceof JSONObject && collection != null) {
            Map map = (Map) collection.newInstance();
            JSONObject object = (JSONObject) raw;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys stay strings; values convert like list elements, and JSON null stays null.
                map.put(key, object.isNull(key) ? null : fromJsonValue(object.get(key), collection.getElementClass(), null));
            }
            return map;
        }
        if (type.isAnnotationPresent(KeepFieldsAndConstructors.class) && raw instanceof JSONObject) {
            return jsonToObject((JSONObject) raw, type);
        }
        // The raw JSON value is kept only if it already has the field's type, such as a JSONObject
        // field; otherwise the result is null.
        return type.isInstance(raw) ? raw : null;
    }

    private static Object number(Object raw) {
        return raw instanceof Number ? raw : Double.parseDouble(String.valueOf(raw));
    }

    /** The no-argument constructor, else the one with fewest parameters given null, 0 or false. */
    private static Object newInstance(Class<?> cls) throws Exception {
        // Takes the constructor with the fewest parameters; on a tie, the first one reflection
        // lists is kept because the test is strict.
        Constructor<?> best = null;
        for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
            if (best == null || constructor.getParameterTypes().length < best.getParameterTypes().length) {
                best = constructor;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("no constructor: " + cls);
        }
        // setAccessible lets a private constructor be used.
        best.setAccessible(true);
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Object parameters get null and primitives get zero or false, so a constructor that
            // rejects null makes the whole parse fail.
            args[i] = defaultValue(types[i]);
        }
        return best.newInstance(args);
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        // The only primitive left here is int.
        return 0;
    }
}
