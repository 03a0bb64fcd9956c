/*
 * Shows one table cell as a disabled panel holding a label, and installs an editor on the column
 * that returns that same panel. setColumn must run first: it stores the frame in parent and
 * derives value from the current device. Rendering and editing both rebuild the panel through
 * initComponents, which reads value and parent's colors.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import veltevan.MainFrame;

class TableCellFileInput extends JPanel implements TableCellRenderer
{
    private JButton fileButton;

    JLabel valueLabel = new JLabel();
    private static final String DESCRIPTION = "Image File Filter";
    private Component self;
    /**
     * Text source for the label, shared with the inner editor; null until setColumn or a render
     * call assigns it.
     */
    Object value;
    int row = -1;
    MainFrame parent;

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        this.value = value;
        this.row = row;

        // Rebuilds from the value just stored, so one panel instance serves every row; a null cell
        // value leaves the panel empty.
        initComponents();

        // Selected cells get the frame's selection colors and a bold font; unselected cells keep
        // the background set in initComponents and a plain font.
        if (isSelected)
        {
            setOpaque(true);
            setBackground(parent.selectedBackground);
            setForeground(parent.selectedForeground);
            setFont(getFont().deriveFont(Font.BOLD));
        }
        else
            setFont(getFont().deriveFont(Font.PLAIN));

        return this;
    }

    public TableCellFileInput(MainFrame parent)
    {
        self = this;
        initComponents();
    }

     private void initComponents()
    {
        removeAll();
        this.setEnabled(false);

        // Returning here adds nothing, which is also what happens during construction, before
        // parent has been set.
        if (value == null)
            return;

        setLayout(new BorderLayout());

        valueLabel.setText(value.toString());
        add(valueLabel, BorderLayout.CENTER);
        this.setBackground(parent.mainBackground);


    }

     private String[] extensions;

    class ImageFilter extends FileFilter
    {

        public boolean accept(File f)
        {
            if (f.isDirectory())
            {
                return true;
            }

            String fName = f.getName();
            // With extensions null only directories pass; otherwise a name must end with a listed
            // suffix, compared case-sensitively, so photo.PNG fails against png.
            if(extensions != null)
                for (int i = 0; i < extensions.length; i++)
                    if(fName.endsWith(extensions[i]))
                        return true;

            return false;
        }

        public String getDescription()
        {
            return DESCRIPTION;
        }
    }

    class CustomCellEditor extends AbstractCellEditor implements TableCellEditor
    {
        Object value;
        int row = -1;

        public Object getCellEditorValue()
        {
            return valueLabel.getText();
        }

        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected,
                int row, int column)
        {
            // Ignores its arguments and rebuilds from the outer value, returning the same panel
            // the renderer uses.
            initComponents();
            return self;
        }

    }

    public void setColumn(MainFrame parent, TableColumn column)
    {
        this.parent = parent;
        
        // A day count of 0 or 65535 shows the product level; 65534 shows the localized Expired
        // text, and any other count shows as its number, e.g. 30 gives "30".
        if(parent.getCurrentDevice().getDataServiceExpiredDay() != 0 && parent.getCurrentDevice().getDataServiceExpiredDay() != 65535)
        {
            
            if(parent.getCurrentDevice().getDataServiceExpiredDay() == 65534)
                value = parent.getProperty("Expired");//"Expired"
            else    
            value = Integer.toString(parent.getCurrentDevice().getDataServiceExpiredDay());
                
        }
        else
         value = parent.getCurrentDevice().getProductLevelString();
        
        
        
        row = 0;
        column.setCellEditor(new CustomCellEditor());
    }
}
