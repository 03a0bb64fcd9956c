/*
 * Holds two stand-alone experiments. The constructor sends five byte buffers through an in-process
 * pipe with a gathering write, while a second thread does a scattering read and hex-prints each
 * read buffer. main compares two files in 1024-byte blocks and reports differing offsets and
 * lengths.
 */
package wellano;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.Pipe;
import java.nio.channels.ScatteringByteChannel;

import ntool.Tool;

public class Untitled1 {
	GatheringByteChannel out = null;
	ScatteringByteChannel in = null;
	ByteBuffer [] readBuf = null; 
	ByteBuffer [] writeBuf = null; 
	
	public Untitled1() throws Exception {
		Pipe pipe = Pipe.open();
		out = pipe.sink();
		in =  pipe.source();
		 
		int c=5,size=512;
		 
		readBuf = new ByteBuffer[c];
		writeBuf = new ByteBuffer[c];
		 
		for  (int i=0;i<c;i++){
			// Buffer i holds 512/(i+1) bytes, giving 512, 256, 170, 128 and 102; write buffer i is
			// filled with the value i+1.
			readBuf[i] = ByteBuffer.allocate(size/(i+1));
			byte []bs = new byte[size/(i+1)];
			for (int j=0;j<size/(i+1);j++){
				bs[j] = (byte)(i+1);
			}
			writeBuf[i] = ByteBuffer.wrap(bs);
		}
		 
		// The reader runs on its own thread so the pipe is drained while this thread writes.
		new Thread(){
			public void run(){
				try
				{
					in.read(readBuf);

					for (int i=0;i<5;i++){
						System.out.println("index:"+i);
					 	 Tool.printHexBytes2(readBuf[i], 16, false);			
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
		writeBuf[1].flip();
		out.write(writeBuf);
	}
	public static void main(String []args){
		try{
			BufferedInputStream bo = new BufferedInputStream(new FileInputStream("F:\\My Documents\\project\\ndmp-java\\BackupTask_114ab435964\\data0"));
			BufferedInputStream bo2 = new BufferedInputStream(new FileInputStream("I:\\tmp\\testimg"));
			byte[] buf = new byte[1024], buf2 = new byte[1024];
			long offset = 0;
			int r, r2;
			while (true) {
				r2 = bo2.read(buf2);
				r = bo.read(buf);
				for (int i = 0; i < r2; i++) {
					if (buf[i] != buf2[i]) {
						System.err.println("diff off:"
								+ (offset + (long) i));
						Tool.printHexBytes_out(buf, 0, r, 16, false);
						System.out.println("\n\n");
						Tool.printHexBytes_out(buf2, 0, r2, 16, false);
						// offset is where the current block starts, so the comparison ends at the
						// first difference in a block starting at 100 or beyond.
						if (offset >= 100)
							return;
					}
				}

				if (r2 != r) {
					System.err.println("diff len:" + offset);
					Tool.printHexBytes_out(buf, 0, r, 16, false);
					System.out.println("\n\n");
					Tool.printHexBytes_out(buf2, 0, r2, 16, false);
					return;
				}
				// both streams reached end of file
				if (r2 < 0)
					break;
				offset += r2;
				if (r2 != r)
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts up to 10 by recursion: rec(3) returns 10, while rec(12) returns 12 unchanged.
	 */
	public static int rec(int i){
		int rc=i;
		if (i<10){
			i++;
			rc = rec(i);
		}
		return rc;
	}
	
	
	public void testScatterIO(){
		
	}
}
