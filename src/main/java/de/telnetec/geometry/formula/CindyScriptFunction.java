package de.telnetec.geometry.formula;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a built-in script function. The compiler registers the class under each of its names
 * with its argument count. Functions give their names as names, name or a, and their count as
 * argumentCount, arity, args, argCount or b; each class sets one of each, and a function that
 * gives no count takes no arguments.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CindyScriptFunction {

	String[] names() default {};

	String[] name() default {};

	String[] a() default {};

	int argumentCount() default 0;

	int arity() default 0;

	int args() default 0;

	int argCount() default 0;

	int b() default 0;
}
