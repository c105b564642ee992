/*
 * Drives the penalty register and the penalty-certificate applications through the HTTP API,
 * logging in as the association, the lawyer and the director. The first test shows how a penalty
 * record decides who may apply. A record matching the lawyer's licence blocks personal
 * applications with code 30004. A record naming the firm blocks firm applications. Editing or
 * deleting the record lifts the block. The second test follows one application through the firm
 * review and the association review. It then exports the certificate image and edits and deletes
 * the application.
 */
package net.drasalix.sa.admin.module.penalty;

import com.fasterxml.jackson.databind.JsonNode;
import net.drasalix.sa.admin.ApiTestSupport;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

class PenaltyControllerTest extends ApiTestSupport {

    /**
     * Licence number given to the penalty records; clearPenalties deletes by it, so it must match
     * what the tests insert.
     */
    private static final String LICENCE = "11101200010000002";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Runs before each test and removes this licence's records and the sample firm's records, so
     * an earlier failed run cannot leave a block behind.
     */
    @BeforeEach
    void clearPenalties() {
        jdbcTemplate.update("DELETE FROM t_penalty_lawyer WHERE license_no = ? OR department_name = '示例律师事务所'", LICENCE);
    }

    /**
     * Copies the filter into a HashMap because callers pass immutable Map.of maps. It then adds
     * page 1 with size 100, so a test sees every row rather than only the first ten.
     */
    private JsonNode page(String url, String token, Map<String, Object> filter) throws Exception {
        Map<String, Object> form = new HashMap<>(filter);
        form.put("pageNum", 1);
        form.put("pageSize", 100);
        return postJson(url, token, form).path("data").path("list");
    }

    /**
     * Linear scan comparing each row's id as a long; returns false for an empty list.
     */
    private boolean listed(JsonNode rows, long id) {
        for (JsonNode row : rows) {
            if (row.path("id").asLong() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    void penaltyRecordsBlockApplications() throws Exception {
        String association = login("association");
        String lawyer = login("lawyer");
        String director = login("director");
        // Only the association may list penalties; the lawyer gets code 30003 instead of a page.
        assertEquals(30003, postJson("/penaltyLawyer/queryPage", lawyer, Map.of("pageNum", 1, "pageSize", 10)).path("code").asInt());
        Map<String, Object> personal = Map.of("usePurpose", "投标", "applyType", "PERSONAL");
        Map<String, Object> firm = Map.of("usePurpose", "投标", "applyType", "FIRM");

        // This record matches the lawyer's licence but names a different firm. It should therefore
        // block the lawyer's personal application and leave the director's firm application open.
        postJson("/penaltyLawyer/add", association, Map.of("lawyerName", "王律师", "licenseNo", LICENCE, "departmentName", "其他律师事务所", "penaltyContent", "训诫"));
        // The lookup filters by licence to find the id of the record just added; later steps edit
        // and delete by this id.
        int id = page("/penaltyLawyer/queryPage", association, Map.of("licenseNo", LICENCE)).get(0).path("id").asInt();
        assertEquals(30004, postJson("/penaltyApply/add", lawyer, personal).path("code").asInt());
        assertTrue(postJson("/penaltyApply/add", director, firm).path("ok").asBoolean());
        // Moving the record to another licence (9999 at the end) detaches it from the lawyer, so
        // the next personal application is accepted.
        Map<String, Object> update = new HashMap<>(Map.of("id", id, "licenseNo", "11101200010009999", "departmentName", "其他律师事务所"));
        assertTrue(postJson("/penaltyLawyer/update", association, update).path("ok").asBoolean());
        assertTrue(postJson("/penaltyApply/add", lawyer, personal).path("ok").asBoolean());
        assertTrue(getJson("/penaltyLawyer/delete/" + id, association).path("ok").asBoolean());

        // A record with only a firm name and no licence, so it targets firm applications.
        postJson("/penaltyLawyer/add", association, Map.of("departmentName", "示例律师事务所", "penaltyContent", "通报批评"));
        // Filtering with the leading part of the firm's name still finds the record.
        id = page("/penaltyLawyer/queryPage", association, Map.of("departmentName", "示例律师")).get(0).path("id").asInt();
        assertEquals(30004, postJson("/penaltyApply/add", director, firm).path("code").asInt());
        // Batch delete takes a JSON array of ids; afterwards the same filter must return no rows.
        assertTrue(postJson("/penaltyLawyer/batchDelete", association, List.of(id)).path("ok").asBoolean());
        assertEquals(0, page("/penaltyLawyer/queryPage", association, Map.of("departmentName", "示例律师")).size());
    }

    @Test
    void applicationIsReviewedAndCertified() throws Exception {
        String lawyer = login("lawyer");
        String director = login("director");
        String association = login("association");
        // Runs after clearPenalties, so no penalty record stands in the way of this personal
        // application.
        assertTrue(postJson("/penaltyApply/add", lawyer, Map.of("usePurpose", "投标", "applyType", "PERSONAL")).path("ok").asBoolean());
        JsonNode mine = page("/penaltyApply/queryPage", lawyer, Map.of()).get(0);
        long id = mine.path("id").asLong();
        assertEquals("个人证明", mine.path("applyTypeName").asText());
        // A fresh application reports status 1 and stays hidden from the association until the
        // firm approves it.
        assertEquals(1, mine.path("status").asInt());
        assertFalse(listed(page("/penaltyApply/queryPage", association, Map.of()), id));

        // The director's approval (auditStatus 2) is what puts the application into the
        // association's list.
        postJson("/penaltyApply/review", director, Map.of("id", id, "auditStatus", 2));
        assertTrue(listed(page("/penaltyApply/queryPage", association, Map.of()), id));
        postJson("/penaltyApply/review", association, Map.of("id", id, "auditStatus", 2));
        // After both approvals the director's list shows the same id with status and auditStatus
        // both 2.
        JsonNode reviewed = page("/penaltyApply/queryPage", director, Map.of()).get(0);
        assertEquals(id, reviewed.path("id").asLong());
        assertEquals(2, reviewed.path("status").asInt());
        assertEquals(2, reviewed.path("auditStatus").asInt());
        assertEquals("王律师", reviewed.path("actualName").asText());

        // The certificate endpoint returns a PNG for an approved application, checked by decoding
        // the bytes and reading the width of 2480.
        MockHttpServletResponse png = mockMvc.perform(get("/wordCertificate/export/" + id).header("x-access-token", lawyer)).andReturn().getResponse();
        assertEquals("image/png", png.getContentType());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png.getContentAsByteArray()));
        assertEquals(2480, image.getWidth());
        // An id of 0 still yields a decodable PNG, but 800 wide, so an error image differs from a
        // real certificate.
        BufferedImage error = ImageIO.read(new ByteArrayInputStream(mockMvc.perform(get("/wordCertificate/export/0")
                .header("x-access-token", lawyer)).andReturn().getResponse().getContentAsByteArray()));
        assertEquals(800, error.getWidth());
        // The font diagnostic endpoint must report WenQuanYi Micro Hei as the body font; the
        // assertion prints the whole report on failure.
        String fonts = mockMvc.perform(get("/wordCertificate/test/fonts").header("x-access-token", lawyer)).andReturn().getResponse().getContentAsString();
        assertTrue(fonts.contains("正文字体: WenQuanYi Micro Hei"), fonts);

        // The owner can still change the purpose after both reviews; the list then shows the new
        // value.
        assertTrue(postJson("/penaltyApply/update", lawyer, Map.of("id", id, "usePurpose", "贷款")).path("ok").asBoolean());
        assertEquals("贷款", page("/penaltyApply/queryPage", lawyer, Map.of()).get(0).path("usePurpose").asText());
        assertTrue(getJson("/penaltyApply/delete/" + id, lawyer).path("ok").asBoolean());
        assertFalse(listed(page("/penaltyApply/queryPage", lawyer, Map.of()), id));
        // A second application is created so that the batch delete path is covered as well as the
        // single delete.
        postJson("/penaltyApply/add", lawyer, Map.of("usePurpose", "投标", "applyType", "PERSONAL"));
        long next = page("/penaltyApply/queryPage", lawyer, Map.of()).get(0).path("id").asLong();
        assertTrue(postJson("/penaltyApply/batchDelete", lawyer, List.of(next)).path("ok").asBoolean());
        assertFalse(listed(page("/penaltyApply/queryPage", lawyer, Map.of()), next));
    }
}
