package com.neu.lenovomobileshop.service;

/**
 * Main callback function for timer processing Once the configured time is
 * elapsed and timer expires this function is called and code in it is executed
 * in the timers context
 * 
 * 
 */
public interface ITimerCallback {

    /**
     * Function is called once the configured timer expires. The code in this
     * function will be executed in the timers context. This function should be
     * as short as possible
     * 
     * @param pTimer reference to the timer instatnce
     */
    void timedOut(CallbackTimer pTimer);
}
