/*
 * Drives the data-form HTTP routes end to end as the seeded "director" account, with real uploads
 * and downloads through MockMvc and direct SQL checks through JdbcTemplate. The parameterized test
 * runs four sheet types through template download, a filled import, query, export, two refused
 * imports and batch delete. Other tests cover financial statement import with derived scores, a
 * refused statement that must leave earlier rows alone, the two-step import through
 * ImportExcelService, and targets that are seeded on the first query. The helpers build workbooks
 * with Apache POI from downloaded templates and read files back with EasyExcel.
 */
package net.drasalix.sa.admin.module.business.datafrom;

import com.alibaba.excel.EasyExcel;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.drasalix.sa.admin.ApiTestSupport;
import net.drasalix.sa.admin.module.business.datafrom.service.ImportExcelService;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Cost, order and non-standard order sheets: template → filled import → query → export → batchDelete,
 * and a sheet with a changed header is refused.
 */
class DataFormRoutesTest extends ApiTestSupport {

    /**
     * User id for the parameterized imports and queries; the other tests use 9102 to 9105, so
     * their rows do not mix with these. Each case ends by deleting the two rows it imported and
     * checking that the total is zero.
     */
    private static final String USER = "9101";

    /**
     * Set by each test through login before any helper runs, because upload and bytes send it.
     * JUnit makes a new instance for each test method, so it starts out null.
     */
    private String token;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ImportExcelService importExcelService;

    /**
     * Columns in order: route base, template route, import route, export route, the request
     * parameter that carries the user id (employeeID or userId), the id field used for
     * batchDelete, and the text expected in the first row's name or number columns.
     */
    @ParameterizedTest
    @CsvSource({
            "/cost/, downloadCost, importCost, exportCost, employeeID, costId, 产品A",
            "/ncost/, downloadCost, importCost, exportCost, employeeID, costId, 客户A",
            "/order/, downloadOrder, importOrder, exportOrder, userId, orderId, 产品A",
            "/nsorder/, downloadNSOrder, importNSOrder, exportNSOrder, userId, nsorderId, 客户A"})
    void templateImportQueryExportDelete(String base, String download, String imp, String export, String userParam,
                                         String idField, String name) throws Exception {
        token = login("director");
        // The template comes back as raw bytes. Reading it with zero head rows returns its header
        // row as ordinary data, so that row can be compared with the export later.
        byte[] template = bytes(get(base + download));
        List<String> header = rows(template, 0).get(0);

        // A clean fill gives two data rows, and the server's message must carry the count 2.
        JsonNode res = upload(base + imp, userParam, USER, fill(template, header, null, name));
        assertEquals("成功导入2条数据", res.get("msg").asText());

        Map<String, Object> query = Map.of("pageNum", 1, "pageSize", 10, "userId", USER);
        JsonNode page = postJson(base + "query", token, query);
        JsonNode list = page.get("data").get("list");
        assertEquals(2, list.size());
        // Row 1 of fill gets LocalDateTime.of(2024, 3, 31, 0, 0) in its date columns. The query
        // serialises that value as 2024-03-31T00:00:00, and the same row holds the given name.
        assertTrue(list.get(0).toString().contains("\"2024-03-31T00:00:00\"") && list.get(0).toString().contains(name));

        // Export takes the user filter as a JSON body. Its first row must match the template
        // header cell for cell, and with the two imported rows the sheet has 3 rows.
        byte[] xlsx = bytes(post(base + export).contentType(MediaType.APPLICATION_JSON).content("{\"userId\":\"" + USER + "\"}"));
        List<List<String>> exported = rows(xlsx, 0);
        assertEquals(header, exported.get(0));
        assertEquals(3, exported.size());
        assertTrue(exported.get(1).contains(name));

        // The header cell in column 1 is renamed, for example H to HX, while the data rows stay
        // the same. The header mismatch alone must cause the refusal.
        JsonNode bad = upload(base + imp, userParam, USER, fill(template, header, header.get(1), name));
        assertEquals("列名不匹配", bad.get("msg").asText());
        // The second data row loses its date cells, and the import must fail. The zero total after
        // the delete below shows that neither refused import stored any row.
        JsonNode undated = upload(base + imp, userParam, USER, withoutDates(fill(template, header, null, name)));
        assertFalse(undated.get("ok").asBoolean(), undated.toString());

        // The body is a JSON array of the two ids taken from the first query.
        postJson(base + "batchDelete", token, List.of(list.get(0).get(idField), list.get(1).get(idField)));
        page = postJson(base + "query", token, query);
        assertEquals(0, page.get("data").get("total").asInt());
    }

    @Test
    void statementImportStoresRowsAndComputesScores() throws Exception {
        token = login("director");
        byte[] template = bytes(get("/ncwbb/downloadnCwbb"));
        // The statement template keeps its header on the second row, index 1, so data rows start
        // at index 2.
        List<String> header = rows(template, 0).get(1);
        assertEquals("时间", header.get(0));

        // Every amount cell of a row gets that row's amount, so all columns of the 2023 row are
        // 1000 and all columns of the 2024 row are 2000.
        JsonNode res = upload("/ncwbb/importnCwbb", "employeeID", "9103", statement(template, false, "2023-12-31=1000", "2024-12-31=2000"));
        assertEquals("成功导入2条数据", res.get("msg").asText());
        // revenue 1000 in 2023 and 2000 in 2024: growth 100 %; total asset turnover 2000 / ((2000 + 4000) / 2) = 0.67
        assertEquals(List.of("100.0000", "0.6700"), jdbcTemplate.queryForList("SELECT pfb_sjbl FROM x_z_pfball WHERE user_id = 9103"
                + " AND pfb_time = 2024 AND pfb_zb IN ('收入增长率(%)', '总资产周转率(次)') ORDER BY pfb_zb = '总资产周转率(次)'", String.class));
        // Exact row counts in the derived tables make a missing or extra indicator row fail the
        // test.
        assertEquals(20, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM x_z_pfball WHERE user_id = 9103", Integer.class));
        assertEquals(2, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM x_z_slx WHERE user_id = 9103", Integer.class));

        JsonNode list = postJson("/ncwbb/query", token, Map.of("pageNum", 1, "pageSize", 10, "userId", 9103)).get("data").get("list");
        // The expected -6000 matches neither amount that was written (1000 or 2000), so this
        // checks a value the server computes rather than one it copies.
        assertEquals(-6000, list.get(1).get("ncwbbYylr").asInt());
        // The export takes no user filter, so the test only needs some row whose first cell begins
        // with the imported date.
        byte[] xlsx = bytes(get("/ncwbb/exportnCwbb"));
        assertTrue(rows(xlsx, 0).stream().anyMatch(r -> r.get(0).startsWith("2024-12-31")));

        postJson("/ncwbb/batchDelete", token, List.of(list.get(0).get("ncwbbId"), list.get(1).get("ncwbbId")));
        // Deletion is checked on the base table directly, not through the query route.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM x_new_cwbb WHERE user_id = 9103", Integer.class));
    }

    @Test
    void refusedStatementFileLeavesIncomeRowsAlone() throws Exception {
        token = login("director");
        byte[] template = bytes(get("/ncwbb/downloadnCwbb"));
        // Removing this user's targets first makes the following query seed them again, which
        // gives the revenue target of 1000000 that the test asserted elsewhere.
        jdbcTemplate.update("DELETE FROM x_singlerowdata WHERE user_id = 9104");
        postJson("/srd/query", token, Map.of("userId", "9104"));
        // These four quarters add up to 100000 + 150000 + 100000 + 200000 = 550000.
        upload("/ncwbb/importnCwbb", "employeeID", "9104",
                statement(template, false, "2024-03-31=100000", "2024-06-30=150000", "2024-09-30=100000", "2024-12-31=200000"));
        // If this refused 166700 row were stored, it would change both the row count and the ratio
        // checked below. The results of 4 and 0.55 show that it was dropped.
        JsonNode bad = upload("/ncwbb/importnCwbb", "employeeID", "9104", statement(template, true, "2024-12-31=166700"));
        assertEquals("列名不匹配", bad.get("msg").asText());
        assertEquals(4, postJson("/zhpf/getSLXData", token, Map.of("employeeID", "9104")).get("data").size());
        // 550000 of the seeded revenue target 1000000
        assertEquals(0.55, postJson("/zhpf/getSrmbwcl", token, Map.of("employeeID", "9104")).get("data").asDouble());
    }

    @Test
    void twoStepStatementImportReadsEverySheetAndRow() throws Exception {
        // There are two sheets with a title column and an amount column. The empty inner array
        // leaves row 2 of the first sheet missing, and 存货 on the second sheet has no amount, so
        // the test covers gaps and cells without a value.
        String[][][] sheets = {{{"项目", "2024-12-31"}, {"营业收入", "1000"}, {}, {"营业成本", "600"}}, {{"项目", "2024-12-31"}, {"净利润", "80"}, {"存货"}}};
        try (Workbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (String[][] rows : sheets) {
                Sheet sheet = wb.createSheet();
                for (int r = 0; r < rows.length; r++) {
                    // Only column 0 creates the row; later columns fetch it with getRow. Every
                    // non-empty row starts at column 0, and an empty row creates nothing at all.
                    for (int c = 0; c < rows[r].length; c++) {
                        (c == 0 ? sheet.createRow(r) : sheet.getRow(r)).createCell(c).setCellValue(rows[r][c]);
                    }
                }
            }
            wb.write(out);
            // The first step receives the bare workbook under user 9105. submitMapping below uses
            // the same user id, which links the two steps.
            importExcelService.processExcelFile(new MockMultipartFile("file", out.toByteArray()), "9105");
        }
        // Each sheet title is mapped to the entity field that should receive its amount.
        List<Map<String, String>> mappings = List.of(Map.of("excelTitle", "营业收入", "dataIndex", "ncwbbYysr"),
                Map.of("excelTitle", "营业成本", "dataIndex", "ncwbbYycb"), Map.of("excelTitle", "净利润", "dataIndex", "ncwbbJlr"),
                Map.of("excelTitle", "存货", "dataIndex", "ncwbbCh"));
        assertEquals("导入成功", importExcelService.submitMapping(mappings, "9105").getMsg());
        // The title with no amount, 存货, ends up as 0.00, and titles from both sheets arrive in one
        // row, which shows that every sheet and every row was read.
        assertEquals("1000.00 600.00 80.00 0.00", jdbcTemplate.queryForObject(
                "SELECT CONCAT_WS(' ', ncwbb_yysr, ncwbb_yycb, ncwbb_jlr, ncwbb_ch) FROM x_new_cwbb WHERE user_id = 9105", String.class));
    }

    /** One row per "date=amount", every amount of the row being that amount; badHeader renames 存货. */
    private byte[] statement(byte[] template, boolean badHeader, String... dateAmounts) throws Exception {
        try (Workbook wb = new XSSFWorkbook(new ByteArrayInputStream(template)); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = wb.getSheetAt(0);
            if (badHeader) {
                // Column 3 of the header row is the cell that gets renamed; the import must then
                // report a header mismatch.
                sheet.getRow(1).getCell(3).setCellValue("库存");
            }
            // A LocalDate written by POI is stored as a number. Without a date format, the reader
            // would see a plain serial number instead of a date.
            var dateStyle = wb.createCellStyle();
            dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
            for (int r = 0; r < dateAmounts.length; r++) {
                String[] dateAmount = dateAmounts[r].split("=");
                // The offset of 2 places the data under the header on row index 1.
                Row row = sheet.createRow(r + 2);
                row.createCell(0).setCellValue(LocalDate.parse(dateAmount[0]));
                row.getCell(0).setCellStyle(dateStyle);
                // getLastCellNum is one past the last header index, so every header column after
                // the date gets the amount. For example, "2024-12-31=2000" fills each of those
                // cells with 2000.
                for (int c = 1; c < sheet.getRow(1).getLastCellNum(); c++) {
                    row.createCell(c).setCellValue(Integer.parseInt(dateAmount[1]));
                }
            }
            wb.write(out);
            return out.toByteArray();
        }
    }

    @Test
    void targetsAreSeededOnFirstQueryAndUpdated() throws Exception {
        token = login("director");
        // Deleting this user's targets first makes sure the next query is the one that seeds them.
        jdbcTemplate.update("DELETE FROM x_singlerowdata WHERE user_id = 9102");
        Map<String, String> query = Map.of("userId", "9102");
        JsonNode list = postJson("/srd/query", token, query).get("data");
        // The seeded targets must come back in this order, with the revenue target second.
        assertEquals("[利润目标, 收入目标]", List.of(list.get(0).get("srdXm").asText(), list.get(1).get("srdXm").asText()).toString());
        assertEquals(1_000_000, list.get(1).get("srdValue").asInt());

        // The update is sent as strings, by id, for the revenue target only.
        Map<String, String> update = Map.of("srdId", list.get(1).get("srdId").asText(), "srdValue", "2500000");
        assertTrue(postJson("/srd/update", token, update).get("ok").asBoolean());
        list = postJson("/srd/query", token, query).get("data");
        // A second query must neither seed the targets again nor duplicate them: still two rows,
        // now holding the new value.
        assertEquals(2, list.size());
        assertEquals(2_500_000, list.get(1).get("srdValue").asInt());
    }

    /** Two rows under the template's header; date columns get date cells, text columns the name, the rest numbers. */
    private byte[] fill(byte[] template, List<String> header, String renamed, String name) throws Exception {
        try (Workbook wb = new XSSFWorkbook(new ByteArrayInputStream(template)); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = wb.getSheetAt(0);
            if (renamed != null) {
                // This changes only the header cell in the file. Data cells are still chosen from
                // the unchanged header list, so the data rows are the same as in a clean fill.
                sheet.getRow(0).getCell(1).setCellValue(renamed + "X");
            }
            var dateStyle = wb.createCellStyle();
            dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
            // These rows replace rows 1 and 2, directly under the template header on row 0.
            for (int r = 1; r <= 2; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < header.size(); c++) {
                    String h = header.get(c);
                    if (h.contains("日期") || h.contains("月份")) {
                        // The month is 3 * r and the day is 31 or 30, so row 1 gets 2024-03-31 and
                        // row 2 gets 2024-06-30, both valid dates.
                        row.createCell(c).setCellValue(LocalDateTime.of(2024, 3 * r, r == 1 ? 31 : 30, 0, 0));
                        row.getCell(c).setCellStyle(dateStyle);
                    } else if (h.contains("名称") || h.contains("编号")) {
                        // Row 1 gets the given name. Row 2 gets the header text followed by 2, for
                        // example H2.
                        row.createCell(c).setCellValue(r == 1 ? name : h + r);
                    } else {
                        // This writes r * 100 + c, so row 2, column 3 holds 203, and no two
                        // numeric cells share a value.
                        row.createCell(c).setCellValue(r * 100 + c);
                    }
                }
            }
            wb.write(out);
            return out.toByteArray();
        }
    }

    /** Leaves the date cells of the last row empty. */
    private byte[] withoutDates(byte[] file) throws Exception {
        try (Workbook wb = new XSSFWorkbook(new ByteArrayInputStream(file)); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Row index 2 is the second data row that fill wrote.
            Row row = wb.getSheetAt(0).getRow(2);
            // Only fill's date cells carry a non-zero data format; numeric and text cells keep the
            // default format 0, so they stay as they are.
            row.forEach(cell -> { if (cell.getCellStyle().getDataFormat() != 0) cell.setBlank(); });
            wb.write(out);
            return out.toByteArray();
        }
    }

    private JsonNode upload(String path, String userParam, String user, byte[] file) throws Exception {
        // The part is named "file" with file name t.xlsx, and the user id goes in a request
        // parameter whose name depends on the route. Going through call attaches the token and
        // parses the JSON reply.
        return call(multipart(path).file(new MockMultipartFile("file", "t.xlsx", null, file)).param(userParam, user), token);
    }

    private byte[] bytes(MockHttpServletRequestBuilder request) throws Exception {
        // Used for binary downloads, which call cannot parse. It requires HTTP 200 and returns the
        // raw bytes.
        return mockMvc.perform(request.header("x-access-token", token)).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
    }

    private static List<List<String>> rows(byte[] xlsx, int headRows) {
        // Reads the first sheet with no head class, so each row comes back as a map from column
        // index to text. With headRows 0, no row is treated as the header.
        List<Map<Integer, String>> maps = EasyExcel.read(new ByteArrayInputStream(xlsx)).headRowNumber(headRows).sheet().doReadSync();
        return maps.stream().map(m -> (List<String>) new ArrayList<>(m.values())).toList();
    }
}
