/*
 * Seeds standard orders, non-standard orders, product and customer costs and statement rows under
 * one user id, then posts to /ywfx routes and compares each response's data, flattened to text,
 * with an expected string. Seeding runs once per class: the static token marks it as done, and
 * every later test reuses those rows and that login. Most routes are driven from a ';'-delimited
 * table of route, field names and expected text. render turns scalars, lists, single objects and
 * maps of lists into that text. A separate test seeds the next user id to check a month that has
 * no prior-year row.
 */
package net.drasalix.sa.admin.module.business.xmfmodel;

import com.fasterxml.jackson.databind.JsonNode;
import net.drasalix.sa.admin.ApiTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Two years of orders, non-standard orders, costs and statements for one user; every /ywfx route is checked against
 * figures worked out by hand from these rows.
 */
class YwfxControllerTest extends ApiTestSupport {

    /**
     * Written into the key column of every seeded row and sent as userId. Every table is cleared
     * for this id before it is seeded, so a rerun starts from the same rows.
     */
    private static final long USER = 91101;
    /**
     * Static because JUnit makes a new instance for each test method; an instance field would be
     * null every time and would make seed run again.
     */
    private static String token;

    @Autowired
    private JdbcTemplate jdbc;

    /** The rows the order, cost and statement imports write for the user. */
    @BeforeEach
    void seed() throws Exception {
        // token is set only after all inserts succeed, so a seed that failed part way is retried
        // by the next test rather than being taken as done.
        if (token != null) {
            return;
        }
        insert("t_norm_order (user_id, order_time, order_cp, order_qd, order_xl, order_jg)", "'2023-06-10','P2','Q1',4,800",
                "'2023-12-10','P1','Q1',10,1000", "'2024-01-10','P1','Q1',10,1000", "'2024-01-20','P1','Q2',10,1000",
                "'2024-02-10','P1','Q1',30,2700", "'2024-02-15','P2','Q2',5,1500");
        insert("t_notnorm_order (user_id, nsorder_signtime, nsorder_khmc, nsorder_incometime, nsorder_sre)",
                "'2023-03-05','A','2023-03-15',100", "'2023-05-11','B','2023-06-10',300", "'2024-01-10','A','2024-01-20',200",
                "'2024-02-10','A','2024-02-20',100", "'2024-01-26','C','2024-02-25',500", "'2024-02-05','D','2024-02-15',200");
        insert("t_cost (employee_id, cost_time, cost_cp, cost_cl, cost_rg, cost_fy)", "'2023-02-01','P3',1000,250,250",
                "'2023-06-01','P2',200,80,80", "'2023-12-01','P1',300,100,100", "'2024-01-01','P1',600,200,200",
                "'2024-02-01','P1',1000,200,200", "'2024-02-01','P2',300,100,100");
        insert("t_ncost (user_id, cost_time, ncost_kh, cost_cl, cost_rg, cost_fy)", "'2023-02-01','E',50,25,25",
                "'2023-03-01','A',20,10,10", "'2023-06-01','B',100,50,50", "'2024-01-01','A',100,30,20", "'2024-02-01','C',200,60,40");
        insert("x_new_cwbb (user_id, ncwbb_time, ncwbb_yysr, ncwbb_jlr)", "'2023-12-31',4000000,100000",
                "'2024-03-31',1000000,200000", "'2024-06-30',2000000,300000");
        token = login("director");
    }

    /**
     * The first column in the column list must be the user key. Slicing "t_cost (employee_id,
     * ...)" gives the table name "t_cost" (text before the first space) and the key "employee_id"
     * (the second piece after splitting on '(' or ','), which drive the DELETE.
     */
    private void insert(String table, String... rows) {
        jdbc.update("DELETE FROM " + table.substring(0, table.indexOf(' ')) + " WHERE " + table.split("[(,]")[1].trim() + " = ?", USER);
        for (String row : rows) {
            // Each row string is the values after the key, so "'2023-06-10','P2','Q1',4,800"
            // becomes VALUES (91101,'2023-06-10','P2','Q1',4,800).
            jdbc.update("INSERT INTO " + table + " VALUES (" + USER + "," + row + ")");
        }
    }

    /**
     * ';' delimits the columns so that commas stay inside the field list and the expected rows. An
     * empty field column, as for getTotalCustomers, arrives as null. Example: getNewSrProportion's
     * 2024 rows sum to A 200+100=300, C 500 and D 200, out of 1000, giving 30, 50 and 20 percent.
     * getNewCpSrProportion has P1 1000+1000+2700=4700 against P2 1500, and 4700/6200 rounds to
     * 75.81.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource(delimiter = ';', textBlock = """
            getFzjd; yysr,jlr; 3000000.0|500000.0
            getTotalCustomers; ; 3
            getCustomers; newCustomerRate,oldCustomerRate,title; 67|33|2024年核心指标
            getCustomerConcentration; c_year,c_cr1,c_cr5,c_cr10; 2023|75.00|100.00|100.00, 2024|50.00|100.00|100.00
            getNewSrProportion; nsorderKhmc,totalSre,proportion,title; C|500.0|50.0|2024年截止2月, A|300.0|30.0|2024年截止2月, D|200.0|20.0|2024年截止2月
            getOldSrProportion; nsorderKhmc,totalSre,proportion; B|300.0|75.0, A|100.0|25.0
            getNewKhMlProportion; orderCp,cpMl,proportion; C|200.0|57.14, A|150.0|42.86
            getOldKhMlProportion; orderCp,cpMl,proportion; B|100.0|62.5, A|60.0|37.5
            getNewKhMllProportion; orderCp,cpMll,proportion; A|50.0|114.29, C|40.0|91.43
            getOldKhMllProportion; orderCp,cpMll,proportion; A|60.0|150.0, B|33.33|83.33
            getNewCpSrProportion; orderCp,totalSr,proportion,title; P1|4700.0|75.81|2024年截止2月, P2|1500.0|24.19|2024年截止2月
            getOldCpSrProportion; orderCp,totalSr,proportion; P1|1000.0|55.56, P2|800.0|44.44
            getNewCpMlProportion; orderCp,cpMl,proportion; P1|2300.0|69.7, P2|1000.0|30.3
            getOldCpMlProportion; orderCp,cpMl,proportion; P1|500.0|53.19, P2|440.0|46.81
            getNewCpMllProportion; orderCp,cpMll,proportion; P2|66.67|125.25, P1|48.94|91.94
            getOldCpMllProportion; orderCp,cpMll,proportion; P2|55.0|105.32, P1|50.0|95.75
            getNewQdSrProportion; orderQd,totalSr,proportion,title; Q1|3700.0|59.68|2024年截止2月, Q2|2500.0|40.32|2024年截止2月
            getOldQdSrProportion; orderQd,totalSr,proportion; Q1|1800.0|100.0
            getNewQdMlProportion; cpChannel,cpGrossprofit,proportion; Q1|1800.0|54.55, Q2|1500.0|45.45
            getOldQdMlProportion; cpChannel,cpGrossprofit,proportion; Q1|940.0|100.0
            getNewQdMllProportion; cpChannel,cpMll; Q2|66.67, Q1|48.15
            getOldQdMllProportion; cpChannel,cpMll; Q1|52.22
            getQdByCpSr; orderQd,orderCp,totalSr,totalXl,orderPjjg; Q1|P1|3700.0|40|92.5, Q2|P2|1500.0|5|300.0, Q2|P1|1000.0|10|100.0
            getCpByQdSr; orderCp,orderQd,totalSr,orderYear; P1|Q1|3700.0|2024, P1|Q2|1000.0|2024, P2|Q2|1500.0|2024
            getPriceDemand; orderCp,orderYearmonth,cpXl; P1|2024-01|0, P1|2024-02|3.7999999998
            getMarginalCost; cpProduct,cpMonth,cpXl; P1|2024-01|1.0, P1|2024-02|0.8333333333
            getMarginalCostn; khMonth,marginalRate; 2023-02|0, 2023-03|0.4285714286, 2023-06|1.0, 2024-01|1.0, 2024-02|0.6666666667
            getDeliveryCycle; year,khmc,dds,jfzq; 2023|B|1|30.0, 2023|A|1|10.0, 2024|C|1|30.0, 2024|A|2|10.0, 2024|D|1|10.0
            getcrfHTBNorm; dataType,currentTime,currentmonthData,currentmonthDataHB,currentmonthDataTB,currentYearData,currentYearDataTB; 材料成本|2024-02|1300.0|116.67|30.0|1900.0|90.0, 人工成本|2024-02|300.0|50.0|20.0|500.0|100.0, 制造费用|2024-02|300.0|50.0|20.0|500.0|100.0
            getcrfHTBNotNorm; dataType,currentTime,currentmonthData,currentmonthDataHB,currentmonthDataTB,currentYearData,currentYearDataTB; 材料成本|2024-02|200.0|100.0|300.0|300.0|500.0, 人工成本|2024-02|60.0|100.0|140.0|90.0|260.0, 制造费用|2024-02|40.0|100.0|60.0|60.0|140.0
            getCpcrfHTBNorm; dataType,currentTime,currentmonthData,currentmonthDataHB,currentYearData; P1=材料成本|2024-02|1000.0|66.67|1600.0, 人工成本|2024-02|200.0|0.0|400.0, 制造费用|2024-02|200.0|0.0|400.0 / P2=材料成本|2024-02|300.0|0|300.0, 人工成本|2024-02|100.0|0|100.0, 制造费用|2024-02|100.0|0|100.0 / P3=材料成本|2023-02|1000.0|0|1000.0, 人工成本|2023-02|250.0|0|250.0, 制造费用|2023-02|250.0|0|250.0
            getCpcrfHTBNotNorm; dataType,currentTime,currentmonthData,currentYearData; A=材料成本|2024-01|100.0|100.0, 人工成本|2024-01|30.0|30.0, 制造费用|2024-01|20.0|20.0 / B=材料成本|2023-06|100.0|100.0, 人工成本|2023-06|50.0|50.0, 制造费用|2023-06|50.0|50.0 / C=材料成本|2024-02|200.0|200.0, 人工成本|2024-02|60.0|60.0, 制造费用|2024-02|40.0|40.0 / E=材料成本|2023-02|50.0|50.0, 人工成本|2023-02|25.0|25.0, 制造费用|2023-02|25.0|25.0
            """)
    void route(String route, String fields, String expected) throws Exception {
        JsonNode response = postJson("/ywfx/" + route, token, Map.of("userId", String.valueOf(USER)));
        // asInt(-1) makes a missing code fail instead of reading as 0. The whole response is the
        // failure message.
        assertEquals(0, response.path("code").asInt(-1), response.toString());
        // With no fields the data is expected to be a scalar, so an empty array sends render down
        // its value-node branch.
        assertEquals(expected, render(response.path("data"), fields == null ? new String[0] : fields.split(",")));
    }

    /** Material 2800 in 2024-03 against 1000 in 2024-02 and no row in 2023-03: no year-on-year change. */
    @Test
    void missingMonthIsNoBase() throws Exception {
        // Uses the next user id in t_cost only, and clears it first so reruns see just the two
        // rows below.
        jdbc.update("DELETE FROM t_cost WHERE employee_id = ?", USER + 1);
        jdbc.update("INSERT INTO t_cost (employee_id, cost_time, cost_cp, cost_cl, cost_rg, cost_fy) VALUES "
                + "(?,'2024-02-01','P1',1000,0,0), (?,'2024-03-01','P1',2800,0,0)", USER + 1, USER + 1);
        // Month-on-month is (2800-1000)/1000*100 = 180. The year total is 1000+2800 = 3800. No
        // 2023-03 row exists, so the year-on-year figure stays 0.0.
        JsonNode data = postJson("/ywfx/getcrfHTBNorm", token, Map.of("userId", String.valueOf(USER + 1))).path("data");
        assertEquals("材料成本|2800.0|180.0|0.0|3800.0", render(data.path(0),
                "dataType,currentmonthData,currentmonthDataHB,currentmonthDataTB,currentYearData".split(",")));
    }

    /** Lists become "a|b, c|d", an object one row of the named fields, a map of lists "key=rows / key=rows". */
    private String render(JsonNode data, String[] fields) {
        if (data.isValueNode()) {
            return data.asText();
        }
        List<String> rows = new ArrayList<>();
        // An object whose keys are not the requested fields is read as a map from key to list.
        // getCpcrfHTBNorm returns one for P1, P2 and P3, and each value is rendered with the same
        // fields.
        if (data.isObject() && (fields.length == 0 || !data.has(fields[0].trim()))) {
            // The TreeMap sorts the keys, so the expected text does not depend on the order of the
            // JSON fields.
            new TreeMap<String, JsonNode>() {{ data.fields().forEachRemaining(e -> put(e.getKey(), e.getValue())); }}
                    .forEach((key, list) -> rows.add(key + "=" + render(list, fields)));
            return String.join(" / ", rows);
        }
        // A single object is wrapped in a one-element array so it renders as one row through the
        // same loop.
        for (JsonNode row : data.isArray() ? data : objectMapper.createArrayNode().add(data)) {
            List<String> cells = new ArrayList<>();
            for (String field : fields) {
                // path returns a missing node for an absent field, and its text is empty, so a
                // missing field shows as an empty cell rather than throwing.
                cells.add(row.path(field.trim()).asText());
            }
            rows.add(String.join("|", cells));
        }
        return String.join(", ", rows);
    }
}
