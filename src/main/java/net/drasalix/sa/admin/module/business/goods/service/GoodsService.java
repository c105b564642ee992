/*
 * Read-only goods lookups that pass straight through to GoodsDao's inherited MyBatis-Plus queries.
 */
package net.drasalix.sa.admin.module.business.goods.service;

import net.drasalix.sa.admin.module.business.goods.dao.GoodsDao;
import net.drasalix.sa.admin.module.business.goods.domain.entity.GoodsEntity;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.List;

@Service
public class GoodsService {

    @Resource
    private GoodsDao goodsDao;

    public List<GoodsEntity> getAllGoods() {
        // A null wrapper adds no conditions, so every row of t_goods is loaded at once.
        return goodsDao.selectList(null);
    }

    public GoodsEntity queryById(Long goodsId) {
        // Gives null when no row has this id.
        return goodsDao.selectById(goodsId);
    }
}
