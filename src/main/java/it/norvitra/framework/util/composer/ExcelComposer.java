/*
 * Builds spreadsheet sheets from a list of records. Columns are chosen by reflection from the view
 * class's fields whose annotation has the simple name QrExcelColumn, sorted by its order
 * attribute. addSheetToWorkbook is the core path. It can first write a filter block from a search
 * model (fields annotated QrExcelSearchFilter), followed by user, current date and total. It then
 * writes a header row and one row per record with position-based styles, and finishes with print
 * area, column sizing and footer. Each value is read through a get or is accessor and routed by
 * printValue to a typed cell writer. The row cursor currentRow and the text provider tp are
 * instance state shared by every step, so one instance should fill one sheet at a time.
 */
package it.norvitra.framework.util.composer;

import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.util.model.TextProvider;
import it.norvitra.framework.util.model.UserContextInterface;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Footer;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelComposer extends AbstractExcelComposer
{

    /**
     * Zero-based index of the next sheet row to write. It is reset to 0 by addSheetToWorkbook and
     * advanced after each filter, header and record row. printValue writes at this row, so it must
     * be set before printValue is called.
     */
    protected int currentRow = 0;

    /**
     * Taken from the user context at the start of addSheetToWorkbook. getLabel, the yes/no texts
     * and the date format keys all resolve through it, so it stays null until a sheet has been
     * started.
     */
    protected TextProvider tp;

    /**
     * A null value is written as a single-space string cell, so the cell still gets its style and
     * merge. Otherwise the number is set, the named style is looked up in styles, and manageUnion
     * covers rowspan and colspan.
     */
    protected void createCellInt(Integer value, Sheet sheet, int row, int column, int rowspan, int colspan, String cellStyle)
    {
        if(value==null)
        {
            createCellString(" ", sheet, row, column, rowspan, colspan, cellStyle);
            return;
        }
        Cell cell = getCell(sheet, row, column);
        if(value!=null)
        {
            cell.setCellValue(value);
        }
        cell.setCellStyle(styles.get(cellStyle));
        manageUnion(sheet, row, column, rowspan, colspan, cellStyle);
    }

    /**
     * Same null handling as createCellInt, for longs. It also receives the filter total and
     * BigInteger values narrowed by printValue.
     */
    protected void createCellLong(Long value, Sheet sheet, int row, int column, int rowspan, int colspan, String cellStyle)
    {
        if(value==null)
        {
            createCellString(" ", sheet, row, column, rowspan, colspan, cellStyle);
            return;
        }
        Cell cell = getCell(sheet, row, column);
        if(value!=null)
        {
            cell.setCellValue(value);
        }
        cell.setCellStyle(styles.get(cellStyle));
        manageUnion(sheet, row, column, rowspan, colspan, cellStyle);
    }

    /**
     * Only labelKey is resolved here and fieldName is not used. An override receives both values.
     */
    protected String getLabel(String labelKey, String fieldName)
    {
        return tp.getText(labelKey);
    }

    /**
     * Builds a workbook with no filter block (null search model, zero spans) and writes it to
     * file. The workbook also stays in wb.
     */
    public void create(UserContextInterface userContext, List<? extends Object> records, Class<? extends Object> view, String beginLabel, String sheetName, File file) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        wb = createWorkbook(userContext, records, view, beginLabel, sheetName, 0, 0, 0, null);
        writeWorkbookToFile(file, wb);
    }

    /**
     * labelColspan and dataColspan set how many columns filter labels and values span. total
     * appears in the filter block, which is written only when searchModel is non-null.
     */
    public void create(UserContextInterface userContext, List<? extends Object> records, Class<? extends Object> view, String beginLabel, String sheetName, int labelColspan, int dataColspan, long total, Object searchModel, File file) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {
        wb = createWorkbook(userContext, records, view, beginLabel, sheetName, labelColspan, dataColspan, total, searchModel);
        writeWorkbookToFile(file, wb);
    }

    /**
     * Starts from createWorkbook(userContext), whereas the five-argument overload below starts
     * from a bare HSSFWorkbook.
     */
    public Workbook createWorkbook(UserContextInterface userContext, List<? extends Object> records, Class<? extends Object> view, String beginLabel, String sheetName, int labelColspan, int dataColspan, long total, Object searchModel) throws IllegalAccessException, InvocationTargetException
    {
        wb = createWorkbook(userContext);
        return addSheetToWorkbook(userContext, records, view, beginLabel, sheetName, labelColspan, dataColspan, total, searchModel, wb);
    }

    public Workbook createWorkbook(UserContextInterface userContext, List<? extends Object> records, Class<? extends Object> view, String beginLabel, String sheetName) throws IllegalAccessException, InvocationTargetException
    {
        wb = new HSSFWorkbook();
        return addSheetToWorkbook(userContext, records, view, beginLabel, sheetName, 0, 0, 0, null, wb);
    }

    /**
     * Adds a sheet to an existing workbook with no filter block. Calling it again adds another
     * sheet, because each call fills the last sheet of the workbook.
     */
    public Workbook addSheetToWorkbook(UserContextInterface userContext, List<? extends Object> records, Class<? extends Object> view, String beginLabel, String sheetName, Workbook wb) throws IllegalAccessException, InvocationTargetException
    {
        return addSheetToWorkbook(userContext, records, view, beginLabel, sheetName, 0, 0, 0, null, wb);
    }

    /**
     * Matching is by simple name only, so an annotation type with that simple name from any
     * package counts. A field with no annotations gives false.
     */
    protected boolean asAnnotation(Field field, String annotationName)
    {
        Annotation[] annotations = field.getAnnotations();

        for(Annotation annotation : annotations)
        {
            if(annotation.annotationType().getSimpleName().equals(annotationName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the order attribute reflectively from the first annotation with the given simple name.
     * A field without that annotation sorts as 0. Reflection failures, or an order attribute that
     * is not an Integer, become a SystemException.
     */
    protected int getOrder(Field field, String annotationName)
    {
        try
        {
            Annotation[] annotations = field.getAnnotations();

            for(Annotation annotation : annotations)
            {
                if(annotation.annotationType().getSimpleName().equals(annotationName))
                {
                    return (Integer)MethodUtils.invokeExactMethod(annotation, "order");
                }
            }
            return 0;

        }
        catch(Exception e)
        {
            throw new SystemException("Error on compose excel.", e);
        }

    }

    /**
     * Same lookup for the translate attribute. A missing annotation means no translation.
     */
    protected boolean getTraslate(Field field, String annotationName)
    {

        try
        {
            Annotation[] annotations = field.getAnnotations();

            for(Annotation annotation : annotations)
            {
                if(annotation.annotationType().getSimpleName().equals(annotationName))
                {
                    return (Boolean)MethodUtils.invokeExactMethod(annotation, "translate");
                }
            }
            return false;

        }
        catch(Exception e)
        {
            throw new SystemException("Error on compose excel.", e);
        }
    }

    /**
     * Returns null when the annotation is absent. A non-String attribute fails the cast inside the
     * try and is wrapped in a SystemException, just like reflection errors.
     */
    protected String getAnnotationAttribute(Field field, String annotationName, String attribute)
    {
        try
        {
            Annotation[] annotations = field.getAnnotations();

            for(Annotation annotation : annotations)
            {
                if(annotation.annotationType().getSimpleName().equals(annotationName))
                {
                    return (String)MethodUtils.invokeExactMethod(annotation, attribute);
                }
            }
            return null;

        }
        catch(Exception e)
        {
            throw new SystemException("Error on compose excel.", e);
        }
    }

    public Workbook addSheetToWorkbook(final UserContextInterface userContext, List<? extends Object> records, Class<? extends Object> view, String beginLabel, String sheetName, int labelColspan, int dataColspan, long total, Object searchModel, Workbook wb) throws IllegalAccessException, InvocationTargetException
    {
        // The passed workbook replaces this composer's wb, so getWb returns it afterwards.
        this.wb = wb;

        // Reset so every added sheet starts at row 0, even if this instance has filled a sheet
        // before.
        currentRow = 0;

        tp = userContext.getTextProvider();

        // sheetName is a text key, not a literal title.
        createSheet(tp.getText(sheetName));

        List<Field> fields = new ArrayList<Field>();
        // getDeclaredFields sees only fields declared on view itself. The search model, by
        // contrast, uses FieldUtils.getAllFields, which includes superclass fields.
        Field[] declaredFields = view.getDeclaredFields();

        for(Field field : declaredFields)
        {
            if(asAnnotation(field, "QrExcelColumn"))
            {
                fields.add(field);
            }
        }

        // Ascending by order. Collections.sort is stable, so fields with equal orders keep the
        // order reflection returned them in, which the JVM does not fix.
        Collections.sort(fields, new Comparator<Field>()
        {
            public int compare(Field f1, Field f2)
            {
                return getOrder(f1, "QrExcelColumn") - getOrder(f2, "QrExcelColumn");
            }
        });

        List<Field> searchFields = new ArrayList<Field>();

        // The target is the last sheet of wb, which relies on createSheet above having appended
        // the new sheet.
        Sheet sheet1 = wb.getSheetAt(wb.getNumberOfSheets()-1);

        if(searchModel!=null)
        {
            Field[] sf = FieldUtils.getAllFields(searchModel.getClass());

            for(Field field : sf)
            {
                if(asAnnotation(field, "QrExcelSearchFilter"))
                {
                    searchFields.add(field);
                }
            }

            Collections.sort(searchFields, new Comparator<Field>()
            {
                public int compare(Field f1, Field f2)
                {
                    return getOrder(f1, "QrExcelSearchFilter") - getOrder(f2, "QrExcelSearchFilter");
                }
            });
        }


        // Fit one page wide and up to Short.MAX_VALUE pages tall. The width shrinks to fit while
        // rows flow onto as many pages as needed, printed landscape on A4.
        PrintSetup ps = sheet1.getPrintSetup();
        sheet1.setAutobreaks(true);

        ps.setFitWidth((short) 1);
        ps.setFitHeight(Short.MAX_VALUE);

        ps.setLandscape(true);

        ps.setPaperSize(PrintSetup.A4_PAPERSIZE);

        if(searchModel!=null)
        {

            // The filter block starts at column 1, leaving column 0 empty. Example: labelColspan 2
            // and dataColspan 3 give a title over columns 1–5, labels over 1–2 and values over
            // 3–5.
            createCellString(
                tp.getText(beginLabel + ".filters.title"),
                sheet1,
                currentRow,
                1,
                1,
                labelColspan + dataColspan,
                "filtersTitle"
            );
            currentRow++;


            for(Field field : searchFields)
            {
                // Tries getX, then isX, with the capitalized field name. Only accessible public
                // methods are found.
                Method accessibleMethod = MethodUtils.getAccessibleMethod(searchModel.getClass(), "get" + StringUtils.capitalize(field.getName()));
                if(accessibleMethod==null)
                {
                    accessibleMethod = MethodUtils.getAccessibleMethod(searchModel.getClass(), "is" + StringUtils.capitalize(field.getName()));
                }

                Object value = accessibleMethod.invoke(searchModel);

                // Null filters and blank strings are skipped entirely: no row is written and
                // currentRow does not advance for them.
                if(value!=null &&
                    !(value instanceof String && StringUtils.isBlank((String) value))
                )
                {

                    // An explicit label attribute is used directly as a text key. Otherwise the
                    // key is built from beginLabel, for example "orders.search.status" for
                    // beginLabel "orders" and field status.
                    String label = getAnnotationAttribute(field, "QrExcelSearchFilter", "label");
                    if(StringUtils.isNotBlank(label))
                    {
                        createCellString(
                            tp.getText(label),
                            sheet1,
                            currentRow,
                            1,
                            1,
                            labelColspan,
                            "filtersLabel"
                        );
                    }
                    else
                    {
                        String labelKey = beginLabel + ".search." + field.getName();

                        createCellString(
                            getLabel(labelKey, field.getName()),
                            sheet1,
                            currentRow,
                            1,
                            1,
                            labelColspan,
                            "filtersLabel"
                        );
                    }

                    // Translation runs after the label is written but before printValue.
                    // printValue's type dispatch therefore sees the translated value, so a
                    // translator returning a String gets a string cell.
                    if(getTraslate(field, "QrExcelSearchFilter"))
                    {
                        value = translate(field, value, searchModel);
                    }

                    // printValue adds type suffixes to "filtersData", such as "filtersDataNumber"
                    // or "filtersDataData", to pick the style.
                    printValue(tp, 1 + labelColspan, "filtersData", field, value, 1, dataColspan, sheet1);

                    currentRow++;
                }
            }

            createCellString(
                tp.getText(beginLabel + ".user"),
                sheet1,
                currentRow,
                1,
                1,
                labelColspan,
                "filtersLabel"
            );
            // The user identifier is printed as returned, without going through the text provider.
            createCellString(userContext.getWorkUserDn(),
                sheet1,
                currentRow,
                1 + labelColspan,
                1,
                dataColspan,
                "filtersData"
            );
            currentRow++;

            createCellString(
                tp.getText(beginLabel + ".date"),
                sheet1,
                currentRow,
                1,
                1,
                labelColspan,
                "filtersLabel"
            );

            // The generation time uses the pattern stored under the text key format.datetime.
            createCellDate(
                new Date(System.currentTimeMillis()),
                tp.getText("format.datetime"),
                sheet1,
                currentRow,
                1 + labelColspan,
                1,
                dataColspan,
                "filtersDataData"
            );
            currentRow++;

            createCellString(
                tp.getText(beginLabel + ".total"),
                sheet1,
                currentRow,
                1,
                1,
                labelColspan,
                "filtersTotalLabel"
            );

            // total is boxed to a non-null Long, so createCellLong's blank-cell branch never
            // applies here.
            createCellLong(
                total,
                sheet1,
                currentRow,
                1 + labelColspan,
                1,
                dataColspan,
                "filtersTotalData"
            );

            currentRow++;


            // The second increment leaves one empty row between the filter block and the header.
            currentRow++;
        }

        // The split at currentRow + 1 freezes everything up to and including the header row, which
        // is written at currentRow. Without filters the split is at row 1. With two non-empty
        // filters the rows are title 0, filters 1–2, user 3, date 4, total 5, blank 6 and header
        // 7, so the split is at row 8.
        sheet1.createFreezePane(0, currentRow + 1, 0, currentRow + 1);

        for(int i = 0; i < fields.size(); i++)
        {

            // The first column gets headerBegin and the last gets headerEnd. With a single column
            // the last check wins, giving headerEnd.
            String style = "header";

            if(i == 0)
            {
                style = "headerBegin";
            }
            if(i == fields.size()-1)
            {
                style = "headerEnd";
            }

            Field field = fields.get(i);

            // Uses the explicit label key, or else beginLabel plus "." plus the field name. Header
            // and record cells start at column 0, one column left of the filter block.
            String label = getAnnotationAttribute(field, "QrExcelColumn", "label");
            if(StringUtils.isBlank(label))
            {
                label = beginLabel + "." + field.getName();
            }

            createCellString
                (
                    getLabel(label, field.getName()),
                    sheet1,
                    currentRow,
                    i,
                    1,
                    1,
                    style
                )
            ;
        }

        currentRow++;


        // Counts records; it drives the even/odd suffix and the first/last-row digit.
        int k = 0;

        for(Object record : records)
        {
            for(int i = 0; i < fields.size(); i++)
            {

                String style = "cell";

                // The parity suffix comes from the record index. For a single record it is
                // replaced by "cellSingle", which carries no parity.
                if(k % 2 == 0)
                {
                    style += "Even";
                }
                else
                {
                    style += "Odd";
                }

                if(records.size() == 1)
                {
                    style = "cellSingle";
                }

                // The digit follows a 3x3 keypad of border positions: 1–3 for the first record,
                // 7–9 for the last and 4–6 in between, each split left/middle/right. First-record
                // checks come first, so a single record gets 1, 2 or 3. In a single-column table,
                // i == 0 wins, giving the left digit. Examples with five records: third record,
                // first column (k=2) gives cellEven4; last record, last column (k=4) gives
                // cellEven9.
                if(k == 0 && i == 0)
                    style += "1";
                else if(k == 0 && i == fields.size() - 1)
                    style += "3";
                else if(k == 0)
                    style += "2";
                else if(k == records.size() - 1 && i == 0)
                    style += "7";
                else if(k == records.size() - 1 && i == fields.size() - 1)
                    style += "9";
                else if(k == records.size() - 1)
                    style += "8";
                else if(i == 0)
                    style += "4";
                else if(i == fields.size() - 1)
                    style += "6";
                else
                    style += "5";

                Field field = fields.get(i);
                
                // Resolved against the record's runtime class, so records can be any type with
                // matching accessors.
                Method accessibleMethod = MethodUtils.getAccessibleMethod(record.getClass(), "get" + StringUtils.capitalize(field.getName()));
                if(accessibleMethod==null)
                {
                    accessibleMethod = MethodUtils.getAccessibleMethod(record.getClass(), "is" + StringUtils.capitalize(field.getName()));
                }

                Object value = accessibleMethod.invoke(record);

                if(getTraslate(field, "QrExcelColumn"))
                {
                    value = translate(field, value, record);
                }

                // Each record cell spans one row and one column at column i. currentRow advances
                // only after all columns of the record are written.
                printValue(tp, i, style, field, value, 1, 1, sheet1);


            }

            currentRow++;

            k++;
        }

        if(records.size()>0 && fields.size()>0)
        {
            // The last column letter comes from lettes, indexed by column count minus one. The
            // guard keeps that index from being -1 when the view has no annotated columns. The row
            // bound is taken after the filter, header and record rows are written.
            wb.setPrintArea(
                wb.getSheetIndex(sheet1),
                "$A$1:$"+lettes[fields.size()-1]+"$"+currentRow
            );
        }

        // The second argument makes sizing consider merged cells. Only record columns 0 to
        // fields.size()-1 are sized, so filter cells to their right are not.
        for(short j = 0; j < fields.size(); j++)
            sheet1.autoSizeColumn(j, true);

        // HSSFFooter.page and numPages insert field codes that the spreadsheet fills with the page
        // number and page count when printing.
        Footer footer = sheet1.getFooter();
        footer.setRight(
            tp.getText(beginLabel + ".title") +
                " - " + tp.getText("excel.page") + " " + HSSFFooter.page() +
                " " + tp.getText("excel.of") + " " + HSSFFooter.numPages()
        );

        return wb;
    }

    protected void customizeWorkbook()
    {
    }

    /**
     * Drops the record and delegates to the two-argument form. That form returns the value
     * unchanged, so translate=true has no visible effect unless a subclass overrides either form.
     */
    protected Object translate(Field field, Object value, Object record)
    {
        return translate(field, value);
    }

    protected Object translate(Field field, Object value)
    {
        return value;
    }

    /**
     * The instanceof tests are independent, and a null value matches only the first one. manage
     * records that some writer ran, and the fallback covers everything else. The Number, Data and
     * Boolean suffixes pick style variants, while strings and the fallback use the plain style.
     */
    protected void printValue(TextProvider tp, int left, String style, Field field, Object value, int rowspan, int colspan, Sheet sheet)
    {
        boolean manage = false;

        if(value==null || value instanceof String)
        {
            // A null value is passed to createCellString as null.
            createCellString((String) value, sheet, currentRow, left, rowspan, colspan, style);
            manage = true;
        }
        if(value instanceof Integer)
        {
            createCellInt((Integer)value, sheet, currentRow, left, rowspan, colspan, style + "Number");
            manage = true;
        }
        if(value instanceof BigInteger)
        {
            // longValue keeps only the low 64 bits, so BigInteger values outside the long range
            // wrap.
            createCellLong(((BigInteger)value).longValue(), sheet, currentRow, left, rowspan, colspan, style + "Number");
            manage = true;
        }
        // A column-level format wins over a filter-level format, then the Qc date annotations are
        // checked in order. A Date field with none of them is written with the date-time format.
        if(value instanceof Date)
        {
            if(asAnnotation(field, "QrExcelColumn") && StringUtils.isNotBlank(getAnnotationAttribute(field, "QrExcelColumn", "format"))) {
                createCellDate((Date) value, getAnnotationAttribute(field, "QrExcelColumn", "format"), sheet, currentRow, left, rowspan, colspan, style + "Data");
            }
            else if(asAnnotation(field, "QrExcelSearchFilter") && StringUtils.isNotBlank(getAnnotationAttribute(field, "QrExcelSearchFilter", "format"))) {
                createCellDate((Date) value, getAnnotationAttribute(field, "QrExcelSearchFilter", "format"), sheet, currentRow, left, rowspan, colspan, style + "Data");
            }
            else if(asAnnotation(field, "QcDateType")) {
                createCellDate((Date) value, tp.getText("format.date"), sheet, currentRow, left, rowspan, colspan, style + "Data");
            }
            else if(asAnnotation(field, "QcDateTimeType")) {
                createCellDate((Date) value, tp.getText("format.datetime"), sheet, currentRow, left, rowspan, colspan, style + "Data");
            }
            else if(asAnnotation(field, "QcTimeType")) {
                createCellDate((Date) value, tp.getText("format.time"), sheet, currentRow, left, rowspan, colspan, style + "Data");
            }
            else if(asAnnotation(field, "QcCustomDateType")) {
                createCellDate((Date) value, getAnnotationAttribute(field, "QcCustomDateType", "format"), sheet, currentRow, left, rowspan, colspan, style + "Data");
            }
            else {
                createCellDate((Date) value, tp.getText("format.datetime"), sheet, currentRow, left, rowspan, colspan, style + "Data");
            }
            manage = true;
        }
        if(value instanceof BigDecimal)
        {
            if(asAnnotation(field, "QrExcelColumn") && StringUtils.isNotBlank(getAnnotationAttribute(field, "QrExcelColumn", "format"))) {
                createCellBigDecimal((BigDecimal) value, getAnnotationAttribute(field, "QrExcelColumn", "format"), sheet, currentRow, left, rowspan, colspan, style + "Number");
            }
            else if(asAnnotation(field, "QrExcelSearchFilter") && StringUtils.isNotBlank(getAnnotationAttribute(field, "QrExcelSearchFilter", "format"))) {
                createCellBigDecimal((BigDecimal) value, getAnnotationAttribute(field, "QrExcelSearchFilter", "format"), sheet, currentRow, left, rowspan, colspan, style + "Number");
            }
            else if(asAnnotation(field, "QcBigDecimal")) {
                createCellBigDecimal((BigDecimal) value, getAnnotationAttribute(field, "QcBigDecimal", "formatString"), sheet, currentRow, left, rowspan, colspan, style + "Number");
            }
            else {
                // No format is given here; createCellBigDecimal decides how to handle the null.
                createCellBigDecimal((BigDecimal) value, null, sheet, currentRow, left, rowspan, colspan, style + "Number");
            }
            manage = true;
        }
        if(value instanceof Boolean)
        {
            // Booleans print the texts under label.yes and label.no rather than spreadsheet TRUE
            // or FALSE values.
            if(value!=null && (Boolean)value)
            {
                createCellString(
                    tp.getText("label.yes"),
                    sheet,
                    currentRow,
                    left,
                    rowspan,
                    colspan,
                    style + "Boolean"
                );
            }
            else
            {
                createCellString(
                    tp.getText("label.no"),
                    sheet,
                    currentRow,
                    left,
                    rowspan,
                    colspan,
                    style + "Boolean"
                );
            }
            manage = true;
        }

        // Any other type, for example Long, Double or an enum, is written as its toString text
        // with the unsuffixed style.
        if(!manage) {
            createCellString((value.toString()), sheet, currentRow, left, rowspan, colspan, style);
        }
    }

    /**
     * Estimates wrapped lines per cell as ceil(length × 256 / width), with widths in 1/256 of a
     * character. It takes the largest estimate, at least 1, as a multiple of the default row
     * height. Example: 30 characters in width 2560 give 7680 / 2560 = 3 lines. widths is indexed
     * by column index, so it must cover every cell in the row.
     */
    protected void setColumnsHeight(Sheet sheet, int row, short[] widths, boolean header) {
        // set all row height to header max height
        Row headRow = sheet.getRow(row);

        Iterator<Cell> cellIterator = headRow.cellIterator();

        int cellHeight = 1;

        while (cellIterator.hasNext()) {
            HSSFCell next = (HSSFCell) cellIterator.next();

            int index = next.getColumnIndex();

            try {
                // getRichStringCellValue throws IllegalStateException for non-string cells, which
                // sends them to the catch below.
                int cellLength = next.getRichStringCellValue().length();

                BigDecimal width = BigDecimal.valueOf(widths[index]);
                BigDecimal length = BigDecimal.valueOf(cellLength * 256);
                int currCellHeight = length.divide(width, RoundingMode.UP).intValue();

                if (currCellHeight == 0) {
                    currCellHeight = 1;
                }

                if (currCellHeight > cellHeight) {
                    cellHeight = currCellHeight;
                }

                // The style object belongs to the workbook and may be shared by other cells, which
                // then see the same alignment change.
                HSSFCellStyle currCellStyle = next.getCellStyle();
                currCellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
                if (header) {
                    currCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
                }
                next.setCellStyle(currCellStyle);

            } catch (IllegalStateException e) {
                // cells without a string value are skipped
            }
        }
        headRow.setHeightInPoints(cellHeight * sheet.getDefaultRowHeightInPoints());
    }

    /**
     * Same line estimate as setColumnsHeight, but using the sheet's real column widths and
     * starting at column 1, where the filter block begins. Strings count their trimmed length.
     * Non-zero numbers count the length of Double.toString, so 1234 counts as "1234.0", six
     * characters. Zero and other cell types count 0, giving a factor of 1.
     */
    protected void setSearchCellHeight(int row, Sheet sheet) {
        // This local Row hides the currentRow field inside this method.
        Row currentRow = sheet.getRow(row);
        int maxMultiplicantHeight = 1;
        int lastCellNum = currentRow.getLastCellNum();
        // getLastCellNum is one past the last cell index, so the final iteration finds no cell and
        // the null check skips it.
        for (int column = 1; column <= lastCellNum; column++) {
            Cell currentCell = currentRow.getCell(column);
            if (currentCell != null) {
                int cellType = currentCell.getCellType();
                BigDecimal cellValueLength = BigDecimal.ZERO;

                if (cellType == Cell.CELL_TYPE_STRING && currentCell.getRichStringCellValue() != null) {
                    cellValueLength =
                        BigDecimal.valueOf(
                            currentCell.getRichStringCellValue().getString().trim().length()
                        )
                    ;
                }

                if (cellType == Cell.CELL_TYPE_NUMERIC && currentCell.getNumericCellValue() != 0) {
                    Double numericCellValue = currentCell.getNumericCellValue();
                    cellValueLength =
                        BigDecimal.valueOf(
                            numericCellValue.toString().trim().length()
                        )
                    ;
                }

                BigDecimal cellWidth = BigDecimal.valueOf(sheet.getColumnWidth(column)); // as 1/256 of a character width
                cellValueLength = cellValueLength.multiply(BigDecimal.valueOf(256L)); // scaling cellLength with cell width

                // Rounds up. Example: 25 characters give 6400, which in width 2560 is 2.5 and
                // becomes 3.
                int multiplicantHeight = cellValueLength.divide(cellWidth, RoundingMode.UP).intValue();

                if (multiplicantHeight == 0) {
                    multiplicantHeight = 1;
                }

                if (maxMultiplicantHeight < multiplicantHeight) {
                    maxMultiplicantHeight = multiplicantHeight;
                }
            }
        }

        currentRow.setHeightInPoints(maxMultiplicantHeight * sheet.getDefaultRowHeightInPoints());
    }

    public Workbook getWb()
    {
        return wb;
    }

    /**
     * wb is reassigned by every create, createWorkbook and addSheetToWorkbook call, so a workbook
     * set here is replaced by the next of those calls.
     */
    public void setWb(Workbook wb)
    {
        this.wb = wb;
    }
}
