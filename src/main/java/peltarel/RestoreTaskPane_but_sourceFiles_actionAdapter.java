/*
 * Forwards every action event it receives to RestoreTaskPane's but_sourceFiles_actionPerformed;
 * the pane given to the constructor is its only state.
 */
package peltarel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestoreTaskPane_but_sourceFiles_actionAdapter implements ActionListener
{
    private RestoreTaskPane adaptee;

    RestoreTaskPane_but_sourceFiles_actionAdapter(RestoreTaskPane adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        this.adaptee.but_sourceFiles_actionPerformed(e);
    }
}
