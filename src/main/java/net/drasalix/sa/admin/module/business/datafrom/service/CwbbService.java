/*
 * Handles financial statement rows for paged listing, batch deletion, spreadsheet import and a
 * full export. The import reads the first sheet synchronously through an EasyExcel listener. The
 * listener stamps the user id on each row and collects the header cells. After the read, the
 * header must equal a fixed list of one label plus ten period columns. The user's old rows are
 * then deleted and the new batch is inserted in one transaction. The export maps the same eleven
 * columns back into Excel view objects.
 */
package net.drasalix.sa.admin.module.business.datafrom.service;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.datafrom.dao.CwbbDao;
import net.drasalix.sa.admin.module.business.datafrom.domain.entity.CwbbEntity;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.CwbbImportForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.CwbbQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.CwbbExcelVO;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.CwbbVO;
import net.drasalix.sa.base.common.domain.PageResult;
import net.drasalix.sa.base.common.domain.ResponseDTO;
import net.drasalix.sa.base.common.exception.BusinessException;
import net.drasalix.sa.base.common.util.SmartPageUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 财务报表
 *
 */
@Service
public class CwbbService {

    /**
     * Written to only when reading the upload fails with an IOException.
     */
    private static final Logger log = LoggerFactory.getLogger(CwbbService.class);

    /**
     * Used for paging, deletion, the delete-then-insert import and the export.
     */
    @Resource
    private CwbbDao cwbbDao;

    /**
     * 分页查询
     *
     * @param queryForm 查询表单
     * @return 分页结果
     */
    public ResponseDTO<PageResult<CwbbVO>> query(CwbbQueryForm queryForm) {
        // The same page object is passed to the dao query and then to the result conversion, so
        // the paging values from the form carry through.
        Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
        List<CwbbVO> list = cwbbDao.query(page, queryForm);
        PageResult<CwbbVO> pageResult = SmartPageUtil.convert2PageResult(page, list);
        if (pageResult.getEmptyFlag()){
            return ResponseDTO.ok(pageResult);
        }
        return ResponseDTO.ok(pageResult);
    }

    /**
     * 批量删除
     *
     * @param cwbbIdList id列表
     * @return 标准响应类
     */
    public ResponseDTO<String> batchDelete(List<Long> cwbbIdList) {
        // A null or empty list returns success without calling the dao.
        if (CollectionUtils.isEmpty(cwbbIdList)) {
            return ResponseDTO.ok();
        } else {
            cwbbDao.batchUpdateDeleted(cwbbIdList);
            return ResponseDTO.ok();
        }
    }

    /**
     * Excel 导入财务报表数据
     *
     * @param file     上传的 Excel 文件
     * @return 响应对象
     */
    @Transactional(rollbackFor = Exception.class)
    public ResponseDTO<String> importCwbb(MultipartFile file, String employeeID) {
        // Filled by the listener callbacks during doReadSync and checked after it returns.
        List<CwbbImportForm> dataList = new ArrayList<>();
        List<String> headerList = new ArrayList<>();
        // The header row must match these eleven labels exactly and in order: the first column
        // label followed by ten period columns. Adding, dropping or reordering a column fails the
        // import.
        List<String> cwbbheaderList = Arrays.asList(
                "资产负债表",
                "2022/12/31",
                "2023/3/31",
                "2023/6/30",
                "2023/9/30",
                "2023/12/31",
                "2024/3/31",
                "2024/6/30",
                "2024/9/30",
                "2024/12/31",
                "2025/3/31");
        try {
            EasyExcel.read(file.getInputStream()).head(CwbbImportForm.class).sheet().registerReadListener(new AnalysisEventListener<CwbbImportForm>() {
                @Override
                public void invoke(CwbbImportForm cwbbImportForm, AnalysisContext analysisContext) {
                    // Rows are stored as read apart from the user id. Unlike the cost imports, no
                    // date parsing or comma stripping happens here. A non-numeric employeeID
                    // throws on the first row.
                    cwbbImportForm.setUserId(Long.valueOf(employeeID));
                    //将数据添加到 dataList 中
                    dataList.add(cwbbImportForm);
                }

                @Override
                public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context) {
                    // 将头部数据添加到 headerList 中
                    headerList.addAll(headMap.values());
                }

                @Override
                public void doAfterAllAnalysed(AnalysisContext analysisContext) {
                }
            }).doReadSync();
            // Runs after every row has been read, so a header mismatch is reported only once the
            // whole sheet has been processed.
            if (!headerList.equals(cwbbheaderList)) {
                throw new BusinessException("列名不匹配");
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw new BusinessException("数据格式存在问题，无法读取");
        }
        // 如果数据列表为空，则返回错误
        if (CollectionUtils.isEmpty(dataList)) {
            // Returning before deleteAll keeps the user's existing rows when the sheet has no data
            // rows.
            return ResponseDTO.userErrorParam("数据为空");
        }
        // 删除该用户原有数据后批量插入
        cwbbDao.deleteAll(Long.parseLong(employeeID));
        // Shares the transaction with deleteAll, so a failed insert also rolls back the delete.
        cwbbDao.insertBatch(dataList);
        return ResponseDTO.okMsg("成功导入" + dataList.size() + "条数据");
    }

    /**
     * 将财务报表导入表单转换为实体（结果未保存）
     * @param cwbbs 财务报表导入表单列表
     */
    public void saveCwbbs(List<CwbbImportForm> cwbbs) {
        List<CwbbEntity> cwbbEntities = cwbbs.stream()
                .map(cwbbForm -> {
                    CwbbEntity cwbb = new CwbbEntity();
                    return cwbb;
                })
                .collect(Collectors.toList());
    }

    /**
     * 查询所有财务报表数据
     * @return 财务报表导出列表
     */
    public List<CwbbExcelVO> getAllCwbb() {
        // A null wrapper applies no condition, so every row the mapper sees is exported, not just
        // the calling user's.
        List<CwbbEntity> CwbbEntityList = cwbbDao.selectList(null);
        return CwbbEntityList.stream()
                .map(e -> CwbbExcelVO.builder()
                        .cwbbXm(e.getCwbbXm())
                        .time20221231(e.getTime20221231())
                        .time20230331(e.getTime20230331())
                        .time20230630(e.getTime20230630())
                        .time20230930(e.getTime20230930())
                        .time20231231(e.getTime20231231())
                        .time20240331(e.getTime20240331())
                        .time20240630(e.getTime20240630())
                        .time20240930(e.getTime20240930())
                        .time20241231(e.getTime20241231())
                        .time20250331(e.getTime20250331())
                        .build())
                .collect(Collectors.toList());
    }

}
