package org.mu.jmdb.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Document 是一个注解用于指定一个entity对象当作mongodb 的一个document,在做存储时，jmdb会将按此类的注解做存储 e.g：<p>
 * 
 * @Document(collection="users",compoundIndexes={@CompoundIndex(def="{'foo':1,'bar':1}")})
 * public class User{
 *   private String firstName;
 *   @Field("last_name")
 *   private String lastName;
 *   private int age;
 * }<p>
 * 
 * 上述实例中 collection属性指定将此类存储到名为‘users’的collection中,并且在对此colleciton做插入、更新、删除等操作时，会根据定义好的compoundIndexes来对collection做索引.
 * 如果不指定collection 则会将此类名小写的简单子作为collection名，e.g: 类名为‘User’，则会将此类存储在名为‘user’的collection中.
 * 注意：为保证插入数据，最好将collection名转换为小写
 * 
 *   */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Document {
	/**
	 * Empty means no name was given; the doc above says the lower-cased simple class name is then
	 * used, so 'User' maps to 'user'.
	 */
	String collection() default "";//collection 名称 如果不指定则将类名小写的子字符串作为collection名
	boolean autoIndexId() default true;
	/**
	 * One entry per compound index; the empty default means only single-field indexes apply.
	 */
	CompoundIndex[] compoundIndexes() default {};//复合索引信息
}
