/*
 * Implements entity and file operations for one entity type T on top of a MongoEntityManager.
 * init() must run after mongoEntityManager is set and before other calls, as it fixes T, T's
 * collection and the GridFS default bucket the other methods use. Reads turn documents into T with
 * toEntity, and writes turn T into documents with toDBObject. Methods taking a command resolve it
 * as a named @Query of T or as query text, and QueryAnalyzer fills its #{...} placeholders from a
 * QueryParam.
 */
package org.mu.jmdb.repository;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;
import com.mongodb.gridfs.GridFSInputFile;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.bson.types.ObjectId;
import org.mu.jmdb.core.Identifiable;
import org.mu.jmdb.core.MongoEntityManager;
import org.mu.jmdb.utility.QueryAnalyzer;
import org.mu.jmdb.utility.QueryParam;

/**
 * The operations of DBRepository on the collection of T, which init() finds from the subclass's
 * declaration, e.g. UserRepository extends RepositoryTemplate&lt;User,ObjectId&gt;, and of
 * FileRepository on the default GridFS bucket of the manager's database.
 */
public abstract class AbstractRepository<T extends Identifiable,PK extends Serializable> implements DBRepository<T,PK>,FileRepository{

	protected MongoEntityManager mongoEntityManager;
	private Class<T> entityClass;
	private DBCollection collection;
	private GridFS gridFS;
	private final QueryAnalyzer queryAnalyzer=new QueryAnalyzer();

	public abstract MongoEntityManager getMongoEntityManager();

	public abstract void setMongoEntityManager(MongoEntityManager mongoEntityManager);

	@SuppressWarnings("unchecked")
	protected void init(){
		Class<?> c=getClass();
		// Walks up to the first superclass declared with type arguments, e.g.
		// RepositoryTemplate<User,ObjectId> for UserRepository, whose first argument is T.
		while(!(c.getGenericSuperclass() instanceof ParameterizedType)){
			c=c.getSuperclass();
		}
		entityClass=(Class<T>)((ParameterizedType)c.getGenericSuperclass()).getActualTypeArguments()[0];
		collection=mongoEntityManager.getCollection(entityClass);
		gridFS=new GridFS(mongoEntityManager.getDB());
	}

	private List<T> toList(DBCursor cursor){
		List<T> list=new ArrayList<T>();
		try{
			for(DBObject doc:cursor){
				list.add(mongoEntityManager.toEntity(doc,entityClass));
			}
		}finally{
			// The cursor is closed even when a document fails to map.
			cursor.close();
		}
		return list;
	}

	// command is the name of a @Query of T, or else the query text itself
	private DBObject buildQuery(String command,QueryParam params){
		String query=mongoEntityManager.getQuery(entityClass,command);
		// e.g. byName becomes {'name':#{name}}; a command matching no query name is used as the
		// text itself.
		return queryAnalyzer.buildQuery(query==null?command:query,params);
	}

	private static BasicDBObject toDBObject(QueryParam params){
		// Null params give an empty filter, which matches everything; otherwise each entry becomes
		// an equality field, with no placeholder substitution.
		return params==null?new BasicDBObject():new BasicDBObject(params);
	}

	@Override
	public List<T> find(DBObject q,DBObject f,DBObject o,int skip,int limit){
		// A null projection or sort means none, and a limit of 0 means no limit.
		return toList(collection.find(q,f).sort(o).skip(skip).limit(limit));
	}

	@Override
	public List<T> find(String collection,String command,QueryParam params,DBObject fields,int skip,int limit){
		// The named collection is read, but its documents are still mapped to T.
		return toList(mongoEntityManager.getDB().getCollection(collection).find(buildQuery(command,params),fields).skip(skip).limit(limit));
	}

	@Override
	public List<T> find(String collection,String command,QueryParam params,int skip,int limit){
		// The projection is the @QueryField with the command's name, or null for whole documents.
		return find(collection,command,params,mongoEntityManager.getQueryFields(entityClass,command),skip,limit);
	}

	@Override
	public List<T> find(String collection,String command,QueryParam params){
		return find(collection,command,params,0,0);
	}

	@Override
	public List<T> find(DBObject q,DBObject o,int skip,int limit){
		return find(q,null,o,skip,limit);
	}

	@Override
	public List<T> find(DBObject q,int skip,int limit){
		return find(q,null,null,skip,limit);
	}

	@Override
	public long count(String collection,QueryParam params){
		return mongoEntityManager.getDB().getCollection(collection).count(toDBObject(params));
	}

	@Override
	public long count(){
		return collection.count();
	}

	@Override
	public T findOne(DBObject q,DBObject fields){
		return mongoEntityManager.toEntity(collection.findOne(q,fields),entityClass);
	}

	@Override
	public T findOne(String collection,String command,QueryParam params){
		List<T> list=find(collection,command,params,0,1);
		return list.isEmpty()?null:list.get(0);
	}

	@Override
	public T findOne(PK id){
		return mongoEntityManager.toEntity(collection.findOne(id),entityClass);
	}

	@Override
	public boolean exists(PK id){
		return collection.count(new BasicDBObject("_id",id))>0;
	}

	@Override
	public ObjectId save(T ent){
		DBObject doc=mongoEntityManager.toDBObject(ent);
		// Without an _id the driver inserts and adds a fresh _id to doc; with one it replaces or
		// inserts the document with that _id.
		collection.save(doc);
		mongoEntityManager.setId(ent,doc.get("_id"));
		return (ObjectId)doc.get("_id");
	}

	@Override
	public void updateOne(T entity){
		// The whole document is replaced, so fields that are now null disappear from it.
		collection.update(new BasicDBObject("_id",entity.getId()),mongoEntityManager.toDBObject(entity));
	}

	@Override
	public void updateOne(PK id,DBObject update){
		// Only the first match changes, and nothing is inserted when the id is absent.
		collection.update(new BasicDBObject("_id",id),update);
	}

	@Override
	public void update(String command,QueryParam params){
		// The text runs as a database command, e.g. an update command naming its own collection;
		// throwOnError raises when the server reports failure.
		mongoEntityManager.getDB().command(buildQuery(command,params)).throwOnError();
	}

	@Override
	public void delete(String command,QueryParam params){
		// Removes every match, not just the first.
		collection.remove(buildQuery(command,params));
	}

	@Override
	public void delete(DBObject q){
		collection.remove(q);
	}

	@Override
	public void deleteOne(PK id){
		collection.remove(new BasicDBObject("_id",id));
	}

	// the file's metadata records collectionName as 'collection'
	@Override
	public void saveFile(GridFS gridfs,File file,String fileName,String collectionName){
		try{
			GridFSInputFile in=gridfs.createFile(file);
			in.setFilename(fileName);
			in.setMetaData(new BasicDBObject("collection",collectionName));
			in.save();
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void saveFile(File file,String fileName,String collectionName){
		saveFile(gridFS,file,fileName,collectionName);
	}

	@Override
	public void deleteFile(String fileName){
		// Removes every file with this name together with its chunks.
		gridFS.remove(fileName);
	}

	@Override
	public List<GridFSDBFile> findAllFile(){
		return gridFS.find(new BasicDBObject());
	}

	@Override
	public List<GridFSDBFile> queryFile(String collectionName,QueryParam params){
		// append overrides any metadata.collection entry in params, so results stay limited to
		// collectionName.
		return gridFS.find(toDBObject(params).append("metadata.collection",collectionName));
	}

	@Override
	public GridFSDBFile findOneFile(String fileName){
		return gridFS.findOne(fileName);
	}

	@Override
	public GridFSDBFile findOneFile(String fileName,QueryParam params){
		// The filename replaces any filename entry in params; returns null when nothing matches.
		return gridFS.findOne(toDBObject(params).append("filename",fileName));
	}
}
