package net.drasalix.sa.admin.module.system.role.domain.vo;

import lombok.Data;

@Data
public class RoleVO {

    private Long roleId;

    /**
     * 角色编码，即 UserTypeEnum 的 desc
     */
    private String roleCode;
}
