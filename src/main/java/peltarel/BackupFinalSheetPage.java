/*
 * Shows a backup task summary as seven rows of an l2fprod property sheet, which can be switched
 * between editable and read-only. BeanBeanInfo describes the Bean properties in category "Final",
 * and the constructor installs it and keeps each descriptor's original write method.
 * setInputFieldEnableAndClear restores those write methods or marks the descriptors read-only, and
 * can blank every row. The per-field setters write through the sheet's Property objects by
 * position 0 to 6, which follows the order the descriptors are added. The descriptors are static
 * and reassigned on each BeanBeanInfo construction, so every page acts on the most recently
 * created set.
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

import ndmp.data.BackupTask;

class BackupFinalSheetPage extends JPanel {
  /**
   * Receives every edit through the listener below.
   */
  final Bean data = new Bean();

  final PropertySheetPanel sheetPanel;
  Property[] properties;
  HashSet dataServers;
  /**
   * Captured before any setReadOnly call so enabling can restore them; slots 0 to 6 follow the
   * descriptor order.
   */
  Method[] writeMethod;

  public BackupFinalSheetPage() {
    setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

    sheetPanel = new PropertySheetPanel();
    sheetPanel.setToolBarVisible(false);
    sheetPanel.getTable().setRowHeight(20);

    // show the property panel in "categorized" fashion
    sheetPanel.setMode(1);
    sheetPanel.setToolBarVisible(false);
    sheetPanel.setDescriptionVisible(false);
    PropertyChangeListener listener = new PropertyChangeListener(){
          // Copies each edited property value into data.
          public void propertyChange(PropertyChangeEvent evt) {
            Property prop = (Property) evt.getSource();
            prop.writeToObject(data);
          }
        };
    sheetPanel.addPropertySheetChangeListener(listener);

    add(sheetPanel, "*");

    // load property descriptors
    sheetPanel.setBeanInfo(new BeanBeanInfo());
    // Order follows the addProperty calls in BeanBeanInfo.
    properties = sheetPanel.getProperties();
    writeMethod = new Method[7];
    writeMethod[0] = BeanBeanInfo.taskNameDesc.getWriteMethod();
    writeMethod[1] = BeanBeanInfo.taskStatusDesc.getWriteMethod();
    writeMethod[2] = BeanBeanInfo.sourceServerDesc.getWriteMethod();
    writeMethod[3] = BeanBeanInfo.targetDataDesc.getWriteMethod();
    writeMethod[4] = BeanBeanInfo.rewindTapeFirstDesc.getWriteMethod();
    writeMethod[5] = BeanBeanInfo.taskStartDesc.getWriteMethod();
    writeMethod[6] = BeanBeanInfo.timeSpendDesc.getWriteMethod();
    new BeanBinder(data, sheetPanel);
  }

  /**
   * setWriteMethod declares IntrospectionException; any exception is printed and skipped, and the
   * clearing below still runs.
   */
  public void setInputFieldEnableAndClear(BackupTask task, boolean enable,boolean clear) {
	  try{
	      if(enable){
	      	BeanBeanInfo.taskNameDesc.setWriteMethod(writeMethod[0]);
	      	BeanBeanInfo.taskStatusDesc.setWriteMethod(writeMethod[1]);
	      	BeanBeanInfo.sourceServerDesc.setWriteMethod(writeMethod[2]);
	      	BeanBeanInfo.targetDataDesc.setWriteMethod(writeMethod[3]);
	      	BeanBeanInfo.rewindTapeFirstDesc.setWriteMethod(writeMethod[4]);
	      	BeanBeanInfo.taskStartDesc.setWriteMethod(writeMethod[5]);
	      	BeanBeanInfo.timeSpendDesc.setWriteMethod(writeMethod[6]);
	      }else{
	      	BeanBeanInfo.taskNameDesc.setReadOnly();
	      	BeanBeanInfo.taskStatusDesc.setReadOnly();
	      	BeanBeanInfo.sourceServerDesc.setReadOnly();
	      	BeanBeanInfo.targetDataDesc.setReadOnly();
	      	BeanBeanInfo.rewindTapeFirstDesc.setReadOnly();
	      	BeanBeanInfo.taskStartDesc.setReadOnly();
	      	BeanBeanInfo.timeSpendDesc.setReadOnly();
	      }
	   }catch(Exception ex){
	    	ex.printStackTrace();
	   }
	    // Blanks all seven rows: empty strings, and false for the rewind flag.
	    if (clear){
			setTaskName("");
			setTaskStatus("");
			setSourceServer("");
			setTargetDataServer("");
			setRewindTapeFirst(false);
			setTaskStartTime("");
			setTimeSpend("");
		}
  }
  
  public void setTaskName(String taskName){
  	properties=sheetPanel.getProperties();
  	// Position 0 is taskName only while it is the first addProperty call; reordering the
  	// descriptors breaks every positional setter.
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
  
  public void setTargetDataServer(String targetDataServer){
  	properties=sheetPanel.getProperties();
  	properties[3].setValue(targetDataServer);
  }
  
  public void setRewindTapeFirst(boolean rewindTapeFirst){
  	properties=sheetPanel.getProperties();
  	// The boolean is autoboxed to Boolean for setValue.
  	properties[4].setValue(rewindTapeFirst);
  }
  
  public void setTaskStartTime(String taskStartTime){
  	properties=sheetPanel.getProperties();
  	properties[5].setValue(taskStartTime);
  }
  
  public void setTimeSpend(String timeSpend){
  	properties=sheetPanel.getProperties();
  	properties[6].setValue(timeSpend);
  }
  
  // Bean information for the Bean
  /////////////////////////////////
  public static class BeanBeanInfo extends BaseBeanInfo {
    /**
     * Static so the outer class can reach the descriptors without holding this info object.
     */
    public static ExtendedPropertyDescriptor taskNameDesc;
    public static ExtendedPropertyDescriptor taskStatusDesc;
    public static ExtendedPropertyDescriptor sourceServerDesc;
    public static ExtendedPropertyDescriptor targetDataDesc;
    public static ExtendedPropertyDescriptor rewindTapeFirstDesc;
    public static ExtendedPropertyDescriptor taskStartDesc;
    public static ExtendedPropertyDescriptor timeSpendDesc;
    
    public BeanBeanInfo() {
      super(Bean.class);

      // task name property
      taskNameDesc = addProperty("taskName").setCategory("Final");
      // Replaces the descriptor's name with the label text.
      taskNameDesc.setName("Task Name");

      // task status property
      taskStatusDesc = addProperty("taskStatus")
              .setCategory("Final");
      taskStatusDesc.setName("Task Status");

      // source server
      sourceServerDesc = addProperty("sourceServer")
              .setCategory("Final");
      sourceServerDesc.setName("Source Server");

      // target data server
      targetDataDesc = addProperty("targetDataServer")
              .setCategory("Final");
      targetDataDesc.setName("Target Data server");

      // rewind tape first property
      rewindTapeFirstDesc = addProperty("rewindTapeFirst")
          .setCategory("Final");
      rewindTapeFirstDesc.setName("Rewind Tape First");

      // task start time
      taskStartDesc = addProperty("taskStartTime")
          .setCategory("Final");
      taskStartDesc.setName("Task Start Time");

      // time spend
      timeSpendDesc = addProperty("timeSpend")
          .setCategory("Final");
      timeSpendDesc.setName("Time Spend");

    }
  }

  // Bean
  /////////////////////////////////
  public static class Bean {
    private String taskName;
    private String taskStatus;
    private String sourceServer;
    private String targetDataServer;
    private boolean rewindTapeFirst;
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

    public String getTargetDataServer() {
      return targetDataServer;
    }

    public void setTargetDataServer(String targetDataServer) {
      this.targetDataServer = targetDataServer;
    }

    public boolean getRewindTapeFirst() {
      return rewindTapeFirst;
    }

    public void setRewindTapeFirst(boolean rewindTapeFirst) {
      this.rewindTapeFirst = rewindTapeFirst;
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
