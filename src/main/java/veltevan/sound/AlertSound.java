/*
 * Plays a sound for each device event that passes a user-set type and severity filter. Unless in
 * dummy mode, init resets the filter and registers with the current device, which hands event
 * lists to notify. notify sifts each event, picks a sound URL by type code, and createPlayer swaps
 * in a new realized player and starts it.
 */
package veltevan.sound;

import jalterix.event.Event;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.media.CannotRealizeException;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoDataSourceException;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.protocol.DataSource;

import veltevan.MainFrame;

/**
 * <p>Description: This Class play the alert sound. It is customizable by
 *  the user, can set the severity range and types. Default includes all
 *  severities and all alert types
 *  </p>
 */

public class AlertSound implements SoundOptionFilter
{
    /**
     * Only the values 7 (all), 6 (warning and critical) and 4 (critical only) let events through
     * in siftEvt; any other value blocks every event.
     */
    private int severityFilter;
    /**
     * Type bits: 1 controller, 2 drive, 4 host, 8 ld/lv, 0x10 general target.
     */
    private int typeFilter;
    private Player player;
    private URL url;
    MainFrame parent;



    public AlertSound(MainFrame parent)
    {

        this.parent = parent;
        try
        {
            init();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void init()
    {

        if (!parent.dummyMode)
        {
            this.defaultFilter();

            parent.getCurrentDevice().registerListenEvent(this);
        }


    }// end init

    public void notify(List newEvt)
    {
        Iterator i = newEvt.iterator();
        while (i.hasNext())
        {
            Event evt = (Event) i.next();

            // siftEvt returns 0 to drop an event, otherwise its type code; for a code not listed
            // below url keeps its previous value and createPlayer still runs with it.
            if (siftEvt(evt.toTableVector2()) != 0)
            {

                switch (siftEvt(evt.toTableVector2()))
                {
                case 1: // controller
                    url = parent.desk.getUrl("SOUND_TYPE_CONTROLLER");
                    break;
                case 63: // general target
                    url = parent.desk.getUrl("SOUND_TYPE_GENERALTARGET");
                    break;
                case 17: // drive
                    url = parent.desk.getUrl("SOUND_TYPE_DRIVE");
                    break;
                case 18: // host
                    url = parent.desk.getUrl("SOUND_TYPE_HOST");
                    break;
                case 33: // ld/lv
                    url = parent.desk.getUrl("SOUND_TYPE_LDLV");
                    break;
                default:
                    break;

                }
                createPlayer();
            }
        }

    }// end notify

   private int siftEvt(Vector evt) {
   int sevFlt = getSeverityFilter();
   int typeFlt = getTypeFilter();
   // Element 1 of the event's table vector is the severity and element 2 the type code, both
   // parsed as ints; a non-numeric entry throws NumberFormatException out of notify.
   int severity = Integer.parseInt(evt.elementAt(1).toString());
   int type = Integer.parseInt(evt.elementAt(2).toString());
   // A listed type whose bit is clear in the mask becomes 0; other type codes pass unchanged.
   switch (type)
   {
        case 1 : // controller
            if((typeFlt&1) < 1)
                type = 0;break;

        default :
              break;

            case 63: // general target
                if((typeFlt&0x10) < 1)
                    type = 0;break;
            case 17: // drive
                if((typeFlt&2) < 1)
                    type = 0;break;
            case 18: // host
                if((typeFlt&4) < 1)
                    type = 0;break;
            case 33: // ld/lv
                if( (typeFlt&8) < 1)
                    type = 0;break;
   }
   // Case 6 falls into case 4 when its test fails. Example: mask 6, severity 2, type 17 with the
   // drive bit set returns 17; severity 1 fails both tests and returns 0.
   switch(sevFlt)
   {
   case 7: // all severities
     return type;

   case 6: // warning and critical
      if(severity > 1)
        return type;
   case 4: // critical only
       if(severity > 2)
          return type;
  };
  return 0;
} // end siftevt()


    private void createPlayer()
    {
        try
        {
            player = setUpPlayer(url);
            player.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }// end createPlayer

    protected Player setUpPlayer(URL url) throws IOException,
                            NoPlayerException,
                            CannotRealizeException,
                            NoDataSourceException,
                            FileNotFoundException {
      if (url == null) {
        throw new FileNotFoundException("sound url is not existing ");
      }

      // Closing the current player first means a new event cuts off a sound still playing.
      removePreviousPlayer();

      MediaLocator ml = new MediaLocator(url);
      DataSource ds=null;

      // sounds packed in a jar need their own data source
      if(url.getProtocol().equals("jar")) {
        ds = new JarEntryDataSource(ml);
	} else {
        ds = Manager.createDataSource(ml);
	}

      // create a realized player from the data source
      Player p = Manager.createRealizedPlayer(ds);

      return p;
    }


    private void removePreviousPlayer() {
      if (player == null) {
          return;
      }
      player.close();
    }



    // do nothing
    public void applySoundSetting()
    {
    }

    public void defaultFilter()
    {
            /* default is : all severities, all types */
            severityFilter = 7;
            typeFilter = 31;

    }// end defaultFilter


    /*GETTER AND SETTER*/
    public int getTypeFilter()
    {
        return typeFilter;
    }

    public int getSeverityFilter()
    {
        return severityFilter;
    }

    public void setSeverityFilter(int s)
    {
        severityFilter = s;
    }

    public void setTypeFilter(int s)
    {
        typeFilter = s;
    }

}// end AlertSound
