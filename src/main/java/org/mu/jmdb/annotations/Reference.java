package org.mu.jmdb.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**Reference 也是一个注解 (表order 与user为操作关系 order中引用user的id)，此注解用于在实体类的字段上面，
 * 标识此实体某个字段对象又为一个其他实体的主键引用 e.g：<p>
 
 * <pre><code> 
 * @Document(collection="users")
 * public class User{
 *   private int id;
 *   private String firstName;
 *   private int age;
 * }
 * @Document()
 * public class Order{
 *   @Reference
 *   @Field("purchase_user")
 *   private User user;
 *   private String orderId;
 * }
 * <p> 此实例中 Order即为User的组合对象（组合中两个对象的生命周期可不同）,Order为引用方即上述的”Purchase“ ,Order与User的联系为通过User的id对应同为数据库
 中的”id 对应
* </code></pre>
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Reference{
	/**
	 * Name of the referenced entity's key; empty by default, meaning its id.
	 */
	String reference() default "";//拥有关系类的主键id
}
