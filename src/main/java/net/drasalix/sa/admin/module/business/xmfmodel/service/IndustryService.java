/*
 * Manages each user's industry indicator rows, which pair an indicator with a category and an
 * average (Pj) and highest (Zg) value. query seeds ten zero-valued defaults the first time a user
 * has none, and saveATTIADataTarget later replaces them with the targets of a chosen industry.
 * getATTIADataTarget builds the same rows as a preview without writing anything. queryATTIAData
 * turns the flat industry classification into a tree, and update edits the values of one stored
 * row.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.datafrom.service.NewCwbbService;
import net.drasalix.sa.admin.module.business.xmfmodel.dao.IndustryDao;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.ATTIAEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.ATTIATargetEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.IndustryEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.TreeNode;
import net.drasalix.sa.admin.module.business.xmfmodel.utils.IndustryEntitySorter;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IndustryService {

    private static final Logger log = LoggerFactory.getLogger(IndustryService.class);

    @Resource
    private IndustryDao industryDao;

    @Resource
    private NewCwbbService newCwbbService;

    /**
     * Reads the user's rows and seeds the defaults through createIndustry when there are none,
     * then reads again. The second read must return at least one row, because the industry name is
     * put on element 0. calculatePfbData runs on every call, after the list is read.
     */
    public ResponseDTO<List<IndustryEntity>> query(long userid) {
        //判断是否生成对应行业指标及目标值
        List<IndustryEntity> list = industryDao.queryById(userid);
        if (list == null || list.size() <= 0) {
            createIndustry(userid);
            list = industryDao.queryById(userid);
        }

        //判断是否选择行业
        String industryname = industryDao.queryIndustryName(userid);
        if (industryname == null) {
            industryname = "未选择行业";
        }
        // Only the first row carries the industry name, and it falls back to "未选择行业" when none is
        // stored.
        list.get(0).setIndustryName(industryname);

        newCwbbService.calculatePfbData(String.valueOf(userid));

        return ResponseDTO.ok(list);
    }


    //查询行业分类并构建树形结构
    public ResponseDTO<List<TreeNode>> queryATTIAData() {
        List<ATTIAEntity> ATTIAEntitylist = industryDao.queryATTIA();
// 按照IndustryID进行排序
        List<ATTIAEntity> sortedList = new ArrayList<>(ATTIAEntitylist);
        // Sorts ascending by IndustryID. buildTreeStructure attaches each node to the most recent
        // node one level up, so this order decides which parent each entry gets.
        Collections.sort(sortedList, new Comparator<ATTIAEntity>() {
            @Override
            public int compare(ATTIAEntity o1, ATTIAEntity o2) {
                return Integer.compare(o1.getIndustryID(), o2.getIndustryID());
            }
        });

        for (ATTIAEntity attiaEntity : sortedList) {
            System.out.println(attiaEntity);
        }

// 构建树形结构
        List<TreeNode> industryTree = buildTreeStructure(sortedList);

        return ResponseDTO.ok(industryTree);
    }
    //行业目标值
    public ResponseDTO<List<IndustryEntity>> getATTIADataTarget(String industryID) {
        List<String> jD = Arrays.asList("成长性", "盈利性", "流动性");
        List<ATTIATargetEntity> ATTIATargetEntitylist = industryDao.queryATTIATarget(Long.parseLong(industryID));
        System.out.println(ATTIATargetEntitylist);
        List<IndustryEntity> industryEntityList = new ArrayList<>();

        for (ATTIATargetEntity entity: ATTIATargetEntitylist){
            IndustryEntity industryEntity = new IndustryEntity() ;
            // The match is exact and includes the unit suffix, so "收入增长率" without "(%)" would fall
            // into no category.
            if(entity.getTargetName().equals("净资产增长率(%)") || entity.getTargetName().equals("收入增长率(%)") || entity.getTargetName().equals("净利增长率(%)")){
                industryEntity.setIndustryJd(jD.get(0));
                industryEntity.setIndustryZb(entity.getTargetName());
                industryEntity.setIndustryPj(entity.getTargetPj());
                industryEntity.setIndustryZg(entity.getTargetZg());
            }

            if(entity.getTargetName().equals("总资产周转率(次)") || entity.getTargetName().equals("营业利润率(%)") || entity.getTargetName().equals("净资产收益率(%)")){
                industryEntity.setIndustryJd(jD.get(1));
                industryEntity.setIndustryZb(entity.getTargetName());
                industryEntity.setIndustryPj(entity.getTargetPj());
                industryEntity.setIndustryZg(entity.getTargetZg());
            }

            if(entity.getTargetName().equals("速动比率") || entity.getTargetName().equals("自有资本比率(%)") || entity.getTargetName().equals("应收账款周转率(次)")  || entity.getTargetName().equals("存货周转率(次)") ){
                industryEntity.setIndustryJd(jD.get(2));
                industryEntity.setIndustryZb(entity.getTargetName());
                industryEntity.setIndustryPj(entity.getTargetPj());
                industryEntity.setIndustryZg(entity.getTargetZg());
            }

            industryEntityList.add(industryEntity);
        }
        // Sorts the list in place, so the response order comes from IndustryEntitySorter rather
        // than from the DAO.
        IndustryEntitySorter.sortIndustryEntities(industryEntityList);
        return ResponseDTO.ok(industryEntityList);
    }

    //保存行业目标值
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<List<IndustryEntity>> saveATTIADataTarget(String industryID,String userID) {
        List<String> jD = Arrays.asList("成长性", "盈利性", "流动性");
        List<ATTIATargetEntity> ATTIATargetEntitylist = industryDao.queryATTIATarget(Long.parseLong(industryID));
        String industryName = industryDao.queryATTIAName(Long.parseLong(industryID));
        List<IndustryEntity> industryEntityList = new ArrayList<>();

        for (ATTIATargetEntity entity: ATTIATargetEntitylist){
            IndustryEntity industryEntity = new IndustryEntity() ;
            if(entity.getTargetName().equals("净资产增长率(%)") || entity.getTargetName().equals("收入增长率(%)") || entity.getTargetName().equals("净利增长率(%)")){
                industryEntity.setUserId(String.valueOf(userID));
                industryEntity.setIndustryJd(jD.get(0));
                industryEntity.setIndustryZb(entity.getTargetName());
                industryEntity.setIndustryPj(entity.getTargetPj());
                industryEntity.setIndustryZg(entity.getTargetZg());
                industryEntity.setIndustryName(industryName);
            }

            if(entity.getTargetName().equals("总资产周转率(次)") || entity.getTargetName().equals("营业利润率(%)") || entity.getTargetName().equals("净资产收益率(%)")){
                industryEntity.setUserId(String.valueOf(userID));
                industryEntity.setIndustryJd(jD.get(1));
                industryEntity.setIndustryZb(entity.getTargetName());
                industryEntity.setIndustryPj(entity.getTargetPj());
                industryEntity.setIndustryZg(entity.getTargetZg());
                industryEntity.setIndustryName(industryName);
            }

            if(entity.getTargetName().equals("速动比率") || entity.getTargetName().equals("自有资本比率(%)") || entity.getTargetName().equals("应收账款周转率(次)")  || entity.getTargetName().equals("存货周转率(次)") ){
                industryEntity.setUserId(String.valueOf(userID));
                industryEntity.setIndustryJd(jD.get(2));
                industryEntity.setIndustryZb(entity.getTargetName());
                industryEntity.setIndustryPj(entity.getTargetPj());
                industryEntity.setIndustryZg(entity.getTargetZg());
                industryEntity.setIndustryName(industryName);
            }

            industryEntityList.add(industryEntity);
        }
        IndustryEntitySorter.sortIndustryEntities(industryEntityList);
        //删除该用户的旧数据
        industryDao.deleteAll(Long.parseLong(userID));
        // 批量新增数据
        industryDao.insertBatch(industryEntityList);
        return ResponseDTO.okMsg("选择成功");
    }


    /**
     * Walks the sorted entries once. Example with levels A1, B2, C3, D2, E1: A becomes a root, B
     * goes under A, C under B, D under A (C is then forgotten), and E starts a new root. An entry
     * whose level minus one has no remembered node is left out of the tree.
     */
    public List<TreeNode> buildTreeStructure(List<ATTIAEntity> sortedList) {
        List<TreeNode> rootNodes = new ArrayList<>();
        // Keys are levels and values are the latest node seen at that level, which forms the
        // current path from a root.
        Map<Integer, TreeNode> levelNodeMap = new HashMap<>(); // 保存每个层级最后添加的 TreeNode

        for (ATTIAEntity entity : sortedList) {
            int currentLevel = entity.getIndustryLevel();

            TreeNode node = new TreeNode();
            node.setTitle(entity.getIndustryName());
            node.setKey(entity.getIndustryID());
            node.setChildren(new ArrayList<>()); // 默认创建空的 children 数组

            if (currentLevel == 1) {
                rootNodes.add(node);
                // Clearing stops nodes that come after a new root from attaching to the previous
                // root's subtree.
                levelNodeMap.clear();
                levelNodeMap.put(currentLevel, node);
                continue;
            }

            TreeNode parentNode = levelNodeMap.get(currentLevel - 1);
            // With no parent the node is dropped, and the map is not updated for its level.
            if (parentNode != null) {
                parentNode.getChildren().add(node);
                levelNodeMap.put(currentLevel, node);
                // Forgets deeper levels so they cannot be reused. In the example, a level-4 entry
                // right after D finds no level 3 and is dropped instead of landing under C.
                levelNodeMap.entrySet().removeIf(entry -> entry.getKey() > currentLevel);
            }
        }

        return rootNodes;
    }

    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> createIndustry(Long userid) {
        List<String> zB = Arrays.asList("总资产增长率", "收入增长率", "净利增长率", "总资产周转率", "净利率", "净资产收益率", "速动比率", "自有资本比率", "应收账款周转率", "存货周转率");
        List<String> jD = Arrays.asList("成长性", "成长性", "成长性", "盈利性", "盈利性", "盈利性", "流动性", "流动性", "流动性", "流动性");

        List<IndustryEntity> industryEntityList = new ArrayList<>();
        // Both lists hold ten entries, so bounding by jD.size() covers zB as well.
        for (int i = 0; i < jD.size(); i++) {
            IndustryEntity industryEntity = new IndustryEntity();
            industryEntity.setUserId(String.valueOf(userid));
            industryEntity.setIndustryZb(zB.get(i));
            industryEntity.setIndustryJd(jD.get(i));
            // 未选择行业时平均值与最高值为0，评分按标准分计算
            industryEntity.setIndustryPj(BigDecimal.ZERO);
            industryEntity.setIndustryZg(BigDecimal.ZERO);
            industryEntityList.add(industryEntity);
        }

        industryDao.insertBatch(industryEntityList);
        return ResponseDTO.ok();
    }


    /**
     * 更新行业指标值
     *
     */
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> update(Map<String, String> updateForm) {
        long industryId = Long.parseLong(updateForm.get("industryId"));
        String industryPj =updateForm.get("industryPj");
        String industryZg = updateForm.get("industryZg");
        industryDao.updateValue(industryId, industryPj, industryZg);
        return ResponseDTO.ok();
    }




}
