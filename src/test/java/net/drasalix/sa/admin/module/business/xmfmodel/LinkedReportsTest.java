/*
 * Seeds the order, cost and statement tables through JDBC and checks the linked-report services
 * row by row. Each row is flattened to text by row and keyed by its type with byType. Before every
 * test, importRows rewrites user 91201's data: four monthly statements, standard orders per
 * product and channel, product costs, customer costs and non-standard customer orders. Edge cases
 * use users 91202 to 91205, set up through other. Changes read as percentages to two places, and
 * where both GlbbService and GlbbTowService answer the same question, their rows are compared for
 * equality.
 */
package net.drasalix.sa.admin.module.business.xmfmodel;

import net.drasalix.sa.admin.module.business.xmfmodel.dao.MonthDataDao;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.GlbbData;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.GlbbDataTwo;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.vo.GlbbDataN;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.vo.GlbbDataN2;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.vo.MonthEntity;
import net.drasalix.sa.admin.module.business.xmfmodel.service.GlbbService;
import net.drasalix.sa.admin.module.business.xmfmodel.service.GlbbTowService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Linked reports (GlbbService, GlbbTowService) over the rows the statement, order and cost imports write.
 * Rows read "type [name] month current month-on-month year-on-year year-to-date year-to-date-change".
 */
@SpringBootTest
@ActiveProfiles("test")
class LinkedReportsTest {

    /**
     * Inserted as a number; the services take it as text, U.
     */
    static final long USER = 91201;
    static final String U = String.valueOf(USER);

    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    GlbbService glbb;
    @Autowired
    GlbbTowService glbbTow;
    @Autowired
    MonthDataDao monthDataDao;

    @BeforeEach
    void importRows() {
        insertStatements(jdbc, USER);
        // t_cost is keyed by employee_id rather than user_id, so it gets its own delete.
        for (String t : List.of("t_norm_order", "t_ncost", "t_notnorm_order")) {
            jdbc.update("DELETE FROM " + t + " WHERE user_id = ?", USER);
        }
        jdbc.update("DELETE FROM t_cost WHERE employee_id = ?", USER);
        // Standard orders: date, product, channel (Q1 or Q2) and amount, each with volume 1. A has
        // two orders in 2024-02, 100 and 200, which sum to 300.
        for (Object[] o : new Object[][]{{"2023-02-10", "A", "Q1", 100}, {"2024-01-10", "A", "Q1", 200}, {"2024-02-10", "A", "Q1", 100},
                {"2024-02-20", "A", "Q2", 200}, {"2023-02-15", "B", "Q1", 40}, {"2024-02-15", "B", "Q2", 50}}) {
            jdbc.update("INSERT INTO t_norm_order (user_id, order_time, order_cp, order_qd, order_xl, order_jg) VALUES (?,?,?,?,1,?)",
                    USER, o[0], o[1], o[2], o[3]);
        }
        // Product costs: material, labour and overhead, e.g. A in 2024-02 costs 60 + 30 + 30 =
        // 120.
        for (Object[] c : new Object[][]{{"2023-02-01", "A", 30, 10, 10}, {"2024-01-01", "A", 40, 20, 20}, {"2024-02-01", "A", 60, 30, 30},
                {"2023-02-01", "B", 5, 3, 2}, {"2024-02-01", "B", 10, 5, 5}}) {
            jdbc.update("INSERT INTO t_cost (employee_id, cost_time, cost_cp, cost_cl, cost_rg, cost_fy) VALUES (?,?,?,?,?,?)",
                    USER, c[0], c[1], c[2], c[3], c[4]);
        }
        // Customer costs, all for 甲.
        for (Object[] c : new Object[][]{{"2023-02-01", 10, 5, 5}, {"2024-01-01", 15, 10, 5}, {"2024-02-01", 10, 20, 30}}) {
            jdbc.update("INSERT INTO t_ncost (user_id, cost_time, ncost_kh, cost_cl, cost_rg, cost_fy) VALUES (?,?,'甲',?,?,?)",
                    USER, c[0], c[1], c[2], c[3]);
        }
        // Non-standard orders: signing date, customer, order amount, revenue date, revenue,
        // collection date and collection amount. 乙's order has no collection.
        for (Object[] n : new Object[][]{{"2023-02-10", "甲", 100, "2023-02-20", 80, "2023-02-25", 50},
                {"2024-01-10", "甲", 120, "2024-01-15", 100, "2024-01-20", 100}, {"2024-02-10", "甲", 200, "2024-02-15", 150, "2024-02-20", 60},
                {"2024-02-11", "乙", 50, "2024-02-16", 40, null, null}}) {
            jdbc.update("INSERT INTO t_notnorm_order (user_id, nsorder_signtime, nsorder_khmc, nsorder_ddje, nsorder_incometime, "
                    + "nsorder_sre, nsorder_hktime, nsorder_hke) VALUES (?,?,?,?,?,?,?,?)", USER, n[0], n[1], n[2], n[3], n[4], n[5], n[6]);
        }
    }

    /** Monthly statements Jan/Feb 2023 and 2024: revenue, cost, fees (selling, admin, finance), net profit. */
    static void insertStatements(JdbcTemplate jdbc, long user) {
        jdbc.update("DELETE FROM x_new_cwbb WHERE user_id = ?", user);
        // Each row holds month-end, revenue, cost, selling, admin and finance fees, and net
        // profit. Operating profit is revenue less cost and the three fees, e.g. 100 − 60 − 5 − 3
        // − 2 = 30. The balance-sheet columns are the same every month.
        for (Object[] r : new Object[][]{{"2023-01-31", 100, 60, 5, 3, 2, 20}, {"2023-02-28", 200, 120, 10, 6, 4, 40},
                {"2024-01-31", 150, 90, 6, 4, 2, 30}, {"2024-02-29", 300, 150, 12, 8, 5, 90}}) {
            jdbc.update("INSERT INTO x_new_cwbb (user_id, ncwbb_time, ncwbb_ldzczj, ncwbb_yszk, ncwbb_ch, ncwbb_fldzczj, ncwbb_yfzk, "
                    + "ncwbb_ldzcfzzj, ncwbb_fldfz, ncwbb_syzqy, ncwbb_yysr, ncwbb_yycb, ncwbb_xsfy, ncwbb_glfy, ncwbb_cwfy, ncwbb_yffy, "
                    + "ncwbb_yylr, ncwbb_jlr) VALUES (?,?,500,50,40,500,30,200,100,700,?,?,?,?,?,0,?,?)", user, r[0], r[1], r[2], r[3],
                    r[4], r[5], (Integer) r[1] - (Integer) r[2] - (Integer) r[3] - (Integer) r[4] - (Integer) r[5], r[6]);
        }
    }

    static String f(BigDecimal v) {
        // Null prints as - so a missing change stands apart from 0.00; other values round half up
        // to two places.
        return v == null ? "-" : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Fields are joined in the order the class comment gives; the four overloads differ only in
     * whether a name column follows the type.
     */
    static String row(GlbbDataN d) {
        return String.join(" ", d.getDataType(), String.valueOf(d.getCurrentTime()), f(d.getCurrentmonthData()),
                f(d.getCurrentmonthDataHB()), f(d.getCurrentmonthDataTB()), f(d.getCurrentYearData()), f(d.getCurrentYearDataTB()));
    }

    static String row(GlbbDataN2 d) {
        return String.join(" ", d.getDataType(), d.getDataName(), String.valueOf(d.getCurrentTime()), f(d.getCurrentmonthData()),
                f(d.getCurrentmonthDataHB()), f(d.getCurrentmonthDataTB()), f(d.getCurrentYearData()), f(d.getCurrentYearDataTB()));
    }

    static String row(GlbbData d) {
        return String.join(" ", d.getDataType(), d.getProduct(), String.valueOf(d.getCurrentTime()), f(d.getCurrentmonthData()),
                f(d.getCurrentmonthDataHB()), f(d.getCurrentmonthDataTB()), f(d.getCurrentYearData()), f(d.getCurrentYearDataTB()));
    }

    static String row(GlbbDataTwo d) {
        return String.join(" ", d.getDataType(), String.valueOf(d.getCurrentTime()), f(d.getCurrentmonthData()),
                f(d.getCurrentmonthDataHB()), f(d.getCurrentmonthDataTB()), f(d.getCurrentYearData()), f(d.getCurrentYearDataTB()));
    }

    static <T> Map<String, String> byType(List<T> rows, java.util.function.Function<T, String> row) {
        // Keys each row on its first word, the data type. Collectors.toMap throws on a repeated
        // type, so a list with duplicates fails here.
        return rows.stream().map(row).collect(Collectors.toMap(r -> r.split(" ")[0], r -> r));
    }

    @Test
    void monthDataNorm() {
        List<GlbbDataN> rows = glbb.getMonthDataNorm(U, null).getData();
        // The eight types must come in this order. Rates are fractions here (0.50) while their
        // changes are percentages, e.g. (0.5 − 0.4) / 0.4 = 25.00.
        assertEquals(List.of("收入", "成本", "毛利", "毛利率", "费用", "费用率", "净利", "净利率"),
                rows.stream().map(GlbbDataN::getDataType).collect(Collectors.toList()));
        // 300 against 150 last month and 200 a year ago; Jan+Feb 450 against 300
        assertEquals("收入 2024-02 300.00 100.00 50.00 450.00 50.00", row(rows.get(0)));
        // margin 150/300 = 0.5 against 0.4 and 0.4; year-to-date 210/450 against 120/300
        assertEquals("毛利率 2024-02 0.50 25.00 25.00 0.47 16.67", row(rows.get(3)));
        // fees 12+8+5 = 25 against 12 and 20; 37 against 30
        assertEquals("费用 2024-02 25.00 108.33 25.00 37.00 23.33", row(rows.get(4)));
    }

    @Test
    void monthDataNotNorm() {
        Map<String, String> rows = byType(glbb.getMonthDataNotNorm(U, null).getData(), LinkedReportsTest::row);
        // There are eleven types. 收入额 follows the statements (300), not February's non-standard
        // revenue, which is 150 + 40 = 190.
        assertEquals(11, rows.size());
        assertEquals("收入额 2024-02 300.00 100.00 50.00 450.00 50.00", rows.get("收入额"));
        // February has two signings against one in January and one in 2023-02, so both changes are
        // 100. Order amounts 200 + 50 = 250 compare with 120 and 100. Collections are 60 alone,
        // since 乙 has none, which against 100 gives −40.
        assertEquals("订单数 2024-02 2.00 100.00 100.00 3.00 200.00", rows.get("订单数"));
        assertEquals("订单额 2024-02 250.00 108.33 150.00 370.00 270.00", rows.get("订单额"));
        assertEquals("回款额 2024-02 60.00 -40.00 20.00 160.00 220.00", rows.get("回款额"));
    }

    @Test
    void nameMonthDataNorm() {
        Map<String, List<GlbbDataN2>> byProduct = glbb.getNameMonthDataNorm(U, null).getData();
        // Products come as A then B. There are five name-month revenue groups because A's two
        // February orders merge: A has 2023-02, 2024-01 and 2024-02, and B has 2023-02 and
        // 2024-02.
        assertEquals(List.of("A", "B"), List.copyOf(byProduct.keySet()));
        assertEquals(5, monthDataDao.querySrNameDataById(USER).size());
        Map<String, String> a = byType(byProduct.get("A"), LinkedReportsTest::row);
        assertEquals("收入 A 2024-02 300.00 50.00 200.00 500.00 400.00", a.get("收入"));
        // A's February margin, 300 − 120 = 180, compares with 200 − 80 = 120 in January and 100 −
        // 50 = 50 a year ago.
        assertEquals("毛利 A 2024-02 180.00 50.00 260.00 300.00 500.00", a.get("毛利"));
        // B: 30/50 = 0.6 against 30/40 = 0.75 a year ago, no January
        assertEquals("毛利率 B 2024-02 0.60 0.00 -20.00 0.60 -20.00", byType(byProduct.get("B"), LinkedReportsTest::row).get("毛利率"));
    }

    @Test
    void nameMonthDataNotNorm() {
        Map<String, List<GlbbDataN2>> byCustomer = glbb.getNameMonthDataNotNorm(U, null).getData();
        // Customers come as 甲 then 乙, and 甲 has seven types.
        assertEquals(List.of("甲", "乙"), List.copyOf(byCustomer.keySet()));
        Map<String, String> jia = byType(byCustomer.get("甲"), LinkedReportsTest::row);
        assertEquals(7, jia.size());
        // income 150 - cost 60 = 90 against 100 - 30 and 80 - 20; 160 against 60
        assertEquals("毛利 甲 2024-02 90.00 28.57 50.00 160.00 166.67", jia.get("毛利"));
        // 乙's missing bases show as 0.00 in this report, unlike the - that
        // GlbbTowService.getCpMonthData gives.
        assertEquals("收入额 乙 2024-02 40.00 0.00 0.00 40.00 0.00", byType(byCustomer.get("乙"), LinkedReportsTest::row).get("收入额"));
    }

    @Test
    void cpMonthDataOfOneProduct() {
        // Both services offer the same product options, and the value of A's option is what
        // getCpMonthData takes.
        List<Map<String, String>> select = glbb.getSingleSelect(U).getData();
        assertEquals(List.of("A", "B"), select.stream().map(m -> m.get("label")).collect(Collectors.toList()));
        assertEquals(select, glbbTow.getSingleSelect(U).getData());
        Map<String, String> rows = byType(glbb.getCpMonthData(U, select.get(0).get("value")).getData(), LinkedReportsTest::row);
        assertEquals(4, rows.size());
        // previous month is the latest month before, previous year is 2023 up to February
        assertEquals("收入 A 2024-02 300.00 50.00 200.00 500.00 400.00", rows.get("收入"));
        // Here the margin rate is a percentage: 180 / 300 = 60 against January's 120 / 200 = 60
        // and 2023-02's 50 / 100 = 50, so the change is (60 − 50) / 50 = 20.
        assertEquals("毛利率 A 2024-02 60.00 0.00 20.00 60.00 20.00", rows.get("毛利率"));
    }

    @Test
    void monthDataOfFeesAndProfit() {
        Map<String, String> rows = byType(glbb.getMonthData(U, null).getData(), LinkedReportsTest::row);
        assertEquals("费用 2024-02 25.00 108.33 25.00 37.00 23.33", rows.get("费用"));
        // net profit = revenue - cost - fees: 125 against 48 and 60; 173 against 90
        assertEquals("净利 2024-02 125.00 160.42 108.33 173.00 92.22", rows.get("净利"));
        // Rates are rounded to two places before changes are taken. January's 48 / 150 = 32.00
        // gives (41.67 − 32) / 32 = 30.22, and 2023-02's 60 / 200 = 30 gives 38.90. Year to date,
        // 173 / 450 = 38.44 against 90 / 300 = 30 gives 28.13.
        assertEquals("净利率 2024-02 41.67 30.22 38.90 38.44 28.13", rows.get("净利率"));
        // GlbbTowService must return identical rows.
        assertEquals(rows, byType(glbbTow.getMonthData(U, null).getData(), LinkedReportsTest::row));
    }

    /** Clears the statements and non-standard orders of another user; adds statements "date revenue fees" (cost half). */
    String other(long user, Object... statements) {
        // Only statements and non-standard orders are cleared; this user's other tables are left
        // as they are.
        jdbc.update("DELETE FROM x_new_cwbb WHERE user_id = ?", user);
        jdbc.update("DELETE FROM t_notnorm_order WHERE user_id = ?", user);
        // Arguments come in threes, so their count must be a multiple of three. Cost is half the
        // revenue by integer division, e.g. 150 gives 75.
        for (int i = 0; i < statements.length; i += 3) {
            jdbc.update("INSERT INTO x_new_cwbb (user_id, ncwbb_time, ncwbb_yysr, ncwbb_yycb, ncwbb_xsfy) VALUES (?,?,?,?,?)",
                    user, statements[i], statements[i + 1], (Integer) statements[i + 1] / 2, statements[i + 2]);
        }
        return String.valueOf(user);
    }

    @Test
    void towCpMonthDataAnswersTheCustomerRows() {
        // This user gets no statements, only customer revenue rows.
        String user = other(USER + 1);
        // 2023-05 lies past February, so the year-to-date change is taken against 2023-02 alone
        for (Object[] n : new Object[][]{{"2023-02-10", 100}, {"2023-05-10", 100}, {"2024-01-10", 100}, {"2024-02-10", 150}}) {
            jdbc.update("INSERT INTO t_notnorm_order (user_id, nsorder_khmc, nsorder_incometime, nsorder_sre) VALUES (?,'甲',?,?)",
                    user, n[0], n[1]);
        }
        // February's 150 against 100 in January and 100 a year ago gives 50 each time. Year to
        // date, 100 + 150 = 250 against 100 gives 150.
        assertEquals(List.of("收入额 甲 2024-02 150.00 50.00 50.00 250.00 150.00"),
                glbbTow.getCpMonthData(user, null).getData().stream().map(LinkedReportsTest::row).collect(Collectors.toList()));
        jdbc.update("INSERT INTO t_notnorm_order (user_id, nsorder_khmc, nsorder_incometime, nsorder_sre) VALUES (?,'乙','2024-02-11',40)", user);
        // a customer without the month before its latest gets no changes, and the other rows still come
        assertEquals(List.of("收入额 乙 2024-02 40.00 - - 40.00 -", "收入额 甲 2024-02 150.00 50.00 50.00 250.00 150.00"),
                glbbTow.getCpMonthData(user, null).getData().stream().map(LinkedReportsTest::row).sorted().collect(Collectors.toList()));
    }

    @Test
    void missingMonthIsNoBase() {
        // With no 2023 statements, the year-on-year and year-to-date changes come out as 0.00
        // rather than -, while January's 150 still gives 100.
        String user = other(USER + 2, "2024-01-31", 150, 0, "2024-02-29", 300, 0);
        assertEquals("收入 2024-02 300.00 100.00 0.00 450.00 0.00", row(glbb.getMonthDataNorm(user, null).getData().get(0)));
        // statements without any order or collection rows
        assertEquals("订单额 2024-02 0.00 0.00 0.00 0.00 0.00", byType(glbb.getMonthDataNotNorm(user, null).getData(), LinkedReportsTest::row).get("订单额"));
    }

    @Test
    void quarterAgainstThePreviousQuarter() {
        // Each order is signed and collected on the same day. The row is dated by the latest
        // statement month, 2024-04. The 2023-11 order falls in 2023-Q4 and is neither base nor
        // part of the year to date, 300 + 200 = 500.
        String user = other(USER + 3, "2024-03-31", 100, 0, "2024-04-30", 100, 0);
        for (Object[] n : new Object[][]{{"2023-11-10", 150}, {"2024-02-10", 300}, {"2024-04-10", 200}}) {
            jdbc.update("INSERT INTO t_notnorm_order (user_id, nsorder_khmc, nsorder_signtime, nsorder_ddje, nsorder_hktime, nsorder_hke) "
                    + "VALUES (?,'甲',?,?,?,?)", user, n[0], n[1], n[0], n[1]);
        }
        // Q2 2024 200 against Q1 300
        assertEquals("订单额 2024-04 200.00 -33.33 0.00 500.00 0.00",
                byType(glbb.getMonthDataNotNorm(user, null).getData(), LinkedReportsTest::row).get("订单额"));
    }

    @Test
    void yearToDateAgainstTheSameMonthsOfLastYear() {
        List<Object> statements = new ArrayList<>();
        // Fourteen month-ends from 2023-01 to 2024-02, with revenue 100 each and fees of 10 in
        // 2023 and 12 in 2024.
        for (YearMonth m = YearMonth.of(2023, 1); m.isBefore(YearMonth.of(2024, 3)); m = m.plusMonths(1)) {
            statements.addAll(List.of(m.atEndOfMonth().toString(), 100, m.getYear() == 2023 ? 10 : 12));
        }
        String user = other(USER + 4, statements.toArray());
        // fees 12 + 12 against 10 + 10
        Map<String, String> rows = byType(glbb.getMonthData(user, null).getData(), LinkedReportsTest::row);
        // January's 12 gives 0.00 month on month and 2023-02's 10 gives 20.00. The year-to-date
        // base is January and February 2023 only, not the whole year.
        assertEquals("费用 2024-02 12.00 0.00 20.00 24.00 20.00", rows.get("费用"));
        assertEquals(rows, byType(glbbTow.getMonthData(user, null).getData(), LinkedReportsTest::row));
    }

    String line(String text, String datatype, String name) {
        // Joins the points as month=value in the order the service returns them.
        List<MonthEntity> points = glbbTow.getLineChart(U, text, datatype, name).getData();
        return points.stream().map(p -> p.getDataMonth() + "=" + f(p.getDataValue())).collect(Collectors.joining(","));
    }

    @Test
    void lineChartProducts() {
        // Product margin rates follow the statements, e.g. 2023-01 gives (100 − 60) / 100 = 0.40
        // although no order falls in that month. Labour sums t_cost, e.g. 2023-02 is 10 + 3 = 13
        // and 2024-02 is 30 + 5 = 35.
        assertEquals("2023-01=0.40,2023-02=0.40,2024-01=0.40,2024-02=0.50", line("毛利率", "产品维度", null));
        assertEquals("2023-02=13.00,2024-01=20.00,2024-02=35.00", line("人工成本", "产品维度", null));
    }

    @Test
    void lineChartCustomers() {
        // Customer labour comes from t_ncost, and order counts follow signing months, with 2024-02
        // having both 甲 and 乙.
        assertEquals("2023-02=5.00,2024-01=10.00,2024-02=20.00", line("人工成本", "客户维度", null));
        assertEquals("2023-02=1.00,2024-01=1.00,2024-02=2.00", line("订单数", "客户维度", null));
    }

    @Test
    void lineChartOneProduct() {
        // A's February orders sum to 300. B's margins are 40 − 10 = 30 and 50 − 20 = 30, and there
        // is no point for a month without data.
        assertEquals("2023-02=100.00,2024-01=200.00,2024-02=300.00", line("收入", "产品维度-1", "A"));
        assertEquals("2023-02=30.00,2024-02=30.00", line("毛利", "产品维度-1", "B"));
    }

    @Test
    void lineChartOneCustomer() {
        // 乙 has revenue but no collection, so only its 2024-02 revenue appears.
        assertEquals("2023-02=50.00,2024-01=100.00,2024-02=60.00", line("回款额", "客户维度-1", "甲"));
        assertEquals("2024-02=40.00", line("收入额", "客户维度-1", "乙"));
    }

    @Test
    void lineChartProductByChannel() {
        // Here text names the channel and name the product: A through Q1 only, so February's Q2
        // order of 200 is left out.
        assertEquals("2023-02=100.00,2024-01=200.00,2024-02=100.00", line("Q1", "产品分析", "A"));
    }

    @Test
    void lineChartChannelByProduct() {
        // The roles are reversed here: text is the product B and name is the channel Q2.
        assertEquals("2024-02=50.00", line("B", "营销分析", "Q2"));
    }
}
