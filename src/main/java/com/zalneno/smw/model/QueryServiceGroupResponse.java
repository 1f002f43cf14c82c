/*
 * Response whose body lists service groups; each GroupResponse may hold nested GroupResponse
 * entries in contents, so groups form a tree of any depth.
 */
package com.zalneno.smw.model;

import java.util.List;

public class QueryServiceGroupResponse {

    /**
     * slidetype=0 普通服务，=1 顶部滚动，=2 顶部大但是不滚动
     */
    public class  GroupResponse{
        public String contentId;
        public String contentOrder;
        public String contentUrl;
        public String contentName;
        public String contentImage;
        /**
         * Kept as a String, not a boolean.
         */
        public String isGroup;
        public int slidetype;
        public List<GroupResponse> contents;
        public int accessAuthority;
        public int navigation;
        public String serviceProvider;


    }
    public List<GroupResponse> body;
}
