package net.drasalix.sa.admin.module.business.xmf.model;

import net.drasalix.sa.admin.module.business.xmf.model.service.CpfxService;
import net.drasalix.sa.admin.module.business.xmf.model.service.GlbbService;
import net.drasalix.sa.admin.module.business.xmf.model.service.ScfxService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The analysis jobs over one user's order sheet (and statements), checked against figures worked out by hand.
 * Orders: D1 2023 甲/A/线上 收入1000 成本500; D2 2023 乙/B/线下 500/200; D3 2024 甲 A 2400/1200 + B 400/200 线上;
 * D4 2024-03 丙/B/线下 600/400.
 */
@SpringBootTest
@ActiveProfiles("test")
class XmfModelTest {

    static final String U = "990001";

    @Autowired JdbcTemplate jdbc;
    @Autowired CpfxService cpfx;
    @Autowired ScfxService scfx;
    @Autowired GlbbService glbb;

    @BeforeEach
    void orders() {
        jdbc.update("DELETE FROM xmf_form_ddb WHERE user_id = ?", U);
        Object[][] rows = {
                {"2023-03-10", "D1", "甲", "A", "线上", 10, 1000, "2023-03-20", 1000, 300, 100, 100, "2023-04-20", 1000},
                {"2023-05-05", "D2", "乙", "B", "线下", 5, 500, "2023-05-15", 500, 100, 50, 50, "2023-06-14", 500},
                {"2024-02-01", "D3", "甲", "A", "线上", 20, 2400, "2024-02-11", 2400, 800, 200, 200, "2024-03-12", 2400},
                {"2024-02-01", "D3", "甲", "B", "线上", 4, 400, "2024-02-11", 400, 100, 50, 50, "2024-03-12", 400},
                {"2024-03-01", "D4", "丙", "B", "线下", 6, 600, "2024-03-21", 600, 200, 100, 100, "2024-04-20", 600}};
        for (Object[] r : rows) {
            jdbc.update("INSERT INTO xmf_form_ddb (user_id,ddb_ddrq,ddb_ddbh,ddb_khmc,ddb_cpmc,ddb_qdmc,ddb_cpxl,ddb_cpxse,ddb_srqrrq,"
                    + "ddb_srqrje,ddb_clcb,ddb_rgcb,ddb_zzfy,ddb_hkrq,ddb_hkje) VALUES (" + U + ",?,?,?,?,?,?,?,?,?,?,?,?,?,?)", r);
        }
    }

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
        Map<String, Object> czp = cpfx.getCzp(U).getData();
        assertEquals(2, czp.get("cps"));
        eq("30", czp.get("zxl"));
        eq("113.3333", czp.get("pjdj"));
        eq("15", at(czp, "lineData", "总销量", 0, "value"));

        Map<String, Object> sr = cpfx.getCpsrpm(U, "top").getData();
        assertEquals(2024, sr.get("newYear"));
        assertEquals("A", at(sr, "newYearTop10", 0, "name"));
        eq("2400", at(sr, "newYearTop10", 0, "value"));
        eq("1000", at(sr, "newYearTop10", 1, "value"));
        assertEquals("B", at(cpfx.getCpmlpm(U, "bottom").getData(), "newYearTop10", 0, "name"));
        eq("400", at(cpfx.getCpmlpm(U, "bottom").getData(), "newYearTop10", 0, "value"));
        eq("0.6", at(cpfx.getCpmllpm(U, "top").getData(), "oldYearTop10", 0, "value"));

        eq("0.5", at(cpfx.getXklData(U, "year").getData(), "XklList", 1, "value"));
        eq("0.5", at(cpfx.getFglData(U, "year").getData(), "FglList", 0, "value"));
        assertFalse(cpfx.getCpsrpm("990009", "top").getOk());
        assertEquals(0, cpfx.getCzp("990009").getData().get("cps"));
    }

    @Test
    void customers() {
        Map<String, Object> kdk = scfx.getKdk(U).getData();
        assertEquals(2, kdk.get("khs"));
        assertEquals(2, kdk.get("dds"));
        eq("1700", kdk.get("kdj"));
        Map<String, Object> sr = scfx.getKhsrpm(U, "top").getData();
        assertEquals("甲", at(sr, "newYearTop10", 0, "name"));
        eq("2800", at(sr, "newYearTop10", 0, "value"));
        eq("0.3333", at(scfx.getkhmllpm(U, "bottom").getData(), "newYearTop10", 0, "value"));
        eq("0.6667", at(scfx.getCr1(U).getData(), "Cr1List", 0, "value"));
        eq("0.8235", at(scfx.getCr1(U).getData(), "Cr1List", 1, "value"));
        eq("1", at(scfx.getCr5(U).getData(), "Cr5List", 1, "value"));
    }

    @Test
    void linkedReports() {
        Map<String, Object> month = glbb.getCpData(U, "month").getData();
        assertEquals("2024-03-21T00:00", String.valueOf(month.get("time")));
        List<Map<String, Object>> m = at(month, "cpDataList");
        assertEquals(4, m.size());
        assertEquals("B", m.get(0).get("product"));
        eq("600", m.get(0).get("currentData"));
        eq("0.5", m.get(0).get("currentDataHB"));
        assertNull(m.get(0).get("currentDataTB"));
        eq("0.3333", m.get(3).get("currentData"));

        List<Map<String, Object>> q = at(glbb.getCpData(U, "quarter").getData(), "cpDataList");
        assertEquals("A", q.get(0).get("product"));
        eq("1.4", q.get(0).get("currentDataTB"));
        assertNull(q.get(0).get("currentDataHB"));

        List<Map<String, Object>> kh = at(glbb.getKhData(U, "year").getData(), "khDataList");
        assertEquals("甲", kh.get(0).get("product"));
        eq("2800", kh.get(0).get("currentData"));
        eq("1.8", kh.get(0).get("currentDataTB"));
        eq("1.8", at(glbb.getQdData(U, "year").getData(), "qdDataList", 0, "currentDataTB"));

        List<Map<String, Object>> trend = at(glbb.getSubjectTrend(U, "产品", "year", "收入", "A").getData(), "trendData");
        assertEquals("2023", trend.get(0).get("period"));
        eq("2400", trend.get(1).get("value"));
        eq("1", at(glbb.getSubjectTrend(U, "客户", "month", "订单数", "丙").getData(), "trendData", 0, "value"));
    }
}
