package com.zaldenia.sdk.common.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A push message kept for the message history.
 */
@Entity(tableName = "message")
public class Message {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String appId;
    public String title;
    public String content;
    public long time;
}
