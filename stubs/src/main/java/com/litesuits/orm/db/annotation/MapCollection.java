/*
 * Stand-in for LiteOrm's com.litesuits.orm.db.annotation.MapCollection (library not served): marks
 * a collection field; the stand-in keeps collections inside the row's JSON copy.
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MapCollection {
    Class<?> value();
}
