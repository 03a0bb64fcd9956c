/*
 * Runs on its own thread to fetch the file list of one backup and append the decoded FileRecord
 * objects to a list the caller supplies. When the model is "SYSTEM" it reads a list file from the
 * data server through IFT_FILE_OPEN and IFT_FILE_READ; otherwise it opens the tape device, asks
 * the user to load the medium whose ID matches the backup head, seeks to the recorded block and
 * reads blocks until a short or failed read. Both paths connect and authenticate first, and run
 * always closes the connection in its finally block, reporting failures in an error dialog.
 */
package peltarel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import ndmp.data.BackupHead;
import ndmp.data.FileRecord;

import peltarel.data.DataServer;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.XdrException;

class ReadBackupFilesThread extends Thread {
	static Logger log = Logger.getLogger("ndmp_log");

	DataServer server;//the data server 

	String device;
	String model;

	/**
	 * Caller-owned list; results are appended with addAll and nothing is removed, so entries
	 * already present stay.
	 */
	ArrayList files;//the result
	BackupHead targetHead;//the record will be read

	MainFrame parent;//for pop the dialog

	public ReadBackupFilesThread(MainFrame _mFrame,DataServer server,BackupHead head,String tapeModel,
			String tapeDevice,ArrayList files) {
		
		this.parent=_mFrame;
		this.server = server;
		this.device = tapeDevice;
		this.model = tapeModel;
		
		this.files = files;
		this.targetHead = head;
	}

	/**
	 * A failure to close is only logged, so it cannot replace an exception already handled in run.
	 */
	public void done() {
		try {
			server.NDMP_CONNECT_CLOSE();
		} catch (Exception e) {
			log.debug("",e);
		}
	}
	public void run() {
		try {
			// model must not be null; "SYSTEM" selects the server-side list file under the
			// relative path ".", any other value the tape path.
			if(model.equals("SYSTEM"))
				showFiles_file(".");
			else
				showFiles();
		} catch (Exception e) {
			 log.debug("",e);
			 // The dialog is shown from this worker thread, and the finally block still closes the
			 // connection afterwards.
			 JOptionPane.showMessageDialog(parent,"Connection Error","Error",JOptionPane.ERROR_MESSAGE);
		} finally {
			done();
		}
	}

	private void showFiles_file(String path) throws ClassNotFoundException, IOException,XdrException{
		server.connect(7);
		server.NDMP_CONNECT_CLIENT_AUTH(0, null, null);

		// With path "." and a head named B the file opened is "./B/list".
		server.IFT_FILE_OPEN(path+"/"+targetHead.name+"/list", 0);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Data.IFT_FILE_READ_REPLY repRead;
		
		try {
			while(true){
				 repRead = (Data.IFT_FILE_READ_REPLY) server
						.IFT_FILE_READ(4096);
					// Each reply's data is appended in order, so the buffer holds the file as read
					// in 4096-byte requests.
					out.write(repRead.data_in);
				
				}
			} catch (Exception e) {
				// reading stops at the first error reported by the server
				out.close();
				// Records are decoded only here, from everything gathered before the failure; an
				// exception thrown by toObjs leaves this method and reaches run's handler.
				files.addAll(FileRecord.toObjs(new ByteArrayInputStream(out.toByteArray())));
			}
	}
	
	private void showFiles() 
			throws 
				ClassNotFoundException,
				IOException,
				XdrException
				{
		    
			server.connect(7);
			server.NDMP_CONNECT_CLIENT_AUTH(0, null, null);

			server.NDMP_TAPE_OPEN(device, 0);

			Data.NDMP_TAPE_GET_STATE_REPLY tapeSt_rep;
			
			server.NDMP_MOVER_SET_RECORD_SIZE(0);
			
			Data.NDMP_MOVER_GET_STATE_REPLY moverSt_rep=(Data.NDMP_MOVER_GET_STATE_REPLY)server.NDMP_MOVER_GET_STATE();
			
			//locate to target blk
			Data.IFT_READ_TAPE_HEADER_REPLY tapeHead_rep = (Data.IFT_READ_TAPE_HEADER_REPLY) server
					.IFT_READ_TAPE_HEADER(1);
			
			
			// Repeats until the header UID read from the tape equals record_blk[0]; declining the
			// prompt returns with no files added, and a failed re-read keeps the previous reply so
			// the prompt shows again.
			while(targetHead.record_blk[0]!=tapeHead_rep.UID){
				int sel=JOptionPane.showConfirmDialog(parent, "Plead Load media ID:" 
						+ Long.toHexString(targetHead.record_blk[0]) + " into drive","Warning",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
				if(sel!=JOptionPane.YES_OPTION){
					return;
				}
				try {
					tapeHead_rep = (Data.IFT_READ_TAPE_HEADER_REPLY) server
						.IFT_READ_TAPE_HEADER(1);
				} catch (Exception e) {
					log.debug("",e);
				}
			}
			
			tapeSt_rep = (Data.NDMP_TAPE_GET_STATE_REPLY) server
					.NDMP_TAPE_GET_STATE();

			// Moves the tape until its block number equals record_blk[1]: with target 10 and
			// current 4, off is 6 and MTIO op 2 runs with count 6; with current 12, off is -2 and
			// op 3 runs with count 2. The state is re-read after each move.
			while (targetHead.record_blk[1] != tapeSt_rep.blockno) {
				long off = targetHead.record_blk[1] - tapeSt_rep.blockno;
				try {
					if (off > 0) {
						server.NDMP_TAPE_MTIO(2, (int) off);
					} else {
						server.NDMP_TAPE_MTIO(3, (int) (-off));
					}
				} catch (XdrException e) {
					log.debug("ReadBackupFilesThread->scanTape error:"+e.errCode);
					// only error 1101 retries the positioning
					if(e.errCode==1100)
						return;
					else if(e.errCode!=1101)
						return;
				}
				tapeSt_rep = (Data.NDMP_TAPE_GET_STATE_REPLY) server
						.NDMP_TAPE_GET_STATE();
			}

			Data.NDMP_TAPE_READ_REPLY repRead;

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				// Reads blocks of the size the tape reports and stops after a block shorter than
				// that size or a non-zero status; an XdrException also stops reading and keeps the
				// bytes already gathered.
				do {
					repRead = (Data.NDMP_TAPE_READ_REPLY) server
							.NDMP_TAPE_READ(tapeSt_rep.block_size);
					out.write(repRead.data_in, 0, repRead.data_in.length);
				}while (repRead.data_in.length == tapeSt_rep.block_size
						&& repRead.status == 0);
			} catch (XdrException e) {
			}
			out.close();
			files.addAll(FileRecord.toObjs(new ByteArrayInputStream(out
					.toByteArray())));
		}
}
