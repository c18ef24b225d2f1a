/*
 * Shows a Swing window that gathers settings for installing a database server instance on Windows,
 * checks them, and starts a background install task whose progress it displays. main applies the
 * look and feel and the window icon; the constructor builds the widgets in initComponents and then
 * fills in defaults and detected system facts from SystemInfo in customSetting. Clicking Install
 * copies the form into a MysqlModel and runs validate, which stops at the first failing rule and
 * shows a dialog for it. On success the form is locked, the progress panel is shown and a
 * ProgressTask starts for the 32- or 64-bit archive. The task's "progress" changes reach
 * propertyChange, and public getters plus setPercentage let code holding the frame reach the bar,
 * the labels and the buttons.
 */
package com.alvivo.sagmysql;

import com.alvivo.WindowsRegistry;
import com.alvivo.sagmysql.model.MysqlModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * The frame is its own listener for the install task's property changes, and the task is also
 * handed the frame itself, so the frame must stay alive for as long as the task runs.
 */
public class Installer extends JFrame implements PropertyChangeListener {

    /**
     * Shows free space on the install target's partition in megabytes. setAvlSpace rewrites it at
     * startup, after a directory is chosen and at each validation, and its text is copied into the
     * model on Install.
     */
    private JLabel avlSpcLbl;
    /**
     * Makes the two setup-type radio buttons exclusive. The action command of the selected
     * button's model, assigned in customSetting, becomes the setup type read by the Install
     * handler.
     */
    private ButtonGroup buttonGroup1;
    private JLabel compLbl;
    private JButton extBtn;
    private JButton fileChoose;
    private JButton insBtn;
    /**
     * Holds the install target path as free text. setAvlSpace and the Install handler both read
     * the field, so a typed path and a path picked with the chooser are handled the same way.
     */
    private JTextField insToDir;
    private JTextField instName;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;

    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    /**
     * jPanel1 shows read-only system facts, jPanel2 holds the editable setup inputs, and jPanel3
     * is the progress area, which stays hidden until an install starts.
     */
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    /**
     * Only propertyChange moves this bar, and it is reset to 0 before each task. getProgressBar
     * also hands it to outside code.
     */
    private JProgressBar jProgressBar1;
    private JRadioButton jRadioButton3;
    private JRadioButton jRadioButton4;
    private JLabel osSysLbl;
    /**
     * Starts as "0" and afterwards changes only through setPercentage.
     */
    private JLabel percLbl;

    /**
     * A plain text field, so the password is shown as typed. Its default comes from customSetting.
     */
    private JTextField rootPass;
    private JTextField serverPort;

    /**
     * Shows the detected system type. validate reads this label, not the radio choice, to decide
     * which runtime check to run.
     */
    private JLabel systypeLbl;
    private JLabel usrLbl;
    private JLabel usrTypeLbl;

    /**
     * The order matters: customSetting writes into widgets that exist only after initComponents
     * has created them.
     */
    public Installer() {
        initComponents();
        customSetting();
    }

    /**
     * Creates every widget, wires the buttons and two text fields to the handler methods below,
     * lays out the three panels and the button row, and ends with pack so the frame takes its
     * preferred size. The computer, user, OS and system-type texts set here are replaced by
     * customSetting.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        compLbl = new JLabel();
        jLabel3 = new JLabel();
        usrLbl = new JLabel();
        jLabel2 = new JLabel();
        usrTypeLbl = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        osSysLbl = new JLabel();
        jLabel6 = new JLabel();
        systypeLbl = new JLabel();
        jPanel2 = new JPanel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        avlSpcLbl = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jRadioButton3 = new JRadioButton();
        jRadioButton4 = new JRadioButton();
        fileChoose = new JButton();
        insToDir = new JTextField();
        instName = new JTextField();
        serverPort = new JTextField();
        rootPass = new JTextField();
        insBtn = new JButton();
        extBtn = new JButton();
        jPanel3 = new JPanel();
        jProgressBar1 = new JProgressBar();
        jLabel13 = new JLabel();
        percLbl = new JLabel();

        // Closing from the title bar ends the JVM. The Exit button only disposes the frame and
        // does not go through this close operation.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Acme Mysql");

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)),
                "System Configuration"));
        // The system facts use fixed pixel positions. A -1 width or height in AbsoluteConstraints
        // means the component keeps its preferred size.
        jPanel1.setLayout(new AbsoluteLayout());

        jLabel1.setText("Computer     : ");
        jPanel1.add(jLabel1, new AbsoluteConstraints(15, 27, 93, -1));

        compLbl.setText("demo01");
        jPanel1.add(compLbl, new AbsoluteConstraints(133, 27, -1, -1));

        jLabel3.setText("User Name   :");
        jPanel1.add(jLabel3, new AbsoluteConstraints(15, 59, -1, -1));

        usrLbl.setText("demo01");
        jPanel1.add(usrLbl, new AbsoluteConstraints(133, 59, -1, -1));

        jLabel2.setText("User Type    :");
        jPanel1.add(jLabel2, new AbsoluteConstraints(15, 91, -1, -1));

        usrTypeLbl.setText("User");
        jPanel1.add(usrTypeLbl, new AbsoluteConstraints(133, 91, -1, -1));

        jLabel4.setText("Operating System :");
        jPanel1.add(jLabel4, new AbsoluteConstraints(15, 123, -1, -1));
        // jLabel5 gets no text, so it shows nothing at its position to the right of the OS label.
        jPanel1.add(jLabel5, new AbsoluteConstraints(298, 123, -1, -1));

        osSysLbl.setText("Microsoft windows 7 professionals ");
        jPanel1.add(osSysLbl, new AbsoluteConstraints(126, 123, -1, -1));

        jLabel6.setText("System Type   : ");
        jPanel1.add(jLabel6, new AbsoluteConstraints(15, 155, -1, -1));

        systypeLbl.setText("64 bit");
        jPanel1.add(systypeLbl, new AbsoluteConstraints(126, 155, -1, -1));

        jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)),
                "Mysql Server Setup"));

        jLabel7.setText("Setup Type : ");

        jLabel8.setText("Install To Dir : ");

        jLabel9.setText("Avail Space : ");

        avlSpcLbl.setText("0.00 MB");

        jLabel10.setText("Instance Name : ");

        jLabel11.setText("Root Password :");

        jLabel12.setText("Server port :");

        // Both buttons join one group so at most one can be selected. Neither is selected here;
        // customSetting selects one only when the detected type matches a known constant.
        buttonGroup1.add(jRadioButton3);
        jRadioButton3.setText("32 bit");

        buttonGroup1.add(jRadioButton4);
        jRadioButton4.setText("64 bit");

        fileChoose.setText("...");
        // Only this chooser button refreshes the free-space label between validations.
        fileChoose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileChooseActionPerformed(evt);
            }
        });


        // Pressing Enter in this field, or in the password field below, goes to an empty handler,
        // so typing a path does not refresh the free-space label until validate runs.
        insToDir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                insToDirActionPerformed(evt);
            }
        });


        rootPass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rootPassActionPerformed(evt);
            }
        });


        // On the horizontal axis, labels form a leading column and the inputs start after an
        // 18-pixel gap. The directory field is fixed at 239 pixels with the chooser button beside
        // it, the password field is fixed at 242, and the port and instance fields share a column
        // that starts at 242 and can grow.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout
                .setHorizontalGroup(
                        jPanel2Layout
                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(
                                        jPanel2Layout
                                                .createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(
                                                        jPanel2Layout
                                                                .createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addGroup(
                                                                        GroupLayout.Alignment.LEADING,
                                                                        jPanel2Layout
                                                                                .createSequentialGroup()
                                                                                .addGroup(
                                                                                        jPanel2Layout
                                                                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                                .addComponent(jLabel8)
                                                                                                .addComponent(jLabel9)
                                                                                                .addComponent(jLabel7,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        65,
                                                                                                        GroupLayout.PREFERRED_SIZE))
                                                                                .addGap(18, 18, 18)
                                                                                .addGroup(
                                                                                        jPanel2Layout
                                                                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                                .addGroup(
                                                                                                        jPanel2Layout
                                                                                                                .createSequentialGroup()
                                                                                                                .addGroup(
                                                                                                                        jPanel2Layout
                                                                                                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                                                                .addComponent(
                                                                                                                                        avlSpcLbl)
                                                                                                                                .addComponent(
                                                                                                                                        insToDir,
                                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                                        239,
                                                                                                                                        GroupLayout.PREFERRED_SIZE))
                                                                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                                                .addComponent(
                                                                                                                        fileChoose))
                                                                                                .addGroup(
                                                                                                        jPanel2Layout
                                                                                                                .createSequentialGroup()
                                                                                                                .addComponent(
                                                                                                                        jRadioButton3)
                                                                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                                                .addComponent(
                                                                                                                        jRadioButton4))))
                                                                .addGroup(
                                                                        GroupLayout.Alignment.LEADING,
                                                                        jPanel2Layout
                                                                                .createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                                .addGroup(
                                                                                        jPanel2Layout
                                                                                                .createSequentialGroup()
                                                                                                .addComponent(jLabel11)
                                                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                                .addComponent(
                                                                                                        rootPass,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        242,
                                                                                                        GroupLayout.PREFERRED_SIZE))
                                                                                .addGroup(
                                                                                        jPanel2Layout
                                                                                                .createSequentialGroup()
                                                                                                .addGroup(
                                                                                                        jPanel2Layout
                                                                                                                .createParallelGroup(GroupLayout.Alignment.TRAILING,
                                                                                                                        false)
                                                                                                                .addGroup(
                                                                                                                        jPanel2Layout
                                                                                                                                .createSequentialGroup()
                                                                                                                                .addComponent(
                                                                                                                                        jLabel10,
                                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                                        Short.MAX_VALUE)
                                                                                                                                .addGap(7,
                                                                                                                                        7,
                                                                                                                                        7))
                                                                                                                .addGroup(
                                                                                                                        jPanel2Layout
                                                                                                                                .createSequentialGroup()
                                                                                                                                .addComponent(
                                                                                                                                        jLabel12,
                                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                                        Short.MAX_VALUE)
                                                                                                                                .addGap(27,
                                                                                                                                        27,
                                                                                                                                        27)))
                                                                                                .addGroup(
                                                                                                        jPanel2Layout
                                                                                                                .createParallelGroup(GroupLayout.Alignment.LEADING,
                                                                                                                        false)
                                                                                                                .addComponent(
                                                                                                                        serverPort,
                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                        242,
                                                                                                                        Short.MAX_VALUE)
                                                                                                                .addComponent(
                                                                                                                        instName)))))
                                                .addContainerGap(20, Short.MAX_VALUE)));
        // On the vertical axis, each setting gets one baseline-aligned row in this order: setup
        // type, directory with chooser, free space, instance name, password and port. The gaps
        // between rows are fixed.
        jPanel2Layout
                .setVerticalGroup(jPanel2Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel2Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                jPanel2Layout
                                                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(
                                                                jLabel7)
                                                        .addComponent(
                                                                jRadioButton3)
                                                        .addComponent(
                                                                jRadioButton4))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addGroup(
                                                jPanel2Layout
                                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                jPanel2Layout
                                                                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(
                                                                                jLabel8)
                                                                        .addComponent(
                                                                                insToDir,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(fileChoose))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addGroup(
                                                jPanel2Layout
                                                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel9)
                                                        .addComponent(avlSpcLbl))
                                        .addGap(11, 11, 11)
                                        .addGroup(
                                                jPanel2Layout
                                                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel10)
                                                        .addComponent(
                                                                instName,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addGap(8, 8, 8)
                                        .addGroup(
                                                jPanel2Layout
                                                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel11)
                                                        .addComponent(
                                                                rootPass,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addGap(20, 20, 20)
                                        .addGroup(
                                                jPanel2Layout
                                                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel12)
                                                        .addComponent(
                                                                serverPort,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addContainerGap(45, Short.MAX_VALUE)));


        // This button is disabled once a valid install starts, and getInstBtn exposes it so
        // outside code can change its state.
        insBtn.setText("Install");
        insBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                insBtnActionPerformed(evt);
            }
        });


        // getExitBtn exposes this button as well.
        extBtn.setText("Exit");
        extBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                extBtnActionPerformed(evt);
            }
        });


        // Background and foreground colours set here are partly overridden, because customSetting
        // later sets the bar's background to Color.green.
        jPanel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)),
                "Process"));
        jProgressBar1.setBackground(new Color(51, 255, 51));
        jProgressBar1.setForeground(new Color(0, 204, 0));

        jLabel13.setText("processing......");

        percLbl.setText("0");

        // The progress bar stretches across the panel width, with the status text and the
        // percentage label on one row above it, 27 pixels apart.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout
                .setHorizontalGroup(jPanel3Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel3Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                jPanel3Layout
                                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                jProgressBar1,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                        .addGroup(
                                                                jPanel3Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                jLabel13)
                                                                        .addGap(27, 27, 27)
                                                                        .addComponent(
                                                                                percLbl)
                                                                        .addGap(0, 0,
                                                                                Short.MAX_VALUE)))
                                        .addContainerGap()));
        jPanel3Layout
                .setVerticalGroup(jPanel3Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                GroupLayout.Alignment.TRAILING,
                                jPanel3Layout
                                        .createSequentialGroup()
                                        .addGroup(
                                                jPanel3Layout
                                                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel13)
                                                        .addComponent(percLbl))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 8,
                                                Short.MAX_VALUE)
                                        .addComponent(
                                                jProgressBar1,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE).addContainerGap()));

        // At the top level, the system and setup panels sit side by side, the progress panel spans
        // the width below them, and Install and Exit sit at the right with a 79-pixel margin.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(
                                                        layout.createSequentialGroup()
                                                                .addComponent(jPanel3,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE).addContainerGap())
                                                .addGroup(
                                                        GroupLayout.Alignment.TRAILING,
                                                        layout.createSequentialGroup()
                                                                .addGap(0, 0, Short.MAX_VALUE)
                                                                .addComponent(insBtn)
                                                                .addGap(18, 18, 18)
                                                                .addComponent(extBtn)
                                                                .addGap(79, 79, 79))
                                                .addGroup(
                                                        GroupLayout.Alignment.TRAILING,
                                                        layout.createSequentialGroup()
                                                                .addComponent(jPanel1,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jPanel2,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .addContainerGap()))));
        // The upper parallel group is not resizable and both panels may grow to Short.MAX_VALUE,
        // so both take the height of the taller panel. The progress panel and the buttons then
        // follow below a flexible gap.
        layout.setVerticalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)
                                                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1,
                                        Short.MAX_VALUE)
                                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).addGap(19, 19, 19)
                                .addGroup(
                                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(insBtn).addComponent(extBtn))
                                .addContainerGap()));

        // pack sizes the frame from the layouts above. main later makes the frame non-resizable,
        // so this size is final.
        pack();
    }

    /**
     * dispose releases the frame without calling System.exit, which the title-bar close does
     * because of EXIT_ON_CLOSE.
     */
    private void extBtnActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Copies every form value into a fresh MysqlModel, validates it, and only on success locks the
     * inputs and starts the install task. Exceptions, including the IOException and
     * HeadlessException that validate declares, are printed to the console and no dialog is shown
     * for them.
     */
    private void insBtnActionPerformed(ActionEvent evt) {
        try {

            // getSelection is null when neither radio button is chosen. The null is kept so that
            // validate can report it with its own dialog.
            String setUpType = buttonGroup1.getSelection() != null
                    ? buttonGroup1.getSelection().getActionCommand() : null;
            System.out.println("setUpType===" + setUpType);
            MysqlModel mModel = new MysqlModel();
            mModel.setSetUpType(setUpType);
            mModel.setInsTodir(insToDir.getText());
            mModel.setAvlSpcLbl(avlSpcLbl.getText());
            mModel.setInstName(instName.getText());
            mModel.setRootPass(rootPass.getText());
            mModel.setServerPort(serverPort.getText());

            // validate shows its own dialog for each failure, so a false result needs no further
            // message here.
            boolean isAllAreValid = validate(mModel);
            System.out.println("isAllAreValid: " + isAllAreValid);
            if (isAllAreValid) {

                // Disabling both panels and the button stops the values handed to the task from
                // being edited or submitted again while it runs. enableJpanel is the matching
                // method for turning the panels back on.
                disableJpanel(jPanel2);
                disableJpanel(jPanel1);
                insBtn.setEnabled(false);

                // customSetting hid the progress panel, so it first appears here.
                jPanel3.setVisible(true);

                // Resetting to 0 clears any value left over from an earlier attempt before the new
                // task reports.
                jProgressBar1.setValue(0);
                ProgressTask task = null;
                // The setup type picks the archive. For the 64-bit constant the model's zip file
                // becomes "mysqlweb64" and the task gets "mysqlweb64.zip"; the 32-bit constant
                // pairs with "mysqlweb32" the same way. The comparison trims the command first.
                if (setUpType != null && setUpType.trim().equals(SystemInfo.SYSTEM_64)) {
                    mModel.setZipFile(getFileNameWithoutExtension("mysqlweb64.zip"));
                    task = new ProgressTask(this, "mysqlweb64.zip", mModel);
                } else if (setUpType != null && setUpType.trim().equals(SystemInfo.SYSTEM_32)) {

                    mModel.setZipFile(getFileNameWithoutExtension("mysqlweb32.zip"));
                    task = new ProgressTask(this, "mysqlweb32.zip", mModel);
                }
                // Registering the frame before execute means every progress change the task fires
                // reaches propertyChange.
                task.addPropertyChangeListener(this);
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Limits the chooser to directories. On approval the absolute path replaces the field text and
     * setAvlSpace refreshes the label, creating the directory if it does not exist yet. Cancelling
     * leaves the field and the label unchanged.
     */
    private void fileChooseActionPerformed(ActionEvent evt) {
        JFileChooser jfc = new JFileChooser();
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            insToDir.setText(jfc.getSelectedFile().getAbsolutePath());
            setAvlSpace();
        }
    }

    /**
     * Empty on purpose as far as the code shows: pressing Enter here neither validates nor
     * refreshes anything.
     */
    private void insToDirActionPerformed(ActionEvent evt) {

    }

    /**
     * Empty as well: pressing Enter in the password field has no effect.
     */
    private void rootPassActionPerformed(ActionEvent evt) {

    }

    /**
     * Entry point: applies the look and feel, builds and centres the frame, sets its icon and
     * shows it.
     */
    public static void main(String args[]) {

        try {
            // Only a look and feel named exactly "Windows" is applied. Where none is installed,
            // the loop ends without a match and the default Swing look stays without any log
            // entry.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each of the four failure types is logged at SEVERE and startup continues with
            // whatever look and feel was already active.
            Logger.getLogger(Installer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(Installer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Installer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Installer.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The frame is built after the look and feel is set, so every widget takes it on at
        // creation. setLocationRelativeTo(null) centres the frame on the screen.
        Installer installer = new Installer();
        installer.setResizable(false);
        installer.setLocationRelativeTo(null);

        Image icon = null;
        try {
            // The icon is loaded from the classpath. If the resource is missing, getResource
            // returns null and ImageIO.read throws, so a dialog shows the message and the window
            // still opens with the default icon.
            icon = ImageIO.read(Installer.class.getClassLoader().getResource("img/database.png"));
            installer.setIconImage(icon);

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
            e.printStackTrace();

        }

        installer.setVisible(true);
    }

    /**
     * Fills in defaults and detected values, and must run after initComponents. insToDir is set
     * before setAvlSpace because that method reads the field, so the default directory under
     * SystemInfo.systemProgram is created at startup if it does not exist.
     */
    private void customSetting() {
        insToDir.setText(SystemInfo.systemProgram + File.separator + "MySql 5.7");
        setAvlSpace();
        // These defaults already pass validate's format rules: the instance name starts with a
        // letter and is 10 characters long, and the password has no quote or semicolon. Whether
        // the port is free is still checked at Install time.
        instName.setText("MySql-ACME");
        rootPass.setText("root");

        serverPort.setText("3307");
        // String painting draws the bar's own percentage text inside the bar, separate from
        // percLbl.
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setBackground(Color.green);
        // The progress panel stays hidden until a validated install begins.
        jPanel3.setVisible(false);

        compLbl.setText(SystemInfo.computer);
        usrLbl.setText(SystemInfo.user);
        osSysLbl.setText(SystemInfo.os);
        String systemType = SystemInfo.systemType;
        System.out.println("systemType========" + systemType);
        // The Install handler reads the action command from the selected ButtonModel. These calls
        // are what link each button to the SYSTEM_32 or SYSTEM_64 constant that the archive choice
        // compares against.
        jRadioButton3.setActionCommand(SystemInfo.SYSTEM_32);
        jRadioButton4.setActionCommand(SystemInfo.SYSTEM_64);
        // A null or unrecognised type leaves both buttons unselected, so Install fails with the
        // setup-type dialog until the user picks one. A value that equals SYSTEM_64 once trimmed
        // still selects jRadioButton4.
        if (systemType != null) {
            if (systemType.trim().equals(SystemInfo.SYSTEM_32))
                jRadioButton3.setSelected(true);
            else if (systemType.trim().equals(SystemInfo.SYSTEM_64))
                jRadioButton4.setSelected(true);

        }
        // The label gets the raw detected value, and validate reads it later. A null type leaves
        // the label empty, which makes validate accept the form without the runtime check.
        systypeLbl.setText(systemType);
    }

    /**
     * Checks the model in a fixed order and shows one dialog for the first rule that fails, then
     * returns false. It returns true only when the chain reaches its end. The order is setup type,
     * target directory given, existing and empty, at least 1024 MB free, instance name, password,
     * port, then the runtime check for the detected system type. This method overloads
     * Container.validate() rather than overriding it.
     */
    private boolean validate(MysqlModel mModel) throws HeadlessException, IOException {
        boolean isValid = false;
        String systemType = "";
        if (mModel.getSetUpType() == null) {
            JOptionPane.showMessageDialog(this, "Please check radio button for Setup type");
        } else {
            // This refreshes the free space label and also creates the install directory if it is
            // missing. Because of that, the "directory is unavailable" branch below is reached
            // only when mkdirs fails, for example on a bad path or missing permission, or when the
            // path names a regular file.
            setAvlSpace();
            // A blank or whitespace-only path is rejected before any File is built from the model.
            if (mModel.getInsTodir() == null || mModel.getInsTodir().trim().equals(""))
                JOptionPane.showMessageDialog(this, "Target (Install) directory must be a specified !");
            else {
                // The path is trimmed here, while setAvlSpace works from the untrimmed field text.
                File file = new File(mModel.getInsTodir().trim());
                if (file.isDirectory()) {

                    // A directory that already has any entry is rejected.
                    if (file.list().length > 0) {
                        JOptionPane.showMessageDialog(this,
                                "MySql Server target (Install) directory must be Empty \n Please select different Install location ! ");
                    } else {
                        // Free space in megabytes is getFreeSpace bytes divided by 1048576. For
                        // example, 1610612736 bytes gives 1536.0, which passes; exactly 1024.0
                        // also passes, since only values below 1024 are rejected.
                        double size = file.getFreeSpace() / (1024.0 * 1024);
                        if (size < 1024) {
                            JOptionPane.showMessageDialog(this,
                                    "There is a low free space on requested drive ! \n Setup required the minimum space 1024 MB, while source & destination drives are same ! ");
                        } else {
                            // The instance name is tested on its trimmed text: it must not be
                            // blank, must start with a letter, must be at most 32 characters (33
                            // fails), and must not already exist as a service according to
                            // PortNumberUtil. The service lookup runs last, only after the cheaper
                            // format checks pass.
                            if (mModel.getInstName() == null || mModel.getInstName().trim().equals(""))
                                JOptionPane.showMessageDialog(this, "Please Enter Service Name !");
                            else if (!Character.isLetter(mModel.getInstName().trim().charAt(0))) {
                                JOptionPane.showMessageDialog(this, "Service name must start with a letter !");
                            } else if (mModel.getInstName().trim().length() > 32) {
                                JOptionPane.showMessageDialog(this, "Service name length must be less than 32 characters !");
                            } else if (PortNumberUtil.serviceAlreadyExist(mModel.getInstName().trim())) {
                                JOptionPane.showMessageDialog(this, "Service name Already exist ");
                            } else {
                                // The password is checked without trimming, so spaces count as
                                // content. The only characters refused are a single quote and a
                                // semicolon.
                                if (mModel.getRootPass() == null || mModel.getRootPass().equals(""))
                                    JOptionPane.showMessageDialog(this, "Default Root ( User ) Password must be entered !");
                                else if (mModel.getRootPass().contains("'")
                                        || mModel.getRootPass().contains(";"))
                                    JOptionPane.showMessageDialog(this, "Password contains unsupported characters !");
                                else {
                                    // The port checks run in the order blank, format, in use, so
                                    // isPortUsed only receives text that isValidPort has accepted.
                                    if (mModel.getServerPort() == null || mModel.getServerPort().trim().equals(""))
                                        JOptionPane.showMessageDialog(this, "Please Fill  Server Port  ");
                                    else if (!PortNumberUtil.isValidPort(mModel.getServerPort().trim()))
                                        JOptionPane.showMessageDialog(this, "Please Fill Valid Port no  ");
                                    else if (PortNumberUtil.isPortUsed(mModel.getServerPort().trim()))
                                        JOptionPane.showMessageDialog(this, "Port no is used by another process  ");
                                    else if (systypeLbl.getText() == null || systypeLbl.getText().trim().equals("")) {
                                        // A blank system type label skips the runtime check entirely.
                                        isValid = true;
                                    } else {
                                        // The runtime check follows the detected type on the
                                        // label, not the setup type chosen with the radio buttons.
                                        systemType = systypeLbl.getText();
                                        // A missing VC++ runtime opens its download page
                                        if (systemType.equals(SystemInfo.SYSTEM_64)) {
                                            // The value read under the dependencies key must equal
                                            // that key's own braced identifier. A null, a blank or
                                            // any other value counts as the runtime being absent.
                                            String key = WindowsRegistry
                                                    .openSubKey(WindowsRegistry.HKEY_LOCAL_MACHINE,
                                                            "SOFTWARE\\Classes\\Installer\\Dependencies\\{050d4fc8-5d48-4b8f-8972-47c82c46020f}",
                                                            "");
                                            if (key == null || key.trim().equals("")
                                                    || !key.equals("{050d4fc8-5d48-4b8f-8972-47c82c46020f}")) {
                                                String link = "https://download.microsoft.com/download/2/E/6/2E61CFA4-993B-4DD4-91DA-3737CD5CD6E3/vcredist_x64.exe";
                                                // When the runtime is absent, its download page
                                                // opens in the default browser and false is returned
                                                // without a dialog. The user then has to install the
                                                // runtime and press Install again.
                                                download(link);
                                                return isValid;
                                            }
                                        } else if (systemType.equals(SystemInfo.SYSTEM_32)) {
                                            // Same registry test for the 32-bit runtime under its
                                            // own identifier. A system type matching neither
                                            // constant skips the check and goes on to succeed.
                                            String key = WindowsRegistry
                                                    .openSubKey(WindowsRegistry.HKEY_LOCAL_MACHINE,
                                                            "SOFTWARE\\Classes\\Installer\\Dependencies\\{f65db027-aff3-4070-886a-0d87064aabb1}",
                                                            "");
                                            if (key == null || key.trim().equals("")
                                                    || !key.equals("{f65db027-aff3-4070-886a-0d87064aabb1}")) {
                                                String link = "https://download.microsoft.com/download/2/E/6/2E61CFA4-993B-4DD4-91DA-3737CD5CD6E3/vcredist_x86.exe";
                                                download(link);
                                                return isValid;
                                            }
                                        }
                                        // Reached when every port check and the runtime check pass.
                                        isValid = true;
                                    }
                                }
                            }
                        }
                    }

                } else {
                    JOptionPane.showMessageDialog(this, "MySql Server target (Install) directory is unavailable !");
                }
            }
        }
        return isValid;
    }

    /**
     * Handles property changes from the install task.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the "progress" property is handled. The cast expects an Integer new value, and any
        // other property name, such as a state change, is ignored.
        if (evt.getPropertyName().equals("progress")) {
            int progress = (Integer) evt.getNewValue();
            jProgressBar1.setValue(progress);
        }
    }

    /**
     * Replaces the percentage label text exactly as given, with no formatting or range check. This
     * is the only place percLbl changes after startup.
     */
    public void setPercentage(String val) {
        percLbl.setText(val);
    }

    /**
     * getComponents returns direct children only, so a widget nested inside a child container
     * would stay enabled. The setup and system panels hold their widgets directly.
     */
    private void disableJpanel(JPanel jPanel) {
        Component[] components = jPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
            components[i].setEnabled(false);
        }
    }

    /**
     * Re-enables each direct child of the panel, the exact mirror of disableJpanel.
     */
    private void enableJpanel(JPanel jPanel) {
        Component[] components = jPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
            components[i].setEnabled(true);
        }
    }

    /**
     * Strips any directory part and the last extension. For "mysqlweb64.zip", lastIndexOf("/") is
     * -1, so the start is 0, and the dot is at 10, giving "mysqlweb64". For "C:\dir\a.zip",
     * backslashes become slashes, the start is 7 and the end is 8, giving "a". A name with no dot
     * makes substring throw, and the result stays "".
     */
    private String getFileNameWithoutExtension(String string) {
        String fileName = "";
        try {
            string = string.replace("\\", "/");
            fileName = string.substring(string.lastIndexOf("/") + 1, string.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Hands the bar to code holding this frame, such as the task that receives it. Values set this
     * way are replaced by the next progress event.
     */
    public JProgressBar getProgressBar() {
        return jProgressBar1;
    }

    /**
     * Gives access to the Install button, which the Install handler disables when a task starts.
     */
    public JButton getInstBtn() {
        return insBtn;
    }

    /**
     * Gives access to the Exit button for the same outside code.
     */
    public JButton getExitBtn() {
        return extBtn;
    }

    /**
     * Gives access to the "processing......" status label above the progress bar.
     */
    public JLabel getjLabel13() {
        return jLabel13;
    }

    /**
     * Opens the address in the default browser through Desktop. Any failure, including a malformed
     * address or Desktop being unsupported, is printed and otherwise ignored.
     */
    private static void download(String urlString) {
        try {
            Desktop.getDesktop().browse(new URL(urlString).toURI());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the free-space label from the current field text, not from the model. A path that
     * cannot be created makes getFreeSpace return 0, so the label reads "0.0 MB". With 2147483648
     * free bytes the label reads "2048.0 MB".
     */
    private void setAvlSpace() {
        File file = new File(insToDir.getText());
        System.out.println("File==== " + insToDir.getText());
        // Creating missing directories here lets getFreeSpace measure the target partition.
        // Without it, any path that does not exist would report 0.
        if (!file.exists()) {
            file.mkdirs();
        }
        double size = file.getFreeSpace() / (1024.0 * 1024);
        avlSpcLbl.setText(String.valueOf(size) + " MB");
    }

}
