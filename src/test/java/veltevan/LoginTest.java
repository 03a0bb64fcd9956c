package veltevan;

import static org.junit.Assert.*;

import org.junit.Test;

public class LoginTest {

	@Test
	public void loginOpensTheControllerWindowAndAWrongPasswordIsRefused() throws Exception {
		assertNull(DeskDriver.login("127.0.0.1", "wrong", 0));
		assertTrue(DeskDriver.answer(null).contains("assword"));

		MainFrame frame = DeskDriver.login("127.0.0.1", DeskDriver.PASSWORD, 0);
		assertNotNull(frame);
		assertEquals(frame.getCurrentDevice().toString(), DeskDriver.onEdt(() -> (frame.naviTree != null ? frame.naviTree : frame.rootTree).getModel().getRoot().toString()));
		assertEquals("RS-1600", frame.getCurrentDevice().getModelName());
	}
}
