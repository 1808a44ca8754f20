/*
 * A stand-in for a MongoDB server, and nothing more: mongo-java-server with its in-memory backend,
 * listening on 127.0.0.1 at the port given as argument (27017 when none) until it is stopped.
 */
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStandIn{

	public static void main(String[] args){
		// Unlike a MongoDB server, data lives only in memory and is lost on stop.
		MongoServer server=new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1",args.length>0?Integer.parseInt(args[0]):27017);
		System.out.println("MongoDB stand-in listening on "+server.getLocalAddress());
	}
}
