/*
 * Owns one socket to a data server's port 59683 and a receive thread that turns the byte stream
 * into decoded packets. connectAndRegister connects, resets the server's sequence number and
 * starts run, which reads into recBuf and hands each chunk to handle_rev. handle_rev splits
 * length-framed packets, decodes each with Xdr.toObj and, holding the server's lock, passes
 * requests to notifyCall or queues replies in server.replies and wakes waiters. A packet cut
 * across reads is kept in server.packRemainBuf, which the next call continues from. At end of
 * stream or on error the server is told the connection broke and the channels are closed.
 */
package peltarel;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import peltarel.data.DataServer;

import org.apache.log4j.Logger;

import xdr.Xdr;
import xdr.XdrException;

//receives and dispatches packets from a data server
public class RecvHandle extends Thread {
	static Logger log = Logger.getLogger("ndmp_log");

	Socket sock;
	public ReadableByteChannel readChl;
	public WritableByteChannel writeChl;

	/**
	 * Each read fills at most this many bytes; handle_rev is called with this buffer and clears it
	 * before the next read.
	 */
	ByteBuffer recBuf = ByteBuffer.allocate(4194404);//large bytebuffer for receive

	Object recPack = null;
	DataServer server;

	/**
	 * Only creates the unconnected socket; since connectAndRegister calls start, each RecvHandle
	 * can be connected once, as a Thread cannot be started twice.
	 */
	public RecvHandle() {
		try {
			sock = new Socket();
		} catch (Exception e) {
		}
	}

	public void connectAndRegister(DataServer server, int timeout)
			throws XdrException {
		try {
			// timeout is in milliseconds with 0 meaning no limit; any failure closes the socket
			// and is rethrown as XdrException "Connect Error".
			sock.connect(new InetSocketAddress(server.ip, 59683), timeout);
			server.seq = 1;// sequence numbers start from 1

			readChl = Channels.newChannel(sock.getInputStream());
			writeChl = Channels.newChannel(sock.getOutputStream());

			this.server = server;
			// server is stored before start so run and handle_rev never see it null.
			this.start();//start receive packet
		} catch (Exception e) {
			log.debug("", e);
			try {
				sock.close();
			} catch (Exception ee) {
			}
			throw new XdrException("Connect Error");
		}
	}

	/**
	 * Each close is tried separately, so a failure on one is logged and the remaining closes still
	 * run.
	 */
	public void closeAndUnregister(DataServer server){
		try {
				writeChl.close();			
		} catch (Exception e) {
			log.debug("",e);
		}
		
		try {
			readChl.close();
		} catch (Exception e) {
		    log.debug("",e);
		}
		
		try {
			sock.close();	
		} catch (Exception e) {
			 log.debug("",e);
		}	

	}

	public boolean isConnected() {
		return sock != null && sock.isConnected();
	}

	public void run() {
		int read = 0;
		try {
			// read returns -1 at end of stream, which ends the loop and marks the connection
			// broken.
			while ((read = readChl.read(recBuf)) >= 0) {
				recBuf.flip();//set pos=0 to read

				handle_rev(server, recBuf);

			}
			try{
				synchronized(server){
					server.notifyConnBroken();
				}
				closeAndUnregister(server);
			}catch(Exception ex){
				log.debug("",ex);
			}
		} catch (Exception e) {
			log.debug("",e);
			try{
				server.notifyConnBroken();
				closeAndUnregister(server);
			}catch(Exception ex){
				
			}
		}
		// Clearing sock makes isConnected return false once the thread has ended.
		sock = null;
		server = null;
		log.debug("RecvHandle Stop");
	}
	
	public void handle_rev(DataServer server,ByteBuffer rec){
		ByteBuffer packBuf;
		if (server.packRemainBuf != null) {
			packBuf = server.packRemainBuf;
			// Grows the remainder buffer when new data does not fit: with capacity 100, 90 bytes
			// held and 30 bytes arriving, 10 < 30, so a 130-byte buffer receives the 90 old bytes
			// and then the 30 new ones.
			if (packBuf.capacity() - packBuf.position() < rec.limit()) {
				log.debug("handle_rev->allocate bytebuffer for remain data");
				packBuf = ByteBuffer.allocate(packBuf.capacity()
						+ rec.limit());
				server.packRemainBuf.flip();
				packBuf.put(server.packRemainBuf);
				server.packRemainBuf = packBuf;
			}
			packBuf.put(rec);
			packBuf.flip();
		} else {
			packBuf = rec;
		}

		int packlen = 0;

		int wlimit = packBuf.limit();
		int startPos = packBuf.position();

		while (packBuf.position() + 28 <= wlimit) {
			// The first int is a record mark: XOR clears its top bit to give the body length and 4
			// adds the mark itself, so 0x80000020 gives 36 bytes. A length under 28 means the
			// stream is out of step, and the exception ends run.
			packlen = (packBuf.getInt(packBuf.position()) ^ 0x80000000) + 4;//+4,read header
			if (packlen < 28) {
				throw new IllegalStateException("Invalid packet length:" + packlen);
			}
			// An incomplete packet is left for the next read.
			if (packlen > wlimit - packBuf.position()) {
				break;
			}

			try {
				// Limiting the buffer to this packet keeps Xdr.toObj from reading into the next
				// one; startPos tracks where the packet begins.
				packBuf.limit(startPos + packlen);
				recPack = Xdr.toObj(packBuf);
				log.debug("Receive:" + recPack);

				//wake the waiting thread
				synchronized (server) {
					// A class name containing "_REQUEST" after its first character marks a call
					// from the server; anything else is a reply for a waiting caller.
					if (recPack.getClass().getName().indexOf("_REQUEST") > 0) 
						server.notifyCall(recPack);
					else {
						server.replies.add(recPack);
						server.notifyAll();
					}
				}
			} catch (XdrException e) {
				// A packet that fails to decode is skipped, and the position still advances by
				// packlen.
				log.debug("", e);
			}

			packBuf.position(startPos + packlen);
			startPos += packlen;
			packBuf.limit(wlimit);
		}

		if (packBuf.position() == wlimit) {
			server.packRemainBuf = null;
		} else {// have remain bytes
			log.debug("have remain bytes:" + (wlimit - packBuf.position()));
			// recBuf is cleared and reused below, so leftover bytes are copied into a new buffer
			// before that happens.
			if (packBuf == rec) {
				packBuf = ByteBuffer.allocate(rec.capacity());
				packBuf.put(rec);
				server.packRemainBuf = packBuf;
			} else {
				//packBuf is server.packRemainBuf
				packBuf.compact();// moves remain bytes to the front, limit=cap
			}
		}

		recBuf.clear();// limit=cap,pos=0
	}
    
   
}
