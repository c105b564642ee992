/*
 * Drives /firmReports through its life cycle for several logged-in roles: add, duplicate check,
 * commit, reject, update, delete, income and cost totals, and the last-quarter query. Each test
 * builds reports with report and lists them through page, filtered by declare year. A random year
 * keeps the rows apart from other runs. Many steps assert on the msg text the API returns when an
 * action is refused.
 */
package net.drasalix.sa.admin.module.cost;

import com.fasterxml.jackson.databind.JsonNode;
import net.drasalix.sa.admin.ApiTestSupport;
import org.junit.jupiter.api.Test;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FirmReportsControllerTest extends ApiTestSupport {

    /**
     * Mutable copy so a test can add an id or change the quarter before an update. Revenue 100 and
     * cost 30.5 are the totals checked later.
     */
    private Map<String, Object> report(int year, String quarter) {
        return new HashMap<>(Map.of("firmId", 1, "declareYear", year, "declareQuarter", quarter, "revenue", 100, "totalCost", 30.5));
    }

    /**
     * The filter is copied so immutable Map.of filters can take the page fields.
     */
    private JsonNode page(String token, Map<String, Object> filter) throws Exception {
        Map<String, Object> form = new HashMap<>(filter);
        form.put("pageNum", 1);
        form.put("pageSize", 10);
        return postJson("/firmReports/queryPage", token, form).path("data").path("list");
    }

    @Test
    void reportIsAddedCommittedRejectedAndSummed() throws Exception {
        // A random year keeps the duplicate check and the income totals from seeing rows left by
        // earlier runs.
        int year = ThreadLocalRandom.current().nextInt(3000, 9000);
        String director = login("director");
        assertTrue(postJson("/firmReports/add", director, report(year, "2")).path("ok").asBoolean());
        assertEquals("数据已存在", postJson("/firmReports/add", director, report(year, "2")).path("msg").asText());

        JsonNode row = page(director, Map.of("declareYear", year)).get(0);
        assertEquals("第二季度", row.path("declareQuarter").asText());
        assertEquals("示例律师事务所", row.path("firmName").asText());
        assertEquals("张主任", row.path("userName").asText());
        int id = row.path("id").asInt();
        String association = login("association");
        // The association login sees nothing while the report is still uncommitted.
        assertEquals(0, page(association, Map.of("declareYear", year)).size());

        assertEquals("记录未提交，不能驳回", postJson("/firmReports/reject", director, List.of(id)).path("msg").asText());
        // Before commit the income total for the year is 0; after commit it becomes 100.
        assertEquals(0, postJson("/firmReports/income", director, Map.of("declareYear", year)).path("data").path("revenue").asInt());
        assertTrue(postJson("/firmReports/commit", director, List.of(id)).path("ok").asBoolean());
        assertEquals("记录已审批，不能重复提交", postJson("/firmReports/commit", director, List.of(id)).path("msg").asText());
        Map<String, Object> update = report(year, "2");
        update.put("id", id);
        assertEquals("记录已通过，不能修改", postJson("/firmReports/update", director, update).path("msg").asText());
        assertEquals("记录已通过，不能删除", getJson("/firmReports/delete/" + id, director).path("msg").asText());
        assertEquals("记录已通过，不能删除", postJson("/firmReports/batchDelete", director, List.of(id)).path("msg").asText());

        JsonNode income = postJson("/firmReports/income", director, Map.of("declareYear", year)).path("data");
        assertEquals(100, income.path("revenue").asInt());
        assertEquals(30.5, income.path("totalCost").asDouble());
        assertEquals(30.5, postJson("/firmReports/cost", director, Map.of("declareYear", year)).path("data").asDouble());
        // After commit the association sees the row with status 3, and a lawyer sees none.
        assertEquals(3, page(association, Map.of("declareYear", year)).get(0).path("approvalStatus").asInt());
        assertEquals(0, page(login("lawyer"), Map.of("declareYear", year)).size());

        // A committed report can be rejected; its status becomes 4, and it still cannot be
        // committed again.
        assertTrue(postJson("/firmReports/reject", director, List.of(id)).path("ok").asBoolean());
        assertEquals(4, page(director, Map.of("declareYear", year)).get(0).path("approvalStatus").asInt());
        assertEquals("记录已审批，不能重复提交", postJson("/firmReports/commit", director, List.of(id)).path("msg").asText());
    }

    @Test
    void reportIsUpdatedDeletedAndQueriedForLastQuarter() throws Exception {
        int year = ThreadLocalRandom.current().nextInt(3000, 9000);
        String staff = login("staff");
        postJson("/firmReports/add", staff, report(year, "1"));
        postJson("/firmReports/add", staff, report(year, "3"));
        JsonNode rows = page(staff, Map.of("declareYear", year));
        // The third-quarter report is expected first in the list, hence the name.
        int third = rows.get(0).path("id").asInt();
        Map<String, Object> update = report(year, "1");
        update.put("id", third);
        String lawyer = login("lawyer");  // not of the report's firm
        assertEquals("无权操作该记录", postJson("/firmReports/update", lawyer, update).path("msg").asText());
        assertEquals("无权操作该记录", getJson("/firmReports/delete/" + third, lawyer).path("msg").asText());
        assertEquals("无权操作该记录", postJson("/firmReports/batchDelete", lawyer, List.of(third)).path("msg").asText());
        // Moving the third-quarter report to quarter 1 collides with the existing quarter-1
        // report.
        assertEquals("数据已存在", postJson("/firmReports/update", staff, update).path("msg").asText());
        update.put("declareQuarter", "4");
        assertTrue(postJson("/firmReports/update", staff, update).path("ok").asBoolean());
        assertEquals("第四季度", page(staff, Map.of("declareYear", year)).get(0).path("declareQuarter").asText());
        assertTrue(postJson("/firmReports/batchDelete", staff, List.of(third, rows.get(1).path("id").asInt())).path("ok").asBoolean());
        assertEquals(0, page(staff, Map.of("declareYear", year)).size());

        // The quarter three months back. (month+2)/3 maps months 1-3 to 1 and 10-12 to 4; for
        // example, month 11 gives 13/3 = 4.
        LocalDate last = LocalDate.now().minusMonths(3);
        String quarter = String.valueOf((last.getMonthValue() + 2) / 3);
        postJson("/firmReports/add", staff, report(last.getYear(), quarter));
        assertTrue(getJson("/firmReports/query", staff).path("data").asBoolean());
        // The lawyer belongs to another firm, so the last-quarter query is false for that login.
        assertFalse(getJson("/firmReports/query", login("lawyer")).path("data").asBoolean());
        Map<String, Object> filter = Map.of("declareYear", last.getYear(), "declareQuarter", quarter);
        // This year is fixed by the calendar, not random, so its rows are deleted to keep the next
        // run's add from hitting the duplicate check.
        for (JsonNode row : page(login("admin"), filter)) {
            getJson("/firmReports/delete/" + row.path("id").asInt(), staff);
        }
    }
}
