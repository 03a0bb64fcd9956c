package xdr;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;

import org.junit.Test;

public class XdrTest {

	@Test
	public void tapeOpenRequestIsEncodedAndDecodedBack() throws Exception {
		Data.NDMP_TAPE_OPEN_REQUEST req = (Data.NDMP_TAPE_OPEN_REQUEST) Xdr.initData("NDMP_TAPE_OPEN_REQUEST", 5);
		req.device = "/dev/nst0";
		req.mode = 1;
		ByteBuffer buf = Xdr.toData(req);

		assertEquals(0x8000002c, buf.getInt(0));
		assertEquals(5, buf.getInt(4));
		assertEquals(0x300, buf.getInt(Xdr.MESSAGE_POS));
		assertEquals(9, buf.getInt(28));

		Object back = Xdr.toObj(buf);
		assertTrue(back instanceof Data.NDMP_TAPE_OPEN_REQUEST);
		assertEquals("/dev/nst0", ((Data.NDMP_TAPE_OPEN_REQUEST) back).device);
		assertEquals(1, ((Data.NDMP_TAPE_OPEN_REQUEST) back).mode);
	}

	@Test
	public void vendorMessagesAndReplyErrorsAreMatchedByOpcode() throws Exception {
		Data.IFT_FILE_OPEN_REPLY reply = (Data.IFT_FILE_OPEN_REPLY) Xdr.initData("IFT_FILE_OPEN_REPLY", 9);
		reply.head.reply_sequence = 3;
		reply.error = 917504;
		assertEquals(0, Xdr.checkSeqAndError(reply, 4));
		try {
			Xdr.checkSeqAndError(reply, 3);
			fail("a reply with a body error must throw");
		} catch (XdrException e) {
			assertEquals(61445, e.msg);
			assertEquals("FILE NOT FOUND", Ndmp.NDMP_ERR_DESC[e.error >> 16]);
		}
	}
}
