/*
 * Manual driver routines that each build their own DataServer or Device, connect, and issue a
 * fixed series of remote calls whose replies are printed. main runs only taperead. Most tape
 * routines authenticate right after connecting and before any tape, mover or schedule call;
 * testMount instead locks the agent and then logs in. The class can also be used as an Observer
 * that prints each notification argument.
 */
package peltarel;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.SnapPart;
import jalterix.data.SnapVol;
import jalterix.snapshot.SnapshotCmd;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import peltarel.data.DataServer;

import ntool.Tool;

import org.apache.log4j.PropertyConfigurator;

import xdr.Data;

public class test implements Observer
{
	static
	{
		try
		{						
			// Runs once at class load; any failure to read the properties file is swallowed, so
			// the routines still run without that logging setup.
			PropertyConfigurator.configure("ndmp_log.properties");
		}
		catch(Exception e){}
	}
	/**
	 * Observer callback that prints the argument; nothing in this class registers it with an
	 * Observable.
	 */
	public void update(Observable o,Object arg)
	{
		System.out.println(arg);
	}
	
	public static void testConnect() throws Exception
	{		
		DataServer server=new DataServer("localhost");
		server.connect(7);

		server.NDMP_CONNECT_CLIENT_AUTH(0,"root","ift");
		
		// Repeats the schedule query three times, printing the loop index and pausing one second
		// after each.
		for(int i=0;i<3;i++)		
		{
			server.IFT_SCHEDULE_GETALL(0,new ArrayList());
			System.out.println("connect:"+i);
			Thread.currentThread().sleep(1000);
		}
	}
	
	public static void tapewrite() throws Exception
	{		
		int i;		
		// The 16384-byte buffer is filled with 0xaa and written once; the later read requests the
		// same 16384 bytes and hex-dumps what comes back.
		byte x[]=new byte[16384];
		RecvHandle h=new RecvHandle(); 
		DataServer server=new DataServer("192.168.199.221");
		server.connect(7);

		server.NDMP_CONNECT_CLIENT_AUTH(0,"root","ift");
		
		server.NDMP_TAPE_OPEN("\\\\.\\TAPE0",1);		
		Data.NDMP_TAPE_GET_STATE_REPLY stat2=(Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE(); 

		server.NDMP_TAPE_MTIO(4,0);
		stat2=(Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE();
		
		for(i=0;i<x.length;i++)
		{
			x[i]=(byte)0xaa;
		}		
		server.NDMP_TAPE_WRITE(x);		
		stat2=(Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE();
		server.NDMP_TAPE_MTIO(4,0);
		
		Data.NDMP_TAPE_READ_REPLY read_rep=(Data.NDMP_TAPE_READ_REPLY)server.NDMP_TAPE_READ(16384);
		Tool.printHexBytes(read_rep.data_in);
	}
	
	public static void taperead() throws Exception
	{		
		DataServer server=new DataServer("192.168.199.221");
		server.connect(7);

		server.NDMP_CONNECT_CLIENT_AUTH(0,"root","ift");
		
		server.NDMP_TAPE_OPEN("\\\\.\\TAPE0",0);
		
		server.NDMP_MOVER_SET_RECORD_SIZE(0);
		
		Data.NDMP_TAPE_GET_STATE_REPLY stat2=(Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE(); 
		
		server.NDMP_MOVER_SET_RECORD_SIZE(0);
		
		server.IFT_READ_TAPE_HEADER(1);
		stat2=(Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE();		
		long img_offset=1014505;
		long krecn=img_offset-stat2.blockno;
		stat2=(Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE();
								
		int headSize=12507;
		
		long tsize=424873765;
		// The second constructor argument is true, so the file is opened for appending and
		// repeated runs add to the existing data.
		BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream("I:\\tmp\\testimg",true));
		
		Data.NDMP_TAPE_READ_REPLY data=null;
				
		// The outer loop runs only once, with cnt equal to 0.
		for(int cnt=0;cnt<1;cnt++)
		{								
			stat2=(Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE();
			server.NDMP_TAPE_MTIO(2,1);							
			stat2=(Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE();
			
			// This value replaces the earlier tsize before the read loop, so the first assignment
			// is never used for the copy.
			tsize=1605085961;
			do
			{
				data=(Data.NDMP_TAPE_READ_REPLY)server.NDMP_TAPE_READ(2097152);
				
				// Writes only what is still owed: with 1000 bytes left and a 2097152-byte reply,
				// only 1000 bytes go to the file. The cast fits in an int because the value is at
				// most the array length.
				out.write(data.data_in,0,(int)(tsize>data.data_in.length?data.data_in.length:tsize));
				
				// The full reply length is subtracted, so tsize can go below zero on the last
				// pass, which ends the loop.
				tsize-=data.data_in.length;
				// The marker prints once fewer than 2 MiB remain, which is one request's worth.
				if(tsize<(2*1024*1024))
				{
					System.out.println("hh");
				}
			}while(tsize>0); 			
			
		}		
		out.close();
	}
	
	public static void tapetoend() throws Exception
	{
		DataServer server=new DataServer("172.18.8.249");
		server.connect(7);
		
		server.NDMP_CONNECT_CLIENT_AUTH(0,"root","ift");

		Data.NDMP_MOVER_GET_STATE_REPLY rep4=null; 		
		
		server.NDMP_TAPE_OPEN("\\\\.\\TAPE0",0);		
		
		server.NDMP_TAPE_MTIO(4,0);
		server.NDMP_TAPE_MTIO(2,2);
		
		int file=0;
		try
		{
		// This loop has no exit test; it ends only when NDMP_TAPE_MTIO throws. The exception is
		// printed and file then holds the number of calls that succeeded.
		do
		{		
			Data.NDMP_TAPE_MTIO_REPLY rep=
				(Data.NDMP_TAPE_MTIO_REPLY)server.NDMP_TAPE_MTIO(0,10);			
			System.out.println("mtio resid:"+rep.resid_count);
			file++;
		}while(true);
		
		}
		catch(Exception e){ e.printStackTrace(); }		
		System.out.println("total file:"+file);
		
		server.NDMP_CONNECT_CLOSE();
	}
	
	public static void tapetest() throws Exception
	{
		DataServer server=new DataServer("192.168.199.215");
		server.connect(7);
		
		// Authenticates with empty user name and password.
		server.NDMP_CONNECT_CLIENT_AUTH(0,"","");
		
		Data.NDMP_MOVER_GET_STATE_REPLY rep4=null; 
		
		
		server.NDMP_TAPE_OPEN("\\\\.\\TAPE0",0);
		
		Data.NDMP_TAPE_GET_STATE_REPLY rep1=
			(Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE();
		
		int blkSize=rep1.block_size;		
		System.out.println("tape blksize:"+blkSize);
		
		int rdSize=0;
		server.NDMP_MOVER_SET_RECORD_SIZE(0);
		rep4=(Data.NDMP_MOVER_GET_STATE_REPLY)server.NDMP_MOVER_GET_STATE();
		// The read size comes from the mover state after the record size has been set, not from
		// the tape block size printed above.
		rdSize=rep4.record_size;
		server.NDMP_TAPE_MTIO(4,0);
		
		server.NDMP_TAPE_MTIO(2,2);			
		server.NDMP_TAPE_MTIO(0,2);			
				
		Data.NDMP_TAPE_READ_REPLY rep9=null;
		
		int c=30;
		// The post-decrement runs the body 30 times. A failed read is printed and skipped, and the
		// NDMP_TAPE_MTIO call after it still runs on every pass.
		while(c-->0)
		{
		   try{
			rep9=(Data.NDMP_TAPE_READ_REPLY)server.NDMP_TAPE_READ(rdSize);
			System.out.println("---->tape readc:"+rep9.data_in.length);			
			Tool.printHexBytes(rep9.data_in,32);			
		   }catch(Exception e){
			e.printStackTrace();
		   }
		   server.NDMP_TAPE_MTIO(0,3);
		}
		
		server.NDMP_CONNECT_CLOSE();
	}
	
	public static void testMount() throws Exception
	{		
		Device device=new Device("192.168.199.222",58632,703710,703710,(byte)4,false);
		Agent agent=device.getAgent();
		// The lock is taken before login, and the agent is closed at the end after the bus scan.
		agent.lockAnyway(703710);
		agent.login();
		SnapshotCmd cmd=new SnapshotCmd(agent);
		String vol_name_D="\\\\?\\Volume{4d0b6c31-3438-11db-9c22-806e6f6e6963}\\";
		String vol2="\\\\?\\Volume{cea20862-6961-11db-893a-0015f2a5572d}\\";
		String vol22="\\\\?\\Volume{cea20864-6961-11db-893a-0015f2a5572d}\\";
		String volH="\\\\?\\Volume{cea20857-6961-11db-893a-0015f2a5572d}\\";
		
		String volC="\\\\?\\Volume{4d0b6c3a-3438-11db-9c22-806e6f6e6963}\\";
		
		ArrayList<SnapVol> vols=cmd.getVols();
		Iterator i=vols.iterator();
		while(i.hasNext())
		{
			SnapVol vol=(SnapVol)i.next();
			System.out.println("disk:"+vol.getPhysicalDiskNum());
			
			// Partitions are appended to the volume's parts list, then each is printed with its
			// volume name and drive letter.
			vol.parts.addAll(cmd.getParts(vol));
			Iterator j=vol.parts.iterator();
			while(j.hasNext())
			{
				SnapPart part=(SnapPart)j.next();
				System.out.println("\t"+part.getVolumeName()+" letter:"+part.getDrvLetter());
			}
		}
		// Of the volume paths defined above, only volC is used.
		cmd.dismount(volC,0);
		agent.scanScsiBus();
		agent.close();
	}
	
	public static void main(String args[]) throws Exception
	{		
		taperead();
	}
	
}
