package org.mu.jmdb.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Named parameter map from String to Object whose put returns the map so calls chain, e.g. new
 * QueryParam("a",1).put("b",2).
 */
public class QueryParam extends HashMap<String,Object>{

	private static final long serialVersionUID = 3327977742943010520L;
	public QueryParam(String paramName,Object paramVal){
		put(paramName,paramVal);
	}

    @Override
    public QueryParam put(String paramName, Object object) {
        super.put(paramName, object);
        return this;
    }

    /**
     * Returns this same map, not a copy.
     */
    public Map<String,Object> getParams(){
        return this;
    }
}
