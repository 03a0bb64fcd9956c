/*
 * Drives one beeper for all device frames, kept at the highest alert level still outstanding.
 * ParentAL holds device IPs and LevelAL their levels at matching indices. addEvent records or
 * raises a level and may show a message; deleteEvent drops a device and lowers or destroys the
 * beeper.
 */
package veltevan.sound;

import java.util.ArrayList;

import veltevan.MainFrame;

public class BeeperHandler extends Thread {

    int currentLevel = 0;
    String IP = null;
    String Msg = null;
    MainFrame activeFrame;
    private ArrayList ParentAL = new ArrayList();
    private ArrayList LevelAL = new ArrayList();
    beeper Bep;


    public void addEvent(Object parent, int level) {

        activeFrame = (MainFrame) parent;
        IP = activeFrame.getCurrentDevice().ip;

        // The first event after the lists empty creates and starts a fresh beeper; isAlive stops
        // this thread being started twice, which Thread.start rejects with
        // IllegalThreadStateException.
        if (ParentAL.isEmpty()) {

            currentLevel = level; // IMPORTANT, set it every time before bep is created
            Bep = new beeper();
            Bep.loadlibrary();
            Bep.setLevel(currentLevel);
            Bep.start();

            if (!isAlive()) {
                start();
            }
        }
        // Levels below currentLevel change neither beeper nor message; a level above 3 leaves Msg
        // at its previous text.
        if (level == currentLevel) {
            if (!activeFrame.isSelected() && level != 1) {
                if (level == 2)
                    Msg = activeFrame.getProperty("warningEventOccur");
                else if (level == 3)
                    Msg = activeFrame.getProperty("criticalEventOccur");

                activeFrame.desk.m_dlgMsg.setMessageAndShow(
                   Msg + "!    UID : " +
                   activeFrame.getCurrentDevice().realDevice.getUID() +
                   "    Model : " +
                   activeFrame.getCurrentDevice().getModelName() +
                   "    IP : " + IP,
                    30000);
            }
        }
        else if (level > currentLevel) {
            currentLevel = level;
            if (!activeFrame.isSelected() && level != 1) {
                if (level == 2)
                    Msg = activeFrame.getProperty("warningEventOccur");
                else if (level == 3)
                    Msg = activeFrame.getProperty("criticalEventOccur");
                activeFrame.desk.m_dlgMsg.setMessageAndShow(
                   Msg + "!    UID : " +
                   activeFrame.getCurrentDevice().realDevice.getUID() +
                   "    Model : " +
                   activeFrame.getCurrentDevice().getModelName() +
                   "    IP : " + IP,
                    30000);
            }
            Bep.setLevel(currentLevel);
        }
        // Each IP appears once; a higher level replaces its entry, moving it to the end of both
        // lists so indices stay paired.
        if (!ParentAL.contains(IP)) {
            ParentAL.add(IP);
            LevelAL.add(new Integer(level));
        } else {
            int index = ParentAL.indexOf(IP);

            if (level > ( (Integer) LevelAL.get(index)).intValue()) {
                LevelAL.remove(index);
                ParentAL.remove(index);
                ParentAL.add(IP);
                LevelAL.add(new Integer(level));
            }

        }
    }

    public void deleteEvent(Object parent) {
        if (parent == null) {
            return;
        }
        IP = ( (MainFrame) parent).getCurrentDevice().ip;

        // The remaining maximum becomes the new level, e.g. A at 2 and B at 3, delete B, level
        // becomes 2.
        if (!ParentAL.isEmpty() && Bep.isAlive()) {

            if (ParentAL.contains(IP)) {
                int index = ParentAL.indexOf(IP);
                LevelAL.remove(index);

                ParentAL.remove(index);

                if (ParentAL.isEmpty()) {
                    currentLevel = 0;

                } else {
                    currentLevel = 0;
                    for (int i = 0; i < LevelAL.size(); i++) {
                        currentLevel = Math.max(currentLevel,
                                ( (Integer) LevelAL.get(i)).intValue());
                    }
                    Bep.setLevel(currentLevel);
                }
            }

            // With no device left the beeper is destroyed; the next addEvent creates a new one.
            if (ParentAL.isEmpty()) {
                currentLevel = 0;
                Bep.destroy();
            }
        }

    }

    public void run() {

        this.setName("BeeperHandler");

        // Loops forever with one-second sleeps; an interrupt is only reported and the loop
        // continues.
        while (true) {
            //sleep for a period of time
            try {
                sleep(1000);
            } catch (InterruptedException ex) {
                System.err.print("BeeperHandler Error in alert sound check box." + "\n");
            }
            this.yield();

        }

    }

    public void setBeepSwitch(boolean onoff) {
        // Needs a beeper, which exists only after the first addEvent.
        Bep.setSwitch(onoff);
    }

}//end BeeperHandler
