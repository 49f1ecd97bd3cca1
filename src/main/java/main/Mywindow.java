/*
 * Ends the program through Kuku.closewindow when the window starts closing.
 */
package main;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class Mywindow extends WindowAdapter{//关闭窗口时结束程序
	@Override
	public void windowClosing(WindowEvent e) {
		Kuku.closewindow();
	}
}
