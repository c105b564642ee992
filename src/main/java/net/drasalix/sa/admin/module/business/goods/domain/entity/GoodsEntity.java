/*
 * Maps one t_goods row, with Lombok generating accessors, equals and hashCode over all three
 * fields.
 */
package net.drasalix.sa.admin.module.business.goods.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 活动（公益服务的活动名称）
 */
@Data
@TableName("t_goods")
public class GoodsEntity {

    /**
     * Left null on new entities; the database's auto-increment assigns it on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long goodsId;

    private Long categoryId;

    private String goodsName;
}
