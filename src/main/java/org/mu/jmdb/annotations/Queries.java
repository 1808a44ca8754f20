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
public @interface Queries {
	/**
	 * All named queries of one entity class; each name should be unique so a lookup by name finds
	 * one query.
	 */
	Query[] value();
}
