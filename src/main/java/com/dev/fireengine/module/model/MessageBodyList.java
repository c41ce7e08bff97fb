/*
 * One in-app message, holding the sending UserBean, the text, a time string and an int status, all
 * read-only.
 */
package com.dev.fireengine.module.model;

/**
 * 站内消息：sender 为发送人，status 原样显示。
 */
public class MessageBodyList {

    private UserBean sender;
    private String content;
    private String time;
    private int status;

    public UserBean getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }
}
