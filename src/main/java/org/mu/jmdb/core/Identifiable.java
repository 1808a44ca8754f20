/*
 * Gives each entity a common getId returning its MongoDB ObjectId.
 */
package org.mu.jmdb.core;

import org.bson.types.ObjectId;

/**
  Identifiable 抽象实体类的一个接口.将所有实体类的主键id转换成统一 的方法，便于对其类进行操作。
 */

public interface Identifiable {

	ObjectId getId();
}
