/*
 * Drives the data-form endpoints over HTTP as a logged-in user. Statement workbooks are uploaded,
 * their line titles are mapped to fields, and the stored yearly rows are paged and scored.
 * Industry targets are chosen and edited, and order sheets are imported, paged and exported back
 * to Excel. Each test gets a fresh token in logIn, and most requests go through send or upload
 * with that token, so the user id 9001 travels in the JSON body or as a form parameter. The
 * workbook helper writes every cell as text, which leaves all number and date parsing to the
 * server.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform;

import com.alibaba.excel.EasyExcel;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.fasterxml.jackson.databind.JsonNode;
import net.drasalix.sa.admin.ApiTestSupport;
import net.drasalix.sa.admin.module.business.xmf.dataform.dao.PFBDao;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.PfbSheetEntity;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

class XmfDataFormTest extends ApiTestSupport {

    /**
     * User id sent as text in each body or form; the no-industry case uses 9002 instead.
     */
    private static final String USER = "9001";

    @Autowired
    private PFBDao pfbDao;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Set again before every test by logIn, so each test runs with its own login.
     */
    private String token;

    @BeforeEach
    void logIn() throws Exception {
        token = login("director");
    }

    /**
     * Posts body as JSON with the current token through the inherited postJson and returns the
     * parsed reply, whose data and msg fields the tests read.
     */
    private JsonNode send(String url, Object body) throws Exception {
        return postJson(url, token, body);
    }

    /**
     * The bytes go in the multipart part named file, which the import endpoints read, and userId
     * goes as a form parameter rather than in JSON.
     */
    private JsonNode upload(String url, byte[] bytes) throws Exception {
        return call(multipart(url).file(new MockMultipartFile("file", "data.xlsx", "application/octet-stream", bytes)).param("userId", USER), token);
    }

    /**
     * Builds an .xlsx in memory with one sheet per array, in argument order. Rows and cells are
     * zero-based, so each array's first row is the header. Every cell is a string, so values such
     * as 1.2千 or 1,000 reach the server as text.
     */
    private static byte[] workbook(String[][]... sheets) throws Exception {
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (String[][] rows : sheets) {
                Sheet sheet = wb.createSheet();
                for (int r = 0; r < rows.length; r++) {
                    Row row = sheet.createRow(r);
                    for (int c = 0; c < rows[r].length; c++) {
                        row.createCell(c).setCellValue(rows[r][c]);
                    }
                }
            }
            wb.write(out);
            return out.toByteArray();
        }
    }

    @Test
    void statementIsUploadedMappedStoredPagedAndScored() throws Exception {
        // Two date columns give two yearly rows per upload, which is why the paged query below
        // reports total 2.
        String[] head = {"项目", "2023-12-31", "2024-12-31"};
        byte[] xlsx = workbook(
                new String[][]{head, {"流动资产合计", "500", "600"}, {"存货", "150", "200"}, {"非流动资产合计", "300", "400"},
                        {"流动负债合计", "250", "200"}, {"股东权益合计", "400", "500"}},
                new String[][]{head, {"营业收入", "1000", "1.2千"}, {"营业成本", "600", "700"}, {"净利润", "80", "120"}},
                new String[][]{head, {"现金及现金等价物净增加额", "50", "60"}});
        // Upload answers one entry per line title over all three sheets, 5 + 3 + 1 = 9, header
        // rows excluded.
        assertEquals(9, upload("/importExcel/excelUpload", xlsx).path("data").size());
        assertEquals(9, send("/importExcel/getMappingFormMysql", Map.of("userId", USER)).path("data").size());

        // Eight of the nine titles are mapped and the cash-flow title is left out, so the stored
        // config holds 8.
        String[][] map = {{"流动资产合计", "cwbbLdzchj"}, {"存货", "cwbbCh"}, {"非流动资产合计", "cwbbFldzchj"}, {"流动负债合计", "cwbbLdfzhj"},
                {"股东权益合计", "cwbbGdqyhj"}, {"营业收入", "cwbbYysr"}, {"营业成本", "cwbbYycb"}, {"净利润", "cwbbJlr"}};
        List<Map<String, String>> mappings = new java.util.ArrayList<>();
        for (String[] m : map) {
            mappings.add(Map.of("excelTitle", m[0], "dataIndex", m[1], "enabled", "true"));
        }
        // submitMapping takes the mappings as a JSON string inside the body, not as a nested
        // array.
        String mappingsData = objectMapper.writeValueAsString(mappings);
        assertEquals("导入成功", send("/importExcel/submitMapping", Map.of("userId", USER, "mappingsData", mappingsData)).path("msg").asText());
        assertEquals(8, send("/importExcel/getMappingConfigFormMysql", Map.of("userId", USER)).path("data").size());

        JsonNode page = send("/cwbb/query", Map.of("pageNum", 1, "pageSize", 10, "userId", USER)).path("data");
        assertEquals(2, page.path("total").asInt());
        // The second row carries revenue 1200, the value written as 1.2千.
        assertEquals(1200, page.path("list").get(1).path("cwbbYysr").asInt());

        // Ordered by pfb_id, so the indexes below depend on the order in which scores were
        // inserted.
        List<PfbSheetEntity> scores = pfbDao.selectList(new QueryWrapper<PfbSheetEntity>().eq("user_id", USER).orderByAsc("pfb_id"));
        assertEquals(20, scores.size());
        // 2024 速动比率 (600 - 200) / 200, 收入增长率 (1200 - 1000) / 1000
        assertEquals(2.0, scores.get(6).getPfbSjbl().doubleValue());
        // Growth is stored as a percentage, 0.2 × 100 = 20.0, while the quick ratio at index 6
        // stays a plain 2.0.
        assertEquals(20.0, scores.get(1).getPfbSjbl().doubleValue());
        assertEquals(2024, scores.get(1).getPfbTime());
    }

    @Test
    void emptyStatementFileIsRefusedAndOneSheetIsEnough() throws Exception {
        // A single sheet with one line title is accepted and yields one entry, while a zero-byte
        // upload is refused with 文件为空.
        assertEquals(1, upload("/importExcel/excelUpload", workbook(new String[][]{{"项目", "2024-12-31"}, {"营业收入", "1"}})).path("data").size());
        assertEquals("文件为空", upload("/importExcel/excelUpload", new byte[0]).path("msg").asText());
    }

    @Test
    void industryIsChosenAndItsTargetsSavedAndUpdated() throws Exception {
        JsonNode tree = send("/hysj/getATTIAData", Map.of()).path("data");
        assertEquals("制造业", tree.get(0).path("title").asText());
        // The first industry's first child has key 2, the id used in the calls below.
        assertEquals(2, tree.get(0).path("children").get(0).path("key").asInt());

        JsonNode targets = send("/hysj/getATTIADataTarget", Map.of("industryID", "2")).path("data");
        // Ten indicators for industry 2, the seventh being 速动比率, the same indicator the statement
        // test finds at score index 6.
        assertEquals(10, targets.size());
        assertEquals("成长性", targets.get(0).path("industryJd").asText());
        assertEquals("速动比率", targets.get(6).path("industryZb").asText());

        // Key casing differs between endpoints (industryID and userID here, userId and industryId
        // elsewhere) and must be sent exactly as written.
        assertEquals("选择成功", send("/hysj/saveATTIADataTarget", Map.of("industryID", "2", "userID", USER)).path("msg").asText());
        JsonNode rows = send("/hysj/getIndustry", Map.of("userId", USER)).path("data");
        assertEquals("计算机、通信和其他电子设备制造业", rows.get(0).path("industryName").asText());
        // Row 1 is read again after the update, so the check relies on getIndustry returning rows
        // in the same order.
        String id = rows.get(1).path("industryId").asText();
        send("/hysj/updateIndustry", Map.of("industryId", id, "industryPj", "12.5", "industryZg", "30"));
        assertEquals(12.5, send("/hysj/getIndustry", Map.of("userId", USER)).path("data").get(1).path("industryPj").asDouble());
    }

    @Test
    void userWithoutIndustryGetsZeroRows() throws Exception {
        // Removes 9002's score rows first so this user has no industry choice, whatever earlier
        // runs left.
        jdbcTemplate.update("DELETE FROM x_z_pfb WHERE user_id = 9002");
        JsonNode rows = send("/hysj/getIndustry", Map.of("userId", "9002")).path("data");
        // One assertion on a joined string reports all three facts on failure: ten placeholder
        // rows, the first named 未选择行业, and the last with target 0.0.
        assertEquals("10 未选择行业 0.0", rows.size() + " " + rows.get(0).path("industryName").asText() + " " + rows.get(9).path("industryZg").asText());
    }

    @Test
    void orderSheetImportsPagesAndExports() throws Exception {
        String[] head = {"订单日期", "订单编号", "客户名称", "产品名称", "渠道名称", "产品销量", "产品销售额", "收入确认日期",
                "收入确认金额", "材料成本", "人工成本", "制造费用", "回款日期", "回款金额"};
        // Dates come in three formats (2024-01-05, 2024/1/20, 2024年02月01日) and amounts with
        // thousands commas. The second order leaves its collection date and amount blank, and both
        // rows still import.
        String[][] rows = {head,
                {"2024-01-05", "D001", "甲公司", "产品A", "直销", "10", "1,000", "2024/1/20", "1000", "300", "200", "100", "2024年02月01日", "1,000"},
                {"2024-02-10", "D002", "乙公司", "产品B", "代理", "5", "500", "2024-02-20", "500", "100", "50", "20", "", ""}};
        assertEquals("成功导入2条数据", upload("/ddb/import", workbook(rows)).path("msg").asText());

        // A page size of 1 still reports total 2, with D001 first.
        JsonNode page = send("/ddb/query", Map.of("pageNum", 1, "pageSize", 1, "userId", USER)).path("data");
        assertEquals(2, page.path("total").asInt());
        assertEquals("D001", page.path("list").get(0).path("ddbDdbh").asText());

        // The export is called through mockMvc directly because the raw bytes are needed rather
        // than JSON; the token goes in the x-access-token header.
        byte[] xlsx = mockMvc.perform(post("/ddb/export").header("x-access-token", token)
                        .contentType(MediaType.APPLICATION_JSON).content("{\"userId\":\"" + USER + "\"}"))
                .andReturn().getResponse().getContentAsByteArray();
        // headRowNumber(0) makes EasyExcel return the header as row 0, so data starts at row 1.
        // Column 13 is 回款金额, read back as 1000 from the imported 1,000, and dates come out as
        // yyyy年MM月dd日.
        List<Map<Integer, String>> read = EasyExcel.read(new ByteArrayInputStream(xlsx)).sheet().headRowNumber(0).doReadSync();
        assertEquals("订单日期", read.get(0).get(0));
        assertEquals("2024年01月05日", read.get(1).get(0));
        assertEquals("1000", read.get(1).get(13));
    }

    @Test
    void badOrderSheetsAreRefused() throws Exception {
        // Using 订单号 instead of 订单编号 fails the header check. A header-only sheet is refused as
        // empty even though its header lists only one column.
        assertEquals("列名不匹配", upload("/ddb/import", workbook(new String[][]{{"订单日期", "订单号"}, {"2024-01-05", "D1"}})).path("msg").asText());
        assertEquals("数据为空", upload("/ddb/import", workbook(new String[][]{{"订单日期"}})).path("msg").asText());
    }
}
