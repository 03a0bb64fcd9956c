/*
 * Shows a restore task's summary as a property sheet of six string rows in one "Final" category,
 * backed by a Bean instance. BeanBeanInfo declares the rows from Bean's getters and setters, and
 * its constructor fills static descriptors that the page constructor then reads, so setBeanInfo
 * must run first. Edits made in the sheet reach the bean through a change listener, while the set
 * methods write to sheet rows picked by position 0 to 5, matching the order the descriptors are
 * added.
 */
package peltarel;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.demo.BeanBinder;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.HashSet;

import javax.swing.JPanel;

class RestoreFinalSheetPage extends JPanel {

  /**
   * Receives every edited value through the listener set up in the constructor.
   */
  final Bean data = new Bean();
  final PropertySheetPanel sheetPanel;
  Property[] properties;
  HashSet dataServers;
  /**
   * Setters of the six descriptors, in the same order as the rows.
   */
  Method[] writeMethod;
  public RestoreFinalSheetPage() {
	  
    setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
    sheetPanel = new PropertySheetPanel();
    sheetPanel.setToolBarVisible(false);
    sheetPanel.getTable().setRowHeight(20);
    sheetPanel.setMode(PropertySheetPanel.VIEW_AS_CATEGORIES);
    sheetPanel.setToolBarVisible(false);
    sheetPanel.setDescriptionVisible(false);
    PropertyChangeListener listener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // The event source is the edited Property, which copies its new value into data through
        // the matching setter.
        Property prop = (Property) evt.getSource();
        prop.writeToObject(data);
      }
    };
    sheetPanel.addPropertySheetChangeListener(listener);
    add(sheetPanel,"*");
    // Builds the descriptors; the static fields read below are null until this runs.
    sheetPanel.setBeanInfo(new BeanBeanInfo());

    // Snapshot taken once; each set method fetches the properties again before writing.
    properties = sheetPanel.getProperties();
    writeMethod = new Method[6];
    writeMethod[0] = BeanBeanInfo.taskNameDesc.getWriteMethod();
    writeMethod[1] = BeanBeanInfo.taskStatusDesc.getWriteMethod();
    writeMethod[2] = BeanBeanInfo.sourceServerDesc.getWriteMethod();
    writeMethod[3] = BeanBeanInfo.destDataServerDesc.getWriteMethod();
    writeMethod[4] = BeanBeanInfo.taskStartTimeDesc.getWriteMethod();
    writeMethod[5] = BeanBeanInfo.timeSpendDesc.getWriteMethod();
    // updates bean
    new BeanBinder(data, sheetPanel);
   
  }

  /**
   * With clear true, empties the destination server, start time and time spent rows; task name,
   * status and source server keep their values.
   */
  public void setInputFieldEnableAndClean(boolean enable,boolean clear){
      if(clear){
        setDestinationDataServer("");
       setTaskStartTime("");
        setTimeSpend("");
      }
  }
  /**
   * Relies on row 0 being taskName, the first property added in BeanBeanInfo.
   */
  public void setTaskName(String taskName){
	    properties=sheetPanel.getProperties();
	    properties[0].setValue(taskName);
  }
  public void setTaskStatus(String taskStatus){
	    properties=sheetPanel.getProperties();
	    properties[1].setValue(taskStatus);
  }
  public void setSourceServer(String sourceServer){
	    properties=sheetPanel.getProperties();
	    properties[2].setValue(sourceServer);
  }
  /**
   * Row 3 is destinationDataServer, the fourth property added.
   */
  public void setDestinationDataServer(String targetDataServer){
	    properties=sheetPanel.getProperties();
	    properties[3].setValue(targetDataServer);
  }
  
  public void setTaskStartTime(String taskStartTime){
	    properties=sheetPanel.getProperties();
	    properties[4].setValue(taskStartTime); 
  }
  
  public void setTimeSpend(String timeSpend){
	    properties=sheetPanel.getProperties();
	    properties[5].setValue(timeSpend);  
  }
  /**
   * Each new instance reassigns the six static descriptors, so they always refer to the most
   * recently built BeanBeanInfo.
   */
  public static class BeanBeanInfo extends BaseBeanInfo {
    
    public static ExtendedPropertyDescriptor taskNameDesc;
    public static ExtendedPropertyDescriptor taskStatusDesc;
    public static ExtendedPropertyDescriptor sourceServerDesc;
    
    public static ExtendedPropertyDescriptor destDataServerDesc;//which data server your restore task write 
    public static ExtendedPropertyDescriptor taskStartTimeDesc;
    public static ExtendedPropertyDescriptor timeSpendDesc;
  
    public BeanBeanInfo() {
      // Properties are found on Bean by name, so "destinationDataServer" maps to
      // getDestinationDataServer and setDestinationDataServer whatever the backing field is
      // called.
      super(Bean.class);
     
      taskNameDesc = addProperty("taskName");
      taskNameDesc.setCategory("Final");
      // setName replaces the descriptor's name with a spaced label, and the category groups all
      // six rows under "Final".
      taskNameDesc.setName("Task Name");
      
      taskStatusDesc = addProperty("taskStatus");
      taskStatusDesc.setCategory("Final");
      taskStatusDesc.setName("Task Status");
      
      sourceServerDesc=addProperty("sourceServer");
      sourceServerDesc.setCategory("Final");
      sourceServerDesc.setName("Source Server");

      destDataServerDesc=addProperty("destinationDataServer");
      destDataServerDesc.setCategory("Final");
      destDataServerDesc.setName("Destination Data server");
      
      taskStartTimeDesc=addProperty("taskStartTime");
      taskStartTimeDesc.setCategory("Final");
      taskStartTimeDesc.setName("Task Start Time");
      
      timeSpendDesc=addProperty("timeSpend");
      timeSpendDesc.setCategory("Final");
      timeSpendDesc.setName("Time Spend");
    }
  }

  /**
   * Plain holder of the six values; each starts null until set by the sheet or a caller.
   */
  public static class Bean {
   
    private String taskName;
    private String taskStatus;
    private String sourceServer;
    private String deatinationDataServer;
    private String taskStartTime;
    private String timeSpend;
     
    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
    
    public String getTaskStatus() {
        return taskStatus;
    }
    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }
    
    public String getSourceServer() {
        return sourceServer;
    }
    public void setSourceServer(String sourceServer) {
        this.sourceServer = sourceServer;
    }
    
    public String getDestinationDataServer() {
        return deatinationDataServer;
    }

    /**
     * Stores into deatinationDataServer, the field that getDestinationDataServer returns.
     */
    public void setDestinationDataServer(String deatinationDataServer) {
        this.deatinationDataServer = deatinationDataServer;
    }
    
    public String getTaskStartTime() {
        return taskStartTime;
    }

    public void setTaskStartTime(String taskStartTime) {
        this.taskStartTime = taskStartTime;
    }
    
    public String getTimeSpend() {
        return timeSpend;
    }

    public void setTimeSpend(String timeSpend) {
        this.timeSpend = timeSpend;
    }
 
    
  }
}
