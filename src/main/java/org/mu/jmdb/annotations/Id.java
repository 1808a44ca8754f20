package org.mu.jmdb.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 如Document中对应此field属性的field对象为"_id"时， 此属性修饰的即此类对象的"id"  <p> 
 e.g： @Document（）
   *class Foo{
   *  @Id
   *  @Field("_id")
   *  String id;
   *}
 <p>  
 * <i> 如上述类中 @Id 修饰字段id，他对应Document中为 "_id":1 的属性，及为 document对象的id，及此对象的id，操作此Document时,此id字段对应就为其id</i>
 * <i>注意： jmdb会默认将Document中 字段名为"_id"的属性作为此类的id</i>
  * <p>
 * 最佳实践： 应保证 id 对应Document中 field 名称为_id
*/
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id{

}
