/*
 * Non-modal dialog that edits a SoundOptionFilter's type and severity masks. setSoundOptionFilter
 * stores the filter, copies its masks into five checkboxes and a three-stop slider, and shows the
 * dialog. Apply and OK write the controls back and call applySoundSetting, Cancel only hides, and
 * Default resets the filter and reloads the controls. setText relabels every control from the
 * parent's current properties, and the adapter classes forward each button's action to its
 * handler.
 */
package veltevan.sound;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import veltevan.DesktopFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;

public class SoundAlertOption extends JDialog implements SetTextCall{

  DesktopFrame parent;
  /**
   * Every handler reads or writes this filter, so setSoundOptionFilter must run before any button
   * is used.
   */
  SoundOptionFilter sof;
  JSlider sliderSeveritySetting;

  JPanel panel1 = new JPanel();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();

  JPanel filterPane = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();

  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  com.borland.jbcl.control.GroupBox typeBox = new GroupBox();
  com.borland.jbcl.control.GroupBox severityBox = new GroupBox();

  /**
   * With ticks every 10 and snapping, the slider settles on 0, 10 or 20, the three labelled
   * positions.
   */
  final static int SEVERITY_MIN = 0;
  final static int SEVERITY_MAX = 20;
  final static int SEVERITY_INIT = 0;

  /**
   * Index to type bit: 0 controller 1, 1 drive 2, 2 host 4, 3 ld/lv 8, 4 general target 0x10, the
   * same bits AlertSound tests.
   */
  JCheckBox[] evtTypeChkBox = new JCheckBox[5];
  JButton applyBut = new JButton();
  JButton cancelBut = new JButton();
  JButton okBut = new JButton();
  JButton defBut = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();

  //Construct the dialog
  public SoundAlertOption(DesktopFrame parent) {
    // The false argument makes the dialog non-modal, so the main window stays usable while it is
    // open.
    super(parent,parent.getProperty("menuAlertSoundOption"),false);
    this.parent = parent;
    try {
      jbInit();
      // pack sizes the dialog to its contents before the centering below reads getSize.
      pack();

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = this.getSize();
      // The size is clamped to the screen and the dialog centered; a 400x300 dialog on a 1024x768
      // screen lands at (312, 234).
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      this.setLocation( (screenSize.width - frameSize.width) / 2,
                       (screenSize.height - frameSize.height) / 2);

    }
    catch (Exception ex ) {
      ex.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception {
    sliderSeveritySetting = new JSlider(JSlider.HORIZONTAL, SEVERITY_MIN,
					SEVERITY_MAX, SEVERITY_INIT);
    // Integer keys place each label at that slider position.
    Hashtable labelTable = new Hashtable();

    labelTable.put(new Integer( 0 ), new JLabel(parent.getProperty("EvtOptSeverityInformation")));

    labelTable.put(new Integer( 10 ), new JLabel( parent.getProperty("EvtOptSeverityWarning")));
    labelTable.put( new Integer( 20 ), new JLabel( parent.getProperty("EvtOptSeverityCritical")));
    sliderSeveritySetting.setLabelTable( labelTable );
    sliderSeveritySetting.setBackground (MainFrame.mainBackground);
    sliderSeveritySetting.setPaintLabels(true);

    sliderSeveritySetting.setMinorTickSpacing(10);
    sliderSeveritySetting.setPaintTicks(true);

    sliderSeveritySetting.setSnapToTicks(true);
    sliderSeveritySetting.setBorder(BorderFactory.createEmptyBorder(0,0,0,10));


    for(int i=0;i<evtTypeChkBox.length;i++)
    {
      evtTypeChkBox[i] = new JCheckBox();
      evtTypeChkBox[i].setBackground(MainFrame.mainBackground);
    }
    evtTypeChkBox[0].setText(parent.getProperty("EvtOptTypeCtlr"));
    evtTypeChkBox[1].setText(parent.getProperty("EvtOptTypeDrive"));
    evtTypeChkBox[2].setText(parent.getProperty("EvtOptTypeHost"));
    evtTypeChkBox[3].setText(parent.getProperty("EvtOptTypeLdLv"));
    evtTypeChkBox[4].setText(parent.getProperty("EvtOptTypeGeneralTarget"));

	typeBox.setLabel(parent.getProperty("EvtOptType"));
	typeBox.setLayout(gridBagLayout2);
	severityBox.setLabel(parent.getProperty("EvtOptSeverity"));
	severityBox.setLayout(gridBagLayout1);
    // The checkboxes form a 2x2 grid, with the general target box spanning both columns of the
    // third row.
    typeBox.add(evtTypeChkBox[0], new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 14), 0, 0));
    typeBox.add(evtTypeChkBox[1], new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 0), 0, 0));
    typeBox.add(evtTypeChkBox[2], new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 0), 0, 0));
    typeBox.add(evtTypeChkBox[3], new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 5), 0, 0));
    typeBox.add(evtTypeChkBox[4], new GridBagConstraints(0, 2, 2, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
    severityBox.add(sliderSeveritySetting, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 9), 1, 0));

    filterPane.setBackground(MainFrame.mainBackground);
    filterPane.setDebugGraphicsOptions(0);
    filterPane.setLayout(verticalFlowLayout1);

    filterPane.add(typeBox, null);
    filterPane.add(severityBox, null);

    jPanel1.add(filterPane, null);
    panel1.setLayout(borderLayout1);

	applyBut.setBackground(MainFrame.buttonColor);
	applyBut.setBorderPainted(true);
	applyBut.setMnemonic('A');
	applyBut.setText(parent.getProperty("ButApply"));
	// Each button gets its own adapter bound to this dialog.
	applyBut.addActionListener(new ViewDialog_applyBut_actionAdapter(this));
    cancelBut.setBackground(MainFrame.buttonColor);
	cancelBut.setMnemonic('C');
	cancelBut.setText(parent.getProperty("ButCancel"));
	cancelBut.addActionListener(new ViewDialog_cancelBut_actionAdapter(this));
    okBut.setBackground(MainFrame.buttonColor);
	okBut.setMnemonic('O');
	okBut.setText(parent.getProperty("ButOk"));
	okBut.addActionListener(new ViewDialog_okBut_actionAdapter(this));
    defBut.setBackground(MainFrame.buttonColor);
	defBut.setMnemonic('D');
	defBut.setText(parent.getProperty("ButDefault"));
	defBut.addActionListener(new ViewDialog_defBut_actionAdapter(this));
	jPanel2.add(okBut, null);
	jPanel2.add(cancelBut, null);
	jPanel2.add(applyBut, null);
        jPanel2.add(defBut, null);
                
    this.getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    panel1.add(jPanel2,  BorderLayout.SOUTH);

    jPanel1.setBackground(MainFrame.mainBackground);
    jPanel2.setBackground(MainFrame.mainBackground);

    setResizable(false);
	
  }

  public void setSoundOptionFilter( SoundOptionFilter sof ) {
    this.sof = sof;
    // Controls are reloaded from the filter before showing, so a reopened dialog reflects the
    // saved masks, not unapplied edits.
    initFilterSelection();

    setVisible( true );
  }

  /**
   * Rebuilds the slider's label table because its JLabels hold the old text, then packs so the
   * dialog fits the new text lengths.
   */
  public void setText()
  {
    this.setTitle( parent.getProperty("menuAlertSoundOption") );
    Hashtable labelTable = new Hashtable();
    
     labelTable.put(new Integer( 0 ), new JLabel(parent.getProperty("EvtOptSeverityInformation")));
    
    labelTable.put(new Integer( 10 ), new JLabel( parent.getProperty("EvtOptSeverityWarning")));
    labelTable.put( new Integer( 20 ), new JLabel( parent.getProperty("EvtOptSeverityCritical")));
    sliderSeveritySetting.setLabelTable( labelTable );
    evtTypeChkBox[0].setText(parent.getProperty("EvtOptTypeCtlr"));
    evtTypeChkBox[1].setText(parent.getProperty("EvtOptTypeDrive"));
    evtTypeChkBox[2].setText(parent.getProperty("EvtOptTypeHost"));
    evtTypeChkBox[3].setText(parent.getProperty("EvtOptTypeLdLv"));
    evtTypeChkBox[4].setText(parent.getProperty("EvtOptTypeGeneralTarget"));
	typeBox.setLabel(parent.getProperty("EvtOptType"));
	severityBox.setLabel(parent.getProperty("EvtOptSeverity"));
	applyBut.setText(parent.getProperty("ButApply"));
	cancelBut.setText(parent.getProperty("ButCancel"));
	okBut.setText(parent.getProperty("ButOk"));
	defBut.setText(parent.getProperty("ButDefault"));
    this.pack();
    this.repaint();
  }

  /**
   * Each checkbox mirrors one bit of the type mask; 0x13 checks controller, drive and general
   * target.
   */
  protected void initFilterSelection() {
    evtTypeChkBox[0].setSelected(
        (sof.getTypeFilter() & 1) > 0);
    evtTypeChkBox[1].setSelected(
        (sof.getTypeFilter() & 2) > 0);
    evtTypeChkBox[2].setSelected(
        (sof.getTypeFilter() & 4) > 0);
    evtTypeChkBox[3].setSelected(
        (sof.getTypeFilter() & 8) > 0);
    evtTypeChkBox[4].setSelected(
        (sof.getTypeFilter() & 0x10) > 0);

    // Tests run from widest to narrowest: mask 6 fails the 7 test and matches 6, setting the
    // slider to 10; a mask matching none leaves the slider where it was.
    if ( (sof.getSeverityFilter() & 7) ==
                                    7) // if contains all
      sliderSeveritySetting.setValue(0);
    else if ( (sof.getSeverityFilter() & 6) ==
                                    6) // if contains warning & critical
        sliderSeveritySetting.setValue(10);
    else if ( (sof.getSeverityFilter() & 4) ==
                                    4) // if contains critical
        sliderSeveritySetting.setValue(20);
  }

  private void getFilterSelection() {

    // Masks are rebuilt from zero, so unchecked boxes clear their bits; only drive and host
    // checked gives 2|4 = 6.
    sof.setTypeFilter(0);
    if (evtTypeChkBox[0].isSelected())
      sof.setTypeFilter(sof.getTypeFilter() | 1);
    if (evtTypeChkBox[1].isSelected())
      sof.setTypeFilter(sof.getTypeFilter() | 2);
    if (evtTypeChkBox[2].isSelected())
      sof.setTypeFilter(sof.getTypeFilter() | 4);
    if (evtTypeChkBox[3].isSelected())
      sof.setTypeFilter(sof.getTypeFilter() | 8);
    if (evtTypeChkBox[4].isSelected())
      sof.setTypeFilter(sof.getTypeFilter() | 0x10);

    /* slider 0: all severities, 10: warning and critical, 20: critical only */
    sof.setSeverityFilter(0);
    // A slider value other than 0, 10 or 20 leaves the severity mask at 0, which siftEvt in
    // AlertSound treats as matching nothing.
    if(sliderSeveritySetting.getValue() == 0)
      sof.setSeverityFilter(   sof.getSeverityFilter() | 7);
    else if (sliderSeveritySetting.getValue() == 10)
        sof.setSeverityFilter(   sof.getSeverityFilter() | 6);
    else if (sliderSeveritySetting.getValue() == 20)
      sof.setSeverityFilter(   sof.getSeverityFilter() | 4);
  }

  void okBut_actionPerformed(ActionEvent e)
  {
    // doClick fires the Apply button's listener, so OK writes the settings through the same path
    // before hiding.
    applyBut.doClick();
    setVisible(false);
  }


  void cancelBut_actionPerformed(ActionEvent e)
  {
    // Hides without touching the filter; the controls are reloaded by the next
    // setSoundOptionFilter.
    setVisible(false);
  }


  void applyBut_actionPerformed(ActionEvent e)
  {
     // Writes the controls into the filter's masks, then lets the filter act on them.
     getFilterSelection();
     sof.applySoundSetting(); //do nothing if alertSound
  }

  void defBut_actionPerformed(ActionEvent e)
  {
    // Resets the filter first so initFilterSelection shows the defaults; the change takes effect
    // at once, without Apply.
    sof.defaultFilter();
    initFilterSelection();
    sof.applySoundSetting(); //do nothing if alertSound
  }
  
  
}



 /**
  * Forwards Apply clicks to the dialog; the three adapters below do the same for OK, Cancel and
  * Default.
  */
 class ViewDialog_applyBut_actionAdapter implements java.awt.event.ActionListener {
  SoundAlertOption adaptee;

  ViewDialog_applyBut_actionAdapter(SoundAlertOption adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.applyBut_actionPerformed(e);
  }
}

class ViewDialog_okBut_actionAdapter implements java.awt.event.ActionListener {
  SoundAlertOption adaptee;

  ViewDialog_okBut_actionAdapter(SoundAlertOption adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okBut_actionPerformed(e);
  }
}

class ViewDialog_cancelBut_actionAdapter implements java.awt.event.ActionListener {
  SoundAlertOption adaptee;

  ViewDialog_cancelBut_actionAdapter(SoundAlertOption adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cancelBut_actionPerformed(e);
  }
}

class ViewDialog_defBut_actionAdapter implements java.awt.event.ActionListener {
  SoundAlertOption adaptee;

  ViewDialog_defBut_actionAdapter(SoundAlertOption adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.defBut_actionPerformed(e);
  }
}
