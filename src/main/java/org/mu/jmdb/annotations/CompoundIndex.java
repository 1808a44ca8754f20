/*
 * Runtime annotation on a type that declares one compound index, with its key spec as text and
 * unique and sparse both off by default.
 */
package org.mu.jmdb.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CompoundIndex 是一个注解用于定义复合索引修饰在类上.使用实例:<p>
 
 * <pre><code>@CompoundIndex(def="{'foo':1,'bar':1}")</code></pre>
 * def定义顺序*/
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CompoundIndex {
	/**
	 * Index keys in order, each with a direction, e.g. {'foo':1,'bar':1}.
	 */
	String def();
	boolean unique() default false;
	boolean sparse() default false;
	
}
