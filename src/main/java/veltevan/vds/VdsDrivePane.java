/*
 * Draws one drive as a titled box holding a row of buttons, one per non-empty extent, with widths
 * scaled from extent sizes; a drive with no extents or no size gets a single full-width button
 * with no extent. Layout and scaling mirror the disk pane, but setText simply rebuilds the blocks
 * and addBlockAction keeps a listener from being registered twice. Selection is kept per block,
 * and for the drive as a whole through the title.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

public class VdsDrivePane extends JPanel implements SetTextCall {
	int MAX_LENGTH  = 970;
	int MAX_HEIGHT = 50;
	public ArrayList blocks = new ArrayList();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	PanelTitle driveTitle = new PanelTitle("");
	SizePanel partPane;
	JPanel content = new JPanel();
	boolean selected = false;
	public VdsDrive drive;
	public VdsDrivegroupPane groupPane;

	public VdsDrivePane(VdsDrivegroupPane groupPane, VdsDrive drive) {
		try {
			this.drive = drive;
			this.groupPane = groupPane;
			jbInit();
			// jbInit runs first because it creates partPane, which initBlock fills.
			initBlock();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reference match only; blocks already selected stay selected.
	 */
	public void showSelectedExtent(VdsExtent ext) {
		for (int i = 0; i < blocks.size(); i++) {
			Block b = (Block) blocks.get(i);
			VdsExtent item = b.ext;
			if (ext == item) {
				b.setSelected(true);
			}
		}
	}

	/**
	 * The new blocks carry none of the old text, colors, selection or listeners, so whoever styled
	 * them must do so again.
	 */
	public void setText() {
		initBlock();
	}

	public boolean isDriveSelected() {
		return selected;
	}

	public void showDriveSelected(boolean sel) {
		selected = sel;
		driveTitle.showSelected(sel);
	}

	public void unSelectedAllExtent() {
		for (int i = 0; i < blocks.size(); i++) {
			((Block) blocks.get(i)).setSelected(false);
		}
	}

	/**
	 * Removing first means repeated calls leave the listener registered once per block.
	 */
	public void addBlockAction(ActionListener action) {
		for (int i = 0; i < blocks.size(); i++) {
			((Block) blocks.get(i)).removeActionListener(action);
			((Block) blocks.get(i)).addActionListener(action);
		}
	}

	public void initBlock() {
		blocks.clear();
		ColorXPButtonUI myColorXPButtonUI = new ColorXPButtonUI();
		// With no extents or a zero size there is nothing to scale, so one extent-less block fills
		// the row; code reading b.ext must allow for null.
		if((drive.extents.size() == 0) || (drive.getSize() == 0)) {
			Block b = new Block(MAX_LENGTH - 2);
			b.setUI(myColorXPButtonUI);
			blocks.add(b);
		} else {
			long leftsize = drive.getSize();
			double[] fac = new double[drive.extents.size()];

			double tolfac = 0;
			long minsize = ((VdsExtent) drive.extents.get(0)).getSize();
			// leftsize ends as the drive size minus all extent sizes; a nonzero rest is only
			// printed, and drawing goes on scaled to the extents alone.
			leftsize -= minsize;
			for (int i = 1; i < drive.extents.size(); i++) {
				VdsExtent ext = (VdsExtent) drive.extents.get(i);
				long exSize = ext.getSize();				
				leftsize -= exSize;
				if (exSize < minsize)
					minsize = exSize;
			}
			// the extents are expected to cover the whole drive
			if(leftsize != 0) {
				System.out.println("Exit by VdsDrivePane->initBlock leftsize != 0 :"+leftsize);
			}
			// Clamped after the loop so a zero-size extent can be the minimum without a division
			// by zero; its factor is then 0 and it gets no block.
			minsize = Math.max(minsize, 1);
			for (int i = 0; i < drive.extents.size(); i++) {
				VdsExtent ext = (VdsExtent) drive.extents.get(i);
						fac[i] = ((double) ext.getSize()) / minsize;
				tolfac += fac[i];
			}

			// flatten the size ratios until one unit is at least 50 pixels wide
			int unitlen = (int) (MAX_LENGTH / tolfac);
			// Square roots pull every factor toward 1 until a unit is at least 50 pixels or the
			// total drops to the factor count. E.g. factors 1 and 400 total 401 with unit 2; one
			// pass gives 1 and 20, total 21, unit 46; a second gives 1 and about 4.47, total 5.47,
			// unit 177.
			while (unitlen < 50 && tolfac > fac.length) {
				tolfac = 0;
				for (int i = 0; i < fac.length; i++) {
					fac[i] = Math.sqrt(fac[i]);
					tolfac += fac[i];
				}
				unitlen = (int) (MAX_LENGTH / tolfac);
			}

			int leftLen = MAX_LENGTH;
			for (int i = 0; i < drive.extents.size(); i++) {
				if (fac[i] == 0)
					continue;
				VdsExtent ext = (VdsExtent) drive.extents.get(i);
				// In that example the shares are 177 and 792, the blocks 175 and 790, and the 1
				// pixel left over goes to the last block.
				int len = (int) (MAX_LENGTH / tolfac * fac[i]);
				Block b = new Block(len - 2, ext);
				b.setUI(myColorXPButtonUI);
				blocks.add(b);
				leftLen -= len;
			}
			if (leftLen != 0) {
				Block b = (Block) blocks.get(blocks.size() - 1);
				b.len += leftLen;
			}
		}
		partPane.removeAll();
		for (int i = 0; i < blocks.size(); i++) {
			Block b = (Block) blocks.get(i);
			Dimension d = new Dimension(b.len, MAX_HEIGHT);
			b.setSize(d);
			b.setPreferredSize(d);
			partPane.add(b);
		}
	}

	void jbInit() throws Exception {
		partPane = new SizePanel();
		driveTitle.setTitle(drive.toString() + ", Total Size(MB):"	+ (drive.getSize() >> 20));
		driveTitle.setFontSize(12);
		Dimension d2 = new Dimension(partPane.getSize().width, 25);
		driveTitle.setSize(d2);
		driveTitle.setPreferredSize(d2);
		content.setLayout(verticalFlowLayout1);
		content.setBackground(MainFrame.mainBackground);
		content.setBackground(Color.WHITE);
		verticalFlowLayout1.setHgap(0);
		verticalFlowLayout1.setVgap(0);
		verticalFlowLayout1.setHorizontalFill(false);
		content.setBorder(BorderFactory.createLineBorder(Color.black));
		content.add(driveTitle, null);
		content.add(partPane, null);
		this.setLayout(verticalFlowLayout1);
		this.add(content);
	}

	class SizePanel extends JPanel {
		int width;
		int height;
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 2, 2);

		public SizePanel() {
			height = MAX_HEIGHT;
			width = MAX_LENGTH;
			// The extra 2 pixels of width and 4 of height hold the FlowLayout gaps, so blocks
			// trimmed by 2 each plus the leftover fit exactly on one row.
			Dimension d = new Dimension(width + 2, height + 4);
			this.setSize(d);
			this.setPreferredSize(d);
			this.setLayout(layout);
		}
	}

	class Block_MouseMotionAdapter extends MouseMotionAdapter {
		JButton part;
		Cursor defaultCursor;
		boolean enterResize = false;

		public Block_MouseMotionAdapter(JButton part) {
			this.part = part;
			defaultCursor = part.getCursor();
		}

		public void mouseDragged(MouseEvent e) {
			if (enterResize == false)
				return;
			JButton block = (JButton) e.getSource();
			int index = 0;
			int newLen = e.getX();
			int diff = 0;

			for (int i = 0; i < blocks.size(); i++) {
				Integer len = (Integer) blocks.get(i);
				if (i == index) {
					blocks.remove(i);
					diff = newLen - len.intValue();
					blocks.add(i, new Integer(newLen));
				} else if (i == (index + 1)) {
					blocks.remove(i);
					blocks.add(i, new Integer(len.intValue() - diff));
				}
			}

			System.out.println((blocks.get(index)).toString());
		}

		public void mouseMoved(MouseEvent e) {
			Dimension d = part.getSize();
			// Near the right edge the resize cursor shows and enterResize lets mouseDragged act.
			if (d.width - e.getX() < 10) {
				part.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
				enterResize = true;
			} else {
				part.setCursor(defaultCursor);
				enterResize = false;
			}
		}
	}

	class Block_MouseAdapter extends MouseAdapter {
		JButton part;

		public Block_MouseAdapter(JButton part) {
			this.part = part;
		}

		public void mouseReleased(MouseEvent e) {
		}
	}

	class Block extends JButton {
		public int len;
		public VdsExtent ext;

		public Block(int len) {
			this.len = len;
		}

		public Block(int len, VdsExtent ext) {
			this.len = len;
			this.ext = ext;
		}
	}
}
