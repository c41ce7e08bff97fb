/*
 * Profile of the signed-in user: ids and names as text, an int status, a nested Role, the attached
 * site and a bound fire engine. Only username and address can be changed after loading. RoleUtils
 * reads role.id from here to pick a RoleType.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

/**
 * 当前登录用户（/api/me）。id 按字符串使用；attached 是用户所属的站点/园区，字段与 FireHouses 相同。
 */
public class UserBean extends ApiResponse {

    private String id;
    private String loginName;
    private String username;
    private String mobile;
    private String address;
    /**
     * 1 正常，0 已禁用。
     */
    private int status;
    /**
     * When null, RoleUtils treats the user as GUEST.
     */
    private Role role;
    private Attached attached;
    /**
     * 消防员绑定的消防车。
     */
    private FireEngineBean fireengine;

    public String getId() {
        return id;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public int getStatus() {
        return status;
    }

    public Role getRole() {
        return role;
    }

    public Attached getAttached() {
        return attached;
    }

    public FireEngineBean getFireengine() {
        return fireengine;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 角色：id 为 "6"、"7"、"9" 等字符串。
     */
    public static class Role {
        /**
         * Kept as a String; RoleUtils trims it and switches on its text.
         */
        private String id;
        private String roleName;

        public String getId() {
            return id;
        }

        public String getRoleName() {
            return roleName;
        }
    }

    /**
     * 用户所属的站点，即一个 FireHouses（int id）。
     */
    public static class Attached extends FireHouses {
    }
}
