/*
 * Turns an uploaded spreadsheet of financial statement figures into per-user stored rows, in two
 * steps. processExcelFile reads up to the first three sheets into one grid of trimmed cell
 * strings. It caches the grid in Redis, saves it and a list of row titles as JSON through the DAO,
 * and returns the title list. submitMapping then loads a JSON grid from the DAO and matches the
 * submitted title-to-field pairs against first-column titles. It turns each dated header column
 * into one record, with values parsed by convertToBigDecimal, and replaces the user's records. The
 * remaining methods read paged or full records and saved mapping configuration.
 */
package net.drasalix.sa.admin.module.business.xmf.dataform.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.swagger.v3.oas.annotations.Operation;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.xmf.dataform.dao.CwbbDao;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.CwbbEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.form.CwbbImportForm;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.form.CwbbQueryForm;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.vo.CwbbVO;
import net.drasalix.sa.admin.module.business.xmf.dataform.service.util.CwbbUtils;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.util.SmartPageUtil;
import net.drasalix.sa.base.module.support.redis.RedisService;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class CwbbService {

    private static final Logger log = LoggerFactory.getLogger(CwbbService.class);

    @Resource
    private CwbbDao cwbbDao;

    @Resource
    private RedisService redisService;
    @Resource
    private CwbbUtils cwbbUtils;

    /**
     * Pagination parameters are turned into a Page that the DAO query receives, and the same Page
     * object is passed on to build the result.
     */
    public ResponseDTO<PageResult<CwbbVO>> query(CwbbQueryForm queryForm) {
        // 转换分页参数
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);

        // 执行查询
        List<CwbbVO> list = cwbbDao.query(page, queryForm);

        // 生成分页结果
        PageResult<CwbbVO> pageResult = SmartPageUtil.convert2PageResult(page, list);
        return ResponseDTO.ok(pageResult);
    }


    private static final Logger logger = LoggerFactory.getLogger(CwbbService.class);

    /**
     * Because of rollbackFor = Exception.class, a failure in either DAO call undoes the old JSON
     * deletion too, but the Redis entry set earlier is not part of that rollback.
     */
    @Operation(summary = "上传Excel并返回表头对应的字段")
    @Transactional(rollbackFor = Exception.class)
    public List<Map<String, String>> processExcelFile(MultipartFile file, String userId) throws IOException {
        try (InputStream inputStream = file.getInputStream();
             Workbook workbook = WorkbookFactory.create(inputStream)) {
        // 创建一个二维集合来保存整个Excel数据
        List<List<String>> excelData = new ArrayList<>();
        // 行列ID
        List<Map<String, String>> colList = new ArrayList<>();
        // Row ids keep counting across sheets, so titles from the second sheet carry on from the
        // first sheet's last id and never start again at 0.
        int id = 0;
        // 遍历前三个sheet
        for (int sheetNum = 0; sheetNum < Math.min(3, workbook.getNumberOfSheets()); sheetNum++) {
            // All sheets feed one excelData list in order, so rows of later sheets follow straight
            // after those of earlier ones with nothing to mark the boundary.
            Sheet sheet = workbook.getSheetAt(sheetNum);
            if (sheet == null) {
                continue;
            }
            // 遍历每一行
            for (int rowNum = 0; rowNum <= sheet.getLastRowNum(); rowNum++) {
                // A missing row still adds an empty list, so grid row indexes stay aligned with
                // sheet row numbers within each sheet.
                Row row = sheet.getRow(rowNum);
                List<String> cellList = new ArrayList<>();
                int lastCellNum = 0;
                if (row != null) {
                    // getLastCellNum is one past the last cell index, and it is -1 for a row with
                    // no cells, so the inner loop then does not run.
                    lastCellNum = row.getLastCellNum();
                }
                for (int celNum = 0; celNum < lastCellNum; celNum++) {
                    Cell cell = null;
                    if (row != null) {
                        cell = row.getCell(celNum);
                    }
                    // Gaps inside a row become "" through getCellValue, which keeps each value at
                    // its spreadsheet column index.
                    String cellValue = getCellValue(cell).trim();
                    cellList.add(cellValue);

                    // 每行的第一个单元格的值为一个对象元素，第一行除外
                    if (celNum == 0 && rowNum != 0 && !cellValue.isEmpty()) {
                        // Only non-empty first-column values of rows other than a sheet's row 0
                        // become titles, e.g. a sheet with header row, "营业收入" and a blank first
                        // cell gives one entry {id: "0", name: "营业收入"}.
                        Map<String, String> map = new HashMap<>();
                        map.put("id", String.valueOf(id++));
                        map.put("name", cellValue);
                        colList.add(map);
                    }
                }

                excelData.add(cellList);
            }
        }

        // The grid is cached under the user id with the suffix "excel" and read back, and the JSON
        // stored below is built from that read-back value.
        redisService.set(userId + "excel", excelData, 108000L);
        // mysql持久化
        Gson gson = new Gson();
        // 序列化
        Type excelDataType = new TypeToken<List<List<String>>>() {
        }.getType();
        List<List<String>> excelDataxx = gson.fromJson(redisService.get(userId + "excel"), excelDataType);
        String jsonString = gson.toJson(excelDataxx);
        String jsonStringMapping = gson.toJson(colList);
        Map<String, Object> mysqlJson = new HashMap<>();
        mysqlJson.put("userId", userId);
        mysqlJson.put("cwbbJson", jsonString);
        // The map keys userId, cwbbJson and cwbbMapping are the names the DAO insert receives.
        mysqlJson.put("cwbbMapping", jsonStringMapping);

        //清空旧json
        cwbbDao.deleteAllJson(Long.parseLong(userId));
        // 插入数据库
        cwbbDao.insertJson(Collections.singletonList(mysqlJson));


        // Callers get the title list, whose names are the excelTitle values submitMapping later
        // matches against.
        return colList;
        }
    }


    /**
     * mappingList entries are expected to carry "excelTitle" (a first-column row title) and
     * "dataIndex" (a field key such as "cwbbYysr"). userId must parse as a long, or
     * NumberFormatException is thrown.
     */
    @Operation(summary = "获取Excel映射并将对应Excel数据存入数据库")
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> submitMapping(List<Map<String, String>> mappingList, String userId) {

        Gson gson = new Gson();
        //反序列化
        Type excelDataType = new TypeToken<List<List<String>>>() {
        }.getType();
        // The JSON is read as a List<List<String>> whose row 0 holds one yyyy-MM-dd date per
        // column after the first, the shape processExcelFile stores.
        String jsonString = cwbbDao.getMappingDataFormMysql(Long.parseLong(userId));
        //使用Gson对象将JSON字符串转换回List<List<String>>
        List<List<String>> excelData = gson.fromJson(jsonString, excelDataType);
        // 将mappingList放入mysql（覆盖原有数据）
        cwbbDao.upsertJsonByUserId(Long.parseLong(userId), gson.toJson(mappingList));
        // The submitted mapping is already stored by the upsert above when this check returns an
        // error, and the transaction does not roll back on a returned error.
        if (excelData == null) {
            logger.error("从mysql获取的excelData为null，employeeId: {}", userId);
            return ResponseDTO.userErrorParam("Excel数据为空，请重新上传文件");
        }
        logger.info("从mysql获取的excelData大小: {}", excelData.size());
        if (excelData.isEmpty()) {
            return ResponseDTO.userErrorParam("Excel数据为空，请重新上传文件");
        }
        // Row 0 serves as the date header; each of its columns from index 1 becomes one record.
        List<String> excelDateTitle = excelData.get(0);

        // 创建一个新的映射以方便根据 excelTitle 查找对应的值
        Map<String, Integer> dbindex = new HashMap<>();
        // 遍历映射，找到对应的 excelTitle 存入对应的值到新的映射中
        for (Map<String, String> mapping : mappingList) {

            // A title is looked for across every grid row, including row 0, and a missing
            // excelTitle key yields null, which never equals a first cell.
            String excelTitle = mapping.get("excelTitle");

            for (int rowNum = 0; rowNum < excelData.size(); rowNum++) {
                List<String> excelvalue = excelData.get(rowNum);

                // The first matching row wins, so titles repeated further down are ignored. A
                // later mapping with the same dataIndex overwrites an earlier one in dbindex.
                if (excelvalue.isEmpty() || excelvalue.get(0).equals("") || !excelvalue.get(0).equals(excelTitle)) {
                    continue;
                }

                dbindex.put(mapping.get("dataIndex"), rowNum);

                break;
            }

        }

        List<CwbbImportForm> cwbbEntities = new ArrayList<>();

        // 从第二列（索引为1）开始读取数据
        for (int cellNum = 1; cellNum < excelDateTitle.size(); cellNum++) {
            // Column 0 holds the row titles, so it is never read as a period.
            CwbbImportForm cwbbEntity = new CwbbImportForm();

            // The date string comes from getCellValue, so date-formatted cells already arrive as
            // yyyy-MM-dd.
            String dateStr = excelDateTitle.get(cellNum);

            // 检查日期字符串是否为空
            if (dateStr == null || dateStr.trim().isEmpty()) {
                logger.warn("日期字符串为空，跳过当前单元格");
                continue;
            }

            // 尝试解析日期
            try {
                // The header is padded with midnight, e.g. a yyyy-MM-dd value becomes that day at
                // 00:00:00. Any other text throws, and the column is then skipped without a
                // record.
                cwbbEntity.setCwbbTime(
                        LocalDateTime.parse(dateStr + " 00:00:00", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                );
            } catch (DateTimeParseException e) {
                logger.warn("日期解析失败，日期字符串: {}，错误信息: {}", dateStr, e.getMessage());
                continue; // 跳过当前列
            }

            // Every field setter below goes through getExcelValue, so an unmapped field or an
            // unparsable cell becomes zero rather than failing the import.
            cwbbEntity.setUserId(Long.valueOf(userId));
            // 设置其他字段的值
            cwbbEntity.setLdzchj(getExcelValue(excelData, dbindex, "cwbbLdzchj", cellNum));
            cwbbEntity.setYspjjyszk(getExcelValue(excelData, dbindex, "cwbbYspjjyszk", cellNum));
            cwbbEntity.setCh(getExcelValue(excelData, dbindex, "cwbbCh", cellNum));
            cwbbEntity.setFldzchj(getExcelValue(excelData, dbindex, "cwbbFldzchj", cellNum));
            cwbbEntity.setYfpjjyfzk(getExcelValue(excelData, dbindex, "cwbbYfpjjyfzk", cellNum));
            cwbbEntity.setLdfzhj(getExcelValue(excelData, dbindex, "cwbbLdfzhj", cellNum));
            cwbbEntity.setFldfzhj(getExcelValue(excelData, dbindex, "cwbbFldfzhj", cellNum));
            cwbbEntity.setGdqyhj(getExcelValue(excelData, dbindex, "cwbbGdqyhj", cellNum));
            cwbbEntity.setYysr(getExcelValue(excelData, dbindex, "cwbbYysr", cellNum));
            cwbbEntity.setYycb(getExcelValue(excelData, dbindex, "cwbbYycb", cellNum));
            cwbbEntity.setXsfy(getExcelValue(excelData, dbindex, "cwbbXsfy", cellNum));
            cwbbEntity.setGlfy(getExcelValue(excelData, dbindex, "cwbbGlfy", cellNum));
            cwbbEntity.setCwfy(getExcelValue(excelData, dbindex, "cwbbCwfy", cellNum));
            cwbbEntity.setYffy(getExcelValue(excelData, dbindex, "cwbbYffy", cellNum));
            cwbbEntity.setSjjfj(getExcelValue(excelData, dbindex, "cwbbSjjfj", cellNum));
            cwbbEntity.setYylr(getExcelValue(excelData, dbindex, "cwbbYylr", cellNum));
            cwbbEntity.setJlr(getExcelValue(excelData, dbindex, "cwbbJlr", cellNum));
            cwbbEntity.setJyhdxjlrxj(getExcelValue(excelData, dbindex, "cwbbJyhdxjlrxj", cellNum));
            cwbbEntity.setJyhdxjlcxj(getExcelValue(excelData, dbindex, "cwbbJyhdxjlcxj", cellNum));
            cwbbEntity.setJyhdcsdxjllje(getExcelValue(excelData, dbindex, "cwbbJyhdcsdxjllje", cellNum));
            cwbbEntity.setTzhdxjlrxj(getExcelValue(excelData, dbindex, "cwbbTzhdxjlrxj", cellNum));
            cwbbEntity.setTzhdxjlcxj(getExcelValue(excelData, dbindex, "cwbbTzhdxjlcxj", cellNum));
            cwbbEntity.setTzhdcsdxjllje(getExcelValue(excelData, dbindex, "cwbbTzhdcsdxjllje", cellNum));
            cwbbEntity.setCzhdxjlrxj(getExcelValue(excelData, dbindex, "cwbbCzhdxjlrxj", cellNum));
            cwbbEntity.setCzhdxjlcxj(getExcelValue(excelData, dbindex, "cwbbCzhdxjlcxj", cellNum));
            cwbbEntity.setCzhdcsdxjllje(getExcelValue(excelData, dbindex, "cwbbCzhdcsdxjllje", cellNum));
            cwbbEntity.setXjjxjdjwjzje(getExcelValue(excelData, dbindex, "cwbbXjjxjdjwjzje", cellNum));
            cwbbEntity.setQcxjjxjdjwye(getExcelValue(excelData, dbindex, "cwbbQcxjjxjdjwye", cellNum));
            cwbbEntity.setQmxjjxjdjwye(getExcelValue(excelData, dbindex, "cwbbQmxjjxjdjwye", cellNum));

            cwbbEntities.add(cwbbEntity);
        }

        // Existing records for the user are deleted before the new batch is inserted, inside the
        // same transaction, so a failed insert keeps the old data.
        cwbbDao.deleteAll(Long.parseLong(userId));
        // 将数据插入到cwbb表中
        cwbbDao.insertBatch(cwbbEntities);
        // The derived calculation runs after the insert, so it sees the newly imported records.
        cwbbUtils.calculatePfbData(userId);

        return ResponseDTO.okMsg("导入成功");
    }

    /**
     * Resolves a field to its grid row through dbindex and reads the column cellNum. A missing
     * mapping, an out-of-range row or a short row gives zero, e.g. a row with 3 cells read at
     * cellNum 5 returns BigDecimal.ZERO.
     */
    private BigDecimal getExcelValue(List<List<String>> excelData, Map<String, Integer> dbindex, String dataIndex, int cellNum) {
        try {
            Integer rowIndex = dbindex.get(dataIndex);
            if (rowIndex == null || rowIndex >= excelData.size()) {
                return BigDecimal.ZERO;
            }
            List<String> rowData = excelData.get(rowIndex);
            if (cellNum >= rowData.size()) {
                return BigDecimal.ZERO;
            }
            return convertToBigDecimal(rowData.get(cellNum));
        } catch (Exception e) {
            // Any exception, including the IllegalArgumentException from convertToBigDecimal for
            // text like "1,234", is logged and mapped to zero.
            logger.warn("获取Excel单元格值失败，dataIndex: {}, cellNum: {}", dataIndex, cellNum);
            return BigDecimal.ZERO;
        }
    }

    /**
     * null, blank or "--" input gives zero; otherwise the whole string must match a number plus
     * optional unit.
     */
    @Operation(summary = "Excel统一大数字转换")
    public static BigDecimal convertToBigDecimal(String input) {
        if (input == null || input.trim().isEmpty() || "--".equals(input.trim())) {
            return BigDecimal.ZERO; // 处理空值或 null
        }

        // 正则表达式解析数字和单位
        Pattern pattern = Pattern.compile("(-?\\d+\\.\\d+|-?\\d+)([万亿千]*)");
        // matches() needs the entire input to fit the pattern, so a value with a currency sign,
        // thousands separator or trailing text is rejected.
        Matcher matcher = pattern.matcher(input);

        // Example: "12.5万" splits into "12.5" and "万" and returns 12.5 × 10000 = 125000.0; "-3千"
        // returns -3000.
        if (matcher.matches()) {

            String numberPart = matcher.group(1);
            String unitPart = matcher.group(2);

            // 将数字部分转换为 BigDecimal
            BigDecimal number = new BigDecimal(numberPart);

            // 根据单位部分乘以相应的倍数
            BigDecimal multiplier = BigDecimal.ONE;
            // An empty unit part matches no case and keeps the multiplier at one.
            switch (unitPart) {
                case "万":
                    multiplier = new BigDecimal("10000");
                    break;
                case "亿":
                    multiplier = new BigDecimal("100000000");
                    break;
                case "千":
                    multiplier = new BigDecimal("1000");
                    break;
            }
            // 返回转换后的大数字
            return number.multiply(multiplier);
        }
        // Callers inside this class catch this exception and use zero.
        throw new IllegalArgumentException("String转BigDecimal失败，输入格式不正确：" + input);
    }


    /**
     * Returns a cell's value as text: dates as yyyy-MM-dd, plain numbers without scientific
     * notation, formulas by their computed result, and "" for null, blank, error or other types.
     */
    @Operation(summary = "Excel统一字符串取值")
    public static String getCellValue(Cell cell) {

        if (cell == null) {
            return "";
        }

        switch (cell.getCellType()) {
            case NUMERIC: // 数字类型
                // Dates are kept in Excel as numbers, so the date format check must come before
                // plain number formatting.
                if (DateUtil.isCellDateFormatted(cell)) {
                    // 如果是日期格式
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    return sdf.format(cell.getDateCellValue());
                } else {
                    // 修正科学计数法
                    DecimalFormat df = new DecimalFormat("0");
                    // Pattern "0" with up to 3 fraction digits prints 1.5E7 as "15000000" and
                    // 1234.56789 as "1234.568" under the default HALF_EVEN rounding.
                    df.setMaximumFractionDigits(3);
                    return df.format(cell.getNumericCellValue());
                }
            case STRING: // 字符串类型
                return cell.getStringCellValue().trim();
            case BOOLEAN: // 布尔类型
                return String.valueOf(cell.getBooleanCellValue());
            // A new evaluator is created for each formula cell. The computed value's type drives
            // the branch, while the date test still looks at the cell's own format.
            case FORMULA: // 公式类型
                // 获取工作簿
                Workbook workbook = cell.getSheet().getWorkbook();
                // 创建公式计算器
                FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
                // 获取公式计算后的值
                CellValue cellValue = evaluator.evaluate(cell);
                // 根据计算后的值的类型进行处理
                switch (cellValue.getCellType()) {
                    case NUMERIC:
                        // The date check uses the formula cell's format, and the number is turned
                        // into a Java date through DateUtil.getJavaDate.
                        if (DateUtil.isCellDateFormatted(cell)) {
                            // 如果是日期格式
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            return sdf.format(DateUtil.getJavaDate(cellValue.getNumberValue()));
                        } else {
                            // 修正科学计数法
                            DecimalFormat df = new DecimalFormat("0");
                            df.setMaximumFractionDigits(3);
                            return df.format(cellValue.getNumberValue());
                        }
                    case STRING:
                        return cellValue.getStringValue().trim();
                    case BOOLEAN:
                        return String.valueOf(cellValue.getBooleanValue());
                    // Error or blank results of a formula become "".
                    default:
                        return "";
                }
        }
        // Reached for BLANK, ERROR and any other cell type with no case above.
        return "";
    }

    /**
     * Reads the saved mapping JSON as a list of string maps; empty storage gives an empty list.
     */
    public ResponseDTO<List<Map<String, String>>> getMappingFormMysql(String userID) {
        try {
            String mappingJson = cwbbDao.getMappingFormMysql(Long.parseLong(userID));
            if (mappingJson == null || mappingJson.trim().isEmpty()) {
                return ResponseDTO.ok(new ArrayList<>());
            }

            Gson gson = new Gson();
            Type mappingListType = new TypeToken<List<Map<String, String>>>() {
            }.getType();
            List<Map<String, String>> mappingList = gson.fromJson(mappingJson, mappingListType);

            return ResponseDTO.ok(mappingList);

        } catch (Exception e) {
            logger.error("解析映射数据失败: {}", e.getMessage());
            logger.error("解析映射数据失败", e);
            // Any failure, including a non-numeric userID or malformed JSON, is logged and still
            // returns a success response with an empty list.
            return ResponseDTO.ok(new ArrayList<>());
        }
    }

    /**
     * Returns the saved mapping configuration as a list of string maps, for example entries with
     * dataIndex and enabled keys as isFieldEnabled reads them.
     */
    public ResponseDTO<List<Map<String, String>>> getMappingConfigFormMysql(String userId) {
        try {
            // 调用数据库方法获取映射配置
            String mappingConfig = cwbbDao.getMappingConfigFormMysql(Long.parseLong(userId));

            // 如果数据库返回的映射配置为空或空字符串，返回空列表
            if (mappingConfig == null || mappingConfig.trim().isEmpty()) {
                return ResponseDTO.ok(new ArrayList<>());
            }

            // 配置对象用于解析JSON字符串
            Gson gson = new Gson();
            Type mappingListType = new TypeToken<List<Map<String, String>>>() {
            }.getType();
            List<Map<String, String>> mappingListconfig = gson.fromJson(mappingConfig, mappingListType);
            System.out.println(this.isFieldEnabled(userId, "cwbbSjjfj"));
            // 返回映射配置信息
            return ResponseDTO.ok(mappingListconfig);
        } catch (Exception e) {
            logger.error("获取映射配置失败: {}", e.getMessage());
            logger.error("获取映射配置失败", e);
            // Errors are logged and turned into a success response with an empty list, as in
            // getMappingFormMysql.
            return ResponseDTO.ok(new ArrayList<>());
        }
    }

    /**
     * 查询用户配置里是否启用该字段
     *
     * @param userId    ID
     * @param fieldName 字段名称
     * @return 是否启用
     */
    public boolean isFieldEnabled(String userId, String fieldName) {
        // Unlike the two readers above, no exception is caught here: a bad userId or malformed
        // JSON reaches the caller.
        String mappingConfig = cwbbDao.getMappingConfigFormMysql(Long.parseLong(userId));

        // 如果数据库返回的映射配置为空或空字符串，返回false
        if (mappingConfig == null || mappingConfig.trim().isEmpty()) {
            return false;
        }

        // 配置对象用于解析JSON字符串
        Gson gson = new Gson();
        Type mappingListType = new TypeToken<List<Map<String, String>>>() {
        }.getType();
        List<Map<String, String>> mappingListconfig = gson.fromJson(mappingConfig, mappingListType);
        Map<String, String> target = null;
        // Only the first entry whose dataIndex equals fieldName counts; later duplicates are
        // ignored.
        for (Map<String, String> map : mappingListconfig) {
            if (fieldName.equals(map.get("dataIndex"))) {
                target = map;
                break;
            }
        }
        if (target == null) {
            return false;
        }
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
        // "enabled" key or any other text counts as disabled.
        boolean isEnabled = Boolean.parseBoolean(target.get("enabled"));
        return isEnabled;
    }

    /**
     * userId is passed on as a string here, where the other DAO calls parse it to a long first.
     */
    public List<CwbbEntity> queryAll(String userId) {
        return cwbbDao.queryAll(userId);
    }

}
