/*
 * greenDAO entity for one menu function the account may use, keyed by the menu number so each menu
 * appears once.
 */
package com.bravovio.mcd.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 账号可用的功能菜单（greenDAO）。来自登录应答的 modules 和配置应答的 menuIds，id 即菜单编号。
 */
@Entity
public class Function {

    @Id
    private Long id;
    private int type;
    private String name;

    /**
     * greenDAO loads rows through this all-field constructor; the empty constructor below allows
     * fields to be set afterwards.
     */
    public Function(Long id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public Function() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
