/*
 * Runs the library's repository against the server named in args[0]. It empties the users
 * collection and the note.txt files, then saves two users and queries them through a named @Query.
 * It also counts and updates them, then stores a temporary text file in GridFS and prints its
 * content read back.
 */
import com.mongodb.BasicDBObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.bson.types.ObjectId;
import org.mu.jmdb.annotations.*;
import org.mu.jmdb.core.Identifiable;
import org.mu.jmdb.core.MongoEntityManager;
import org.mu.jmdb.spring.repository.RepositoryTemplate;
import org.mu.jmdb.utility.QueryParam;

/**
 * What a caller of the library does, against the server of the connection string given as argument,
 * e.g. mongodb://127.0.0.1:27017/shop.
 */
public class Example{

	@EmbeddedDocument
	static class Address{
		String city;
	}

	@Document(collection="users")
	@Queries({@Query(name="olderThan",query="{'age':{'$gt':#{age}}}")})
	static class User implements Identifiable{
		@Id ObjectId id;
		@Field("name") @Indexed(unique=true) String firstName;
		int age;
		Address address=new Address();
		// toEntity builds users through this no-argument constructor.
		User(){}
		User(String name,int age,String city){firstName=name;this.age=age;address.city=city;}
		public ObjectId getId(){return id;}
		public String toString(){return firstName+" ("+age+", "+address.city+")";}
	}

	/**
	 * The type arguments are what init() reads to bind this repository to User.
	 */
	public static class UserRepository extends RepositoryTemplate<User,ObjectId>{}

	public static void main(String[] args) throws Exception{
		UserRepository users=new UserRepository();
		// as Spring would inject it
		users.setMongoEntityManager(new MongoEntityManager(args[0]));
		// An empty filter removes every user, so saving ann again does not break the unique index
		// on name.
		users.delete(new BasicDBObject());
		users.deleteFile("note.txt");
		users.save(new User("ann",30,"Rome"));
		ObjectId bob=users.save(new User("bob",25,"Oslo"));
		// olderThan fills #{age} with 26, so only ann, aged 30, is listed.
		System.out.println("older than 26: "+users.find("users","olderThan",new QueryParam("age",26)));
		System.out.println("count: "+users.count());
		users.updateOne(bob,new BasicDBObject("$set",new BasicDBObject("age",27)));
		System.out.println("bob after update: "+users.findOne(bob));
		File file=File.createTempFile("note",".txt");
		file.deleteOnExit();
		Files.writeString(file.toPath(),"hello from GridFS");
		users.saveFile(file,"note.txt","users");
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		users.findOneFile("note.txt").writeTo(out);
		System.out.println("file note.txt: "+out);
	}
}
