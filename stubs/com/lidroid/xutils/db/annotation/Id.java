/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) @Id, which no registry serves: marks the field that
 * DbUtils uses as the table's primary key.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
