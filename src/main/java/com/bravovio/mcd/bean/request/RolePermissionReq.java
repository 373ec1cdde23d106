/*
 * Asks for one role's permissions. The role id is boxed, so it may be null.
 */
package com.bravovio.mcd.bean.request;

/**
 * 角色权限请求
 */
public class RolePermissionReq {

    private Integer roleId; // 角色id

    public RolePermissionReq(Integer roleId) {
        this.roleId = roleId;
    }
}
