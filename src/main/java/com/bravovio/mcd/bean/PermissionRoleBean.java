/*
 * Response listing permission roles. Each role subclasses CommonPickerBean, so it can be used
 * wherever a CommonPickerBean is expected.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 权限角色列表
 */
public class PermissionRoleBean extends ResultBean {

    private PermissionRoleData data;

    public PermissionRoleData getData() {
        return data;
    }

    public static class PermissionRoleData {
        private List<PermissionRole> rows;

        public List<PermissionRole> getRows() {
            return rows;
        }

        /**
         * id 为角色id，name 为角色名称
         */
        public static class PermissionRole extends CommonPickerBean {

            /**
             * Returns the id field inherited from CommonPickerBean, which must be visible to this
             * subclass for this getter to compile.
             */
            public int getId() {
                return id;
            }
        }
    }
}
