/*
 * Reads rows back from a workbook into the given table definitions, using the start positions,
 * column order and combo text layout the exporter writes. For each table it walks down from the
 * row after the header, creates a bean per sheet row from the class name the table holds and fills
 * it through setters chosen by column type. Reading stops at the first row whose text and combo
 * cells are all blank. Failures on number and date cells only set the error flag; any other
 * failure aborts the whole import.
 */
package it.norvitra.framework.util.composer.exporter;

import it.norvitra.framework.util.composer.AbstractExcelComposer;
import it.norvitra.framework.util.composer.exporter.Column.ColumnType;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.util.model.UserContextInterface;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelImporter extends AbstractExcelComposer {
	private static Log log = LogFactory.getLog(ExcelImporter.class);
	
	/**
	 * Sample definition: sheet 0 starting at row and column 2, columns of date, two combo, decimal
	 * and integer type, and 60000 Row beans from 20000 passes of three rows.
	 */
	@Deprecated
	public static List<Table> testConfiguration() {
		List<Table> tList= new ArrayList<>();
		
		Table t = new Table();
		t.setSheetNumber(0);
		t.setInitialColumnNumber(2);
		t.setInitialRowNumber(2);
		t.setColumns(new ArrayList<Column>());
		t.setSheetName("Primo Foglio di Dati");
		t.setRowClassFullName(Row.class.getCanonicalName());
		Column c1 = new Column();
		c1.setName("col1");
		c1.setLabel("Col 1");
		c1.setColumnType(ColumnType.DATE);
		t.getColumns().add(c1);
		Column c2 = new Column();
		c2.setName("col2");
		c2.setLabel("Col 2");
		t.getColumns().add(c2);
		c2.setColumnType(ColumnType.COMBO);
		c2.setValueList(new ArrayList<CodeDescriptionInterface>());
		c2.getValueList().add(new CodeDescriptionInterface() {
			
			@Override
			public String getDescription() {
				return "Valore1";
			}
			
			@Override
			public String getCode() {
				return "v1";
			}
		});
		c2.getValueList().add(new CodeDescriptionInterface() {
			
			@Override
			public String getDescription() {
				return "Valore2";
			}
			
			@Override
			public String getCode() {
				return "v2";
			}
		});
		
		Column c3 = new Column();
		c3.setName("col3");
		c3.setLabel("Col 3");
		c3.setColumnType(ColumnType.COMBO);
		c3.setValueList(new ArrayList<CodeDescriptionInterface>());
		c3.getValueList().add(new CodeDescriptionInterface() {
			
			@Override
			public String getDescription() {
				return "Valore1A";
			}
			
			@Override
			public String getCode() {
				return "v1A";
			}
		});
		c3.getValueList().add(new CodeDescriptionInterface() {
			
			@Override
			public String getDescription() {
				return "Valore2A";
			}
			
			@Override
			public String getCode() {
				return "v2A";
			}
		});
		t.getColumns().add(c3);
		
		Column c4 = new Column();
		c4.setName("col4");
		c4.setLabel("Col 4");
		c4.setColumnType(ColumnType.DECIMAL);
		t.getColumns().add(c4);
		
		Column c5 = new Column();
		c5.setName("col5");
		c5.setLabel("Col 5");
		c5.setColumnType(ColumnType.INTEGER);
		t.getColumns().add(c5);
		
		t.setRows(new ArrayList<RowInterface>());
		for (int i= 0; i < 20000 ; i++) {
			t.getRows().add(new Row(new Date(), "v1", "v1", new BigDecimal(Math.random() * (Math.random() * 100000)), new Double(Math.random() / Math.random()).intValue()));
			t.getRows().add(new Row(new Date(), "v2", "v2A", new BigDecimal(Math.random() * (Math.random() * 100000)), new Double(Math.random() / Math.random()).intValue()));
			t.getRows().add(new Row(new Date(), "v1", "v1A", new BigDecimal(Math.random() * (Math.random() * 100000)), new Double(Math.random() / Math.random()).intValue()));
		}
		
				
		tList.add(t);
		return tList;
	}
	

	/**
	 * Fills each passed table in place and returns those same table objects in the result along
	 * with the error flag.
	 */
	public ImportResult importDataFromExcel(File f, UserContextInterface uc, boolean createExcelOnError, List<Table> tList) {
		ImportResult importResult = new ImportResult();
		boolean error= false;		
		importResult.setResults(new ArrayList<Table>());		
		try {
			Workbook wb = super.open(f, uc);
			
			for (Table table : tList) {
				int initialColumnNumber = table.getInitialColumnNumber();
				int initialRowNumber = table.getInitialRowNumber();
				Sheet sheet = wb.getSheetAt(table.getSheetNumber());
				
				boolean allBlank = true;
				// Offset 1 skips the header at initialRowNumber, matching where the exporter puts
				// data.
				int row = 1;
				List<RowInterface> rows = new ArrayList<RowInterface>();
				// Only STRING and COMBO cells clear allBlank, so a row holding just numbers or
				// dates ends the loop and is not kept.
				do {
					allBlank = true;
					
					// A new bean per sheet row, built by reflection, so the class needs an
					// accessible no-argument constructor.
					RowInterface r = (RowInterface) Class.forName(table.getRowClassFullName()).newInstance();
					
					List<Column> columns = table.getColumns();

					int k = 0;
					for (Column column : columns) {
						if (column.getColumnType() == ColumnType.STRING || column.getColumnType() == ColumnType.COMBO) {
							Cell cell = getCell(sheet, initialRowNumber + row, initialColumnNumber + k);
							// Exceptions from this read or the setter are not caught locally and
							// end the import as a SystemException.
							String value = cell.getStringCellValue();
							if (StringUtils.isNotBlank(value)) {
								allBlank = false;
								Method accessibleMethod = MethodUtils.getAccessibleMethod(r.getClass(), "set"+StringUtils.capitalize(column.getName()), new Class[]{String.class});
								if (column.getColumnType() == ColumnType.COMBO) {
									// Keeps the text between the last '(' and last ')': Valore1
									// (v1) and (v1) Valore1 both give v1.
									value= value.substring(value.lastIndexOf('(') + 1 , value.lastIndexOf(')'));
								}
								
								accessibleMethod.invoke(r, value);								
							}
						} else if (column.getColumnType() == ColumnType.DECIMAL) {
							Cell cell = getCell(sheet, initialRowNumber + row, initialColumnNumber + k);
							BigDecimal value= null;
							try {
								// Built from the double's string form, e.g. 12.5, then scaled to
								// ten places half-even, giving 12.5000000000.
								value = new BigDecimal(""+cell.getNumericCellValue());
								value = value.setScale(10,  BigDecimal.ROUND_HALF_EVEN);
								Method accessibleMethod = MethodUtils.getAccessibleMethod(r.getClass(), "set"+StringUtils.capitalize(column.getName()), new Class[]{BigDecimal.class});								
								accessibleMethod.invoke(r, value);	
							} catch (Exception e) {
								log.error("Unable to read decimal column " + column.getName() + " at row " + row, e);
								error = true;
							}
							
						} else if (column.getColumnType() == ColumnType.DATE) {
							Cell cell = getCell(sheet, initialRowNumber + row, initialColumnNumber + k);
							Date value= null; 
							try {
								value = cell.getDateCellValue();								
								Method accessibleMethod = MethodUtils.getAccessibleMethod(r.getClass(), "set"+StringUtils.capitalize(column.getName()), new Class[]{Date.class});								
								accessibleMethod.invoke(r, value);								
							}catch (Exception e) {
								log.error("Unable to read date column " + column.getName() + " at row " + row, e);
								error = true;
								
							}
						} else if (column.getColumnType() == ColumnType.INTEGER) {
							// The cast truncates toward zero, so 3.9 becomes 3.
							Cell cell = getCell(sheet, initialRowNumber + row, initialColumnNumber + k);
							try {
								// The setter may take int or Integer. A failure leaves the field unset.
								MethodUtils.invokeMethod(r, "set"+StringUtils.capitalize(column.getName()), (int) cell.getNumericCellValue());
							} catch (Exception e) {
								log.error("Unable to read integer column " + column.getName() + " at row " + row, e);
								error = true;
								
							}
						} 
						 
						  
						k++;
					}
					
					// The blank row that ends the loop is never added.
					if (!allBlank) {
						rows.add(r);
					}
					row++;
				} while (!allBlank);
				
				// Replaces any rows the definition held before.
				table.setRows(rows);
				importResult.getResults().add(table);
			}
			
			
		} catch (Exception e) {
			throw new SystemException("Unexpected error on reading xls file", e);
		}
		
		
		// Beans with a failed field remain in the results; only this flag reports the failure.
		importResult.setError(error);
		return importResult;
	}	
}
