/*
 * Shows the current device's job pool as a table and lets the user sort jobs, select one and abort
 * it. The table uses the model held in parent.getCurrentDevice().JobPool.jobTableModel. Columns 0
 * and 2 are drawn by MyRenderer. A mouse press on a row records selectedJobKey, which the abort
 * menu items later read. Ancestor listeners stop the JobStatusPollThread when the pane leaves the
 * view and start it again when the pane returns. The NaviTreeSelectionListener puts this pane into
 * the main view when the job-status tree node is chosen.
 */
package veltevan.job;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

public class JobStatusPane extends JPanel implements SetTextCall {
	/**
	 * The tree node's user object is the localized job-status title, and NaviTreeSelectionListener
	 * finds this node by comparing against that same string.
	 */
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener;
	MainFrame parent;
	MyRenderer myTableRenderer;

	JScrollPane scpanJob = new JScrollPane();
	JTable JobTableList;

	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JPopupMenu popupMenu = new JPopupMenu();
	JMenuItem popupItem = new JMenuItem();
	JMenuItem actionItem = new JMenuItem();

	JobThread thread;
	PanelTitle panTitle;
	VerticalFlowLayout vlayMain = new VerticalFlowLayout();
	JTableHeader theadJob;

	/**
	 * Written by the table's mouse-press handler and read by popupItem_actionPerformed, so an
	 * abort always acts on the row that was clicked last.
	 */
	Object selectedJobKey = null;
	/**
	 * Assigned only in reInitJobPanel, so that method must run before the pane is added to or
	 * removed from a visible hierarchy, because both ancestor handlers call into this thread.
	 */
	JobStatusPollThread pollThread;

	/**
	 * Errors during construction are logged and printed, not thrown, so the caller always receives
	 * a pane even if part of the setup failed.
	 */
	public JobStatusPane(MainFrame parent) {
		try {
			this.parent = parent;
			jbInit();
			//テーブルの再設定とテキストの読み込み
			refresh();
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	/**
	 * Re-reads every localized string from the parent's properties, so it can be called again
	 * after a language change. It also reapplies the row height and column renderers and widths.
	 */
	public void setText(){
		//ジョブステータスパネルのタイトルを表示
		panTitle.setTitle(parent.getProperty("jobStatusPanelTitle"));
		//Remove job メニュー
		popupItem.setText(parent.getProperty("jobStatusPanelMenuAbort"));
		actionItem.setText(parent.getProperty("jobStatusPanelMenuAbort"));
		//Job Status Tree
		rootNode.setUserObject(parent.getProperty("arrayJobStatusString"));

		//ジョブテーブルの行の高さをセット
		JobTableList.setRowHeight(74);

		//ジョブ種別列のセルレンダラをセット(JPanelにセットしているわけではない）
		JobTableList.getColumnModel().getColumn(0).setCellRenderer(myTableRenderer);
		//JOB TYPE列の幅をセット
		JobTableList.getColumnModel().getColumn(0).setPreferredWidth(32);
		JobTableList.getColumnModel().getColumn(0).setMaxWidth(32);
		JobTableList.getColumnModel().getColumn(0).setMinWidth(32);

		//アイコン列のセルレンダラをセット
		//ジョブアイコン列の幅をセット
		JobTableList.getColumnModel().getColumn(2).setCellRenderer(myTableRenderer);
		JobTableList.getColumnModel().getColumn(2).setPreferredWidth(80);
		JobTableList.getColumnModel().getColumn(2).setMaxWidth(80);
		JobTableList.getColumnModel().getColumn(2).setMinWidth(80);
		JobTableList.getColumnModel().getColumn(2).setWidth(80);
		validate();
		repaint();
	}
	/**
	 * Builds the table on the current device's job model. It then wires the header-sort and
	 * row-select mouse handlers, the two abort menu items and the ancestor listeners, and applies
	 * the colours from the parent frame.
	 */
	private void jbInit() throws Exception {
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arrayJobStatusString"));
		treeListener = new NaviTreeSelectionListener();

		//ジョブステータスパネルのタイトル
		panTitle = new PanelTitle(parent,parent.getProperty("jobStatusPanelTitle"));
		add(panTitle, null);

		// JobTableの設定ここから
		// JobTableのモデルを設定
		JobTableList = new JTable(parent.getCurrentDevice().JobPool.jobTableModel){
			// When a column has no renderer of its own and is declared as Object, the renderer is
			// chosen by the class of the actual cell value. For example, an Integer in such a
			// column gets the default Integer renderer; a null value falls back to the Object
			// renderer.
			public TableCellRenderer getCellRenderer(int row, int column) {
				TableColumn tableColumn = getColumnModel().getColumn(column);
				int rowCount=getRowCount();
				TableCellRenderer renderer;
				renderer = tableColumn.getCellRenderer();
				if (renderer == null) {
					// Use a type based renderer...
					Class c = getColumnClass(column);
					if (c.equals(Object.class)) {
						Object o = getValueAt(row, column);
						if (o != null) {
							c = getValueAt(row, column).getClass();
						}
					}
					renderer = getDefaultRenderer(c);
				}
				return renderer;
			}

			// Picks the editor the same way as the renderer: it uses the column's own editor,
			// otherwise one chosen by the runtime class of a non-null cell value.
			public TableCellEditor getCellEditor(int row, int column) {
				TableColumn tableColumn = getColumnModel().getColumn(column);
				TableCellEditor editor = tableColumn.getCellEditor();
				if (editor == null) {
					// Use a type based editor...
					Class c = getColumnClass(column);
					if (c.equals(Object.class)) {
						Object o = getValueAt(row, column);
						if (o != null) {
							c = getValueAt(row, column).getClass();
						}
					}
					editor = getDefaultEditor(c);
				}
				return editor;
			}
		};

			// Reordering is disabled because the renderer and the width settings refer to columns
			// by position 0 and 2.
			JobTableList.getTableHeader().setReorderingAllowed(false);
			JobTableList.addAncestorListener(new AncestorListener()
				{
					public void ancestorAdded(AncestorEvent event) {}
					public void ancestorMoved(AncestorEvent event) {}
					public void ancestorRemoved(AncestorEvent event) {
						JobGroupBox_ancestorRemoved(event);
					}
				});

			//ジョブ状態テーブルのパネルを設定
			scpanJob.setBorder(BorderFactory.createRaisedBevelBorder());

			//BackGroundColorの設定
			setBackground(parent.mainBackground);
			// These listeners on the pane itself drive the poll thread: it stops when the pane
			// leaves the hierarchy and starts when the pane is added back.
			addAncestorListener(new AncestorListener()
				{
					public void ancestorAdded(AncestorEvent event) {
						this_ancestorAdded(event);
					}
					public void ancestorMoved(AncestorEvent event) {}
					public void ancestorRemoved(AncestorEvent event) {
						this_ancestorRemoved(event);
					}
				});
			//ジョブ状態テーブルを管理するパネルのmanagerを設定
			setLayout(vlayMain);
			// The popup menu item and the command-menu item share one handler, so both abort in
			// the same way.
			popupItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e) {
						popupItem_actionPerformed(e);
					}
				});
			actionItem.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e) {
						popupItem_actionPerformed(e);
					}
				});
			vlayMain.setHorizontalFill(true);
			vlayMain.setVerticalFill(true);

			//JobStatusTableのボーダー設定
			JobTableList.setBorder(BorderFactory.createRaisedBevelBorder());
			//JobStatusTableの配置
			add(scpanJob, null);

			//JobStatusTableをscpanJobのViewportにセット
			scpanJob.getViewport().add(JobTableList, null);

			//テーブルセルのRenderer
			myTableRenderer = new MyRenderer();
			//ジョブステータスのテーブル行の高さをセット
			JobTableList.setRowHeight(74);
			//ジョブ種別列のセルレンダラをセット
			JobTableList.getColumnModel().getColumn(0).setCellRenderer(myTableRenderer);
			//ジョブ種別列の幅をセット
			JobTableList.getColumnModel().getColumn(0).setPreferredWidth(32);
			// Setting the minimum, maximum and preferred width to the same value gives the column
			// a fixed 32-pixel width that the user cannot drag.
			JobTableList.getColumnModel().getColumn(0).setMaxWidth(32);
			JobTableList.getColumnModel().getColumn(0).setMinWidth(32);

			//ジョブアイコン列のセルレンダラをセット
			JobTableList.getColumnModel().getColumn(2).setCellRenderer(myTableRenderer);
			//ジョブアイコン列の幅をセット
			JobTableList.getColumnModel().getColumn(2).setPreferredWidth(80);
			JobTableList.getColumnModel().getColumn(2).setMaxWidth(80);
			JobTableList.getColumnModel().getColumn(2).setMinWidth(80);
			JobTableList.getColumnModel().getColumn(2).setWidth(80);

			//JobTableのヘッダ(JobTableHeader)の動作を設定
			// テーブルヘッダでマウスイベントを処理するためのコード
			JobTableList.getTableHeader().addMouseListener(new MouseAdapter()
				{
					// Only a single left-button press sorts. The second press of a double click
					// has a click count of 2 and is ignored.
					public void mousePressed(MouseEvent e)
					{
						//左クリック以外は無視
						if (e.getButton() != MouseEvent.BUTTON1)
						{
							return;
						}
						//クリック位置からモデルのカラム番号を取得
						TableColumnModel columnModel = JobTableList.getColumnModel();
						int viewColumn = columnModel.getColumnIndexAtX(e.getX());
						int column = JobTableList.convertColumnIndexToModel(viewColumn);
						// getColumnIndexAtX returns -1 when the press falls outside every column,
						// and convertColumnIndexToModel passes -1 through, so this check skips
						// presses on empty header space.
						if (e.getClickCount() == 1 && column != -1)
						{
							//クリックしたカラムでテーブルをソート
							parent.getCurrentDevice().JobPool.jobTableModel.sort1(column);
						}
					}
				});
			//TableのMouseListenerを追加
			//クリックした行を選択し、中止可能なジョブならAbortメニューを用意する
			JobTableList.addMouseListener(new MouseAdapter()
				{
					// Each press selects the row under the pointer and rebuilds the command menu.
					// The abort entry appears only for abortable jobs, and the popup opens only
					// for user levels 0 and 1.
					public void mousePressed(MouseEvent e)
					{
						//マウスクリックされたテーブルの”行位置”のパラーメータ取得
						int selectedJobIndex;
						Point point;
						point = new Point(e.getX(), e.getY());
						selectedJobIndex = JobTableList.rowAtPoint(point);
						//選択したJob
						selectedJobKey = ((JobTableModel) JobTableList.getModel()).getValueAt(selectedJobIndex, 0);
						//JobKeyObjectクラスに変換
						JobKeyObject jKey = (JobKeyObject) selectedJobKey;
						// Column 0 of the model holds the job key, so the cast assumes every row
						// stores a JobKeyObject there.
						boolean abortable = jKey.isAbortable();
						//クリックされた行が選択された状態に変更
						JobTableList.changeSelection(selectedJobIndex, 0, false, false);
						//commandMenuの項目をクリア
						parent.mnuCmd.removeAll();
						// The command menu was already cleared above, so a non-abortable job
						// leaves it empty instead of keeping the abort entry of an earlier row.
						if (!abortable) return;
						//Abortがabortable:true　の場合にcommandMenuにactionItem（abort）セット
						parent.mnuCmd.add(actionItem);
						//ユーザレベルに応じてmnuCmd(commandMenu)の可視を操作
						if(parent.getUserLevel() <= 1 )
							parent.mnuCmd.setVisible(true);
						//マウスが右クリックされた場合（ポップアップメニューが起動する場合）
						if ((e.getButton() == e.BUTTON3) || e.isPopupTrigger()) {
							// The popup opens on button 3 or on the platform's popup trigger, but
							// only for user level 1 or lower; for example, level 2 sees no popup.
							if(parent.getUserLevel() <= 1 ){
								//ユーザレベルに応じてpopupMenuを表示
								popupMenu.show(JobTableList, e.getX(), e.getY());
							}
						}
					}
				});
			//popupItemのテキストセット
			popupItem.setText(parent.getProperty("jobStatusPanelMenuAbort"));
			//actionItemのテキストセット
			actionItem.setText(parent.getProperty("jobStatusPanelMenuAbort"));
			//popupMenuへpopupItemをセット
			popupMenu.add(popupItem);

			//ジョブテーブルのヘッダ
			theadJob = JobTableList.getTableHeader();
			//ヘッダの背景色
			theadJob.setBackground(parent.tableHeaderBackground);
			//ヘッダの表示文字色
			theadJob.setForeground(parent.tableHeaderForeground);
			//テーブル自体の背景
			JobTableList.setBackground(parent.tableRowBackground);
			//テーブルのリスト文字色
			JobTableList.setForeground(parent.tableRowForeground);
			//テーブル内項目選択時背景色
			JobTableList.setSelectionBackground(parent.selectedBackground);
			//テーブル内項目選択時文字色
			JobTableList.setSelectionForeground(parent.selectedForeground);
			//scpanJob(scrollpane)のViewportの背景色
			scpanJob.getViewport().setBackground(parent.mainBackground);

			validate();
			//paintを更新
			repaint();

	}

	/**
	 * JTable.setModel rebuilds the columns from the model by default, which drops the renderers
	 * and widths. For that reason the column settings are applied again after it.
	 */
	public void refresh() {
                //テーブルデータモデルのフィールド表示データの更新
		parent.getCurrentDevice().JobPool.jobTableModel.fireTableDataChanged();
		//テーブルデータの更新(テーブルのモデルにフィールド表示データを追加）
		JobTableList.setModel(parent.getCurrentDevice().JobPool.jobTableModel);
		// The row height of 74 gives the component cells drawn through column 2 room to show.
		JobTableList.setRowHeight(74);
		JobTableList.getColumnModel().getColumn(0).setCellRenderer(myTableRenderer);
		JobTableList.getColumnModel().getColumn(0).setPreferredWidth(32);
		JobTableList.getColumnModel().getColumn(0).setMaxWidth(32);
		JobTableList.getColumnModel().getColumn(0).setMinWidth(32);
		JobTableList.getColumnModel().getColumn(2).setCellRenderer(myTableRenderer);
		JobTableList.getColumnModel().getColumn(2).setPreferredWidth(80);
		JobTableList.getColumnModel().getColumn(2).setMaxWidth(80);
		JobTableList.getColumnModel().getColumn(2).setMinWidth(80);
		JobTableList.getColumnModel().getColumn(2).setWidth(80);
		validate();
		repaint();

	}

	/**
	 * Replaces the poll thread with a new one. It unregisters the old thread from the main frame,
	 * registers the new one under "Job", then starts it and sets its run flag.
	 */
	public void reInitJobPanel() {
		//元のスレッドの登録を解除
		parent.unregisterThread(pollThread);
		//pollThreadを再生成
		pollThread = new JobStatusPollThread(parent);
		//メインフレームに新しいpollThreadを登録
		parent.registerThread(pollThread,"Job");
		//threadをラン状態に切り替え
		pollThread.start();
		//pollThreadのflagをrunに
		pollThread.setStart();
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	//NaviTreeSelectionListenerを返す
	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}
	/**
	 * Hides the command menu and stops polling while the pane is not shown.
	 */
	void this_ancestorRemoved(AncestorEvent e) {
		parent.mnuCmd.setVisible(false);
		pollThread.setStop();
	}

	/**
	 * In dummy mode, nothing is recreated or polled when the pane is shown.
	 */
	public void this_ancestorAdded(AncestorEvent e) {
		if(!parent.dummyMode){
			parent.createPreviousJob();
			pollThread.setStart();
		}
	}
	//popupItemがクリックされた時のactionPerformedイベント
	void popupItem_actionPerformed(ActionEvent e) {
		// The abort proceeds when a row is selected or when no key has been recorded.
		if (JobTableList.getSelectedRow() >= 0 || selectedJobKey == null) {
			parent.getCurrentDevice().JobPool.removeJob(selectedJobKey);
			// Only a JobKeyObject carries a creator, so other keys are removed from the pool but
			// no abort is reported.
			if(!(selectedJobKey instanceof JobKeyObject))return;
			//ジョブの作成元に中止を通知
			((JobKeyObject)selectedJobKey).creater.jobAbort((JobKeyObject)selectedJobKey);
		}
	}

	// ツリーリスナークラス
	class NaviTreeSelectionListener implements TreeSelectionListener {
		/**
		 * Responds only when the selected node's user object equals the localized job-status
		 * title; a cleared selection returns early.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			JTree naviTree = (JTree)e.getSource();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();
			if (node == null) return;
			if(node.getUserObject().equals(parent.getProperty("arrayJobStatusString"))){
				// construct does no work. All table and view changes run in finished.
				SwingWorker worker = new SwingWorker() {
					public Object construct() {
						return this;
					}
					public void finished() {	// the table and the view belong to the event thread
						// A failed refresh is logged and does not stop the steps below, so the
						// view is still swapped and the wait cursor is still cleared.
						try {
							refresh();
						}catch (Exception e) {
							Tool.printDebugMsg(e);
						}
						parent.actionViewPane.getViewport().removeAll();
						parent.actionViewPane.getViewport().add(JobStatusPane.this);
						JobStatusPane.this.repaint();
						parent.setCursorStopWait();
					}
				};
				worker.start();
				parent.setCursorStartWait();
			}
		}
	}


	//Job status panelのTableのCellRenderer
	class MyRenderer extends DefaultTableCellRenderer {
		public MyRenderer(){
		}

		/**
		 * Returning true tells the image source that further updates are still wanted; this
		 * override does not repaint.
		 */
		public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
			return true;
		}

		// 表描画時にrendererの取得を行う
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The superclass call sets up colours, selection and text first. Column 1 and any
			// other column without a special case then return this prepared label.
			super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
			JobTableModel model = (JobTableModel)table.getModel();
			JobKeyObject jKey = (JobKeyObject)model.getValueAt(row, 0);

			// Every case reads the job key from column 0 of the same row, whichever column is
			// being drawn.
			switch(column) {
				case 0: {
					int type = jKey.getType();
					ImageIcon icon = null;
					// Types 0 to 4 each map to a named icon; any other type gets a null icon, so
					// the cell is drawn blank.
					if (type == 0)	icon = parent.getImageIcon("maintainLogicalDriveIcon");
					else if (type == 1)	icon = parent.getImageIcon("maintainPhyDriveIcon");
					else if (type == 2)	icon = parent.getImageIcon("arrayEnvironmentIcon");
					else if (type == 3) icon = parent.getImageIcon("arrayLvInfoIcon");
					else if (type == 4) icon = parent.getImageIcon("jobTypeSyncRotateIcon");
					setText("");
					setIcon(icon);
					return this;
				}
				case 1:break;
				case 2:{
						// The model stores a ready-made component in column 2, and that component
						// is returned as the cell itself.
						return (JComponent)value;
				}
				// Column 3 also returns the stored component. When that component is a
				// JobProgressPanel, its tooltip is copied to this renderer.
				case 3:{
					if(value instanceof JobProgressPanel){
						setToolTipText(((JobProgressPanel)value).getToolTipText());
					}
					return (JComponent)value;
				}
			}
			return this;
		}


	}

	void JobGroupBox_ancestorRemoved(AncestorEvent e) {

	}

}
