/*
 * Keeps one shared response for the subject list. getSubjectsInstance creates the single instance
 * on first use, and its private constructor presets code 1 and a message. Callers then fill in the
 * code, message and list through the setters and read the list back through getSubjects.
 */
package com.neu.lenovomobileshop.model.response;

import com.neu.lenovomobileshop.model.Subject;

import java.util.ArrayList;

/**
 * 专题信息的response，单例
 * 
 */
public class SubjuectResponse extends Response {
    private static SubjuectResponse mSubjuectResponse;// 单例
    public ArrayList<Subject> mSubjects;// 服务器返回的专题列表

    /**
     * 获取专题response类的单例方法
     *
     * @return SubjuectResponse 专题response类的唯一实例
     */
    public static SubjuectResponse getSubjectsInstance() {
        if (mSubjuectResponse == null) {
            mSubjuectResponse = new SubjuectResponse();
        }
        return mSubjuectResponse;
    }

    private SubjuectResponse() {
        // 以下为假数据
        mCode = 1;
        mResponseMsg = "专题的response假数据";
    }

    public void setCode(int aCode) {
        mCode = aCode;
    }

    public void setResponseMsg(String aMessage) {
        mResponseMsg = aMessage;
    }

    public void setSubject(ArrayList<Subject> aSubjects) {
        mSubjects = aSubjects;
    }

    /**
     * 获取专题列表
     * 
     * @return 专题列表，如果没有专题则返回new出来的列表
     */
    public ArrayList<Subject> getSubjects() {
        // When no list has been stored, each call returns a new empty list, so items added to that
        // result are not kept. After setSubject stores a list, that same object is returned.
        return mSubjects == null ? new ArrayList<Subject>() : mSubjects;
    }
}
