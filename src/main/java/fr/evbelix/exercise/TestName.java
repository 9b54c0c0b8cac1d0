/*
 * Repeatable runtime method annotation pairing a language key with a display label; repeated uses
 * are gathered into TestNames.
 */
package fr.evbelix.exercise;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Repeatable(TestNames.class)
@Target(ElementType.METHOD)
public @interface TestName {
        String lang();
        String value();
}
