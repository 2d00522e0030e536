/*
 * Room queries for the message table: insert one row, or read one app id's rows with the newest
 * time first.
 */
package com.zaldenia.sdk.common.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MessageDao {
    @Query("SELECT * FROM message WHERE appId = :appId ORDER BY time DESC")
    List<Message> getMessagesByAppId(String appId);

    @Insert
    void insert(Message message);
}
