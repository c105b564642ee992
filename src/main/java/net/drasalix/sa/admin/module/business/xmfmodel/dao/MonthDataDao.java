/*
 * Declares a MyBatis mapper that MyBatis-Plus turns into a Spring-injectable bean. Each method
 * binds to a statement with the same name and, with one exception, takes a user id. Most return
 * monthly series as MonthEntity lists; the rest return raw order, cost, report-period and product
 * rows. The @Param annotations expose the arguments to each statement under the names userId,
 * orderCp and orderQd. Calls are independent: there is no shared state and no required order.
 */
package net.drasalix.sa.admin.module.business.xmfmodel.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.CostMonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.CwbbMonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.NsOrderMonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.OrderMonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.QueryField;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.vo.CwbbTime;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.vo.MonthEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * Monthly series queries, all keyed by user. The generic BaseMapper methods operate on
 * OrderMonthEntity.
 */
@Mapper
@Component
public interface MonthDataDao extends BaseMapper<OrderMonthEntity> {
    /**
     * Every method here takes a primitive long userId, so a caller cannot pass null for the user.
     * A statement that does not reference #{userId} by exactly that name will fail to bind.
     */
    List<MonthEntity> querySrDataById(@Param("userId") long userId);

    List<MonthEntity> queryCbDataById(@Param("userId") long userId);

    List<MonthEntity> queryMlDataById(@Param("userId") long userId);

    List<MonthEntity> queryMllDataById(@Param("userId") long userId);

    List<MonthEntity> queryFyDataById(@Param("userId") long userId);

    List<MonthEntity> queryFylDataById(@Param("userId") long userId);
    List<MonthEntity> queryJlDataById(@Param("userId") long userId);

    List<MonthEntity> queryJllDataById(@Param("userId") long userId);

    List<MonthEntity> queryClcbDataById(@Param("userId") long userId);

    List<MonthEntity> queryRgcbDataById(@Param("userId") long userId);

    List<MonthEntity> queryFycbDataById(@Param("userId") long userId);

    /**
     * The _n variants return the same kind of cost series as the unsuffixed methods above, under
     * separate statements.
     */
    List<MonthEntity> queryClcbDataById_n(@Param("userId") long userId);

    List<MonthEntity> queryRgcbDataById_n(@Param("userId") long userId);

    List<MonthEntity> queryFycbDataById_n(@Param("userId") long userId);

    /**
     * The n-prefixed series form a second family. Each of these seven has a matching NameDataById
     * variant further down that also takes orderCp.
     */
    List<MonthEntity> querynSreDataById(@Param("userId") long userId);

    List<MonthEntity> querynDdsDataById(@Param("userId") long userId);

    List<MonthEntity> querynDdeDataById(@Param("userId") long userId);

    List<MonthEntity> querynHkeDataById(@Param("userId") long userId);

    List<MonthEntity> querynCbDataById(@Param("userId") long userId);

    List<MonthEntity> querynMlDataById(@Param("userId") long userId);

    List<MonthEntity> querynMllDataById(@Param("userId") long userId);

    /**
     * This name is overloaded below with an extra orderCp argument. Both share one statement, so
     * this overload passes no product and gets every product's series.
     */
    default List<MonthEntity> querySrNameDataById(@Param("userId") long userId) {
        // Delegates with a null orderCp. MyBatis keys statements by method name, so both overloads
        // resolve to the same statement.
        return querySrNameDataById(userId, null);
    }

    /**
     * The Name variants narrow each series to the product given as orderCp.
     */
    List<MonthEntity> querySrNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);

    /**
     * Unlike querySrNameDataById, the remaining Name variants have no one-argument shortcut.
     * Callers must pass orderCp themselves, even if it is null.
     */
    List<MonthEntity> queryCbNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);

    List<MonthEntity> queryMlNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);

    List<MonthEntity> queryMllNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);

    List<MonthEntity> queryClcbNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);

    List<MonthEntity> queryRgcbNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);

    List<MonthEntity> queryFycbNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);
    List<MonthEntity> querynSreNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);

    List<MonthEntity> querynDdsNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);

    List<MonthEntity> querynDdeNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);

    List<MonthEntity> querynHkeNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);

    List<MonthEntity> querynCbNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);

    List<MonthEntity> querynMlNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);

    List<MonthEntity> querynMllNameDataById(@Param("userId") long userId, @Param("orderCp") String orderCp);

    /**
     * These pair with the three _n cost methods above in the same way that the plain Name cost
     * variants pair with the plain ones.
     */
    List<MonthEntity> queryClcbNameDataById_n(@Param("userId") long userId, @Param("orderCp") String orderCp);

    List<MonthEntity> queryRgcbNameDataById_n(@Param("userId") long userId, @Param("orderCp") String orderCp);

    List<MonthEntity> queryFycbNameDataById_n(@Param("userId") long userId, @Param("orderCp") String orderCp);

    /**
     * Narrows the series to one product and one channel together.
     */
    List<MonthEntity> queryQdByCpDataById(@Param("userId") long userId, @Param("orderCp") String orderCp, @Param("orderQd") String orderQd);

    /**
     * Returns CwbbTime rows rather than a MonthEntity series.
     */
    List<CwbbTime> queryCwbbTimeById(@Param("userId") long userId);

    /**
     * Returns whole OrderMonthEntity rows, the same type the inherited BaseMapper methods work on,
     * rather than a derived series.
     */
    List<OrderMonthEntity> queryNormOrderById(@Param("userId") long userId);

    List<CostMonthEntity> queryCostById(@Param("userId") long userId);

    List<CwbbMonthEntity> queryCwbbById(@Param("userId") long userId);

    /**
     * Returns QueryField rows for the user. These are candidates for the orderCp argument taken by
     * the Name variants.
     */
    List<QueryField> queryCpNameById(@Param("userId") long userId);

    /**
     * Looks up by order id, not by user id like the rest of this mapper.
     */
    String queryCpNameByorderId(@Param("orderId") long orderId);

    /**
     * Uses its own entity type, NsOrderMonthEntity, unlike queryNormOrderById.
     */
    List<NsOrderMonthEntity> queryNotNormOrderById(@Param("userId") long userId);

    /**
     * The four FromCwbb methods return the Sr, Cb, Ml and Mll series under statements separate
     * from querySrDataById and its siblings. Both sets still come back as MonthEntity lists, so
     * callers can swap one source for the other.
     */
    List<MonthEntity> querySrFromCwbb(@Param("userId") long userId);

    List<MonthEntity> queryCbFromCwbb(@Param("userId") long userId);

    List<MonthEntity> queryMlFromCwbb(@Param("userId") long userId);

    List<MonthEntity> queryMllFromCwbb(@Param("userId") long userId);
}
