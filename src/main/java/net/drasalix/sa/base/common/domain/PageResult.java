/*
 * A page of results with its paging figures, filled by SmartPageUtil.convert2PageResult from a
 * queried page.
 */
package net.drasalix.sa.base.common.domain;

import lombok.Data;

import java.util.List;

/**
 * 分页结果
 */
@Data
public class PageResult<T> {

    private Long pageNum;

    private Long pageSize;

    private Long total;

    private List<T> list;

    private Boolean emptyFlag;
}
