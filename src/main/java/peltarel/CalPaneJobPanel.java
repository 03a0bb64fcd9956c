/*
 * Shows one schedule inside a calendar day cell as a row with a type icon and the name of the
 * schedule's first rule, and tracks which such row is selected. Clicks on the panel and its labels
 * go to the day cell's shared mouse listener, which calls beSelected. The pane's seljpan field
 * holds the one selected panel, and its selCell limits selection to entries of the selected day.
 * Every method reads job.rules.get(0), so a schedule needs at least one rule.
 */
package peltarel;

import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ndmp.data.Rule;
import ndmp.data.Schedule;

import veltevan.DesktopFrame;
import veltevan.MainFrame;

class CalPaneJobPanel extends JPanel implements MouseListener{		
	CalPaneDayCell cell =null;	
	Schedule job =null;
	CalPaneJobLabel iconRepeatedly;
	CalPaneJobLabel iconOnce;
	CalPaneJobLabel iconInterval;
	CalPaneJobLabel txt;
	ImageIcon imgJobRepeatedly =null;
	ImageIcon imgJobOnce =null;
	ImageIcon imgJobInterval =null;
	FlowLayout layFlow =new FlowLayout(FlowLayout.LEFT,5,0);
	public CalPaneJobPanel(CalPaneDayCell cell,Schedule job) {
		this.cell =cell;
		this.job =job;
		setLayout(layFlow);
		iconRepeatedly =new CalPaneJobLabel(this);
		iconOnce =new CalPaneJobLabel(this);
		iconInterval =new CalPaneJobLabel(this);
		txt =new CalPaneJobLabel(this);
		// Icons are looked up from the desktop frame under fixed keys; all three are loaded,
		// though only one is added below.
		imgJobRepeatedly =((DesktopFrame)cell.pane.parent.desk).getImageIcon("jobTypeRepeatedly");
		imgJobOnce =((DesktopFrame)cell.pane.parent.desk).getImageIcon("jobTypeOnce");
		imgJobInterval =((DesktopFrame)cell.pane.parent.desk).getImageIcon("jobTypeInterval");
		iconRepeatedly.setIcon(imgJobRepeatedly);
		iconOnce.setIcon(imgJobOnce);
		iconInterval.setIcon(imgJobInterval);
		
		String txtLable="";
		// show rule name
		txtLable = ((Rule)job.rules.get(0)).name;
		txt.setText(txtLable);
		// The panel and all four labels share the day cell's listener, so a click on any part of
		// the row reaches the same handler.
		addMouseListener(cell.mouseListener);
		iconRepeatedly.addMouseListener(cell.mouseListener);
		iconOnce.addMouseListener(cell.mouseListener);
		iconInterval.addMouseListener(cell.mouseListener);
		txt.addMouseListener(cell.mouseListener);
		setBackground(MainFrame.tableRowBackground);
		setForeground(MainFrame.tableRowForeground);
		// icon by rule type: 0 once, 1 interval, 2 repeatedly
		if (((Rule)this.job.rules.get(0)).type ==1)
			add(iconInterval);
		else if (((Rule)this.job.rules.get(0)).type ==0)
			add(iconOnce);
		else if (((Rule)this.job.rules.get(0)).type ==2)
			add(iconRepeatedly);
		// A rule type outside 0 to 2 gets no icon, only the name.
		add(txt);		
	}
	public ImageIcon getImageIcon() {
		// Returns null for rule types other than 0, 1 and 2; the day cell's popup uses this value
		// as its menu item icon.
		if (((Rule)job.rules.get(0)).type ==1)
			return imgJobInterval;
		else if (((Rule)job.rules.get(0)).type ==0)
			return imgJobOnce;
		else if (((Rule)job.rules.get(0)).type ==2)
			return imgJobRepeatedly;
		else
			return null;
	}
	public boolean equals(Object o) {
		// Two panels are equal when they show the same schedule, so a panel rebuilt for the same
		// job still matches seljpan.
		if (o instanceof CalPaneJobPanel && ((CalPaneJobPanel)o).job.equals(job)) 
			return true;
		else 
			return false;
	}
    public void beSelected(boolean isSelected) {
    	if (isSelected) {
			// The old selection is cleared before the day check. Selecting an entry of a day that
			// is not the selected cell therefore only removes the old highlight and selects
			// nothing.
			if (cell.pane.seljpan !=null) {
				cell.pane.seljpan.beSelected(false);
			}
			if (cell.pane.selCell!=null && !cell.pane.selCell.equals(cell))
				return;
			cell.pane.seljpan =this;
			setBackground(MainFrame.selectedBackground);
			setForeground(MainFrame.selectedForeground);
			txt.setBackground(MainFrame.selectedBackground);
			txt.setForeground(MainFrame.selectedForeground);
		}
		else {
			// seljpan is cleared only when it refers to this job, so deselecting another panel
			// leaves the current selection in place.
			if (equals(cell.pane.seljpan))
				cell.pane.seljpan =null;
			setBackground(MainFrame.tableRowBackground);
			setForeground(MainFrame.tableRowForeground);
			txt.setBackground(MainFrame.tableRowBackground);
			txt.setForeground(MainFrame.tableRowForeground);
		}
	    revalidate();
	    repaint();
    }
	public void mouseClicked(MouseEvent e) {
		beSelected(true);
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	
	class CalPaneJobLabel extends JLabel implements MouseListener {
		CalPaneJobPanel parent;
		public CalPaneJobLabel(CalPaneJobPanel parent) {
			this.parent =parent;
		}
		public void mouseClicked(MouseEvent e) {
			// This resolves to the enclosing panel's beSelected, since JLabel has no such method.
			beSelected(true);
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
