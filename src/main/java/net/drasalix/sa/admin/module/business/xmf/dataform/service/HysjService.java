/*
 * Keeps each user's industry indicator rows, each holding two values, and serves the industry
 * classification tree. query seeds ten zero-valued rows on a user's first read, labels the first
 * row with the chosen industry name and then calls cwbbUtils.calculatePfbData. saveATTIADataTarget
 * replaces all of a user's rows with one industry's targets, placed and ordered through the shared
 * JD and ZB_ORDER constants. queryATTIAData sorts the classification by ID and folds it into
 * nested TreeNode lists.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmf.dataform.dao.HysjDao;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.ATTIAEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.ATTIATargetEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.IndustryEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.TreeNode;
import net.drasalix.sa.admin.module.business.xmf.dataform.service.util.CwbbUtils;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 行业数据：用户所选行业的指标平均值与最高值（x_z_pfb），行业分类树与行业指标
 */
@Service
public class HysjService {

    /**
     * Dimension labels aligned by index with ZB_ORDER: entry i names the dimension of every
     * indicator in ZB_ORDER.get(i), so both lists must keep the same length and order.
     */
    private static final List<String> JD = Arrays.asList("成长性", "盈利性", "流动性");

    /** 每个维度下指标的显示顺序，与 CwbbUtils 按位置取行业数据的顺序一致 */
    private static final List<List<String>> ZB_ORDER = Arrays.asList(
            Arrays.asList("净资产增长率(%)", "收入增长率(%)", "净利增长率(%)"),
            Arrays.asList("总资产周转率(次)", "营业利润率(%)", "净资产收益率(%)"),
            Arrays.asList("速动比率", "自有资本比率(%)", "应收账款周转率(次)", "存货周转率(次)"));

    @Resource
    private HysjDao hysjDao;

    @Resource
    private CwbbUtils cwbbUtils;

    /**
     * The first element of the list is dereferenced below, so this relies on the DAO returning
     * rows again after createIndustry has inserted its ten defaults.
     */
    public ResponseDTO<List<IndustryEntity>> query(long userId) {
        // 首次查询时为该用户生成默认的指标行
        List<IndustryEntity> list = hysjDao.queryById(userId);
        // Both null and empty count as a first visit: the default rows are inserted and then read
        // back, so the response carries the stored rows, not the objects built in createIndustry.
        if (list == null || list.isEmpty()) {
            createIndustry(userId);
            list = hysjDao.queryById(userId);
        }

        // 判断是否选择行业，行业名称只放在第一行
        String industryName = hysjDao.queryIndustryName(userId);
        if (industryName == null) {
            industryName = "未选择行业";
        }
        // The name is set only on the in-memory first row and is not written back; a user with no
        // stored name gets the placeholder text instead.
        list.get(0).setIndustryName(industryName);

        // The DAO takes a long user ID but calculatePfbData takes a String, hence the conversion;
        // its return value is not used in building this response.
        cwbbUtils.calculatePfbData(String.valueOf(userId));
        return ResponseDTO.ok(list);
    }

    // 查询行业分类并构建树形结构
    public ResponseDTO<List<TreeNode>> queryATTIAData() {
        // Copied into a new list so that sorting does not touch the list the DAO returned.
        List<ATTIAEntity> sortedList = new ArrayList<>(hysjDao.queryATTIA());
        // 按行业编号排序，上级在下级之前
        sortedList.sort(Comparator.comparingInt(ATTIAEntity::getIndustryID));
        // buildTreeStructure depends on this order, because a child is attached only if a node of
        // the level above was seen earlier in the list.
        return ResponseDTO.ok(buildTreeStructure(sortedList));
    }

    // 行业目标值
    public ResponseDTO<List<IndustryEntity>> getATTIADataTarget(String industryID) {
        // No user ID or industry name is attached, so these rows serve only for display; a
        // non-numeric industryID throws NumberFormatException before any query runs.
        return ResponseDTO.ok(toIndustryEntities(hysjDao.queryATTIATarget(Long.parseLong(industryID)), null, null));
    }

    // 保存行业目标值
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<List<IndustryEntity>> saveATTIADataTarget(String industryID, String userID) {
        // The targets and the name are read before the delete so the new rows are fully built
        // first; inside this transaction a failing insert rolls the delete back and leaves the old
        // rows in place.
        List<ATTIATargetEntity> targetList = hysjDao.queryATTIATarget(Long.parseLong(industryID));
        String industryName = hysjDao.queryATTIAName(Long.parseLong(industryID));
        List<IndustryEntity> industryEntityList = toIndustryEntities(targetList, userID, industryName);
        // 删除该用户的旧数据
        hysjDao.deleteAll(Long.parseLong(userID));
        // 批量新增数据
        hysjDao.insertBatch(industryEntityList);
        return ResponseDTO.okMsg("选择成功");
    }

    /**
     * 行业指标转成用户的指标行，按维度和指标顺序排序。
     */
    private List<IndustryEntity> toIndustryEntities(List<ATTIATargetEntity> targetList, String userID, String industryName) {
        List<IndustryEntity> industryEntityList = new ArrayList<>();
        for (ATTIATargetEntity entity : targetList) {
            IndustryEntity industryEntity = new IndustryEntity();
            for (int i = 0; i < ZB_ORDER.size(); i++) {
                // The ZB_ORDER lists share no names, so at most one index matches. Example:
                // 营业利润率(%) matches i = 1, giving the dimension 盈利性.
                if (ZB_ORDER.get(i).contains(entity.getTargetName())) {
                    industryEntity.setUserId(userID);
                    industryEntity.setIndustryJd(JD.get(i));
                    industryEntity.setIndustryZb(entity.getTargetName());
                    industryEntity.setIndustryPj(entity.getTargetPj());
                    industryEntity.setIndustryZg(entity.getTargetZg());
                    industryEntity.setIndustryName(industryName);
                }
            }
            industryEntityList.add(industryEntity);
        }
        // Sorted by dimension index first, then by position within that dimension's list; 营业利润率(%)
        // gets key (1, 1) and so lands after 总资产周转率(次) at (1, 0).
        industryEntityList.sort(Comparator.comparingInt((IndustryEntity e) -> JD.indexOf(e.getIndustryJd()))
                .thenComparingInt(e -> ZB_ORDER.get(JD.indexOf(e.getIndustryJd())).indexOf(e.getIndustryZb())));
        return industryEntityList;
    }

    /**
     * 由按行业编号排好序的列表构建树：每个节点挂到上一层最近加入的节点下，找不到上级的节点被丢弃。
     */
    public List<TreeNode> buildTreeStructure(List<ATTIAEntity> sortedList) {
        List<TreeNode> rootNodes = new ArrayList<>();
        // 保存每个层级最后添加的 TreeNode
        Map<Integer, TreeNode> levelNodeMap = new HashMap<>();
        for (ATTIAEntity entity : sortedList) {
            int currentLevel = entity.getIndustryLevel();
            TreeNode node = new TreeNode();
            node.setTitle(entity.getIndustryName());
            node.setKey(entity.getIndustryID());
            node.setChildren(new ArrayList<>());

            if (currentLevel == 1) {
                rootNodes.add(node);
                // Clearing on each new root stops later nodes from attaching to the previous
                // root's branches.
                levelNodeMap.clear();
                levelNodeMap.put(currentLevel, node);
                continue;
            }
            TreeNode parentNode = levelNodeMap.get(currentLevel - 1);
            if (parentNode != null) {
                parentNode.getChildren().add(node);
                levelNodeMap.put(currentLevel, node);
                // Deeper levels are forgotten once a shallower node is placed, so a later deep
                // node cannot attach to a stale cousin; a node whose parent level is absent is
                // skipped and never recorded.
                levelNodeMap.entrySet().removeIf(entry -> entry.getKey() > currentLevel);
            }
        }
        return rootNodes;
    }

    /**
     * Inserts ten default rows for one user, with both values zero and no industry name set.
     */
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> createIndustry(Long userId) {
        // zB 与 jD 按下标一一对应
        List<String> zB = Arrays.asList("总资产增长率", "收入增长率", "净利增长率", "总资产周转率", "净利率", "净资产收益率", "速动比率", "自有资本比率", "应收账款周转率", "存货周转率");
        // Must have the same length as zB; the loop runs over jD.size(), so a shorter zB would
        // throw IndexOutOfBoundsException.
        List<String> jD = Arrays.asList("成长性", "成长性", "成长性", "盈利性", "盈利性", "盈利性", "流动性", "流动性", "流动性", "流动性");
        List<IndustryEntity> industryEntityList = new ArrayList<>();
        for (int i = 0; i < jD.size(); i++) {
            IndustryEntity industryEntity = new IndustryEntity();
            industryEntity.setUserId(String.valueOf(userId));
            industryEntity.setIndustryZb(zB.get(i));
            industryEntity.setIndustryJd(jD.get(i));
            industryEntity.setIndustryPj(BigDecimal.ZERO);
            industryEntity.setIndustryZg(BigDecimal.ZERO);
            industryEntityList.add(industryEntity);
        }
        hysjDao.insertBatch(industryEntityList);
        return ResponseDTO.ok();
    }

    /**
     * 更新行业指标值
     */
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> update(Map<String, String> updateForm) {
        // A missing or non-numeric industryId throws NumberFormatException, which rolls the
        // transaction back; the two values go to the DAO unchanged as strings.
        long industryId = Long.parseLong(updateForm.get("industryId"));
        hysjDao.updateValue(industryId, updateForm.get("industryPj"), updateForm.get("industryZg"));
        return ResponseDTO.ok();
    }
}
