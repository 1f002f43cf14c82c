/*
 * Serializable channel entry whose identity is its channelId: equals and hashCode use only that
 * field, and toString shows ID, name and title but not order or selected.
 */
package com.zalneno.smw.model;

import java.io.Serializable;

/** 
 * 新闻频道实体类
 * @title ChannelItem
 */ 
public class ChannelItem implements Serializable {
    
	private static final long serialVersionUID = -6465237897027410019L;
	/**
	 * 栏目ID，唯一标识
	 */
	public  String channelId;
	/**
	 * 栏目名字*/	
	public String channelName;
	
	public String channelTitle;
	
	public  String order;
	/**
	 * 栏目是否已选 
     */
    public Integer selected;
    
	
	@Override
	public boolean equals(Object o) {
		 if (o == this)   
             return true;
    
         ChannelItem item = (ChannelItem)o;
         // Past the same-reference check, two items match only when both channelIds are non-null
         // and equal, so two distinct items with null IDs are never equal.
         if(channelId!=null&& item.channelId!=null)
         {
        	 return channelId.equals(item.channelId);
         }
         else
        	 return false;
	}

	/** Follows equals: items with the same channelId get the same hash. */
	@Override
	public int hashCode() {
		return channelId == null ? 0 : channelId.hashCode();
	}

	@Override
	public String toString() {
		return "ChannelItem [channelId=" + channelId + ", channelName="
				+ channelName + ", channelTitle=" + channelTitle + "]";
	}


    

}
