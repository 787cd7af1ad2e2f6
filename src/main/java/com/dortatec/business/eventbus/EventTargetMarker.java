/*
 * Marker annotation for classes, with no members; runtime retention keeps it visible to
 * reflection.
 */
package com.dortatec.business.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventTargetMarker {
}
