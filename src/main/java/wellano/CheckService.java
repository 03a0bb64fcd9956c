/*
 * Daemon thread that polls every three seconds for a file named ".3". If its first line is "kill
 * yourself" in any letter case, it closes all server connections, the server socket and the
 * schedules, then deletes the file. Any file left before start is removed first. Interruption
 * stops the thread.
 */
package wellano;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.log4j.Logger;

public class CheckService extends Thread
{
	static Logger log=Logger.getLogger("ndmp_log");
	
	Server server;
	
	public CheckService(Server server)
	{
		this.server=server;
		// A daemon thread does not keep the JVM alive once other threads finish.
		setDaemon(true);
	}
	
	public void run()
	{
		try
		{
			new File(".3").delete();
		}
		catch(Exception e){}
		
		while(true)
		{
			try
			{
				File f;
				if( (f=new File(".3")).exists())
				{
					BufferedReader in=new BufferedReader(new FileReader(f));
					String key=in.readLine();
					in.close();
					
					if(key.equalsIgnoreCase("kill yourself"))
					{
						this.server.closeAllConnect();
						this.server.ssock.close();
						this.server.closeAllSchedules();						
						f.delete();
					}
				}
			}
			catch(Exception e){}
			
			try
			{
				Thread.currentThread().sleep(3000);
			}
			catch(Exception e){
				// sleep clears the interrupt flag when it throws
				if(e instanceof InterruptedException || Thread.currentThread().interrupted())
				{
					log.debug("Stop check service");
					return;
				}
			}
		}
	}
}
