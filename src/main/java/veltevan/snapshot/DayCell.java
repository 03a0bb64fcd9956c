package veltevan.snapshot;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ndmp.data.Rule;

import veltevan.MainFrame;

import ntool.SchedulerLib;

/**
 * An object is displayed within a cell of calendar.
 *
 * It shows the day number and the jobs scheduled on that day.
 * The 'beSelected' tells the event that the cell is selected. And
 * the day number is drawn red and bold when the cell is today.
 */
class DayCell extends JScrollPane{
  /**
   * A day of 0 or less marks a cell with no date: setDay loads no jobs, render leaves the cell
   * empty, and clicks on it are ignored.
   */
  private int day;

  //container for containing jobs of the day
  JLabel labDay=new JLabel();/**内嵌的编号*/
  VerticalFlowLayout layContainer=new VerticalFlowLayout(VerticalFlowLayout.TOP,0,0,true,false);/**布局*/
  private Component self=this;/**存放this*/
  Object value;
  int
      col=-1,/**所属table的列号*/
      row=-1;/**数据表中的行号*/
  public CalendarPane pane;
  DayCellMouseListener mouseListener;
  Vector panJobs=new Vector();/**用来存放job的vector数组*/
  //panel for containing the job panels
  JPanel
      panCenter=new JPanel(),/**单元格的中心*/
      mainPane1=new JPanel();/**单元格的主窗格*/
  StringBuffer myTip=new StringBuffer();
  /**
   * Constructor.
   * @param day 'x'th day of the month.
   * @param col column in table.
   * @param row row in table.
   */
  public DayCell(int day,CalendarPane pane,int row,int col){
    this.self=this;
    this.row=row;
    this.col=col;
    this.pane=pane;
    // Created before setDay runs, because each JobPanel attaches this listener in its constructor.
    mouseListener=new DayCellMouseListener(this);
    this.setBackground(MainFrame.mainBackground);/**制定单元的背景色*/
    this.setForeground(MainFrame.mainForeground);
    this.mainPane1.setBackground(MainFrame.mainBackground);
    this.mainPane1.setForeground(MainFrame.mainForeground);
    // JViewport keeps a single view. The later add of panCenter replaces mainPane1, and because a
    // component has one parent, it also takes panCenter out of mainPane1. panCenter is what the
    // cell shows.
    this.getViewport().add(mainPane1, BorderLayout.NORTH);
    mainPane1.setLayout(new FlowLayout());
    mainPane1.add(panCenter,0);
    /**添加中心的面板*/
    this.getViewport().add(panCenter);
    panCenter.setLayout(layContainer);
    panCenter.setBackground(MainFrame.mainBackground);
    panCenter.setForeground(MainFrame.mainForeground);

    // Called last, since loading jobs and render need pane, the listener and panCenter already set
    // up.
    this.setDay(day);

  }
    /**
     * 设定是否被选中
     * @param isSelected
     * 如果是选中
     * 这取选中单元格为指定单元格，为绘制焦点用
     * 将本单元格外面的框变为突起
     * 如果没选中
     * 就检查本单元格是不是选中单元，若是，则去掉选中单元标记
     * 然后将所有的job都设为未选中
     * 外面的框变为Lowered
     * 最后重新评估并且刷新绘制该单元
     */
  public void beSelected(boolean isSelected){

    if(isSelected){

      // The old cell is deselected before selCell is reassigned. Its own deselect therefore cannot
      // clear the new selection, and at most one cell is raised.
      if(pane.selCell!=null) pane.selCell.beSelected(false);

      pane.selCell=this;
      setBorder(BorderFactory.createRaisedBevelBorder());
    }else{
      // Only clears the pane's selection when this cell holds it.
      if(equals(pane.selCell)) pane.selCell=null;/**将激活单元设置为空*/

      // Deselecting a job also clears pane.seljpan if that job was the selected one.
      for(int i=0;panJobs!=null&&i<panJobs.size();i++){
        JobPanel panJob=(JobPanel)panJobs.get(i);
        panJob.beSelected(false);
      }
      setBorder(BorderFactory.createLoweredBevelBorder());
    }
    render();

  }
  /**
   * 设置日期
   * @param day
   * 将中间的Day扇变量给置成day，显示出来
   * 如果大于0
   * 再显示和歌扇day相关的job item
   * 通过pane.getJobPanels()可以取在某天执行的所有的job
   * 然后设置所有job都是没选中状态
   * 再把所有job的计划描述加到提示文字里
   */
  public void setDay(int day){
    this.day=day;/**将中间的Day扇变量给置成day，显示出来*/
      labDay.setText(String.valueOf(this.day));
      // Emptied on every call. The tooltip, though, is only rebuilt when day > 0.
      panJobs.clear();/**请柯Day上的job*/
      if(this.day>0){
          panJobs.addAll(pane.getJobPanels(this));/**添加在day上的job到panJobs的vector中***/
          if (panJobs.size() > 0) {
              System.out.println("day " + day + " has " + panJobs.size() + " jobs, "+
                                 String.valueOf( ((JobPanel)panJobs.get(0)).job.group) +
                                 ", " + ( (JobPanel) panJobs.get(0)).job.bu_type);
          }
          // The tooltip is rebuilt from scratch. It holds one <BR> line per job with the new
          // schedule UI, or one per rule otherwise.
          if(myTip.length()>0) myTip.delete(0,myTip.length());
          myTip.append("<html>");
          for(int i=0;panJobs!=null&&i<panJobs.size();i++){
              JobPanel panJob=(JobPanel)panJobs.get(i);
              panJob.beSelected(false);
              if (CalendarPane.parent.getSets("supportNewScheUI").equals("true")) {
                  myTip.append(SchedulerLib.
                               getScheduleDescription(panJob.job) + "<BR>");
              } else {
                  for (int j = 0; j < panJob.job.rules.size(); j++) {
                      myTip.append(pane.schPane.ruleDialog.getRuleDescription(
                          (Rule) panJob.job.rules.get(j)) + "<BR>");
                  }
              }
          }
          myTip.append("</html>");
      }
       render();

  }

    /**清除掉day的jobigem*/
  public void clear(int day){
    // Unlike setDay, this neither rebuilds the tooltip nor calls render, so the caller must
    // render.
    this.day=day;
    labDay.setText(String.valueOf(this.day));
    panJobs.clear();
  }

  /**评估单元格*/
  public void render(){
    // The content is rebuilt on every call, in panJobs order. The border changes only while some
    // cell is selected.
    panCenter.removeAll();
    if(day>0){
      if(pane.selCell!=null){
        if(equals(pane.selCell)){
          setBorder(BorderFactory.createRaisedBevelBorder());
        }else{
          setBorder(BorderFactory.createLoweredBevelBorder());
        }
      }
      panCenter.add(labDay);/**添加中间的扇日期到中心面板上*/
      for(int i=0;panJobs!=null&&i<panJobs.size();i++){
        JobPanel panJob=(JobPanel)panJobs.get(i);
        // JobPanel.equals compares jobs, so a fresh panel for the selected schedule is highlighted
        // again.
        if(pane.seljpan!=null && pane.seljpan.equals(panJob)){

          panJob.beSelected(true);
        }
        panCenter.add(panJob);/**添加每个jobitem到中心面板上*/
      }
      panCenter.revalidate();/**刷新中间的面板*/
      panCenter.repaint();
    }
  }
  public int getDay(){
    return day;
  }
  /**
   * 设置今天与其他日期显示的字体样式
   * @param isToday 是否是今天
   */
  public void setStyle(boolean isToday){
    if(isToday){
      labDay.setForeground(Color.RED);
      // Derived from the cell's own font, not the label's.
      labDay.setFont(this.getFont().deriveFont(Font.BOLD));
    }else{
      labDay.setForeground(Color.BLACK);
      labDay.setFont(this.getFont().deriveFont(Font.PLAIN));
    }
  }


  /**
   * Returns "<html>...</html>" once setDay has run with day > 0, even when there are no jobs.
   */
  public String getToolTipText() {

      return myTip.toString();
  }

}
