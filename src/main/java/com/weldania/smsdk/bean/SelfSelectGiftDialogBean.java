/*
 * Write-only holder of the dialog's message, game area, role id and role name. Because it is
 * Serializable, it can be passed wherever Serializable values are accepted.
 */
package com.weldania.smsdk.bean;

import java.io.Serializable;

/**
 * 自选礼包确认弹窗的内容
 */
public class SelfSelectGiftDialogBean implements Serializable {
    private String message;
    private String gameArea;
    private String roleId;
    private String roleName;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setGameArea(String gameArea) {
        this.gameArea = gameArea;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
