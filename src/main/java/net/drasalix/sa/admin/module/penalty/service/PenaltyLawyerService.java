/*
 * Basic paging, insert, update and physical deletes for penalty records, plus two existence
 * checks. PenaltyApplyService.add uses these checks to refuse applications from a holder who
 * already has a record. query matches by licence number and queryNoName by department name. Each
 * returns true when the DAO returns at least one row.
 */
package net.drasalix.sa.admin.module.penalty.service;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.penalty.dao.PenaltyLawyerDao;
import net.drasalix.sa.admin.module.penalty.domain.entity.PenaltyLawyerEntity;
import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyLawyerAddForm;
import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyLawyerQueryForm;
import net.drasalix.sa.admin.module.penalty.domain.form.PenaltyLawyerUpdateForm;
import net.drasalix.sa.admin.module.penalty.domain.vo.PenaltyLawyerVO;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.util.SmartBeanUtil;
import net.drasalix.sa.base.common.util.SmartPageUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class PenaltyLawyerService {

    @Resource
    private PenaltyLawyerDao penaltyLawyerDao;

    /**
     * Passes the form's paging to the DAO and builds the result from the same page object.
     */
    public PageResult<PenaltyLawyerVO> queryPage(PenaltyLawyerQueryForm queryForm) {
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        List<PenaltyLawyerVO> list = penaltyLawyerDao.queryPage(page,queryForm);
        return SmartPageUtil.convert2PageResult(page, list);
    }


    /**
     * 处罚信息表-新增处罚信息表
     *
     * @param addForm
     * @return
     */
    public ResponseDTO<String> add(PenaltyLawyerAddForm addForm) {
        // Copies the form into a new entity and inserts it without checking for duplicates.
        PenaltyLawyerEntity penaltyLawyerEntity = SmartBeanUtil.copy(addForm, PenaltyLawyerEntity.class);
        penaltyLawyerDao.insert(penaltyLawyerEntity);
        return ResponseDTO.ok();
    }




    /**
     * 处罚信息表-更新处罚信息表
     *
     * @param updateForm
     * @return
     */
    public ResponseDTO<String> update(PenaltyLawyerUpdateForm updateForm) {
        // Writes the copied form onto the row with the matching id.
        PenaltyLawyerEntity penaltyLawyerEntity = SmartBeanUtil.copy(updateForm, PenaltyLawyerEntity.class);
        penaltyLawyerDao.updateById(penaltyLawyerEntity);
        return ResponseDTO.ok();

    }
    

    /**
     * 处罚信息表-批量删除 （物理删除）
     *
     * @param idList 必须传 id.如果为空则返回成功
     */
    public ResponseDTO<String> batchDelete(List<Integer> idList) {
        // An empty or null list returns success without a database call.
        if (CollectionUtils.isEmpty(idList)) {
            return ResponseDTO.ok();
        }
        // Physical delete, unlike the soft delete used for penalty applications.
        penaltyLawyerDao.deleteBatchIds(idList);
        return ResponseDTO.ok();
    }

    /**
     * 处罚信息表-删除单个对象 （物理删除）
     *
     * @param id id不存在 返回成功
     */
    public ResponseDTO<String> delete(Integer id) {
        // A null id succeeds without a database call. An unknown id also returns success.
        if (id == null) {
            return ResponseDTO.ok();
        }
        penaltyLawyerDao.deleteById(id);
        return ResponseDTO.ok();
    }

    /**
     * True when the licence number has any penalty row. An empty or null result gives false.
     */
    public Boolean query(String licenseNo){
        List<JSONObject> penaltyLawyerEntities = penaltyLawyerDao.selectLawyerPunishList(licenseNo);
        if (CollectionUtils.isNotEmpty(penaltyLawyerEntities)){
            return true;
        }
        return false;

    }

    /**
     * Same check as query, but matched by department name, as used for firm applications.
     */
    public Boolean queryNoName(String departmentName){
        List<JSONObject> penaltyLawyerEntities = penaltyLawyerDao.queryNoName(departmentName);
        if (CollectionUtils.isNotEmpty(penaltyLawyerEntities)){
            return true;
        }
        return false;

    }
}
