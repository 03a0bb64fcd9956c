/*
 * Logs in through DeskDriver with a wrong password, an empty address and then good input. A
 * refused attempt is marked by a null from login together with the text DeskDriver.answer reads.
 * After a good login, the tree root names the current device. The child counts of the monitoring,
 * maintenance and configuration nodes depend on the user level passed as login's last argument.
 */
package veltevan;

import static org.junit.Assert.*;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class LoginTest {

	@Test
	public void loginOpensTheControllerWindowAndAWrongPasswordIsRefused() throws Exception {
		assertNull(DeskDriver.login("127.0.5.1", "wrong", 0));
		assertTrue(DeskDriver.answer(null).contains("assword"));
		assertNull(DeskDriver.login("", DeskDriver.PASSWORD, 0));
		assertEquals(DeskDriver.desk.getProperty("userLoginDialogMsgEmptyIp"), DeskDriver.answer(null));

		MainFrame frame = DeskDriver.login("127.0.5.1", DeskDriver.PASSWORD, 0);
		assertNotNull(frame);
		// When naviTree is null the root of rootTree is compared instead; the model is read on the
		// event thread.
		assertEquals(frame.getCurrentDevice().toString(), DeskDriver.onEdt(() -> (frame.naviTree != null ? frame.naviTree : frame.rootTree).getModel().getRoot().toString()));
		assertEquals("RS-1600", frame.getCurrentDevice().getModelName());
		assertArrayEquals(new int[] { 5, 3, 4 }, children(frame));
	}

	/** the user level decides which of monitoring, maintenance and configuration the tree offers */
	@Test
	public void theTreeOffersWhatTheUserLevelAllows() throws Exception {
		assertArrayEquals(new int[] { 5, 3, 0 }, children(DeskDriver.login("127.0.5.2", DeskDriver.PASSWORD, 1)));
		assertArrayEquals(new int[] { 5, 0, 0 }, children(DeskDriver.login("127.0.5.3", DeskDriver.PASSWORD, 2)));
	}

	/**
	 * Reads the three nodes on the event thread, in the order monitoring, maintenance,
	 * configuration.
	 */
	static int[] children(MainFrame f) throws Exception {
		return DeskDriver.onEdt(() -> new int[] { count(f.monitorNode), count(f.maintainNode), count(f.cfgNode) });
	}

	static int count(DefaultMutableTreeNode n) {
		// A node detached from the tree yields -1, which keeps it apart from an attached node with
		// no children (0).
		return n.getParent() == null ? -1 : n.getChildCount();
	}
}
