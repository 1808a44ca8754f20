/*
 * Runtime annotation on a field that declares a single-field index, with its kind taken from
 * IndexType and optional unique and sparse flags. IndexType holds each kind's key value as an
 * Integer or a String.
 */
package org.mu.jmdb.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**Indexed 是一个注解用于定义单一索引修饰在类属性上.使用实例:<p>
 * @Document(collection="test")<p>
 * public class User{ <p>
 *   @Field("name") <p>
 *   @Indexed(type=IndexType.ASCEND,unique=false)<p>
 *   private String name;<p>
 * }<p>
 
* type指定索引字段升序降序<p>
* unique指定索引字段id唯一标识<p>*/
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Indexed {
	
	IndexType type() default IndexType.ASCEND;
	boolean unique() default false;
	boolean sparse() default false;
	
	enum IndexType{
		ASCEND("1"),
		DESCEND("-1"),
		TEXT("text"),
		HASHED("hashed");
		private Object val;
		/**
		 * Numeric codes parse to Integer and the others fall back to the raw String, so ASCEND
		 * gives 1, DESCEND -1, TEXT "text".
		 */
		IndexType(String val){
			try{
				this.val=Integer.parseInt(val);
			}catch(Exception e){
				this.val=val;
			}
		}
		public Object val() {
			return val;
		}
	};
}
