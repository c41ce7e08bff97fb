/*
 * Maps the role id of a UserBean to one RoleType through a switch on the id string.
 */
package com.dev.fireengine.utils;

import android.text.TextUtils;

import com.dev.fireengine.module.model.UserBean;

/**
 * 角色 id（UserBean.role.id）到角色类型的对应
 */
public class RoleUtils {

    /**
     * NO_LOGIN comes only from a null user. Each of SUPER_ADMIN, PLATFORM_MANAGE_CENTER,
     * DISPATCH_CENTER, DISTRICT_OFFICER, FIREMAN and GENERAL_ADMIN comes from exactly one role id.
     */
    public enum RoleType {
        /** 未登录 */
        NO_LOGIN,
        /** 居民（访客） */
        GUEST,
        /** 消防员 */
        FIREMAN,
        /** 一般管理员（园区/站点管理员） */
        GENERAL_ADMIN,
        /** 超级管理员 */
        SUPER_ADMIN,
        /** 报警联动中心（指挥中心） */
        DISPATCH_CENTER,
        /** 区域主管 */
        DISTRICT_OFFICER,
        /** 平台管理中心 */
        PLATFORM_MANAGE_CENTER
    }

    /**
     * 没有用户为未登录；没有角色或角色 id 不认识的按居民处理（权限最少）
     */
    public static RoleType resolveRoleType(UserBean user) {
        if (user == null) {
            return RoleType.NO_LOGIN;
        }
        String roleId = user.getRole() == null ? null : user.getRole().getId();
        if (TextUtils.isEmpty(roleId)) {
            return RoleType.GUEST;
        }
        // The id is trimmed first, so " 6 " still gives FIREMAN. Ids such as "5" or "8" fall
        // through to the default branch.
        switch (roleId.trim()) {
            case "1":
                return RoleType.SUPER_ADMIN;
            case "2":
                return RoleType.PLATFORM_MANAGE_CENTER;
            case "3":
                return RoleType.DISPATCH_CENTER;
            case "4":
                return RoleType.DISTRICT_OFFICER;
            case "6":
                return RoleType.FIREMAN;
            case "7":
                return RoleType.GENERAL_ADMIN;
            // Role "9" shares the default branch, so it gives GUEST just like any unlisted id.
            case "9":
            default:
                return RoleType.GUEST;
        }
    }
}
