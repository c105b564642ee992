/*
 * Imports a two-header-row spreadsheet of dated financial rows for one user, stores the rows, and
 * derives ten scored ratios for the latest year and for the year before it. importnCwbb reads the
 * sheet with EasyExcel, derives yylr and a cash figure per row inside the listener, checks the
 * header, then replaces the user's rows in two tables and calls calculatePfbData. calculatePfbData
 * reloads the user's rows through query, sorts them by time, and folds them into snapshot values
 * and yearly sums for currentYear, currentYear-1 and currentYear-2. From these it builds twenty
 * PfbSheetEntity rows, each filled and scored by createPfbfinalData with an index 0 to 9 that
 * picks the indicator, and then swaps them in for the user's previous pfb rows.
 */
package net.drasalix.sa.admin.module.business.datafrom.service;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.alibaba.excel.read.builder.ExcelReaderBuilder;
import com.alibaba.excel.read.builder.ExcelReaderSheetBuilder;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.drasalix.sa.admin.module.business.datafrom.dao.NewCwbbDao;
import net.drasalix.sa.admin.module.business.datafrom.dao.SLXDao;
import net.drasalix.sa.admin.module.business.datafrom.domain.entity.CwbbEntity;
import net.drasalix.sa.admin.module.business.datafrom.domain.entity.NewCwbbEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.SLXEntity;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.CwbbImportForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.NewCwbbImportForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.form.NewCwbbQueryForm;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.NewCwbbExcelVO;
import net.drasalix.sa.admin.module.business.datafrom.domain.vo.NewCwbbVO;
import net.drasalix.sa.admin.module.business.xmfmodel.dao.IndustryDao;
import net.drasalix.sa.admin.module.business.xmfmodel.dao.PfbSheetDao;
import net.drasalix.sa.admin.module.business.xmfmodel.domain.entity.IndustryEntity;
import net.drasalix.sa.admin.module.business.xmf.dataform.domain.entity.PfbSheetEntity;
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
 * Spring singleton; it keeps no state between calls apart from the four injected DAOs, so every
 * per-import value lives in locals.
 */
@Service
public class NewCwbbService {
	private static final Logger log = LoggerFactory.getLogger(NewCwbbService.class);
	/**
	 * Store for the imported rows; query, importnCwbb and getAllCwbb all read or write through it.
	 */
	@Resource
	private NewCwbbDao ncwbbDao;

	/**
	 * Receives one SLXEntity per imported data row, replaced per user on each import.
	 */
	@Resource
	private SLXDao slxDao;

	/**
	 * Supplies a per-user benchmark list whose i-th element createPfbfinalData reads as indicator
	 * i.
	 */
	@Resource
	private IndustryDao industryDao;

	/**
	 * Target of the twenty scored rows that calculatePfbData writes per user.
	 */
	@Resource
	private PfbSheetDao pfbSheetDao;

	/**
	 * 分页查询
	 */
	public ResponseDTO<PageResult<NewCwbbVO>> query(NewCwbbQueryForm queryForm) {
		// The Page is passed to the DAO so the query comes back paged, and convert2PageResult then
		// pairs the page counters with the returned rows.
		Page<?> page = SmartPageUtil.convert2PageQuery(queryForm);
		List<NewCwbbVO> list = ncwbbDao.query(page, queryForm);
		PageResult<NewCwbbVO> pageResult = SmartPageUtil.convert2PageResult(page, list);
		return ResponseDTO.ok(pageResult);
	}

	/**
	 * 批量删除
	 */
	public ResponseDTO<String> batchDelete(List<Long> ncwbbIdList) {
		// 参数校验
		if (CollectionUtils.isEmpty(ncwbbIdList)) {
			// A null or empty id list returns success without calling the DAO.
			return ResponseDTO.ok();
		}
		// The whole id list goes to the DAO in a single call.
		ncwbbDao.batchUpdateDeleted(ncwbbIdList);
		return ResponseDTO.ok();
	}

	/**
	 * 导入nCwbb
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseDTO<String> importnCwbb(MultipartFile file, String employeeID) {
		// Both lists are filled by the listener callbacks during doReadSync and read once it
		// returns, so they must exist before the anonymous listener captures them.
		List<NewCwbbImportForm> dataList = new ArrayList<>();
		// cwbbheaderList below holds one comma-joined string; wrapped by List.toString it reads
		// "[时间, 流动资产, ...]", which matches the toString of a list of the separate header cells
		// because AbstractCollection.toString joins elements with ", ".
		List<String> headerList = new ArrayList<>();
		// 效验，列名必须匹配（单个元素，与表头列表的toString结果比较）
		List<String> cwbbheaderList = new ArrayList<String>(Arrays.asList(
				"时间, 流动资产, 应收账款, 存货, 非流动资产, 应付账款, 流动负债, 非流动负债, 所有者权益, 营业收入, 营业成本, 销售费用, 管理费用, 财务费用, 净利润, 经营活动现金流入, 经营活动现金流出, 投资活动现金流入, 投资活动现金流出, 筹资活动现金流入, 筹资活动现金流出, 加:期初现金及现金等价物余额, 期末现金及现金等价物余额"));
		// Holds one entry per data row, in the same order as dataList.
		List<SLXEntity> slxEntityList = new ArrayList<>();

		try {
			// headRowNumber(2) treats the first two rows as headers, so invokeHeadMap is called
			// for each of them and data rows start at row three; only the first sheet is read.
			EasyExcel.read(file.getInputStream()).head(NewCwbbImportForm.class).headRowNumber(2).sheet()
					.registerReadListener(new AnalysisEventListener<NewCwbbImportForm>() {

						@Override
						public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context) {
							// Only the header row whose first cell is the time heading
							// contributes; the other header row is ignored.
							if (headMap.get(0).equals("时间")) {
								if (headMap.get(1).equals("季度")) {
									// Dropping the quarter column lets a sheet that has one still
									// produce the same header sequence as one without it.
									headMap.remove(1);
								}
								headerList.addAll(headMap.values());
							}
						}

						@Override
						public void invoke(NewCwbbImportForm nCwbbImportForm, AnalysisContext analysisContext) {
							// employeeID must parse as a long, otherwise NumberFormatException
							// aborts the read.
							nCwbbImportForm.setUserId(Long.valueOf(employeeID));
							dataList.add(nCwbbImportForm);
							BigDecimal yysr = nCwbbImportForm.getYysr();
							BigDecimal yycb = nCwbbImportForm.getYycb();
							BigDecimal glfy = nCwbbImportForm.getGlfy();
							BigDecimal xsfy = nCwbbImportForm.getXsfy();
							BigDecimal cwfy = nCwbbImportForm.getCwfy();
							BigDecimal jyhdxjlr = nCwbbImportForm.getJyhdxjlr();
							BigDecimal jyhdxjlc = nCwbbImportForm.getJyhdxjlc();
							BigDecimal tzhdxjlr = nCwbbImportForm.getTzhdxjlr();
							BigDecimal tzhdxjlc = nCwbbImportForm.getTzhdxjlc();
							// 现金流 = 经营活动净现金流 + 投资活动净现金流
							BigDecimal xjl = null;
							// xjl stays null unless all four inputs are present; for example 100 -
							// 60 + (20 - 50) gives 10.
							if (jyhdxjlr != null && jyhdxjlc != null && tzhdxjlr != null && tzhdxjlc != null) {
								xjl = jyhdxjlr.subtract(jyhdxjlc).add(tzhdxjlr.subtract(tzhdxjlc));
							}
							BigDecimal yylr = null;
							// yylr is set only when all five inputs exist; for example 1000 - 600
							// - 100 - 80 - 20 gives 200, and it is stored on the row so
							// calculatePfbData can later sum it.
							if (yysr != null && yycb != null && glfy != null && xsfy != null && cwfy != null) {
								yylr = yysr.subtract(yycb).subtract(xsfy).subtract(glfy).subtract(cwfy);
							}
							nCwbbImportForm.setYylr(yylr);
							// The SLX row takes time, yysr and jlr from the form plus the xjl
							// computed above, which is not kept on the form.
							SLXEntity slxEntity = new SLXEntity();
							slxEntity.setUserId(Long.valueOf(employeeID));
							slxEntity.setSlxTime(nCwbbImportForm.getNcwbbTime());
							slxEntity.setSlxSr(nCwbbImportForm.getYysr());
							slxEntity.setSlxLr(nCwbbImportForm.getJlr());
							slxEntity.setSlxXjl(xjl);
							slxEntityList.add(slxEntity);
						}

						// Nothing is done here; all follow-up work runs after doReadSync returns.
						@Override
						public void doAfterAllAnalysed(AnalysisContext analysisContext) {
						}
					})

					.doReadSync();
			// 效验
			if (!headerList.toString().equals(cwbbheaderList.toString())) {
				// The header is checked only after every row has been read, but before any DAO
				// write, so a mismatch leaves stored data untouched.
				throw new BusinessException("列名不匹配");
			}
		} catch (IOException e) {
			// Only a failure to read the upload lands here; the BusinessException above is not an
			// IOException and passes through unchanged.
			log.error(e.getMessage(), e);
			throw new BusinessException("数据格式存在问题，无法读取");
		}
		// A sheet with headers but no data rows returns a user error before the deletes, so the
		// user's existing rows stay.
		if (CollectionUtils.isEmpty(dataList)) {
			return ResponseDTO.userErrorParam("数据为空");
		}
		// 1.删除相关用户所有的 nCwbbInfo
		ncwbbDao.deleteAll(Long.parseLong(employeeID));
		// 2.导入
		ncwbbDao.insertBatch(dataList);
		// Each table is cleared for this user and then refilled, all inside this method's
		// transaction; the calculatePfbData call that follows runs in the same transaction, so a
		// failure there also rolls back these deletes and inserts.
		slxDao.deleteAll(Long.parseLong(employeeID));
		slxDao.insertBatch(slxEntityList);

		// 计算pfb信息
		calculatePfbData(employeeID);

		// The reported count is the number of data rows read, which also equals the number of SLX
		// rows.
		return ResponseDTO.okMsg("成功导入" + dataList.size() + "条数据");
	}

	/**
	 * 将财务报表表单转换为实体
	 */
	public void saveCwbbs(List<CwbbImportForm> cwbbs) {
		List<CwbbEntity> cwbbEntities = cwbbs.stream().map(cwbbForm -> {
			CwbbEntity cwbb = new CwbbEntity();
			return cwbb;
		}).collect(Collectors.toList());

	}

	/**
	 * 获取当前所有nCwbb
	 */
	public List<NewCwbbExcelVO> getAllCwbb() {
		// selectList with a null wrapper applies no condition, so rows of every user are returned;
		// each entity is mapped onto the builder's shorter field names.
		List<NewCwbbEntity> nCwbbEntityList = ncwbbDao.selectList(null);
		/// entity to VO
		return nCwbbEntityList.stream().map(e -> NewCwbbExcelVO.builder().ncwbbTime(e.getNcwbbTime())
				.ldzczj(e.getNcwbbLdzczj()).yszk(e.getNcwbbYszk()).ch(e.getNcwbbCh())
				.fldzczj(e.getNcwbbFldzczj()).yfzk(e.getNcwbbYfzk())
				.ldzcfzzj(e.getNcwbbLdzcfzzj()).fldfz(e.getNcwbbFldfz()).syzqy(e.getNcwbbSyzqy())
				.yysr(e.getNcwbbYysr()).yycb(e.getNcwbbYycb()).xsfy(e.getNcwbbXsfy()).glfy(e.getNcwbbGlfy())
				.cwfy(e.getNcwbbCwfy()).jlr(e.getNcwbbJlr())
				.jyhdxjlr(e.getNcwbbJyhdxjlr()).jyhdxjlc(e.getNcwbbJyhdxjlc()).tzhdxjlr(e.getNcwbbTzhdxjlr())
				.tzhdxjlc(e.getNcwbbTzhdxjlc()).czhdxjlr(e.getNcwbbCzhdxjlr()).czhdxjlc(e.getNcwbbCzhdxjlc())
				.jcqxjjxjdjwye(e.getNcwbbJcqxjjxjdjwye()).qmxjjxjdjwye(e.getNcwbbQmxjjxjdjwye()).build())
				.collect(Collectors.toList());

	}

	/**
	 * Recomputes the user's twenty pfb rows from the stored rows and returns success with no data.
	 */
	@Transactional(rollbackFor = Exception.class)
	public ResponseDTO<List<SLXEntity>> calculatePfbData(String userId) {

		NewCwbbQueryForm newCwbbQueryForm = new NewCwbbQueryForm();
		newCwbbQueryForm.setUserId(Long.valueOf(userId));
		// Only page one of at most 10000 rows is loaded; rows beyond that do not enter the
		// calculation.
		newCwbbQueryForm.setPageNum(1L);
		newCwbbQueryForm.setPageSize(10000L);
		PageResult<NewCwbbVO> ncwbbdata = query(newCwbbQueryForm).getData();

		// Filled only at the end, ten current-year entries followed by ten prior-year entries.
		List<PfbSheetEntity> pfbSheetEntityList = new ArrayList<>();
		List<NewCwbbVO> ncwbbdataList = ncwbbdata.getList();
		// 总资产
		BigDecimal currenZczj = new BigDecimal(0);
		// Naming scheme: curren* hold the latest snapshot or sums over referenceYear, oldcurren*
		// hold the same span one year earlier, oldSY* hold the December snapshot and full-year
		// sums of currentYear-1, and oldSSY* the same for currentYear-2; every value starts at
		// zero so a missing period yields a zero denominator, which each ratio below maps to 0.
		BigDecimal oldcurrenZczj = new BigDecimal(0);
		BigDecimal oldSYcurrenZczj = new BigDecimal(0);
		BigDecimal oldSSYcurrenZczj = new BigDecimal(0);
		// 营业收入
		BigDecimal currenYysr = new BigDecimal(0);
		BigDecimal oldcurrenYysr = new BigDecimal(0);
		BigDecimal oldSYcurrenYysr = new BigDecimal(0);
		BigDecimal oldSSYcurrenYysr = new BigDecimal(0);

		// 营业成本
		BigDecimal currenYycb = new BigDecimal(0);
		BigDecimal oldSYcurrenYycb = new BigDecimal(0);
		// 净利润
		BigDecimal currenJlr = new BigDecimal(0);
		BigDecimal oldcurrenJlr = new BigDecimal(0);
		BigDecimal oldSYcurrenJlr = new BigDecimal(0);
		BigDecimal oldSSYcurrenJlr = new BigDecimal(0);

		// 营业利润
		BigDecimal currenYylr = new BigDecimal(0);
		BigDecimal oldSYcurrenYylr = new BigDecimal(0);
		// 所有者权益
		BigDecimal currenSyzqy = new BigDecimal(0);
		BigDecimal oldSYcurrenSyzqy = new BigDecimal(0);
		BigDecimal oldSSYcurrenSyzqy = new BigDecimal(0);
		// 流动资产
		BigDecimal currenLdzczj = new BigDecimal(0);
		BigDecimal oldSYcurrenLdzczj = new BigDecimal(0);
		// 存货
		BigDecimal currenCh = new BigDecimal(0);
		BigDecimal oldSYcurrenCh = new BigDecimal(0);
		BigDecimal oldSSYcurrenCh = new BigDecimal(0);
		// 流动负债
		BigDecimal currenLdfz = new BigDecimal(0);
		BigDecimal oldSYcurrenLdfz = new BigDecimal(0);
		// 应收账款
		BigDecimal currenYszk = new BigDecimal(0);
		BigDecimal oldSYcurrenYszk = new BigDecimal(0);
		BigDecimal oldSSYcurrenYszk = new BigDecimal(0);
		// If no row has both asset totals, currentYear stays 0 and the prior-year loops look for
		// years -1 and -2, which match nothing.
		int currentYear = 0;
		int currentmouth = 0;
		// 使用sort方法对集合进行排序
		System.out.println(ncwbbdataList);
		// Ascending order makes the last matching row in each loop below the latest one.
		ncwbbdataList.sort(Comparator.comparing(NewCwbbVO::getNcwbbTime));
		// The reference year is the year of the last row that has both asset totals.
		int referenceYear = 0;
		for (NewCwbbVO newCwbbVO : ncwbbdataList) {
			if (newCwbbVO.getNcwbbLdzczj() != null && newCwbbVO.getNcwbbFldzczj() != null) {
				referenceYear = newCwbbVO.getNcwbbTime().getYear();
			}
		}
		/** 获取今年的年月 **/
		for (NewCwbbVO newCwbbVO : ncwbbdataList) {
			// Each qualifying row overwrites the snapshot, so after the loop it holds the latest
			// row with both totals; with rows 2023-12 and 2024-06 both complete, currenZczj comes
			// from 2024-06, currentYear is 2024 and currentmouth is 6.
			if (newCwbbVO.getNcwbbLdzczj() != null && newCwbbVO.getNcwbbFldzczj() != null) {
				currenZczj = newCwbbVO.getNcwbbLdzczj().add(newCwbbVO.getNcwbbFldzczj());
				currenSyzqy = newCwbbVO.getNcwbbSyzqy();
				currenLdzczj = newCwbbVO.getNcwbbLdzczj();
				currenCh = newCwbbVO.getNcwbbCh();
				currenLdfz = newCwbbVO.getNcwbbLdzcfzzj();
				currenYszk = newCwbbVO.getNcwbbYszk();
				currentYear = newCwbbVO.getNcwbbTime().getYear();
				currentmouth = newCwbbVO.getNcwbbTime().getMonthValue();
			}
			// Flow figures are summed over every row of referenceYear that has yysr, yycb and jlr,
			// including rows after the snapshot month; rows dated 2024-03 with yysr 100 and
			// 2024-06 with 150 give currenYysr 250, and yylr is added only where present.
			if (newCwbbVO.getNcwbbTime().getYear() == referenceYear && newCwbbVO.getNcwbbYysr() != null
					&& newCwbbVO.getNcwbbYycb() != null && newCwbbVO.getNcwbbJlr() != null) {
				currenYycb = currenYycb.add(newCwbbVO.getNcwbbYycb());
				currenYysr = currenYysr.add(newCwbbVO.getNcwbbYysr());
				currenJlr = currenJlr.add(newCwbbVO.getNcwbbJlr());
				if (newCwbbVO.getNcwbbYylr() != null) {
					currenYylr = currenYylr.add(newCwbbVO.getNcwbbYylr());
				}
			}
		}

		// 前一年同期
		for (NewCwbbVO newCwbbVOTwo : ncwbbdataList) {
			if (newCwbbVOTwo.getNcwbbTime().getYear() == currentYear - 1
					&& newCwbbVOTwo.getNcwbbTime().getMonthValue() == currentmouth
					&& newCwbbVOTwo.getNcwbbLdzczj() != null && newCwbbVOTwo.getNcwbbFldzczj() != null) {
				oldcurrenZczj = newCwbbVOTwo.getNcwbbLdzczj().add(newCwbbVOTwo.getNcwbbFldzczj());
			}
			// Year-to-date sums of the prior year: with currentmouth 6, rows from 2023-03 and
			// 2023-06 count and 2023-09 does not.
			if (newCwbbVOTwo.getNcwbbTime().getYear() == currentYear - 1
					&& newCwbbVOTwo.getNcwbbTime().getMonthValue() <= currentmouth
					&& newCwbbVOTwo.getNcwbbYysr() != null && newCwbbVOTwo.getNcwbbYycb() != null
					&& newCwbbVOTwo.getNcwbbJlr() != null) {
				oldcurrenYysr = oldcurrenYysr.add(newCwbbVOTwo.getNcwbbYysr());
				oldcurrenJlr = oldcurrenJlr.add(newCwbbVOTwo.getNcwbbJlr());
			}
		}

		// 前一年（12月份的数据及全年累计）
		for (NewCwbbVO newCwbbVOTwo : ncwbbdataList) {
			// Only a December row with both asset totals sets the prior-year snapshot; without one
			// these values stay zero.
			if (newCwbbVOTwo.getNcwbbTime().getYear() == currentYear - 1
					&& newCwbbVOTwo.getNcwbbTime().getMonthValue() == 12 && newCwbbVOTwo.getNcwbbLdzczj() != null
					&& newCwbbVOTwo.getNcwbbFldzczj() != null) {
				oldSYcurrenZczj = newCwbbVOTwo.getNcwbbLdzczj().add(newCwbbVOTwo.getNcwbbFldzczj());
				oldSYcurrenSyzqy = newCwbbVOTwo.getNcwbbSyzqy();
				oldSYcurrenYszk = newCwbbVOTwo.getNcwbbYszk();
				oldSYcurrenCh = newCwbbVOTwo.getNcwbbCh();
				oldSYcurrenLdzczj = newCwbbVOTwo.getNcwbbLdzczj();
				oldSYcurrenLdfz = newCwbbVOTwo.getNcwbbLdzcfzzj();
			}
			// Month is always at most 12, so this sums every complete row of currentYear-1
			// regardless of month.
			if (newCwbbVOTwo.getNcwbbTime().getYear() == currentYear - 1
					&& newCwbbVOTwo.getNcwbbTime().getMonthValue() <= 12 && newCwbbVOTwo.getNcwbbYysr() != null
					&& newCwbbVOTwo.getNcwbbYycb() != null && newCwbbVOTwo.getNcwbbJlr() != null) {
				oldSYcurrenYysr = oldSYcurrenYysr.add(newCwbbVOTwo.getNcwbbYysr());
				oldSYcurrenJlr = oldSYcurrenJlr.add(newCwbbVOTwo.getNcwbbJlr());
				oldSYcurrenYycb = oldSYcurrenYycb.add(newCwbbVOTwo.getNcwbbYycb());
				if (newCwbbVOTwo.getNcwbbYylr() != null) {
					oldSYcurrenYylr = oldSYcurrenYylr.add(newCwbbVOTwo.getNcwbbYylr());
				}
			}

		}

		// 前两年（12月份的数据及全年累计）
		for (NewCwbbVO newCwbbVOThree : ncwbbdataList) {
			// Two years back only zczj, syzqy, yszk and ch are captured, since the later ratios
			// need no more from that year.
			if (newCwbbVOThree.getNcwbbTime().getYear() == currentYear - 2
					&& newCwbbVOThree.getNcwbbTime().getMonthValue() == 12 && newCwbbVOThree.getNcwbbLdzczj() != null
					&& newCwbbVOThree.getNcwbbFldzczj() != null) {
				oldSSYcurrenZczj = newCwbbVOThree.getNcwbbLdzczj().add(newCwbbVOThree.getNcwbbFldzczj());
				oldSSYcurrenSyzqy = newCwbbVOThree.getNcwbbSyzqy();
				oldSSYcurrenYszk = newCwbbVOThree.getNcwbbYszk();
				oldSSYcurrenCh = newCwbbVOThree.getNcwbbCh();
			}
			if (newCwbbVOThree.getNcwbbTime().getYear() == currentYear - 2
					&& newCwbbVOThree.getNcwbbTime().getMonthValue() <= 12 && newCwbbVOThree.getNcwbbYysr() != null
					&& newCwbbVOThree.getNcwbbYycb() != null && newCwbbVOThree.getNcwbbJlr() != null) {
				oldSSYcurrenYysr = oldSSYcurrenYysr.add(newCwbbVOThree.getNcwbbYysr());
				oldSSYcurrenJlr = oldSSYcurrenJlr.add(newCwbbVOThree.getNcwbbJlr());
			}
		}

		// 与去年12月份的对比：
		// 年度净资产增长率=年净资产增加额÷年初净资产×100%＝年净资产增加额÷上年年末的所有者权益（净资产）×100％。

		PfbSheetEntity pfbSheetEntity0 = new PfbSheetEntity();
		// Growth is (new - old) / old at four places, times 100, rounded to two; equity 1200
		// against 1000 gives 0.2000 and then 20.00, and a zero base gives 0 instead of an
		// ArithmeticException.
		if (oldSYcurrenSyzqy.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal growthRate = currenSyzqy.subtract(oldSYcurrenSyzqy)
					.divide(oldSYcurrenSyzqy, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100))
					.setScale(2, RoundingMode.HALF_UP);
			pfbSheetEntity0.setPfbSjbl(growthRate);
		} else {
			pfbSheetEntity0.setPfbSjbl(BigDecimal.ZERO);
		}
		// pfbTime holds only the year the rate belongs to.
		pfbSheetEntity0.setPfbTime(currentYear);

		createPfbfinalData(pfbSheetEntity0, userId, 0);
		// 年度净资产增长率=年净资产增加额÷年初净资产×100%＝年净资产增加额÷上年年末的所有者权益（净资产）×100％。
		PfbSheetEntity pfbSheetEntity00 = new PfbSheetEntity();
		// The prior-year rate compares the two December snapshots, currentYear-1 against
		// currentYear-2.
		if (oldSSYcurrenSyzqy.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal lastYearGrowth = oldSYcurrenSyzqy.subtract(oldSSYcurrenSyzqy)
					.divide(oldSSYcurrenSyzqy, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100))
					.setScale(2, RoundingMode.HALF_UP);
			pfbSheetEntity00.setPfbSjbl(lastYearGrowth);
		} else {
			pfbSheetEntity00.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity00.setPfbTime(currentYear - 1);
		createPfbfinalData(pfbSheetEntity00, userId, 0);

		// 与去年同期的对比：
		// 营业收入增长率=本年营业收入增长额÷去年营业收入总额×100%。
		PfbSheetEntity pfbSheetEntity1 = new PfbSheetEntity();
		// Compares referenceYear sums with prior-year year-to-date sums; 250 against 200 gives
		// 25.00.
		if (oldcurrenYysr.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal revenueGrowth = currenYysr.subtract(oldcurrenYysr).divide(oldcurrenYysr, 4, RoundingMode.HALF_UP)
					.multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
			pfbSheetEntity1.setPfbSjbl(revenueGrowth);
		} else {
			pfbSheetEntity1.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity1.setPfbTime(currentYear);
		createPfbfinalData(pfbSheetEntity1, userId, 1);

		// 营业收入增长率=本年营业收入增长额÷去年营业收入总额×100%。
		PfbSheetEntity pfbSheetEntity11 = new PfbSheetEntity();
		// Full-year sums of currentYear-1 against those of currentYear-2.
		if (oldSSYcurrenYysr.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal lastYearRevenueGrowth = oldSYcurrenYysr.subtract(oldSSYcurrenYysr)
					.divide(oldSSYcurrenYysr, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100))
					.setScale(2, RoundingMode.HALF_UP);
			pfbSheetEntity11.setPfbSjbl(lastYearRevenueGrowth);
		} else {
			pfbSheetEntity11.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity11.setPfbTime(currentYear - 1);
		createPfbfinalData(pfbSheetEntity11, userId, 1);

		// 与去年同期的对比：
		// 本年净利润增长率=（本年净利润——上年净利润）÷上年净利润×100%
		PfbSheetEntity pfbSheetEntity2 = new PfbSheetEntity();
		// Same growth formula applied to the summed jlr values.
		if (oldcurrenJlr.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal profitGrowth = currenJlr.subtract(oldcurrenJlr).divide(oldcurrenJlr, 4, RoundingMode.HALF_UP)
					.multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
			pfbSheetEntity2.setPfbSjbl(profitGrowth);
		} else {
			pfbSheetEntity2.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity2.setPfbTime(currentYear);
		createPfbfinalData(pfbSheetEntity2, userId, 2);
		PfbSheetEntity pfbSheetEntity22 = new PfbSheetEntity();
		if (oldSSYcurrenJlr.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal lastYearProfitGrowth = oldSYcurrenJlr.subtract(oldSSYcurrenJlr)
					.divide(oldSSYcurrenJlr, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100))
					.setScale(2, RoundingMode.HALF_UP);
			pfbSheetEntity22.setPfbSjbl(lastYearProfitGrowth);
		} else {
			pfbSheetEntity22.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity22.setPfbTime(currentYear - 1);
		createPfbfinalData(pfbSheetEntity22, userId, 2);

		// 总资产周转率=营业收入÷[（期初资产总额＋期末资产总额）/2]
		PfbSheetEntity pfbSheetEntity3 = new PfbSheetEntity();
		// Average assets are kept at four places and the turnover at two, with no percent scaling;
		// yysr 900 over assets 1000 and 800 gives an average of 900.0000 and a turnover of 1.00.
		BigDecimal avgTotalAssets = currenZczj.add(oldSYcurrenZczj).divide(BigDecimal.valueOf(2), 4,
				RoundingMode.HALF_UP);
		if (avgTotalAssets.compareTo(BigDecimal.ZERO) != 0) {
			pfbSheetEntity3.setPfbSjbl(currenYysr.divide(avgTotalAssets, 2, RoundingMode.HALF_UP));
		} else {
			pfbSheetEntity3.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity3.setPfbTime(currentYear);
		createPfbfinalData(pfbSheetEntity3, userId, 3);
		PfbSheetEntity pfbSheetEntity33 = new PfbSheetEntity();
		// The prior-year version averages the December totals of currentYear-1 and currentYear-2
		// and divides full-year yysr of currentYear-1 by that average.
		BigDecimal lastYearAvgAssets = oldSYcurrenZczj.add(oldSSYcurrenZczj).divide(BigDecimal.valueOf(2), 4,
				RoundingMode.HALF_UP);
		if (lastYearAvgAssets.compareTo(BigDecimal.ZERO) != 0) {
			pfbSheetEntity33.setPfbSjbl(oldSYcurrenYysr.divide(lastYearAvgAssets, 2, RoundingMode.HALF_UP));
		} else {
			pfbSheetEntity33.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity33.setPfbTime(currentYear - 1);
		createPfbfinalData(pfbSheetEntity33, userId, 3);

		// 营业利润率=营业利润÷总收入×100%
		PfbSheetEntity pfbSheetEntity4 = new PfbSheetEntity();
		// Both sums span the same referenceYear rows, though yylr enters only from rows that had
		// it.
		if (currenYysr.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal profitMargin = currenYylr.divide(currenYysr, 4, RoundingMode.HALF_UP)
					.multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
			pfbSheetEntity4.setPfbSjbl(profitMargin);
		} else {
			pfbSheetEntity4.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity4.setPfbTime(currentYear);
		createPfbfinalData(pfbSheetEntity4, userId, 4);
		PfbSheetEntity pfbSheetEntity44 = new PfbSheetEntity();
		if (oldSYcurrenYysr.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal lastYearMargin = oldSYcurrenYylr.divide(oldSYcurrenYysr, 4, RoundingMode.HALF_UP)
					.multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
			pfbSheetEntity44.setPfbSjbl(lastYearMargin);
		} else {
			pfbSheetEntity44.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity44.setPfbTime(currentYear - 1);
		createPfbfinalData(pfbSheetEntity44, userId, 4);

		// 净资产收益率=净利润÷[（期初净资产+期末净资产）/2]×100%
		PfbSheetEntity pfbSheetEntity5 = new PfbSheetEntity();
		// Average of the prior December equity and the latest equity, used as the base for the
		// percentage below.
		BigDecimal avgEquity = oldSYcurrenSyzqy.add(currenSyzqy).divide(BigDecimal.valueOf(2), 4, RoundingMode.HALF_UP);
		if (avgEquity.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal roe = currenJlr.divide(avgEquity, 4, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100))
					.setScale(2, RoundingMode.HALF_UP);
			pfbSheetEntity5.setPfbSjbl(roe);
		} else {
			pfbSheetEntity5.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity5.setPfbTime(currentYear);
		createPfbfinalData(pfbSheetEntity5, userId, 5);
		PfbSheetEntity pfbSheetEntity55 = new PfbSheetEntity();
		// Prior-year version: December equity of currentYear-1 and currentYear-2, divided into the
		// full-year jlr of currentYear-1.
		BigDecimal lastYearAvgEquity = oldSSYcurrenSyzqy.add(oldSYcurrenSyzqy).divide(BigDecimal.valueOf(2), 4,
				RoundingMode.HALF_UP);
		if (lastYearAvgEquity.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal lastYearROE = oldSYcurrenJlr.divide(lastYearAvgEquity, 4, RoundingMode.HALF_UP)
					.multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
			pfbSheetEntity55.setPfbSjbl(lastYearROE);
		} else {
			pfbSheetEntity55.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity55.setPfbTime(currentYear - 1);
		createPfbfinalData(pfbSheetEntity55, userId, 5);

		// 速动比率=（流动资产－存货）÷流动负债
		PfbSheetEntity pfbSheetEntity6 = new PfbSheetEntity();
		// Uses the latest snapshot only; ldzczj 500, ch 200 and ldfz 150 give 2.00.
		if (currenLdfz.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal quickRatio = currenLdzczj.subtract(currenCh).divide(currenLdfz, 2, RoundingMode.HALF_UP);
			pfbSheetEntity6.setPfbSjbl(quickRatio);
		} else {
			pfbSheetEntity6.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity6.setPfbTime(currentYear);
		createPfbfinalData(pfbSheetEntity6, userId, 6);
		PfbSheetEntity pfbSheetEntity66 = new PfbSheetEntity();
		// Same ratio on the December snapshot of currentYear-1.
		if (oldSYcurrenLdfz.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal lastYearQuickRatio = oldSYcurrenLdzczj.subtract(oldSYcurrenCh).divide(oldSYcurrenLdfz, 2,
					RoundingMode.HALF_UP);
			pfbSheetEntity66.setPfbSjbl(lastYearQuickRatio);
		} else {
			pfbSheetEntity66.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity66.setPfbTime(currentYear - 1);
		createPfbfinalData(pfbSheetEntity66, userId, 6);

		// 自有资本比率=净资产÷总资产×100%
		PfbSheetEntity pfbSheetEntity7 = new PfbSheetEntity();
		// Latest equity over latest total assets, as a percentage with two places.
		if (currenZczj.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal equityRatio = currenSyzqy.divide(currenZczj, 4, RoundingMode.HALF_UP)
					.multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
			pfbSheetEntity7.setPfbSjbl(equityRatio);
		} else {
			pfbSheetEntity7.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity7.setPfbTime(currentYear);
		createPfbfinalData(pfbSheetEntity7, userId, 7);
		PfbSheetEntity pfbSheetEntity77 = new PfbSheetEntity();
		if (oldSYcurrenZczj.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal lastYearEquityRatio = oldSYcurrenSyzqy.divide(oldSYcurrenZczj, 4, RoundingMode.HALF_UP)
					.multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
			pfbSheetEntity77.setPfbSjbl(lastYearEquityRatio);
		} else {
			pfbSheetEntity77.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity77.setPfbTime(currentYear - 1);
		createPfbfinalData(pfbSheetEntity77, userId, 7);

		// 应收账款周转率=营业收入÷[（期初应收账款＋期末应收账款）/2]
		PfbSheetEntity pfbSheetEntity8 = new PfbSheetEntity();
		// Average of latest and prior-December receivables at four places, then the turnover at
		// two places.
		BigDecimal avgReceivables = currenYszk.add(oldSYcurrenYszk).divide(BigDecimal.valueOf(2), 4,
				RoundingMode.HALF_UP);
		if (avgReceivables.compareTo(BigDecimal.ZERO) != 0) {
			pfbSheetEntity8.setPfbSjbl(currenYysr.divide(avgReceivables, 2, RoundingMode.HALF_UP));
		} else {
			pfbSheetEntity8.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity8.setPfbTime(currentYear);
		createPfbfinalData(pfbSheetEntity8, userId, 8);

		PfbSheetEntity pfbSheetEntity88 = new PfbSheetEntity();
		// Prior-year turnover uses the December receivables of both earlier years and the
		// full-year yysr of currentYear-1.
		BigDecimal lastYearAvgReceivables = oldSYcurrenYszk.add(oldSSYcurrenYszk)
				.divide(BigDecimal.valueOf(2), 4, RoundingMode.HALF_UP);
		if (lastYearAvgReceivables.compareTo(BigDecimal.ZERO) != 0) {
			pfbSheetEntity88
					.setPfbSjbl(oldSYcurrenYysr.divide(lastYearAvgReceivables, 2, RoundingMode.HALF_UP));
		} else {
			pfbSheetEntity88.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity88.setPfbTime(currentYear - 1);
		createPfbfinalData(pfbSheetEntity88, userId, 8);

		// 存货周转率=营业成本÷[（期初存货＋期末存货）/2]
		PfbSheetEntity pfbSheetEntity9 = new PfbSheetEntity();
		// Inventory turnover divides summed yycb, not yysr, by the average inventory.
		BigDecimal avgInventory = currenCh.add(oldSYcurrenCh).divide(BigDecimal.valueOf(2), 4, RoundingMode.HALF_UP);
		if (avgInventory.compareTo(BigDecimal.ZERO) != 0) {
			pfbSheetEntity9.setPfbSjbl(currenYycb.divide(avgInventory, 2, RoundingMode.HALF_UP));
		} else {
			pfbSheetEntity9.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity9.setPfbTime(currentYear);
		createPfbfinalData(pfbSheetEntity9, userId, 9);
		PfbSheetEntity pfbSheetEntity99 = new PfbSheetEntity();
		// Prior-year turnover uses the full-year yycb of currentYear-1.
		BigDecimal lastYearAvgInventory = oldSYcurrenCh.add(oldSSYcurrenCh).divide(BigDecimal.valueOf(2), 4,
				RoundingMode.HALF_UP);
		if (lastYearAvgInventory.compareTo(BigDecimal.ZERO) != 0) {
			pfbSheetEntity99
					.setPfbSjbl(oldSYcurrenYycb.divide(lastYearAvgInventory, 2, RoundingMode.HALF_UP));
		} else {
			pfbSheetEntity99.setPfbSjbl(BigDecimal.ZERO);
		}
		pfbSheetEntity99.setPfbTime(currentYear - 1);
		createPfbfinalData(pfbSheetEntity99, userId, 9);

		// Each entity was already scored in place by createPfbfinalData, so adding it here only
		// fixes the insert order.
		pfbSheetEntityList.add(pfbSheetEntity0);
		pfbSheetEntityList.add(pfbSheetEntity1);
		pfbSheetEntityList.add(pfbSheetEntity2);
		pfbSheetEntityList.add(pfbSheetEntity3);
		pfbSheetEntityList.add(pfbSheetEntity4);
		pfbSheetEntityList.add(pfbSheetEntity5);
		pfbSheetEntityList.add(pfbSheetEntity6);
		pfbSheetEntityList.add(pfbSheetEntity7);
		pfbSheetEntityList.add(pfbSheetEntity8);
		pfbSheetEntityList.add(pfbSheetEntity9);
		// 前一年
		pfbSheetEntityList.add(pfbSheetEntity00);
		pfbSheetEntityList.add(pfbSheetEntity11);
		pfbSheetEntityList.add(pfbSheetEntity22);
		pfbSheetEntityList.add(pfbSheetEntity33);
		pfbSheetEntityList.add(pfbSheetEntity44);
		pfbSheetEntityList.add(pfbSheetEntity55);
		pfbSheetEntityList.add(pfbSheetEntity66);
		pfbSheetEntityList.add(pfbSheetEntity77);
		pfbSheetEntityList.add(pfbSheetEntity88);
		pfbSheetEntityList.add(pfbSheetEntity99);

		// Delete then insert replaces the user's whole pfb set with exactly these twenty rows.
		pfbSheetDao.deleteAll(Long.parseLong(userId));
		pfbSheetDao.insertBatch(pfbSheetEntityList);

		return ResponseDTO.ok();
	}

	/**
	 * Fills indicator name, dimension, score bounds and score into the given entity from index i
	 * and returns that same entity; pfbSjbl must already be set, and any i outside 0 to 9 throws
	 * IndexOutOfBoundsException from the lists below.
	 */
	public PfbSheetEntity createPfbfinalData(PfbSheetEntity pfbSheetEntity, String userId, int i) {
		// 初始化信息
		List<String> zB = Arrays.asList("净资产增长率(%)", "收入增长率(%)", "净利增长率(%)",
				"总资产周转率(次)", "营业利润率(%)", "净资产收益率(%)", "速动比率",
				"自有资本比率(%)", "应收账款周转率(次)", "存货周转率(次)");
		// zB, jD and bzF are parallel lists, so position i in each describes the same indicator.
		List<String> jD = Arrays.asList("成长性", "成长性", "成长性", "盈利性", "盈利性",
				"盈利性", "流动性", "流动性", "流动性", "流动性");
		// Standard scores add up to 100 (6+6+6+20+20+10+8+8+8+8).
		List<Integer> bzF = Arrays.asList(6, 6, 6, 20, 20, 10, 8, 8, 8, 8);
		// 行业平均值与最高值
		List<IndustryEntity> industryEntityList = industryDao.queryById(Long.parseLong(userId));
		if (industryEntityList != null && industryEntityList.size() > i) {
			pfbSheetEntity.setPfbPj(industryEntityList.get(i).getIndustryPj());
			pfbSheetEntity.setPfbZg(industryEntityList.get(i).getIndustryZg());
		} else {
			pfbSheetEntity.setPfbPj(BigDecimal.ZERO);
			pfbSheetEntity.setPfbZg(BigDecimal.ZERO);
		}
		pfbSheetEntity.setUserId(String.valueOf(userId));
		pfbSheetEntity.setPfbZb(zB.get(i)); // 指标名称
		pfbSheetEntity.setPfbJd(jD.get(i)); // 维度
		pfbSheetEntity.setPfbBzf(bzF.get(i)); // 标准分
		// The upper and lower bounds are 1.5 and 0.5 times the standard score, so a standard score
		// of 20 gives 30.0 and 10.0.
		pfbSheetEntity.setPfbPfsx(1.5 * bzF.get(i));// 评分上限
		pfbSheetEntity.setPfbPfxx(0.5 * bzF.get(i));// 评分下限
		// Positive when the actual value is above the industry average.
		pfbSheetEntity.setPfbSjyhypjcy(pfbSheetEntity.getPfbSjbl().subtract(pfbSheetEntity.getPfbPj())); // 设置实际与行业平均差异
		// 设置修正后每分变动（确保分母不为零）
		BigDecimal denominator = BigDecimal
				.valueOf(pfbSheetEntity.getPfbPfsx() - pfbSheetEntity.getPfbBzf().intValue());
		if (denominator.compareTo(BigDecimal.ZERO) != 0) {
			// The value change per score point is (highest - average) / denominator; highest 15,
			// average 5 and denominator 10 give 1.0000, and equal highest and average give 0,
			// which makes the adjustment 0 below.
			BigDecimal mfblc = pfbSheetEntity.getPfbZg().subtract(pfbSheetEntity.getPfbPj())
					.divide(denominator, 4, RoundingMode.HALF_UP);
			pfbSheetEntity.setPfbMfblc(mfblc);
		} else {
			pfbSheetEntity.setPfbMfblc(BigDecimal.ZERO);
		}

		// 设置调整分
		if (pfbSheetEntity.getPfbMfblc().compareTo(BigDecimal.ZERO) != 0) {
			// The adjustment is difference / change per point at two places; actual 9, average 5
			// and change 1.0000 give 4.00.
			BigDecimal tzf = pfbSheetEntity.getPfbSjyhypjcy().divide(pfbSheetEntity.getPfbMfblc(), 2,
					RoundingMode.HALF_UP);
			pfbSheetEntity.setPfbTzf(tzf);
		} else {
			pfbSheetEntity.setPfbTzf(BigDecimal.ZERO);
		}

		// 设置总分并计算最终得分
		BigDecimal totalScore = BigDecimal.valueOf(pfbSheetEntity.getPfbBzf().intValue())
				.add(pfbSheetEntity.getPfbTzf());
		pfbSheetEntity.setPfbZf(totalScore);
		if (totalScore.compareTo(BigDecimal.valueOf(pfbSheetEntity.getPfbPfsx())) > 0) {
			pfbSheetEntity.setPfbZzdf(BigDecimal.valueOf(pfbSheetEntity.getPfbPfsx()));
		} else if (totalScore.compareTo(BigDecimal.valueOf(pfbSheetEntity.getPfbPfxx())) < 0) {
			pfbSheetEntity.setPfbZzdf(BigDecimal.valueOf(pfbSheetEntity.getPfbPfxx()));
		} else {
			pfbSheetEntity.setPfbZzdf(totalScore);
		}
		return pfbSheetEntity;
	}

}
