package ntool;

/**
 * The scheduler panes' name for tool.SwingWorker.
 */
public abstract class SwingWorker extends tool.SwingWorker {
}
