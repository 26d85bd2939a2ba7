/*
 * Writes a list of table definitions into one workbook and saves it to a file. Tables are sorted
 * by sheet number and share sheets by that number; each gets a styled header row at its start
 * position and one row per bean, with values read through getter reflection. Combo columns then
 * get their choices written to a _VALUES sheet plus a list validation pointing at them, and
 * flagged columns are autosized before the workbook is written.
 */
package it.norvitra.framework.util.composer.exporter;

import it.norvitra.framework.util.composer.AbstractExcelComposer;
import it.norvitra.framework.util.composer.exporter.Column.ColumnType;
import it.norvitra.framework.util.model.UserContextInterface;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;

public class ExcelExporter extends AbstractExcelComposer {
	private static Log log = LogFactory.getLog(ExcelExporter.class);
	
	/**
	 * Each table needs columns and rows set, and its beans need a getter per column name; the
	 * caller's list is reordered in place by the sort below.
	 */
	public void exportDataOnExcelFile(List<Table> tables, File outputFile, UserContextInterface userContext) {
		Workbook wb = createWorkbook(userContext);
     
        Map<Integer,Sheet> sheetMap = new HashMap<Integer,Sheet>();
        Collections.sort(tables);
        // One sheet per distinct sheet number, created in ascending order; when several tables
        // share a number, only the first one's name is used.
        for (Table table : tables) {
			if (!sheetMap.containsKey(table.getSheetNumber())) 
			{
				sheetMap.put(table.getSheetNumber(), createSheet(table.getSheetName()));
			}
		}
        // Created even when no combo column exists.
        Sheet comboSheet = createSheet("_VALUES");
        boolean comboFound = false;
        int comboNumbers = 0;
        /*HEADER E CONTENT*/
        for (Table table : tables) {
			Sheet sheet= sheetMap.get(table.getSheetNumber());
			int row = table.getInitialRowNumber();
			
			int initialColumn = table.getInitialColumnNumber();
			
			int columnCounter = 0;
			for (Column column : table.getColumns()) {
				// Header style marks left edge, right edge or middle; with a single column the end
				// style wins because it is assigned last.
				String style= "header";
				if (columnCounter == 0) {
					style= "headerBegin";
				}
				if (columnCounter == table.getColumns().size() -1) {
					style= "headerEnd";
				}
				createCellString(column.getLabel(), sheet, row, initialColumn + columnCounter, 1,1, style);
				
				columnCounter++;
			}
			row++;
			
			int rowIndex = 0;
			
			List<RowInterface> rows = table.getRows();
			for (RowInterface rowInterface : rows) {
				
				int columnIndex = 0;				
				for (Column column : table.getColumns()) {
					String style= "cell";
														
					// Cell style is base name plus a keypad-like position digit: 1-3 first row,
					// 4-6 middle rows, 7-9 last row, left to right. In a three-column table the
					// second row's last cell becomes cellOdd6.
					if (rowIndex % 2 == 0) {
						style+="Even";
					} else {
						style+="Odd";	
					}
					
					// A lone row drops the even/odd part but still counts as the first row, so
					// three columns give cellSingle1, cellSingle2, cellSingle3.
					if (rows.size() == 1) {
						style = "cellSingle"; 
					}
					
					//primo valore di tutti
					if (rowIndex == 0 && columnIndex == 0) {
						style+="1";						
					} else if (rowIndex == 0 && columnIndex == table.getColumns().size() -1) {
						style+="3";
					} else if (rowIndex == 0) {
						style+="2";
					
					} else if (rowIndex == rows.size() -1 && columnIndex == 0) {
							style+="7";	
					} else if (rowIndex == rows.size() -1 && columnIndex == table.getColumns().size() -1) {
							style+="9";								
					} else if (rowIndex == rows.size() -1) {
						style+="8";	
					} else if (columnIndex == 0) {
						style+="4";	
					} else if (columnIndex == table.getColumns().size() -1) {
						style+="6";	
					} else {
						style += "5";
					}					
					
					// Tries get<Name>, then is<Name>; if neither exists the invoke throws, the
					// warning is logged and the value stays null.
					Method accessibleMethod = MethodUtils.getAccessibleMethod(rowInterface.getClass(), "get"+StringUtils.capitalize(column.getName()), new Class[]{});
					if (accessibleMethod == null) {
						accessibleMethod = MethodUtils.getAccessibleMethod(rowInterface.getClass(), "is"+StringUtils.capitalize(column.getName()), new Class[]{});
					}
					Object value= null;
					try {
						value = accessibleMethod.invoke(rowInterface);
					} catch (Exception e) {
						log.warn("Error on get value for column "+column.getName(), e);
					}
					
					// STRING and COMBO go by column type; otherwise Integer and BigInteger go by
					// runtime class ahead of DECIMAL and DATE, and any other combination writes no
					// cell.
					if (column.getColumnType() == ColumnType.STRING) {											
						createCellString((String)value, sheet, row, initialColumn + columnIndex, 1,1, style);
					} else if (column.getColumnType() == ColumnType.COMBO) {
						// Code v1 with description Valore1 gives (v1) Valore1 or Valore1 (v1); an
						// empty value or unknown code gives an empty cell. The importer takes the
						// text inside the last parentheses, so both layouts read back as the code.
						String cellValue = "";
						if (StringUtils.isNotEmpty((String)value)) {
							for (CodeDescriptionInterface cd : column.getValueList()) {
								if (value.equals(cd.getCode())) {
									if (column.isCodeFirst()) {
										cellValue = "("+cd.getCode()+") "+ cd.getDescription();
									} else {
										cellValue = cd.getDescription()+ " ("+cd.getCode()+")";
									}
									break;
								}
							}
						}											
						createCellString(cellValue, sheet, row, initialColumn + columnIndex, 1,1, style);
												
						comboFound= true;
					} else if (value instanceof Integer) {
						createCellInt((Integer)value, "#,##0", sheet, row, initialColumn + columnIndex, 1,1, style+"Number");											
					} else if (value instanceof BigInteger) {											
						// Written as a BigDecimal so values beyond the int range keep their
						// value.
						createCellBigDecimal(new BigDecimal((BigInteger)value), "#,##0", sheet, row, initialColumn + columnIndex, 1,1, style+"Number");											
					} else if (column.getColumnType() ==  ColumnType.DECIMAL) {
						createCellBigDecimal((BigDecimal)value, "#,##0.00", sheet, row, initialColumn + columnIndex, 1,1, style+"Number");						
					} else if (column.getColumnType() ==  ColumnType.DATE) {
						createCellDate((Date)value, "dd/mm/yyyy", sheet, row, initialColumn + columnIndex, 1,1, style+"Data");						
					}										
					
					
					columnIndex++;
				}
				rowIndex++;
				
				row++;
			}					
			
		}
        
        // Shared across tables: col is the _VALUES column being filled, comboNumbers picks the
        // lettes entry for the formula; both advance once per combo column, so each formula points
        // at the list written right after it.
        int col = 0;
        /*crea _VALUES e verifiche*/
        if (comboFound) {
        	for (Table table : tables) {
    			Sheet sheet= sheetMap.get(table.getSheetNumber());
    			int row = table.getInitialRowNumber();
    			int initalColumn = table.getInitialColumnNumber();
    			
    			DataValidationHelper dvHelper = sheet.getDataValidationHelper();
    			
    			int i=0;
    			for (Column column : table.getColumns()) {
    				if (column.getColumnType() == ColumnType.COMBO) {
    					// Starts one row below the header; with the header at row 2 and three rows
    					// it covers rows 3 to 6 of that column.
    					CellRangeAddressList addressList = new CellRangeAddressList(row+1, row+1+table.getRows().size(), initalColumn+i, initalColumn+i);
    					
    					
    					// Refers to rows 1 to n of the list column, n being the number of values;
    					// two values give $1:$2.
    					DataValidationConstraint dvConstraint = dvHelper.createFormulaListConstraint("_VALUES!$" + lettes[comboNumbers] + "$1:$" + lettes[comboNumbers] + "$" +(0+column.getValueList().size()));
    					
    					DataValidation validation= dvHelper.createValidation(dvConstraint, addressList);
    					sheet.addValidationData(validation);
    					
    					comboNumbers++;
    					
    					int row2= 0;
    					for (CodeDescriptionInterface cd : column.getValueList()) {
    						String cellValue;
    						if (column.isCodeFirst()) {
								cellValue = "("+cd.getCode()+") "+ cd.getDescription();
							} else {
								cellValue = cd.getDescription()+ " ("+cd.getCode()+")";
							}
    						// Same text as the exported cells, so a picked entry parses back like
    						// an exported one.
    						createCellString(cellValue, comboSheet, row2, col, 1,1, "");
        					
        					row2++;
        				}
    					
    					
    					col++;
    				} else if (column.getColumnType() == ColumnType.INTEGER) {
    					
    				}
    				
    				i++;
    			}
    		}
        }
        
        /* colonne automatiche a tutti i fogli */
        for (Table table : tables) {
			// Runs after every cell is written, since autosizing measures the content present at
			// that moment.
			Sheet sheet= sheetMap.get(table.getSheetNumber());
			int colNum = table.getInitialColumnNumber();
			for (Column column : table.getColumns()) {
				// Column indexes count from initialColumnNumber. Only columns with isAutoSize
				// are autosized.
				if (column.isAutoSize()) {
					sheet.autoSizeColumn(colNum);
				}
				colNum++;
			}
		}
        
        
        writeWorkbookToFile(outputFile, wb);

	}		
}
