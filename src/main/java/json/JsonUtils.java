/*
 * Wraps one shared Gson instance that converts objects to JSON and back. The Class overload
 * handles plain types, and the Type overload handles generic ones such as lists, whose element
 * type a Class cannot carry.
 */
package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 工具（Gson）
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * 泛型类型，例如 new TypeToken&lt;List&lt;Bean&gt;&gt;(){}.getType()
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
