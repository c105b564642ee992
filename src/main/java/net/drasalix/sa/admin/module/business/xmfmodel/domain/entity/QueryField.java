/*
 * Row read by getSingleSelect, which maps queryCpid to "value" and queryCpname to "label".
 */
package net.drasalix.sa.admin.module.business.xmfmodel.domain.entity;

import lombok.Data;

/**
 * 产品下拉选项：订单id与产品名称
 */
@Data
public class QueryField {

    private String queryCpid; // 订单id

    private String queryCpname; // 产品名称
}
