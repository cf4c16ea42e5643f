/*
 * Implemented by objects that save and restore their own state through a cache stream under the id
 * they report.
 */
package com.neu.lenovomobileshop.contentcache;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface IContentSerializable {
    public String getContentId();
    
    public void readContent(ObjectInputStream aObjInputStream);
    
    public void writeContent(ObjectOutputStream aObjOutputStream);
}
