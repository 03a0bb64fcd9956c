/*
 * Worker thread that turns queued notification records into MainFrame updates. setNotifyGot packs
 * eight arguments into a record and queues it. run sleeps on the queue's monitor and, on each
 * wake-up while running, drains every queued record. The thread starts paused, so setStart must be
 * called before anything is processed; setStop ends the loop.
 */
package veltevan;

import tool.Tool;

class QueueHandlerThread extends Thread {
	
	MainFrame mFrame;	
	Queue queue = new Queue(50);
	
	public int STATUS_STOP = 0, STATUS_RUN = 1, STATUS_PAUSE = 2;
	
	protected int status = STATUS_PAUSE;

	public QueueHandlerThread(MainFrame mFrame) {
		this.mFrame = mFrame;
	}
	
	public void setStart() {
		status = STATUS_RUN;
		synchronized (queue) {
			queue.notifyAll();
		}
	}
	 
	public void setStop() {
		status = STATUS_STOP;
		queue.close();
		synchronized (queue) {
			queue.notifyAll();
		}
	}

	/**
	 * The int arguments and arg5 are widened into one long[8] record; an identical record already
	 * queued is not added twice.
	 */
	public void setNotifyGot(int arg0, int arg1, int arg2, int arg3, int arg4, long arg5, int arg6, int arg7) {
		long[] data = new long[8];
		data[0] = arg0; 
		data[1] = arg1; 
		data[2] = arg2; 
		data[3] = arg3; 
		data[4] = arg4; 
		data[5] = arg5; 
		data[6] = arg6; 
		data[7] = arg7;  
		queue.putObjectIfNotExist(data);	
	}
	
	public void run() {
		// Thread模式
		while (status!=STATUS_STOP) {
			try {
				synchronized(queue){ 
					queue.wait();
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
				return;
			}
			
			// paused: skip processing
			if(status == STATUS_PAUSE) {
				continue;
			}
			
			long[] op = null;
			while( ( op = (long[])queue.getObject() ) != null ) {
					try {
						Tool.printDebugMsg("notifyOperation IN :" + queue.getSize());
						// The size is read after the record was removed, and while more than 20
						// remain each record triggers a full refresh instead. For example, 25
						// queued records give 4 refreshes, then 21 individual notifications.
						if ( queue.getSize() > 20 ) {
							mFrame.bRefreshWithLoading = false;
							mFrame.refresh();
						} else {
							mFrame.notifyOperation(op[0], op[1], op[2], op[3], op[4], op[5], op[6], op[7]);
						}
						Tool.printDebugMsg("notifyOperation OUT");
					} catch (Exception ex) {
						ex.printStackTrace();
						Tool.printDebugMsg(ex);
						// On failure the freeze dialog is hidden and the cursor reset, then
						// draining continues with the next record.
						if(mFrame.m_freezeDlg.isVisible()) {
							mFrame.setCursorStopWait();
							mFrame.m_freezeDlg.setVisible(false);
						}
					}
			}
		}
	}
}
