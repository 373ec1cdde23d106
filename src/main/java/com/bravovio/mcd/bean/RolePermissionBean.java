/*
 * Response listing a role's permissions as a flat list. pid links each entry to its parent's id,
 * with 0 as the root, so a tree can be rebuilt by grouping entries on pid.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 角色的权限列表
 */
public class RolePermissionBean extends ResultBean {

    private List<Permission> data;

    public List<Permission> getData() {
        return data;
    }

    public static class Permission {
        private int id;
        private int pid; //0 为根目录
        private String name;

        public int getId() {
            return id;
        }

        public int getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }
    }
}
