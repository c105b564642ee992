/*
 * MyBatis-Plus mapper for t_message; MessageService relies on BaseMapper's insert.
 */
package net.drasalix.sa.base.module.support.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import net.drasalix.sa.base.module.support.message.domain.MessageEntity;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MessageDao extends BaseMapper<MessageEntity> {
}
