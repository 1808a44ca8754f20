package org.mu.jmdb.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 此注解用于在实体类上面，对此entity与document的映射关系<p>
 *使用实例如下：<p>
@Document<p> 
@QueryFields({<p> 
   @QueryField(name="name",fields="test")<p>
}) <p>
public class User<p>
{<p>
   private String userName<p>
   private int age;<p>
}<p>*/
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryField {
	/**
	 * Name under which this field projection is looked up.
	 */
	String name();
	/**
	 * Projection text naming the document fields to return.
	 */
	String fields();
}
