/*
 * Modal dialog for removing channels from a trunk group: each channel number passed in gets a box
 * that starts ticked, and the boxes the user unticks are the ones to remove. A null array, or a
 * group of two or fewer channels, gets disabled boxes, and OK then makes no device call. On OK the
 * full list and the unticked list are mapped from logical to physical numbers. The removal is
 * refused with status -2 if it would take out the master, which is the lowest physical number;
 * otherwise shrinkTrunkGroup does the work. The constructor blocks while the modal dialog is
 * shown, after which the caller reads getStatus.
 */
package veltevan.dialog;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;

/**
 * Dialog for removing channels from a trunk group;
 * unchecked channels are removed.
 */
public class DialogTrunkGroupShrink extends JDialog
{
  MainFrame parent;
  JLabel description = new JLabel();
  JButton jButtonOK = new JButton();
  JButton jButtonCancel = new JButton();
  JPanel jp1;
  JPanel jp2;
  JCheckBox jcb1[];
  /**
   * It is 0 when nothing was attempted (cancel, or canRem false), and 1 on success. It is -1 when
   * shrinkTrunkGroup returned false or threw, and -2 when the master channel was unticked.
   */
  int status = 0;
  /**
   * False when the group has two or fewer channels. It disables every box and makes the OK handler
   * return before any device call.
   */
  boolean canRem = true;

  /**
   *
   * @param Parent MainFrame
   * @param title Dialog title
   * @param des Description
   */
  public DialogTrunkGroupShrink(MainFrame Parent, String title,String des,int[] ch)
  {
    super(Parent.desk, true);
    parent = Parent;
    setTitle(title);
    // channels can only be removed from a group of more than two channels
    if(ch == null || ch.length <= 2)
    {
      canRem = false;
    }
    jp1 = new JPanel();
    jp1.setLayout(new VerticalFlowLayout(1));
    description.setText(des);
    jp1.add(description);
    // A null array yields no boxes rather than a NullPointerException.
    jcb1 = new JCheckBox[ch == null ? 0 : ch.length];
    for(int i = 0 ; i < this.jcb1.length ; i++)
    {
      jcb1[i] = new JCheckBox();
      // The numbers in ch are shown as given. The OK handler recovers each one by parsing the
      // token after the space, so "CH 12" gives 12.
      jcb1[i].setText("CH " + ch[i]);
      jcb1[i].setBackground(parent.mainBackground);
      // Ticked means keep, and unticking marks a channel for removal.
      jcb1[i].setSelected(true);
      if(!canRem)
        jcb1[i].setEnabled(false);
      jp1.add(jcb1[i]);
    }
    int w = 80, h = 25;

    jButtonOK.setText(this.parent.getProperty("ButOk"));
    jButtonOK.addActionListener(new DialogTrunkGroupShrink_jButtonOK_actionAdapter(this));
    jButtonOK.setPreferredSize(new Dimension(w,h));
    jButtonOK.setMinimumSize(new Dimension(w,h));
    jButtonOK.setMaximumSize(new Dimension(w,h));
    jButtonCancel.setText(this.parent.getProperty("ButCancel"));
    jButtonCancel.addActionListener(new DialogTrunkGroupShrink_jButtonCancel_actionAdapter(this));
    jButtonCancel.setPreferredSize(new Dimension(w,h));
    jButtonCancel.setMinimumSize(new Dimension(w,h));
    jButtonCancel.setMaximumSize(new Dimension(w,h));
    jp2 = new JPanel();
    jp2.setBackground(parent.mainBackground);
    jp2.setLayout(new FlowLayout());
    jp2.add(jButtonOK);
    jp2.add(jButtonCancel);
    jp1.setBackground(parent.mainBackground);
    jp1.add(jp2);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().add(jp1);
    setModal(true);
    setResizable(false);
    addFocusListener(new DialogTrunkGroupShrink_this_focusAdapter(this));
    validate();

    pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlgSize = getSize();
    if (dlgSize.height > screenSize.height)
      dlgSize.height = screenSize.height;
    if (dlgSize.width > screenSize.width)
      dlgSize.width = screenSize.width;
    setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);

    getRootPane().setDefaultButton(jButtonOK);
    // For a modal dialog this call blocks until the dialog is hidden or disposed.
    setVisible(true);
    addWindowListener(new WindowAdapter(){
                        public void windowClosing(WindowEvent e){
                          DialogTrunkGroupShrink.this.dispose();
                        }
                      });
  }

  void jButtonCancel_actionPerformed(ActionEvent e)
  {
    dispose();
  }

  void jButtonOK_actionPerformed(ActionEvent e)
  {
    this.setVisible(false);
    ArrayList<Integer> oriArray = new ArrayList<Integer>();
    ArrayList<Integer> candiArray = new ArrayList<Integer>();
    // oriArray collects every channel, and candiArray collects only the unticked ones. For
    // example, boxes 3, 4, 5 with 4 unticked give {3,4,5} and {4}.
    for(int i = 0 ; i < jcb1.length ; i++)
    {
      int logChNum = Integer.parseInt(jcb1[i].getText().split("[ ]")[1]);
      oriArray.add(logChNum);
      if(!jcb1[i].isSelected())// this channel will be delete
      {
        candiArray.add(logChNum);
      }
    }
    // This check comes after the loop, so with canRem false the lists are built but nothing is
    // sent and status stays 0.
    if(canRem == false) return;
    int[] ori = new int[oriArray.size()];
    int[] candi = new int[candiArray.size()];
    for(int i = 0 ; i < ori.length ; i++)
      ori[i] = oriArray.get(i).intValue();
    for(int i = 0 ; i < candi.length ; i++)
      candi[i] = candiArray.get(i).intValue();
    try
    {
      ori = parent.getCurrentDevice().realDevice.logChNumsToPhy(ori);
      candi = parent.getCurrentDevice().realDevice.logChNumsToPhy(candi);
      // The master is found on the converted physical numbers, so the lowest physical channel is
      // the one protected, whatever the logical order.
      int masterChPhyNum = getMasterPhyNum(ori);
      for(int i = 0 ; i < candi.length ; i++)
      {
        // Unticking the master aborts the whole shrink with -2 and no device call, even if other
        // channels were also unticked.
        if(candi[i] == masterChPhyNum)
        {
          this.status = -2;
          // you can't delete master trunk's channel
          return ;
        }
      }
      // If no box was unticked, candi is empty and is still passed on.
      if(parent.getCurrentDevice().realDevice.shrinkTrunkGroup(ori, candi) )
      {
        status = 1;
      }else
      {
        status = -1;
      }
    }catch(Exception e1)
    {
    	status = -1;
      e1.printStackTrace();
    }
  }

  /**
   * Returns the smallest value, so {12, 5, 9} gives 5. It reads ori[0] first, so it needs a
   * non-empty array; the caller reaches it only when canRem held, which means more than two
   * channels were passed in.
   */
  private int getMasterPhyNum(int[] ori)
  {
    int ret = ori[0];
    for(int i = 0 ; i < ori.length ; i++)
    {
      if(ori[i] < ret)
      {
        ret = ori[i];
      }
    }
    return ret;
  }
  void this_focusGained(FocusEvent e)
  {

  }

  public int getStatus()
  {
    return status;
  }
}
