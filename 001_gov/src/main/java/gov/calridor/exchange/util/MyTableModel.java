/*
 * Supplies a Swing table with rows held as Vectors, String arrays or arbitrary objects read by
 * reflection, optionally led by a row-number column and a Boolean selection column. The parallel
 * vectors rows and selected must stay index-aligned, so every add appends to both and clearRows
 * empties both. In checkbox mode view columns 0 and 1 are synthetic and data starts at column 2,
 * so lookups subtract 2. Selection changes arrive through setValueAt, setSelected or
 * setAllSelected, and the latter two also update the first header renderer's checked state.
 */
package gov.calridor.exchange.util;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class MyTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	  /**
	   * Class whose non-static declared fields, in the order getDeclaredFields returns them,
	   * supply the columns for rows that are neither Vector nor String[]; set it through
	   * setObjectType before such rows are read.
	   */
	  private Class objectType;
	// firstIsCheckBox为true表示第一列加入checkbox的操作
	private boolean firstIsCheckBox = true;
	  // 列标题对象
	  private FirstHeaderRenderer firstHeaderRenderer = null;
	// 列标题对象
	private HeaderRenderer headerRenderer = null;

	// 自定义单元格编辑器
	private CellEditorer cellEditorer = null;
	  // 保存了列标题名
	  private Vector columnNames = new Vector();

	  // 保存了所有显示数据
	  private Vector rows = new Vector();

	  // 保存了是否被选中
	  private Vector selected = new Vector();

	  /**
	   * Both modes build a header renderer and cell editor around this model, but only checkbox
	   * mode builds firstHeaderRenderer, which otherwise stays null.
	   */
	  public MyTableModel(boolean firstIsCheckBox) {
			  this.firstIsCheckBox = firstIsCheckBox;
			  if(firstIsCheckBox) {
				  firstHeaderRenderer = new FirstHeaderRenderer(this);
					headerRenderer = new HeaderRenderer(this);
				  cellEditorer = new CellEditorer(this);
			  } else {
				  headerRenderer = new HeaderRenderer(this);
				  cellEditorer = new CellEditorer(this);
			  }
	  }
	  public void addOneRow(Object o) {
		  // A new row starts unselected, keeping selected the same length as rows.
		  this.selected.add(new Boolean(false));
		  this.rows.add(o);
	  }
	  /**
	   * 取得列标题对象
	   * @return 列标题对象
	   */
	  public FirstHeaderRenderer getFirstHeaderRenderer() {
		  return firstHeaderRenderer;
	  }
	public HeaderRenderer getHeaderRenderer() {
		return headerRenderer;
	}

	public CellEditorer getCellEditorer() {
		return cellEditorer;
	}
	/**
	 * 清除列表中所有行
	 *
	 */
	public void clearRows() {
		rows.clear();
		selected.clear();
		}
	  /**
	   * 返回checkbox是否排在第一列
	   * @return firstIsCheckBox的值
	   */
	public boolean firstIsCheckBox() {
		  return this.firstIsCheckBox;
	  }

	  /**
	   * 返回列个数
	   */
	  public int getColumnCount() {
		  // 如果第一列为checkbox，则列数为列标题个数+2
		  if (firstIsCheckBox)
			  return columnNames.size()+2;
		  else
			  return columnNames.size();
	  }

	  /**
	   * 返回行个数
	   */
	  public int getRowCount() {
		  // Row count comes from rows alone; selected is kept the same length by the add and clear
		  // methods.
		  return rows.size();
	  }

	  /**
	   * 返回列名
	   * @param col 列
	   * @return 该列的名称
	   */
	  public String getColumnName(int col) {
		  // 如果有checkbox
		  if (firstIsCheckBox) {
			  // 第一列返回“编号”，第二列返回“选择”
			  if(col==0){
				  return "编号";
			  }
			  if(col==1){
				return "选择";
			}
			  // 其他列返回列标题数组对应的字符串
			  col = col-2;
		  }
		  // Example in checkbox mode: view column 3 becomes index 1, the second entry of
		  // columnNames.
		  return columnNames.get(col).toString();
	  }
	  
	  /**
	   * 得到某个单元格的值
	   * @param col 列
	   * @param row 行
	   * @return 表格中的单元格的值
	   */
	  public Object getValueAt(int row, int col) {
		  if (firstIsCheckBox) {
			  // 如果第一列被请求，则返回行号
			  if (col ==0) {
				  // Rows past the end of selected yield null rather than a number.
				  if(this.selected.size()>row) {
					  return new Integer(row+1);
				  } else {
					  return null;
				  }
			  }
			  // 如果第二列被请求，则返回选择Boolean对象
			  if (col ==1) {
				  if(this.selected.size()>row) {
					  return this.selected.get(row);
				  } else {
					  return null;
				  }
			  }
			  // 其他列返回数据，col需要减2
			  col = col-2;
		  }
		  // Out-of-range rows fall through to the final null, as do short Vector or array rows
		  // below.
		  if (this.rows.size()>row) {
			  Object o = this.rows.get(row);
			  if(o instanceof Vector) {
				  Vector r = (Vector)o;
				  if (r.size()>col) {
					  return r.get(col);
				  } else {
					  return null;
				  }
			  } else if(o instanceof String[]){
				  String[] r = (String[])o;
				  if (r.length>col) {
					  return r[col];
				  } else {
					  return null;
				  }
			  } else {
				  try {
					  // 静态字段（如serialVersionUID）不是列
					  java.util.List fields = new java.util.ArrayList();
					  // The field list is rebuilt on each cell read; after the offset, col 0 is
					  // the first non-static field.
					  java.lang.reflect.Field[] declared = objectType.getDeclaredFields();
					  for (int i = 0; i < declared.length; i++) {
						  if (!java.lang.reflect.Modifier.isStatic(declared[i].getModifiers())) fields.add(declared[i]);
					  }
					  java.lang.reflect.Field field = (java.lang.reflect.Field)fields.get(col);
					  // Lets private fields be read.
					  field.setAccessible(true);
					  return field.get(o);
				} catch (IllegalArgumentException e) {
					// Reflection failures are printed and the method ends by returning null.
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			  }

		  }
		  return null;
	  }

	  /**
	   * 设置所有的选项框是否被选中/没有选中
	   * @param isSelected true表示被选中
	   */
	  public void setAllSelected(boolean isSelected) {
		  if (firstIsCheckBox) {
			  for (int i=0; i<selected.size(); i++) {
				  this.selected.set(i, new Boolean(isSelected));
			  }
			  // Only reached in checkbox mode, where firstHeaderRenderer exists, so the header
			  // mirrors the bulk state.
			  firstHeaderRenderer.setSelected(isSelected);
			  return;
		  }
	  }

	  /**
	   * 设置某行的选项框是否被选中/没有选中
	   * @param i 行
	   * @param isSelected true表示被选中
	   */
	  public void setSelected(int i, boolean isSelected) {
		  if (firstIsCheckBox) {
			  if (i<this.selected.size()) {
				  this.selected.set(i, new Boolean(isSelected));
			  }
			  // 全部行都选中时才勾选列标题
			  firstHeaderRenderer.setSelected(!selected.contains(Boolean.FALSE));
		  }
	  }

	/**
	 * @param columnNames 要设置的 columnNames。
	 */
	public void setColumnNames(Vector columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * @param row 要添加的 rows。
	 */
	public void addOneRow(Vector row) {
	  	this.selected.add(new Boolean(false));
		this.rows.add(row);
	}

	  /**
	   * JTable使用此方法来决定显示何种编辑器/且渲染的缺省类型
	   */
	  public Class getColumnClass(int col) {
		  // The type is taken from row 0's value; an empty table or a null value falls back to
		  // String.
		  if(!rows.isEmpty()){
		      Object v = getValueAt(0, col);
		      if (v != null) {
		          return v.getClass();
		      }
		  }
	      return new String().getClass();
	  }

	  /**
	   * 返回表格是否可以编辑
	   */
	  public boolean isCellEditable(int row, int col) {
		  // 如果显示checkbox，则只有checkbox所在的第二列可以编辑
		  if (firstIsCheckBox && col==1)
			  return true;
		  else
			  return false;
	  }

	  /**
	   * 设置表格中某个单元格的值
	   * @param value 单元格的值
	   * @param row 行
	   * @param col 列
	   */
	  public void setValueAt(Object value, int row, int col) {
		  // 如果显示checkbox，则只有checkbox所在的第二列可以编辑
		  if (firstIsCheckBox && col==1) {
			  if(selected.size()>row) {
				  // The value is stored unconverted, and getSelectedRow and getSelectedRows later
				  // cast each flag to Boolean.
				  selected.set(row, value);
			  }
		  }
	  }
		/**
		 * Returns only the first selected row, or an empty Vector if none is selected; a Vector
		 * row is returned as the stored object itself.
		 */
		public Vector getSelectedRow() {
			for (int i=0; i<selected.size(); i++) {
				Boolean isSelect = (Boolean)selected.get(i);
				if (isSelect.booleanValue()) {
					if (rows.get(i) instanceof Vector) return (Vector)rows.get(i);
					// 数组或对象行按列取值
					Vector row = new Vector();
					// Starting at 2 in checkbox mode skips the number and selection columns.
					for (int c = firstIsCheckBox ? 2 : 0; c < getColumnCount(); c++) row.add(getValueAt(i, c));
					return row;
				}
			}			
			return new Vector();
		}
		
		/**
		 * Unlike getSelectedRow, stored rows of any kind are returned as they are, in row order.
		 */
		public Vector getSelectedRows() {
			Vector selectedRows = new Vector();
			for (int i=0; i<selected.size(); i++) {
				Boolean isSelect = (Boolean)selected.get(i);
				if (isSelect.booleanValue()) {
					selectedRows.add(rows.get(i));
				}
			}			
			return selectedRows;
		}

	/**
	 * Returns the live backing Vector, not a copy, so adding through it bypasses the selected
	 * flags.
	 */
	public Vector getRows() {
		return this.rows;
	}
	/**
	 * @return Returns the objectType.
	 */
	public Class getObjectType() {
		return objectType;
	}
	/**
	 * @param objectType The objectType to set.
	 */
	public void setObjectType(Class objectType) {
		this.objectType = objectType;
	}
}
