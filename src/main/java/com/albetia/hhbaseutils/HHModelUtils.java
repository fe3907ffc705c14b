package com.albetia.hhbaseutils;

import com.albetia.hhbaseutils.imp.InstanceModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON to model by reflection: each declared field takes the value of the JSON key of its name. With
 * decode, every string value is base64 and is decoded first. Fields marked {@link InstanceModel} hold a
 * nested object, List fields an array of their element type; other fields are strings or numbers/booleans
 * parsed from the text.
 */
public class HHModelUtils {

    /**
     * The model in the reply's result object. Null when the reply is unreadable or has no code, or when
     * the code is 100 but the result is missing; an empty model when the code is not 100.
     */
    public static <T> T getModel(String codeKey, String resultKey, Class<T> cls, String json, boolean decode) {
        try {
            JSONObject reply = new JSONObject(json);
            if (!"100".equals(reply.getString(codeKey))) {
                return newInstance(cls);
            }
            return toModel(cls, reply.getJSONObject(resultKey), decode);
        } catch (Exception e) {
            HHLog.e("HHModelUtils", cls.getSimpleName() + " not parsed: " + e);
            return null;
        }
    }

    /**
     * The models in the reply's result array. Null when the reply is unreadable or has no code, or when
     * the code is 100 but the result is missing; an empty list when the code is not 100.
     */
    public static <T> List<T> getModelList(String codeKey, String resultKey, Class<T> cls, String json,
            boolean decode) {
        try {
            JSONObject reply = new JSONObject(json);
            if (!"100".equals(reply.getString(codeKey))) {
                return new ArrayList<>();
            }
            return toList(cls, reply.getJSONArray(resultKey), decode);
        } catch (Exception e) {
            HHLog.e("HHModelUtils", cls.getSimpleName() + " not parsed: " + e);
            return null;
        }
    }

    /** The model in a bare JSON object; null when it is unreadable. */
    public static <T> T setModelValues(Class<T> cls, String json, boolean decode) {
        try {
            return toModel(cls, new JSONObject(json), decode);
        } catch (Exception e) {
            HHLog.e("HHModelUtils", cls.getSimpleName() + " not parsed: " + e);
            return null;
        }
    }

    private static <T> T toModel(Class<T> cls, JSONObject object, boolean decode) throws Exception {
        T model = newInstance(cls);
        for (Field field : cls.getDeclaredFields()) {
            String name = field.getName();
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0 || object.isNull(name)) {
                continue;
            }
            field.setAccessible(true);
            Object value = object.get(name);
            Class<?> type = field.getType();
            if (field.isAnnotationPresent(InstanceModel.class)) {
                field.set(model, toModel(type, (JSONObject) value, decode));
            } else if (List.class.isAssignableFrom(type)) {
                Class<?> element = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                field.set(model, toList(element, (JSONArray) value, decode));
            } else {
                String text = text(value, decode);
                if (type == String.class) {
                    field.set(model, text);
                } else if (!text.trim().isEmpty()) {
                    field.set(model, parse(type, text.trim()));
                }
            }
        }
        return model;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> toList(Class<T> cls, JSONArray array, boolean decode) throws Exception {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            list.add(cls == String.class ? (T) text(value, decode) : toModel(cls, (JSONObject) value, decode));
        }
        return list;
    }

    /** The text of a leaf value; strings are base64-decoded when decode is set. */
    private static String text(Object value, boolean decode) {
        if (value instanceof String) {
            return decode ? HHEncryptUtils.decodeBase64((String) value) : (String) value;
        }
        return String.valueOf(value);
    }

    private static Object parse(Class<?> type, String text) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return "1".equals(text) || Boolean.parseBoolean(text);
        }
        throw new IllegalArgumentException("unsupported field type " + type);
    }

    private static <T> T newInstance(Class<T> cls) throws Exception {
        Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
