/*
 * Signs the personal and firm commitment letters through the letter endpoints and checks the
 * results. Rows for user 5 and department 1 are wiped first, so the test starts with nothing
 * signed. The lawyer's signature flips only the personal flag. The firm flag turns on only after
 * the director signs notice 102. The paged list then shows the one personal row with the lawyer's
 * name and title.
 */
package net.drasalix.sa.admin.module.letter;

import com.fasterxml.jackson.databind.JsonNode;
import net.drasalix.sa.admin.ApiTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LetterControllerTest extends ApiTestSupport {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void lawyerAndFirmSignTheirCommitments() throws Exception {
        jdbcTemplate.update("DELETE FROM t_letter WHERE user_id = 5 OR department_id = 1");
        String lawyer = login("lawyer");
        JsonNode books = getJson("/letter/queryAllBook", lawyer).path("data");
        assertEquals("PERSONAL", books.get(0).path("bookType").asText());
        assertEquals("FIRM", books.get(1).path("bookType").asText());
        // Nothing is signed yet after the wipe, so the personal flag must start false.
        assertFalse(getJson("/letter/isLetter/5", lawyer).path("data").asBoolean());
        // An unknown notice id is answered with a message rather than a data id.
        assertEquals("承诺书不存在", postJson("/letter/add", lawyer, Map.of("noticeId", 9999)).path("msg").asText());

        // The data field carries the new letter's id, which the detail lookup below reuses.
        String letterId = postJson("/letter/add", lawyer, Map.of("noticeId", 101)).path("data").asText();
        assertTrue(getJson("/letter/isLetter/5", lawyer).path("data").asBoolean());
        assertEquals("律师执业承诺书", getJson("/letter/detail/" + letterId, lawyer).path("data").path("title").asText());
        // The lawyer's own signature does not count as the firm's, so the department flag stays
        // false here.
        assertFalse(getJson("/letter/isLetterDept/5", lawyer).path("data").asBoolean());

        postJson("/letter/add", login("director"), Map.of("noticeId", 102));
        assertTrue(getJson("/letter/isLetterDept/5", lawyer).path("data").asBoolean());
        // Filtering by userId 5 must return exactly the one letter signed above, not the
        // director's firm letter.
        JsonNode rows = postJson("/letter/queryPage", lawyer, Map.of("pageNum", 1, "pageSize", 10, "userId", 5)).path("data").path("list");
        assertEquals(1, rows.size());
        assertEquals("王律师", rows.get(0).path("actualName").asText());
        assertEquals("律师执业承诺书", rows.get(0).path("title").asText());
    }
}
