package ntool;

import java.awt.Frame;
import java.util.ArrayList;

/**
 * Modal editor of a volume pair schedule (sync / split / asynchronous sync of a mirror or copy pair): the same
 * rules as a snapshot schedule; pruning of sync points only where the schedule keeps them.
 */
public class VolumePairScheduleDialog extends SnapshotScheduleDialog {

	public VolumePairScheduleDialog(Frame owner, String name, ArrayList sources) {
		super(owner, name, sources);
		// With the prune pane hidden, OK gives no prune rule until setPruneFunctionEnabled(true)
		// is called.
		setPruneFunctionEnabled(false);
	}

	public void setPruneFunctionEnabled(boolean enabled) {
		prunePane.setVisible(enabled);
	}

	public boolean isPruneFunctionEnabled() {
		return prunePane.isVisible();
	}
}
