package net.drasalix.sa.admin.module.business.datafrom;

import com.alibaba.excel.EasyExcel;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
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
        return maps.stream().map(m -> List.copyOf(m.values())).toList();
    }
}
