/*
 * Turns Word document bytes into PNG page images entirely in memory. The document is first
 * rendered to PDF bytes, and each PDF page is then rasterized at the requested DPI and
 * PNG-encoded, giving one entry per page in page order. convertWordToImages drives both stages,
 * and mergeImagesToSingleImage can afterwards stack those pages into one tall image. The service
 * keeps no per-call state beyond the logger.
 */
package net.drasalix.sa.admin.module.word;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Word转图片服务
 * 将Word文档转换为PDF，再将PDF页面转换为图片
 */
@Service
public class WordToImageService {

    private static final Logger log = LoggerFactory.getLogger(WordToImageService.class);

    /**
     * 将Word文档转换为图片列表
     *
     * @param wordBytes Word文档字节数组
     * @param dpi       图片DPI
     * @return 图片字节数组列表（每页一张图片）
     * @throws Exception 转换异常
     */
    public List<byte[]> convertWordToImages(byte[] wordBytes, int dpi) throws Exception {
        List<byte[]> imageBytesList = new ArrayList<>();

        // Any failure from either stage is logged and rewrapped with a prefixed message. A
        // Word-stage failure was already logged and wrapped in convertWordToPdf, so it is logged
        // twice and its message carries both prefixes.
        try {
            // 步骤1：将Word转换为PDF
            byte[] pdfBytes = convertWordToPdf(wordBytes);

            // 步骤2：将PDF转换为图片
            imageBytesList = convertPdfToImages(pdfBytes, dpi);

            return imageBytesList;

        } catch (Exception e) {
            log.error("Word转图片失败: {}", e.getMessage(), e);
            throw new Exception("Word文档转换为图片失败: " + e.getMessage(), e);
        }
    }

    /**
     * 将Word文档转换为PDF
     *
     * @param wordBytes Word文档字节数组
     * @return PDF字节数组
     * @throws Exception 转换异常
     */
    private byte[] convertWordToPdf(byte[] wordBytes) throws Exception {
        // XWPFDocument parses only the OOXML (.docx) format, so other input fails here and is
        // rewrapped below.
        try {
            // 使用try-with-resources确保资源正确关闭
            try (XWPFDocument document = new XWPFDocument(new ByteArrayInputStream(wordBytes));
                    ByteArrayOutputStream pdfOutputStream = new ByteArrayOutputStream()) {

                // 设置PDF选项
                PdfOptions options = PdfOptions.create();

                // 在内存中转换，不写入文件
                PdfConverter.getInstance().convert(document, pdfOutputStream, options);

                // The bytes are copied out inside the try-with-resources block, before either
                // resource is closed.
                return pdfOutputStream.toByteArray();
            }
        } catch (Exception e) {
            log.error("Word转PDF失败: {}", e.getMessage(), e);
            throw new Exception("Word文档转换为PDF失败: " + e.getMessage(), e);
        }
    }

    /**
     * 将PDF转换为图片列表
     *
     * @param pdfBytes PDF字节数组
     * @param dpi      图片DPI
     * @return 图片字节数组列表
     * @throws IOException IO异常
     */
    private List<byte[]> convertPdfToImages(byte[] pdfBytes, int dpi) throws IOException {
        List<byte[]> imageBytesList = new ArrayList<>();

        // The whole PDF is loaded from memory, and the document is closed once every page has been
        // rendered.
        try (PDDocument document = PDDocument.load(new ByteArrayInputStream(pdfBytes))) {
            PDFRenderer pdfRenderer = new PDFRenderer(document);

            // 遍历每一页
            for (int pageIndex = 0; pageIndex < document.getNumberOfPages(); pageIndex++) {
                // Page indexes are zero-based for the renderer but reported one-based, so a
                // failure on the first page says page 1. The first failing page aborts the loop
                // and discards the images rendered so far.
                try {
                    // 使用RGB彩色模式渲染页面
                    BufferedImage image = pdfRenderer.renderImageWithDPI(pageIndex, dpi, ImageType.RGB);

                    // 将图片转换为字节数组
                    try (ByteArrayOutputStream imageOutputStream = new ByteArrayOutputStream()) {
                        // Pixel size scales with dpi at 72 PDF points per inch. For example, an A4
                        // page of 595×842 points at 150 dpi becomes about 1240×1754 pixels.
                        ImageIO.write(image, "PNG", imageOutputStream);
                        imageBytesList.add(imageOutputStream.toByteArray());
                    }

                } catch (IOException e) {
                    log.error("渲染PDF第{}页失败: {}", pageIndex + 1, e.getMessage(), e);
                    throw new IOException("渲染PDF第" + (pageIndex + 1) + "页失败: " + e.getMessage(), e);
                }
            }
        }

        // A PDF with zero pages yields an empty list.
        return imageBytesList;
    }

    /**
     * 将多张图片合并为一张长图（纵向拼接）
     *
     * @param imageBytesList 图片字节数组列表
     * @return 合并后的图片字节数组
     * @throws IOException IO异常
     */
    public byte[] mergeImagesToSingleImage(List<byte[]> imageBytesList) throws IOException {
        // Throws the unchecked IllegalArgumentException rather than the declared IOException.
        if (imageBytesList == null || imageBytesList.isEmpty()) {
            throw new IllegalArgumentException("图片列表不能为空");
        }

        // A single image is returned as the same array, without being decoded or re-encoded.
        if (imageBytesList.size() == 1) {
            return imageBytesList.get(0);
        }

        // 读取所有图片
        List<BufferedImage> images = new ArrayList<>();
        int totalHeight = 0;
        int maxWidth = 0;

        for (byte[] imageBytes : imageBytesList) {
            // ImageIO.read returns null for bytes it cannot decode, and the next line then fails
            // with a NullPointerException.
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBytes));
            images.add(image);
            // Heights are summed and the widest width is kept. For example, pages of 1240×1754 and
            // 1000×1754 give a canvas of 1240×3508.
            totalHeight += image.getHeight();
            maxWidth = Math.max(maxWidth, image.getWidth());
        }

        // 创建合并后的图片
        BufferedImage mergedImage = new BufferedImage(maxWidth, totalHeight, BufferedImage.TYPE_INT_RGB);
        // A new TYPE_INT_RGB image starts with all pixels zero, which is black. Pages narrower
        // than maxWidth therefore leave a black strip on their right side.
        Graphics2D g2d = mergedImage.createGraphics();

        // 绘制所有图片
        int currentY = 0;
        for (BufferedImage image : images) {
            // Each page is drawn at x=0 and at the running y offset. With heights 100 and 200, the
            // second page starts at y=100 and the canvas ends at 300.
            g2d.drawImage(image, 0, currentY, null);
            currentY += image.getHeight();
        }

        // The graphics context is released before the merged image is encoded.
        g2d.dispose();

        // 转换为字节数组
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            ImageIO.write(mergedImage, "PNG", outputStream);
            return outputStream.toByteArray();
        }
    }
}
