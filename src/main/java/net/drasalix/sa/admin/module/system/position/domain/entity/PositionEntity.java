/*
 * Maps one row of t_position: a position id and its name.
 */
package net.drasalix.sa.admin.module.system.position.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 职务
 */
@Data
@TableName("t_position")
public class PositionEntity {

    /**
     * AUTO leaves the id to the database's auto-increment, and MyBatis-Plus writes the generated
     * value back into the entity after an insert.
     */
    @TableId(type = IdType.AUTO)
    private Long positionId;

    private String positionName;
}
