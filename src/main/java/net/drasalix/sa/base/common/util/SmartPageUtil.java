/*
 * Converts between the application's paging types and MyBatis-Plus Page.
 */
package net.drasalix.sa.base.common.util;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import net.drasalix.sa.base.common.domain.PageParam;
import net.drasalix.sa.base.common.domain.PageResult;

import java.util.List;

/**
 * 分页工具
 */
public class SmartPageUtil {

    public static Page<?> convert2PageQuery(PageParam pageParam) {
        // Page's constructor takes primitive longs, so a null from an unvalidated PageParam throws
        // NullPointerException here.
        return new Page<>(pageParam.getPageNum(), pageParam.getPageSize());
    }

    /**
     * Call this after the query has run, so page holds its total. For example, page 2, size 10,
     * total 15 with 5 rows gives emptyFlag false.
     */
    public static <E> PageResult<E> convert2PageResult(Page<?> page, List<E> sourceList) {
        PageResult<E> pageResult = new PageResult<>();
        pageResult.setPageNum(page.getCurrent());
        pageResult.setPageSize(page.getSize());
        pageResult.setTotal(page.getTotal());
        pageResult.setList(sourceList);
        pageResult.setEmptyFlag(sourceList == null || sourceList.isEmpty());
        return pageResult;
    }
}
