/*
 * One row of t_category: a database-generated id and a name.
 */
package net.drasalix.sa.admin.module.business.category.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 活动类别
 */
@Data
@TableName("t_category")
public class CategoryEntity {

    /**
     * IdType.AUTO leaves the id to the database's auto-increment on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long categoryId;

    private String categoryName;
}
