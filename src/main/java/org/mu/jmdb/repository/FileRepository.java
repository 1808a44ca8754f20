/*
 * File storage contract over MongoDB GridFS: files are saved under a name into a named collection,
 * optionally through a given GridFS instance, and are found or deleted by name or by QueryParam.
 */
package org.mu.jmdb.repository;

import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;

import java.io.File;
import java.util.List;

import org.mu.jmdb.utility.QueryParam;

public interface FileRepository{
	void saveFile(GridFS gridfs,File file,String fileName,String collectionName);
	
	void saveFile(File file,String fileName,String collectionName);
	
	void deleteFile(String fileName);
	
	List<GridFSDBFile> findAllFile();
	
	List<GridFSDBFile> queryFile(String collectionName,QueryParam params);

    GridFSDBFile findOneFile(String fileName);

    GridFSDBFile findOneFile(String fileName, QueryParam params);
}
