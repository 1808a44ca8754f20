/*
 * Tests whether a class is a java.util.Collection type, and copies a collection's elements into a
 * new ArrayList.
 */
package org.mu.jmdb.utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DBUtil{

	public static boolean isCollection(Class<?> classType){
		return Collection.class.isAssignableFrom(classType);
	}

	// the collection's elements in iteration order
	public static List<?> cast(Object collection){
		return new ArrayList<Object>((Collection<?>)collection);
	}
}
