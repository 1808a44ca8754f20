/*
 * Exercises the repositories against an in-memory MongoDB server bound to a free local port. All
 * tests share one manager and one UserRepository. Each test starts with the users collection
 * emptied, while GridFS files and the group collection are left alone. The cases cover field
 * mapping, index creation, queries with sort, skip, limit and projection, and query text with
 * placeholders. They also cover updates and deletes, wiring through a Spring context, and GridFS
 * files.
 */
package org.mu.jmdb;

import static org.junit.jupiter.api.Assertions.*;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.DuplicateKeyException;
import com.mongodb.util.JSON;

import com.mongodb.gridfs.GridFS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bson.types.ObjectId;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mu.jmdb.annotations.*;
import org.mu.jmdb.core.Identifiable;
import org.mu.jmdb.core.MongoEntityManager;
import org.mu.jmdb.spring.repository.RepositoryTemplate;
import org.mu.jmdb.utility.QueryParam;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

class RepositoryTest{

	@Document
	static class Group implements Identifiable{
		@Id ObjectId id;
		String code;
		public ObjectId getId(){return id;}
	}

	@EmbeddedDocument
	static class Address{
		String city;
		int zip;
	}

	@Document(collection="users",compoundIndexes={@CompoundIndex(def="{'age':-1,'name':1}")})
	@Queries({@Query(name="byName",query="{'name':#{name}}")})
	@QueryFields({@QueryField(name="byName",fields="name, age")})
	static class User implements Identifiable{
		@Id ObjectId id;
		@Field("name") @Indexed(unique=true) String firstName;
		int age;
		float rate;
		char grade;
		Double score;
		Address address;
		@Reference Group group;
		// Stored as the group's code under team_code, not as its _id.
		@Reference(reference="code") @Field("team_code") Group team;
		// Transient, so never stored; read-back users keep the initializer's x.
		transient String note="x";
		// Private, which toEntity gets past with setAccessible.
		private User(){}
		User(String name,int age){firstName=name;this.age=age;}
		public ObjectId getId(){return id;}
	}

	public static class UserRepository extends RepositoryTemplate<User,ObjectId>{}
	public static class GroupRepository extends RepositoryTemplate<Group,ObjectId>{}

	static MongoServer server;
	static MongoEntityManager manager;
	static UserRepository users=new UserRepository();

	@BeforeAll
	static void start(){
		server=new MongoServer(new MemoryBackend());
		// Port 0 lets the system pick a free port, read back below for the connection string.
		server.bind("127.0.0.1",0);
		manager=new MongoEntityManager("mongodb://127.0.0.1:"+server.getLocalAddress().getPort()+"/shop");
		users.setMongoEntityManager(manager);
	}

	@AfterAll
	static void stop(){
		server.shutdownNow();
	}

	@BeforeEach
	void clear(){
		// Keeps the unique name index from rejecting users saved by an earlier test.
		users.delete(new BasicDBObject());
	}

	private List<String> names(List<User> list){
		return list.stream().map(u->u.firstName).toList();
	}

	@Test
	void mappingRoundTrip(){
		GroupRepository groups=new GroupRepository();
		groups.setMongoEntityManager(manager);
		Group g=new Group();
		g.code="g1";
		groups.save(g);
		// A @Document without a collection name falls back to the lowercased class name.
		assertTrue(manager.getDB().collectionExists("group"));
		User u=new User("ann",30);
		u.rate=0.5f;
		u.grade='A';
		u.score=1.5;
		u.address=new Address();
		u.address.city="Rome";
		u.address.zip=100;
		u.group=g;
		u.team=g;
		ObjectId id=users.save(u);
		assertEquals(id,u.getId());
		DBObject raw=manager.getDB().getCollection("users").findOne(id);
		// There is no note key since it is transient, and the renamed fields appear as name and
		// team_code.
		assertEquals(Set.of("_id","name","age","rate","grade","score","address","group","team_code"),raw.keySet());
		assertEquals("A",raw.get("grade"));
		assertEquals(g.id,raw.get("group"));
		assertEquals("g1",raw.get("team_code"));
		assertEquals("Rome",((DBObject)raw.get("address")).get("city"));
		User back=users.findOne(id);
		assertEquals("ann",back.firstName);
		assertEquals(30,back.age);
		// The stored number is narrowed back to float by toNumber.
		assertEquals(0.5f,back.rate);
		assertEquals('A',back.grade);
		assertEquals(1.5,back.score);
		assertEquals(100,back.address.zip);
		assertEquals(g.id,back.group.id);
		assertEquals("g1",back.team.code);
		assertEquals("x",back.note);
	}

	@Test
	void indexes(){
		users.save(new User("ann",30));
		// The second ann breaks the unique index on name made when users was created.
		assertThrows(DuplicateKeyException.class,()->users.save(new User("ann",31)));
		boolean compound=manager.getDB().getCollection("users").getIndexInfo().stream()
				.anyMatch(i->Arrays.asList("age","name").equals(List.copyOf(((DBObject)i.get("key")).keySet())));
		assertTrue(compound);
	}

	@Test
	void queries(){
		ObjectId id=users.save(new User("ann",20));
		users.save(new User("bob",30));
		users.save(new User("cat",40));
		DBObject all=new BasicDBObject();
		DBObject byAge=new BasicDBObject("age",-1);
		// Sorted by age descending, the order is cat, bob, ann; skipping one and taking one leaves
		// bob.
		assertEquals(List.of("bob"),names(users.find(all,byAge,1,1)));
		assertEquals(List.of("bob","ann"),names(users.find(all,byAge,1,0)));
		assertEquals(3,users.find(all,0,0).size());
		User projected=users.find(all,new BasicDBObject("name",1),byAge,0,1).get(0);
		assertEquals("cat",projected.firstName);
		// The projection leaves out age, so the int field keeps its default 0.
		assertEquals(0,projected.age);
		assertEquals(0,users.findOne(new BasicDBObject("name","bob"),new BasicDBObject("name",1)).age);
		assertEquals(3,users.count());
		assertTrue(users.exists(id));
		assertFalse(users.exists(new ObjectId()));
		assertNull(users.findOne(new ObjectId()));
	}

	@Test
	void queryText(){
		User u=new User("o'neil",20);
		u.score=2.0;
		users.save(u);
		users.save(new User("bob",30));
		users.save(new User("cat",30));
		assertEquals(Set.of("o'neil","bob"),Set.copyOf(names(users.find("users","{'name':{'$in':#{names}}}",new QueryParam("names",List.of("o'neil","bob"))))));
		User named=users.findOne("users","byName",new QueryParam("name","o'neil"));
		assertEquals(20,named.age);
		// byName also has a @QueryFields projection of name and age, so score is not read.
		assertNull(named.score);
		// Query text that names no @Query has no projection, so score comes back.
		assertEquals(2.0,users.findOne("users","{'name':#{name}}",new QueryParam("name","o'neil")).score);
		// bob and cat match age 30; skipping the first leaves cat.
		assertEquals(List.of("cat"),names(users.find("users","{'age':#{age}}",new QueryParam("age",30),1,5)));
		// count takes params as a plain filter.
		assertEquals(2,users.count("users",new QueryParam("age",30)));
	}

	@Test
	void changes(){
		User ann=new User("ann",20);
		ObjectId id=users.save(ann);
		ObjectId bob=users.save(new User("bob",30));
		users.save(new User("cat",40));
		ann.age=21;
		users.updateOne(ann);
		assertEquals(21,users.findOne(id).age);
		users.updateOne(id,(DBObject)JSON.parse("{'$set':{'age':31}}"));
		assertEquals(31,users.findOne(id).age);
		// Runs the server's update command, with placeholders filled before it is sent.
		users.update("{'update':'users','updates':[{'q':{'name':#{name}},'u':{'$set':{'age':#{age}}},'multi':true}]}",new QueryParam("name","bob").put("age",50));
		assertEquals(50,users.findOne(bob).age);
		// Removes bob, now 50, but not cat, 40.
		users.delete("{'age':{'$gt':#{age}}}",new QueryParam("age",45));
		assertFalse(users.exists(bob));
		users.deleteOne(id);
		assertFalse(users.exists(id));
		users.delete(new BasicDBObject("name","cat"));
		assertEquals(0,users.count());
	}

	@Test
	void springWiresRepository(){
		try(AnnotationConfigApplicationContext ctx=new AnnotationConfigApplicationContext()){
			// The shared manager becomes a bean the repository can be wired with.
			ctx.registerBean(MongoEntityManager.class,()->manager);
			ctx.register(UserRepository.class);
			ctx.refresh();
			UserRepository repo=ctx.getBean(UserRepository.class);
			repo.save(new User("dan",50));
			assertEquals(1,repo.count());
		}
	}

	@Test
	void files(@TempDir Path dir) throws Exception{
		File a=Files.write(dir.resolve("a.txt"),"hello".getBytes()).toFile();
		File b=Files.write(dir.resolve("b.txt"),"bye!".getBytes()).toFile();
		users.saveFile(a,"a.txt","users");
		// A separate GridFS object on the same database uses the same default bucket, so both
		// files are seen below.
		users.saveFile(new GridFS(manager.getDB()),b,"b.txt","orders");
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		users.findOneFile("a.txt").writeTo(out);
		assertEquals("hello",out.toString());
		assertEquals("b.txt",users.queryFile("orders",null).get(0).getFilename());
		// length is the stored size in bytes, so hello, at 5 bytes, matches.
		assertEquals(1,users.queryFile("users",new QueryParam("length",5L)).size());
		// a.txt was tagged users, so the extra orders filter finds nothing.
		assertNull(users.findOneFile("a.txt",new QueryParam("metadata.collection","orders")));
		assertEquals(2,users.findAllFile().size());
		users.deleteFile("a.txt");
		assertNull(users.findOneFile("a.txt"));
		// Deleting a.txt removed its chunk, leaving b.txt's single one.
		assertEquals(1,manager.getDB().getCollection("fs.chunks").count());
		assertNull(users.findOneFile("never.txt"));
	}
}
