/*
 * Tests two Xdr helpers: reply checks raise an error only when the sequence numbers match, and the
 * MD5 challenge digest matches a 128-byte buffer assembled by hand.
 */
package xdr;

import static org.junit.Assert.*;

import org.junit.Test;

public class XdrTest {

	@Test
	public void vendorMessagesAndReplyErrorsAreMatchedByOpcode() throws Exception {
		Data.IFT_FILE_OPEN_REPLY reply = (Data.IFT_FILE_OPEN_REPLY) Xdr.initData("IFT_FILE_OPEN_REPLY", 9);
		reply.head.reply_sequence = 3;
		// 917504 is 14 << 16, and the error description is indexed by the high 16 bits.
		reply.error = 917504;
		// A sequence other than the reply's returns 0 despite the body error.
		assertEquals(0, Xdr.checkSeqAndError(reply, 4));
		try {
			Xdr.checkSeqAndError(reply, 3);
			fail("a reply with a body error must throw");
		} catch (XdrException e) {
			assertEquals(61445, e.msg);
			assertEquals("FILE NOT FOUND", Ndmp.NDMP_ERR_DESC[e.error >> 16]);
		}
	}

	@Test
	public void md5DigestPadsByThePasswordBytesAndRefusesWhatDoesNotFit() throws Exception {
		byte[] challenge = new byte[64];
		for (int i = 0; i < 64; i++)
			challenge[i] = (byte) i;
		byte[] pwd = "pässwort".getBytes(), data = new byte[128];
		System.arraycopy(pwd, 0, data, 0, pwd.length);
		// Expected layout: password, zero padding, then 64 challenge bytes ending where the
		// trailing password copy starts.
		System.arraycopy(challenge, 0, data, 64 - pwd.length, 64);
		System.arraycopy(pwd, 0, data, 128 - pwd.length, pwd.length);
		assertArrayEquals(java.security.MessageDigest.getInstance("MD5").digest(data), Xdr.md5Digest(challenge, "pässwort"));
		// 65 bytes cannot fit beside the challenge.
		assertNull(Xdr.md5Digest(challenge, "x".repeat(65)));	// no digest, and the program goes on
	}
}
