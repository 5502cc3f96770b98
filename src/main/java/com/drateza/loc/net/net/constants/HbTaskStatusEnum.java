/*
 * Task processing states (pending, succeeded, failed), each with a description.
 */
package com.drateza.loc.net.net.constants;

/**
 * 任务状态枚举
 */
public enum HbTaskStatusEnum {
    PENDING("待处理"),
    SUCCESS("处理成功"),
    FAILED("处理失败");

    /**
     * Package-visible and not final, so code in this package can overwrite it.
     */
    String desc;

    HbTaskStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
