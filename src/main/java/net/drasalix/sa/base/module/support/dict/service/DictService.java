/*
 * Service front for DictDao, used to look up a dictionary by code or to turn an item value into
 * its label. Both methods return null when nothing matches.
 */
package net.drasalix.sa.base.module.support.dict.service;

import net.drasalix.sa.base.module.support.dict.dao.DictDao;
import net.drasalix.sa.base.module.support.dict.domain.entity.DictEntity;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;

@Service
public class DictService {

    @Resource
    private DictDao dictDao;

    /**
     * 按字典编码取字典
     */
    public DictEntity getOne(String dictCode) {
        return dictDao.selectByCode(dictCode);
    }

    /**
     * 字典项的值转为名称
     */
    public String getDictDataLabelByDictCode(String dictCode, String dataValue) {
        return dictDao.selectDataLabel(dictCode, dataValue);
    }
}
