/*
 * A scroll pane that serves as one day of the month grid: it is both the JTable's value and,
 * through the renderer and editor, the component painted for that cell. It holds a day number, a
 * label showing it and a list of job panels, and render rebuilds the inner panel from these,
 * leaving it empty for day 0. setDay fills the job list from CalPane.getJobPanels and renders,
 * while clear only resets the number and the list. beSelected keeps CalPane.selCell pointing at a
 * single selected cell.
 */
package peltarel;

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

class CalPaneDayCell extends JScrollPane {
    private int day;
    JLabel labDay = new JLabel();
    /**
     * Lays out panCenter, which holds the day label and the job panels.
     */
    VerticalFlowLayout layContainer  = new VerticalFlowLayout(0,0,0,true,false);
    private Component self;
    Object value;
    int col = -1;
    int row = -1;
    public CalPane pane;
    CalPaneDayCellMouseListener mouseListener;
    Vector panJobs = new Vector();
    JPanel panCenter = new JPanel();
    JPanel mainPane1 = new JPanel();
    public CalPaneDayCell(int day, CalPane pane, int row, int col) {
        this.self = this;
        this.row = row;
        this.col = col;
        this.pane = pane;
        // Presses that CalPane.Cal_MouseClicked passes on end up in this listener.
        mouseListener = new CalPaneDayCellMouseListener(this);
        this.setBackground(veltevan.MainFrame.mainBackground);
        this.setForeground(veltevan.MainFrame.mainForeground);
        mainPane1.setBackground(veltevan.MainFrame.mainBackground);
        mainPane1.setForeground(veltevan.MainFrame.mainForeground);
        this.getViewport().add(mainPane1,BorderLayout.NORTH);
        mainPane1.setLayout(new FlowLayout());
        mainPane1.add(panCenter,0);
        // Adding to the viewport replaces its view, so panCenter, added last, is what the cell
        // shows.
        this.getViewport().add(panCenter);
        panCenter.setLayout(layContainer);
        panCenter.setBackground(veltevan.MainFrame.mainBackground);
        panCenter.setForeground(veltevan.MainFrame.mainForeground);
        // pane must already be set here, since setDay asks pane for job panels when the day is
        // above 0.
        this.setDay(day);
    }


    /**
     * Selecting first deselects the cell held in pane.selCell, then takes its place with a raised
     * border; deselecting clears pane.selCell only if it is this cell, deselects each job panel
     * and lowers the border.
     */
    public void beSelected(boolean isSelected) {
        if(isSelected){
            if(pane.selCell != null)
                pane.selCell.beSelected(false);
            pane.selCell = this;
            this.setBorder(BorderFactory.createRaisedBevelBorder());

        }else{
            if(this.equals(pane.selCell))
                pane.selCell = null;
            for(int i=0;panJobs!=null && i<panJobs.size();i++){
                CalPaneJobPanel panJob = (CalPaneJobPanel)panJobs.get(i);
                panJob.beSelected(false);
            }
            this.setBorder(BorderFactory.createLoweredBevelBorder());
        }
        this.render();
    }

    public void setDay(int day) {
        this.day = day;
        labDay.setText(String.valueOf(this.day));
        // The old job panels are dropped before day 0 or a new day is loaded.
        panJobs.clear();
        if (this.day > 0) {
          panJobs.addAll(pane.getJobPanels(this));
          if(panJobs.size()>0){
            System.out.println("day "+day+" has " + panJobs.size()+ " jobs, " + String.valueOf(((CalPaneJobPanel)panJobs.get(0)).job.group) + ", "+ ((CalPaneJobPanel)panJobs.get(0)).job.bu_type);
          }
        }
    this.render();
  }

    /**
     * Resets the number, label and job list without rendering, so the old children of panCenter
     * stay until render runs.
     */
    public void clear(int day) {
        this.day = day;
        this.labDay.setText(String.valueOf(this.day));
        this.panJobs.clear();
    }

    public void render() {
        panCenter.removeAll();
        if (this.day > 0) {
          // Borders change only while some cell is selected; with none selected, each cell keeps
          // the border it has.
          if(pane.selCell !=null){
            if(this.equals(pane.selCell))
                this.setBorder(BorderFactory.createRaisedBevelBorder());
            else
                this.setBorder(BorderFactory.createLoweredBevelBorder());
          }
          // The day label goes first, above the job panels; the panel equal to pane.seljpan is
          // marked selected.
          panCenter.add(labDay);
          CalPaneJobPanel panJob;
          for(int i=0;panJobs!=null && i<panJobs.size();i++){
            panJob = (CalPaneJobPanel)panJobs.get(i);
            if(pane.seljpan !=null && pane.seljpan.equals(panJob))
                ((CalPaneJobPanel)panJob).beSelected(true);
            panCenter.add(panJob);
          }
          panCenter.revalidate();
          panCenter.repaint();
        }
     }

    public int getDay(){
      return this.day;
    }

    /**
     * Today's cell gets a red, bold label and any other cell a black, plain one, both derived from
     * this pane's font.
     */
    public void setStyle(boolean isToday){
      if(isToday){
        labDay.setForeground(Color.RED);
        labDay.setFont(this.getFont().deriveFont(Font.BOLD));
      }else{
        labDay.setForeground(Color.BLACK);
        labDay.setFont(this.getFont().deriveFont(Font.PLAIN));
      }
    }
}
