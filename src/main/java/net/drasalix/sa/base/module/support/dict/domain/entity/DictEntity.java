/*
 * Maps a t_dict row. Its items live in t_dict_data and are joined to it by dict_id.
 */
package net.drasalix.sa.base.module.support.dict.domain.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 字典
 */
@Data
@TableName("t_dict")
public class DictEntity {

    @TableId(type = IdType.AUTO)
    private Long dictId;

    private String dictCode;

    private String dictName;

    private String remark;
}
