package org.mu.jmdb.spring.repository;

import java.io.Serializable;

import org.mu.jmdb.core.Identifiable;
import org.mu.jmdb.core.MongoEntityManager;
import org.mu.jmdb.repository.AbstractRepository;
import org.springframework.beans.factory.annotation.Autowired;

/**基本操作类 <p>jmdb的基本操作类,会有可通过基于普通Spring 的依赖注入或者Spring Boot 的零替代依赖注入建立在自定义的数据访问接口上
 * <p>如果以如下Daomain定义实体类:
 * <pre><code>@Document(collection="users")
 *public class User{
 *  private String firstName;
 *  private String lastName;
 *  private int age;
 *}</code></pre>
 可通过定义一个类来继承此类<p>
 *<pre><code>public class UserRepository extends RepositoryTemplate&lt;User,ObjectId&gt;{}</code></pre>
 *<li>
 定义好后可通过Spring的依赖注入或Spring Boot的Autowired来注入Bean<p>
<pre><code>@Autowired
private UserRepository userRepository;</code></pre><p>
</li>
RepositoryTemplate的子类可直接使用其方法
<pre><code>List&lt;User&gt; users=userRepository.find(new BasicDBObject(),5,5);</code></pre>
*/
public class RepositoryTemplate<T extends Identifiable,PK extends Serializable> extends AbstractRepository<T,PK>{

	@Override
	public MongoEntityManager getMongoEntityManager() {
		// Reads the field the setter assigns; it stays null until Spring injects it.
		return mongoEntityManager;
	}
	/**
	 * Spring calls this when it builds the bean. Initialisation runs right after assignment
	 * because init needs the entity manager; reversing these two steps would initialise without
	 * one.
	 */
	@Autowired
	@Override
	public void setMongoEntityManager(MongoEntityManager mongoEntityManager) {
		this.mongoEntityManager = mongoEntityManager;
		super.init();
	}
	
}
