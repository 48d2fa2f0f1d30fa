/*
 * Declares a field-level marker kept at runtime, so code can find it on request bean fields by
 * reflection.
 */
package com.sellarel.mcloud.data.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a request bean as a request parameter: required or not, and sent under
 * field_name when that differs from the field's own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RestParam {

	/**
	 * A field is optional unless it sets this to true.
	 */
	boolean required() default false;

	String field_name() default "";
}
