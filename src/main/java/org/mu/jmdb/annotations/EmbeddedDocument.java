package org.mu.jmdb.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * EmbeddedDocument 是一个注解 声明此类作为document中的内嵌document对象 e.g:<p>

 * <pre><code>
 * @EmbeddedDocument
 * class Certificate{
 *   private int point;
 * }
 * @Document()
 * public class User{
 *   @Field("name")
 *   private String firstName;
 *   @Field("passport")
 *   private Certificate passportNum;
 * }
 *
 * </code></pre>
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface EmbeddedDocument{

}
