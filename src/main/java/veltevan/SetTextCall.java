package veltevan;

/**
 * Implemented by every window and pane whose texts come from the UI strings:
 * setText() (re)applies the texts, refresh() re-reads the shown data.
 */
public interface SetTextCall {
	void setText();

	/** Panes without data of their own only re-apply their texts. */
	default void refresh() {
		// A pane whose setText calls refresh must override this, or the two calls recurse forever.
		setText();
	}
}
