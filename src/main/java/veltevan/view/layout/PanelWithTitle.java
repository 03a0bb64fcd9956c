/*
 * A bordered panel with a coloured title strip at the top and an etched content area filling the
 * rest. Callers put components into the content area through addContent rather than adding them to
 * the panel itself. The colour scheme and icon are fixed by the constructor and applied once in
 * initPanel.
 */
package veltevan.view.layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelWithTitle extends JPanel {
	JLabel labTitle = new JLabel();
	JPanel ContentPane = new JPanel();
	public static final int Color_Blue = 0;

	public static final int Color_LightBlue = 1;
	int ChoseColor = Color_Blue;
	String Title = "";
	Icon ICON = null;

	/**
	 * Rows are schemes (0 dark blue, 1 light blue); the columns hold the label colour, title strip
	 * background and content background. Column 0 also colours the outer line border.
	 */
	Color[][] DefaultColor = { { Color.white, new Color(33, 89, 201),
			Color.white },
			{ Color.white, new Color(115, 147, 225), Color.white } };

	/**
	 * Skips initPanel, so no title strip is built and the content pane is never added.
	 */
	public PanelWithTitle() {
		super(true);
	}

	public PanelWithTitle(String title) {
		Title = title;
		try {
			initPanel();
		} catch (Exception e) {
			tool.Tool.printDebugMsg(e);
			e.printStackTrace();
		}

	}

	public PanelWithTitle(String title, int ChoseColor) {
		Title = title;
		this.ChoseColor = ChoseColor;
		try {
			initPanel();
		} catch (Exception e) {
			tool.Tool.printDebugMsg(e);
			e.printStackTrace();
		}

	}

	public PanelWithTitle(String title, Icon icon) {
		Title = title;
		ICON = icon;
		try {
			initPanel();
		} catch (Exception e) {
			tool.Tool.printDebugMsg(e);
			e.printStackTrace();
		}

	}

	public PanelWithTitle(String title, int ChoseColor, Icon icon) {
		Title = title;
		this.ChoseColor = ChoseColor;
		ICON = icon;

		try {
			initPanel();
		} catch (Exception e) {
			tool.Tool.printDebugMsg(e);
			e.printStackTrace();
		}

	}

	public void setFontSize(int s) {
		labTitle.setFont(new Font("SansSerif", Font.PLAIN, s));
	}

	/**
	 * Set the layout before adding content whose constraints depend on it.
	 */
	public void setContentLayout(LayoutManager mgr) {
		ContentPane.setLayout(mgr);
	}

	/**
	 * Revalidating makes content added after the panel is shown get laid out and painted.
	 */
	public void addContent(Component content) {
		ContentPane.add(content);
		this.revalidate();
		this.repaint();
	}

	public void addContent(Component content, Object constraints) {
		ContentPane.add(content, constraints);
		this.revalidate();
		this.repaint();
	}

	private void initPanel() throws Exception {

		labTitle.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 18));
		// A null ICON gives a label with text only.
		labTitle.setIcon(ICON);
		labTitle.setText(Title);
		labTitle.setForeground(DefaultColor[ChoseColor][0]);
		// The title strip is local to this method; later title changes go through labTitle.
		JPanel TitlePane = new JPanel();
		TitlePane.setBackground(DefaultColor[ChoseColor][1]);
		TitlePane.setLayout(new FlowLayout(FlowLayout.LEFT));
		TitlePane.add(labTitle, null);
		ContentPane.setBackground(DefaultColor[ChoseColor][2]);
		ContentPane.setBorder(BorderFactory.createEtchedBorder());
		setLayout(new BorderLayout());
		this.add(TitlePane, BorderLayout.NORTH);
		this.add(ContentPane, BorderLayout.CENTER);
		setBorder(BorderFactory.createLineBorder(DefaultColor[ChoseColor][0]));

	}

	public void setTitle(String title) {
		labTitle.setText(title);
		repaint();
	}
}
