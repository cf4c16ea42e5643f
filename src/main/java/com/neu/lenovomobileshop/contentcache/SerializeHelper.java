/*
 * Static helpers that write and read values on object streams, printing any IOException instead of
 * throwing it, plus two drivers that run an IContentSerializable against an IContentCache. Read
 * helpers fall back to 0, false or null when a read fails. Values must therefore be read in the
 * same order and types they were written, or later reads drift silently.
 */
package com.neu.lenovomobileshop.contentcache;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;

public final class SerializeHelper {

    private SerializeHelper() {

    }

    public static void writeInt(ObjectOutputStream aObjOutputStream, int aInt) {
        try {
            aObjOutputStream.writeInt(aInt);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeBoolean(ObjectOutputStream aObjOutputStream, boolean aBool) {
        try {
            aObjOutputStream.writeBoolean(aBool);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Double is unboxed, so a null argument throws NullPointerException, which is not caught.
     */
    public static void writeDouble(ObjectOutputStream aObjOutputStream, Double aDouble) {
        try {
            aObjOutputStream.writeDouble(aDouble);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeObject(ObjectOutputStream aObjOutputStream, Object aObj) {
        try {
            aObjOutputStream.writeObject(aObj);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout is a count followed by each element as an object; a list [a, b] becomes writeInt 2,
     * writeObject a, writeObject b, which readArrayList reverses.
     */
    public static <T> void writeArrayList(ObjectOutputStream aObjOutputStream, ArrayList<T> aArray) {
        int length = aArray.size();
        writeInt(aObjOutputStream, length);

        int i = 0;
        for (i = 0; i < length; i++) {
            writeObject(aObjOutputStream, aArray.get(i));
        }
    }

    /**
     * A failed read returns 0, which cannot be told apart from a written 0.
     */
    public static int readInt(ObjectInputStream aObjInputStream) {
        int ret = 0;
        try {
            ret = aObjInputStream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static boolean readBoolean(ObjectInputStream aObjInputStream) {
        boolean ret = false;
        try {
            ret = aObjInputStream.readBoolean();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static double readDouble(ObjectInputStream aObjInputStream) {
        double ret = 0;
        try {
            ret = aObjInputStream.readDouble();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * OptionalDataException arises when primitive data comes next, such as an int where an object
     * was expected; every failure returns null.
     */
    public static Object readObject(ObjectInputStream aObjInputStream) {
        Object obj = null;

        try {
            obj = aObjInputStream.readObject();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Appends to aArray without clearing it. The cast is unchecked, and an element that fails to
     * read is added as null. A failed count read yields 0 and adds nothing.
     */
    public static <T> void readArrayList(ObjectInputStream aObjInputStream, ArrayList<T> aArray) {
        int length = readInt(aObjInputStream);

        int i = 0;
        for (i = 0; i < length; i++) {
            T obj = (T)readObject(aObjInputStream);
            aArray.add(obj);
        }

    }

    public static boolean readActivityContent(String aContentId, IContentCache aContentCache, IContentSerializable aContentSerializable) {
        boolean ret = false;
        // A null id returns false without touching the cache; true means a reader was obtained,
        // even if reads inside readContent failed.
        if (aContentId != null) {
            ObjectInputStream ois = aContentCache.getContentReader(aContentId);
            if (ois != null) {
               aContentSerializable.readContent(ois);
               aContentCache.releaseReader(ois);
               ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns false for a null cache, id or source, or when no writer can be opened.
     */
    public static boolean writeActivityContent(String aContentId, IContentCache aContentCache, IContentSerializable aContentSerializable) {
        boolean ret = false;
        if (aContentCache != null && aContentId != null && aContentSerializable != null) {
            ObjectOutputStream oos = aContentCache.getContentWriter(aContentId);
            if (oos != null) {
                // For the memory cache the bytes only enter the map at cacheAndReleaseWriter, so
                // both calls are needed in this order.
                aContentSerializable.writeContent(oos);
                aContentCache.cacheAndReleaseWriter(aContentId, oos);

                ret = true;
            }
        }
        return ret;
    }
}
