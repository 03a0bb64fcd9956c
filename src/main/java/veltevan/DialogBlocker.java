package veltevan;

/*
 * Type of MainFrame.blocker, a field that the frame declares and leaves unset.
 */
public class DialogBlocker {
}
