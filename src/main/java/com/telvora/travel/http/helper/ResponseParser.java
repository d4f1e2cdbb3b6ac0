/*
 * Converts between JSON text and the response model classes with Gson. Each call creates a new
 * Gson instance, so no parser state is shared between calls. Generic wrappers such as
 * BaseResponse<BannerList.Data> are described to Gson by type(), which the list and wrapper
 * methods depend on. Most methods catch parse or serialization errors, print the stack trace and
 * return null instead of throwing.
 */
package com.telvora.travel.http.helper;

import com.google.gson.Gson;
import com.telvora.travel.http.model.BaseResponse;
import com.telvora.travel.http.model.Covertable;
import com.telvora.travel.utils.StrongUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ResponseParser {

    /**
     * Null input or JSON that doesn't fit the class gives null, as in parseBaseResult.
     */
    public static <T extends Covertable> T parseResult(String jsonResult, Class<T> clazz) {
        try {
            return jsonResult == null ? null : new Gson().fromJson(jsonResult, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The clazz argument tells Gson which declared type to serialize obj as. Unlike the other
     * methods, this one does not catch serialization errors.
     */
    public static <T extends Covertable> String toJsonResult(T obj, Class clazz) {
        return new Gson().toJson(obj, clazz);
    }

    /**
     * When StrongUtils.isEmpty reports the list empty, this returns null rather than a JSON array.
     * type(List.class, clazz) gives Gson the element type, so each element is written as clazz.
     */
    public static <T> String toJsonResultList(List<T> obj, Class clazz) {
        if (!StrongUtils.isEmpty(obj)) {
            Gson gson = new Gson();
            Type type = type(List.class, clazz);
            try {
                return gson.toJson(obj, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null input returns null before any Gson work. A parse failure prints the stack trace and
     * also returns null, so callers must null-check the wrapper before reading result.
     */
    public static <T extends Covertable> BaseResponse<T> parseBaseResult(String jsonResult, Class... clazz) {
        if (jsonResult == null) {
            return null;
        }

        Gson gson = new Gson();
        // For example, clazz = {FunNewsList.Data.class} builds BaseResponse<FunNewsList.Data>, so
        // result is filled as that class and not as a generic map.
        Type type = type(BaseResponse.class, clazz);
        BaseResponse<T> object = null;
        try {
            object = gson.fromJson(jsonResult, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    public static <T extends Covertable> String toJson(BaseResponse<T> data, Class... clazz) {
        Gson gson = new Gson();
        return gson.toJson(data, type(BaseResponse.class, clazz));
    }

    /**
     * Builds a ParameterizedType for raw with the given type arguments, so that Gson can read
     * generic types that erasure would otherwise hide. The args array is returned as given.
     * getOwnerType returns null, which treats raw as a top-level type.
     */
    public static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }
}
