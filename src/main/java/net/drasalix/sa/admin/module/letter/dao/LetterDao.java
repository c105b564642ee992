/*
 * Mapper for commitment-letter signings; BaseMapper supplies the single-table operations on
 * LetterEntity, and the declared methods are custom queries returning joined views.
 */
package net.drasalix.sa.admin.module.letter.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import net.drasalix.sa.admin.module.business.oa.notice.domain.entity.NoticeEntity;
import net.drasalix.sa.admin.module.letter.domain.entity.LetterEntity;
import net.drasalix.sa.admin.module.letter.domain.form.LetterQueryForm;
import net.drasalix.sa.admin.module.letter.domain.vo.LetterVO;
import net.drasalix.sa.admin.module.letter.domain.vo.NoticeBookVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 承诺书签订表 Dao
 */
@Mapper
public interface LetterDao extends BaseMapper<LetterEntity> {

    /**
     * The page object carries the paging input, and LetterService later reads the page result from
     * it.
     */
    List<LetterVO> queryPage(Page page, @Param("queryForm") LetterQueryForm queryForm);

    List<NoticeBookVO> queryAllBook();

    /**
     * LetterService.add treats a null result as the letter not existing.
     */
    NoticeBookVO selectBook(@Param("noticeId") Long noticeId);

    NoticeEntity selectNoticeByLetterId(@Param("letterId") Long letterId);
}
