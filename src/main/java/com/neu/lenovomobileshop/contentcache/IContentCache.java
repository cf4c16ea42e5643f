/*
 * Contract for a keyed store of serialized content: borrow an object stream per content id, then
 * return it through the matching release method.
 */
package com.neu.lenovomobileshop.contentcache;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface IContentCache {
    public ObjectInputStream getContentReader(String aContentId);
    
    public void releaseReader(ObjectInputStream aObjInputStream);
    
    public ObjectOutputStream getContentWriter(String aContentId);
    
    public void cacheAndReleaseWriter(String aContentId, ObjectOutputStream aObjOutputStream);
    
    public void releaseWriter(ObjectOutputStream aObjOutputStream);
}
