/*
 * Plain MyBatis mapper for t_public_user, the consumer accounts used by LoginService. It offers
 * lookups by login name, phone or id, plus a single insert.
 */
package net.drasalix.sa.admin.module.system.login.dao;

import net.drasalix.sa.admin.module.system.login.domain.PublicUserInfo;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * C端用户账户
 */
@Mapper
public interface PublicUserDao {

    /**
     * Has no deleted or status filter; LoginService checks status and expiry after the lookup.
     */
    @Select("SELECT * FROM t_public_user WHERE login_name = #{loginName}")
    PublicUserInfo selectByLoginName(@Param("loginName") String loginName);

    @Select("SELECT * FROM t_public_user WHERE login_phone = #{loginPhone}")
    PublicUserInfo selectByPhone(@Param("loginPhone") String loginPhone);

    @Select("SELECT * FROM t_public_user WHERE user_id = #{userId}")
    PublicUserInfo selectById(@Param("userId") Long userId);

    /**
     * Binds every listed column from the object, so fields left unset at registration, such as
     * activeTime, blockingTime and bindStatus, are passed as null. The generated key is written
     * back into userId, and the caller needs it to build the login id.
     */
    @Insert("INSERT INTO t_public_user (login_name, user_name, login_phone, login_password, create_time, active_time,"
            + " blocking_time, user_status, bind_status) VALUES (#{loginName}, #{userName}, #{loginPhone}, #{loginPassword},"
            + " #{createTime}, #{activeTime}, #{blockingTime}, #{userStatus}, #{bindStatus})")
    @Options(useGeneratedKeys = true, keyProperty = "userId")
    void insert(PublicUserInfo publicUserInfo);
}
