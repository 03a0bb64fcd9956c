/*
 * Shows one scheduled job inside a day cell as an icon chosen by its first rule's type, followed
 * by that rule's name. The panel and each of its labels report clicks to the cell's shared
 * DayCellMouseListener. Selection is tracked through the calendar pane's seljpan and is colored
 * with the main frame's selected colors. Equality by job lets a newly built panel stand in for an
 * earlier one.
 */
package veltevan.snapshot;

import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ndmp.data.Rule;
import ndmp.data.Schedule;

class JobPanel extends JPanel implements MouseListener {
  DayCell cell = null;
  Schedule job = null;

  JobLabel iconRepeatedly, iconOnce;
  JobLabel iconInterval;
  /**
   * The text is the name of the job's first rule.
   */
  JobLabel txt; /**name of the job's first rule*/

  ImageIcon imgJobRepeatedly = null;
  ImageIcon imgJobOnce = null;
  ImageIcon imgJobInterval = null;
  FlowLayout layFlow = new FlowLayout(FlowLayout.LEFT, 5, 0);

  public JobPanel(DayCell cell, Schedule job) {
    super();

    this.cell = cell;
    this.job = job;

    this.setLayout(layFlow);
    iconRepeatedly = new JobLabel(this);
    iconOnce = new JobLabel(this);
    iconInterval = new JobLabel(this);
    txt = new JobLabel(this);

    // Icons are looked up from the main frame by key.
    imgJobRepeatedly = cell.pane.parent.getImageIcon("jobTypeRepeatedly");
    imgJobOnce = cell.pane.parent.getImageIcon("jobTypeOnce");
    imgJobInterval = cell.pane.parent.getImageIcon("jobTypeInterval");

    iconRepeatedly.setIcon(imgJobRepeatedly);
    iconOnce.setIcon(imgJobOnce);
    iconInterval.setIcon(imgJobInterval);
    String ruleName="";
    // The job must have at least one rule, because both the label text and the icon come from rule
    // 0.
    ruleName = ((Rule) job.rules.get(0)).name;

    txt.setText(ruleName);

    // The panel and all its labels share one listener. That listener tells a JobPanel source from
    // a JobLabel source and finds the panel through the label's parent.
    this.addMouseListener(this.cell.mouseListener);
    iconRepeatedly.addMouseListener(this.cell.mouseListener);
    iconOnce.addMouseListener(this.cell.mouseListener);
    iconInterval.addMouseListener(this.cell.mouseListener);
    txt.addMouseListener(this.cell.mouseListener);
    this.setBackground(cell.pane.parent.tableRowBackground);
    this.setForeground(cell.pane.parent.tableRowForeground);
    //job icon by rule type: 1 interval, 0 once, 2 repeatedly
    if(((Rule)this.job.rules.get(0)).type == 1){
      this.add(iconInterval);
    }else if(((Rule)this.job.rules.get(0)).type == 0){
      this.add(iconOnce);
    }else if(((Rule)this.job.rules.get(0)).type == 2){
      this.add(iconRepeatedly);
    }
    //job label
    this.add(txt);
  }

  /**
   * The mapping matches the constructor: type 1 gives the interval icon, 0 the once icon and 2 the
   * repeatedly icon. Any other type returns null.
   */
  public ImageIcon getImageIcon(){
    if(((Rule)job.rules.get(0)).type == 1) return imgJobInterval;
    else if(((Rule)job.rules.get(0)).type == 0) return imgJobOnce;
    else if(((Rule)job.rules.get(0)).type == 2) return imgJobRepeatedly;
    return null;
  }

  /**
   * Two panels are equal when they hold equal jobs. That is how DayCell.render matches
   * pane.seljpan against freshly built panels and keeps a job highlighted after the cell is
   * rebuilt.
   */
  public boolean equals(Object o){
    if(o instanceof JobPanel){
      if(((JobPanel)o).job.equals(job)) return true;
    }
    return false;
  }

  public boolean isSelected(){
      return isSelected;
  }
  boolean isSelected=false;
  /**
   * This clears the jobs of the pane's selected cell, not necessarily this panel's own cell, and
   * it needs selCell to be non-null.
   */
  public void unSelectCellUnit(){
    for(int i=0;i<cell.pane.selCell.panJobs.size();i++){
      JobPanel panJob=(JobPanel)cell.pane.selCell.panJobs.get(i);
      if(panJob!=null) panJob.beSelected(false);
    }
  }



  public void beSelected(boolean isSelected){
    // The flag is stored before the check below, so it can read true even when the early return
    // skips the highlight.
    this.isSelected=isSelected;
    if(isSelected){
        // Only a job in the selected cell, or any job when no cell is selected, can become the
        // pane's selected job.
        if(cell.pane.selCell!=null && !cell.pane.selCell.equals(cell)){
          return;
        }
        cell.pane.seljpan=this;
        this.setBackground(cell.pane.parent.selectedBackground);
        this.setForeground(cell.pane.parent.selectedForeground);
        txt.setBackground(cell.pane.parent.selectedBackground);
        txt.setForeground(cell.pane.parent.selectedForeground);
    }else{
        // seljpan is cleared only when it matches this panel by job, so deselecting some other job
        // leaves the current selection in place.
        if(JobPanel.this.equals(cell.pane.seljpan)) cell.pane.seljpan=null;
        this.setBackground(cell.pane.parent.tableRowBackground);
        this.setForeground(cell.pane.parent.tableRowForeground);
        txt.setBackground(cell.pane.parent.tableRowBackground);
        txt.setForeground(cell.pane.parent.tableRowForeground);
    }
    this.revalidate();
    this.repaint();
  }

  /**
   * These callbacks do nothing; the constructor registers the cell's listener on the panel rather
   * than the panel itself.
   */
  public void mouseClicked(MouseEvent e) {
  }
  public void mousePressed(MouseEvent e) {
  }
  public void mouseReleased(MouseEvent e) {
  }
  public void mouseEntered(MouseEvent e) {
  }
  public void mouseExited(MouseEvent e) {
  }

  /**
   * A label that keeps a reference to its owning panel, so click handling can reach the job.
   */
  class JobLabel extends JLabel implements MouseListener {
    JobPanel parent;

    public JobLabel(JobPanel parent) {
      this.parent = parent;

    }
    //active current job panel
    public void mouseClicked(MouseEvent e) {
    	// This selects the enclosing JobPanel, which is the same object as parent because JobPanel
    	// creates each label with itself.
    	JobPanel.this.beSelected(true);
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
    }
  }
}
