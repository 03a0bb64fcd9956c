package veltevan.vds;

import jalterix.vds.VdsHostFibrePort;
import jalterix.vds.VdsHostMachine;

import com.borland.jbcl.layout.PaneLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

/**
 * Edits a list of port names, kept in unmaskData and stored as one semicolon-separated string.
 */
public class UnmaskListPane extends JPanel implements SetTextCall {
    BorderLayout borderLayout1 = new BorderLayout();
    JButton unmaskAdd = new JButton();
    JButton unmaskRemove = new JButton();
    JComboBox unmaskCbx = new JComboBox();
    JList unmaskList = new JList();
    PanelTitle unmaskTitle = new PanelTitle("");
    public Vector unmaskData = new Vector();
    VdsMainFrame parent;
    
    public UnmaskListPane(VdsMainFrame parent) {
        this.parent = parent;
        try {
            jbInit();
            // Needs parent.vds.hosts. Every port of every host is offered, in host order.
            initmaskBox();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void setText(){
        unmaskAdd.setText(parent.getProperty("Add_Button"));
        unmaskRemove.setText(parent.getProperty("Remove_Button"));
        unmaskTitle.setTitle(parent.getProperty("Title"));
    }
    
    public void initmaskBox(){
        unmaskCbx.removeAllItems();
        Iterator i=parent.vds.hosts.iterator();
        while(i.hasNext()){
            VdsHostMachine host=(VdsHostMachine) i.next();
            Iterator j=host.ports.iterator();
            while(j.hasNext()){
                VdsHostFibrePort port=(VdsHostFibrePort)j.next();
                unmaskCbx.addItem(port.getPortName());
            }
        }
    }
    
    public void reset(){
        unmaskData.clear();
        // setListData runs after every change so the list shows unmaskData.
        unmaskList.setListData(unmaskData);
    }
    
    public boolean hasInUnmaskList(String add){
        // Empty strings are never reported as present. Matching is exact and case-sensitive.
        if(add.length()>0&&unmaskData.contains(add)) return true;
        else return false;
    }
    
    private void jbInit() throws Exception {
        setLayout(borderLayout1);
        JPanel head=new JPanel();
        head.setLayout(new PaneLayout());
        head.add(unmaskTitle);
        unmaskTitle.setTitle(parent.getProperty("Title"));
        unmaskTitle.setFontSize(14);
        JScrollPane content=new JScrollPane();
        content.setPreferredSize(new Dimension(300,200));
        content.getViewport().add(unmaskList);
        JPanel func=new JPanel();
        unmaskAdd.setText(parent.getProperty("Add_Button"));
        unmaskRemove.setText(parent.getProperty("Remove_Button"));
        unmaskAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e){
                // Reads the editor text, so a name not offered in the box can still be added.
                // Blank names and duplicates are ignored.
                String item=unmaskCbx.getEditor().getItem().toString().trim();
                if(item.length()>0&&!hasInUnmaskList(item)){
                    unmaskData.add(item);
                    unmaskList.setListData(unmaskData);
                }
            }
        });
        unmaskRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e){
                if(unmaskList.getSelectedIndex()!=-1){
                    Object v=unmaskList.getSelectedValue();
                    // Removes by string value. Add never creates duplicates, so one entry goes.
                    unmaskData.remove(v.toString());
                    unmaskList.setListData(unmaskData);
                }
            }
        });
        unmaskCbx.setEditable(true);
        func.add(unmaskCbx, null);
        func.add(Box.createGlue(), null);
        func.add(unmaskAdd, null);
        func.add(unmaskRemove, null);
        func.setBackground(MainFrame.mainBackground);
        this.setBackground(MainFrame.mainBackground);
        this.add(head,BorderLayout.NORTH);
        this.add(content,BorderLayout.CENTER);
        this.add(func,BorderLayout.SOUTH);
    }
    
    /**
     * Appends to the existing entries and does not filter duplicates; call reset first to replace
     * them. Blank parts are dropped: " a;;b ; " gives [a, b].
     */
    public void setUnmaskList(String st){
        String[] list=st.split(";");
        for(int i=0;i<list.length;i++){
            if(list[i].trim().length()>0) unmaskData.add(list[i].trim());
        }
        unmaskList.setListData(unmaskData);
    }
    
    /**
     * Inverse of setUnmaskList with no trailing separator: [a, b] gives "a;b", an empty list gives
     * "".
     */
    public String getUnmaskListString(){
        StringBuffer buf=new StringBuffer();
        for(int i=0;i<unmaskData.size();i++){
            buf.append(unmaskData.get(i));
            if(i!=unmaskData.size()-1)buf.append(";");
        }
        return buf.toString();
    }
}
