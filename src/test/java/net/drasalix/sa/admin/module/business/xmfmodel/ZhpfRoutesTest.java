/*
 * Checks /zhpf routes against rows written before each test. Statement rows come from
 * LinkedReportsTest's helper, and four monthly rows and two targets are inserted directly. Every
 * test logs in again and rebuilds its rows, so tests do not depend on order. Some tests first call
 * getIndustry so that its rows exist before they update the industry or read the score sheet.
 * Helpers turn nodes into titles or plain numbers and find a row by field value.
 */
package net.drasalix.sa.admin.module.business.xmfmodel;

import com.fasterxml.jackson.databind.JsonNode;
import net.drasalix.sa.admin.ApiTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * /zhpf routes over the statement rows an import writes (x_new_cwbb, x_z_slx) and the stored targets.
 */
class ZhpfRoutesTest extends ApiTestSupport {

    static final long USER = 91202;
    /**
     * The user id as text, for the string-valued request bodies.
     */
    static final String U = String.valueOf(USER);

    @Autowired
    JdbcTemplate jdbc;

    String token;

    @BeforeEach
    void importRows() throws Exception {
        token = login("staff");
        LinkedReportsTest.insertStatements(jdbc, USER);
        // Clears the tables these tests read or fill, so score and industry checks see only this
        // run's rows.
        for (String t : List.of("x_z_slx", "x_singlerowdata", "x_z_pfb", "x_z_pfball")) {
            jdbc.update("DELETE FROM " + t + " WHERE user_id = ?", USER);
        }
        // Two months per year: 2023 revenue 100+200=300 and 2024 revenue 150+300=450, the figures
        // behind the growth and target tests.
        for (Object[] s : new Object[][]{{"2023-01-31", 100, 20}, {"2023-02-28", 200, 40}, {"2024-01-31", 150, 30}, {"2024-02-29", 300, 90}}) {
            jdbc.update("INSERT INTO x_z_slx (user_id, slx_time, slx_sr, slx_lr, slx_xjl) VALUES (?,?,?,?,0)", USER, s[0], s[1], s[2]);
        }
        // Revenue target 900 and profit target 400, stored as named single-row values.
        jdbc.update("INSERT INTO x_singlerowdata (user_id, srd_xm, srd_value) VALUES (?,'收入目标',900),(?,'利润目标',400)", USER, USER);
    }

    /**
     * Fails the test unless code is 0, then returns only the data node.
     */
    JsonNode post(String route, Map<String, String> body) throws Exception {
        JsonNode res = postJson("/zhpf/" + route, token, body);
        assertEquals(0, res.path("code").asInt(), res.toString());
        return res.path("data");
    }

    JsonNode industry() throws Exception {
        return post("getIndustry", Map.of("userId", U));
    }

    @Test
    void getIndustryCreatesTheDefaultRows() throws Exception {
        JsonNode rows = industry();
        assertEquals(10, rows.size());
        assertEquals("未选择行业", rows.get(0).path("industryName").asText());
        assertEquals("收入增长率", rows.get(1).path("industryZb").asText());
    }

    @Test
    void getATTIADataBuildsTheTree() throws Exception {
        JsonNode roots = post("getATTIAData", Map.of());
        assertEquals("制造业", roots.get(0).path("title").asText());
        assertEquals(List.of("计算机、通信和其他电子设备制造业", "通用设备制造业"), titles(roots.get(0).path("children")));
        assertEquals(List.of("软件和信息技术服务业"), titles(roots.get(1).path("children")));
    }

    static List<String> titles(JsonNode nodes) {
        List<String> titles = new ArrayList<>();
        nodes.forEach(n -> titles.add(n.path("title").asText()));
        return titles;
    }

    @Test
    void getATTIADataTarget() throws Exception {
        JsonNode rows = post("getATTIADataTarget", Map.of("industryID", "5"));
        assertEquals(10, rows.size());
        JsonNode growth = find(rows, "industryZb", "收入增长率(%)");
        assertEquals("成长性 13.26 32.89", growth.path("industryJd").asText() + " " + num(growth.path("industryPj"))
                + " " + num(growth.path("industryZg")));
    }

    /**
     * stripTrailingZeros and toPlainString make 13.50 read "13.5" and 10 read "10" rather than
     * "1E+1", so numbers compare as text.
     */
    static String num(JsonNode n) {
        return n.decimalValue().stripTrailingZeros().toPlainString();
    }

    /**
     * Returns the first matching row; no match fails with the value and all rows in the message.
     */
    static JsonNode find(JsonNode rows, String field, String value) {
        for (JsonNode r : rows) {
            if (r.path(field).asText().equals(value)) {
                return r;
            }
        }
        throw new AssertionError(value + " not in " + rows);
    }

    @Test
    void saveATTIADataTargetSetsTheIndustry() throws Exception {
        // Called first so the user's industry rows exist before the save.
        industry();
        postJson("/zhpf/saveATTIADataTarget", token, Map.of("industryID", "5", "userID", U));
        JsonNode rows = industry();
        assertEquals(10, rows.size());
        assertEquals("软件和信息技术服务业", rows.get(0).path("industryName").asText());
        assertEquals("12.74", num(find(rows, "industryZb", "存货周转率(次)").path("industryZg")));
    }

    @Test
    void getPfbSheetScoresRevenueGrowth() throws Exception {
        String id = industry().get(1).path("industryId").asText();
        post("updateIndustry", Map.of("industryId", id, "industryPj", "20", "industryZg", "80"));
        industry();
        JsonNode sheet = post("getPfbSheet", Map.of("userId", U));
        // Each expected number is rendered through num, so trailing zeros in the stored decimals
        // do not matter.
        assertEquals(20, sheet.size());
        JsonNode growth = sheet.get(1);
        // 2024 Jan+Feb revenue 450 against 300: 50%; one point is (80-20)/(9-6) = 20, so 6 + (50-20)/20 = 7.5
        assertEquals("2024 收入增长率(%) 50 7.5", growth.path("pfbTime").asInt() + " " + growth.path("pfbZb").asText() + " "
                + num(growth.path("pfbSjbl")) + " "
                + num(growth.path("pfbZzdf")));
    }

    @Test
    void getSrmbwclIsRevenueOverTarget() throws Exception {
        // latest year 150 + 300 against 900
        assertEquals("0.5", num(post("getSrmbwcl", Map.of("employeeID", U))));
    }

    @Test
    void getSLXDataInTimeOrder() throws Exception {
        // The fourth row is the 2024-02 row inserted last (300 revenue, 90 profit).
        JsonNode rows = post("getSLXData", Map.of("employeeID", U));
        assertEquals(4, rows.size());
        assertEquals("300 90", num(rows.get(3).path("slxSr")) + " "
                + num(rows.get(3).path("slxLr")));
    }

    /**
     * Scores for one user: 2024 growth is 6+7.5 = 13.5, profit 20 and liquidity 8. 2023 has only
     * growth 5, so its other two dimensions come back as 0.
     */
    void insertScores() {
        for (Object[] p : new Object[][]{{"成长性", 2024, 6}, {"成长性", 2024, 7.5}, {"盈利性", 2024, 20}, {"流动性", 2024, 8}, {"成长性", 2023, 5}}) {
            jdbc.update("INSERT INTO x_z_pfball (user_id, pfb_jd, pfb_zb, pfb_time, pfb_zzdf) VALUES (?,?,'x',?,?)", USER, p[0], p[1], p[2]);
        }
    }

    @Test
    void getJddfDataSumsEachDimensionPerYear() throws Exception {
        insertScores();
        JsonNode years = post("getJddfData", Map.of("userId", U));
        List<String> sums = new ArrayList<>();
        years.fields().forEachRemaining(y -> y.getValue().forEach(v -> sums.add(y.getKey() + ":" + num(v))));
        assertEquals(List.of("2023:5", "2023:0", "2023:0", "2024:13.5", "2024:20", "2024:8"), sums);
    }

    @Test
    void getDrillDataIsTheSheetOfOneYear() throws Exception {
        insertScores();
        // Only the four 2024 rows of insertScores are expected; the 2023 row is left out.
        JsonNode rows = post("getDrillData", Map.of("userId", U, "year", "2024"));
        assertEquals(4, rows.size());
        assertEquals("盈利性", rows.get(2).path("pfbJd").asText());
    }
}
