/*
 * Walks a type graph by reflection and throws a RuntimeException at the first type that cannot
 * take part in JSON mapping. checkType unwraps arrays, wildcards and generic arrays. It accepts
 * simple types and rejects raw collections or maps and classes not assignable to JsonInterface. It
 * then recurses into each declared field and the superclass. checkParameterizedType checks a raw
 * type (unless it is a collection or map) and each type argument. One shared set records every
 * JsonInterface class already walked, so a class that refers back to one already checked is not
 * walked again.
 */
package com.dortano.multicriteriasdk.utils;

import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.collection.SparseArrayCompat;

import com.google.gson.JsonElement;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JsonInterfaceCheck {

    private JsonInterfaceCheck() {
    }

    /**
     * The root type's toString becomes the class name in top-level error messages, and the
     * modifiers start at 0 so the root is never skipped as transient or static.
     */
    public static void checkJsonInterface(Type t) {
        checkType(t, t.toString(), "", 0, new HashSet<>());
    }

    /**
     * Primitives, String, the sparse primitive arrays and JsonElement subtypes pass outright.
     * Other classes pass only if they are Serializable or Parcelable and not a collection or map.
     * For example, Integer passes, while ArrayList is Serializable but fails as a Collection.
     */
    public static boolean isSimpleType(Type type) {
        if (!(type instanceof Class))
            return false;
        Class<?> cls = (Class<?>) type;
        if (cls.isPrimitive() || cls == String.class
                || SparseBooleanArray.class.isAssignableFrom(cls)
                || SparseIntArray.class.isAssignableFrom(cls)
                || isSparseLongArray(cls)
                || JsonElement.class.isAssignableFrom(cls))
            return true;
        return ((Serializable.class.isAssignableFrom(cls)) || (Parcelable.class.isAssignableFrom(cls))) && !isCollectionOrMap(cls);
    }

    /**
     * Only Class instances are tested, so a ParameterizedType such as List<String> returns false;
     * callers pass its raw type instead.
     */
    public static boolean isCollectionOrMap(Type type) {
        if (!(type instanceof Class))
            return false;
        Class<?> cls = (Class<?>) type;
        return (Collection.class.isAssignableFrom(cls)
                || Map.class.isAssignableFrom(cls)
                || SparseArray.class.isAssignableFrom(cls)
                || SparseArrayCompat.class.isAssignableFrom(cls));
    }

    public static void checkType(Type type, String className, String fieldName,
                          int modify, Set<Type> cacheType) {
        // Transient and static fields are ignored; non-field types are passed with modifiers 0 so
        // they are always checked.
        if (Modifier.isTransient(modify) || Modifier.isStatic(modify)) return;
        if (!(type instanceof Class)) {
            if (type instanceof ParameterizedType) {
                checkParameterizedType((ParameterizedType) type, className, fieldName, cacheType);
            } else if (type instanceof WildcardType) {
                // Only the first upper bound is checked, e.g. Foo for "? extends Foo".
                checkType(((WildcardType) type).getUpperBounds()[0], className, fieldName, 0, cacheType);
            } else if (type instanceof GenericArrayType) {
                checkType(((GenericArrayType) type).getGenericComponentType(), className, fieldName, 0, cacheType);
            } else {
                // Type variables such as T, and any other Type kind, end up here.
                throw new RuntimeException(String.format("%s （类：%s，属性：%s） 没有实现 JsonInterface!", type, className, fieldName));
            }
            return;
        }

        Class<?> cls = (Class<?>) type;
        // Arrays are checked by their component type, so String[][] recurses twice and ends at
        // String.
        if (cls.isArray()) {
            checkType(cls.getComponentType(), className, fieldName, 0, cacheType);
            return;
        }

        if (isSimpleType(cls))
            return;
        // A collection or map that reaches this point is a raw Class; a generic one is handled by
        // checkParameterizedType instead.
        if (isCollectionOrMap(cls)) {
            throw new RuntimeException(String.format("%s （类：%s，属性：%s） 必须参数化，不能为原始类型!", cls, className, fieldName));
        }
        if(!JsonInterface.class.isAssignableFrom(cls)){
            throw new RuntimeException(String.format("%s （类：%s，属性：%s） 没有实现 JsonInterface!", cls, className, fieldName));
        }

        // The class is recorded before its fields are walked, so a field typed as the same class
        // is skipped and self-reference does not recurse forever.
        cacheType.add(type);
        for (Field f : cls.getDeclaredFields()) {
            if (!cacheType.contains(f.getGenericType())) {
                // Field errors name the owning type as the class and the field's own name.
                checkType(f.getGenericType(), type.toString(), f.getName(), f.getModifiers(), cacheType);
            }
        }

        Class<?> superCls = cls.getSuperclass();
        // getDeclaredFields excludes inherited fields, so superclasses are walked separately, up
        // to but not including Object.
        if (superCls != null && superCls != Object.class && !cacheType.contains(superCls)) {
            checkType(superCls, className, fieldName, 0, cacheType);
        }
    }

    public static void checkParameterizedType(ParameterizedType type, String className, String fieldName,
                                       Set<Type> cacheType) {

        Type t = type.getRawType();
        // For a collection or map raw type only the arguments matter, e.g. Map<String, Foo> checks
        // String (simple) and then Foo.
        if (!isCollectionOrMap(t) && !cacheType.contains(t)) {
            checkType(t, className, fieldName, 0, cacheType);
        }

        Type[] actualTypeArgs = type.getActualTypeArguments();
        for (Type actualType : actualTypeArgs) {
            if (cacheType.contains(actualType))
                continue;
            if (actualType instanceof ParameterizedType) {
                checkParameterizedType((ParameterizedType) actualType, className, fieldName, cacheType);
            } else {
                checkType(actualType, className, fieldName, 0, cacheType);
            }
        }
    }

    public static boolean isSparseLongArray(Class<?> cls) {
        return (SparseLongArray.class.isAssignableFrom(cls));
    }
}
