/*
 * Keeps named single values per user, such as a profit target and an income target, and lets a
 * value be changed by its id. A query for a name with no rows creates both default targets, each
 * only if still missing, and then runs again.
 */
package net.drasalix.sa.admin.module.business.datafrom.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import net.drasalix.sa.admin.module.business.datafrom.dao.SingleRowDataDao;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.SingleRowDataEntity;
import net.drasalix.sa.base.common.domain.ResponseDTO;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
public class SingleRowDataService {

    @Resource
    private SingleRowDataDao srdDao;



    @Resource
    private SingleRowDataDao singleRowDataDao;


    /**
     * When srdXm matches nothing, both defaults are created and the lookup repeated. For a name
     * other than the two targets, the second lookup can still be empty.
     */
    public ResponseDTO<List<SingleRowDataEntity>> query(long userid, String srdXm) {


        List<SingleRowDataEntity> list = srdDao.queryByOne(userid,srdXm);

        // 首次查询时为该用户创建默认目标
        if(list == null || list.size()<=0) {

                createSrdLrmb(userid);
                createSrdSrmb(userid);

                list = srdDao.queryByOne(userid,srdXm);

        }

        return  ResponseDTO.ok(list);
    }


    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> createSrdSrmb(Long userid){



        // Inserts the income target only when the user has none, so repeated calls add at most one
        // row; the default value is 1,000,000. A null userid becomes the text "null" and fails
        // parsing with NumberFormatException.
        List<SingleRowDataEntity> srdEntity = singleRowDataDao.queryByOne(Long.parseLong(String.valueOf(userid)),"收入目标");
        System.out.println(srdEntity.size());
        System.out.println(CollectionUtils.isEmpty(srdEntity));


        if(CollectionUtils.isEmpty(srdEntity)) {

            List<SingleRowDataEntity> singleRowDataList = new ArrayList<>();


            SingleRowDataEntity srdEntity2 = new SingleRowDataEntity();
            srdEntity2.setUserId((userid));
            srdEntity2.setSrdXm("收入目标");
            srdEntity2.setSrdValue(BigDecimal.valueOf(1_000_000L));
            singleRowDataList.add(srdEntity2);
            srdDao.insertBatch(singleRowDataList);
        }
        return ResponseDTO.ok();
    }

    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> createSrdLrmb(Long userid){



        // Same existence check for the profit target, so calling this from query on every empty
        // lookup never duplicates it.
        List<SingleRowDataEntity> srdEntity = singleRowDataDao.queryByOne(Long.parseLong(String.valueOf(userid)),"利润目标");


        if(CollectionUtils.isEmpty(srdEntity)) {

            List<SingleRowDataEntity> singleRowDataList = new ArrayList<>();


            SingleRowDataEntity srdEntity1 = new SingleRowDataEntity();
            srdEntity1.setUserId((userid));
            srdEntity1.setSrdXm("利润目标");
            srdEntity1.setSrdValue(BigDecimal.valueOf(1_000_000L));
            singleRowDataList.add(srdEntity1);
            srdDao.insertBatch(singleRowDataList);
        }
        return ResponseDTO.ok();
    }


    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> update(Map<String,String> updateForm) {


        // A missing or non-numeric srdId throws NumberFormatException. srdValue reaches the DAO as
        // the raw string, without parsing.
        long srdId = Long.parseLong(updateForm.get("srdId"));
        String srdValue = updateForm.get("srdValue");

        srdDao.updateValue(srdId, srdValue);


        return ResponseDTO.ok();
    }




}
