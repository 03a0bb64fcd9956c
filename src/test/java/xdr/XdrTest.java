/*
 * Builds an IFT_FILE_OPEN_REPLY with reply sequence 3 and a nonzero body error, then checks that
 * checkSeqAndError returns 0 when sequence 4 is expected and throws an XdrException when 3 is
 * expected.
 */
package xdr;

import static org.junit.Assert.*;

import org.junit.Test;

public class XdrTest {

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
