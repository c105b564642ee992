/*
 * Imports a spreadsheet in two calls that share state only through Redis. processExcelFile
 * flattens up to three sheets into rows of trimmed cell strings, caches them under the employee ID
 * plus "excel", and returns the first-column labels as candidate titles. submitMapping must run
 * afterwards: it reloads that cache through Gson, finds the row for each mapped title, and turns
 * every dated column of the first stored row into one NewCwbbImportForm and one SLXEntity.
 * convertToBigDecimal turns text with 万, 千 or 亿 suffixes into plain numbers, and getCellValue
 * produces the strings those steps parse.
 */
package net.drasalix.sa.admin.module.business.datafrom.service;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.datafrom.dao.NewCwbbDao;
import net.drasalix.sa.admin.module.business.datafrom.dao.SLXDao;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.SLXEntity;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.NewCwbbImportForm;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.module.support.redis.RedisService;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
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
public class ImportExcelService {

    private static final Logger logger = LoggerFactory.getLogger(ImportExcelService.class);

    @Resource
    private RedisService redisService;

    @Resource
    private NewCwbbDao newCwbbDao;

    @Resource
    private SLXDao slxDao;

    @Resource
    private NewCwbbService newCwbbService;

    // 第一步：上传Excel并返回表头对应的字段
    @Operation(summary = "上传Excel并返回表头对应的字段")
    public List<Map<String, String>> processExcelFile(MultipartFile file, String employeeId) throws IOException {
        // The stream and workbook close when the method exits, including on IOException;
        // WorkbookFactory detects the format, so both .xls and .xlsx input are read.
        try (InputStream inputStream = file.getInputStream();
             Workbook workbook = WorkbookFactory.create(inputStream)) {

        List<List<String>> excelData = new ArrayList<>(); // 用于存储整个Excel的数据
        List<Map<String, String>> colList = new ArrayList<>();
        // id is shared by all sheets, so the returned ids start at 0 and stay unique across
        // sheets.
        int id = 0;

        // 最多读取前3个工作表
        for (int sheetNum = 0; sheetNum < 3 && sheetNum < workbook.getNumberOfSheets(); sheetNum++) {
            Sheet sheet = workbook.getSheetAt(sheetNum);
            if (sheet == null) {
                // 工作表为空，跳过
            } else {
                // The bound is the last row index, so rows after a gap of empty rows are read too.
                for (int rowNum = 0; rowNum <= sheet.getLastRowNum(); rowNum++) {
                    Row row = sheet.getRow(rowNum);
                    // Null rows are skipped without a placeholder, so an index into excelData
                    // counts stored rows, not sheet row numbers; submitMapping only ever uses
                    // these stored indices.
                    if (row != null) {
                        List<String> cellList = new ArrayList<>(); // 用于存储每一行的所有单元格数据
                        // getLastCellNum is one past the last cell index and -1 for a row without
                        // cells, so such a row is stored as an empty list.
                        for (int celNum = 0; celNum < row.getLastCellNum(); celNum++) {
                            Cell cell = row.getCell(celNum);
                            // Missing cells read as "", which keeps every later value at its
                            // column position; this alignment lets submitMapping use one column
                            // index for a date in row 0 and its figure in a mapped row.
                            String cellValue = getCellValue(cell).trim();
                            // The list grows by one on every pass, so celNum always equals its
                            // size and the indexed add acts as an append.
                            cellList.add(celNum, cellValue);  // 直接存储所有单元格值

                            // 如果是非首行的第一列且为字符串单元格，则提取到colList
                            if (celNum == 0 && rowNum != 0 && cell != null && cell.getCellType() == CellType.STRING) {
                                // Only cells whose stored type is STRING qualify, so a formula
                                // that yields text is left out, and because rowNum restarts per
                                // sheet, row 0 of every sheet is excluded.
                                Map<String, String> map = new HashMap<>();
                                map.put("id", String.valueOf(id++));
                                map.put("name", cellValue);
                                colList.add(map);
                            }
                        }
                        // Rows are appended, so the rows of all sheets follow each other in order.
                        excelData.add(cellList);  // 将整行数据存入excelData
                    }
                }
            }
        }

        // 将数据存入 Redis
        redisService.set(employeeId + "excel", excelData, 108_000L);

        // Only the labels go back to the caller; submitMapping reads the rows cached just above,
        // so both calls must receive the same employeeId.
        return colList;
        }
    }

    // 第二步：获取映射并将对应Excel数据存入数据库
    @Operation(summary = "获取Excel映射并将对应Excel数据存入数据库")
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> submitMapping(List<Map<String, String>> mappingList, String employeeId) {
        // 从Redis获取存储的Excel数据
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds nested
        // string lists rather than raw ones.
        Type excelDataType = new TypeToken<List<List<String>>>() {}.getType();
        List<List<String>> excelData = gson.fromJson(redisService.get(employeeId + "excel"), excelDataType);

        if (excelData == null) {
            logger.error("从Redis获取的excelData为null，employeeId: {}", employeeId);
            return ResponseDTO.userErrorParam("Excel数据为空，请重新上传文件");
        }

        // 添加日志，确认数据
        logger.info("从Redis获取的excelData大小: {}", excelData.size());

        if (excelData.isEmpty()) {
            return ResponseDTO.userErrorParam("Excel数据为空，请重新上传文件");
        }

        // 筛选日期 只取第一列（每一行） 跟映射表中的excelTitle来比对  找到对应的index 作为标题对应的index
        // 找每一行 和映射表中关键词一致的 取index
        List<String> excelDateTitle = excelData.get(0);
        // Maps each dataIndex to the stored row whose first cell equals its excelTitle; when two
        // mappings share a dataIndex and both match, the later one wins, and a title found nowhere
        // leaves its field absent.
        Map<String, Integer> dbindex = new HashMap<>(); // 用于存储映射结果（数据库字段，Excel行号）

        for (Map<String, String> mapping : mappingList) {
            String excelTitle = mapping.get("excelTitle"); // 获取映射中的Excel标题

            // 遍历每一行数据
            for (int rowNum = 0; rowNum < excelData.size(); rowNum++) {
                List<String> excelvalue = excelData.get(rowNum); // 获取当前行的数据

                // The search starts at row 0, so the header row can match too; a null excelTitle
                // never matches, and break keeps the first matching row when a label repeats, for
                // example across sheets.
                if (!excelvalue.isEmpty() && !excelvalue.get(0).equals("") && excelvalue.get(0).equals(excelTitle)) {
                    dbindex.put(mapping.get("dataIndex"), rowNum); // 记录映射关系：数据库字段 -> Excel行号
                    break; // 找到匹配的行后记录，继续下一项映射
                }
            }
        }

        List<NewCwbbImportForm> newCwbbEntities = new ArrayList<>();
        List<SLXEntity> slxEntityList = new ArrayList<>();

        // 数据处理并存入newCwbbEntities
        for (int cellNum = 1; cellNum < excelDateTitle.size(); cellNum++) {
            // Each column from index 1 of the first stored row yields one record, since column 0
            // holds the labels; a header of label, date, date gives two records unless a date is
            // skipped below.
            NewCwbbImportForm newCwbbEntity = new NewCwbbImportForm();

            // 获取日期字符串并校验
            String dateStr = excelDateTitle.get(cellNum);
            // A blank or unparseable header cell skips the whole column, so the record lists can
            // be shorter than the header.
            if (dateStr == null || dateStr.trim().isEmpty()) {
                System.err.println("日期字符串为空，跳过当前单元格");
                continue;
            }

            try {
                // The header must read yyyy-MM-dd, which is what getCellValue writes for
                // date-formatted cells; text in any other shape throws DateTimeParseException and
                // the column is skipped.
                LocalDateTime ncwbbTime = LocalDateTime.parse(dateStr + " 00:00:00", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                newCwbbEntity.setNcwbbTime(ncwbbTime);
            } catch (DateTimeParseException e) {
                System.err.println("日期解析失败，日期字符串: " + dateStr + "，错误信息: " + e.getMessage());
                continue; // 跳过当前单元格
            }

            // Long.valueOf throws NumberFormatException for a non-numeric employeeId, which aborts
            // the import before anything is deleted.
            newCwbbEntity.setUserId(Long.valueOf(employeeId));
            // Each field reads the same column of its mapped row; an unmapped field or a short row
            // yields null, which convertToBigDecimal turns into zero, while text it cannot parse
            // throws and aborts the import.
            newCwbbEntity.setLdzczj(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbLdzczj", cellNum)));
            newCwbbEntity.setYszk(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbYszk", cellNum)));
            newCwbbEntity.setCh(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbCh", cellNum)));
            newCwbbEntity.setFldzczj(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbFldzczj", cellNum)));
            newCwbbEntity.setYfzk(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbYfzk", cellNum)));
            newCwbbEntity.setLdzcfzzj(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbLdzcfzzj", cellNum)));
            newCwbbEntity.setFldfz(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbFldfz", cellNum)));
            newCwbbEntity.setSyzqy(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbSyzqy", cellNum)));
            newCwbbEntity.setYysr(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbYysr", cellNum)));
            newCwbbEntity.setYycb(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbYycb", cellNum)));
            newCwbbEntity.setXsfy(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbXsfy", cellNum)));
            newCwbbEntity.setGlfy(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbGlfy", cellNum)));
            newCwbbEntity.setCwfy(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbCwfy", cellNum)));
            newCwbbEntity.setYffy(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbYffy", cellNum)));
            newCwbbEntity.setYysjjfj(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbYysjjfj", cellNum)));
            newCwbbEntity.setYylr(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbYylr", cellNum)));
            newCwbbEntity.setJlr(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbJlr", cellNum)));
            newCwbbEntity.setJyhdxjlr(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbJyhdxjlr", cellNum)));
            newCwbbEntity.setJyhdxjlc(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbJyhdxjlc", cellNum)));
            newCwbbEntity.setTzhdxjlr(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbTzhdxjlr", cellNum)));
            newCwbbEntity.setTzhdxjlc(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbTzhdxjlc", cellNum)));
            newCwbbEntity.setCzhdxjlr(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbCzhdxjlr", cellNum)));
            newCwbbEntity.setCzhdxjlc(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbCzhdxjlc", cellNum)));
            newCwbbEntity.setXjjxjdjwjzje(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbXjjxjdjwjzje", cellNum)));
            newCwbbEntity.setJcqxjjxjdjwye(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbJcqxjjxjdjwye", cellNum)));
            newCwbbEntity.setQmxjjxjdjwye(convertToBigDecimal(getMappedCell(excelData, dbindex, "ncwbbQmxjjxjdjwye", cellNum)));

            // 数据处理并存入slxEntityList
            BigDecimal xjl = null;
            if(!(newCwbbEntity.getJyhdxjlr() == null || newCwbbEntity.getJyhdxjlc() == null || newCwbbEntity.getTzhdxjlr() == null || newCwbbEntity.getTzhdxjlc() == null)){
                // The sum is the first pair's difference plus the second pair's difference; with
                // 500, 300, 100 and 250 it is (500 - 300) + (100 - 250) = 50.
                xjl = newCwbbEntity.getJyhdxjlr().subtract(newCwbbEntity.getJyhdxjlc()).add(newCwbbEntity.getTzhdxjlr().subtract(newCwbbEntity.getTzhdxjlc()));
            }

            // The SLXEntity reuses the record's time, Yysr and Jlr values, so both lists keep the
            // same length and column order.
            SLXEntity slxEntity = new SLXEntity();
            slxEntity.setUserId(Long.valueOf(employeeId));
            slxEntity.setSlxTime(newCwbbEntity.getNcwbbTime());
            slxEntity.setSlxSr(newCwbbEntity.getYysr());
            slxEntity.setSlxLr(newCwbbEntity.getJlr());
            slxEntity.setSlxXjl(xjl);

            slxEntityList.add(slxEntity);
            newCwbbEntities.add(newCwbbEntity);
        }

        // 批量插入前先删除已存在的数据
        newCwbbDao.deleteAll(Long.parseLong(employeeId));
        // Deleting before inserting replaces the employee's earlier import instead of adding to
        // it; all four calls share the method's transaction, which rolls back on any exception, so
        // a failed insert also undoes the deletes. All records are built first, so a parse error
        // never reaches these calls.
        newCwbbDao.insertBatch(newCwbbEntities);
        slxDao.deleteAll(Long.parseLong(employeeId));
        slxDao.insertBatch(slxEntityList);

        return ResponseDTO.okMsg("导入成功");
    }

    // 取映射行中该列的值，未映射的字段或短于表头的行按空值处理
    private static String getMappedCell(List<List<String>> excelData, Map<String, Integer> dbindex, String dataIndex, int cellNum) {
        // dbindex holds only matched fields, so null means no row was found; the size check covers
        // rows that end before this column, because POI stops a row at its last cell.
        Integer rowNum = dbindex.get(dataIndex);
        if (rowNum == null || cellNum >= excelData.get(rowNum).size()) {
            return null;
        }
        return excelData.get(rowNum).get(cellNum);
    }

    // 单位转换成标准单位
    @Operation(summary = "Excel统一大数字转换")
    public static BigDecimal convertToBigDecimal(String input) {
        // 空值或"--"按0处理
        if (input == null || input.trim().isEmpty() || "--".equals(input.trim())) {
            // Null, blank and "--" all become zero, so this method either returns a number or
            // throws, never null.
            return BigDecimal.ZERO;
        }
        // 使用正则表达式解析数字和单位
        Pattern pattern = Pattern.compile("(-?\\d+\\.\\d+|-?\\d+)([万亿千]*)");
        // matches() requires the whole string to fit: an optional minus, digits with at most one
        // decimal part, then unit characters; commas, spaces or a percent sign make it fail.
        // "1.5亿" gives 1.5 × 100000000 = 150000000.0, and "12万" gives 120000.
        Matcher matcher = pattern.matcher(input);

        if (matcher.matches()) {
            String numberPart = matcher.group(1);
            String unitPart = matcher.group(2);

            // 根据单位调整数值
            BigDecimal multiplier = BigDecimal.ONE;
            // A number with no suffix, or a suffix not listed below, keeps the multiplier at one.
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

            return new BigDecimal(numberPart).multiply(multiplier);
        } else {
            throw new IllegalArgumentException("String转BigDecimal失败，输入格式不正确：" + input);
        }
    }

    /**
     * Converts any cell into the text the import compares and parses; numbers come out without
     * grouping or an exponent, so convertToBigDecimal can read them.
     */
    @Operation(summary = "Excel统一字符串取值")
    private static String getCellValue(Cell cell) {
        if (cell == null) {
            return "";
        }

        switch (cell.getCellType()) {
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    // 处理日期格式
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // SimpleDateFormat uses the JVM's default time zone and writes the yyyy-MM-dd
                    // form that submitMapping parses from header cells.
                    return sdf.format(cell.getDateCellValue());
                } else {
                    // 处理数字并控制小数位数
                    DecimalFormat df = new DecimalFormat("0"); // 设置输出格式为最多3位小数
                    // Pattern "0" drops grouping and trailing zeros, and with three fraction
                    // digits 1234.56789 becomes "1234.568" while 1234.0 becomes "1234".
                    df.setMaximumFractionDigits(3);
                    return df.format(cell.getNumericCellValue());
                }
            case STRING:
                    return cell.getStringCellValue().trim();
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            case FORMULA:
                Workbook workbook = cell.getSheet().getWorkbook();
                // A new evaluator is created for each formula cell and computes the formula's
                // value instead of reading its cached result.
                FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
                CellValue cellValue = evaluator.evaluate(cell);
                switch (cellValue.getCellType()) {
                    case NUMERIC:
                        // The date check uses the formula cell's own format, so a date-formatted
                        // formula is converted from its numeric result with getJavaDate.
                        if (DateUtil.isCellDateFormatted(cell)) {
                            // 处理日期格式
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            return sdf.format(DateUtil.getJavaDate(cellValue.getNumberValue()));
                        } else {
                            // 处理数字并控制小数位数
                            DecimalFormat df = new DecimalFormat("0"); // 设置输出格式为最多3位小数
                            df.setMaximumFractionDigits(3);
                            return df.format(cellValue.getNumberValue());
                        }
                    case STRING:
                        return cellValue.getStringValue().trim();
                    case BOOLEAN:
                        return String.valueOf(cellValue.getBooleanValue());
                }
            // Blank and error cells end here as "", and so do formula results of types the inner
            // switch does not list, because they fall through from the FORMULA case.
            default:
                return "";
        }
    }
}
