/*
 * Keeps serialized content as byte arrays in a process-wide map keyed by content id, reached
 * through a lazily created single instance. A writer serializes into a fresh byte buffer that
 * cacheAndReleaseWriter copies into the map, and a reader deserializes from the stored array. The
 * raw-byte methods read and change the map directly, bypassing the stream protocol.
 */
package com.neu.lenovomobileshop.contentcache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;

public class MemContentCache implements IContentCache {

    /**
     * Each value is a complete object-stream image including its header, so bytes passed to
     * addContent must have that form for getContentReader to read them.
     */
    private HashMap<String, byte[]> mContentHashMap = new HashMap<String, byte[]>();

    private static MemContentCache mInstance = null;

    private ByteArrayInputStream  mCurInputStream = null;
    private ByteArrayOutputStream mCurOutputStream = null;
    
    private String                mCurOutputContentId;
    
    /**
     * Initial buffer capacity of 16384 bytes; ByteArrayOutputStream grows beyond it when needed.
     */
    private static final int MEM_SIZE = 1024 * 16;
    
    private MemContentCache() {
    	
    }
    
    public static MemContentCache getInstance() {
        if (mInstance == null) {
            synchronized(MemContentCache.class) {
                if (mInstance == null) {
                    mInstance = new MemContentCache();
                }
            }
        }
        return mInstance;
    }
    
    @Override
    public ObjectInputStream getContentReader(String aContentId) {
        try {
        	if (mCurInputStream != null) {
        		mCurInputStream.close();
        		mCurInputStream = null;
        	}
        	byte[] mem = mContentHashMap.get(aContentId);
        	// An unknown id skips to return null; the stored array is read in place, not copied.
        	if(mem != null){
        		mCurInputStream = new ByteArrayInputStream(mem);
            return new ObjectInputStream(mCurInputStream);
        	}
         
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    @Override
    public void releaseReader(ObjectInputStream aObjInputStream) {
        try {
            aObjInputStream.close();
            // Dereferences mCurInputStream, so this must follow a getContentReader call that
            // returned a stream.
            mCurInputStream.close();
            mCurInputStream = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ObjectOutputStream getContentWriter(String aContentId) {
    	try {
    		if (mCurOutputStream != null) {
    			mCurOutputStream.close();
    			mCurOutputStream = null;
    		}
			mCurOutputStream = new ByteArrayOutputStream(MEM_SIZE);
			ObjectOutputStream oos = new ObjectOutputStream(mCurOutputStream);
			mCurOutputContentId = aContentId;
			return oos;
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	return null;
    }

    @Override
    public void cacheAndReleaseWriter(String aContentId, ObjectOutputStream aObjOutputStream){
        assert(mCurOutputContentId.equals(aContentId));
        try {
			// The object stream is flushed first so its buffered block data is in the byte buffer
			// before toByteArray copies it; an existing entry for the id is replaced.
			aObjOutputStream.flush();
			mCurOutputStream.flush();
			mContentHashMap.put(aContentId, mCurOutputStream.toByteArray());

			releaseWriter(aObjOutputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void releaseWriter(ObjectOutputStream aObjOutputStream) {
    	try {
			aObjOutputStream.close();
			// Nothing written through this writer reaches the map unless cacheAndReleaseWriter ran
			// first.
			mCurOutputStream.close();
			mCurOutputStream = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public boolean isAlreadyExist(String aContendId) {
    	return mContentHashMap.containsKey(aContendId);
    }
    
    public void removeContent(String aContentId) {
        mContentHashMap.remove(aContentId);
    }
    
    public void addContent(String aContentId, byte[] aContentBytes) {
    	mContentHashMap.put(aContentId, aContentBytes);
    }
    
    public byte[] getContent(String aContentId) {
    	return mContentHashMap.get(aContentId);
    }
    
    /**
     * Empties the map but keeps the instance itself.
     */
    public void finish() {
        if (mInstance != null) {
            mContentHashMap.clear();
        }
    }
}
