/*
 * Moves NDMP data between the data stream and storage on its own thread. The thread picks one of
 * four loops by mover_mode and by whether a tape handle or an IFT file is open. Backup loops read
 * from the local pipe or the data socket into one reused buffer and write each full buffer out.
 * Restore loops read blocks and write them to the stream. The loops share the mover's counters and
 * state with the session and report pauses and halts through session notifications. After each
 * mover.hold() they reread mover_state: 2 resumes, and 4 suppresses the final halted notice.
 */
package wellano;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.apache.log4j.Logger;

public class MoverThread extends Thread{
	static Logger log = Logger.getLogger("ndmp_log");
	SessionHandle session;
	MoverHandle mover;
	TapeScsiHandle tape;
	ByteBuffer block;
	Pipe pipe;
	IFTHandle ift;
	public MoverThread(SessionHandle session){
		this.session=session;
		this.mover=session.mover;
		this.tape=session.tape;
		this.pipe=session.pipe;
		this.ift = session.ift;
		// The buffer is sized once to mover_rd_size and reused across the whole transfer; backup
		// loops flush it only when it is full.
		block=ByteBuffer.allocate(mover.mover_rd_size);
	}
	
	@Override
	public void run(){
		// Mode 0 writes to storage and any other mode restores from it; an open tape (tapefd not
		// -1) takes precedence over the IFT file, and with neither the thread just ends.
		if(mover.mover_mode==0){
			if(tape.tapefd!=-1){
				forBackup();
			}else if(ift.file!=null){
				forBackup_file();
			}
		}else{
			if(tape.tapefd!=-1){
				forRestore();
			}else if(ift.file!=null){
				forRestore_file();
			}
		}
		block=null;
		System.gc();
		log.debug("MoverThread stop");
	}
	
	private void forBackup(){
		int read=0;
		long rc;
		ReadableByteChannel chl;
		
		try{
			// address type 0 takes the data through the local pipe
			if(mover.mover_connection_addr.addr_type==0){
				chl=pipe.source();
			}else{
				chl=Channels.newChannel(session.dataSock.getInputStream());
			}
			transfer:
			while(true){
				if((read=chl.read(block))>=0){
					if(!block.hasRemaining()){
						long rc1=0;
						int err;
						int rread=block.position();
						do{
							// The result packs the error in the high 32 bits and the byte count in
							// the low 32 bits, e.g. (1100<<32)|512 gives err 1100 and written 512.
							// If the position stays at a 1024-byte end and 300 bytes are written,
							// the next call writes the remaining 724 from offset 300.
							rc1=tape.handleTapeWrite(block,block.position()-rread,rread);
							err=(int)(rc1>>32);
							int  written=(int)(rc1);
							// Error 1100 pauses with reason 1; the same block is retried only if
							// the state comes back as 2, otherwise the whole transfer ends.
							if(err==1100){
								session.NDMP_NOTIFY_MOVER_PAUSED(1,mover.mover_data_wr);	
								log.debug("mover Thread wait for EOM");
								mover.hold();
								if(mover.mover_state!=2){
									break transfer;
								}
							}else if(err!=0){
								session.NDMP_NOTIFY_MOVER_HALTED(3,null);
								break transfer;
							}
							rread-=written;
						}while(rread>0);
						mover.mover_rd_num++;
						block.clear();
					}
					mover.mover_data_wr+=read;
				}else{
					break;
				}
			}
			if(mover.mover_state!=4){
				session.NDMP_NOTIFY_MOVER_HALTED(1,null);
			}
		}catch(IOException e){
			try{
				session.NDMP_NOTIFY_MOVER_HALTED(1,null);
			}catch(Exception ee){};
		}catch(Exception e){
			log.debug("",e);
		}finally{
			// pad the remaining data to a whole tape block and write it out
			if(block.position()>0 && block.hasRemaining()){
				// Rounds the tail up to whole tape blocks: with 512-byte blocks and 1300 bytes
				// buffered, left is 276 and 236 zeros are added, giving 1536; a tail already on a
				// block boundary gains one full zero block.
				int left=block.position()%tape.tape_block_size;
				if(left>0){
					byte[] nulldata=new byte[tape.tape_block_size-left];
					block.put(nulldata);
				}else{
					byte[] nulldata=new byte[tape.tape_block_size];
					block.put(nulldata);
				}
				rc=tape.handleTapeWrite(block,0,block.position());
				mover.mover_rd_num++;
			}
			try{session.dataSock.close();}catch(Exception e1){}
			try{pipe.source().close();} catch(Exception e1){}
		}
	}
	
	private void forRestore(){
		int read;
		boolean firstseek=false;
		WritableByteChannel chl;
		try{
			if(mover.mover_connection_addr.addr_type==0){
				chl=pipe.sink();
			}else{
				chl=Channels.newChannel(session.dataSock.getOutputStream());
			}
			
			transfer:
			while(true){
				// Cleared on each outer pass, so the seek shift applies only to the first block
				// read after resuming from a byte-left pause.
				firstseek=false;
				while(true){	
					// With no bytes left to send, pause with reason 3; state 2 after the hold
					// marks the next read as the first after a seek, any other state ends the
					// transfer.
					if(mover.mover_byte_left_read<=0){
						//send Paused
						session.NDMP_NOTIFY_MOVER_PAUSED(3, Long.valueOf(0));
						log.debug("mover Thread wait for left byte:"+mover.mover_byte_left_read);
						mover.hold();
						if(mover.mover_state==2){
							firstseek=true;
							continue;
						}
					}else{
						long rc=tape.handleTapeRead(block,0,block.limit());
						int err=(int)(rc>>32);
						read=(int)(rc);
						if(read>0){
							int shift=0;
							if(firstseek){
								// after a seek, skip to the requested offset inside the first block
								shift=(int)(mover.mover_seek%(tape.tape_block_size>0?tape.tape_block_size:mover.mover_rd_size));
							}
							block.position(shift);
							int send=((read-shift)<mover.mover_byte_left_read)?(int)(read-shift):(int)mover.mover_byte_left_read;
							block.limit(send+shift);
							mover.mover_rd_num++;
							mover.mover_data_wr+=send;
							chl.write(block);
							mover.mover_byte_left_read-=send;
							block.clear();
						}
						// 1100 pauses with reason 1, a zero read or 1104 with reason 2; resuming
						// in state 2 breaks only the inner loop, so the outer loop clears
						// firstseek and reads on.
						if(err==1100){
							session.NDMP_NOTIFY_MOVER_PAUSED(1,Long.valueOf(0));
							log.debug("mover Thread wait for EOM");
							mover.hold();
							if(mover.mover_state==2){
								log.debug("mover Thread continue");
								break;
							}
						}else if (read==0 || err==1104){
							session.NDMP_NOTIFY_MOVER_PAUSED(2,Long.valueOf(0));
							log.debug("mover Thread wait for EOF");
							mover.hold();
							if(mover.mover_state==2){
								log.debug("mover Thread continue");
								break;
							}
						}else{
							if(err==0){
								break;
							}else{
								if(read!=0){
									break;
								}
								session.NDMP_NOTIFY_MOVER_HALTED(3,null);
							}
						}
					}
					// Reached when a hold did not return state 2; unless the state is 4, a halt
					// with reason 1 is reported.
					if(mover.mover_state!=4){
						session.NDMP_NOTIFY_MOVER_HALTED(1,null);
					}
					break transfer;
				}
			}
		}catch(IOException e){
			try{
				session.NDMP_NOTIFY_MOVER_HALTED(1,null);
			}catch(Exception ee){};
		}catch(Exception e){
			log.debug("",e);
		}finally{
			try{session.dataSock.close();}catch(Exception e){}
			try{pipe.sink().close();} catch(Exception e){}
		}
	}
	
	private void forBackup_file(){
		int read=0;
		ReadableByteChannel chl;
		// File backup runs in pieces of at most DATA_FILE_MAX_SIZE bytes, counted per read; when
		// the budget runs out the mover pauses with reason 2 and starts a fresh budget on resuming
		// in state 2.
		long max_file_size=SessionHandle.DATA_FILE_MAX_SIZE;
		try{
			if(mover.mover_connection_addr.addr_type==0){
				chl=pipe.source();
			}else{
				chl=Channels.newChannel(session.dataSock.getInputStream());
			}
			while(true){
				if((read=chl.read(block))>=0){
					if(!block.hasRemaining()){
						// Flipped so fileWrite drains from the start; writing repeats while bytes
						// remain and stops on a negative return.
						block.flip();
						int rc=0;
						try{
							while((rc=ift.fileWrite(block))>=0){
								if(block.hasRemaining()){
									log.debug("mover: mover write bytes:"+rc);
								}else{
									break;
								}
							}
						}catch(IOException e){
							log.debug("",e);
							session.NDMP_NOTIFY_MOVER_HALTED(3,null);
							break;
						}
						
						mover.mover_rd_num++;
						block.clear();
					}
					mover.mover_data_wr+=read;
				}else{
					break;
				}
				
				max_file_size-=read;
				if(max_file_size<=0){
					 session.NDMP_NOTIFY_MOVER_PAUSED(2,Long.valueOf(0));
					 log.debug("mover Thread wait for EOF");
					 mover.hold();
					 if(mover.mover_state==2){
						 max_file_size=SessionHandle.DATA_FILE_MAX_SIZE;
						 continue;
					 }
					 break;
				}
				
			}
			if(mover.mover_state!=4){
				session.NDMP_NOTIFY_MOVER_HALTED(1,null);
			}
		}catch(IOException e){
			try{
				log.debug("",e);
				session.NDMP_NOTIFY_MOVER_HALTED(1,null);
			}catch(Exception ee){};
		}catch(Exception e){
			log.debug("",e);
		}finally{
			// Any partial data still buffered is written once, without padding, and counted as one
			// more record.
			if(block.position()>0){
				block.flip();
				try{
					ift.fileWrite(block);
				}catch(IOException e){
					log.debug("",e);
				}
				mover.mover_rd_num++;
			}
			try{session.dataSock.close();}catch(Exception e1){}
			try{pipe.source().close();} catch(Exception e1){}
		}
		
	}
	
	private void forRestore_file(){
		int read=0;
		WritableByteChannel chl;
		try{
			if(mover.mover_connection_addr.addr_type==0){
				chl=pipe.sink();
			}else{
				chl=Channels.newChannel(session.dataSock.getOutputStream());
			}
			
			while(true){
				if(mover.mover_byte_left_read<=0){
					//send Paused
					session.NDMP_NOTIFY_MOVER_PAUSED(3, Long.valueOf(0));
					log.debug("mover Thread wait for left byte");
					mover.hold();
					if(mover.mover_state==2){
						continue;
					}
					break;
				}
				try{
					// Setting state 3 on a read error makes the check after the loop send a halt
					// with reason 1.
					read=ift.fileRead(block);
				}catch(IOException e){
					log.debug("",e);
					log.debug("mover Thread read error");
					mover.mover_state=3;
					break;
				}
				if(read==0){
					continue;
				}
				if(read>=0){
					// send is read capped by mover_byte_left_read, e.g. 1024 read with 600 left
					// sends 600 bytes from offset 0.
					int send=((read)<mover.mover_byte_left_read)?(int)(read):(int)(mover.mover_byte_left_read);
					block.position(0);
					block.limit(send);
					chl.write(block);
					mover.mover_byte_left_read-=send;
					mover.mover_rd_num++;
					mover.mover_data_wr+=send;
					block.clear();
					continue;
				}else{
					// A negative read pauses with reason 2; state 2 reads again, any other state
					// ends the transfer.
					session.NDMP_NOTIFY_MOVER_PAUSED(2,Long.valueOf(0));
					log.debug("mover Thread wait for EOF");
					mover.hold();
					if(mover.mover_state==2){
						log.debug("mover Thread continue");
						continue;
					}
				}
				break;
			}
			if(mover.mover_state!=4){
				session.NDMP_NOTIFY_MOVER_HALTED(1,null);
			}
		}catch(IOException e){
			try{
				session.NDMP_NOTIFY_MOVER_HALTED(1,null);
			}catch(Exception ee){};
		}catch(Exception e){
			log.debug("",e);
		}finally{
			try{session.dataSock.close();}catch(Exception e){}
			try{pipe.sink().close();} catch(Exception e){}
		}
	}
}
