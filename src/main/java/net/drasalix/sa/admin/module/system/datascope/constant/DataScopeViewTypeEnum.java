/*
 * Defines the two data visibility scopes, own records or own department, each with a numeric value
 * and a label.
 */
package net.drasalix.sa.admin.module.system.datascope.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 数据可见范围
 */
@Getter
@AllArgsConstructor
public enum DataScopeViewTypeEnum {

    ME(0, "本人"),

    DEPARTMENT(1, "本部门");

    private final Integer value;

    private final String desc;
}
