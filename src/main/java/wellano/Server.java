/*
 * Runs the service. A static block configures log4j and loads the ndmpscsi native library. The
 * constructor starts a CheckService, loads schedules through a ScheduleThread, then accepts TCP
 * clients on port 59683 without end, running each one in its own SessionHandle thread. The
 * broadcast methods copy the session list before notifying each client.
 */
package wellano;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

import ndmp.data.Schedule;
import ndmp.data.ScheduleTask;
import ndmp.data.nEvent;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Server{
	static int VER_MAJOR=1;
	static int VER_MINOR=0;
	static int VER_ENG=39;
	ServerSocket ssock;
	public ScheduleThread scheduleThread;
	public ArrayList sessions=new ArrayList();
	public nEvent evtMgr=new nEvent();
	
	/**
	 * A client that throws is skipped, so the remaining clients still get the event.
	 */
	public synchronized void issueNewEvent(long index){
		ArrayList clients=new ArrayList(sessions);
		for(Iterator i=clients.iterator();i.hasNext();){
			SessionHandle h=(SessionHandle)i.next();
			try{
				h.ift.IFT_NOTIFY_EVENT(index);
			}catch(Exception e){
				
			}
		}
	}
	public synchronized void issueSchduleUpdate(Schedule sche){
		ArrayList clients=new ArrayList(sessions);
		for(Iterator i=clients.iterator();i.hasNext();){
			SessionHandle h=(SessionHandle)i.next();
			try{
				h.ift.IFT_NOTIFY_SCHEDULE(sche);
			}catch(Exception e){
				
			}
		}
	}
	/**
	 * True only when the native library loaded; if it is missing, the error is logged and the
	 * server still starts.
	 */
	public static boolean loadLib=false;
	static Logger log=Logger.getLogger("ndmp_log");
	static{
		try{PropertyConfigurator.configure("ndmp_log.properties");}catch(Exception e){}
		try{
			System.loadLibrary("ndmpscsi");
			loadLib=true;
		}catch(UnsatisfiedLinkError e){
			log.debug("",e);
		}
	}

	public Server(){ 
		log.debug("\n\n<<<<<<<<<<<<<<<<<<<<<<<  Ndmp server start("+VER_MAJOR+"."+VER_MINOR+"."+VER_ENG+")>>>>>>>>>>>>>>>>>>>>>>");
		new CheckService(this).start();
		try{
			// The port is bound before schedules load, so if binding fails no ScheduleThread is
			// created and the constructor logs the error and returns.
			ssock=new ServerSocket(59683);
			scheduleThread=new ScheduleThread(this);
			while(true){
				Socket sock=ssock.accept();
				try{
					// If the session cannot be set up, the socket is closed and accepting
					// continues.
					SessionHandle ss=new SessionHandle(this,sock);
					sessions.add(ss);
					Thread t=new Thread(ss);
					t.start();
				}catch(Exception e){
					try{
						sock.close();
					}catch(Exception ee){
						
					}
				}
			}
		}catch(Exception e){	
			log.debug("",e);
		}
		log.debug("Ndmp server stop");
	}
	
	public void closeAllConnect(){
		ArrayList ls=new ArrayList(sessions);
		for(Iterator i=ls.iterator();i.hasNext();){
			try{
				SessionHandle h=(SessionHandle)i.next();
				h.sessionExit();
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Cancels each pending task, force-closes its snapshot device if it has one, and interrupts
	 * its worker thread; errors are ignored per task.
	 */
	public void closeAllSchedules(){
		for(Iterator i=scheduleThread.getAllTask().iterator();i.hasNext();){
			ScheduleTask task=(ScheduleTask)i.next();
			task.cancel();
			try{
				if(task.snapshotH!=null&&task.snapshotH.device!=null)
					task.snapshotH.device.forceClose();
				task.workThread.interrupt();
			}catch(Exception e){}
		}
	}
	
	
	public static void main(String[] args){		
		new Server();
	}
}
