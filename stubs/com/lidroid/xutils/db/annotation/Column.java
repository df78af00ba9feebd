/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) @Column, which no registry serves: gives the SQLite
 * column name of a field; a field without it is stored under its own name.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String column() default "";
}
