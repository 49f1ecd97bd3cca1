/*
 * Shows a multi-select open dialog; only an approved choice replaces the held file array, so
 * cancelling keeps the earlier selection.
 */
package main;

import java.io.File;

import javax.swing.JFileChooser;

class choiceFile{
	private File [] files=new File[0];//选中的文件，取消时为空
	
	void choice(){//打开文件选择框，可多选
		JFileChooser chooser=new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		if(chooser.showOpenDialog(null)==JFileChooser.APPROVE_OPTION)
			files=chooser.getSelectedFiles();
	}
	
	File [] getFile(){
		return files;
	}
}
