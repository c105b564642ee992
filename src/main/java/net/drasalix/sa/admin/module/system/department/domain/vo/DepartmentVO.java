/*
 * Carries the same three department fields as the entity, for returning to callers.
 */
package net.drasalix.sa.admin.module.system.department.domain.vo;

import lombok.Data;

@Data
public class DepartmentVO {

    private Long departmentId;

    private String departmentName;

    private String creditCode;
}
