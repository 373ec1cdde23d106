/*
 * Pages through permission roles for one rider role. All three values are fixed at construction,
 * for example page 1 with 20 per page.
 */
package com.bravovio.mcd.bean.request;

/**
 * 权限角色列表请求
 */
public class PermissionRoleListReq {

    private int pageNow; // 当前页
    private int pageSize; // 每页条数
    private int horsemanType; // 骑手角色

    public PermissionRoleListReq(int pageNow, int pageSize, int horsemanType) {
        this.pageNow = pageNow;
        this.pageSize = pageSize;
        this.horsemanType = horsemanType;
    }
}
