/*
 * One part of a multipart payload holding either a string or an image file, with type saying which
 * field applies. Each constructor fills only its own value field and leaves the other null, and
 * type is never checked against it.
 */
package com.neu.lenovomobileshop.model;

import java.io.File;

public class MultipartBean {
    public static final int TYPE_STRING = 1;
    public static final int TYPE_IMAGE = 2;

    /**
     * type = TYPE_STRING
     */
    private String stringValue;

    /**
     * type = TYPE_IMAGE
     */
    private File imageFileValue;

    /**
     * type = TYPE_STRING or TYPE_IMAGE
     */
    private int type;

    /**
     * Overloads are picked by the second argument's static type, so new MultipartBean(TYPE_STRING,
     * null) does not compile as ambiguous.
     */
    public MultipartBean(int type, File imageFileValue) {
        this.type = type;
        this.imageFileValue = imageFileValue;
    }

    public MultipartBean(int type, String stringValue) {
        this.type = type;
        this.stringValue = stringValue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public File getImageFileValue() {
        return imageFileValue;
    }

    public void setImageFileValue(File imageFileValue) {
        this.imageFileValue = imageFileValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }
}
