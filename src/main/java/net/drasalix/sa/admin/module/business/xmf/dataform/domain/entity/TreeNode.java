/*
 * Plain recursive tree node whose children are further TreeNode instances.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity;

import java.util.List;

import lombok.Data;

/**
 * 行业分类树的节点：title 为行业名称，key 为行业编号
 */
@Data
public class TreeNode {

    private String title;

    /**
     * A primitive int, so an unset key reads as 0.
     */
    private int key;

    private List<TreeNode> children;
}
