/*
 * Generic data-access contract for entity type T keyed by PK. Queries take either DBObject
 * arguments or a collection name, command text and QueryParam values, and most list reads add skip
 * and limit for paging. Beside reads it declares count, existence checks, save, update and delete.
 */
package org.mu.jmdb.repository;

import com.mongodb.DBObject;

import java.io.Serializable;
import java.util.List;

import org.bson.types.ObjectId;
import org.mu.jmdb.utility.QueryParam;

/**提供数据库操作的功能接口<p>
* <pre><code>public interface UserRepository extends DBRepository&lt;User,ObjectId&gt;{}</code></pre>*/
public interface DBRepository<T,PK extends Serializable>{

	List<T> find(DBObject q, DBObject f,DBObject o, int skip, int limit);

	/**
	 * fields narrows the returned fields; skip and limit page the matches.
	 */
	List<T> find(String collection, String command, QueryParam params, DBObject fields, int skip, int limit);

	List<T> find(String collection, String command, QueryParam params, int skip, int limit);

	List<T> find(String collection, String command, QueryParam params);

	List<T> find(DBObject q,DBObject o,int skip,int limit);
	
	List<T> find(DBObject q,int skip,int limit);
	
	long count(String collection,QueryParam params);
	
	long count();

	T findOne(DBObject q, DBObject fields);

	T findOne(String collection, String command, QueryParam params);

	T findOne(PK id);

	boolean exists(PK id);

	/**
	 * Returns an ObjectId for the saved entity.
	 */
	ObjectId save(T ent);

	void updateOne(T entity);// 根据entity中的id更新一条数据

	void updateOne(PK id,DBObject update);

	void update(String command, QueryParam params);

	/**
	 * Removes every document the command and params select.
	 */
	void delete(String command, QueryParam params);

	void delete(DBObject q);

	void deleteOne(PK id);
	
}
