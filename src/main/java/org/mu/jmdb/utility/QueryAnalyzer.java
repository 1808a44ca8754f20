package org.mu.jmdb.utility;

import com.mongodb.DBObject;
import com.mongodb.util.JSON;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.types.ObjectId;

public class QueryAnalyzer{
	
	public DBObject buildQuery(String command, QueryParam params){
		Pattern p=Pattern.compile("#\\{.*?\\}");
		Matcher matcher=p.matcher(command);
		StringBuffer sb=new StringBuffer();
		while(matcher.find()){
			matcher.appendReplacement(sb, "'"+matcher.group()+"'");
		}
		matcher.appendTail(sb);
		DBObject q=(DBObject)JSON.parse(sb.toString());
		setParams(q,params);
		return q;
	}
	
	private void setParams(DBObject q,QueryParam params){
		Map<String,Object> map=q.toMap();
		for(Map.Entry<String,Object> e:map.entrySet()){
			if(e.getValue() instanceof DBObject){
				setParams((DBObject)e.getValue(),params);
			}else{
				String value=String.valueOf(e.getValue());
				// only placeholders are replaced, literal values stay as written
				if(value.matches("#\\{(.*?)\\}")){
					String paramName=value.replaceAll("#\\{(.*?)\\}", "$1");
					q.put(e.getKey(), params.get(paramName));
				}
			}
		}
	}
	
	// wraps a string value in quotes, escaping characters that would end the JSON string
	private String quote(String value){
		return "'"+value.replace("\\", "\\\\").replace("'", "\\u0027")+"'";
	}
	
	@Deprecated
	public DBObject buildQuery(QueryParam params,String command){
		Pattern p=Pattern.compile("#\\{(.*?)\\}");
		Matcher matcher=p.matcher(command);
		StringBuffer sb=new StringBuffer();
		while(matcher.find()){
			String paramName=matcher.group(1);
			Object val=params.get(paramName);
			Class<?> classType=val==null?Object.class:val.getClass();
			if(classType.equals(String.class)){
				matcher.appendReplacement(sb, Matcher.quoteReplacement(quote(val.toString())));
				continue;
			}
			if(classType.isArray()){
				StringBuilder sbAry=new StringBuilder();
				sbAry.append("[");
				int len=Array.getLength(val);
				for(int i=0;i<len;i++){
					Object obj=Array.get(val, i);
					if(classType.getComponentType().equals(ObjectId.class)){
						sbAry.append("{\"$oid\":\""+obj.toString()+"\"}");
					}else if(classType.getComponentType().equals(String.class)){
						sbAry.append(quote(obj.toString()));
					}else{
						sbAry.append(obj.toString());
					}
					if(i!=len-1){
						sbAry.append(",");
					}
				}
				sbAry.append("]");
				matcher.appendReplacement(sb, Matcher.quoteReplacement(sbAry.toString()));
				continue;
			}
			if(DBUtil.isCollection(classType)){
				StringBuilder sbAry=new StringBuilder();
				sbAry.append("[");
				List<?> list=DBUtil.cast(val);
				for(int i=0;i<list.size();i++){
					Object obj=list.get(i);
					if(obj.getClass().equals(ObjectId.class)){
						sbAry.append("{\"$oid\":\""+obj.toString()+"\"}");
					}else if(obj.getClass().equals(String.class)){
						sbAry.append(quote(obj.toString()));
					}else{
						sbAry.append(obj.toString());
					}
					if(i!=list.size()-1){
						sbAry.append(",");
					}
				}
				sbAry.append("]");
				matcher.appendReplacement(sb, Matcher.quoteReplacement(sbAry.toString()));
				continue;
			}
			matcher.appendReplacement(sb, Matcher.quoteReplacement(classType.equals(ObjectId.class)?"{\"$oid\":\""+val+"\"}":String.valueOf(val)));
		}
		matcher.appendTail(sb);
		return (DBObject)JSON.parse(sb.toString());
	}

}
