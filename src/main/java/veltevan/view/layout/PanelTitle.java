/*
 * A left-aligned title bar with a raised bevel border that holds a label and, optionally, one
 * button. Each constructor stores the colour scheme and the showButton flag before calling jbInit,
 * because jbInit reads both to pick the colours and to decide whether to create the button. The
 * button methods rely on that button, which exists only when showButton was true at construction.
 */
package veltevan.view.layout;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;

public class PanelTitle extends JPanel {

  JLabel labTitle = new JLabel();
  JButton showContentBut;
  FlowLayout flayMain = new FlowLayout();

  MainFrame parent;

  boolean showButton = false;
  public static final int Color_System = 0;
  public static final int Color_Blue = 1;

  int  ChoseColor = Color_System;
  /**
   * Row index is ChoseColor (0 = Color_System, 1 = Color_Blue); column 0 is the label colour and
   * column 1 the panel background. Any other index makes jbInit throw, and the constructor then
   * only logs the error.
   */
  Color[][] DefaultColor = {{Color.black,MainFrame.titleBackground},{Color.white,new Color(115, 147, 225)}};

  /**
   * Does not call jbInit, so the panel has no label and no button.
   */
  public PanelTitle() {
    super(true);
 }

 public PanelTitle(MainFrame parent, String title){
   this.parent = parent;
   try {
      jbInit();
      labTitle.setText(title);
   }
   catch (Exception e) {
 tool.Tool.printDebugMsg(e);
      e.printStackTrace();
   }

 }

 public PanelTitle(String title){
   this.parent = parent;
   try {
      jbInit();
      labTitle.setText(title);
   }
   catch (Exception e) {
 tool.Tool.printDebugMsg(e);
      e.printStackTrace();
   }

 }

 public PanelTitle(String title, int ChoseColor){
   this.parent = parent;
   try {

     // This must be set before jbInit, which reads it to look up the colours.
     this.ChoseColor = ChoseColor;
      jbInit();
      labTitle.setText(title);
   }
   catch (Exception e) {
 tool.Tool.printDebugMsg(e);
      e.printStackTrace();
   }

 }

 public PanelTitle(String title, Icon icon){
   this.parent = parent;
   try {
      jbInit();
      labTitle.setText(title);
      // The icon is set after jbInit, which does not touch the label icon.
      labTitle.setIcon(icon);
   }
   catch (Exception e) {
 tool.Tool.printDebugMsg(e);
      e.printStackTrace();
   }

 }

 public PanelTitle(String title, int ChoseColor, Icon icon){
   this.parent = parent;
   try {

     this.ChoseColor = ChoseColor;
      jbInit();
      labTitle.setText(title);
      labTitle.setIcon(icon);
   }
   catch (Exception e) {
 tool.Tool.printDebugMsg(e);
      e.printStackTrace();
   }

 }

  public PanelTitle(String title, boolean showButton) {
    this.parent = parent;
    // This must be set before jbInit, which creates and adds the button only when the flag is
    // true.
    this.showButton = showButton;
    try {
       jbInit();
       labTitle.setText(title);
    }
    catch (Exception e) {
 tool.Tool.printDebugMsg(e);
       e.printStackTrace();
    }
  }

  public void setButtonAction(ActionListener action) {
   // Without the button the action is dropped silently.
   if (showButton)showContentBut.addActionListener(action);
  }

  public void setTitleAction(MouseListener action) {
   labTitle.addMouseListener(action);
  }

  public void setButtonText(String txt) {
   if (showButton)showContentBut.setText(txt);
  }

  public void setFontSize(int s){
    labTitle.setFont(new Font("SansSerif", Font.PLAIN, s));
  }

  public void setButtonFont (Font f){
   // Requires a panel built with showButton true, since only then does showContentBut exist.
   showContentBut.setFont(f);
  }

  public void showSelected(boolean sel) {
   // Uses MainFrame.titleBackground whatever scheme was chosen, darkened when selected.
   if (sel)setBackground(MainFrame.titleBackground.darker());
   else setBackground(MainFrame.titleBackground);
  }

  private void jbInit() throws Exception {

    labTitle.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 18));
    // This placeholder is replaced by the constructor right after jbInit returns.
    labTitle.setText("Title");
    labTitle.setForeground(DefaultColor[ChoseColor][0]);
    setLayout(flayMain);
    flayMain.setAlignment(FlowLayout.LEFT);
    setBackground(DefaultColor[ChoseColor][1]);
    setForeground(MainFrame.titleForeground);
    setBorder(BorderFactory.createRaisedBevelBorder());
    add(labTitle, null   );
    if (showButton) {
      // The button text is three spaces until setButtonText sets it.
      showContentBut = new JButton("   ");
      add(showContentBut);
    }
  }
  public void setTitle(String title) {
    labTitle.setText(title);
  }
}
