package com.neu.lenovomobileshop.model.response;

public class NotificationResponse extends Response {

    /**
     * Lazily created shared instance; there is no explicit constructor, so the default public one
     * can still build separate instances.
     */
    private static NotificationResponse mNotificationResponse;

    /**
     * No default value, so getNotificationContent returns null until content has been set.
     */
    private String mNotificationContent;

    /**
     * Returns the same object on every call, creating it on the first call.
     */
    public static NotificationResponse getNotificationInstance() {
        if (mNotificationResponse == null) {
            mNotificationResponse = new NotificationResponse();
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
    public String getNotificationContent() {
        return mNotificationContent;
    }

    /**
     * @param aNotificationContent the mNotificationContent to set
     */
    public void setNotificationContent(String aNotificationContent) {
        this.mNotificationContent = aNotificationContent;
    }

}
