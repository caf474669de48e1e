/*
 * Marks fields with a marker annotation that is kept at runtime so reflection can read it.
 */
package cn.com.valvivan.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotParam {
}
