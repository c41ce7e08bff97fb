/*
 * One page of results: paging counters plus the page's items as List<T>. isLastPage decides
 * whether more pages follow.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

/**
 * 分页结果：pageNo 从 1 开始，data 为本页数据。
 */
public class PageBean<T> extends ApiResponse {

    private int pageNo;
    private int pageSize;
    private int totalCount;
    private int totalPageNum;
    private boolean lastPage;
    private List<T> data;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * 服务端标了 lastPage，或当前页已到总页数（没有页数信息时也算最后一页）。
     */
    public boolean isLastPage() {
        // Either condition ends paging. pageNo 2 with totalPageNum 3 and lastPage false means more
        // pages remain, while pageNo 3, or counts left at 0 and 0, give true.
        return lastPage || pageNo >= totalPageNum;
    }
}
