/*
 * Looks up a single position by id through PositionDao.
 */
package net.drasalix.sa.admin.module.system.position.service;

import net.drasalix.sa.admin.module.system.position.dao.PositionDao;
import net.drasalix.sa.admin.module.system.position.domain.entity.PositionEntity;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;

@Service
public class PositionService {

    @Resource
    private PositionDao positionDao;

    public PositionEntity queryById(Long positionId) {
        // selectById returns null when no row has this id, so callers must handle a missing
        // position.
        return positionDao.selectById(positionId);
    }
}
