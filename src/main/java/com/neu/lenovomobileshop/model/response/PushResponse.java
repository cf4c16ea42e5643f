/*
 * Holds a push notification: its content, a long ID and an integer jump type, alongside the
 * inherited code and message, in one shared instance created on the first call to
 * getPushResponseInstance.
 */
package com.neu.lenovomobileshop.model.response;

public class PushResponse extends Response {

    private static PushResponse mNotificationResponse;

    /**
     * No default value, so getContent returns null until content has been set.
     */
    private String mNotificationContent;

    /**
     * Defaults to 0 until setID is called; the jump type below likewise starts at 0.
     */
    private long mID;

    private int mJumpType;

    /**
     * Each call after the first returns the same object, so the content, ID and jump type from the
     * last setters stay visible to later readers.
     */
    public static PushResponse getPushResponseInstance() {
        if (mNotificationResponse == null) {
            mNotificationResponse = new PushResponse();
        }
        return mNotificationResponse;
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    /**
     * @return the mNotificationContent
     */
    public String getContent() {
        return mNotificationContent;
    }

    /**
     * @param aNotificationContent the mNotificationContent to set
     */
    public void setContent(String aNotificationContent) {
        this.mNotificationContent = aNotificationContent;
    }

    public long getID() {
        return mID;
    }

    public void setID(long aID) {
        mID = aID;
    }

    public int getJumpType() {
        return mJumpType;
    }

    public void setJumpType(int aJumpType) {
        mJumpType = aJumpType;
    }

}
