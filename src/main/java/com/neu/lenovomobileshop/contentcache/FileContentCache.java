/*
 * Stores serialized content in app-private files named by content id. Callers borrow an object
 * stream for an id, use it, then return it to the matching release method, which closes it and the
 * file stream kept in a field. One file stream per direction is tracked, so a new request closes
 * the previous one. IO errors are printed and give a null stream.
 */
package com.neu.lenovomobileshop.contentcache;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class FileContentCache implements IContentCache {

    private static FileContentCache mInstatnce = null;
    
    private Context mContext;
    
    private FileInputStream  mCurInputStream;
    private FileOutputStream mCurOutputStream;
    
    private String mCurOutputContentId;
    
    /**
     * The Context from the first call is kept for the life of the instance; later arguments are
     * ignored.
     */
    public static FileContentCache getInstance(Context aContext) {
        if (mInstatnce == null) {
            synchronized(FileContentCache.class) {
                if (mInstatnce == null) {
                    mInstatnce = new FileContentCache(aContext);
                }
            }
        }
        
        return mInstatnce;
    }
    
    private FileContentCache(Context aContext) {
    	mContext = aContext;
    }

    @Override
    public ObjectInputStream getContentReader(String aContentId) {
        try {
        	if (mCurInputStream != null) {
        		mCurInputStream.close();
        		mCurInputStream = null;
        	}
        	// A missing file, or one not starting with an object-stream header, raises an
        	// IOException here or in the ObjectInputStream constructor, which reads that header,
        	// so the result is null.
        	mCurInputStream = mContext.openFileInput(aContentId);
            return new ObjectInputStream(mCurInputStream);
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
			// MODE_PRIVATE truncates an existing file, so a new writer replaces the content stored
			// under this id.
			mCurOutputStream = mContext.openFileOutput(aContentId, Context.MODE_PRIVATE);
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
			// The object stream is flushed first so its buffered block data reaches the file
			// stream before that is flushed and closed.
			aObjOutputStream.flush();
			mCurOutputStream.flush();
			releaseWriter(aObjOutputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void releaseWriter(ObjectOutputStream aObjOutputStream) {
    	try {
			aObjOutputStream.close();
			mCurOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
