/*
 * Paged result of collected services: the page counters sit beside resultList, whose entries each
 * describe one service with its image, authority flag and URL.
 */
package com.zalneno.smw.model;

import java.util.List;

/**
 * pageNo : 1
 * pageSize : 10
 * resultList : [{"accessAuthority":1,"imageMD5":"148f4085c1857cc7a6df619af71f4ccf","isSelected":true,"navigation":2,"serviceDescription":"桌面网点","serviceId":"83448337-0db9-432e-87a0-8bae77c20865","serviceImage":"/StaticResouce/128626.png","serviceName":"桌面网点"}]
 * totalPage : 1
 * totalRecord : 1
 */

public class CollectionListResponse {
    /**
     * Plain public ints, with no check that pageNo, pageSize and the totals agree.
     */
    public int pageNo;
    public int pageSize;
    public int totalPage;
    public int totalRecord;
    /**
     * accessAuthority : 1
     * imageMD5 : 148f4085c1857cc7a6df619af71f4ccf
     * isSelected : true
     * navigation : 2
     * serviceDescription : 桌面网点
     * serviceId : 83448337-0db9-432e-87a0-8bae77c20865
     * serviceImage : /StaticResouce/128626.png
     * serviceName : 桌面网点
     */
    public List<collectionItem> resultList;
    /**
     * A non-static inner class, so building one with new needs an enclosing
     * CollectionListResponse; it also has serviceUrl, which the sample above lacks.
     */
    public class collectionItem {
        public int accessAuthority;
        public String imageMD5;
        public boolean isSelected;
        public int navigation;
        public String serviceDescription;
        public String serviceId;
        public String serviceImage;
        public String serviceName;
        public String serviceUrl;
    }
}
