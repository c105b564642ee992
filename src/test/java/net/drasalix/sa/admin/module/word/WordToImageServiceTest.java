/*
 * Builds a two-page Word document in memory with Apache POI, renders it through the service at 72
 * dpi into one image per page, then merges those images and checks that the pages are stacked
 * vertically.
 */
package net.drasalix.sa.admin.module.word;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.jupiter.api.Test;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest
@ActiveProfiles("test")
class WordToImageServiceTest {

    @Autowired
    private WordToImageService wordToImageService;

    @Test
    void twoPageDocxBecomesOneMergedPng() throws Exception {
        ByteArrayOutputStream docx = new ByteArrayOutputStream();
        try (XWPFDocument doc = new XWPFDocument()) {
            doc.createStyles();
            CTSectPr sect = doc.getDocument().getBody().addNewSectPr();
            // Page size is in twentieths of a point, and 11906 by 16838 is A4, so at 72 dpi each
            // page renders at about 595 by 842 pixels.
            sect.addNewPgSz().setW(BigInteger.valueOf(11906));
            sect.getPgSz().setH(BigInteger.valueOf(16838));
            doc.createParagraph().createRun().setText("Page one");
            XWPFParagraph second = doc.createParagraph();
            // The break before this paragraph pushes it onto a second page, which is why two
            // images are expected.
            second.setPageBreak(true);
            second.createRun().setText("Page two");
            doc.write(docx);
        }
        List<byte[]> pages = wordToImageService.convertWordToImages(docx.toByteArray(), 72);
        assertEquals(2, pages.size());
        BufferedImage first = ImageIO.read(new ByteArrayInputStream(pages.get(0)));
        BufferedImage merged = ImageIO.read(new ByteArrayInputStream(wordToImageService.mergeImagesToSingleImage(pages)));
        assertEquals(first.getWidth(), merged.getWidth());
        // Both pages share one size, so a vertical stack with no gap is exactly twice the first
        // page's height.
        assertEquals(first.getHeight() * 2, merged.getHeight());
    }
}
