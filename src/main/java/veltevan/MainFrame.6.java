package veltevan;

import jalterix.NotifyHandler;
import java.awt.Color;
import java.awt.Component;
import javax.swing.JInternalFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall {

    // controllers
    JTree rootTree;
    JTree naviTree;

    DefaultMutableTreeNode deviceNode;
    public int UserLevel = -1;
    // the color scheme
    public static Color mainForeground = defaultColor;
    public static Color selectedForeground = defaultColor;
    public DesktopFrame desk;

    // Sets icon, tooltip and enabled state of navigation tree nodes by node type and user level
    class NaviTreeRenderer extends DefaultTreeCellRenderer {

        public String leafString = "";

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            if (sel) {
                setForeground(selectedForeground);
            } else {
                setForeground(mainForeground);
            }
            if (leaf && node != null) {
                leafString = node.getUserObject().toString();
            }
            if (leaf && node.getUserObject().equals(getProperty("arrayEnvironmentString"))) {
                setIcon(getImageIcon("arrayEnvironmentIcon"));
                setToolTipText(getProperty("arrayEnvironmentToolTipString2").replaceAll("#RAIDWATCH#", desk.getConfSets("productName_StrMgr")));
            } else if (leaf && node.getUserObject().equals(getProperty("arrayLdInfoString"))) {
                setIcon(getImageIcon("arrayLdInfoIcon"));
                setToolTipText(getProperty("arrayLdInfoToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("arrayLvInfoString"))) {
                setIcon(getImageIcon("arrayLvInfoIcon"));
                setToolTipText(getProperty("arrayLvInfoToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("maintainLdString"))) {
                setIcon(getImageIcon("maintainLogicalDriveIcon"));
                setToolTipText(getProperty("maintainLdToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configDeletedLdString"))) {
                setIcon(getImageIcon("configDeletedLdIcon"));
                setToolTipText(getProperty("configDeletedLdToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configExistLdString"))) {
                setIcon(getImageIcon("configExistLdIcon"));
                setToolTipText(getProperty("configExistLdToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configQuickInstallString"))) {
                setIcon(getImageIcon("configQuickInstallIcon"));
                setToolTipText(getProperty("configQuickInstallTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configInstallWizardString"))) {
                setIcon(getImageIcon("installationWizardIcon"));
                setToolTipText(getProperty("configInstallWizarTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("arraySnapshotString"))) {
                setIcon(getImageIcon("snapshotInforIcon"));
                setToolTipText(getProperty("snapshotInforTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("maintainSnapshotString"))) {
                setIcon(getImageIcon("snapshotMaintainIcon"));
                setToolTipText(getProperty("snapshotMaintainTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configSnapshotString"))) {
                setIcon(getImageIcon("snapshotConfigIcon"));
                setToolTipText(getProperty("snapshotConfigTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configSplitMirrorString"))) {
                setIcon(getImageIcon("snapshotSplitMirrorIcon"));
            } else if (leaf && node.getUserObject().equals(getProperty("configVolumeCopyString"))) {
                setIcon(getImageIcon("snapshotVolCopyIcon"));
            } else if (leaf && node.getUserObject().equals(getProperty("configVolumeCopyMirrorString"))) {
                setIcon(getImageIcon("snapshotSplitMirrorIcon"));
            } else if (leaf && node.getUserObject().equals(getProperty("configRemoteReplicationString"))) {
                setIcon(getImageIcon("snapshotVolCopyIcon"));
            } else if (leaf && node.getUserObject().equals(getProperty("configFailedRemoteExtentIDString"))) {
                setIcon(getImageIcon("arrayLdInfoIcon"));
            } else if (leaf && node.getUserObject().equals(getProperty("snapShotTreeRootNode"))) {
                setIcon(getImageIcon("snapshotAgentIcon"));
            } else if (leaf && node.getUserObject().equals(getProperty("configCreateLdString"))) {
                setIcon(getImageIcon("configCreateLdIcon"));
                setToolTipText(getProperty("configCreateLdToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("arrayJobStatusString"))) {
                setIcon(getImageIcon("arrayJobStatusIcon"));
                setToolTipText(getProperty("arrayJobStatusToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configExistLvString"))) {
                setIcon(getImageIcon("configExistLvIcon"));
                setToolTipText(getProperty("configExistLvToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configCreateLvString"))) {
                setIcon(getImageIcon("configCreateLvIcon"));
                setToolTipText(getProperty("configCreateLvToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("maintainPhyDriveString"))) {
                setIcon(getImageIcon("maintainPhyDriveIcon"));
                setToolTipText(getProperty("maintainPhyDriveToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configParameterString"))) {
                setIcon(getImageIcon("configParameterIcon"));
                setToolTipText(getProperty("configParameterToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configHostLunMapString"))) {
                setIcon(getImageIcon("configHostLunMapIcon"));
                setToolTipText(getProperty("configHostLunMapToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("arraySystemInfoString"))) {
                setIcon(getImageIcon("arraySystemInfoIcon"));
                setToolTipText(getProperty("arraySystemInfoToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configChannelString"))) {
                setIcon(getImageIcon("configHostChannelIcon"));
                setToolTipText(getProperty("configChannelToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("arrayFCStatusString"))) {
                setIcon(getImageIcon("arrayFCStatusIcon"));
                setToolTipText(getProperty("arrayFCStatusToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("arrayStatisticString"))) {
                setIcon(getImageIcon("arrayStatisticsIcon"));
                setToolTipText(getProperty("arrayStatisticToolTipString"));
            } else if (leaf && node.getUserObject().equals(getProperty("configTaskListString"))) {
                setIcon(getImageIcon("scheduleIcon"));
                setToolTipText(getProperty("maintainTaskListToolTipString"));
            } else if (node.getUserObject().equals(getProperty("arrayInfoString"))) {
                setToolTipText(getProperty("arrayInfoToolTipString"));
                if (sel) {
                    setIcon(getImageIcon("arrayInfoOverIcon"));
                    if (expanded) {
                        if (!getCurrentDevice().supportSnapshot) {
                            naviTree.expandRow(row);
                        } else {
                            rootTree.expandRow(row);
                        }
                    }
                } else {
                    if (!getCurrentDevice().supportSnapshot) {
                        if (naviTree.getSelectionPath() != null && naviTree.getSelectionPath().getPathCount() >= 2 && naviTree.getSelectionPath().getPathComponent(1) != null) {
                            if (naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("arrayInfoOverIcon"));
                            } else {
                                setIcon(getImageIcon("arrayInfoIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("arrayInfoIcon"));
                        }
                    } else {
                        if (rootTree.getSelectionPath() != null && rootTree.getSelectionPath().getPathCount() >= 2 && rootTree.getSelectionPath().getPathComponent(1) != null) {
                            if (rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("arrayInfoOverIcon"));
                            } else {
                                setIcon(getImageIcon("arrayInfoIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("arrayInfoIcon"));
                        }
                    }
                }
            } else if (node.getUserObject().equals(getProperty("maintainString"))) {
                setToolTipText(getProperty("maintainToolTipString"));
                if (sel) {
                    setIcon(getImageIcon("maintainOverIcon"));
                    if (expanded) {
                        if (!getCurrentDevice().supportSnapshot) {
                            naviTree.expandRow(row);
                        } else {
                            rootTree.expandRow(row);
                        }
                    }
                } else {
                    if (!getCurrentDevice().supportSnapshot) {
                        if (naviTree.getSelectionPath() != null && naviTree.getSelectionPath().getPathCount() >= 2 && naviTree.getSelectionPath().getPathComponent(1) != null) {
                            if (naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("maintainOverIcon"));
                            } else {
                                setIcon(getImageIcon("maintainIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("maintainIcon"));
                        }
                    } else {
                        if (rootTree.getSelectionPath() != null && rootTree.getSelectionPath().getPathCount() >= 2 && rootTree.getSelectionPath().getPathComponent(1) != null) {
                            if (rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("maintainOverIcon"));
                            } else {
                                setIcon(getImageIcon("maintainIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("maintainIcon"));
                        }
                    }
                }

            } else if (node.getUserObject().equals(getProperty("configString"))) {
                setToolTipText(getProperty("configToolTipString"));
                if (sel) {
                    setIcon(getImageIcon("configOverIcon"));
                    if (expanded) {
                        if (!getCurrentDevice().supportSnapshot) {
                            naviTree.expandRow(row);
                        } else {
                            rootTree.expandRow(row);
                        }
                    }
                } else {
                    if (!getCurrentDevice().supportSnapshot) {
                        if (naviTree.getSelectionPath() != null && naviTree.getSelectionPath().getPathCount() >= 2 && naviTree.getSelectionPath().getPathComponent(1) != null) {
                            if (naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("configOverIcon"));
                            } else {
                                setIcon(getImageIcon("configIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("configIcon"));
                        }
                    } else {
                        if (rootTree.getSelectionPath() != null && rootTree.getSelectionPath().getPathCount() >= 2 && rootTree.getSelectionPath().getPathComponent(1) != null) {
                            if (rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("configOverIcon"));
                            } else {
                                setIcon(getImageIcon("configIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("configIcon"));
                        }
                    }
                }

            } else if (node.getUserObject().equals(getProperty("dataServiceString"))) {
                if (sel) {
                    setIcon(getImageIcon("dataServiceOverIcon"));
                    if (expanded) {
                        if (!getCurrentDevice().supportSnapshot) {
                            naviTree.expandRow(row);
                        } else {
                            rootTree.expandRow(row);
                        }
                    }
                } else {
                    if (!getCurrentDevice().supportSnapshot) {
                        if (naviTree.getSelectionPath() != null && naviTree.getSelectionPath().getPathCount() >= 2 && naviTree.getSelectionPath().getPathComponent(1) != null) {
                            if (naviTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("dataServiceOverIcon"));
                            } else {
                                setIcon(getImageIcon("dataServiceIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("dataServiceIcon"));
                        }
                    } else {
                        if (rootTree.getSelectionPath() != null && rootTree.getSelectionPath().getPathCount() >= 2 && rootTree.getSelectionPath().getPathComponent(1) != null) {
                            if (rootTree.getSelectionPath().getPathComponent(1).toString().equals(node.getUserObject().toString())) {
                                setIcon(getImageIcon("dataServiceOverIcon"));
                            } else {
                                setIcon(getImageIcon("dataServiceIcon"));
                            }
                        } else {
                            setIcon(getImageIcon("dataServiceIcon"));
                        }
                    }
                }

            } else if (node.getUserObject().equals(getCurrentDevice())) {
                setIcon(getImageIcon("mainDeviceIcon"));
            } else if (node.getUserObject().equals(getProperty("arrayDeviceNode"))) {
                setIcon(getImageIcon("deviceIcon"));
            } else if (node.getUserObject().equals(getProperty("snapShotTreeRootNode"))) {
                setIcon(getImageIcon("snapshotAgentIcon"));
            } else if (node.getUserObject().equals(getProperty("agentNode"))) {
                setIcon(getImageIcon("agent"));
            } else if (node.getUserObject().equals(getProperty("agentSnapshotSch"))) {
                setIcon(getImageIcon("snapshotScheduleIcon"));
            } else {
                setIcon(getImageIcon("mainDeviceIcon"));
                setToolTipText(deviceNode.getUserObject().toString());
            }

            if (node.getUserObject().equals(getProperty("arrayInfoString"))) {
                if (UserLevel <= 2 && UserLevel >= 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (node.getUserObject().equals(getProperty("maintainString"))) {
                if (UserLevel <= 1 && UserLevel >= 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (node.getUserObject().equals(getProperty("configString"))) {
                if (UserLevel == 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (node.getUserObject().equals(getProperty("snapShotTreeRootNode"))) {
                if (getCurrentDevice().realDevice.getAgent().inband) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (leaf && node.getUserObject().equals(getProperty("arraySnapshotString"))) {
                if (UserLevel <= 2 && UserLevel >= 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (leaf && node.getUserObject().equals(getProperty("maintainSnapshotString"))) {
                if (UserLevel <= 1 && UserLevel >= 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (leaf && (node.getUserObject().equals(getProperty("configSplitMirrorString")) || node.getUserObject().equals(getProperty("configVolumeCopyMirrorString")))) {
                if (UserLevel == 0 && getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (leaf && node.getUserObject().equals(getProperty("configSnapshotString"))) {
                if (UserLevel == 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (leaf && node.getUserObject().equals(getProperty("configRemoteReplicationString"))) {
                if (UserLevel == 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (node.getUserObject().equals(getProperty("dataServiceString"))) {
                if (UserLevel == 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            } else if (node.getUserObject().equals(getProperty("agentNode"))) {
                if (UserLevel == 0) {
                    setEnabled(true);
                } else {
                    setEnabled(false);
                }
            }

            if (!getCurrentDevice().supportSnapshot) {
                naviTree.setRowHeight(26);
            } else {
                rootTree.setRowHeight(26);
            }
            return this;
        }
    }
}
