/*
 * Holds the recommended ads in body; each AdItem gives an ad's ID, names, image URL and link.
 */
package com.zalneno.smw.model;

import java.util.List;

public class RecommADListResponse {

    public class AdItem {
        public String adId;
        public String adName;
        public String adTitle;
        public String imgUrl;
        public String adUrl;
    }
    public List<AdItem> body;
}
