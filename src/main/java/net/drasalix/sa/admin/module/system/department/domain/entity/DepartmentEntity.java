/*
 * Maps the t_department table, holding a firm's name and its credit code. The database fills the
 * id by auto-increment on insert.
 */
package net.drasalix.sa.admin.module.system.department.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 部门，即律所
 */
@Data
@TableName("t_department")
public class DepartmentEntity {

    @TableId(type = IdType.AUTO)
    private Long departmentId;

    private String departmentName;

    /**
     * 统一社会信用代码
     */
    private String creditCode;
}
