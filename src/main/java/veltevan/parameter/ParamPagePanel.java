package veltevan.parameter;

import jalterix.message.SetPageData;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

/**
 * One parameter page of the controller (host side, drive side, disk array, event triggers,
 * thresholds): each parameter is a field (the bits of mask) of a block of the page, shown as
 * a choice or as a number. Apply writes the changed ones to the controller (SetPageData); the
 * page is read back on refresh(), which MainFrame also calls when the controller announces it.
 */
public class ParamPagePanel extends JPanel implements SetTextCall {
  MainFrame parent;
  int page, subPage;
  String titleKey;
  ArrayList items = new ArrayList();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  GroupBox paramBox = new GroupBox();
  JPanel buttonPanel = new JPanel();
  JButton bt_apply = new JButton();

  /** A parameter: label key, block, mask; shown as a choice of labels (keys) or of numbers, or as a number.
   * values: the field's value of each choice (null: its index). */
  class Item {
    String labelKey;
    int block;
    long mask;
    String[] choiceKeys;
    int[] numbers, values;
    JLabel label = new JLabel();
    JComponent field;
    /**
     * The value last read from the controller. Apply sends only items whose shown value differs
     * from it.
     */
    long current;

    Item(String labelKey, int block, long mask, String[] choiceKeys, int[] numbers, int[] values) {
      this.labelKey = labelKey;
      this.block = block;
      this.mask = mask;
      this.choiceKeys = choiceKeys;
      this.numbers = numbers;
      this.values = values;
      // A text field when neither choice labels nor numbers are given; otherwise a combo box.
      field = choiceKeys == null && numbers == null ? (JComponent) new JTextField() : new JComboBox();
    }

    int shift() {
      // Shift of the field in its block, e.g. mask 0x10 gives 4, so the value 1 is stored as 0x10.
      return Long.numberOfTrailingZeros(mask);
    }

    /** the field's value shown */
    long shown() {
      if (field instanceof JTextField)
        return Long.parseLong(((JTextField) field).getText().trim());
      int i = ((JComboBox) field).getSelectedIndex();
      // With no selection the read value is returned, so nothing is sent for that item.
      return i < 0 ? current : values != null ? values[i] : i;
    }

    void show(long v) {
      current = v;
      if (field instanceof JTextField) {
        ((JTextField) field).setText(String.valueOf(v));
        return;
      }
      // Without values the read value is the index itself. A value with no matching item leaves
      // the combo unselected.
      int idx = values != null ? -1 : (int) v;
      for (int i = 0; values != null && i < values.length; i++)
        if (values[i] == v)
          idx = i;
      JComboBox cb = (JComboBox) field;
      cb.setSelectedIndex(idx >= 0 && idx < cb.getItemCount() ? idx : -1);
    }

    void setText() {
      label.setText(parent.getProperty(labelKey) + ": ");
      label.setToolTipText(parent.getProperty(labelKey));
      if (field instanceof JComboBox) {
        JComboBox cb = (JComboBox) field;
        cb.removeAllItems();
        int n = choiceKeys != null ? choiceKeys.length : numbers.length;
        for (int i = 0; i < n; i++)
          cb.addItem(choiceKeys != null ? parent.getProperty(choiceKeys[i]) : String.valueOf(numbers[i]));
      }
    }
  }

  public ParamPagePanel(MainFrame parent, String titleKey, int page, int subPage) {
    this.parent = parent;
    this.titleKey = titleKey;
    this.page = page;
    this.subPage = subPage;
    try {
      jbInit();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setLayout(verticalFlowLayout1);
    this.setBackground(parent.secondBackground);
    verticalFlowLayout1.setHgap(5);
    verticalFlowLayout1.setVgap(5);
    verticalFlowLayout2.setHgap(5);
    verticalFlowLayout2.setVgap(5);
    paramBox.setLayout(verticalFlowLayout2);
    paramBox.setBackground(parent.secondBackground);
    buttonPanel.setBackground(parent.secondBackground);
    bt_apply.setBackground(parent.buttonColor);
    bt_apply.addActionListener(new ParamPagePanel_bt_apply_actionAdapter(this));
    buttonPanel.add(bt_apply, null);
    this.add(paramBox, null);
    this.add(buttonPanel, null);
  }

  /** Adds a parameter shown as a choice of the given labels (value = index) */
  public void addChoice(String labelKey, int block, long mask, String[] choiceKeys) {
    add(new Item(labelKey, block, mask, choiceKeys, null, null));
  }

  /** Adds a parameter shown as a choice of the given values */
  public void addValues(String labelKey, int block, long mask, int[] values) {
    add(new Item(labelKey, block, mask, null, values, values));
  }

  /** Adds a parameter whose value is the index of one of the given numbers */
  public void addIndexed(String labelKey, int block, long mask, int[] numbers) {
    add(new Item(labelKey, block, mask, null, numbers, null));
  }

  /** Adds a parameter shown as a number */
  public void addNumber(String labelKey, int block, long mask) {
    add(new Item(labelKey, block, mask, null, null, null));
  }

  void add(Item it) {
    items.add(it);
    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    row.setBackground(parent.secondBackground);
    it.label.setPreferredSize(new Dimension(260, 20));
    it.field.setPreferredSize(new Dimension(160, 24));
    row.add(it.label, null);
    row.add(it.field, null);
    paramBox.add(row, null);
    it.setText();
  }

  /** Reads the page from the controller. */
  public void refresh() {
    for (int i = 0; i < items.size(); i++) {
      Item it = (Item) items.get(i);
      // Field value = (block & mask) >>> shift, e.g. block 0x3 with mask 0x2 gives 1.
      it.show((parent.getCurrentDevice().realDevice.getPage(page, subPage).get(it.block) & it.mask) >>> it.shift());
    }
  }

  public void setText() {
    paramBox.setLabel(parent.getProperty(titleKey));
    bt_apply.setText(parent.getProperty("ButApply"));
    for (int i = 0; i < items.size(); i++)
      ((Item) items.get(i)).setText();
    // Item.setText refills the combos and loses their selection, so the values are read again
    // after it.
    refresh();
  }

  /** Writes the changed parameters to the controller and reads the page back. */
  void bt_apply_actionPerformed(ActionEvent e) {
    SetPageData data = new SetPageData();
    data.setPageNumber(page, subPage);
    try {
      for (int i = 0; i < items.size(); i++) {
        Item it = (Item) items.get(i);
        long v = it.shown();
        if (v != it.current)
          data.addDataBlock(it.block, it.mask, v << it.shift());
      }
    }
    catch (NumberFormatException ex) {
      parent.msg.showMessageDialog(parent.getProperty("ParamPageMsgNotNumber"), parent.getProperty("MessageTitleError"),
          JOptionPane.ERROR_MESSAGE);
      return;
    }
    // If nothing changed, no question is asked and nothing is written.
    if (data.blocks.isEmpty())
      return;
    if (0 != parent.msg.showConfirmDialog(parent.getProperty("MessageContentApply"), parent.getProperty("MessageTitleQuestion"),
        JOptionPane.YES_NO_OPTION))
      return;
    try {
      parent.getCurrentDevice().realDevice.setPageData(data);
      // Update the parameter cache after writing.
      parent.getCurrentDevice().ctlrParameter.update();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      parent.msg.showMessageDialog(parent.getProperty("ParamPageMsgApplyFail") + "\n" + ex.getMessage(),
          parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
    }
    // Read back even after a failure, so the fields match the controller again.
    refresh();
  }
}
