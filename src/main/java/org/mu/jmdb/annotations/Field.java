package org.mu.jmdb.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Field 是一个 注解 对象的field如不指定默认对应document中的相同名称的属性;如指定则document中对应此field的属性名则是value的值 
 e.g：<p>
 * <pre><code> public class User{
 *   @Field("name")
 *   private String firstName;
 *   private int age;
 * }
 * <p> 如上述实例中 firstName 对应document中的"name"属性值
 * <i>注意： 所有Java基本类型的对象默认会映射到document中，e.g： int型的age字段 映射到document后即为document对象中操作为"age" ：1</i> <p>
* </code></pre>
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Field {
	/**
	 * Empty keeps the Java field name as the document key; a non-empty value replaces it, so
	 * firstName can be stored as "name".
	 */
	String value() default "";
}
