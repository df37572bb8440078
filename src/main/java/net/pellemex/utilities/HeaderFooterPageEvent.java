package net.pellemex.utilities;

import android.content.Context;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import net.pellemex.fragment.ReportFragment;
import net.pellemex.fragment.ReportGradeFragment;
import net.pellemex.fragment.ReportStudentFragment;

/**
 * Writes the open report screen's header into each page's top band (the reports keep a 120 pt top
 * margin for it) and the page number into the footer, in the tables' Arabic font, right to left.
 */
public class HeaderFooterPageEvent extends PdfPageEventHelper {
    static final String FONT = "assets/fonts/trado.ttf";
    /**
     * The left-to-right mark keeps a date such as 05/03/1445, or a year such as 1446-1447, in its
     * own order after Arabic text; without it iText lays its numbers out right to left (1445/03/05).
     */
    static final String LTR = "\u200E", DATE = "التاريخ: " + LTR;
    Context context;
    Font font, titleFont;

    public HeaderFooterPageEvent(Context context) {
        this.context = context;
        font = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true, 10);
        titleFont = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.BLACK);
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        String[] header = header();
        if (header != null) {
            PdfPTable table = new PdfPTable(3);
            table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            table.setTotalWidth(document.right() - document.left());
            // In RTL cells iText mirrors left and right: the first part goes to the page's right
            // edge and the last to its left edge.
            table.addCell(cell(header[0], font, Element.ALIGN_LEFT));
            table.addCell(cell(header[1], titleFont, Element.ALIGN_CENTER));
            table.addCell(cell(header[2], font, Element.ALIGN_RIGHT));
            table.writeSelectedRows(0, -1, document.left(), document.getPageSize().getTop() - 20, writer.getDirectContent());
        }
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                new Phrase("صفحة " + writer.getPageNumber(), font),
                (document.left() + document.right()) / 2, document.bottom() - 25, 0, PdfWriter.RUN_DIRECTION_RTL, 0);
    }

    /**
     * The right, middle and left parts of the header of the report screen that is open, or null.
     */
    String[] header() {
        if (ReportFragment.fragment != null) {
            ReportFragment report = ReportFragment.fragment;
            return new String[]{report.reportSchool, report.reportTitle + "\n" + report.reportSemester + " " + LTR + report.reportAcademicYear,
                    DATE + report.reportDate};
        }
        if (ReportStudentFragment.fragment != null) {
            ReportStudentFragment report = ReportStudentFragment.fragment;
            return new String[]{join(report.headerEducationManagement, report.headerSchool, report.headerTeacher),
                    join(report.headerTitle, report.headerSystem, report.headerClassName, report.headerDepartment, report.headerSection),
                    DATE + text(report.hijriDate)};
        }
        if (ReportGradeFragment.fragment != null) {
            ReportGradeFragment report = ReportGradeFragment.fragment;
            return new String[]{join(report.system, report.level, report.department, report.section),
                    join("كشف الدرجات", report.course, report.periodName),
                    "الفصل الدراسي " + text(report.semester)};
        }
        return null;
    }

    static String join(String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts)
            if (!text(part).equals(""))
                joined.append(joined.length() == 0 ? "" : "\n").append(part.trim());
        return joined.toString();
    }

    static String text(String part) {
        return part == null ? "" : part.trim();
    }

    static PdfPCell cell(String text, Font font, int alignment) {
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(alignment);
        cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        return cell;
    }
}
