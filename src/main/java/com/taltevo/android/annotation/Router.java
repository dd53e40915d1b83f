package com.taltevo.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a route target (activity or static entry point) with its paths and typed extras; the table
 * itself is RouterMapping_application.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Router {
    String[] value();

    String[] byteParams() default {};

    String[] intParams() default {};

    String[] booleanParams() default {};
}
