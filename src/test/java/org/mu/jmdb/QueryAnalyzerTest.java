/*
 * Checks both forms of QueryAnalyzer.buildQuery. With the text first, #{...} placeholders take the
 * QueryParam values, while literal parts such as 'x' and null stay. With the params first, the
 * form the test names deprecated, the test expects strings with quotes and backslashes, ObjectId
 * arrays, lists, sets and numbers all to come back as the values put in.
 */
package org.mu.jmdb;

import static org.junit.jupiter.api.Assertions.*;

import com.mongodb.DBObject;
import com.mongodb.util.JSON;

import java.util.LinkedHashSet;
import java.util.List;

import org.bson.types.ObjectId;
import org.junit.jupiter.api.Test;
import org.mu.jmdb.utility.QueryAnalyzer;
import org.mu.jmdb.utility.QueryParam;

class QueryAnalyzerTest{

	QueryAnalyzer analyzer=new QueryAnalyzer();

	@Test
	void placeholdersTakeParams(){
		DBObject q=analyzer.buildQuery("{'name':#{name},'age':{'$gt':#{age}},'tag':'x'}",new QueryParam("name","o'neil").put("age",3));
		assertEquals(JSON.parse("{'name':\"o'neil\",'age':{'$gt':3},'tag':'x'}"),q);
		assertEquals(JSON.parse("{'name':'ann','left':null}"),analyzer.buildQuery("{'name':#{name},'left':null}",new QueryParam("name","ann")));
	}

	@Test
	void deprecatedFormWritesValuesIntoText(){
		ObjectId a=new ObjectId(),b=new ObjectId();
		QueryParam params=new QueryParam("name","it's \\ me").put("ids",new ObjectId[]{a,b})
				.put("tags",List.of("x","y")).put("nums",new LinkedHashSet<>(List.of(3,1))).put("age",7);
		DBObject q=analyzer.buildQuery(params,"{'name':#{name},'_id':{'$in':#{ids}},'tags':#{tags},'nums':#{nums},'age':#{age}}");
		assertEquals("it's \\ me",q.get("name"));
		assertEquals(List.of(a,b),((DBObject)q.get("_id")).get("$in"));
		assertEquals(List.of("x","y"),q.get("tags"));
		// A LinkedHashSet keeps insertion order, so 3 then 1 is expected.
		assertEquals(List.of(3,1),q.get("nums"));
		assertEquals(7,q.get("age"));
		assertEquals(a,analyzer.buildQuery(new QueryParam("id",a),"{'_id':#{id}}").get("_id"));
	}
}
