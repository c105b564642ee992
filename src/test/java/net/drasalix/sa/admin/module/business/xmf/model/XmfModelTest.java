/*
 * Calls the analysis services directly and compares their results with figures worked out by hand
 * from the order and statement rows. Before every test, importSheets imports ORDERS through the
 * order service and uploads STATEMENTS. It then maps each statement title to the field in its
 * sixth column and writes revenue and profit targets of 400 and 40. This gives every test the same
 * starting data for user 990001. Results are walked with at and compared with eq, which ignores
 * scale. Users 990002, 990009 and 990999 are never imported here: one is seeded by its own test,
 * and the others stand for users without data.
 */
package net.drasalix.sa.admin.module.business.xmf.model;

import net.drasalix.sa.admin.module.business.xmf.dataform.service.CwbbService;
import net.drasalix.sa.admin.module.business.xmf.dataform.service.DdbService;
import net.drasalix.sa.admin.module.business.xmf.model.service.CbfxService;
import net.drasalix.sa.admin.module.business.xmf.model.service.CpfxService;
import net.drasalix.sa.admin.module.business.xmf.model.service.GlbbService;
import net.drasalix.sa.admin.module.business.xmf.model.service.JffxService;
import net.drasalix.sa.admin.module.business.xmf.model.service.ScfxService;
import net.drasalix.sa.admin.module.business.xmf.model.service.YxfxService;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ActiveProfiles;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The analysis jobs over one user's imported order sheet and monthly statements, checked against figures worked out
 * by hand. Orders (收入/成本): D1 2023-03 甲/A/线上 1000/500; D2 2023-05 乙/B/线下 500/200; D3 2024-02 甲/线上 A 2400/1200
 * and B 400/200; D4 2024-03 丙/B/线下 600/400. Statements: 2023-11 to 2024-02, see {@link #STATEMENTS}.
 */
@SpringBootTest
@ActiveProfiles("test")
class XmfModelTest {

    /**
     * User id as text, passed straight to each service.
     */
    static final String U = "990001";

    /**
     * D3 spans two rows, one per product, so order counts see one order while revenue and cost sum
     * both rows. A row's cost is 材料成本 + 人工成本 + 制造费用, e.g. D1 300 + 100 + 100 = 500.
     */
    static final String[][] ORDERS = {
            {"订单日期", "订单编号", "客户名称", "产品名称", "渠道名称", "产品销量", "产品销售额", "收入确认日期", "收入确认金额", "材料成本",
                    "人工成本", "制造费用", "回款日期", "回款金额"},
            {"2023-03-10", "D1", "甲", "A", "线上", "10", "1000", "2023-03-20", "1000", "300", "100", "100", "2023-04-20", "1000"},
            {"2023-05-05", "D2", "乙", "B", "线下", "5", "500", "2023-05-15", "500", "100", "50", "50", "2023-06-14", "500"},
            {"2024-02-01", "D3", "甲", "A", "线上", "20", "2400", "2024-02-11", "2400", "800", "200", "200", "2024-03-12", "2400"},
            {"2024-02-01", "D3", "甲", "B", "线上", "4", "400", "2024-02-11", "400", "100", "50", "50", "2024-03-12", "400"},
            {"2024-03-01", "D4", "丙", "B", "线下", "6", "600", "2024-03-21", "600", "200", "100", "100", "2024-04-20", "600"}};

    /** Line items (Excel title, field) by month; 管理费用 and the other fields stay unmapped. */
    static final String[][] STATEMENTS = {
            {"项目", "2023-11-30", "2023-12-31", "2024-01-31", "2024-02-29"},
            {"流动资产合计", "100", "110", "120", "130", "cwbbLdzchj"},
            {"非流动资产合计", "100", "100", "100", "100", "cwbbFldzchj"},
            {"存货", "10", "12", "14", "16", "cwbbCh"},
            {"应收票据及应收账款", "20", "22", "24", "26", "cwbbYspjjyszk"},
            {"流动负债合计", "50", "50", "60", "60", "cwbbLdfzhj"},
            {"所有者权益合计", "100", "105", "110", "120", "cwbbGdqyhj"},
            {"营业收入", "100", "120", "130", "150", "cwbbYysr"},
            {"营业成本", "60", "70", "80", "90", "cwbbYycb"},
            {"销售费用", "10", "12", "13", "15", "cwbbXsfy"},
            {"营业利润", "15", "16", "17", "18", "cwbbYylr"},
            {"净利润", "10", "12", "13", "15", "cwbbJlr"},
            {"经营活动产生的现金流量净额", "5", "6", "7", "8", "cwbbJyhdcsdxjllje"},
            {"投资活动产生的现金流量净额", "-2", "-1", "-3", "-4", "cwbbTzhdcsdxjllje"},
            {"期末现金及现金等价物余额", "30", "35", "40", "45", "cwbbQmxjjxjdjwye"}};

    @Autowired JdbcTemplate jdbc;
    @Autowired DdbService ddbService;
    @Autowired CwbbService cwbbService;
    @Autowired CbfxService cbfx;
    @Autowired CpfxService cpfx;
    @Autowired ScfxService scfx;
    @Autowired YxfxService yxfx;
    @Autowired JffxService jffx;
    @Autowired GlbbService glbb;

    /**
     * Writes only as many cells per row as the header has, so the field names in the sixth column
     * of STATEMENTS never reach the sheet, while importSheets still reads them from the array.
     */
    static MockMultipartFile xlsx(String[][] rows) throws Exception {
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            XSSFSheet sheet = wb.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < Math.min(rows[r].length, rows[0].length); c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            wb.write(out);
            return new MockMultipartFile("file", "data.xlsx", "application/octet-stream", out.toByteArray());
        }
    }

    @BeforeEach
    void importSheets() throws Exception {
        // Only importDdb and submitMapping are checked for success; the statement upload's result
        // is not inspected.
        assertTrue(ddbService.importDdb(xlsx(ORDERS), U).getOk());
        cwbbService.processExcelFile(xlsx(STATEMENTS), U);
        List<Map<String, String>> mappings = new ArrayList<>();
        // Starts at 1 to skip the header and maps each title to its column-5 field, all enabled.
        for (int r = 1; r < STATEMENTS.length; r++) {
            mappings.add(Map.of("excelTitle", STATEMENTS[r][0], "dataIndex", STATEMENTS[r][5], "enabled", "true"));
        }
        assertTrue(cwbbService.submitMapping(mappings, U).getOk());
        // the income and profit targets, as /srd/update keeps them
        jdbc.update("DELETE FROM x_singlerowdata WHERE user_id = ?", U);
        jdbc.update("INSERT INTO x_singlerowdata (user_id, srd_xm, srd_value) VALUES (?, '收入目标', 400), (?, '利润目标', 40)", U, U);
    }

    /**
     * Parses both sides as BigDecimal and compares with compareTo, so 0.70 equals 0.7 and an
     * Integer 2 equals "2". The actual value is read through String.valueOf, so a null value ends
     * in a NumberFormatException rather than an assertion message.
     */
    static void eq(String expected, Object actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(String.valueOf(actual))), expected + " vs " + actual);
    }

    @SuppressWarnings("unchecked")
    static <T> T at(Object o, Object... path) {
        for (Object k : path) {
            o = k instanceof Integer ? ((List<?>) o).get((Integer) k) : ((Map<?, ?>) o).get(k);
        }
        return (T) o;
    }

    @Test
    void products() {
        // Counts use the latest year, 2024: volume 20 + 4 + 6 = 30 and average price 3400 / 30 =
        // 113.3333. The line's first point is the 2023 volume, 10 + 5 = 15.
        Map<String, Object> czp = cpfx.getCzp(U).getData();
        assertEquals(2, czp.get("cps"));
        eq("30", czp.get("zxl"));
        eq("113.3333", czp.get("pjdj"));
        eq("15", at(czp, "lineData", "总销量", 0, "value"));

        // B's 2024 revenue is 400 + 600 = 1000, second after A's 2400.
        Map<String, Object> sr = cpfx.getCpsrpm(U, "top").getData();
        assertEquals(2024, sr.get("newYear"));
        assertEquals("A", at(sr, "newYearTop10", 0, "name"));
        eq("2400", at(sr, "newYearTop10", 0, "value"));
        eq("1000", at(sr, "newYearTop10", 1, "value"));
        // B's 2024 margin, 1000 − 600 = 400, is the lowest. The 2023 margin rates are A 500 / 1000
        // = 0.5 and B 300 / 500 = 0.6, so the top entry is 0.6.
        assertEquals("B", at(cpfx.getCpmlpm(U, "bottom").getData(), "newYearTop10", 0, "name"));
        eq("400", at(cpfx.getCpmlpm(U, "bottom").getData(), "newYearTop10", 0, "value"));
        eq("0.6", at(cpfx.getCpmllpm(U, "top").getData(), "oldYearTop10", 0, "value"));

        eq("0.5", at(cpfx.getXklData(U, "year").getData(), "XklList", 1, "value"));
        eq("0.5", at(cpfx.getFglData(U, "year").getData(), "FglList", 0, "value"));
        // For a user with no orders the ranking call fails, while getCzp still succeeds and
        // reports zero products.
        assertFalse(cpfx.getCpsrpm("990009", "top").getOk());
        assertEquals(0, cpfx.getCzp("990009").getData().get("cps"));
    }

    @Test
    void customers() {
        // 2024 has customers 甲 and 丙 and orders D3 and D4, with D3 counted once, so the per-order
        // value is 3400 / 2 = 1700.
        Map<String, Object> kdk = scfx.getKdk(U).getData();
        assertEquals(2, kdk.get("khs"));
        assertEquals(2, kdk.get("dds"));
        eq("1700", kdk.get("kdj"));
        Map<String, Object> sr = scfx.getKhsrpm(U, "top").getData();
        assertEquals("甲", at(sr, "newYearTop10", 0, "name"));
        eq("2800", at(sr, "newYearTop10", 0, "value"));
        // 丙's margin rate, (600 − 400) / 600 = 0.3333, is below 甲's (2800 − 1400) / 2800 = 0.5.
        eq("0.3333", at(scfx.getkhmllpm(U, "bottom").getData(), "newYearTop10", 0, "value"));
        // Concentration per year: in 2023 甲 has 1000 / 1500 = 0.6667, in 2024 2800 / 3400 =
        // 0.8235. With only two customers, the top five cover everything, giving 1.
        eq("0.6667", at(scfx.getCr1(U).getData(), "Cr1List", 0, "value"));
        eq("0.8235", at(scfx.getCr1(U).getData(), "Cr1List", 1, "value"));
        eq("1", at(scfx.getCr5(U).getData(), "Cr5List", 1, "value"));
    }

    @Test
    void linkedReports() {
        // The month view anchors on the latest revenue date, 2024-03-21, when only B sold. B's 600
        // against February's 400 gives 0.5, and with no March 2023 the year-on-year change is
        // null. Index 3 holds 0.3333, B's March margin (600 − 400) / 600.
        Map<String, Object> month = glbb.getCpData(U, "month").getData();
        assertEquals("2024-03-21T00:00", String.valueOf(month.get("time")));
        List<Map<String, Object>> m = at(month, "cpDataList");
        assertEquals(4, m.size());
        assertEquals("B", m.get(0).get("product"));
        eq("600", m.get(0).get("currentData"));
        eq("0.5", m.get(0).get("currentDataHB"));
        assertNull(m.get(0).get("currentDataTB"));
        eq("0.3333", m.get(3).get("currentData"));

        // For A, quarter 2024-Q1 against 2023-Q1 gives (2400 − 1000) / 1000 = 1.4. A has nothing
        // in 2023-Q4, so the quarter-on-quarter change is null.
        List<Map<String, Object>> q = at(glbb.getCpData(U, "quarter").getData(), "cpDataList");
        assertEquals("A", q.get(0).get("product"));
        eq("1.4", q.get(0).get("currentDataTB"));
        assertNull(q.get(0).get("currentDataHB"));

        // Yearly, both customer 甲 and channel 线上 have 2800 against 1000, so both changes are (2800
        // − 1000) / 1000 = 1.8.
        List<Map<String, Object>> kh = at(glbb.getKhData(U, "year").getData(), "khDataList");
        assertEquals("甲", kh.get(0).get("product"));
        eq("2800", kh.get(0).get("currentData"));
        eq("1.8", kh.get(0).get("currentDataTB"));
        eq("1.8", at(glbb.getQdData(U, "year").getData(), "qdDataList", 0, "currentDataTB"));

        // Trend points are labelled by period text, with 2023 first; 丙 has a single order month.
        List<Map<String, Object>> trend = at(glbb.getSubjectTrend(U, "产品", "year", "收入", "A").getData(), "trendData");
        assertEquals("2023", trend.get(0).get("period"));
        eq("2400", trend.get(1).get("value"));
        eq("1", at(glbb.getSubjectTrend(U, "客户", "month", "订单数", "丙").getData(), "trendData", 0, "value"));
    }

    @Test
    void quarterTrend() {
        // Rows go straight into xmf_form_ddb with only the columns the trend reads; the delete
        // keeps reruns from doubling the sums.
        jdbc.update("DELETE FROM xmf_form_ddb WHERE user_id = 990002");
        jdbc.update("INSERT INTO xmf_form_ddb (user_id, ddb_qdmc, ddb_srqrrq, ddb_srqrje) VALUES (990002, '代理商', '2023-05-10', 25000),"
                + " (990002, '代理商', '2023-12-10', 21000), (990002, '代理商', '2024-05-10', 30000), (990002, '代理商', '2024-06-10', 33000),"
                + " (990002, '代理商', '2024-07-10', 15000)");
        List<Map<String, Object>> trend = at(glbb.getSubjectTrend("990002", "渠道", "quarter", "收入", "代理商").getData(), "trendData");
        // Quarters with no rows (2023-Q3 and 2024-Q1) are left out rather than shown as zero, and
        // 2024-Q2 sums 30000 + 33000.
        assertEquals("[2023-Q2 25000, 2023-Q4 21000, 2024-Q2 63000, 2024-Q3 15000]",
                trend.stream().map(t -> t.get("period") + " " + ((BigDecimal) t.get("value")).intValue()).toList().toString());
    }

    @Test
    void financialIndicators() {
        // 2024 totals from the statements: revenue 130 + 150 = 280 and profit 13 + 15 = 28; 45 is
        // the latest closing cash.
        Map<String, Object> llz = cbfx.getLlz(U).getData();
        eq("280", llz.get("ljsr"));
        eq("28", llz.get("ljlr"));
        eq("45", llz.get("zhye"));
        assertEquals(2024, llz.get("time"));
        // Measured against the targets seeded in importSheets: 280 / 400 and 28 / 40, both 0.70.
        eq("0.70", cbfx.getSrtarget(U).getData().get("srmbwcl"));
        eq("0.70", cbfx.getLrtarget(U).getData().get("lrmbwcl"));
        eq("280", cbfx.getStage(U).getData().get("total_yysr"));
        assertEquals("2024年", at(cbfx.getPFBData(U).getData(), "pfbData", 1, "year"));
        assertEquals(List.of(18.0, 50.0, 32.0), at(cbfx.getPFBData(U).getData(), "pfbData", 1, "values"));
        // 2023 revenue is 100 + 120 = 220. The 2024 total_xjl is operating 7 + 8 plus investing −3
        // − 4, giving 8.
        Map<String, Object> slx = cbfx.getSlx(U, "year").getData();
        assertEquals("", slx.get("msgStr"));
        eq("220", at(slx, "slxList", 0, "total_sr"));
        eq("8", at(slx, "slxList", 1, "total_xjl"));
        // A user without imported statements gets a failed result.
        assertFalse(cbfx.getLlz("990009").getOk());
    }

    @Test
    void financialSeries() {
        // Quarter values take the quarter's last month rather than a sum. For 2024-Q1, current
        // plus non-current assets are 130 + 100 = 230 and equity is 120, both from 2024-02.
        assertEquals("2024-Q1", at(cbfx.getZJData(U, "quarter").getData(), 0, "data", 1, "time"));
        eq("230", at(cbfx.getZJData(U, "quarter").getData(), 0, "data", 1, "value"));
        eq("120", at(cbfx.getZJData(U, "quarter").getData(), 1, "data", 1, "value"));
        // 2024 profit 28 divided by the mean of the 2023-12 and 2024-02 balances, as percentages:
        // 28 / ((210 + 230) / 2) = 12.73 and 28 / ((105 + 120) / 2) = 24.89.
        eq("12.73", at(cbfx.getZJLData(U, "year").getData(), 0, "data", 1, "value"));
        eq("24.89", at(cbfx.getZJLData(U, "year").getData(), 1, "data", 1, "value"));
        // The February 2024 margin is 150 − 90 = 60, and the 2024 margin rate is (280 − 170) / 280
        // = 39.29%.
        eq("60", at(cbfx.getLRData(U, "month").getData(), 0, "data", 3, "value"));
        eq("39.29", at(cbfx.getLRLData(U, "year").getData(), 0, "data", 1, "value"));
        // Selling fees are 13 + 15 = 28. The second series is 0 because 管理费用 is not mapped. The
        // fee rate is 28 / 280 = 10%.
        eq("28", at(cbfx.getFYData(U, "year").getData(), 0, "data", 1, "value"));
        eq("0", at(cbfx.getFYData(U, "year").getData(), 1, "data", 1, "value"));
        eq("10", at(cbfx.getFYLData(U, "year").getData(), 0, "data", 1, "value"));
        // Quick ratio (130 − 16) / 60 = 1.90 and equity over assets 120 / 230 = 52.17%. Turnovers
        // divide 2024 revenue 280 or cost 170 by mean balances: 280 / ((22 + 26) / 2) = 11.67, 170
        // / ((12 + 16) / 2) = 12.14, and 280 / 220 = 1.27.
        eq("1.90", at(cbfx.getSdblData(U, "month").getData(), 0, "data", 3, "value"));
        eq("52.17", at(cbfx.getZyzbblData(U, "year").getData(), 0, "data", 1, "value"));
        eq("11.67", at(cbfx.getYszkzzlData(U, "year").getData(), 0, "data", 1, "value"));
        eq("12.14", at(cbfx.getChzzlData(U, "year").getData(), 0, "data", 1, "value"));
        eq("1.27", at(cbfx.getZzczzlData(U, "year").getData(), 0, "data", 1, "value"));
    }

    @Test
    void channels() {
        // There are two channels, and 2024 selling fees of 28 over revenue of 280 give 0.1.
        Map<String, Object> qlf = yxfx.getQlf(U).getData();
        assertEquals(2, qlf.get("qds"));
        eq("28", qlf.get("ljfy"));
        eq("0.1", qlf.get("xsfyl"));
        assertEquals("线上", at(yxfx.getQdsrpm(U, "top").getData(), "newYearTop10", 0, "name"));
        eq("2800", at(yxfx.getQdsrpm(U, "top").getData(), "newYearTop10", 0, "value"));
        // 线下's 2024 margin is 600 − 400 = 200, while 线上's rate of (2800 − 1400) / 2800 = 0.5 tops
        // the rate ranking.
        eq("200", at(yxfx.getQdmlpm(U, "bottom").getData(), "newYearTop10", 0, "value"));
        eq("0.5", at(yxfx.getQdmllpm(U, "top").getData(), "newYearTop10", 0, "value"));
        eq("0.8235", at(yxfx.getCr1(U).getData(), "Cr1List", 1, "value"));
        eq("1", at(yxfx.getCr10(U).getData(), "Cr10List", 0, "value"));
    }

    @Test
    void delivery() {
        // 2024 order cost is 1200 + 200 + 400 = 1800, and collections by collection date are 2400
        // + 400 + 600 = 3400. cpcbl is statement cost over revenue, 170 / 280 = 0.6071; without
        // statements it is a text message instead of a number.
        Map<String, Object> zzc = jffx.getZzc(U).getData();
        eq("1800", zzc.get("zcb"));
        eq("3400", zzc.get("zhk"));
        eq("0.6071", zzc.get("cpcbl"));
        assertEquals("无法计算，营业收入和营业成本未启用", jffx.getZzc("990999").getData().get("cpcbl"));
        // The first point is 2023 cost, 500 + 200 = 700.
        eq("700", at(zzc, "zzcLineData", "总成本", 0, "value"));
        assertEquals("D3", at(jffx.getDdsrpm(U, "top").getData(), "newYearTop10", 0, "name"));
        eq("200", at(jffx.getDdmlpm(U, "bottom").getData(), "newYearTop10", 0, "value"));
        eq("0.5", at(jffx.getDdmllpm(U, "top").getData(), "newYearTop10", 0, "value"));
        // D4 took 20 days from order to revenue, D3 only 10.
        assertEquals("D4", at(jffx.getJfzqpm(U, "bottom").getData(), "newYearTop10", 0, "name"));
        eq("30", at(jffx.getDdzlpm(U, "top").getData(), "oldYearTop10", 0, "value"));
        // Quarter index 2 is 2024-Q1, with 800 + 100 + 200 = 1100, since empty quarters are not
        // listed. 2024 labour is 200 + 50 + 100 = 350, and month index 3 is 2024-03, D4's 100.
        eq("1100", at(jffx.getClcbLine(U, "quarter").getData(), "ClcbList", 2, "value"));
        eq("350", at(jffx.getRgcbLine(U, "year").getData(), "RgcbList", 1, "value"));
        eq("100", at(jffx.getZzfyLine(U, "month").getData(), "ZzfyList", 3, "value"));
        // Cycles average over rows, so D3 counts twice. 2024 order to revenue is (10 + 10 + 20) /
        // 3 = 13.33 days. For 2023, revenue to collection is (31 + 30) / 2 = 30.5 and order to
        // collection is (41 + 40) / 2 = 40.5.
        eq("13.33", at(jffx.getJfzqLine(U).getData(), "JfzqList", 1, "value"));
        eq("30.5", at(jffx.getHkzqLine(U).getData(), "HkzqList", 0, "value"));
        eq("40.5", at(jffx.getXjzqLine(U).getData(), "XjzqList", 0, "value"));
    }

    @Test
    void ordersWithoutStatementsAreRefused() {
        // Only the statements are removed; importSheets runs again before the next test.
        jdbc.update("DELETE FROM xmf_form_cwbb WHERE user_id = ?", U);
        assertEquals("财务报表中没有营业收入或营业成本数据", jffx.getZzc(U).getMsg());
        assertEquals("财务报表中没有销售费用或营业收入数据", yxfx.getQlf(U).getMsg());
    }
}
