/*
 * Runs one client connection of an NDMP-style control protocol. The constructor wraps the socket
 * in channels and creates the data and IFT handlers. run() sends a connected notice, then reads
 * into one shared receive buffer and passes each complete record to handle_rev. handle_rev decodes
 * the record with Xdr, stores it in recPack, turns the decoded class name into a method name and
 * calls that method by reflection on the data, mover, tape, FH or IFT handler, or on this session;
 * each handler reads its request from recPack. The mover, tape and FH handlers exist only after
 * initNdmpHandle runs, which happens on an ndmp or type 0 login or on a tape-info query.
 * sessionExit releases everything and removes the session from its server.
 */
package wellano;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.Xdr;
import xdr.XdrException;

/**
 * Request handlers all run on the thread that calls run(), while DataConnectThread writes dataSock
 * and the data or mover state from a second thread.
 */
public class SessionHandle implements Runnable
{

    static Logger log = Logger.getLogger("ndmp_log");
    /**
     * Source bytes for makeChallenge, which only permutes them. The 64 entries match the challenge
     * length that NDMP_CONNECT_SERVER_AUTH demands from a client.
     */
    public static final byte[] DEF_CHALLENGE = 
    {
        0,0,0,0,0,0,0,0,
        1,1,1,1,1,1,1,1,
        2,2,2,2,2,2,2,2,
        3,3,3,3,3,3,3,3,
        4,4,4,4,4,4,4,4,
        5,5,5,5,5,5,5,5,
        6,6,6,6,6,6,6,6,
        7,7,7,7,7,7,7,7
    };
    final static String VENDOR_NAME = "ACMEVENDOR";
    final static String PRODUCT_NAME = "ACME NDMP SERVER";
    final static String REVISION_NUMBER = "1.0";
    public static final int DEF_TAPE_BLK_SIZE = 2*1024*1024;
    /**
     * recBuf is sized from this value plus 100 bytes, so every incoming record must fit within
     * that capacity to be decoded.
     */
    public static final int MAX_TAPE_BLK_SIZE = 4*1024*1024;
    /**
     * This equals 2^31 bytes; it is a mutable static, so changing it affects every session at
     * once.
     */
    public static long DATA_FILE_MAX_SIZE = 2147483648L;
    /**
     * data and ift are set in init and so exist from construction; mover, tape and fh stay null
     * until initNdmpHandle runs.
     */
    public DataHandle data = null;
    public MoverHandle mover = null;
    public TapeScsiHandle tape = null;
    public FhHandle fh = null;
    public IFTHandle ift = null;
    /**
     * snapshot and pipe are only read in this class, in sessionExit, where a null value is
     * absorbed by the surrounding catch.
     */
    public SnapshotHandle snapshot = null;
    public Pipe pipe = null;
    Server server = null;
    /**
     * Filled by makeChallenge during an auth-attribute query of type 2; until then, type 2 client
     * authentication always fails.
     */
    byte[] challenge = null;
    
    Socket clientSock = null;
    ReadableByteChannel readChl;
    WritableByteChannel writeChl;
    
    Socket dataSock;
    /**
     * In this class, only NDMP_CONNECT_SERVER_AUTH checks this flag.
     */
    boolean isAuth = false;
    /**
     * Each message built here takes the current value and then increments it, so outgoing sequence
     * numbers start at 1.
     */
    int seq = 1;
    /**
     * Must be set before a handler is invoked, because the handlers take their request from here
     * rather than from a parameter.
     */
    Object recPack = null;
    /**
     * Collects bytes across reads: it is flipped to read mode for handle_rev and returned to write
     * mode by clear or compact.
     */
    ByteBuffer recBuf;
    /**
     * At most one listener is kept; bindListenSocket closes the previous one before creating
     * another.
     */
    DataConnectThread dataConThead;
    
    public SessionHandle(Server server, Socket sock) throws IOException
    {
        try
        {
            recBuf = ByteBuffer.allocate(MAX_TAPE_BLK_SIZE+100);
        }
        catch(OutOfMemoryError ex)
        {
            log.debug("SessionHandle allocate mem error");
            // A failed allocation is turned into an IOException, so the caller sees the
            // constructor fail instead of an Error.
            java.lang.System.gc();
            throw new IOException("allocate memory error");
            
        }
        
        clientSock = sock;
        this.server = server;
        readChl = Channels.newChannel(sock.getInputStream());
        writeChl = Channels.newChannel(sock.getOutputStream());
        // Runs after the channels exist, since the handlers are built around this session.
        init();
        log.debug("Session start");
    }
    
    public void init()
    {
        data = new DataHandle(this);
        ift = new IFTHandle(this);
    }
    
    /**
     * Each call builds new mover, tape and FH handlers, so a second call, such as a tape-info
     * query followed by a login, discards the state of the earlier ones.
     */
    public void initNdmpHandle()
    {
        log.debug("initNdmpHandle");
        mover = new MoverHandle(this);
        tape = new TapeScsiHandle(this);
        fh = new FhHandle(this);
    }
    
    /**
     * The loop ends when read returns -1 at end of stream or throws, for example once sessionExit
     * has closed the channel. read appends at the buffer position, and flip exposes everything
     * buffered so far to handle_rev.
     */
    public void run()
    {
        int read = 0;
        try
        {
            // The client receives this notice with reason 0 before any request is read.
            NDMP_NOTIFY_CONNECTED(0,null);
            while ( (read = readChl.read(recBuf)) >=0 )
            {
                recBuf.flip();
                handle_rev();
            }
        }
        catch(Exception e){
            log.debug("" , e);
        }
        
        // Drops the large buffer before cleanup so its memory can be reclaimed.
        recBuf = null;
        sessionExit();
        log.debug("SessionHandleT stop");
    }
    
    
    /**
     * Port 0 makes the OS choose a free port, and the returned number is that choice. bindStr
     * later decides whether the accepted connection goes to the mover or to the data handler.
     */
    public int bindListenSocket(String bindStr) throws IOException
    {
        if (dataConThead != null) stopListenSocket();
        dataConThead = new DataConnectThread();
        dataConThead.ssock = new ServerSocket(0);
        dataConThead.bindStr = bindStr;
        dataConThead.start();
        return dataConThead.ssock.getLocalPort();
    }

    /**
     * Closing the server socket makes a pending accept throw, which ends the listener thread. When
     * no listener exists, the NullPointerException is swallowed by the same catch.
     */
    public void stopListenSocket()
    {
        try{
            dataConThead.ssock.close();
        }
        catch(Exception e){}
        dataConThead = null;
    }
    
    /**
     * Accepts exactly one connection, then closes its listener and records the peer's address as
     * an address record of type 1.
     */
    class DataConnectThread extends Thread
    {
        ServerSocket ssock;
        String bindStr;

        public void run()
        {
            try
            {
                // Blocks until a peer connects or stopListenSocket closes the socket.
                dataSock = ssock.accept();
                ssock.close();
                Data.ndmp_addr remote = new Data.ndmp_addr();
                remote.addr_type = 1;
                Data.ndmp_addr_1 tcp = new Data.ndmp_addr_1();
                tcp.ip_addr = dataSock.getInetAddress().getAddress();
                tcp.port = dataSock.getPort();
                remote.ndmp_addr_d_addr_type = tcp;
                // Any bindStr that does not contain "data" is treated as the mover, for example
                // "mover". This path needs mover to be non-null; otherwise the exception is only
                // logged.
                if(bindStr.indexOf("data") == -1)//mover
                {
                    log.debug("mover listen connected");
                    mover.mover_state = 2;
                    mover.mover_connection_addr = remote;
                    new MoverThread(SessionHandle.this).start();
                }
                else//data
                {
                    log.debug("data listen connected");
                    // Here data_state is set to 4 and the peer address is stored, but no thread is
                    // started on this path.
                    data.data_state = 4;
                    data.data_connection_addr = remote;
                }
            }
            catch(Exception e)
            {
                log.debug("" , e);
            }
            log.debug("SessionHandle DataConnectThread stop");
        }
    }

    
    /**
     * Processes every complete record in the buffer. A record needs at least 28 bytes and a length
     * of mark plus 4; for example, a mark of 0x80000064 gives 100 + 4 = 104 bytes. Trailing
     * partial bytes are kept for the next read.
     */
    public void handle_rev()
    {
        int wlimit = recBuf.limit();
        int packlen = 0;
        // each packet starts with a record mark whose high bit flags the last fragment
        while ( recBuf.position()+28 <= wlimit && 
                recBuf.position()+(packlen = (recBuf.getInt(recBuf.position())^0x80000000)+4)<=wlimit)
        {
            int startPos = recBuf.position();
            // The limit is narrowed to this record so Xdr.toObj cannot read into the next record.
            recBuf.limit(startPos+packlen);

            try
            {
                recPack = Xdr.toObj(recBuf);
                
                String dataName = recPack.getClass().getName();
                // Takes the text after '$' and drops the last 8 characters. For example,
                // Data$NDMP_CONNECT_OPEN_REQUEST yields NDMP_CONNECT_OPEN, because "_REQUEST" is 8
                // characters long.
                String methodName = dataName.substring(dataName.indexOf("$") + 1, dataName.length() - 8);
                
                
                Method method = null;
                log.debug("Receive:" + recPack);
                
                // The substring tests run in order and the first match wins.
                // NDMP_CONFIG_GET_TAPE_INFO contains no "NDMP_TAPE", so it falls through to this
                // class.
                if (methodName.indexOf("NDMP_DATA") != -1)
                {
                    // getMethod finds only public methods with no parameters; if none has that
                    // name, NoSuchMethodException produces error 65536.
                    method = DataHandle.class.getMethod(methodName, new Class[0]);
                    method.invoke(data, new Object[0]);
                }
                else if (methodName.indexOf("NDMP_MOVER") != -1)
                {
                    method = MoverHandle.class.getMethod(methodName, new Class[0]);
                    // Method.invoke on a null target throws NullPointerException, so a mover
                    // request sent before initNdmpHandle ends in the generic catch with error
                    // 458752.
                    method.invoke(mover, new Object[0]);
                }
                else if (methodName.indexOf("NDMP_TAPE") != -1 || methodName.indexOf("NDMP_SCSI") != -1)
                {
                    method = TapeScsiHandle.class.getMethod(methodName, new Class[0]);
                    method.invoke(tape, new Object[0]);
                }
                else if (methodName.indexOf("NDMP_FH") != -1)
                {
                    method = FhHandle.class.getMethod(methodName, new Class[0]);
                    method.invoke(fh, new Object[0]);
                }
                else if (methodName.indexOf("IFT_") != -1)
                {
                    method = IFTHandle.class.getMethod(methodName, new Class[0]);
                    method.invoke(ift, new Object[0]);
                }
                else
                {
                    method = SessionHandle.class.getMethod(methodName, new Class[0]);
                    method.invoke(this, new Object[0]);
                }
            }
            catch (XdrException e)
            {
                log.debug("" , e);
                try
                {
                    ndmp_error(1179648, startPos);
                }
                catch (Exception ee)
                {
                    ee.printStackTrace();
                }
            }
            catch (NoSuchMethodException e)
            {
                log.debug("" , e);
                try
                {
                    ndmp_error(65536, startPos);
                }
                catch (Exception ee)
                {
                    log.debug("" , ee);
                }
            }
            catch (IllegalAccessException e)
            {
                log.debug("" , e);
                try
                {
                    ndmp_error(1376256, startPos);
                }
                catch (Exception ee)
                {
                    log.debug("" , ee);
                }
            }
            catch (InvocationTargetException e)
            {
                log.debug("" , e);
                log.debug(e.getTargetException());
                log.debug(e.getCause());
                try
                {
                    // Any exception raised inside a handler produces the same code as an access
                    // failure.
                    ndmp_error(1376256, startPos);
                }
                catch (Exception ee)
                {
                    log.debug("" , ee);
                }
             
            }
            catch (Exception e)
            {
                log.debug("" , e);
                try
                {
                    ndmp_error(458752, startPos);
                }
                catch (Exception ee)
                {
                    log.debug("" , ee);
                }
            }
            // The next record starts at startPos plus packlen, however much the decoder actually
            // consumed, so a record that failed is skipped rather than read again.
            recBuf.position(startPos + packlen);
            recBuf.limit(wlimit);
        }

        // When everything was consumed, the buffer is simply reset. Otherwise compact moves the
        // partial record to the front; if that leaves no free space, clear discards it so the next
        // read is never given a full buffer.
        if (recBuf.position() == wlimit)
        {
            recBuf.clear();
        }
        else
        {
            recBuf.limit(wlimit);
            recBuf.compact();
            if(recBuf.position() == recBuf.capacity())
                recBuf.clear();
        }
    }
    
    /**
     * Each release sits in its own try, so a null handler or a failed close does not stop the
     * steps after it. This can run twice, from NDMP_CONNECT_CLOSE and again when run() ends, and
     * the second pass has no further effect through these catches.
     */
    public void sessionExit()
    {
        try{tape.release();}
        catch(Exception e){}
    
        try{ift.release_File();}
        catch(Exception e){}
        
        try{fh.flush();}
        catch(Exception e){}

        try{snapshot.close();}
        catch(Exception e){}
        
        try{writeChl.close();}
        catch(Exception e){}
        
        try{readChl.close();}
        catch(Exception e){}
        
        try{clientSock.close();}
        catch(Exception e){}
        
        try{dataSock.close();}
        catch(Exception e){}
        
        try{dataConThead.ssock.close();}
        catch(Exception e){}
        
        try{pipe.sink().close();}
        catch(Exception e){}
        
        try{pipe.source().close();}
        catch(Exception e){}
        
        // Drops the large buffers held by the handlers so they can be reclaimed even if a handler
        // object is still referenced.
        try{tape.gbuf = null;}
        catch(Exception e){}
        
        try{fh.buffer = null;}
        catch(Exception e){}
        
        try{fh.data = null;}
        catch(Exception e){}
        
        server.sessions.remove(this);
        
        java.lang.System.gc();
        log.debug("Session stop");
    }

    /**
     * Only protocol version 3 is accepted. The reply carries the request's sequence number so the
     * client can pair the two.
     */
    public void NDMP_CONNECT_OPEN() throws XdrException
    {
        Data.NDMP_CONNECT_OPEN_REQUEST req = (Data.NDMP_CONNECT_OPEN_REQUEST) recPack;
        Data.NDMP_CONNECT_OPEN_REPLY reply = (Data.NDMP_CONNECT_OPEN_REPLY)Xdr.initData("NDMP_CONNECT_OPEN_REPLY" ,seq++);
        reply.head.reply_sequence = req.head.sequence;

        if (req.protocol_version != 3)
            reply.error = 589824;
        Xdr.sendData(writeChl, reply);
    }

    /**
     * error starts at 262144 and stays there unless a branch succeeds; a null payload in type 1 or
     * 2 also leaves it unchanged. Type 0 succeeds without checking credentials. The root login
     * sets isAuth without calling initNdmpHandle, while the ndmp login does both.
     */
    public void NDMP_CONNECT_CLIENT_AUTH() throws XdrException
    {
        Data.NDMP_CONNECT_CLIENT_AUTH_REQUEST req = (Data.NDMP_CONNECT_CLIENT_AUTH_REQUEST) recPack;
        Data.NDMP_CONNECT_CLIENT_AUTH_REPLY reply = (Data.NDMP_CONNECT_CLIENT_AUTH_REPLY)Xdr.initData("NDMP_CONNECT_CLIENT_AUTH_REPLY" ,seq++);
        reply.head.reply_sequence = req.head.sequence;
        reply.error = 262144;
        switch (req.auth_data.auth_type)
        {
            case 0:

                reply.error = 0;
                isAuth = true;
                initNdmpHandle();	// the client's tape scans and file lists log in so
                break;

            case 1:
                if (req.auth_data.ndmp_auth_data_d_auth_type == null)
                    break;
                Data.ndmp_auth_data_1 text = (Data.ndmp_auth_data_1) req.auth_data.ndmp_auth_data_d_auth_type;
                if (text.auth_id != null && text.auth_id.equals("root") && text.auth_password != null && text.auth_password.equals("<ROOT_PASSWORD>"))
                {
                    reply.error = 0;
                    isAuth = true;
                }
                else if (text.auth_id != null && text.auth_id.equals("ndmp") && text.auth_password != null && text.auth_password.equals("<NDMP_PASSWORD>"))
                {
                    reply.error = 0;
                    isAuth = true;
                    initNdmpHandle();
                }
                break;

            case 2:
                // The digest is compared against the challenge from the most recent type 2
                // auth-attribute query, so that query must come first.
                if (req.auth_data.ndmp_auth_data_d_auth_type == null || challenge == null)
                    break;
                Data.ndmp_auth_data_2 md5 = (Data.ndmp_auth_data_2) req.auth_data.ndmp_auth_data_d_auth_type;
                if (md5.auth_id != null && md5.auth_id.equals("root") && md5.auth_digest_fix16 != null && Arrays.equals(md5.auth_digest_fix16, Xdr.md5Digest(challenge, "<ROOT_PASSWORD>")))
                {
                    reply.error = 0;
                    isAuth = true;
                }
                else if (md5.auth_id != null && md5.auth_id.equals("ndmp") && md5.auth_digest_fix16 != null && Arrays.equals(md5.auth_digest_fix16, Xdr.md5Digest(challenge, "<NDMP_PASSWORD>")))
                {
                    reply.error = 0;
                    isAuth = true;
                    initNdmpHandle();
                }
                break;

            default:
                reply.error = 589824;
                break;
        }

        Xdr.sendData(writeChl, reply);
    }

    /**
     * This reply is only allowed after a successful client login; the refusal code goes in the
     * header, not in reply.error. error starts at 589824, so unknown types keep it.
     */
    public void NDMP_CONNECT_SERVER_AUTH() throws XdrException
    {
        Data.NDMP_CONNECT_SERVER_AUTH_REQUEST req = (Data.NDMP_CONNECT_SERVER_AUTH_REQUEST) recPack;
        Data.NDMP_CONNECT_SERVER_AUTH_REPLY reply = (Data.NDMP_CONNECT_SERVER_AUTH_REPLY)Xdr.initData("NDMP_CONNECT_SERVER_AUTH_REPLY" ,seq++);
        reply.head.reply_sequence = req.head.sequence;
        if(!isAuth)
        {
            reply.head.error = 262144;
            Xdr.sendData(writeChl, reply);
            return;
        }
        reply.error = 589824;
        reply.server_result = new Data.ndmp_auth_data();
        reply.server_result.auth_type = req.client_attr.auth_type;
        switch (req.client_attr.auth_type)
        {
            case 0:
                reply.error = 0;
                break;

            case 1:
                Data.ndmp_auth_data_1 text = new Data.ndmp_auth_data_1();
                text.auth_id = "root";
                text.auth_password = "<ROOT_PASSWORD>";
                reply.server_result.ndmp_auth_data_d_auth_type = text;
                reply.error = 0;
                break;

            case 2:

                // A client challenge that is missing or not exactly 64 bytes leaves error at
                // 589824, with server_result carrying only the type.
                if (req.client_attr.challenge_fix64 == null || req.client_attr.challenge_fix64.length != 64)
                    break;
                
                Data.ndmp_auth_data_2 md5 = new Data.ndmp_auth_data_2();
                md5.auth_digest_fix16 = Xdr.md5Digest(req.client_attr.challenge_fix64, "<ROOT_PASSWORD>");
                md5.auth_id = "root";
                reply.server_result.ndmp_auth_data_d_auth_type = md5;

                reply.error = 0;
                break;

            default:
                break;
        }
        Xdr.sendData(writeChl, reply);
    }

    /**
     * Sends no reply: the session is torn down at once.
     */
    public void NDMP_CONNECT_CLOSE() throws XdrException
    {
        sessionExit();
    }

    /**
     * Each type 2 query replaces challenge with a new one, so client MD5 authentication must use
     * the latest challenge it received.
     */
    public void NDMP_CONFIG_GET_AUTH_ATTR() throws XdrException
    {
        Data.NDMP_CONFIG_GET_AUTH_ATTR_REQUEST req = (Data.NDMP_CONFIG_GET_AUTH_ATTR_REQUEST) recPack;
        Data.NDMP_CONFIG_GET_AUTH_ATTR_REPLY reply = (Data.NDMP_CONFIG_GET_AUTH_ATTR_REPLY)Xdr.initData("NDMP_CONFIG_GET_AUTH_ATTR_REPLY" ,seq++);
        reply.head.reply_sequence = req.head.sequence;
        reply.error = 0;
        reply.server_attr = new Data.ndmp_auth_attr();
        reply.server_attr.auth_type = req.auth_type;
        switch (req.auth_type)
        {
            
            case 0:
                break;

            case 1:
                break;
                
            case 2:
                makeChallenge();
                reply.server_attr.challenge_fix64 = challenge;
                break;

            default:
                reply.error = 589824;
                break;
        }
        Xdr.sendData(writeChl, reply);
    }

    public void NDMP_CONFIG_GET_HOST_INFO() throws XdrException
    {
        Data.NDMP_CONFIG_GET_HOST_INFO_REQUEST req = (Data.NDMP_CONFIG_GET_HOST_INFO_REQUEST) recPack;
        Data.NDMP_CONFIG_GET_HOST_INFO_REPLY reply = (Data.NDMP_CONFIG_GET_HOST_INFO_REPLY)Xdr.initData("NDMP_CONFIG_GET_HOST_INFO_REPLY" ,seq++);
        reply.head.reply_sequence = req.head.sequence;
        reply.error = 0;
        // If the local host lookup fails, hostname is left unset and the reply is still sent.
        try{reply.hostname = InetAddress.getLocalHost().getHostName();}catch(Exception e){log.debug("" , e);}
        reply.hostid = "UNKNOWN";
        reply.os_type = java.lang.System.getProperty("os.name");
        reply.os_vers = java.lang.System.getProperty("os.version");
        Xdr.sendData(writeChl, reply);
    }

    public void NDMP_CONFIG_GET_SERVER_INFO() throws XdrException
    {
        Data.NDMP_CONFIG_GET_SERVER_INFO_REQUEST req = (Data.NDMP_CONFIG_GET_SERVER_INFO_REQUEST) recPack;
        Data.NDMP_CONFIG_GET_SERVER_INFO_REPLY reply = (Data.NDMP_CONFIG_GET_SERVER_INFO_REPLY)Xdr.initData("NDMP_CONFIG_GET_SERVER_INFO_REPLY" ,seq++);
        reply.head.reply_sequence = req.head.sequence;
        reply.error = 0;
        reply.product_name = PRODUCT_NAME;
        reply.vendor_name = VENDOR_NAME;
        reply.revision_number = REVISION_NUMBER;
        // These are the same three types that NDMP_CONNECT_CLIENT_AUTH handles.
        int[] aut = 
        {
            0,
            1,
            2
        };
        reply.auth_type = aut;
        Xdr.sendData(writeChl, reply);
    }

    public void NDMP_CONFIG_GET_CONNECTION_TYPE() throws XdrException
    {
        Data.NDMP_CONFIG_GET_CONNECTION_TYPE_REQUEST req = (Data.NDMP_CONFIG_GET_CONNECTION_TYPE_REQUEST) recPack;
        Data.NDMP_CONFIG_GET_CONNECTION_TYPE_REPLY reply = (Data.NDMP_CONFIG_GET_CONNECTION_TYPE_REPLY)Xdr.initData("NDMP_CONFIG_GET_CONNECTION_TYPE_REPLY" ,seq++);
        reply.head.reply_sequence = req.head.sequence;
        reply.error = 0;
        // Address type 1 is the form that DataConnectThread fills in for accepted connections.
        int[] types = 
        {
            0,
            1
        };
        reply.addr_types = types;
        Xdr.sendData(writeChl, reply);
    }

    public void NDMP_CONFIG_GET_BUTYPE_INFO() throws XdrException
    {
        Data.NDMP_CONFIG_GET_BUTYPE_INFO_REQUEST req = (Data.NDMP_CONFIG_GET_BUTYPE_INFO_REQUEST) recPack;
        Data.NDMP_CONFIG_GET_BUTYPE_INFO_REPLY reply = (Data.NDMP_CONFIG_GET_BUTYPE_INFO_REPLY)Xdr.initData("NDMP_CONFIG_GET_BUTYPE_INFO_REPLY" ,seq++);
        reply.head.reply_sequence = req.head.sequence;
        reply.error = 0;
        reply.butype_info = data.DEF_BUTYPES;
        Xdr.sendData(writeChl, reply);
    }

    /**
     * Always answers with header error 65536 and no filesystem list.
     */
    public void NDMP_CONFIG_GET_FS_INFO() throws XdrException
    {
        Data.NDMP_CONFIG_GET_FS_INFO_REQUEST req = (Data.NDMP_CONFIG_GET_FS_INFO_REQUEST) recPack;
        Data.NDMP_CONFIG_GET_FS_INFO_REPLY reply = (Data.NDMP_CONFIG_GET_FS_INFO_REPLY)Xdr.initData("NDMP_CONFIG_GET_FS_INFO_REPLY" ,seq++);
        reply.head.reply_sequence = req.head.sequence;
        reply.head.error = 65536;
        Xdr.sendData(writeChl, reply);
    }

    public void NDMP_CONFIG_GET_TAPE_INFO() throws XdrException
    {
        Data.NDMP_CONFIG_GET_TAPE_INFO_REQUEST req = (Data.NDMP_CONFIG_GET_TAPE_INFO_REQUEST) recPack;
        Data.NDMP_CONFIG_GET_TAPE_INFO_REPLY reply = (Data.NDMP_CONFIG_GET_TAPE_INFO_REPLY)Xdr.initData("NDMP_CONFIG_GET_TAPE_INFO_REPLY" ,seq++);
        reply.head.reply_sequence = req.head.sequence;
        if (tape == null) initNdmpHandle();	// adding a data server asks before any login
        // The number of devices sets the array size. Their order follows the map's iteration
        // order, and the map is cleared only after the reply has been sent.
        HashMap devs = tape.scanDevice(1);
        reply.tape_info = new Data.ndmp_device_info[devs.values().size()];
        int pos = 0;
        for(Iterator i = devs.values().iterator() ; i.hasNext() ; )
        {
            Data.DeviceInfo devInfo = (Data.DeviceInfo)i.next();
            reply.tape_info[pos] = new Data.ndmp_device_info();
            reply.tape_info[pos].model = devInfo.model;            
            reply.tape_info[pos].caplist = new Data.ndmp_device_capability[devInfo.caplist.size()];            
            devInfo.caplist.toArray(reply.tape_info[pos].caplist);            
            pos++;
        }
        Xdr.sendData(writeChl, reply);
        devs.clear();
    }

    public void NDMP_CONFIG_GET_SCSI_INFO() throws XdrException
    {
        Data.NDMP_CONFIG_GET_SCSI_INFO_REQUEST req = (Data.NDMP_CONFIG_GET_SCSI_INFO_REQUEST) recPack;
        Data.NDMP_CONFIG_GET_SCSI_INFO_REPLY reply = (Data.NDMP_CONFIG_GET_SCSI_INFO_REPLY)Xdr.initData("NDMP_CONFIG_GET_SCSI_INFO_REPLY" ,seq++);
        reply.head.reply_sequence = req.head.sequence;
        // Needs tape to have been created by an earlier login or tape-info query. Without it, the
        // NullPointerException reaches handle_rev wrapped in InvocationTargetException, and the
        // client gets error 1376256.
        HashMap devs = tape.scanDevice(8);
        reply.scsi_info = new Data.ndmp_device_info[devs.values().size()];
        int pos = 0;
        for(Iterator i = devs.values().iterator() ; i.hasNext() ; )
        {
            Data.DeviceInfo devInfo = (Data.DeviceInfo)i.next();
            reply.scsi_info[pos] = new Data.ndmp_device_info();
            reply.scsi_info[pos].model = devInfo.model;
            reply.scsi_info[pos].caplist = new Data.ndmp_device_capability[devInfo.caplist.size()];
            devInfo.caplist.toArray(reply.scsi_info[pos].caplist);
            pos++;
        }
        Xdr.sendData(writeChl, reply);
    }

    public void NDMP_NOTIFY_CONNECTED(int reason, String txt) throws XdrException
    {
        Data.NDMP_NOTIFY_CONNECTED_REQUEST req = (Data.NDMP_NOTIFY_CONNECTED_REQUEST) Xdr.initData("NDMP_NOTIFY_CONNECTED_REQUEST" ,seq++);
        req.protocol_version = 3;
        req.reason = reason;
        req.text_reason = txt;
        Xdr.sendData(writeChl, req);
    }

    /**
     * Sets data_state to 2 and records the reason before sending, so the local state changes even
     * if the send throws.
     */
    public void NDMP_NOTIFY_DATA_HALTED(int reason, String txt) throws XdrException
    {
        Data.NDMP_NOTIFY_DATA_HALTED_REQUEST req = (Data.NDMP_NOTIFY_DATA_HALTED_REQUEST) Xdr.initData("NDMP_NOTIFY_DATA_HALTED_REQUEST" ,seq++);
        req.reason = reason;
        req.text_reason = txt;
        data.data_state = 2;
        data.data_halt = reason;
        Xdr.sendData(writeChl, req);
    }

    public void NDMP_NOTIFY_MOVER_HALTED(int reason, String txt) throws XdrException
    {
        Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST req = (Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST) Xdr.initData("NDMP_NOTIFY_MOVER_HALTED_REQUEST" ,seq++);
        req.reason = reason;
        req.text_reason = txt;
        // The mover is marked halted (state 4) before the notice goes out, in the same order as
        // the data case.
        mover.mover_state = 4;
        mover.mover_halt = reason;
        Xdr.sendData(writeChl, req);
    }

    public void NDMP_NOTIFY_MOVER_PAUSED(int reason, long seek) throws XdrException
    {
        Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST req = (Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST) Xdr.initData("NDMP_NOTIFY_MOVER_PAUSED_REQUEST" ,seq++);
        req.reason = reason;
        req.seek_position = seek;
        // Marks the mover paused (state 3) and keeps the reason so later status queries can report
        // it.
        mover.mover_state = 3;
        mover.mover_pause = reason;
        Xdr.sendData(writeChl, req);
    }

    public void NDMP_NOTIFY_DATA_READ(long offset, long length) throws XdrException
    {
        Data.NDMP_NOTIFY_DATA_READ_REQUEST req = (Data.NDMP_NOTIFY_DATA_READ_REQUEST) Xdr.initData("NDMP_NOTIFY_DATA_READ_REQUEST" ,seq++);
        req.offset = offset;
        req.length = length;
        Xdr.sendData(writeChl, req);
        // Unlike the halt notices, the offset and length are recorded only after a successful
        // send.
        data.data_read_offset = offset;
        data.data_read_len = length;
    }

    public void NDMP_LOG_MESSAGE(int type, int message_id, String entry) throws XdrException
    {
        Data.NDMP_LOG_MESSAGE_REQUEST req = (Data.NDMP_LOG_MESSAGE_REQUEST) Xdr.initData("NDMP_LOG_MESSAGE_REQUEST" ,seq++);
        req.log_type = type;
        req.message_id = message_id;
        req.entry = entry;
        Xdr.sendData(writeChl, req);
    }

    public void NDMP_LOG_FILE(String name, int error) throws XdrException
    {
        Data.NDMP_LOG_FILE_REQUEST req = (Data.NDMP_LOG_FILE_REQUEST) Xdr.initData("NDMP_LOG_FILE_REQUEST" ,seq++);
        req.name = name;
        req.error = error;
        Xdr.sendData(writeChl, req);
    }

    /**
     * Reads the header fields straight from the raw record at bufpos: the request's sequence
     * number at offset 4 and the message code at offset 16, counted from the record mark. The
     * error reply is thus tied to that request even when decoding failed.
     */
    public void ndmp_error(int error, int bufpos) throws XdrException
    {
        Data.NDMP_ERROR_REPLY err = new Data.NDMP_ERROR_REPLY();
        err.head.message_type = 1;
        err.head.message = recBuf.getInt(bufpos+16);
        err.head.reply_sequence = recBuf.getInt(bufpos+4);
        err.head.sequence = seq++;
        err.head.error = error;
        Xdr.sendData(writeChl, err);
    }
    
    /**
     * Shuffles the indexes 0 to 63 with SecureRandom and takes DEF_CHALLENGE at each shuffled
     * index, so the challenge holds the same bytes in a new order. If the list starts with 9,
     * challenge[0] is the byte at index 9.
     */
    public void makeChallenge()
    {
        challenge = new byte[DEF_CHALLENGE.length];
        ArrayList list = new ArrayList();
        for(int i=0 ; i<DEF_CHALLENGE.length ; i++)
        {
            list.add(new Integer(i));
        }
        Collections.shuffle(list, new SecureRandom());
        for(int i=0 ; i<DEF_CHALLENGE.length ; i++)
        {
            challenge[i] = DEF_CHALLENGE[ ((Integer)list.get(i)).intValue() ];
        }
    }
}
