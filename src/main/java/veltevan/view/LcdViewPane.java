/*
 * Shows one enclosure's front-panel picture with its indicator LEDs, rotated in quarter turns, and
 * keeps the LED states current from the device's SAF-TE enclosure data. The constructor loads the
 * model definition and picture. drawOtherLeds then builds the rotated viewImage, and jbInit starts
 * LcdViewThread. Every 3 seconds the thread sets each LED's status and colour from the public fail
 * flags, which refreshStatus recomputes on every tenth pass. It draws the LEDs into viewImage
 * through g2d and builds a tooltip from the faults. Ancestor events register or drop status
 * polling under a random key and resume or pause the thread. A mouse click toggles the service LED
 * after the user confirms.
 */
package veltevan.view;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Disk;
import jalterix.view.model.Led;
import jalterix.view.model.ParseDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;

import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.message.JOptionPanel;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

public class LcdViewPane extends JPanel
{
	/**
	 * Rotated picture that paintComponent shows; the thread draws LED states straight into it
	 * through g2d, so both must be rebuilt together in drawOtherLeds.
	 */
	BufferedImage viewImage;
	String layoutPic, lcdPic;
	/**
	 * width and height are the rotated image size used for layout; origiWidth and origiHeight are
	 * the unrotated picture size the LEDs are positioned against.
	 */
	int width, height, origiWidth, origiHeight;
	Graphics2D g2d;
	/**
	 * 0 selects the head enclosure; n above 0 selects JBODs entry n-1. The value also indexes
	 * modelDef and rotate_angel.
	 */
	int seqNum = 0;
	MainFrame parent;
	String def;
	ParseDef parse;
	String toolTip = "";

	/**
	 * Enclosure units matched on the last refresh; cleared and refilled on each call.
	 */
	private ArrayList safteUnits = new ArrayList();
	ImageIcon layoutImage;

	/**
	 * Fault and state flags written by refreshStatus and the click handler and read by the LED
	 * thread on its next pass.
	 */
	public boolean isSrvAct = false;
	public boolean isSysFaultPresent = false;
	public boolean isSysFaultOn = false;
	public boolean isPsuFail = false;
	public boolean isFanFail = false;
	public boolean isSystemFail = false;
	public boolean isTemperatureFail = false;
	public boolean isRedundantOK = false;

	boolean isRedundant = false;

	private JPanel parentPane;
	JOptionPanel msg;

	int driveChlType = -1;
	/**
	 * Rotation in quarter turns (0 to 3 for angles 0 to 270), derived from rotate_angel.
	 */
	int angel = 0;

	public LcdViewThread threadLcdView;

	int serLEDAct = 0;	//is on or off
	int JBOD_Chl = -1, JBOD_Id = -1;
	/**
	 * Random key identifying this pane to setPollSafteDevicesStatus; 0 means none has been made
	 * yet.
	 */
	private long myMagicNo = 0;
	/**
	 * When true, refreshStatus re-reads each LED device's status before testing its bits rather
	 * than using the cached value.
	 */
	private boolean getStatusByMyself = true;

	public LcdViewPane(MainFrame parent, JPanel parentPane, int type)
	{
		this.parent = parent;
		this.parentPane = parentPane;
		seqNum = type;

		// Failures are only logged, so the pane can exist with no picture or no running thread.
		try
		{
			init();
			jbInit();
		}
		catch (Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	private void init()
	{
		// The model definition for this enclosure gives the picture file and LED layout.
		parse = parent.getCurrentDevice().modelDef[seqNum];
		def = parse.file;

		switch (seqNum)
		{
			case 0: //LCD
				parse.getLed(104);
				lcdPic = parse.getLcdPicture();
   				layoutImage = parent.getImageIcon(null, lcdPic);
				break;
			default:
				// JBOD layout
				lcdPic = parse.getLcdPicture();
				layoutImage = parent.getImageIcon(null, lcdPic);
				break;
		}

		// Must run before jbInit, since the thread draws into the g2d created here.
		drawOtherLeds();
	}


	void jbInit() throws Exception
	{
		msg = parent.msg;
		setBackground(parent.mainBackground);

		addMouseListener(new LcdViewPane_this_mouseAdapter(this));
		addAncestorListener(new LcdViewPane_this_ancestorAdapter(this));

		threadLcdView = new LcdViewThread();
		// The thread is registered with the main frame before it starts, then runs until its
		// status becomes STATUS_STOP.
		parent.registerThread(threadLcdView, "LcdView");

		threadLcdView.start();
	}

	public void drawOtherLeds()
	{
		// Builds the picture on a white RGB canvas so transparent areas come out white, draws each
		// LED of type 104 in its default state, then rotates the result into viewImage.
		origiWidth = layoutImage.getIconWidth();
		origiHeight = layoutImage.getIconHeight();

		BufferedImage bi = new BufferedImage(origiWidth, origiHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bi.createGraphics();
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, origiWidth, origiHeight);
		g2.drawImage(layoutImage.getImage(), 0, 0, null);

		ArrayList leds;
		Led led;

		leds = parse.getLed(104);
		for (int j = 0; leds != null && j < leds.size(); j++)
		{
			led = (Led) leds.get(j);

			// LED positions are recomputed against the unrotated size, because rotation is applied
			// to the whole canvas afterwards.
			led.recalPos(origiWidth, origiHeight, false);
			led.draw(g2, 0, 0, 0);
		}

		// Example: rotate_angel 270 gives angel 3, so the canvas turns by 3*90*PI/180 = 3*PI/2
		// radians.
		angel = (int) Math.floor(parent.getCurrentDevice().rotate_angel[seqNum]/90);

		ParameterBlock pb = new ParameterBlock();
		pb.addSource(bi);
		pb.add( 0.0F);
		pb.add( 0.0F);
		pb.add((float)(angel*90*Math.PI/180.0));
		pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
		// JAI "Rotate" turns about the origin (0, 0) with nearest-neighbour sampling, and the
		// result's size sets width and height.
		viewImage = JAI.create("Rotate", pb, null).getAsBufferedImage();
		g2d =  (Graphics2D)viewImage.getGraphics();

		//set Icon width and height
		width = viewImage.getWidth();
		height = viewImage.getHeight();

		// The parent pane is revalidated too, because a quarter turn can swap width and height and
		// so change the preferred size.
		revalidate();
		repaint();

		parentPane.revalidate();
		parentPane.repaint();
	}

	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Draws the image unscaled at the top-left; any extra panel area keeps the background
		// colour.
		g.drawImage(viewImage, 0, 0, null);
	}

	private Dimension getViewSize()
	{
		return new Dimension(width, height);
	}

	public Dimension getPreferredSize()
	{
		// Returns the rotated picture size, which is 0 by 0 only if drawOtherLeds never ran.
		return getViewSize();
	}

	void this_ancestorAdded(AncestorEvent e)
	{
		// The key is created once and reused, so later add and remove events refer to the same
		// polling registration.
		if (this.myMagicNo == 0)
			this.myMagicNo = new Random().nextLong();
		parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(this.myMagicNo, true);
		// setContinue is called on a SwingWorker's background thread, not on the event thread that
		// delivers the ancestor event.
		new SwingWorker()
		{
			public Object construct()
			{
				threadLcdView.setContinue();
				return this;
			}
		}.start();
	}

	void this_ancestorRemoved(AncestorEvent e)
	{
		// Polling is only withdrawn if a key was ever registered; the thread is paused in either
		// case.
		if (this.myMagicNo != 0)
			parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(this.myMagicNo, false);
		this.threadLcdView.setPause();
	}

	private void refreshStatus()
	{
		// In dummy mode no flag is recomputed, so the LEDs keep their last values.
		if (parent.dummyMode) return;

		SAFTEUnit unit = null;
		SAFTEDevice dev = null, tmp = null;
		Vector v = null;
		// The LED scan holds the JBODs lock. Any exception here is swallowed so the fail-flag pass
		// below still runs.
		try
		{
			//refresh "Service LED"
			synchronized (parent.getCurrentDevice().JBODs)
			{
				Iterator units = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();
				while(units.hasNext())
				{
					unit = (SAFTEUnit) units.next();
					if (isMyUnit(unit))
					{
						Iterator devs = ((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit)).iterator();
						while (devs.hasNext())
						{
							dev = (SAFTEDevice) devs.next();
							tmp = dev;
							if (dev.typeCode == 12 && dev.toString().equalsIgnoreCase("service led"))
							{
								// Only when bit 0x80 is clear are the flags updated: bit 0x40
								// clear sets isSrvAct and bit 0x40 set clears it. With bit 0x80
								// set, isSrvAct keeps its old value.
								if (getStatusByMyself) parent.getCurrentDevice().realDevice.getDeviceStatus(dev);
								if ((dev.status & 0x80) != 0x80)
								{
									if ((dev.status & 0x40) != 0x40)
										isSrvAct = true;
									else
										isSrvAct = false;
								}
							}

							// Bit 0x80 clear sets isSysFaultPresent, and bit 0x40 then sets
							// isSysFaultOn as for the service LED. Bit 0x80 set clears
							// isSysFaultPresent.
							if (tmp.typeCode == 12 && tmp.toString().equalsIgnoreCase("System Fault LED"))
							{
								if (getStatusByMyself) parent.getCurrentDevice().realDevice.getDeviceStatus(tmp);
								if ((tmp.status & 0x80) != 0x80)
								{
									isSysFaultPresent = true;

									if ((tmp.status & 0x40) != 0x40)
										isSysFaultOn = true;
									else
										isSysFaultOn = false;
								}
								else
									isSysFaultPresent = false;
							}
						}
					}
					else	//DAE
					{
						//check the front LCD status when JBOD status is called
						if (unit.typeCode == 3)
						{
							// Any unit of type 3 that isMyUnit rejects also feeds the same flags,
							// so the last such unit iterated decides them.
							Iterator devs = ((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit)).iterator();
							while (devs.hasNext())
							{
								dev = (SAFTEDevice) devs.next();
								tmp = dev;
								if (dev.typeCode == 12 && dev.toString().equalsIgnoreCase("service led"))
								{
									if (getStatusByMyself) parent.getCurrentDevice().realDevice.getDeviceStatus(dev);
									if ((dev.status & 0x80) != 0x80)
									{
										if ((dev.status & 0x40) != 0x40)
											isSrvAct = true;
										else
											isSrvAct = false;
									}
								}

								if (tmp.typeCode == 12 && tmp.toString().equalsIgnoreCase("System Fault LED"))
								{
									if (getStatusByMyself) parent.getCurrentDevice().realDevice.getDeviceStatus(tmp);
									if ((tmp.status & 0x80) != 0x80)
									{
										isSysFaultPresent = true;

										if ((tmp.status & 0x40) != 0x40)
											isSysFaultOn = true;
										else
											isSysFaultOn = false;
									}
									else
										isSysFaultPresent = false;
								}

							}
						}
					}
				}
			}
		}
		catch(Exception ex)
		{}

		ConcurrentHashMap saftes = parent.getCurrentDevice().realDevice.SAFTEDevices;

		// All four fail flags start false on each call, so a fault clears once no device reports
		// it.
		isPsuFail = false;
		isFanFail = false;
		isTemperatureFail = false;
		isSystemFail = false;

		switch (seqNum)
		{
			case 0: //Head and front LCD
				{
				//Check fail PSU, Fan and temperature for front LCD
					safteUnits.clear();
					Iterator units = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();
					while(units.hasNext())
					{
						unit = (SAFTEUnit) units.next();
						// The head view takes units of type 2, units of type 3 with I2CIndex 0,
						// and, when i2cTotal is 0, units of type 4 with SESIndex 0 and a non-empty
						// logicalUnitIDString.
						if (unit.typeCode == 2 || (unit.typeCode == 3 && unit.I2CIndex == 0) ||
							(parent.getCurrentDevice().i2cTotal == 0 && unit.typeCode == 4 && unit.logicalUnitIDString != null && unit.logicalUnitIDString.length() >0 && unit.SESIndex ==0))
						{
							safteUnits.add(unit);
							CopyOnWriteArrayList list = new CopyOnWriteArrayList();
							// The device list is copied, so the scan runs over a snapshot.
							list.addAll((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit));

							Iterator devs = list.iterator();
							while (devs.hasNext())
							{
								dev = (SAFTEDevice) devs.next();
								switch (dev.typeCode)
								{
								case 1:	//PSU
									if (!isPsuFail && dev.isFail())
									{
										isPsuFail = true;
									}
									break;
								case 2: //Fan
									if (!isFanFail && dev.typeCode == 2 && dev.isFail())
									{
										isFanFail = true;
									}
									break;
								case 3: //Sensor Temperature
								case 7://Temperature
									// A sensor outside its safe range sets isTemperatureFail, and
									// a voltage sensor outside its range sets isSystemFail. Any
									// failed device of type 11, 20 or 21 also sets isSystemFail.
									if (((TemperatureSensor)dev).isWithinSafeRange() == false)
									{
										isTemperatureFail = true;
									}
									break;
								case 5: //voltage sensor
									if (((VoltageSensor)dev).isWithinSafeRange() == false)
									{
										isSystemFail = true;
									}
									break;
								case 11:
								case 20:
								case 21:
									if ((dev.typeCode == 11 || dev.typeCode == 20 || dev.typeCode == 21) && dev.isFail())
									{
										isSystemFail = true;
									}
									break;
								}
							}
						}
					}

					//system fail
					ArrayList drvs =new ArrayList(parent.getCurrentDevice().drives.values());
					// Values are copied into lists so each pass runs over a snapshot of drives and
					// logical drives.
					ArrayList lds =new ArrayList(parent.getCurrentDevice().LDs.values());
					DummyDrive drv;
					DummyLD ld;

					for (int i = 0; i < drvs.size(); i++)
					{
						drv = (DummyDrive) drvs.get(i);
						for (int j = 0; j < lds.size(); j++)
						{
							ld = (DummyLD) lds.get(j);
							// Each view owns cols*rows slots. Example: 4 columns and 3 rows give
							// slots 0 to 11 for seqNum 0 and 24 to 35 for seqNum 2. A drive in
							// range whose logical drive is bad or degraded sets isSystemFail.
							if (drv.slot < (seqNum+1) * parse.getNumOfCol() * parse.getNumOfRow() &&
								drv.slot >= seqNum * parse.getNumOfCol() * parse.getNumOfRow() &&
								ld.getId() == drv.logicalDriveID &&
								(ld.isBad() || ld.isDrvDegraded()))
							{
								isSystemFail = true;
							}
						}
					}

					if (parent.getCurrentDevice().isRedundantEnabled())
						isRedundant = true;

					int rStatus = 0;
					if (isRedundant)
					{
						rStatus  = parent.getCurrentDevice().realDevice.getPeripheralDeviceStatus().getRedundantStatus();
						// Only redundant status 0x11 or 0x12 counts as OK; any other value sets
						// isSystemFail.
						if (rStatus == 0x11 || rStatus == 0x12)
							isRedundantOK = true;
						else
							isRedundantOK = false;

						if (!isRedundantOK)
							isSystemFail = true;
					}


				}
				break;
			default:	//JBOD LCD
				synchronized (parent.getCurrentDevice().JBODs)
				{
					if (!parent.dummyMode && parent.getCurrentDevice().JBODs.size() > 0)
					{
						// This JBOD's entry gives the channel at index 0, the device ID at index 1
						// and the enclosure ID at index 4.
						Vector jbodData = (Vector) parent.getCurrentDevice().JBODs.get(seqNum-1);
						safteUnits.clear();
						Iterator units = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();

						while(units.hasNext())
						{
							unit = (SAFTEUnit) units.next();
							if ((unit.typeCode == 4 || (unit.typeCode == 3 && unit.I2CIndex > 0)) &&
								(((Integer)jbodData.get(0)).intValue() == unit.channelNum && ((Integer)jbodData.get(1)).intValue() == unit.deviceID))
							{
								// The list is cleared before each match, so only the last matching
								// unit is kept.
								safteUnits.clear();
								safteUnits.add(unit);
							}
						}

						unit = null;
						if (safteUnits.size() > 0)
						{
							try
							{
								unit = (SAFTEUnit) safteUnits.get(0);
							} catch (Exception ex)
							{
								Tool.printDebugMsg(ex);
        							ex.printStackTrace();
							}
						}

						ArrayList realDisks = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(11);

						Disk drv = null;
						int[][] altChlNo = null;

						for (int k = 0; k < realDisks.size(); k++)
						{
							drv = (Disk) realDisks.get(k);

							// A disk at the unit's channel and ID whose second alternate-path
							// entry starts with a non-zero value sets isSystemFail.
							if (unit != null && drv.getPhysicalChannelNumber() == unit.channelNum && drv.getScsiID() == unit.deviceID)
							{
								altChlNo = drv.getAltPathPhyChlNo();
								if (altChlNo != null && altChlNo.length != 1 && altChlNo[1][0] != 0)	// Multi-path
									isSystemFail = true;
							}
						}

						// The enclosure ID is parsed from its text form, and a conflicting ID
						// marks this JBOD as failed.
						int enclosureID = Integer.parseInt(jbodData.get(4).toString());
						if (parent.getCurrentDevice().isJBODIdConflict(seqNum-1, enclosureID))
							isSystemFail = true;

						CopyOnWriteArrayList list = new CopyOnWriteArrayList();
						// With no matching unit the list stays empty, so no PSU, fan or sensor
						// flag can be set.
						if (unit != null)
							list.addAll((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit));

						Iterator devs = list.iterator();
						while (devs.hasNext())
						{
							dev = (SAFTEDevice) devs.next();
							switch (dev.typeCode)
							{
							case 1:	//PSU
								if (!isPsuFail && dev.isFail())
								{
									isPsuFail = true;
								}
								break;
							case 2: //Fan
								if (!isFanFail && dev.typeCode == 2 && dev.isFail())
								{
									isFanFail = true;
								}
								break;
							case 3: //Sensor Temperature
							case 7://Temperature
								if (((TemperatureSensor)dev).isWithinSafeRange() == false)
								{
									isTemperatureFail = true;
								}
								break;
							case 5: //voltage sensor
								if (((VoltageSensor)dev).isWithinSafeRange() == false)
								{
									isSystemFail = true;
								}
								break;
							case 11:
								// Unlike the head view, only type 11 counts as a system failure
								// here; types 20 and 21 are ignored.
								if (!isSystemFail && dev.typeCode == 11 && dev.isFail())
								{
									isSystemFail = true;
								}
								break;
							}
						}
					}
				}

				//system fail
				ArrayList jbodDrvs =new ArrayList(parent.getCurrentDevice().drives.values());
				ArrayList jbodLds =new ArrayList(parent.getCurrentDevice().LDs.values());
				DummyDrive drv;
				DummyLD ld;

				for (int i = 0; i < jbodDrvs.size(); i++)
				{
					drv = (DummyDrive) jbodDrvs.get(i);
					for (int j = 0; j < jbodLds.size(); j++)
					{
						ld = (DummyLD) jbodLds.get(j);
						// The same slot-range rule as the head view, applied to this JBOD's
						// seqNum.
						if (drv.slot < (seqNum+1) * parse.getNumOfCol() * parse.getNumOfRow() &&
							drv.slot >= seqNum * parse.getNumOfCol() * parse.getNumOfRow() &&
							ld.getId() == drv.logicalDriveID &&
							(ld.isBad() || ld.isDrvDegraded()))
						{
							isSystemFail = true;
						}
					}
				}

				break;
		}
	}

	 class LcdViewThread extends IftThread
	{
		int tick = 0;
		StringBuffer sbufStatus = new StringBuffer("");
		/**
		 * run holds the thread object's monitor, so wait() in the pause branch is legal and blocks
		 * until the monitor is notified.
		 */
		public synchronized void run()
		{
			try
			{
				while (true)
				{
					if (status == STATUS_RUN)
					{
						// A change of rotate_angel rebuilds the picture at the new angle before
						// the LEDs are drawn.
						if (angel*90 != parent.getCurrentDevice().rotate_angel[seqNum])
						{
							drawOtherLeds();
						}

						try
						{
							// tick cycles 0 to 9, so status is re-read on the first pass and every
							// tenth one after it (about every 30 seconds). The passes in between
							// only redraw from the cached flags.
							if (tick%10 == 0)
								refreshStatus();
							if (sbufStatus.length() > 0)
								sbufStatus.delete(0, sbufStatus.length());

							Enumeration set = parse.leds.elements();
							while(set.hasMoreElements())
							{
								ArrayList leds = (ArrayList) set.nextElement();
								for (int i = 0; i < leds.size(); i++)
								{
									Led led = (Led) leds.get(i);
									// Only LEDs of type 104 are driven. SERVICE is switched on or
									// off; PSU, FAN and TEMP stay lit and turn from colour 1 to
									// colour 2 on failure.
									if (led.type == 104)
									{
										if (led.name.equals("SERVICE"))
										{
											if (isSrvAct)
											{
												led.status = 1;
												sbufStatus.append(parent.getProperty("enclosureLCDPanel_SrvLEDIsOn")+"<br>");
											}
											else
												led.status = 0;
										}
										else if (led.name.equals("PSU"))
										{
											led.status = 1; // PSU default on
											if (!isPsuFail)
												led.color = 1;
											else
											{
												led.color = 2;
												sbufStatus.append(parent.getProperty("enclosureLCDPanel_PSUFailed")+"<br>");
											}
										}
										else if (led.name.equals("FAN"))
										{
											led.status = 1; // fan default on
											if (!isFanFail)
												led.color = 1;
											else
											{
												led.color = 2;
												sbufStatus.append(parent.getProperty("enclosureLCDPanel_FanFailed")+"<br>");
											}
										}
										else if (led.name.equals("SYSTEM"))
										{
											// SYSTEM is dark when no fault LED was found, and is
											// otherwise lit in colour 1 or colour 2 from
											// isSysFaultOn.
											if (!isSysFaultPresent)
												led.status = 0;
											else
											{
												led.status = 1; //system default on

												if (!isSysFaultOn)
													led.color = 1;
												else
												{
													led.color = 2;
													sbufStatus.append(parent.getProperty("enclosureLCDPanel_SubSystemFailed")+"<br>");
												}
											}
										}
										else if (led.name.equals("TEMP"))
										{
											// In dummy mode TEMP keeps whatever state the model
											// definition drew.
											if (!parent.dummyMode)
											{
												led.status = 1; //temperature
												if (!isTemperatureFail)
													led.color = 1;
												else
												{
													led.color = 2;
													sbufStatus.append(parent.getProperty("enclosureLCDPanel_TempNotInSafeRange")+"<br>");
												}
											}
										}

										// Draws into the rotated image with the current
										// quarter-turn count, so positions follow the rotation.
										led.draw(g2d, angel, 0, 0);
									}
								}
							}
							// Example: tick 9 becomes 10, then 10 % 10 = 0, so the next pass
							// refreshes.
							tick = ++tick%10;

							// Each message ends in "<br>" (4 characters), which is cut from the
							// last one. With no messages the previous tooltip stays.
							if (sbufStatus.length() >= 4)
								setToolTipText("<html>" + sbufStatus.toString().substring(0, sbufStatus.length()-4) + "</html>");
							repaint();

						}catch (Exception ex)
						{
							Tool.printDebugMsg(ex);
        					ex.printStackTrace();
						}

					}
					else if (status == STATUS_PAUSE)
					{
						// After being woken, the loop still checks for STOP and sleeps before its
						// next pass.
						wait();
					}

					if (status == STATUS_STOP)
					{
						break;
					}

					// An interrupt during sleep or wait leaves the loop and ends the thread
					// quietly.
					Thread.sleep(3000);
				}
			}
			catch (InterruptedException ex)
			{
			}
		}
	}

	/** Whether an enclosure unit is this LCD's: the RAID head's own (seqNum 0) or the JBOD's (JBODs[seqNum-1]). */
	boolean isMyUnit(SAFTEUnit unit)
	{
		// The head view takes units of type 2, and units of type 3 with I2CIndex 0; a JBOD view
		// matches on the channel and device ID in its JBODs entry.
		if (seqNum == 0)
			return unit.typeCode == 2 || (unit.typeCode == 3 && unit.I2CIndex == 0);
		Vector v = (Vector) parent.getCurrentDevice().JBODs.get(seqNum-1);
		return ((Integer)v.get(0)).intValue() == unit.channelNum && ((Integer)v.get(1)).intValue() == unit.deviceID;
	}

	void this_mouseClicked(MouseEvent e)
	{
		try
		{
			// Device data is initialised first so the service LED's cached status is current
			// before it is read.
			parent.getCurrentDevice().realDevice.initAllSAFTEDevices();

			boolean isSrvLEDPresent = false;

			Vector v;
			SAFTEDevice tmp = null;
			SAFTEUnit unit = null;
			int ledDesc = 0;
			Iterator units = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();
			while(units.hasNext())
			{
				unit = (SAFTEUnit) units.next();
				if (isMyUnit(unit))
				{
					Iterator devs = ((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit)).iterator();
					while (devs.hasNext())
					{
						tmp = (SAFTEDevice) devs.next();
						// break ends the scan of this unit only, so with several own units the
						// last one holding a service LED decides the values.
						if (tmp.typeCode == 12 && tmp.toString().equalsIgnoreCase("service led"))
						{
							if ((tmp.status & 0x80) != 0x80)
							{
								isSrvLEDPresent = true;
							}

							serLEDAct = tmp.status & 0x40;
							ledDesc = tmp.descriptor;
							break;
						}
					}
				}
			}

			// Example: status 0x40 gives serLEDAct 0x40, so the "turn on" prompt is shown and 0 is
			// written to bit 0x40; otherwise 0x40 is written.
			if (isSrvLEDPresent)
			{
				//Turn on/off service LED
				String MSG = (serLEDAct == 0x40 ? parent.getProperty("enclosureLCDPanel_TurnOnSrvLED") : parent.getProperty("enclosureLCDPanel_TurnOffSrvLED"));

				// Any answer but 0 cancels without changing the LED.
				if (msg.showConfirmDialog(MSG+" ?", parent.getProperty("notificationDialogTitle_Question"),  0, 3) != 0)
					return;

				parent.getCurrentDevice().realDevice.setDeviceConfigurationModeValue(1, ledDesc, 1, 0x40, (serLEDAct == 0x40 ? 0 : 0x40));
				// Re-reading the status right away updates isSrvAct, so the thread's next pass
				// shows the change without waiting for a full refresh.
				parent.getCurrentDevice().realDevice.getDeviceStatus(tmp);
				if ((tmp.status & 0x80) != 0x80)
				{
					if ((tmp.status & 0x40) != 0x40)
						isSrvAct = true;
					else
						isSrvAct = false;
				}
			}
			else
			{
				// Shown when no own unit has a service LED with bit 0x80 clear.
				parent.msg.showMessageDialog(parent.getProperty("enclosureLCDPanel_CanNotFindSrvLED")+".",
											 parent.getProperty("notificationDialogTitle_Question"), 2);
			}


		}catch (Exception ex)
		{
			Tool.printDebugMsg(ex);
        	ex.printStackTrace();
		}

	}
}
