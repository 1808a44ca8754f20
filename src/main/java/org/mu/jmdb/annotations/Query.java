package org.mu.jmdb.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 此注解用于在实体类上面，多行注解，列出多个查询语句<p>
 *使用实例如下：<p>
@Document<p> 
@Queries({<p> 
   @Query(name="find",query="{'username':{'$in':#{userIds}}}")<p>
}) <p>
public class User<p>
{<p>
   private String userName<p>
   private int age;<p>
}<p>
* 注意： 查询语句必须是简单的Mongo QL表述<p>*/
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Query {
	/**
	 * Key by which a stored query is chosen for execution.
	 */
	String name();
	/**
	 * Query text with #{param} placeholders; a placeholder must stand alone as a value so it can
	 * be swapped for the matching QueryParam entry.
	 */
	String query();
}
