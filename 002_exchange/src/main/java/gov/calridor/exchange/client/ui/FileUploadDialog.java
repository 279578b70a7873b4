/*
 * Provides a modal dialog that collects an upload file path, a data type code and the optional
 * unit, bank and region codes. Choosing a file clears the code fields and fills them again with
 * the element values that DataParserManager reads from that file. OK checks the file and data
 * type, builds a map holding only the non-empty values and closes. Cancel closes with a null
 * result. Because the dialog is modal, the caller's setVisible returns only after dispose, and
 * getValues then tells a confirmed upload from a cancel.
 */
package gov.calridor.exchange.client.ui;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FTextField;
import com.foundercy.pf.control.RowPreferedLayout;
import com.foundercy.pf.control.TableConstraints;

import gov.calridor.exchange.client.util.DataParserManager;
import gov.calridor.exchange.client.util.FileParserException;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FileUploadDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private FTextField fileField = new FTextField();

	private FButton fileSelectButton = new FButton();

	private FTextField enField = new FTextField();

	private FTextField pbField = new FTextField();

	private FTextField cbField = new FTextField();

	private FTextField ibField = new FTextField();

	private FTextField rgField = new FTextField();

	private FTextField dataTypeField = new FTextField();

	private FButton okButton = new FButton();

	private FButton cancelButton = new FButton();

	/**
	 * Set only when the dialog closes: a map after OK, null after cancel. It is read through
	 * getValues.
	 */
	private Map values = null;

	public FileUploadDialog(Frame owner) throws HeadlessException {
		super(owner);
		super.setModal(true);
		init();
	}

	private void init() {
		JPanel contentPanel = (JPanel) getContentPane();
		fileField.setTitle(" 选择的上传文件:");
		fileSelectButton.setIcon("father-node.gif");
		fileSelectButton.addActionListener(new ActionListener() {

			// Created on first use and kept, so later selections open in the directory used last
			// time.
			JFileChooser fileChooser;

			public void actionPerformed(ActionEvent ev) {
				if (fileChooser == null) {
					fileChooser = new JFileChooser();
					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY); // 仅可选择文件
				}
				int returnVal = fileChooser.showOpenDialog(FileUploadDialog.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					fileField.setValue(file.getAbsolutePath());
					// All code fields are cleared first, so no value from a previously chosen file
					// survives if the new file lacks that element.
					dataTypeField.setValue("");
					enField.setValue("");
					pbField.setValue("");
					cbField.setValue("");
					ibField.setValue("");
					rgField.setValue("");
					DataParserManager dpm = new DataParserManager();
					try {
						// The order of this array fixes the order of the returned values, for
						// example values[0] goes to the data type field and values[5] to the
						// region code field.
						String[] elements = { "data_type", "en_code", "pb_code", "cb_code", "ib_code", "rg_code" };
						String[] values = dpm.getElementValueFromFile(file, elements);
						if (values[0] != null) {
							dataTypeField.setValue(values[0]);
						}
						if (values[1] != null) {
							enField.setValue(values[1]);
						}
						if (values[2] != null) {
							pbField.setValue(values[2]);
						}
						if (values[3] != null) {
							cbField.setValue(values[3]);
						}
						if (values[4] != null) {
							ibField.setValue(values[4]);
						}
						if (values[5] != null) {
							rgField.setValue(values[5]);
						}
					} catch (FileParserException e) {

					}
				}
			}
		});
		enField.setTitle(" 预算单位编码:");
		pbField.setTitle(" 代理银行编码:");
		cbField.setTitle(" 清算银行编码:");
		ibField.setTitle(" 收入银行编码:");
		rgField.setTitle(" 地方财政区划码:");
		dataTypeField.setTitle(" 数据类型编码:");

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		okButton.setIcon("button-sure.gif");
		cancelButton.setIcon("button-exit.gif");

		buttonPanel.add(okButton);
		JLabel blankPanel = new JLabel();
		blankPanel.setPreferredSize(new Dimension(60, 1));
		buttonPanel.add(blankPanel);
		buttonPanel.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		RowPreferedLayout layout = new RowPreferedLayout(14);
		layout.setColumnGap(0);
		contentPanel.insets().left = 15;
		contentPanel.setLayout(layout);
		contentPanel.add(new JPanel(), new TableConstraints(1, 13));
		contentPanel.add(fileField, new TableConstraints(1, 13));
		contentPanel.add(fileSelectButton, new TableConstraints(1, 1));
		contentPanel.add(enField, new TableConstraints(1, 13));
		contentPanel.add(pbField, new TableConstraints(1, 13));
		contentPanel.add(cbField, new TableConstraints(1, 13));
		contentPanel.add(ibField, new TableConstraints(1, 13));
		contentPanel.add(rgField, new TableConstraints(1, 13));
		contentPanel.add(dataTypeField, new TableConstraints(1, 13));
		// The button row spans two rows below the seven fields.
		contentPanel.add(buttonPanel, new TableConstraints(2, 16));

		setSize(500, 300);
		setTitle("选择上传文件");
	}

	/**
	 * Any source other than okButton, which in this dialog means the cancel button, discards the
	 * input and clears values.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			String fileName = (String) fileField.getValue();
			// A blank path or data type shows a warning and keeps the dialog open without changing
			// values.
			if (fileName == null || fileName.trim().equals("")) {
				JOptionPane.showMessageDialog(this, "上传文件不能为空。");
				return;
			}
			String data_type = (String) dataTypeField.getValue();
			if (data_type == null || data_type.trim().equals("")) {
				JOptionPane.showMessageDialog(this, "数据类型不能为空。");
				return;
			}

			// data_url and data_type are always present; each optional code key is added only when
			// its field is neither null nor an empty string, so callers can test for the key
			// instead of checking for blanks.
			Map map = new HashMap();
			map.put("data_url", fileName);
			map.put("data_type", data_type);
			if (enField.getValue() != null && !enField.getValue().toString().equals("")) {
				map.put("en_code", enField.getValue());
			}
			if (pbField.getValue() != null && !pbField.getValue().toString().equals("")) {
				map.put("pb_code", pbField.getValue());
			}
			if (cbField.getValue() != null && !cbField.getValue().toString().equals("")) {
				map.put("cb_code", cbField.getValue());
			}
			if (ibField.getValue() != null && !ibField.getValue().toString().equals("")) {
				map.put("ib_code", ibField.getValue());
			}
			if (rgField.getValue() != null && !rgField.getValue().toString().equals("")) {
				map.put("rg_code", rgField.getValue());
			}
			this.values = map;
			dispose();
		} else {
			values = null;
			dispose();
		}
	}

	public Map getValues() {
		return values;
	}

	/**
	 * Lets a caller preset or reset the result; the OK and cancel handlers overwrite it when the
	 * dialog closes.
	 */
	public void setValues(Map values) {
		this.values = values;
	}
}
