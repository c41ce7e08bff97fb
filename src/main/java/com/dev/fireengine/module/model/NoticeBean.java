/*
 * Read-only title and content of one notice.
 */
package com.dev.fireengine.module.model;

/**
 * 通知公告。
 */
public class NoticeBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
