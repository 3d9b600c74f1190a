package com.oblelio;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Asks for an empty subclass of the annotated class named {@code packageName.subclassName}, for
 * SDKs that look an activity up by a fixed class name inside the application's package (for
 * example {@code <package>.wxapi.WXEntryActivity}).
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface GenerateSubclass {
    String packageName();

    String subclassName();
}
