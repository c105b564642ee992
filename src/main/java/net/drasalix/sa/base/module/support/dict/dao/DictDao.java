/*
 * Reads dictionaries and their item labels from t_dict and t_dict_data, in addition to
 * BaseMapper's CRUD methods.
 */
package net.drasalix.sa.base.module.support.dict.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import net.drasalix.sa.base.module.support.dict.domain.entity.DictEntity;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface DictDao extends BaseMapper<DictEntity> {

    /**
     * Returns at most one dictionary, or null when the code is unknown.
     */
    @Select("SELECT * FROM t_dict WHERE dict_code = #{dictCode} LIMIT 1")
    DictEntity selectByCode(@Param("dictCode") String dictCode);

    /**
     * Returns null when either the code or the value has no match.
     */
    @Select("SELECT d.data_label FROM t_dict_data d JOIN t_dict t ON t.dict_id = d.dict_id"
            + " WHERE t.dict_code = #{dictCode} AND d.data_value = #{dataValue} LIMIT 1")
    String selectDataLabel(@Param("dictCode") String dictCode, @Param("dataValue") String dataValue);
}
