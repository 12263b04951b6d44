package com.seldenix.android.game.permission.request;

/**
 * 显示权限说明后的选择: proceed 继续申请, cancel 放弃申请.
 */
public interface PermissionRequest {

    void proceed();

    void cancel();
}
