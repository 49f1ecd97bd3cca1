/*
 * Drives the running player through its own window. A saved list is written before Kuku.main
 * starts, and the text area and two text fields are then found on the frame. Buttons are found by
 * label and clicked on the event thread. Playback is detected by polling the JVM's audio mixers
 * for an open SourceDataLine whose frame position advances. Later tests rely on earlier ones: t6b
 * plays entry 6, which exists only after t6 added entries 4 and 5 and t6b itself added one more.
 */
package main;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.function.Consumer;

import javax.sound.sampled.*;
import javax.swing.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Kuku 的状态都是静态的，切歌线程也不会结束：程序在本 JVM 里只启动一次，
 * 各测试按名字顺序操作同一个窗口。工作目录在 target/work 下（见 pom.xml）。
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KukuTest {
	static File[] songs=new File[3];//a.mp3 b.mp3 c.mp3，各约 2 秒
	/**
	 * Relative path, so it resolves against the working directory that Kuku also reads and writes.
	 */
	static Path saved=Path.of("musiclist.txt");
	static JFrame frame;
	static TextArea box;
	static JTextField show, edit;

	@BeforeClass
	public static void start() throws Exception {
		String list="";
		for(int i=0;i<3;i++) {
			// Builds the resource names from 'a'+i, giving /a.mp3, /b.mp3 and /c.mp3 for i = 0, 1,
			// 2.
			songs[i]=new File(KukuTest.class.getResource("/"+(char)('a'+i)+".mp3").toURI());
			list+=songs[i]+"\r\n";
		}
		Files.writeString(saved, list);//像上次导入后留下的列表
		Kuku.main(null);
		// Takes the player's window to be the first frame the JVM knows of.
		frame=(JFrame)Frame.getFrames()[0];
		// Relies on content pane order: the first JTextField met becomes show and the second
		// becomes edit.
		for(Component c:frame.getContentPane().getComponents())
			if(c instanceof TextArea)
				box=(TextArea)c;
			else if(c instanceof JTextField)
				if(show==null) show=(JTextField)c; else edit=(JTextField)c;
	}

	static AbstractButton button(String text) {
		for(Component c:frame.getContentPane().getComponents())
			if(c instanceof AbstractButton&&((AbstractButton)c).getText().equals(text))
				return (AbstractButton)c;
		// Null when no button on the content pane carries that label.
		return null;
	}

	static void click(String text) throws Exception {
		SwingUtilities.invokeAndWait(()->button(text).doClick());
	}

	/** 本 JVM 打开的声音输出线路，没有则为 null */
	static SourceDataLine line() {
		// Returns the first SourceDataLine found across all mixers.
		for(Mixer.Info m:AudioSystem.getMixerInfo())
			for(Line l:AudioSystem.getMixer(m).getSourceLines())
				if(l instanceof SourceDataLine)
					return (SourceDataLine)l;
		return null;
	}

	/** 有一条线路打开，且声音在往前走 */
	static SourceDataLine playing() throws Exception {
		// Waits up to 60 × 50 ms = 3 s for a line to open.
		for(int t=0;t<60&&line()==null;t++)
			Thread.sleep(50);
		SourceDataLine l=line();
		assertNotNull("nothing plays", l);
		long p=l.getLongFramePosition();
		for(int t=0;t<60&&l.getLongFramePosition()==p;t++)//PulseAudio 开头约有 2 秒的缓冲
			Thread.sleep(50);
		assertTrue("the song does not move on", l.getLongFramePosition()>p);
		return l;
	}

	/** 等这首歌放完、切歌线程换上另一首 */
	static void movedOn(SourceDataLine first) throws Exception {
		// Allows up to 160 × 50 ms = 8 s. A closed line or the same line both count as not yet
		// moved on.
		for(int t=0;t<160&&(line()==null||line()==first);t++)
			Thread.sleep(50);
		assertNotSame(first, playing());
	}

	static void assertShowsNumberedSong() {
		// edit holds a 1-based number, so "2" maps to songs[1] and must show "b.mp3".
		assertEquals(songs[Integer.parseInt(edit.getText())-1].getName(), show.getText());
	}

	/** 点“导入歌曲”，在打开的选择框里做 pick（选文件并打开，或取消） */
	static void importSongs(Consumer<JFileChooser> pick) throws Exception {
		SwingUtilities.invokeLater(()->button("导入歌曲").doClick());//选择框是模态的，点击要等它关上才返回
		JFileChooser chooser=null;
		// The sleep sits in the loop's update part, so the windows are polled every 50 ms for up
		// to 5 s, looking for a showing dialog whose first content component is a JFileChooser.
		for(int t=0;t<100&&chooser==null;t++,Thread.sleep(50))
			for(Window w:Window.getWindows())
				if(w.isShowing()&&w instanceof JDialog&&((JDialog)w).getContentPane().getComponent(0) instanceof JFileChooser)
					chooser=(JFileChooser)((JDialog)w).getContentPane().getComponent(0);
		assertNotNull("no file chooser", chooser);
		JFileChooser c=chooser;
		SwingUtilities.invokeAndWait(()->pick.accept(c));
		// This empty task runs only after the events queued while the dialog closed have been
		// handled.
		SwingUtilities.invokeAndWait(()->{});//等导入做完
	}

	@Test
	public void t1_savedListIsShownOnStart() {
		assertEquals("歌曲列表\r\n1. a.mp3\r\n2. b.mp3\r\n3. c.mp3", box.getText());
	}

	@Test
	public void t2_nextPlaysASongAndShowsIt() throws Exception {
		click("播放/下一曲");
		playing();
		assertShowsNumberedSong();
	}

	@Test
	public void t3_selectPlaysTheNumberedSongWrappingRound() throws Exception {
		// With three songs in the list, 5 is expected to wrap round to entry 2.
		SwingUtilities.invokeAndWait(()->edit.setText("5"));
		click("播放选中");
		playing();
		assertEquals("2", edit.getText());
		assertEquals("b.mp3", show.getText());
	}

	@Test
	public void t4_songThatEndsIsFollowedByAnother() throws Exception {
		click("播放/下一曲");
		SourceDataLine first=playing();
		SwingUtilities.invokeAndWait(()->{ edit.setText(""); show.setText(""); });//下一首可能还是同一首：清空后看它是否重新显示
		movedOn(first);
		assertShowsNumberedSong();
	}

	@Test
	public void t5_stopEndsTheSongAndNothingMovesOn() throws Exception {
		click("播放/下一曲");
		movedOn(playing());//切歌线程换上的歌也要停得下
		click("停止");
		String shown=show.getText();
		Thread.sleep(3000);//比一首歌长
		assertNull(line());
		assertEquals(shown, show.getText());
	}

	@Test
	public void t6_importAddsChosenSongsToListAndFile() throws Exception {
		importSongs(c->{ c.setSelectedFiles(new File[] {songs[0], songs[1]}); c.approveSelection(); });
		// Imported songs are appended, so numbering continues from 4.
		assertEquals("歌曲列表\r\n1. a.mp3\r\n2. b.mp3\r\n3. c.mp3\r\n4. a.mp3\r\n5. b.mp3", box.getText());
		// The file keeps one full path per line, each ending in CRLF, with old entries first.
		assertEquals(songs[0]+"\r\n"+songs[1]+"\r\n"+songs[2]+"\r\n"+songs[0]+"\r\n"+songs[1]+"\r\n", Files.readString(saved));
	}

	@Test
	public void t6b_songThatCannotBeOpenedCanBeStoppedAndLeft() throws Exception {
		// gone.mp3 does not exist on disk, yet it still becomes entry 6.
		importSongs(c->{ c.setSelectedFiles(new File[] {new File(songs[0].getParent(), "gone.mp3")}); c.approveSelection(); });
		SwingUtilities.invokeAndWait(()->edit.setText("6"));
		click("播放选中");//列表里有、文件已不在的歌
		click("停止");
		SwingUtilities.invokeAndWait(()->edit.setText("3"));
		click("播放选中");
		playing();
		assertEquals("c.mp3", show.getText());
	}

	@Test
	public void t7_cancelledImportChangesNothing() throws Exception {
		String shown=box.getText(), file=Files.readString(saved);
		importSongs(c->{ c.setSelectedFiles(new File[] {songs[2]}); c.cancelSelection(); });
		assertEquals(shown, box.getText());
		assertEquals(file, Files.readString(saved));
	}

	@Test
	public void t8_rules() {
		// The cases reject an empty string, trailing letters and a minus sign.
		assertFalse(Kuku.judge_num(""));
		assertFalse(Kuku.judge_num("1a"));
		assertFalse(Kuku.judge_num("-1"));
		assertTrue(Kuku.judge_num("120"));
		// Both backslash and slash separators must yield the bare file name.
		assertEquals("a.mp3", Kuku.fileName("C:\\music\\a.mp3"));
		assertEquals("b.mp3", Kuku.fileName("/home/x/b.mp3"));
	}

	@Test
	public void t9_closingTheWindowEndsTheProgram() throws Exception {
		int[] status={-1};
		// Grants every permission, but on exit it records the status and throws, so the JVM keeps
		// running.
		System.setSecurityManager(new SecurityManager() {//记下 System.exit 的状态而不真的退出
			public void checkPermission(Permission p) {}
			public void checkExit(int s) { status[0]=s; throw new SecurityException(); }
		});
		try {
			SwingUtilities.invokeAndWait(()->{
				try { frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)); } catch(SecurityException e) {}
			});
		} finally {
			System.setSecurityManager(null);
		}
		// status stays -1 if System.exit was never called.
		assertEquals(0, status[0]);
	}
}
