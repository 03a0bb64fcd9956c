/*
 * A modal wizard dialog that subclasses drive by supplying step titles and descriptions, then
 * calling initWizard to build the progress list and the layout. Each Next or Back goes through
 * setPane, which shows the step's description, empties the shared ActionGroup and calls the
 * abstract doPaneContent so the subclass fills ActionGroup for that step. currentIdx, nextIdx and
 * previousIdx track the position and move one step together. On the last step Next and Back are
 * hidden and Cancel closes without asking.
 */
package veltevan.view.layout;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import veltevan.DesktopFrame;
import veltevan.SetTextCall;

import tool.Tool;

public abstract class WizardPane extends JDialog implements SetTextCall {

    GroupBox StepGroup = new GroupBox();
    /**
     * Subclasses put the controls for a step here inside doPaneContent; setPane empties it before
     * each call and drops it from the layout if it stays empty.
     */
    protected GroupBox ActionGroup = new GroupBox();
    JPanel DescriptionPanel = new JPanel();
    JPanel ButtonPanel = new JPanel();
    JPanel basePane = new JPanel();
    GroupBox customizedPane = new GroupBox();
    JTextPane txtOverViewDesc = new JTextPane();
    JButton btnBack = new JButton();
    JButton btnNext = new JButton();
    JButton btnCancel = new JButton();

    /**
     * Built in initWizard and null before that, so Next, Back and setUnifyColor need initWizard to
     * have run first.
     */
    JCheckBox[] stepIndicator;
    ArrayList Steps = new ArrayList();
    ArrayList Descriptions = new ArrayList();

    /**
     * Start at step 0, with next 1 and previous -1; for example, two Nexts give current 2, next 3,
     * previous 1, and one Back then gives current 1, next 2, previous 0.
     */
    int currentIdx = 0;
    int nextIdx = 1;
    int previousIdx = -1;
    DesktopFrame parent;

    public WizardPane(DesktopFrame p) {
        // Modal dialog owned by the frame, with an empty title.
        super(p, "", true);
        this.setResizable(false);
        try {
            parent = p;
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Only repaints; button labels are read from the parent's properties once, in InitByDefault,
     * and are not read again here.
     */
    public void setText() {
        repaint();
    }

    /**
     * Called only from initWizard, after stepIndicator exists, because setPane(0) reads
     * Descriptions and setUnifyColor walks stepIndicator.
     */
    private void InitByDefault() throws Exception {
        getContentPane().setLayout(new VerticalFlowLayout());
        basePane.setLayout(new FlowLayout());

        // Fixed 200x500 step column beside a 600x500 content area, so pack gives a dialog of
        // steady width.
        StepGroup.setMaximumSize(new Dimension(200, 500));
        StepGroup.setMinimumSize(new Dimension(200, 500));
        StepGroup.setPreferredSize(new Dimension(200, 500));

        customizedPane.setLayout(new VerticalFlowLayout());
        customizedPane.setMaximumSize(new Dimension(600, 500));
        customizedPane.setMinimumSize(new Dimension(600, 500));
        customizedPane.setPreferredSize(new Dimension(600, 500));

        ButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        ButtonPanel.add(btnBack, null);
        ButtonPanel.add(btnNext, null);
        ButtonPanel.add(btnCancel, null);

        btnBack.setMinimumSize(new Dimension(90, 27));
        btnBack.setPreferredSize(new Dimension(90, 27));
        // Labels come from the parent's properties by key, so parent must be non-null by now.
        btnBack.setText(parent.getProperty("ButBack"));
        btnBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBackPerformed();
            }
        });

        btnNext.setMinimumSize(new Dimension(90, 27));
        btnNext.setPreferredSize(new Dimension(90, 27));
        btnNext.setText(parent.getProperty("ButNext"));
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnNextPerformed();
            }
        });
        btnCancel.setMinimumSize(new Dimension(90, 27));
        btnCancel.setPreferredSize(new Dimension(90, 27));
        btnCancel.setText(parent.getProperty("ButCancel"));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancelPerformed();
            }
        });
        txtOverViewDesc.setEditable(false);

        DescriptionPanel.setLayout(new BorderLayout());
        // Matching the panel background makes the read-only text pane look like a label;
        // setUnifyColor later sets it to the shared color.
        txtOverViewDesc.setBackground(DescriptionPanel.getBackground());
        DescriptionPanel.add(txtOverViewDesc, BorderLayout.CENTER);

        basePane.add(StepGroup, null);
        basePane.add(customizedPane, null);

        // Fills the first page before pack so the dialog is sized to its content.
        setPane(0, true); // create pane for the first page

        setUnifyColor();

        this.getContentPane().add(basePane, null);
        this.getContentPane().add(ButtonPanel, null);
        this.pack();

        // Centres the dialog on screen using the size that pack just set.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        this.setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);

        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    }

    /**
     * Keeps the caller's list as given; entries are read as Strings and must pair one to one with
     * the descriptions.
     */
    protected void setSteps(ArrayList steps) {
        Steps = steps;
    }

    protected void setDescriptions(ArrayList descriptions) {
        Descriptions = descriptions;
    }

    public abstract void doPaneContent(int step, boolean nextPane);

    /**
     * Returns without building anything when either list is null or the sizes differ, which leaves
     * the dialog empty.
     */
    public void initWizard() {
        if (Steps == null || Descriptions == null)
            return;
        if (Steps.size() != Descriptions.size())
            return;
        // add the step indicator based on the steps array

        StepGroup.setLayout(new VerticalFlowLayout());
        stepIndicator = new JCheckBox[Steps.size()];
        for (int i = 0; i < Steps.size(); ++i) {
            stepIndicator[i] = new JCheckBox((String) Steps.get(i));
            // Indicators only show progress; disabled and unfocusable so the user can't jump to a
            // step.
            stepIndicator[i].setEnabled(false); // not allow click to step
            stepIndicator[i].setFocusable(false);
            stepIndicator[i].setSelected(false);
            stepIndicator[i].setToolTipText((String) Steps.get(i));
            StepGroup.add(stepIndicator[i], null);
        }
        // The first step counts as reached from the start; Next checks each step as it is entered.
        stepIndicator[0].setSelected(true);
        try {
            InitByDefault();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * nextPane is passed to doPaneContent so the subclass can tell forward from backward moves.
     */
    private void setPane(int step, boolean nextPane) {
        if (step == 0)
            btnBack.setEnabled(false);
        else
            btnBack.setEnabled(true);

        // The pane is rebuilt each time so an ActionGroup removed on an earlier step is added back
        // below the description.
        customizedPane.removeAll();
        customizedPane.add(DescriptionPanel, null);
        customizedPane.add(ActionGroup, null);

        clearText(txtOverViewDesc);
        insertText(txtOverViewDesc, (String) Descriptions.get(step), null);

        if (ActionGroup.getComponentCount() != 0)
            ActionGroup.removeAll();

        doPaneContent(step, nextPane);

        // When the subclass added nothing, the group is removed so the description stands alone.
        if (ActionGroup.getComponentCount() == 0)
            customizedPane.remove(ActionGroup);

        pack();
        repaint();
    }

    public abstract void startBatchProcess();

    public void btnNextPerformed() {
        // setPane runs before the indices move, so doPaneContent builds the new step while
        // currentIdx still names the step being left.
        this.setPane(nextIdx, true);
        this.previousIdx = currentIdx;
        this.currentIdx = nextIdx;
        this.nextIdx++;
        stepIndicator[currentIdx].setSelected(true);

        // With four steps, the third Next makes currentIdx 3, which equals length - 1, so the
        // wizard is on its final page.
        if (currentIdx == stepIndicator.length - 1) {
            // this is the last step, so we do something for it
            btnCancel.setText(parent.getProperty("ButExit"));
            btnNext.setVisible(false);
            btnBack.setVisible(false);
        }
    }

    public void btnBackPerformed() {
        // set the current step indicator
        if (currentIdx == 0)
            return;

        // Goes back one step; the step being left is unchecked so the list shows only steps up to
        // the current one.
        this.setPane(previousIdx, false);

        stepIndicator[currentIdx].setSelected(false);

        this.nextIdx = currentIdx;
        this.currentIdx = this.previousIdx;
        this.previousIdx--;

    }

    /**
     * On the last step the wizard closes without asking; on any other step the user must confirm.
     */
    public void btnCancelPerformed() {
        int ret = 0;
        if (currentIdx == Steps.size() - 1) {
            // no matter what button text is, 'Exit' or 'xxxx', the same
            // when the design finish, cancel must be OK
            setVisible(false);
            dispose();
        } 
        else {
            if (parent == null) {
                // cancel button is just for let the choice to be failed
                ret = JOptionPane.showConfirmDialog(this, parent
                        .getProperty("ButExit"), parent
                        .getProperty("MessageTitleWarning"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            } 
            else {
                // just want the confirm to user if he makes exit to quit the
                // wizard during the wizard
                ret = JOptionPane.showConfirmDialog(this, parent
                        .getProperty("ExitWnd_Msg"), parent
                        .getProperty("MessageTitleWarning"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            }            
            // Only a YES answer closes the wizard; NO or closing the confirm box keeps it on the
            // current step.
            if (ret == JOptionPane.YES_OPTION) 
            {
                dispose();
            }
        }
    }

    /**
     * Appends at the end of the document, so clearText must come first to replace text; null
     * attributes give plain text.
     */
    protected void insertText(JTextPane txtPane, String text,
            AttributeSet attributes) {
        try {
            txtPane.getDocument().insertString(
                    txtPane.getDocument().getLength(), text, attributes);
        } catch (BadLocationException e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    protected void clearText(JTextPane txtPane) {
        try {
            // Removes everything from offset 0 to the current length, leaving the document empty.
            txtPane.getDocument().remove(0, txtPane.getDocument().getLength());
        } catch (BadLocationException e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * setPane resets Back on each step but never touches Next, so a Next disabled by a subclass
     * stays disabled until it is enabled again.
     */
    public void setNextButtonEnable(boolean enable) {
        btnNext.setEnabled(enable);
    }

    public void setBackButtonEnable(boolean enable) {
        btnBack.setEnabled(enable);
    }

    /**
     * Public and static, so one color is shared by every wizard dialog; changing it affects
     * dialogs built after that.
     */
    public static Color defaultColor = new Color(255, 255, 255);

    private void setUnifyColor() {
        this.getContentPane().setBackground(defaultColor);
        StepGroup.setBackground(defaultColor);

        ActionGroup.setBackground(defaultColor);
        DescriptionPanel.setBackground(defaultColor);
        ButtonPanel.setBackground(defaultColor);
        basePane.setBackground(defaultColor);
        customizedPane.setBackground(defaultColor);
        txtOverViewDesc.setBackground(defaultColor);

        for (int i = 0; i < stepIndicator.length; ++i)
            stepIndicator[i].setBackground(defaultColor);
    }

}
