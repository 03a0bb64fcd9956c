/*
 * Edits database connection settings (drive, database type, server address, port, database name,
 * user name, password) in a property sheet backed by one Bean, which receives every edit through a
 * change listener. A custom PropertySheetTable replaces the sheet's table so that the cell at row
 * 7, column 1 takes the column's own renderer, and the constructor installs a PasswordRenderer on
 * that column. The setters fill cells by position, relying on the order in which BeanBeanInfo adds
 * the properties. The two list setters also supply combo-box choices through static fields that
 * each editor reads when it is constructed.
 */
package peltarel;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.demo.BeanBinder;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

class FlushDBPage extends JPanel {
	 final Bean data = new Bean();
	 final PropertySheetPanel sheetPanel;
	 PropertySheetTable m_table;
	 Property[] properties;

	 PasswordRenderer myTableRenderer = new PasswordRenderer();
	  
	 public FlushDBPage() {
	    setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
	 
	    sheetPanel = new PropertySheetPanel();
	    sheetPanel.setToolBarVisible(false);
	    m_table = new PropertySheetTable() {
	        // the password row uses the column's own renderer
        	public TableCellRenderer getCellRenderer(int row, int column) {
	        // Only this one cell bypasses PropertySheetTable's choice of renderer. It takes the
	        // column's renderer, which the constructor sets to myTableRenderer. If that is null,
	        // it falls back to the default renderer for the column class, or, when that class is
	        // Object, to the default for the class of the non-null cell value. Every other cell
	        // keeps the sheet table's own choice.
	        if ((row == 7) && (column == 1)) {
	            TableColumn tableColumn = getColumnModel().getColumn(column);
	            TableCellRenderer renderer = tableColumn.getCellRenderer();
	            if (renderer == null) {
	              Class c = getColumnClass(column);
	              if (c.equals(Object.class)) {
	            	  Object o = getValueAt(row, column);
	            	  if (o != null) {            		        
	            		  c = getValueAt(row, column).getClass();
	            	  }
	              }
	              renderer = getDefaultRenderer(c);
	            }
	            return renderer;
	          } else {
	        	  return super.getCellRenderer(row, column);
	          }
	        }
	        
	      };  	        
	    // The custom table is installed first so that the row height, mode and bean info set
	    // afterwards apply to it through sheetPanel.getTable().
	    sheetPanel.setTable(m_table);	    
		sheetPanel.getTable().setRowHeight(20);
		sheetPanel.setMode(PropertySheet.VIEW_AS_CATEGORIES);
		sheetPanel.setToolBarVisible(false);
		sheetPanel.setDescriptionVisible(false);
		    
	    // updates bean when properties are changed.
	    PropertyChangeListener listener = new PropertyChangeListener() {
	      public void propertyChange(PropertyChangeEvent evt) {
	        Property prop = (Property)evt.getSource();
	        prop.writeToObject(data);	        
	      }
	    };
	    sheetPanel.addPropertySheetChangeListener(listener);
	 
	    add(sheetPanel, "*");
	 
	    sheetPanel.setBeanInfo(new BeanBeanInfo());
	    // set the format of password display
	    sheetPanel.getTable().getColumnModel().getColumn(1).setCellRenderer(myTableRenderer);

		new BeanBinder(data, sheetPanel);	    

	 }
	 
	 
	/**
	 * Index 0 is onPhyDrive. values is assigned before the editor is constructed because the
	 * constructor reads it; the instance built here only supplies its class, which BeanBeanInfo
	 * already set, so any editor constructed from that class later reads the new array. An empty
	 * array makes values[0] throw inside the try, and the exception is printed with the bean left
	 * unchanged.
	 */
	public void setDBOnPhyDrive(String[] dbOnPhyDrive) {
		DBOnPhyDriveComboBoxEditor.values = dbOnPhyDrive;
		DBOnPhyDriveComboBoxEditor onPhyDriveEditor = new DBOnPhyDriveComboBoxEditor();
		try {
			BeanBeanInfo.dbOnPhyDriveDesc.setPropertyEditorClass(onPhyDriveEditor.getClass());
			properties = sheetPanel.getProperties();
			properties[0].setValue(DBOnPhyDriveComboBoxEditor.values[0]);
			properties[0].writeToObject(data);	// also when the value is unchanged (no change event)
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	/**
	 * Same steps for index 1, the database type, using its own static choice array.
	 */
	public void setDBType(String[] dbType) {
		DBTypeComboBoxEditor.values = dbType;
		DBTypeComboBoxEditor typeEditor = new DBTypeComboBoxEditor();
		try {
			BeanBeanInfo.dbTypeDesc.setPropertyEditorClass(typeEditor.getClass());
			properties = sheetPanel.getProperties();
			properties[1].setValue(DBTypeComboBoxEditor.values[0]);
			properties[1].writeToObject(data);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}	
	/**
	 * Index 2 is the bean's server property; the remaining setters map 3 to port, 4 to
	 * databaseName, 5 to userName and 6 to pwd. Unlike the list setters, they rely on the change
	 * listener to copy a new value into the bean.
	 */
	public void setIP(String ip) {
		properties = sheetPanel.getProperties();
		properties[2].setValue(ip);
	}
	public void setPort(String port) {
		properties = sheetPanel.getProperties();
		properties[3].setValue(port);
	}
	public void setDatabaseName(String databaseName) {
		properties = sheetPanel.getProperties();
		properties[4].setValue(databaseName);
	}	
	public void setUserName(String userName) {
		properties = sheetPanel.getProperties();
		properties[5].setValue(userName);
	}					
	public void setPassword(String pwd) {
		properties = sheetPanel.getProperties();
		properties[6].setValue(pwd);
	}						
	
	
	  /**
	   * One String per sheet row; addProperty names such as "server" and "pwd" resolve to these
	   * getter and setter pairs by JavaBeans naming.
	   */
	  public static class Bean {
		private String onPhyDrive;
		private String type;
		private String server;
		private String port;
		private String databaseName;
		private String userName;
		private String pwd;
		public String getOnPhyDrive() {
			return onPhyDrive;
		}
		public void setOnPhyDrive(String onPhyDrive) {
			this.onPhyDrive = onPhyDrive;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}		
		public String getServer() {
			return server;
		}
		public void setServer(String server) {
			this.server = server;
		}
		public String getPort() {
			return port;
		}
		public void setPort(String port) {
			this.port = port;
		}
		public String getDatabaseName() {
			return databaseName;
		}
		public void setDatabaseName(String databaseName) {
			this.databaseName = databaseName;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
	
	    
	  }
	  
	  // combo box editor; its choices are set in values before it is created
	  public static class DBTypeComboBoxEditor extends ComboBoxPropertyEditor {
		  /**
		   * Static and shared by every instance; it must hold the choices before an editor is
		   * constructed, because the constructor reads it once.
		   */
		  public static String[] values;
		  public DBTypeComboBoxEditor() {
			      super();
			      setAvailableValues(values);
			}
		}	    
	  
	public static class DBOnPhyDriveComboBoxEditor extends ComboBoxPropertyEditor {
		/**
		 * Same rule as the database-type editor, with its own separate array.
		 */
		public static String[] values;
		public DBOnPhyDriveComboBoxEditor() {
		      super();
		      setAvailableValues(values);
		}
	}	  
	  
	  // this descriptor defines display names and editors
	  public static class BeanBeanInfo extends BaseBeanInfo {
	    /**
	     * Static, so each BeanBeanInfo construction overwrites these fields with its own
	     * descriptors; the page's list setters change editors only through them.
	     */
	    public static ExtendedPropertyDescriptor dbOnPhyDriveDesc;
	    public static ExtendedPropertyDescriptor dbTypeDesc;
	    public static ExtendedPropertyDescriptor ipDesc;
	    public static ExtendedPropertyDescriptor portDesc;	    
	    public static ExtendedPropertyDescriptor databaseNameDesc;	    
	    public static ExtendedPropertyDescriptor userNameDesc;	    
	    public static ExtendedPropertyDescriptor passwordDesc;
	    public BeanBeanInfo() {
	      super(Bean.class);	     
	      
	      // customize the rendering
	      dbOnPhyDriveDesc = addProperty("onPhyDrive"); 
	      dbOnPhyDriveDesc.setName("DataBase On Physical Drive");
	      // The two list properties get their combo-box editor classes here, so any editor made
	      // from them uses whatever choices values holds when it is constructed.
	      dbOnPhyDriveDesc.setPropertyEditorClass(DBOnPhyDriveComboBoxEditor.class);
	      
	      dbTypeDesc = addProperty("type");	      
		  dbTypeDesc.setName("DataBase Type");		  
	      dbTypeDesc.setPropertyEditorClass(DBTypeComboBoxEditor.class);
	      
	      ipDesc = addProperty("server");
	      ipDesc.setName("DataBase Mgr. Server IP");
	      portDesc = addProperty("port");
	      portDesc.setName("DataBase Mgr. Server Port");
	      databaseNameDesc = addProperty("databaseName");
	      databaseNameDesc.setName("DataBase Name");	      
	      userNameDesc = addProperty("userName");
	      userNameDesc.setName("User Name");
	      passwordDesc = addProperty("pwd");
	      passwordDesc.setName("Password");
	      passwordDesc.setPropertyEditorClass(PwdStringPropertyEditor.class);
	    }
	  }	  
}
