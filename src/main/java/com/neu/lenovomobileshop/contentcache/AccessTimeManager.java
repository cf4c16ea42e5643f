/*
 * Records a last-access time per content id in one process-wide map, reached through a lazily
 * created single instance; put replaces any earlier time for the same id, and get returns null for
 * an id never recorded.
 */
package com.neu.lenovomobileshop.contentcache;

import java.util.HashMap;

public class AccessTimeManager {
    private static AccessTimeManager mInstance = null;
    private HashMap<String, Long> mAccessTimeMap = new HashMap<String, Long>();
    
    private AccessTimeManager() {
    	
    }
    
    public static AccessTimeManager getInstance() {
        if (mInstance == null) {
            synchronized(AccessTimeManager.class) {
                if (mInstance == null) {
                    mInstance = new AccessTimeManager();
                }
            }
        }
        
        return mInstance;
    }
    
    public void put(String aContentId, long aLastAccessTime) {
        mAccessTimeMap.put(aContentId, aLastAccessTime);
    }
    
    public Long get(String aContentId) {
        return mAccessTimeMap.get(aContentId);
    }
}
