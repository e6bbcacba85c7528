package de.telnetec.geometry.formula;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an infix operator class with its symbol (symbol, name or a) and its precedence
 * (precedence, priority or b); a larger precedence binds looser.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CindyScriptOperator {

	String symbol() default "";

	String name() default "";

	String a() default "";

	int precedence() default 0;

	int priority() default 0;

	int b() default 0;
}
