/*
 * Renders a no-penalty certificate for one application record as an A4-sized PNG and streams it
 * over HTTP; a second endpoint lists the installed font families as HTML. The GET by id loads the
 * application, its employee and that employee's department, and packs them into CertificateData.
 * It then draws a centered title, a wrapped body paragraph chosen by application type, a closing
 * line, and a right-aligned signature and date over a seal image. Three static fonts are chosen
 * once when the class loads and are shared by every request, which only reads them. Any failure
 * while loading data or drawing is answered with a small red error image instead.
 */
package net.drasalix.sa.admin.module.word;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import net.drasalix.sa.admin.module.penalty.domain.entity.PenaltyApplyEntity;
import net.drasalix.sa.admin.module.penalty.service.PenaltyApplyService;
import net.drasalix.sa.admin.module.system.department.domain.vo.DepartmentVO;
import net.drasalix.sa.admin.module.system.department.service.DepartmentService;
import net.drasalix.sa.admin.module.system.employee.domain.entity.EmployeeEntity;
import net.drasalix.sa.admin.module.system.employee.service.EmployeeService;
import net.drasalix.sa.admin.module.word.WordCertificateService.CertificateData;
import net.drasalix.sa.base.common.enumeration.UserTypeEnum;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "无处罚证明开具")
@RequestMapping("/wordCertificate")
public class WordApplicationsController {

    @Autowired
    private WordCertificateService wordCertificateService;

    @Autowired
    private PenaltyApplyService penaltyApplyService;

    @Autowired
    private EmployeeService employeeService;

    @Autowired
    private DepartmentService departmentService;

    // 字体配置 - 使用文泉驿字体
    private static final int TITLE_FONT_SIZE = 100;
    private static final int BODY_FONT_SIZE = 78;
    private static final int SIGNATURE_FONT_SIZE = 72;

    // 图片尺寸配置（A4比例）
    private static final int PAGE_WIDTH = 2480; // A4宽度(300dpi)
    private static final int PAGE_HEIGHT = 3508; // A4高度(300dpi)

    // 页边距
    private static final int LEFT_MARGIN = 380;
    /**
     * LEFT_MARGIN and RIGHT_MARGIN leave 2480 - 380 - 380 = 1720 pixels for body lines, and
     * RIGHT_MARGIN also fixes the right edge x = 2100 that the signature and the date are aligned
     * to.
     */
    private static final int RIGHT_MARGIN = 380;
    private static final int TOP_MARGIN = 500;

    // 行间距
    private static final int LINE_SPACING = 40;
    /**
     * LINE_SPACING is added between wrapped body lines only, while PARAGRAPH_SPACING is used once,
     * below the title.
     */
    private static final int PARAGRAPH_SPACING = 100;

    // 印泥图片路径
    private static final String SEAL_IMAGE_PATH = "templates/official_seal.png";

    // 印泥尺寸
    private static final int SEAL_WIDTH = 580;
    /**
     * The seal is always drawn scaled to this box, whatever the pixel size of the image file.
     */
    private static final int SEAL_HEIGHT = 580;

    // 全局字体对象
    private static Font titleFont;
    /**
     * Assigned only during class initialization and then read by the drawing methods and by
     * testFonts.
     */
    private static Font bodyFont;
    private static Font signatureFont;

    // 文泉驿字体名称映射
    private static final Map<String, String> WENQUANYI_FONTS = new HashMap<>();
    static {
        // 文泉驿正黑（标题字体）
        WENQUANYI_FONTS.put("title", "WenQuanYi Zen Hei");

        // 文泉驿微米黑（正文字体）
        WENQUANYI_FONTS.put("body", "WenQuanYi Micro Hei");

        // 文泉驿正黑Sharp（用于强调）
        WENQUANYI_FONTS.put("bold", "WenQuanYi Zen Hei Sharp");

        // 初始化字体
        try {
            // Any exception here, including one from the logging lines below, hands over to
            // setFallbackFonts, which overwrites all three fonts.
            initFonts();
            System.out.println("字体初始化完成:");
            System.out.println("标题字体: " + titleFont.getFontName());
            System.out.println("正文字体: " + bodyFont.getFontName());
            System.out.println("落款字体: " + signatureFont.getFontName());
        } catch (Exception e) {
            System.err.println("字体初始化失败，使用默认字体: " + e.getMessage());
            setFallbackFonts();
        }
    }

    /**
     * 初始化字体 - 专门用于文泉驿字体
     */
    private static void initFonts() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] availableFonts = ge.getAvailableFontFamilyNames();

        // 打印可用的文泉驿字体
        System.out.println("可用字体列表:");
        for (String font : availableFonts) {
            if (font.contains("WenQuanYi") || font.contains("文泉驿")) {
                System.out.println("  - " + font);
            }
        }

        // 尝试加载文泉驿字体
        titleFont = findAndCreateFont(availableFonts,
                new String[] { "WenQuanYi Zen Hei", "文泉驿正黑", "WenQuanYi Zen Hei Sharp" },
                Font.BOLD, TITLE_FONT_SIZE);

        // Each call tries its candidate family names in order and gets null when none is installed
        // or none passes the CJK glyph test.
        bodyFont = findAndCreateFont(availableFonts,
                new String[] { "WenQuanYi Micro Hei", "文泉驿微米黑", "WenQuanYi Zen Hei" },
                Font.PLAIN, BODY_FONT_SIZE);

        // The signature font keeps the found body family and only changes the size to 72, the same
        // value as SIGNATURE_FONT_SIZE.
        if (bodyFont != null) {
            signatureFont = bodyFont.deriveFont(72f);
        } else {
            signatureFont = new Font("SansSerif", Font.PLAIN, SIGNATURE_FONT_SIZE);
        }

        // 如果未找到，使用SansSerif作为备选
        if (titleFont == null) {
            titleFont = new Font("SansSerif", Font.BOLD, TITLE_FONT_SIZE);
        }

        // When no body family was found, the signature font is also set to SansSerif, so the two
        // stay in the same family.
        if (bodyFont == null) {
            bodyFont = new Font("SansSerif", Font.PLAIN, BODY_FONT_SIZE);
            signatureFont = new Font("SansSerif", Font.PLAIN, SIGNATURE_FONT_SIZE);
        }
    }

    /**
     * 在指定字体列表中查找并创建字体
     */
    private static Font findAndCreateFont(String[] availableFonts, String[] preferredFonts,
                                          int style, int size) {
        // The preferred list is the outer loop, so the candidate order decides which font wins,
        // not the order of installed families.
        for (String preferred : preferredFonts) {
            for (String available : availableFonts) {
                // Matching is either exact ignoring case or a case-sensitive substring test, so a
                // preferred name "X Hei" also accepts an installed "X Hei Sharp".
                if (available.equalsIgnoreCase(preferred) ||
                        available.contains(preferred)) {
                    System.out.println("找到字体: " + available + " -> 使用: " + preferred);
                    try {
                        // A family that fails the glyph test does not end the search: the loop
                        // moves on to the next installed name, then to the next preferred name.
                        Font font = new Font(available, style, size);
                        // 测试字体是否能显示中文
                        if (testFontCanDisplayChinese(font)) {
                            return font;
                        }
                    } catch (Exception e) {
                        System.err.println("创建字体失败: " + available + ", 错误: " + e.getMessage());
                    }
                }
            }
        }
        // Null tells initFonts to substitute a SansSerif font of the same style and size.
        return null;
    }

    /**
     * 测试字体是否能显示中文字符
     */
    private static boolean testFontCanDisplayChinese(Font font) {
        try {
            // 测试关键中文字符
            if (font.canDisplay('中') && font.canDisplay('文') && font.canDisplay('证')) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 设置备选字体
     */
    private static void setFallbackFonts() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fonts = ge.getAvailableFontFamilyNames();

        // 尝试查找任何能显示中文的字体
        String fallbackFont = "SansSerif";
        // The first family in the platform's list that either contains a CJK ideograph in
        // U+4E00–U+9FA5 or contains one of the four substrings is used; if none does, the logical
        // SansSerif family is kept.
        for (String font : fonts) {
            if (font.matches(".*[\\u4e00-\\u9fa5].*") || // 包含中文字符
                    font.contains("Song") || font.contains("Hei") ||
                    font.contains("Kai") || font.contains("Fang")) {
                fallbackFont = font;
                break;
            }
        }

        titleFont = new Font(fallbackFont, Font.BOLD, TITLE_FONT_SIZE);
        bodyFont = new Font(fallbackFont, Font.PLAIN, BODY_FONT_SIZE);
        signatureFont = new Font(fallbackFont, Font.PLAIN, SIGNATURE_FONT_SIZE);
    }

    /**
     * 生成无处罚证明图片预览
     */
    @Operation(summary = "无处罚证明预览（图片格式） @author dev")
    @GetMapping("/export/{id}")
    public void previewImage(HttpServletResponse response, @PathVariable Integer id) throws Exception {
        // The try covers the database lookups, the drawing and the writing of the response, so an
        // exception from any of them falls through to the error image.
        try {
            // 从数据库获取数据
            CertificateData certificateData = getCertificateData(id);

            // 生成证明图片
            byte[] imageBytes = generateCertificateImage(certificateData);

            // 设置响应头
            response.setContentType("image/png");
            // The file name is LocalDateTime.toString() of the server clock plus ".png"; the
            // inline disposition asks the browser to show the image rather than download it.
            String fileName = LocalDateTime.now() + ".png";
            response.setHeader("Content-Disposition", "inline; filename=\"" + fileName + "\"");
            // Lets clients and proxies reuse the rendered image for an hour.
            response.setHeader("Cache-Control", "max-age=3600");
            response.setContentLength(imageBytes.length);

            // 输出到响应流
            try (OutputStream out = response.getOutputStream()) {
                out.write(imageBytes);
                out.flush();
            }

        } catch (Exception e) {
            // 生成错误图片
            byte[] errorImage = generateErrorImage("生成证明失败: " + e.getMessage());
            // No HTTP status is set on this path, so the error arrives as an ordinary PNG with
            // whatever status the response already has.
            response.setContentType("image/png");
            response.setHeader("Content-Disposition", "inline; filename=\"error.png\"");
            response.setContentLength(errorImage.length);

            try (OutputStream out = response.getOutputStream()) {
                out.write(errorImage);
                out.flush();
            }
        }
    }

    /**
     * 生成错误图片
     */
    private byte[] generateErrorImage(String errorMessage) throws IOException {
        // The canvas has a fixed size of 800x400, so a long error message is cut off at the right
        // edge instead of wrapping.
        BufferedImage image = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        try {
            setupGraphics(g2d);
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, 800, 400);

            g2d.setColor(Color.RED);
            // Uses a fixed SansSerif font at size 20 rather than the shared static fonts.
            Font errorFont = new Font("SansSerif", Font.BOLD, 20);
            g2d.setFont(errorFont);
            g2d.drawString("错误：无法生成证明", 50, 100);
            g2d.drawString("原因：" + errorMessage, 50, 140);
        } finally {
            g2d.dispose();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(image, "PNG", baos);
        return baos.toByteArray();
    }

    /**
     * 从数据库获取证明数据
     */
    private CertificateData getCertificateData(Integer id) {
        // No lookup is checked for null; if one returns null, the next dereference throws and
        // previewImage renders an error image.
        PenaltyApplyEntity penaltyApplyEntity = penaltyApplyService.selectOne(id);
        EmployeeEntity employee = employeeService.getById(penaltyApplyEntity.getUserId());
        DepartmentVO department = departmentService.getById(employee.getDepartmentId());

        // 根据数据判断类型
        String applyType = penaltyApplyEntity.getApplyType();
        // A missing or empty applyType is derived instead: "PERSONAL" when the type equals the
        // USER description, otherwise "FIRM".
        if (applyType == null || applyType.isEmpty()) {
            // 如果没有applyType字段，根据其他字段判断
            applyType = UserTypeEnum.USER.getDesc().equals(penaltyApplyEntity.getType()) ? "PERSONAL" : "FIRM";
        }

        return new CertificateData(
                department.getDepartmentName(),
                department.getCreditCode(),
                employee.getActualName(),
                employee.getCertificateNumber(),
                penaltyApplyEntity.getCreateTime(),
                applyType);
    }

    /**
     * 生成证明图片
     */
    private byte[] generateCertificateImage(CertificateData data) throws IOException {
        // 创建图片
        BufferedImage image = new BufferedImage(PAGE_WIDTH, PAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        // The graphics context is disposed in the finally block, so it is released even when
        // drawing throws.
        Graphics2D g2d = image.createGraphics();

        try {
            // 设置高质量渲染
            setupGraphics(g2d);

            // 填充白色背景
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, PAGE_WIDTH, PAGE_HEIGHT);

            // 设置文字颜色
            g2d.setColor(Color.BLACK);

            // 绘制证明内容
            drawCertificateContent(g2d, data);

        } finally {
            g2d.dispose();
        }

        // 转换为字节数组
        return convertImageToBytes(image);
    }

    /**
     * 设置Graphics2D渲染参数
     */
    private void setupGraphics(Graphics2D g2d) {
        // 高质量渲染设置
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        // 设置字体渲染质量
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    /**
     * 绘制证明内容
     */
    private void drawCertificateContent(Graphics2D g2d, CertificateData data) {
        // drawString places text by its baseline, so the title baseline sits 500 pixels from the
        // top.
        int currentY = TOP_MARGIN;

        // 1. 绘制标题
        g2d.setFont(titleFont);
        String title = "证 明";

        // 验证字体是否正常渲染
        FontMetrics titleMetrics = g2d.getFontMetrics();
        // A zero width is treated as an unusable font; the exception aborts the page, and the
        // caller shows the error image.
        if (titleMetrics.stringWidth(title) == 0) {
            throw new RuntimeException("标题字体不可用，可能显示为方框");
        }

        int titleWidth = titleMetrics.stringWidth(title);
        // A title 400 pixels wide gives x = (2480 - 400) / 2 = 1040.
        int titleX = (PAGE_WIDTH - titleWidth) / 2;
        g2d.drawString(title, titleX, currentY);
        currentY += titleMetrics.getHeight() + PARAGRAPH_SPACING;

        // 2. 绘制正文内容
        g2d.setFont(bodyFont);
        FontMetrics bodyMetrics = g2d.getFontMetrics();
        int lineHeight = bodyMetrics.getHeight();
        int maxLineWidth = PAGE_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;

        String fullContent = "";
        // Only an exact, case-sensitive "PERSONAL" gets the longer text with name and licence
        // number; any other value, including "FIRM", gets the shorter text.
        if ("PERSONAL".equals(data.getType())) {
            fullContent = "兹证明" + data.getCertificateNo() + "（统一社会信用代码：" + data.getPurpose() + "）" +
                    data.getName() + "律师（执业证号：" + data.getIdCard() +
                    "）近五年在我市执业期间未受到律师协会行业处分。";
        } else {
            fullContent = "兹证明" + data.getCertificateNo() + "（统一社会信用代码：" + data.getPurpose() +
                    "）近五年在我市执业期间未受到律师协会行业处分。";
        }

        // 在第一行前面加两个全角空格实现缩进
        String indent = "　　"; // 两个全角空格
        // The indent is part of the string, so its width counts toward the first line's wrap
        // point.
        String firstLine = indent + fullContent;

        // 绘制第一段（带换行）
        currentY = drawWrappedText(g2d, firstLine, LEFT_MARGIN, currentY, maxLineWidth, lineHeight);

        // 3. 绘制"特此证明。"
        currentY += lineHeight;
        // The closing line starts one extra lineHeight below where the wrapped text ended, and it
        // is drawn without wrapping.
        String herebyText = indent + "特此证明。";
        g2d.drawString(herebyText, LEFT_MARGIN, currentY);

        // 4. 绘制落款
        currentY += lineHeight + 200;
        // The signature block begins a further lineHeight plus 200 pixels lower.
        drawSignatureWithSeal(g2d, currentY, data.getLocalDateTime());
    }

    /**
     * 绘制自动换行文本
     */
    private int drawWrappedText(Graphics2D g2d, String text, int x, int y, int maxWidth, int lineHeight) {
        FontMetrics metrics = g2d.getFontMetrics();
        StringBuilder currentLine = new StringBuilder();
        int lineIndex = 0;
        int currentY = y;

        // Greedy wrapping per character: the growing line is measured again after each appended
        // character, with no regard for word boundaries.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            currentLine.append(ch);

            int lineWidth = metrics.stringWidth(currentLine.toString());

            // If every glyph measured 78 pixels, 22 characters make 1716 and fit in 1720; the 23rd
            // makes 1794, so the first 22 are drawn and the 23rd starts the next line.
            if (lineWidth > maxWidth) {
                // 绘制当前行（不包括最后一个字符）
                String lineToDraw = currentLine.substring(0, currentLine.length() - 1);
                int drawX = x;

                g2d.drawString(lineToDraw, drawX, currentY);

                // 开始新行
                currentLine = new StringBuilder();
                currentLine.append(ch);
                // Each wrapped line advances the baseline by the font height plus LINE_SPACING.
                currentY += lineHeight + LINE_SPACING;
                lineIndex++;
            }
        }

        // 绘制最后一行
        if (currentLine.length() > 0) {
            int drawX = x;

            // Draws the remaining text, which is at most one line wide.
            g2d.drawString(currentLine.toString(), drawX, currentY);
            currentY += lineHeight + LINE_SPACING;
        }

        // The returned y is one full line step below the last drawn baseline, and the caller
        // continues from there.
        return currentY;
    }

    /**
     * 绘制落款和印泥
     */
    private void drawSignatureWithSeal(Graphics2D g2d, int startY, LocalDateTime localDateTime) {
        g2d.setFont(signatureFont);
        FontMetrics metrics = g2d.getFontMetrics();
        int lineHeight = metrics.getHeight();

        // 验证字体是否正常渲染
        String associationName = "示例市律师协会";
        // The association name is measured first because its width both validates the font and
        // sets the right alignment.
        int textWidth = metrics.stringWidth(associationName);
        if (textWidth == 0) {
            throw new RuntimeException("落款字体不可用，可能显示为方框");
        }

        // 计算大致右对齐的位置
        int rightMargin = PAGE_WIDTH - RIGHT_MARGIN;
        int textX = rightMargin - textWidth;
        // The name baseline is two signature lines below startY; the seal is drawn before the
        // name, so the text is painted on top of it.
        int textY = startY + lineHeight*2;

        // 尝试绘制印泥（如果存在）
        drawSeal(g2d, textX, textY, textWidth, lineHeight);

        // 绘制单位名称
        g2d.drawString(associationName, textX, textY);

        // 绘制日期
        String dateText = localDateTime
                .format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
        int dateWidth = metrics.stringWidth(dateText);
        int dateX = rightMargin - dateWidth;
        // The date goes one line plus 80 pixels below the name, right-aligned on its own width to
        // the same x = 2100 edge.
        int dateY = textY + lineHeight + 80;
        g2d.drawString(dateText, dateX, dateY);
    }

    /**
     * 绘制印泥
     */
    private void drawSeal(Graphics2D g2d, int textX, int textY,
                          int textWidth, int lineHeight) {
        // Any exception while loading or drawing the seal is swallowed, and a missing resource is
        // skipped, so the certificate is still produced without a seal.
        try {
            // 计算印泥位置（文本上方居中）
            int sealX = textX + (textWidth - SEAL_WIDTH) / 2;
            // The seal is centered horizontally on the name and starts two lines above its
            // baseline; a name 504 pixels wide gives sealX = textX + (504 - 580) / 2 = textX - 38.
            int sealY = textY - lineHeight * 2;

            // 添加印泥图片
            Resource sealResource = new ClassPathResource(SEAL_IMAGE_PATH);
            // The image is read from the classpath, so it must be packaged under the templates
            // resource folder.
            if (sealResource.exists()) {
                BufferedImage sealImage;
                try (InputStream sealStream = sealResource.getInputStream()) {
                    sealImage = ImageIO.read(sealStream);
                }

                // 白色背景变透明
                BufferedImage transparentSeal = removeWhiteBackground(sealImage);
                g2d.drawImage(transparentSeal, sealX, sealY, SEAL_WIDTH, SEAL_HEIGHT, null);

            }
        } catch (Exception e) {
            // 印泥加载失败，但不影响主流程
        }
    }

    //印泥白色背景变透明
    private BufferedImage removeWhiteBackground(BufferedImage originalImage) {
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        // ARGB output is required so that the cleared pixels can carry zero alpha when drawn over
        // the page.
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // getRGB returns packed ARGB, and new Color(rgb, true) keeps that alpha.
                int rgb = originalImage.getRGB(x, y);
                Color color = new Color(rgb, true);

                // 如果像素是白色或接近白色，设为透明
                if (color.getRed() > 240 && color.getGreen() > 240 && color.getBlue() > 240) {
                    // All three channels must exceed 240: (245, 250, 242) becomes fully
                    // transparent, while (245, 230, 250) is copied unchanged.
                    result.setRGB(x, y, 0x00FFFFFF); // ARGB: 完全透明的白色
                } else {
                    result.setRGB(x, y, rgb);
                }
            }
        }

        return result;
    }

    /**
     * 转换为字节数组
     */
    private byte[] convertImageToBytes(BufferedImage image) throws IOException {
        // Encodes the image as PNG in memory, so the caller knows the exact byte length before
        // writing the response.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(image, "PNG", baos);
        return baos.toByteArray();
    }

    /**
     * 测试字体接口
     */
    @Operation(summary = "字体测试接口 @author dev")
    @GetMapping("/test/fonts")
    public String testFonts() {
        // Returns an HTML fragment as a plain string, built on each call from the platform's font
        // list and the shared static fonts.
        StringBuilder result = new StringBuilder();
        result.append("<h1>字体测试</h1>");

        // 获取所有可用字体
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fonts = ge.getAvailableFontFamilyNames();

        result.append("<h2>可用字体 (").append(fonts.length).append("):</h2>");
        result.append("<ul>");
        for (String font : fonts) {
            // Names that contain any of these substrings are shown in bold to make likely CJK
            // candidates easy to find.
            if (font.contains("WenQuanYi") || font.contains("文泉驿") ||
                    font.contains("Song") || font.contains("Hei")) {
                result.append("<li><b>").append(font).append("</b></li>");
            } else {
                result.append("<li>").append(font).append("</li>");
            }
        }
        result.append("</ul>");

        // 显示当前使用的字体
        result.append("<h2>当前使用的字体:</h2>");
        result.append("<ul>");
        // Shows the face names the drawing code actually uses, after any SansSerif or fallback
        // substitution.
        result.append("<li>标题字体: ").append(titleFont.getFontName()).append("</li>");
        result.append("<li>正文字体: ").append(bodyFont.getFontName()).append("</li>");
        result.append("<li>落款字体: ").append(signatureFont.getFontName()).append("</li>");
        result.append("</ul>");

        return result.toString();
    }

}
