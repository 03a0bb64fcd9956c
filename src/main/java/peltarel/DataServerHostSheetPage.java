/*
 * Shows an editable property sheet of eight text fields, grouped into a data-server category and a
 * host category, backed by one Bean instance. Edits made in the sheet reach the bean through a
 * change listener that writes the changed property into it. The public setters fill cells by
 * position in the sheet's property array, so they depend on the order in which BeanBeanInfo adds
 * the properties. The two list-valued setters first store their choices in a static field of a
 * combo-box editor class, then make that class the editor of the matching descriptor.
 */
package peltarel;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.demo.BeanBinder;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;

import javax.swing.JPanel;

class DataServerHostSheetPage extends JPanel {
	 /**
	  * The one bean that receives every edit; it is final so the listener and the binder keep
	  * referring to the same object.
	  */
	 final Bean data = new Bean();
	 final PropertySheetPanel sheetPanel;
	 Property[] properties;
	 HashSet dataServers;
	  
	 public DataServerHostSheetPage() {
	    setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
	 
	    sheetPanel = new PropertySheetPanel();
	    sheetPanel.setToolBarVisible(false);
		sheetPanel.getTable().setRowHeight(20);
		sheetPanel.setMode(PropertySheet.VIEW_AS_CATEGORIES);
		sheetPanel.setToolBarVisible(false);
		sheetPanel.setDescriptionVisible(false);
		    
	    // updates bean when properties are changed.
	    PropertyChangeListener listener = new PropertyChangeListener() {
	      // Each change event carries the edited Property as its source, and writing it into the
	      // bean keeps the bean current without any explicit save step.
	      public void propertyChange(PropertyChangeEvent evt) {
	        Property prop = (Property)evt.getSource();
	        prop.writeToObject(data);	        
	      }
	    };
	    sheetPanel.addPropertySheetChangeListener(listener);
	 
	    add(sheetPanel, "*");
	 
	    // The bean info defines the sheet's properties, so the snapshot of properties is taken
	    // only after it is installed.
	    sheetPanel.setBeanInfo(new BeanBeanInfo());
	    properties = sheetPanel.getProperties();		
		new BeanBinder(data, sheetPanel);	

	 }
	 
	/**
	 * Index 0 is vendorName, the first property BeanBeanInfo adds; the array is re-read on each
	 * call so the setter acts on the sheet's current properties.
	 */
	public void setVendorName(String vendorName){
		properties = sheetPanel.getProperties();
		properties[0].setValue(vendorName);
	}
	public void setProductName(String productName){
		properties = sheetPanel.getProperties();
		properties[1].setValue(productName);
	}
	public void setRevisionNum(String revisionNum){
		properties = sheetPanel.getProperties();
		properties[2].setValue(revisionNum);
	}		
	/**
	 * values is assigned before the editor is constructed because the constructor reads it; the
	 * instance built here only supplies its class. Index 3 is supportConnType, preset to the first
	 * choice. An empty array makes values[0] throw inside the try, so the exception is printed and
	 * the cell keeps its old value, although the editor class has already been changed. Because
	 * values is static, the choices are shared by every page and replaced by the latest call.
	 */
	public void setSupportConnType(String[] supportConnType){
		ConnTypeComboBoxEditor.values = supportConnType;
		ConnTypeComboBoxEditor connTypeEditor = new ConnTypeComboBoxEditor();
		try {
			BeanBeanInfo.supportConnTypeDesc.setPropertyEditorClass(connTypeEditor.getClass());
			properties = sheetPanel.getProperties();
			properties[3].setValue(ConnTypeComboBoxEditor.values[0]);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }			
				
	}				
	/**
	 * Same steps for index 4, supportAuthType; AuthTypeComboBoxEditor has its own static array, so
	 * these choices do not affect the connection-type list.
	 */
	public void setSupportAuthType(String[] supportAuthType){
		AuthTypeComboBoxEditor.values = supportAuthType;
		AuthTypeComboBoxEditor authTypeEditor = new AuthTypeComboBoxEditor();
		try {
			BeanBeanInfo.supportAuthTypeDesc.setPropertyEditorClass(authTypeEditor.getClass());
			properties = sheetPanel.getProperties();
			properties[4].setValue(AuthTypeComboBoxEditor.values[0]);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }			
				
	}
	/**
	 * Indexes 5 to 7 are the host-category properties, in the order hostName, osType, osVersion.
	 */
	public void setHostName(String hostName){
		properties = sheetPanel.getProperties();
		properties[5].setValue(hostName);
	}		
	public void setOSType(String osType){
		properties = sheetPanel.getProperties();
		properties[6].setValue(osType);
	}		
	public void setOSVersion(String osVersion){
		properties = sheetPanel.getProperties();
		properties[7].setValue(osVersion);
	}	
	
	// bean associated to the sheet
	  public static class Bean {
	    /**
	     * One String per sheet row; the names passed to addProperty, such as "osType", must match
	     * these getter and setter pairs (getOsType, setOsType) for the sheet to read and write
	     * them.
	     */
	    private String vendorName, productName, revisionNum;  
	    private String supportConnType, supportAuthType;	    
	    private String hostName;
	    private String osType;
	    private String osVersion;
	    
public String getVendorName(){
	return vendorName;
}
	
	public void setVendorName(String vendorName){
		this.vendorName = vendorName;
	}
	
	 
	  public String getProductName(){
		  return productName;
	  }
	  
	  public void setProductName(String productname){
		  this.productName = productname;
	  }	
public String getRevisionNum(){
	return revisionNum;
}
	    
    public void setRevisionNum(String revisionNumber){
    	this.revisionNum = revisionNumber;
    }	
    
	public String getSupportConnType(){
		return supportConnType;
	}
		    
	public void setSupportConnType(String connectionType){
    	this.supportConnType = connectionType;
	}  

	public String getSupportAuthType(){		
		return supportAuthType;
	}
	    
	public void setSupportAuthType(String authenticateType){
		this.supportAuthType = authenticateType;
	}
	   
	public String getHostName(){
    	return hostName;
	}
	    
	public void setHostName(String hostName){
    	this.hostName = hostName;
	}
	    
	public String getOsType(){
    	return osType;
	}
	    
	public void setOsType(String osType){
    	this.osType = osType;
	}
	    
	public String getOsVersion(){
    	return osVersion;
	}
	    
	public void setOsVersion(String osVersion){
    	this.osVersion = osVersion;
	}	
	 
	  }
	  
	  
	  
	  // combo box editor; its choices are set in values before it is created
	  public static class ConnTypeComboBoxEditor extends ComboBoxPropertyEditor {
		  /**
		   * Static, so it is shared by every instance and must be assigned before the constructor
		   * runs; the constructor hands setAvailableValues the array as it stands at that moment.
		   */
		  public static String[] values;
		  public ConnTypeComboBoxEditor() {
			      super();
			      setAvailableValues(values);
			}
		}
	  
	public static class AuthTypeComboBoxEditor extends ComboBoxPropertyEditor {
		/**
		 * Same rule as the connection-type editor: assign before constructing, and every instance
		 * shares the array.
		 */
		public static String[] values;
		public AuthTypeComboBoxEditor() {
		      super();
		      setAvailableValues(values);
		}
	}	  
	  
	  
	  // this descriptor defines categories and display names
	  public static class BeanBeanInfo extends BaseBeanInfo {
	    /**
	     * Static, so each BeanBeanInfo construction overwrites these fields, and they point at the
	     * descriptors of the most recently built BeanBeanInfo; the page's setters reach
	     * descriptors only through them.
	     */
	    public static ExtendedPropertyDescriptor vendorNameDesc;
	    public static ExtendedPropertyDescriptor productNameDesc;
	    public static ExtendedPropertyDescriptor revisionNumDesc;	    
	    public static ExtendedPropertyDescriptor supportConnTypeDesc;	    
	    public static ExtendedPropertyDescriptor supportAuthTypeDesc;
	    public static ExtendedPropertyDescriptor hostNameDesc;	    
	    public static ExtendedPropertyDescriptor osTypeDesc;	    
	    public static ExtendedPropertyDescriptor osVersionDesc;
	    public BeanBeanInfo() {
	      super(Bean.class);	      
	      
	      // customize the rendering
	      vendorNameDesc = addProperty("vendorName").setCategory("Data Server Information");
	      vendorNameDesc.setName("Vendor Name");
	      productNameDesc = addProperty("productName").setCategory("Data Server Information");
	      productNameDesc.setName("Product Name");
	      revisionNumDesc = addProperty("revisionNum").setCategory("Data Server Information");
	      revisionNumDesc.setName("Revision Num");	      

	      // No editor class is set for the two type properties here; setSupportConnType and
	      // setSupportAuthType assign one later.
	      supportConnTypeDesc = addProperty("supportConnType").setCategory("Data Server Information");
	      supportConnTypeDesc.setName("Support Connection Type");

	      supportAuthTypeDesc = addProperty("supportAuthType").setCategory("Data Server Information");
	      supportAuthTypeDesc.setName("Support Authenticate Type");
	      
	      // The last three properties go into a second category, so in category view they appear
	      // under their own heading.
	      hostNameDesc = addProperty("hostName").setCategory("Host Information");
	      hostNameDesc.setName("Host Name");
	      osTypeDesc = addProperty("osType").setCategory("Host Information");
	      osTypeDesc.setName("OS Type");	      
	      osVersionDesc = addProperty("osVersion").setCategory("Host Information");
	      osVersionDesc.setName("OS Version");
	    }
	  }
}
