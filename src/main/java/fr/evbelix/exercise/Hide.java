/*
 * Runtime-visible method marker; the listener then skips capturing output and recording a failure
 * reason.
 */
package fr.evbelix.exercise;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Hide {
    
}
