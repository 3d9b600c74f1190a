/*
 * Reads and replaces the user's favorite question ids.
 */
package com.tellenix.database;

import com.tellenix.enumerate.TopicSource;

import java.util.List;

public interface TopicDao {

	String getFavoriteIds(TopicSource source);

	void replaceFavorites(List<String> list);
}
