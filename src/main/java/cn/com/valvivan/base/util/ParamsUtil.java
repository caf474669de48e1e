/*
 * Turns a bean's own instance fields into request parameters by reflection, skipping static fields
 * and those marked @NotParam. paramFields selects and unlocks the fields, and valueOf reads each
 * as a string, null becoming empty. isAllParamsFull uses the same selection to check that each
 * required field has a value.
 */
package cn.com.valvivan.base.util;

import cn.com.valvivan.base.NotParam;
import cn.com.valvivan.beans.Param;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 把实体的字段作为请求参数（跳过 static 和 @NotParam 字段）
 */
public class ParamsUtil {

    public static List<Param> getParamsFromObj(Object bean) {
        List<Param> params = new ArrayList<Param>();
        // getDeclaredFields covers only the bean's own class and the JVM doesn't fix its order, so
        // parameter order is whatever the runtime returns.
        for (Field field : paramFields(bean)) {
            params.add(new Param(field.getName(), valueOf(bean, field)));
        }
        return params;
    }

    /**
     * 除了 optional 里 "#" 分隔的字段，参数字段都有值才返回 true
     */
    public static boolean isAllParamsFull(Object bean, String optional) {
        // For example "remark#photo" exempts those two fields; an empty string exempts none.
        List<String> optionals = Arrays.asList(optional.split("#"));
        for (Field field : paramFields(bean)) {
            if (!optionals.contains(field.getName()) && CommUtil.isEmpty(valueOf(bean, field))) {
                return false;
            }
        }
        return true;
    }

    private static List<Field> paramFields(Object bean) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(NotParam.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String valueOf(Object bean, Field field) {
        try {
            Object value = field.get(bean);
            // Non-null values go through toString, so numbers and booleans become their text.
            return value == null ? "" : value.toString();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
