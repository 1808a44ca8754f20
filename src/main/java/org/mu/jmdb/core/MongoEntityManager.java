/*
 * Opens one client and database from a connection string and maps annotated entity classes to
 * documents and back by reflection. getCollection finds a class's collection and, only when it is
 * new, creates it with the indexes its annotations declare. toDBObject and toEntity use the same
 * field list and keys, so each field is written and read under one key. Embedded types recurse,
 * and a reference is stored as one value of the referenced entity and looked up again in its
 * collection when read.
 */
package org.mu.jmdb.core;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.util.JSON;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.mu.jmdb.annotations.CompoundIndex;
import org.mu.jmdb.annotations.Document;
import org.mu.jmdb.annotations.EmbeddedDocument;
import org.mu.jmdb.annotations.Id;
import org.mu.jmdb.annotations.Indexed;
import org.mu.jmdb.annotations.Queries;
import org.mu.jmdb.annotations.Query;
import org.mu.jmdb.annotations.QueryField;
import org.mu.jmdb.annotations.QueryFields;
import org.mu.jmdb.annotations.Reference;

/**
 * Holds the client and database of a connection string such as mongodb://127.0.0.1:27017/shop and
 * maps annotated entities to documents and back.
 */
public class MongoEntityManager{

	private final MongoClient mongoClient;
	private final DB db;

	public MongoEntityManager(String uri){
		MongoClientURI clientURI=new MongoClientURI(uri);
		mongoClient=new MongoClient(clientURI);
		db=mongoClient.getDB(clientURI.getDatabase());
	}

	public DB getDB(){
		return db;
	}

	private String getCollectionName(Class<?> entityClass){
		Document doc=entityClass.getAnnotation(Document.class);
		// A missing @Document or an empty collection name falls back to the lowercased simple
		// name, e.g. Group gives group.
		return doc==null||doc.collection().isEmpty()?entityClass.getSimpleName().toLowerCase():doc.collection();
	}

	// the entity's collection, created with its indexes when it does not exist yet
	public DBCollection getCollection(Class<?> entityClass){
		String name=getCollectionName(entityClass);
		// An existing collection is returned as it is, so indexes added to the annotations later
		// are not built on it.
		if(db.collectionExists(name)){
			return db.getCollection(name);
		}
		Document doc=entityClass.getAnnotation(Document.class);
		DBCollection collection=db.createCollection(name,new BasicDBObject("autoIndexId",doc==null||doc.autoIndexId()));
		for(Field f:fields(entityClass)){
			Indexed indexed=f.getAnnotation(Indexed.class);
			if(indexed!=null){
				// The index key is the field's document key, e.g. firstName with @Field("name") is
				// indexed as name.
				collection.createIndex(new BasicDBObject(key(f),indexed.type().val()),indexOptions(indexed.unique(),indexed.sparse()));
			}
		}
		if(doc!=null){
			for(CompoundIndex index:doc.compoundIndexes()){
				collection.createIndex((DBObject)JSON.parse(index.def()),indexOptions(index.unique(),index.sparse()));
			}
		}
		return collection;
	}

	private DBObject indexOptions(boolean unique,boolean sparse){
		return new BasicDBObject("unique",unique).append("sparse",sparse);
	}

	private List<Field> fields(Class<?> entityClass){
		List<Field> list=new ArrayList<Field>();
		for(Field f:entityClass.getDeclaredFields()){
			// Static and transient fields are neither stored nor read; inherited fields are not
			// listed.
			if(!Modifier.isStatic(f.getModifiers())&&!Modifier.isTransient(f.getModifiers())){
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private String key(Field f){
		org.mu.jmdb.annotations.Field field=f.getAnnotation(org.mu.jmdb.annotations.Field.class);
		if(field!=null&&!field.value().isEmpty()){
			return field.value();
		}
		// A non-empty @Field name wins even over @Id; otherwise @Id fields map to _id and the rest
		// to their Java name.
		return f.isAnnotationPresent(Id.class)?"_id":f.getName();
	}

	// the referenced entity's document key: its _id unless reference() names another
	private String referenceKey(Reference ref){
		return ref.reference().isEmpty()?"_id":ref.reference();
	}

	public DBObject toDBObject(Object entity){
		DBObject doc=new BasicDBObject();
		try{
			for(Field f:fields(entity.getClass())){
				Object val=f.get(entity);
				// Null fields get no key at all, so the document only holds keys for set values.
				if(val==null){
					continue;
				}
				Reference ref=f.getAnnotation(Reference.class);
				if(ref!=null){
					// Only one value of the referenced entity is kept, e.g. its _id, or g1 for
					// @Reference(reference="code") with code g1; null is stored if that entity has
					// no such value yet.
					val=toDBObject(val).get(referenceKey(ref));
				}else if(f.getType().isAnnotationPresent(EmbeddedDocument.class)){
					val=toDBObject(val);
				}else if(val instanceof Character){
					// Characters are stored as one-letter strings, which toEntity turns back into
					// char.
					val=val.toString();
				}
				doc.put(key(f),val);
			}
		}catch(IllegalAccessException e){
			throw new IllegalStateException(e);
		}
		return doc;
	}

	public <T> T toEntity(DBObject doc,Class<T> entityClass){
		if(doc==null){
			return null;
		}
		try{
			Constructor<T> constructor=entityClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			// Fields missing from the document keep what this constructor set, such as a transient
			// initializer or a projected-out primitive's zero.
			T entity=constructor.newInstance();
			for(Field f:fields(entityClass)){
				Object val=doc.get(key(f));
				if(val==null){
					continue;
				}
				Class<?> type=f.getType();
				Reference ref=f.getAnnotation(Reference.class);
				if(ref!=null){
					// The referenced entity is fetched by the stored value, e.g. {'code':'g1'} in
					// Group's collection, which getCollection creates if absent; no match leaves
					// null.
					val=toEntity(getCollection(type).findOne(new BasicDBObject(referenceKey(ref),val)),type);
				}else if(val instanceof DBObject&&type.isAnnotationPresent(EmbeddedDocument.class)){
					val=toEntity((DBObject)val,type);
				}else if(val instanceof Number){
					// The driver may return a number type other than the field's, e.g. a double
					// for a float field, so it is narrowed here.
					val=toNumber((Number)val,type);
				}else if(val instanceof String&&(type==char.class||type==Character.class)&&((String)val).length()==1){
					val=((String)val).charAt(0);
				}
				f.set(entity,val);
			}
			return entity;
		}catch(ReflectiveOperationException e){
			throw new IllegalStateException(e);
		}
	}

	private Object toNumber(Number n,Class<?> type){
		// Narrowing follows Java conversion, e.g. 2.9 read into an int field gives 2; unlisted
		// types such as Object keep the number as read.
		if(type==int.class||type==Integer.class) return n.intValue();
		if(type==long.class||type==Long.class) return n.longValue();
		if(type==short.class||type==Short.class) return n.shortValue();
		if(type==byte.class||type==Byte.class) return n.byteValue();
		if(type==float.class||type==Float.class) return n.floatValue();
		if(type==double.class||type==Double.class) return n.doubleValue();
		return n;
	}

	// writes a newly made _id back into the entity's id field
	public void setId(Object entity,Object id){
		try{
			for(Field f:fields(entity.getClass())){
				if(key(f).equals("_id")){
					f.set(entity,id);
				}
			}
		}catch(IllegalAccessException e){
			throw new IllegalStateException(e);
		}
	}

	// the query text of the named @Query, or null
	public String getQuery(Class<?> entityClass,String name){
		Queries queries=entityClass.getAnnotation(Queries.class);
		if(queries!=null){
			for(Query q:queries.value()){
				if(q.name().equals(name)) return q.query();
			}
		}
		return null;
	}

	// the projection of the named @QueryField, or null
	public DBObject getQueryFields(Class<?> entityClass,String name){
		QueryFields queryFields=entityClass.getAnnotation(QueryFields.class);
		if(queryFields!=null){
			for(QueryField q:queryFields.value()){
				if(q.name().equals(name)){
					DBObject fields=new BasicDBObject();
					// The list is comma-separated and trimmed, e.g. "name, age" gives {name:1,
					// age:1}.
					for(String key:q.fields().split(",")){
						fields.put(key.trim(),1);
					}
					return fields;
				}
			}
		}
		return null;
	}
}
