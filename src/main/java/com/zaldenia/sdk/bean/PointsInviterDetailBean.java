/*
 * Holds the friend-list reply as a list of nested entries, each an id and a creation time kept as
 * strings.
 */
package com.zaldenia.sdk.bean;

import java.util.List;

/**
 * Reply of commission/friend-list.
 */
public class PointsInviterDetailBean {
    /**
     * null, not empty, when the key is absent.
     */
    private List<FriendListBean> friend_list;

    public List<FriendListBean> getFriend_list() { return friend_list; }

    public static class FriendListBean {
        private String friend_id;
        private String created_at;

        public String getFriend_id() { return friend_id; }
        public String getCreated_at() { return created_at; }
    }
}
