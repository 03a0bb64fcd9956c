/*
 * Serves the tape and SCSI requests of an NDMP session by passing them to native device calls and
 * sending back the matching XDR replies. Each request handler reads its request from the session's
 * recPack and builds a reply whose reply_sequence echoes the request. It then checks, in order,
 * authentication, device state and Server.loadLib, calls the native layer through the 4 MiB gbuf,
 * and sends one reply on the session's writeChl. The handlers share tapefd, scsifd, mode and gbuf,
 * so an open request must come before any read, write, MTIO, state or CDB request on that device.
 * The helper methods after the handlers give other code direct tape and device I/O and device
 * discovery through the same descriptors and buffer.
 */
package wellano;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import ndmp.data.TapeHead;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.Ndmp;
import xdr.Xdr;

public class TapeScsiHandle {

    static Logger log = Logger.getLogger("ndmp_log");

    public final static int TAPE_ABSOLUTE_POSITION = 0;
    public final static int TAPE_LOGICAL_POSITION = 1;
    public final static int TAPE_PSEUDO_LOGICAL_POSITION = 2;

    /**
     * Upper-cased once at class load so FormatMessage and scanDevice can pick a platform by
     * substring match, e.g. "Windows 10" becomes "WINDOWS 10" and matches "WIN".
     */
    public static String sysos = System.getProperty("os.name").toUpperCase();
    SessionHandle session;

    /**
     * Native descriptors for the open tape and SCSI device; -1 means not open, and the open
     * handlers refuse a second open while either is not -1, so at most one device is open per
     * handle.
     */
    public int tapefd = -1;
    public int scsifd = -1;

    /**
     * Mode given in the last tape open request; NDMP_TAPE_WRITE accepts only mode 1.
     */
    public int mode = -1;

    /**
     * Single 4 MiB scratch buffer shared by every handler and helper, so each call overwrites what
     * the previous one left. Native calls fill or read its backing array directly, and code that
     * switches it to little-endian order sets it back to big-endian afterwards.
     */
    public ByteBuffer gbuf;

    //tape info
    public int tape_invalid;
    public int tape_error;
    public int tape_flags;
    public int tape_file_num;
    public int tape_soft_errors;
    public int tape_block_size;
    public long tape_blockno;
    public long tape_total_space;
    public long tape_space_remain;
    public int tape_partition;

    public TapeHead tapeHead;

    //default inquiry cdb
    byte[][] cdbs = {{0x01, 0x00, 0x00, 0x00, (byte) 0xe0, (byte) 0x93, 0x04, 0x00, 0x60, 0x00, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x12, 0x00, 0x00, 0x00, 0x60, 0x00, 0x00, 0x00, 0x00, 0x00}};

    /**
     * Allocates the shared buffer up front (4 * 1024 * 1024 = 4194304 bytes); no device is opened
     * here.
     */
    public TapeScsiHandle(SessionHandle session) {
        gbuf = ByteBuffer.allocate(4 * 1024 * 1024);
        this.session = session;
    }

    /**
     * Opens a tape device and answers with the header error codes used throughout this class. Each
     * is a multiple of 65536 (for example 262144 = 4 << 16), which FormatMessage turns into an
     * index into Ndmp.NDMP_ERR_DESC.
     */
    public void NDMP_TAPE_OPEN() throws xdr.XdrException {
        Data.NDMP_TAPE_OPEN_REQUEST req = (Data.NDMP_TAPE_OPEN_REQUEST) this.session.recPack;
        Data.NDMP_TAPE_OPEN_REPLY reply = (Data.NDMP_TAPE_OPEN_REPLY) Xdr.initData("NDMP_TAPE_OPEN_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;

        // Authentication is checked before anything else, so an unauthenticated session learns
        // nothing about device state.
        if (!this.session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // Either descriptor being set counts as busy, which keeps tape and SCSI opens exclusive of
        // each other.
        if ((this.tapefd != -1) || (this.scsifd != -1)) {
            reply.head.error = 196608;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // Server.loadLib gates every native call; without it the request fails before any native
        // method is touched.
        if (!Server.loadLib) {
            reply.head.error = 65536;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // deviceOpen returns a descriptor of zero or more, or a negative value on failure.
        int rc = deviceOpen(req.device, req.mode);
        if (rc < 0) {
            reply.head.error = 458752;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // The descriptor and mode are stored before updateTapeInfo, because updateTapeInfo reads
        // tapefd.
        this.tapefd = rc;
        this.mode = req.mode;

        // When the drive state can't be read, the device is closed again so a failed open leaves
        // tapefd at -1, and the native code goes back in reply.error.
        if ((rc = updateTapeInfo()) != 0) {
            tapeClose();
            reply.head.error = 458752;
            reply.error = rc;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // A block size of 0 is replaced by the first size that tapeGetDriveBlockSizes reports, and
        // the state is read again so the cached tape_block_size matches the drive. The result of
        // that second read is not checked.
        if (this.tape_block_size == 0) {
            int[] blks = new int[3];
            tapeGetDriveBlockSizes(blks);
            // blks has room for three values, and only element 0 is used here.
            int rc1 = tapeSetMediaBlockSize(blks[0]);
            log.debug("set tape blk size:" + blks[0] + " rc:" + rc1);
            updateTapeInfo();
        }

        Xdr.sendData(this.session.writeChl, reply);
    }

    /**
     * Closes the tape device and drops the cached TapeHead.
     */
    public void NDMP_TAPE_CLOSE() throws xdr.XdrException {
        Data.NDMP_TAPE_CLOSE_REQUEST req = (Data.NDMP_TAPE_CLOSE_REQUEST) this.session.recPack;
        Data.NDMP_TAPE_CLOSE_REPLY reply = (Data.NDMP_TAPE_CLOSE_REPLY) Xdr.initData("NDMP_TAPE_CLOSE_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;

        if (!this.session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // Closing a tape that isn't open gets a plain success reply, unlike the other tape
        // handlers, which answer 393216 when tapefd is negative.
        if (this.tapefd < 0) {
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (!Server.loadLib) {
            reply.head.error = 65536;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // The descriptor is cleared only after deviceClose succeeds; on failure tapefd keeps its
        // value and the tape still counts as open.
        int rc = deviceClose(this.tapefd);
        if (rc < 0) {
            reply.head.error = 458752;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        this.tapefd = -1;
        this.tapeHead = null;
        Xdr.sendData(this.session.writeChl, reply);
    }

    /**
     * Reports live drive state: updateTapeInfo is called on each request rather than returning
     * cached fields.
     */
    public void NDMP_TAPE_GET_STATE() throws xdr.XdrException {
        Data.NDMP_TAPE_GET_STATE_REQUEST req = (Data.NDMP_TAPE_GET_STATE_REQUEST) this.session.recPack;
        Data.NDMP_TAPE_GET_STATE_REPLY reply = (Data.NDMP_TAPE_GET_STATE_REPLY) Xdr.initData("NDMP_TAPE_GET_STATE_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;

        if (!this.session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (this.tapefd < 0) {
            reply.head.error = 393216;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (!Server.loadLib) {
            reply.head.error = 65536;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // A nonzero native code becomes header error 458752, and the raw code goes in reply.error.
        int rc = updateTapeInfo();
        if (rc != 0) {
            reply.head.error = 458752;
            reply.error = rc;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // Copies the fields that updateTapeInfo has just parsed, so the reply and the cached
        // fields agree.
        reply.invalid = this.tape_invalid;
        reply.error = this.tape_error;
        reply.flags = this.tape_flags;
        reply.file_num = this.tape_file_num;
        reply.soft_errors = this.tape_soft_errors;
        reply.block_size = this.tape_block_size;
        reply.blockno = this.tape_blockno;
        reply.total_space = this.tape_total_space;
        reply.space_remain = this.tape_space_remain;
        reply.partition = this.tape_partition;

        Xdr.sendData(this.session.writeChl, reply);
    }

    /**
     * Fills the tape_* fields from the native state record. It returns 0 on success, or the
     * nonzero native code with the fields left as they were.
     */
    public int updateTapeInfo() {
        // clear() resets the position to 0 so the getInt/getLong reads below start at the first
        // byte that tapeGetState wrote.
        this.gbuf.clear();
        int rc = tapeGetState(this.tapefd, gbuf.array());
        if (rc != 0) {
            return rc;
        }

        //update the tape info
        this.gbuf.order(ByteOrder.LITTLE_ENDIAN);
        // The record is little-endian, with five ints (bytes 0 to 19), block_size at 20, three
        // longs at 24, 32 and 40, and partition at 48, which is 52 bytes in all.
        this.tape_invalid = this.gbuf.getInt();
        this.tape_error = this.gbuf.getInt();
        this.tape_flags = this.gbuf.getInt();
        this.tape_file_num = this.gbuf.getInt();
        this.tape_soft_errors = this.gbuf.getInt();

        this.tape_block_size = this.gbuf.getInt();
        this.tape_blockno = this.gbuf.getLong();
        this.tape_total_space = this.gbuf.getLong();
        this.tape_space_remain = this.gbuf.getLong();
        this.tape_partition = this.gbuf.getInt();
        // Order is restored to big-endian, the default the other users of gbuf expect.
        this.gbuf.order(ByteOrder.BIG_ENDIAN);

        log.debug("tape info block_size:" + tape_block_size + " blockno:" + tape_blockno + " total_space:" + tape_total_space + " space_remain:" + tape_space_remain);
        return 0;
    }

    /**
     * Reads up to req.count bytes from tape into gbuf and sends them back. A short read is still a
     * success, with the native error carried in reply.status.
     */
    public void NDMP_TAPE_READ() throws xdr.XdrException {
        Data.NDMP_TAPE_READ_REQUEST req = (Data.NDMP_TAPE_READ_REQUEST) this.session.recPack;
        Data.NDMP_TAPE_READ_REPLY reply = (Data.NDMP_TAPE_READ_REPLY) Xdr.initData("NDMP_TAPE_READ_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;

        if (!this.session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (this.tapefd < 0) {
            reply.head.error = 393216;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (!Server.loadLib) {
            reply.head.error = 65536;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        //read from tape drive
        this.gbuf.clear();
        // The native result packs two values into one long: the error code in the high 32 bits and
        // the byte count in the low 32 bits. For example (5L << 32) | 100 gives err 5 and count
        // 100.
        long rc = tapeRead(this.tapefd, this.gbuf.array(), 0, req.count);
        int err = (int) (rc >> 32);
        // The request fails only when there is an error and no bytes were read. An error that
        // comes with data, such as a filemark hit after 100 of 512 bytes, is sent as a short read.
        if ((err != 0) && ((int) rc <= 0)) {
            log.debug("NDMP_TAPE_READ err:" + FormatMessage(err));
            this.session.NDMP_LOG_MESSAGE(2, err, FormatMessage(err));
            reply.head.error = 458752;
            reply.error = err;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        } else {
            // notify client
            if ((int) rc != req.count) {
                // Any short read sets status from err, which is 0 when the drive simply returned
                // fewer bytes without an error.
                reply.status = ((int) err);
            }
        }

        // Only the bytes actually read are copied out; gbuf's position is 0 after clear(), so get
        // starts at the first byte read.
        reply.data_in = new byte[(int) rc];
        this.gbuf.get(reply.data_in, 0, (int) rc);
        // Passes an explicit encoded size of the data plus 40 bytes, rounded by Tool.align4. A
        // 100-byte read gives align4(140) = 140, and a 101-byte read gives align4(141) = 144.
        Xdr.sendData(this.session.writeChl, reply, Tool.align4((int) rc + 8 * 5));
    }

    /**
     * Writes one client buffer to tape and returns the byte count written.
     */
    public void NDMP_TAPE_WRITE() throws xdr.XdrException {
        Data.NDMP_TAPE_WRITE_REQUEST req = (Data.NDMP_TAPE_WRITE_REQUEST) this.session.recPack;
        Data.NDMP_TAPE_WRITE_REPLY reply = (Data.NDMP_TAPE_WRITE_REPLY) Xdr.initData("NDMP_TAPE_WRITE_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;

        if (!this.session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (this.tapefd < 0) {
            reply.head.error = 393216;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // Writes are refused unless the tape was opened with mode 1.
        if (this.mode != 1) {
            reply.head.error = 720896;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (!Server.loadLib) {
            reply.head.error = 65536;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // data_out must fit in the 4 MiB buffer; a larger array makes put throw
        // BufferOverflowException. After put, position equals the length of data_out, and that is
        // the length passed to tapeWrite.
        this.gbuf.clear();
        this.gbuf.put(req.data_out);
        //write tape now

        long rc = 0;
        // Uses the same packing as tapeRead: error in the high 32 bits, bytes written in the low
        // 32 bits.
        rc = tapeWrite(this.tapefd, this.gbuf.array(), 0, this.gbuf.position());
        int err = (int) (rc >> 32);
        if (err != 0) {
            log.debug("NDMP_TAPE_WRITE err:" + FormatMessage(err));
            // Native error 1100 gets its own header error, 851968 (13 << 16), with no session log
            // message and no reply.error.
            if (err == 1100) {
                reply.head.error = 851968;
                Xdr.sendData(this.session.writeChl, reply);
                return;
            }

            //handle error
            this.session.NDMP_LOG_MESSAGE(2, err, FormatMessage(err));
            reply.head.error = 458752;
            reply.error = err;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // Only the low 32 bits, the byte count, are returned once err is 0.
        reply.count = (int) rc;
        Xdr.sendData(this.session.writeChl, reply);
    }

    /**
     * Runs a tape motion or control operation through the tapeMtio helper.
     */
    public void NDMP_TAPE_MTIO() throws xdr.XdrException {
        Data.NDMP_TAPE_MTIO_REQUEST req = (Data.NDMP_TAPE_MTIO_REQUEST) this.session.recPack;
        Data.NDMP_TAPE_MTIO_REPLY reply = (Data.NDMP_TAPE_MTIO_REPLY) Xdr.initData("NDMP_TAPE_MTIO_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;

        if (!this.session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (this.tapefd < 0) {
            reply.head.error = 393216;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (!Server.loadLib) {
            reply.head.error = 65536;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // Only operation codes 0 to 9 reach the drive; any other code gets header error 589824 and
        // a reply with no native call made.
        switch (req.tape_op) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                int err;
                long cL = req.count & ~0;
                // Calls the instance helper, which repeats operations 0 and 1 one step at a time
                // and adds the steps still to do to the result.
                long rc = tapeMtio(req.tape_op, cL);
                err = (int) (rc >> 32);

                if (err != 0) {
                    log.debug("NDMP_TAPE_MTIO err:" + FormatMessage(err));
                    //handle error
                    reply.head.error = 458752;
                    reply.error = err;
                    // resid_count is the low 32 bits of the result; for operations 0 and 1 this
                    // includes the steps that were not carried out.
                    reply.resid_count = (int) rc;
                    Xdr.sendData(this.session.writeChl, reply);
                    return;
                }
                break;
            default:
                reply.head.error = 589824;
        }

        Xdr.sendData(this.session.writeChl, reply);
    }

    /**
     * Passes a raw CDB to the open tape device and returns its status, data and sense. It shares a
     * buffer layout with NDMP_SCSI_EXECUTE_CDB and differs only in the descriptor used.
     */
    public void NDMP_TAPE_EXECUTE_CDB() throws xdr.XdrException {
        Data.NDMP_TAPE_EXECUTE_CDB_REQUEST req = (Data.NDMP_TAPE_EXECUTE_CDB_REQUEST) this.session.recPack;
        Data.NDMP_TAPE_EXECUTE_CDB_REPLY reply = (Data.NDMP_TAPE_EXECUTE_CDB_REPLY) Xdr.initData("NDMP_TAPE_EXECUTE_CDB_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;

        if (!this.session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (this.tapefd < 0) {
            reply.head.error = 393216;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (!Server.loadLib) {
            reply.head.error = 65536;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // Request record, little-endian: flags, timeout, datain_len, then a length-prefixed cdb
        // and a length-prefixed dataout. A null array is written as a length of 0 with no bytes.
        this.gbuf.order(ByteOrder.LITTLE_ENDIAN);
        this.gbuf.clear();
        this.gbuf.putInt(req.flags);
        this.gbuf.putInt(req.timeout);
        this.gbuf.putInt(req.datain_len);

        if (req.cdb != null) {
            this.gbuf.putInt(req.cdb.length);
            this.gbuf.put(req.cdb);
        } else {
            this.gbuf.putInt(0);
        }

        if (req.dataout != null) {
            this.gbuf.putInt(req.dataout.length);
            this.gbuf.put(req.dataout);
        } else {
            this.gbuf.putInt(0);
        }

        // The native call writes its result over the same array, so the request record is gone
        // after this point. Its return value is not checked; the outcome is taken from the record.
        executeCdb(this.tapefd, this.gbuf.array());
        // The result record is read from offset 0: error, status, dataout_len, then
        // length-prefixed datain and length-prefixed sense data.
        this.gbuf.clear();
        reply.error = this.gbuf.getInt();
        reply.status = this.gbuf.getInt();
        reply.dataout_len = this.gbuf.getInt();
        // A length of 0 or less leaves reply.datain unset, and the same holds for ext_sense below.
        int datainlen = this.gbuf.getInt();
        if (datainlen > 0) {
            reply.datain = new byte[datainlen];
            this.gbuf.get(reply.datain);
        }

        int senselen = this.gbuf.getInt();
        if (senselen > 0) {
            reply.ext_sense = new byte[senselen];
            this.gbuf.get(reply.ext_sense);
        }

        // The native error is copied into the header as well, so the client sees the error in both
        // places.
        reply.head.error = reply.error;
        Xdr.sendData(this.session.writeChl, reply);
        // Big-endian order is restored only after the reply is sent.
        this.gbuf.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Opens a device for SCSI pass-through, using the same busy, library and open checks as the
     * tape open. It doesn't read tape state and doesn't record the mode.
     */
    public void NDMP_SCSI_OPEN() throws xdr.XdrException {
        Data.NDMP_SCSI_OPEN_REQUEST req = (Data.NDMP_SCSI_OPEN_REQUEST) this.session.recPack;
        Data.NDMP_SCSI_OPEN_REPLY reply = (Data.NDMP_SCSI_OPEN_REPLY) Xdr.initData("NDMP_SCSI_OPEN_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;

        if (!this.session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if ((this.tapefd != -1) || (this.scsifd != -1)) {
            reply.head.error = 196608;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (!Server.loadLib) {
            reply.head.error = 65536;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }
        int rc = deviceOpen(req.device, req.mode);
        if (rc < 0) {
            reply.head.error = 458752;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }
        // Only scsifd is set, so tape handlers still answer not-open for this device.
        this.scsifd = rc;

        Xdr.sendData(this.session.writeChl, reply);
    }

    /**
     * Closes the SCSI device. Unlike the tape close, a device that isn't open gets error 393216.
     */
    public void NDMP_SCSI_CLOSE() throws xdr.XdrException {
        Data.NDMP_SCSI_CLOSE_REQUEST req = (Data.NDMP_SCSI_CLOSE_REQUEST) this.session.recPack;
        Data.NDMP_SCSI_CLOSE_REPLY reply = (Data.NDMP_SCSI_CLOSE_REPLY) Xdr.initData("NDMP_SCSI_CLOSE_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;

        if (!this.session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (this.scsifd < 0) {
            reply.head.error = 393216;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (!Server.loadLib) {
            reply.head.error = 65536;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        int rc = deviceClose(this.scsifd);
        if (rc < 0) {
            reply.head.error = 458752;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // Cleared only after a successful close, so a failed close leaves the device counted as
        // open.
        this.scsifd = -1;
        Xdr.sendData(this.session.writeChl, reply);
    }

    /**
     * Returns the controller, target id and lun that the native layer reports for the open SCSI
     * device.
     */
    public void NDMP_SCSI_GET_STATE() throws xdr.XdrException {
        Data.NDMP_SCSI_GET_STATE_REQUEST req = (Data.NDMP_SCSI_GET_STATE_REQUEST) this.session.recPack;
        Data.NDMP_SCSI_GET_STATE_REPLY reply = (Data.NDMP_SCSI_GET_STATE_REPLY) Xdr.initData("NDMP_SCSI_GET_STATE_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;

        if (!this.session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (this.scsifd < 0) {
            reply.head.error = 393216;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (!Server.loadLib) {
            reply.head.error = 65536;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // The native call fills gbuf's array directly; failure is any negative result.
        int rc = scsiGetState(this.scsifd, this.gbuf.array());
        if (rc < 0) {
            reply.head.error = 458752;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // clear() puts the position back at 0 so the three little-endian ints are read from the
        // start of the record.
        this.gbuf.clear();
        this.gbuf.order(ByteOrder.LITTLE_ENDIAN);

        reply.target_controller = this.gbuf.getInt();
        reply.target_id = this.gbuf.getInt();
        reply.target_lun = this.gbuf.getInt();
        this.gbuf.order(ByteOrder.BIG_ENDIAN);

        Xdr.sendData(this.session.writeChl, reply);
    }

    /**
     * Answers every request with header error 65536, with no authentication or device check, and
     * never changes the target.
     */
    public void NDMP_SCSI_SET_TARGET() throws xdr.XdrException {
        Data.NDMP_SCSI_SET_TARGET_REQUEST req = (Data.NDMP_SCSI_SET_TARGET_REQUEST) this.session.recPack;
        Data.NDMP_SCSI_SET_TARGET_REPLY reply = (Data.NDMP_SCSI_SET_TARGET_REPLY) Xdr.initData("NDMP_SCSI_SET_TARGET_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;
        reply.head.error = 65536;
        Xdr.sendData(this.session.writeChl, reply);
    }

    /**
     * Resets the SCSI device through scsiReset with type 1. Result -1 gives 65536, 16 gives
     * 131072, and any other nonzero result gives 458752.
     */
    public void NDMP_SCSI_RESET_DEVICE() throws xdr.XdrException {
        Data.NDMP_SCSI_RESET_DEVICE_REQUEST req = (Data.NDMP_SCSI_RESET_DEVICE_REQUEST) this.session.recPack;
        Data.NDMP_SCSI_RESET_DEVICE_REPLY reply = (Data.NDMP_SCSI_RESET_DEVICE_REPLY) Xdr.initData("NDMP_SCSI_RESET_DEVICE_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;

        if (!this.session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (this.scsifd < 0) {
            reply.head.error = 393216;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (!Server.loadLib) {
            reply.head.error = 65536;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        // Type 1 is passed here and type 2 in NDMP_SCSI_RESET_BUS; the code mapping is the same in
        // both.
        int rc = scsiReset(this.scsifd, 1);
        if (rc == -1) {
            reply.head.error = 65536;
        } else if (rc == 16) {
            reply.head.error = 131072;
        } else if (rc != 0) {
            reply.head.error = 458752;
        }

        Xdr.sendData(this.session.writeChl, reply);
    }

    /**
     * Same flow as NDMP_SCSI_RESET_DEVICE, but calls scsiReset with type 2.
     */
    public void NDMP_SCSI_RESET_BUS() throws xdr.XdrException {
        Data.NDMP_SCSI_RESET_BUS_REQUEST req = (Data.NDMP_SCSI_RESET_BUS_REQUEST) this.session.recPack;
        Data.NDMP_SCSI_RESET_BUS_REPLY reply = (Data.NDMP_SCSI_RESET_BUS_REPLY) Xdr.initData("NDMP_SCSI_RESET_BUS_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;

        if (!this.session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (this.scsifd < 0) {
            reply.head.error = 393216;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (!Server.loadLib) {
            reply.head.error = 65536;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        int rc = scsiReset(this.scsifd, 2);
        if (rc == -1) {
            reply.head.error = 65536;
        } else if (rc == 16) {
            reply.head.error = 131072;
        } else if (rc != 0) {
            reply.head.error = 458752;
        }

        Xdr.sendData(this.session.writeChl, reply);
    }

    /**
     * Same request and result record layout as NDMP_TAPE_EXECUTE_CDB, sent to scsifd instead of
     * tapefd.
     */
    public void NDMP_SCSI_EXECUTE_CDB() throws xdr.XdrException {
        Data.NDMP_SCSI_EXECUTE_CDB_REQUEST req = (Data.NDMP_SCSI_EXECUTE_CDB_REQUEST) this.session.recPack;
        Data.NDMP_SCSI_EXECUTE_CDB_REPLY reply = (Data.NDMP_SCSI_EXECUTE_CDB_REPLY) Xdr.initData("NDMP_SCSI_EXECUTE_CDB_REPLY", this.session.seq++);
        reply.head.reply_sequence = req.head.sequence;

        if (!this.session.isAuth) {
            reply.head.error = 262144;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (this.scsifd < 0) {
            reply.head.error = 393216;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        if (!Server.loadLib) {
            reply.head.error = 65536;
            Xdr.sendData(this.session.writeChl, reply);
            return;
        }

        this.gbuf.order(ByteOrder.LITTLE_ENDIAN);
        this.gbuf.clear();
        this.gbuf.putInt(req.flags);
        this.gbuf.putInt(req.timeout);
        this.gbuf.putInt(req.datain_len);

        if (req.cdb != null) {
            this.gbuf.putInt(req.cdb.length);
            this.gbuf.put(req.cdb);
        } else {
            this.gbuf.putInt(0);
        }

        if (req.dataout != null) {
            this.gbuf.putInt(req.dataout.length);
            this.gbuf.put(req.dataout);
        } else {
            this.gbuf.putInt(0);
        }

        executeCdb(this.scsifd, this.gbuf.array());
        this.gbuf.clear();
        reply.error = this.gbuf.getInt();
        reply.status = this.gbuf.getInt();
        reply.dataout_len = this.gbuf.getInt();
        int datainlen = this.gbuf.getInt();
        if (datainlen > 0) {
            reply.datain = new byte[datainlen];
            this.gbuf.get(reply.datain);
        }

        int senselen = this.gbuf.getInt();
        if (senselen > 0) {
            reply.ext_sense = new byte[senselen];
            this.gbuf.get(reply.ext_sense);
        }

        reply.head.error = reply.error;
        Xdr.sendData(this.session.writeChl, reply);
        this.gbuf.order(ByteOrder.BIG_ENDIAN);
    }
    //------------------------------------------ internal functions-------------------------------

    public void release() {
        // Closes whichever descriptors are open without sending any reply, ignoring close results,
        // and drops tapeHead, so the handle can accept a new open afterwards.
        if (this.tapefd != -1) {
            deviceClose(this.tapefd);
            this.tapefd = -1;
        }

        if (this.scsifd != -1) {
            deviceClose(this.scsifd);
            this.scsifd = -1;
        }

        this.tapeHead = null;
    }

    /**
     * Writes len bytes from buf's backing array to the SCSI device at target_offset and returns
     * the packed result unchanged (error in the high 32 bits, count in the low 32). Errors are
     * only logged, so callers must unpack rc themselves.
     */
    public long handleDeviceWrite(ByteBuffer buf, long target_offset, int len) {
        // buf must be array-backed; the array is passed whole, so the buffer's position and limit
        // are not consulted.
        long rc = deviceWrite(this.scsifd, buf.array(), target_offset, (int) len);
        int written = (int) rc;
        if (written < 0) {
            log.error("deviceWrite write byte is negtive: " + (written));
        }
        //handle error
        int err = (int) (rc >> 32);
        // A negative low word and a nonzero high word are logged separately, because either can
        // occur without the other.
        if (err != 0) {
            log.debug("deviceWrite() error - rc:" + rc + " ," + FormatMessage(err));
        }
        return rc;
    }

    /**
     * Reads into buf's backing array from the SCSI device at target_offset and returns the packed
     * result for the caller to unpack.
     */
    public long handleDeviceRead(ByteBuffer buf, int target_offset, int len) {
        long rc = deviceRead(this.scsifd, buf.array(), target_offset, (int) len);
        int read = (int) rc;
        //handle error
        int err = (int) (rc >> 32);
        if (err != 0) {
            log.debug("deviceRead() error - rc:" + rc + " ," + FormatMessage(err));
        }
        return rc;
    }

    /**
     * Returns the SCSI device length from the native layer; a result of 0 is treated as failure
     * and turned into an IOException.
     */
    public long handleDeviceLength() throws IOException {
        long rc = deviceLength(this.scsifd);
        if (rc == 0) {
            throw new IOException("Get deviceLength Error");
        }
        return rc;
    }

    /**
     * Writes len bytes from offset in buf's backing array to tape and returns the packed
     * error/count long, logging but not acting on errors.
     */
    public long handleTapeWrite(ByteBuffer buf, int offset, int len) {
        long rc = tapeWrite(this.tapefd, buf.array(), offset, len);
        int written = (int) rc;
        if (written < 0) {
            log.error("tapeWrite write byte is negtive: " + written);
        }
        int err = (int) (rc >> 32);
        if (err != 0) {
            log.debug("tapeWrite() error - rc:" + rc + " ," + FormatMessage(err));
        }
        return rc;
    }

    /**
     * Passes through whatever the native layer reports for the open tape, with no error check.
     */
    public long handleTapeRemaining() {
        return tapeRemaining(this.tapefd);
    }

    /**
     * Reads from tape into buf's backing array at offset and returns the packed error/count long
     * to the caller.
     */
    public long handleTapeRead(ByteBuffer buf, int offset, int len) {
        long rc = tapeRead(this.tapefd, buf.array(), offset, len);
        int read = (int) rc;
        int err = (int) (rc >> 32);
        if (err != 0) {
            log.debug("tapeRead() error - rc:" + rc + " ," + FormatMessage(err));
        }
        return rc;
    }

    /**
     * Resets tapefd and tapeHead whatever deviceClose returns, and hands that return code back to
     * the caller.
     */
    public int tapeClose() {
        int rc = deviceClose(this.tapefd);
        this.tapefd = -1;
        this.tapeHead = null;
        return rc;
    }

    /**
     * Runs operations 0 and 1 one count at a time so that a failure can report how far it got. All
     * other operations go to the drive in a single native call with the full count.
     */
    public long tapeMtio(int op, long count) {
        long rc = 0;

        long cl = count & ~0L;
        // For example, count 5 where the third step fails (i = 2) returns the native result plus
        // 3, the steps not performed; a count of 0 runs no step and returns 0.
        if ((op == 0) || (op == 1)) {
            for (int i = 0; i < cl; i++) {
                rc = tapeMtio(this.tapefd, op, 1);
                if (rc != 0) {
                    // The steps left are added to the packed long, so they land in its low 32 bits
                    // next to the native error in the high bits.
                    rc = rc + (cl - i);
                    return rc;
                }
            }
        } else {
            rc = tapeMtio(this.tapefd, op, cl);
        }

        return rc;
    }

    /**
     * Parameter type 0 sets the media block size; the native return code is passed back unchanged.
     */
    public int tapeSetMediaBlockSize(int blockSize) {
        int err = tapeSetParameters(this.tapefd, 0, blockSize);
        return err;
    }

    /**
     * Parameter type 1 with the given enable value; the native return code is passed back
     * unchanged.
     */
    public int tapeSetHwCompress(int enable) {
        int err = tapeSetParameters(this.tapefd, 1, enable);
        return err;
    }

    /**
     * Fills size with the drive's block sizes; NDMP_TAPE_OPEN uses only element 0.
     */
    public int tapeGetDriveBlockSizes(int[] size) {
        int err = tapeGetBlockSize(this.tapefd, size);
        return err;
    }

    /**
     * Turns an error code into text. Codes with nonzero upper 16 bits are header errors from this
     * class; for example 458752 >> 16 = 7 selects Ndmp.NDMP_ERR_DESC[7].
     */
    public static String FormatMessage(int err) {
        int xdrErr = err >> 16;
        // ndmp message
        if (xdrErr != 0) {
            return Ndmp.NDMP_ERR_DESC[xdrErr];
        }

        // Codes below 65536 are native codes: on Windows they go to the native formatMessage, and
        // on Linux, Unix and other systems a fixed text is returned.
        if ((sysos.indexOf("LINUX") != -1) || (sysos.indexOf("UNIX") != -1)) {
            //linux
            return "Not support yet !";
        } else if (sysos.indexOf("WIN") != -1) {
            //windows
            return formatMessage(err);
        } else {
            return "Not support yet !";
        }
    }

    /**
     * Probes numbered device names, sends the inquiry CDB to each and groups the devices whose
     * type byte equals type into a map keyed "channel_id". Each map value holds a model string and
     * one capability entry per matching device name.
     */
    public HashMap scanDevice(int type) {
        int num = 0;
        String[] tail = null;
        String[] head = null;

        HashMap devs = new HashMap();
        // On Linux or Unix, type 1 tries /dev/st and /dev/nst with four suffixes and numbers 0 to
        // 31, which is 2 * 4 * 32 = 256 names. Type 8 tries /dev/sg0 to /dev/sg255.
        if ((sysos.indexOf("LINUX") != -1) || (sysos.indexOf("UNIX") != -1)) {
            if (type == 1) {
                head = new String[]{"/dev/st", "/dev/nst"};
                tail = new String[]{"", "l", "m", "a"};
                num = 32;
            } else if (type == 8) {
                head = new String[]{"/dev/sg"};
                tail = new String[]{""};
                num = 256;
            }
        } else if (sysos.indexOf("WIN") != -1) {
            // On Windows the same 128 names are probed whatever type is asked for; matching is
            // left to the device type check below.
            head = new String[]{"\\\\.\\TAPE"};
            tail = new String[]{""};
            num = 128;
        }

        //windows and linux
        gbuf.order(ByteOrder.LITTLE_ENDIAN);

        // Names are built as head + number + tail, so i = 1, k = 3, j = 1 gives "/dev/nst3l".
        for (int i = 0; i < head.length; i++) {
            for (int j = 0; j < tail.length; j++) {
                for (int k = 0; k < num; k++) {
                    String devName = head[i] + k + tail[j];

                    // Every probe opens with mode 1, and a name that doesn't open is skipped
                    // without notice.
                    int fd = deviceOpen(devName, 1);
                    if (fd < 0) {
                        continue;
                    }
                    //inquery device capability
                    gbuf.clear();
                    // The inquiry CDB record is copied to the start of the buffer and executeCdb's
                    // result record overwrites it. The device is closed on each path that rejects
                    // it.
                    gbuf.put(cdbs[0]);
                    int rc = executeCdb(fd, gbuf.array());
                    if (rc != 0) {
                        deviceClose(fd);
                        continue;
                    }

                    // The int at offset 0 of the result is the CDB error, and only 0 lets the
                    // device through.
                    gbuf.clear();
                    rc = gbuf.getInt(0);
                    if (rc != 0) {
                        deviceClose(fd);
                        continue;
                    }

                    //device type matches the requested one?
                    byte deviceType = (byte) (gbuf.get(16) & 0x1F);
                    // The type is the low five bits of byte 16 of the result, compared with the
                    // requested type.
                    if (deviceType == type) {
                        // Reuses gbuf for the controller and target id at offsets 0 and 4, so the
                        // inquiry bytes are only read later when no earlier device used the same
                        // key.
                        scsiGetState(fd, gbuf.array());
                        int chl = gbuf.getInt(0);
                        int scsiid = gbuf.getInt(4);
                        // Different names for one drive, such as /dev/st0 and /dev/nst0, give the
                        // same key, for example "0_3", and collect under one DeviceInfo.
                        String chl_id = chl + "_" + scsiid;
                        Data.DeviceInfo devInfo = (Data.DeviceInfo) devs.get(chl_id);
                        if (devInfo == null) {
                            devInfo = new Data.DeviceInfo();
                            devs.put(chl_id, devInfo);

                            // The model is built only for the first name seen for a key, from 8
                            // bytes at offset 24 and 16 bytes at offset 32 of the buffer, each
                            // trimmed and joined by a space.
                            byte[] s1 = new byte[8];
                            byte[] s2 = new byte[16];
                            gbuf.position(24);
                            gbuf.get(s1);
                            gbuf.get(s2);

                            devInfo.model = new String(s1).trim() + " " + new String(s2).trim();
                        }

                        Data.ndmp_device_capability capa = new Data.ndmp_device_capability();

                        capa.device = devName;
                        devInfo.caplist.add(capa);

                        // For tape devices the drive state is read using the same 52-byte layout
                        // as updateTapeInfo, and only block_size and total_space are kept.
                        if (type == 1) {
                            gbuf.clear();
                            rc = tapeGetState(fd, gbuf.array());
                            if (rc == 0) {
                                gbuf.order(ByteOrder.LITTLE_ENDIAN);
                                gbuf.getInt(); //invalid1
                                gbuf.getInt(); //error
                                gbuf.getInt(); //flags
                                gbuf.getInt(); //file_num
                                gbuf.getInt(); //soft_errors
                                int block_size = gbuf.getInt();
                                gbuf.getLong(); //blkno
                                long total_space = gbuf.getLong();
                                gbuf.getLong(); //space
                                gbuf.getInt(); //partiton
                                gbuf.order(ByteOrder.LITTLE_ENDIAN);

                                capa.capability = new Data.ndmp_pval[2];

                                capa.capability[0] = new Data.ndmp_pval();
                                capa.capability[0].name = "BLOCK_SIZE";
                                capa.capability[0].value = block_size + "";

                                capa.capability[1] = new Data.ndmp_pval();
                                capa.capability[1].name = "TOTAL_SPACE";
                                capa.capability[1].value = total_space + "";
                            } else if (rc == 1112) {
                                capa.attr |= 2;
                            }
                        } else if (type == 0) {
                            capa.capability = new Data.ndmp_pval[2];

                            capa.capability[0] = new Data.ndmp_pval();
                            capa.capability[0].name = "CHANNEL_NO";
                            capa.capability[0].value = chl + "";

                            capa.capability[1] = new Data.ndmp_pval();
                            capa.capability[1].name = "SCSI_ID";
                            capa.capability[1].value = scsiid + "";
                        }
                    }

                    // Each opened probe descriptor is closed here, so the loop doesn't keep any
                    // device open.
                    deviceClose(fd);
                }
            }
        }

        // Restores the default big-endian order after all probes.
        gbuf.order(ByteOrder.BIG_ENDIAN);
        return devs;
    }
    //--------------------------------------------- syscall native method-------------------------------------------

    private static native String formatMessage(int err);

    /**
     * Tape and device I/O natives return a long with the error code in the high 32 bits and the
     * byte count in the low 32 bits, as unpacked by the callers above.
     */
    public static native long tapeWrite(int fd, byte[] buf, int offset, int len);

    public static native long tapeRead(int fd, byte[] buf, int offset, int len);

    public static native int deviceOpen(String devName, int mode);

    public static native int deviceClose(int fd);

    public static native int tapeSetParameters(int fd, int type, int value);

    public static native int tapeGetBlockSize(int fd, int[] size);

    /**
     * Called for every operation by the instance tapeMtio overload, with count 1 per step for
     * operations 0 and 1.
     */
    public static native long tapeMtio(int fd, int op, long count);

    public static native long getTapePosition(int fd, int type);

    public static native long tapeRemaining(int fd);

    /**
     * Fills buf with the 52-byte little-endian state record parsed by updateTapeInfo and
     * scanDevice, and returns 0 on success.
     */
    public static native int tapeGetState(int fd, byte[] buf);

    /**
     * Reads a request record from buf and writes a result record back into the same array, as laid
     * out in the CDB handlers.
     */
    public static native int executeCdb(int fd, byte[] buf);

    public static native int scsiGetState(int fd, byte[] buf);

    public static native int scsiReset(int fd, int type);

    /**
     * Takes a long offset, unlike tapeWrite, so device writes can address positions beyond the int
     * range.
     */
    public static native long deviceWrite(int fd, byte[] buf, long offset, int len);

    public static native long deviceRead(int fd, byte[] buf, long offset, int len);

    public static native long deviceLength(int fd);
}
