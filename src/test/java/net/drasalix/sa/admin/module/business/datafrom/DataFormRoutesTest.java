package net.drasalix.sa.admin.module.business.datafrom;

import com.alibaba.excel.EasyExcel;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.drasalix.sa.admin.ApiTestSupport;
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

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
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

    private static final String USER = "9101";

    private String token;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @ParameterizedTest
    @CsvSource({
            "/cost/, downloadCost, importCost, exportCost, employeeID, costId, 产品A",
            "/ncost/, downloadCost, importCost, exportCost, employeeID, costId, 客户A",
            "/order/, downloadOrder, importOrder, exportOrder, userId, orderId, 产品A",
            "/nsorder/, downloadNSOrder, importNSOrder, exportNSOrder, userId, nsorderId, 客户A"})
    void templateImportQueryExportDelete(String base, String download, String imp, String export, String userParam,
                                         String idField, String name) throws Exception {
        token = login("director");
        byte[] template = perform(get(base + download)).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        List<String> header = rows(template, 0).get(0);

        JsonNode res = upload(base + imp, userParam, USER, fill(template, header, null, name));
        assertEquals("成功导入2条数据", res.get("msg").asText());

        JsonNode page = body(perform(post(base + "query").contentType(MediaType.APPLICATION_JSON)
                .content("{\"pageNum\":1,\"pageSize\":10,\"userId\":" + USER + "}")).andReturn().getResponse().getContentAsString(UTF_8));
        JsonNode list = page.get("data").get("list");
        assertEquals(2, list.size());
        assertTrue(list.get(0).toString().contains("\"2024-03-31T00:00:00\"") && list.get(0).toString().contains(name));

        byte[] xlsx = perform(post(base + export).contentType(MediaType.APPLICATION_JSON).content("{\"userId\":\"" + USER + "\"}"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        List<List<String>> exported = rows(xlsx, 0);
        assertEquals(header, exported.get(0));
        assertEquals(3, exported.size());
        assertTrue(exported.get(1).contains(name));

        JsonNode bad = upload(base + imp, userParam, USER, fill(template, header, header.get(1), name));
        assertEquals("列名不匹配", bad.get("msg").asText());

        String ids = "[" + list.get(0).get(idField).asText() + "," + list.get(1).get(idField).asText() + "]";
        body(perform(post(base + "batchDelete").contentType(MediaType.APPLICATION_JSON).content(ids)).andReturn().getResponse().getContentAsString(UTF_8));
        page = body(perform(post(base + "query").contentType(MediaType.APPLICATION_JSON)
                .content("{\"pageNum\":1,\"pageSize\":10,\"userId\":" + USER + "}")).andReturn().getResponse().getContentAsString(UTF_8));
        assertEquals(0, page.get("data").get("total").asInt());
    }

    @Test
    void statementImportStoresRowsAndComputesScores() throws Exception {
        token = login("director");
        byte[] template = perform(get("/ncwbb/downloadnCwbb")).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        List<String> header = rows(template, 0).get(1);
        assertEquals("时间", header.get(0));

        JsonNode res = upload("/ncwbb/importnCwbb", "employeeID", "9103", statement(template, false));
        assertEquals("成功导入2条数据", res.get("msg").asText());
        // revenue 1000 in 2023 and 2000 in 2024: growth 100 %; total asset turnover 2000 / ((2000 + 4000) / 2) = 0.67
        assertEquals(List.of("100.0000", "0.6700"), jdbcTemplate.queryForList("SELECT pfb_sjbl FROM x_z_pfball WHERE user_id = 9103"
                + " AND pfb_time = 2024 AND pfb_zb IN ('收入增长率(%)', '总资产周转率(次)') ORDER BY pfb_zb = '总资产周转率(次)'", String.class));
        assertEquals(20, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM x_z_pfball WHERE user_id = 9103", Integer.class));
        assertEquals(2, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM x_z_slx WHERE user_id = 9103", Integer.class));

        JsonNode list = body(perform(post("/ncwbb/query").contentType(MediaType.APPLICATION_JSON)
                .content("{\"pageNum\":1,\"pageSize\":10,\"userId\":9103}")).andReturn().getResponse().getContentAsString(UTF_8)).get("data").get("list");
        assertEquals(-6000, list.get(1).get("ncwbbYylr").asInt());
        byte[] xlsx = perform(get("/ncwbb/exportnCwbb")).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        assertTrue(rows(xlsx, 0).stream().anyMatch(r -> r.get(0).startsWith("2024-12-31")));

        assertEquals("列名不匹配", upload("/ncwbb/importnCwbb", "employeeID", "9103", statement(template, true)).get("msg").asText());
        String ids = "[" + list.get(0).get("ncwbbId").asText() + "," + list.get(1).get("ncwbbId").asText() + "]";
        perform(post("/ncwbb/batchDelete").contentType(MediaType.APPLICATION_JSON).content(ids)).andExpect(status().isOk());
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM x_new_cwbb WHERE user_id = 9103", Integer.class));
    }

    /** Year-end rows for 2023 and 2024; every amount is 1000 × (row number). */
    private byte[] statement(byte[] template, boolean badHeader) throws Exception {
        try (Workbook wb = new XSSFWorkbook(new ByteArrayInputStream(template)); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = wb.getSheetAt(0);
            if (badHeader) {
                sheet.getRow(1).getCell(1).setCellValue("流动资产X");
            }
            var dateStyle = wb.createCellStyle();
            dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
            for (int r = 1; r <= 2; r++) {
                Row row = sheet.createRow(r + 1);
                row.createCell(0).setCellValue(LocalDateTime.of(2022 + r, 12, 31, 0, 0));
                row.getCell(0).setCellStyle(dateStyle);
                for (int c = 1; c < sheet.getRow(1).getLastCellNum(); c++) {
                    row.createCell(c).setCellValue(1000 * r);
                }
            }
            wb.write(out);
            return out.toByteArray();
        }
    }

    @Test
    void targetsAreSeededOnFirstQueryAndUpdated() throws Exception {
        token = login("director");
        jdbcTemplate.update("DELETE FROM x_singlerowdata WHERE user_id = 9102");
        String query = "{\"userId\":\"9102\"}";
        JsonNode list = body(perform(post("/srd/query").contentType(MediaType.APPLICATION_JSON).content(query)).andReturn().getResponse().getContentAsString(UTF_8)).get("data");
        assertEquals("[利润目标, 收入目标]", List.of(list.get(0).get("srdXm").asText(), list.get(1).get("srdXm").asText()).toString());
        assertEquals(1_000_000, list.get(1).get("srdValue").asInt());

        String update = "{\"srdId\":\"" + list.get(1).get("srdId").asText() + "\",\"srdValue\":\"2500000\"}";
        assertTrue(body(perform(post("/srd/update").contentType(MediaType.APPLICATION_JSON).content(update)).andReturn().getResponse().getContentAsString(UTF_8)).get("ok").asBoolean());
        list = body(perform(post("/srd/query").contentType(MediaType.APPLICATION_JSON).content(query)).andReturn().getResponse().getContentAsString(UTF_8)).get("data");
        assertEquals(2, list.size());
        assertEquals(2_500_000, list.get(1).get("srdValue").asInt());
    }

    /** Two rows under the template's header; date columns get date cells, text columns the name, the rest numbers. */
    private byte[] fill(byte[] template, List<String> header, String renamed, String name) throws Exception {
        try (Workbook wb = new XSSFWorkbook(new ByteArrayInputStream(template)); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = wb.getSheetAt(0);
            if (renamed != null) {
                sheet.getRow(0).getCell(1).setCellValue(renamed + "X");
            }
            var dateStyle = wb.createCellStyle();
            dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
            for (int r = 1; r <= 2; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < header.size(); c++) {
                    String h = header.get(c);
                    if (h.contains("日期") || h.contains("月份")) {
                        row.createCell(c).setCellValue(LocalDateTime.of(2024, 3 * r, r == 1 ? 31 : 30, 0, 0));
                        row.getCell(c).setCellStyle(dateStyle);
                    } else if (h.contains("名称") || h.contains("编号")) {
                        row.createCell(c).setCellValue(r == 1 ? name : h + r);
                    } else {
                        row.createCell(c).setCellValue(r * 100 + c);
                    }
                }
            }
            wb.write(out);
            return out.toByteArray();
        }
    }

    private JsonNode upload(String path, String userParam, String user, byte[] file) throws Exception {
        return body(perform(multipart(path).file(new MockMultipartFile("file", "t.xlsx", null, file)).param(userParam, user))
                .andReturn().getResponse().getContentAsString(UTF_8));
    }

    private JsonNode body(String s) throws Exception {
        return objectMapper.readTree(s);
    }

    private org.springframework.test.web.servlet.ResultActions perform(MockHttpServletRequestBuilder request) throws Exception {
        return mockMvc.perform(request.header("x-access-token", token));
    }

    private static List<List<String>> rows(byte[] xlsx, int headRows) {
        List<Map<Integer, String>> maps = EasyExcel.read(new ByteArrayInputStream(xlsx)).headRowNumber(headRows).sheet().doReadSync();
        return maps.stream().map(m -> (List<String>) new ArrayList<>(m.values())).toList();
    }
}
