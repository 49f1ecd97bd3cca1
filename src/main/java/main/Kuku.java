/*
 * Builds a Swing window that keeps a list of audio file paths, shows them numbered by file name,
 * and plays them through Play. The list is loaded from musiclist.txt at start and written back
 * after each import. The button handlers and a background polling thread share the static fields
 * playMusic, musicPoint and list. Each start of a song stops the current Play, picks an index,
 * creates a new Play and sets its state to 1. The poller moves to a random song once state becomes
 * 2.
 */
package main;

import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Kuku {
	private static JFrame mainFrame=null;//主程序窗口
	private static Play playMusic = null;// music player
	private static  int musicPoint=0;//正在播放歌曲的下标
	private static File []  files=null;//多文件选择的返回值
	private static TextArea musicList=null;//歌曲列表显示框
	private static ArrayList<String> list = new ArrayList<String>();//存储歌曲文件路径的列表
	private static  Thread cutsong=null;//切歌线程
	private static JTextField edit=null;//输入要播放的歌曲
	private static JTextField show=null;//显示当前播放的歌曲
	private static JLabel zheng=null;//正在播放的标签

/**
 * Ends the whole JVM, which also stops the polling and playing threads.
 */
static void closewindow(){
		System.exit(0);
	}
	/**
	 * Appends each line of musiclist.txt to list as one path; if the file is absent, the trace is
	 * printed and list is left unchanged.
	 */
	static void readList(){
		File file = new File("musiclist.txt");
		BufferedReader reader = null;
		try {
		      reader = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException e1) {
		      e1.printStackTrace();
		}
		String tempString = null;
		
	   if (reader != null) {
		        try {
		       while ((tempString = reader.readLine()) != null)
		    	   list.add(tempString);
		       reader.close();
			} catch (IOException e) {
		     e.printStackTrace();
		      }
	   }	
	}

	static void addTo(){//将列表内的歌曲添加到文本框内（只显示文件名）
		// Resets to the heading, then adds one 1-based numbered line per entry, so the numbers
		// match what the select field expects.
		musicList.setText("歌曲列表");
		for(int i=0;i<list.size();i++)
			musicList.setText(musicList.getText()+"\r\n"+(i+1)+". "+fileName(list.get(i)));
	}
	

	
	public static void main(String[] argv) {//main function


		
		mainFrame = new JFrame("酷比音乐");//设置窗口	
		mainFrame.setLayout(null);
		mainFrame.setBounds(400,200,500,300);
	
		JButton buttonChoiceFile = new JButton("导入歌曲");//各种按钮
		buttonChoiceFile.setBounds(300, 230, 150, 30);
		JButton nextsong = new JButton("播放/下一曲");
		JButton stop = new JButton("停止");
		JButton select = new JButton("播放选中");
		zheng= new JLabel("正在播放:");
		zheng.setBounds(300, 25, 150, 30);
		mainFrame.add(zheng);
		show= new JTextField();
		show.setBounds(300, 50, 150, 30);
		show.setText("当前无播放");
		mainFrame.add(show);
		select.setBounds(352,90,98,30);
		mainFrame.add(select);
		nextsong.setBounds(300, 130, 150, 30);
		stop.setBounds(300, 180, 150, 30);
		
		//add button
		mainFrame.add(nextsong);
		mainFrame.add(stop);
		mainFrame.add(buttonChoiceFile);
		musicList = new TextArea("歌曲列表", 5, 50);
		musicList.setText("歌曲列表");
		musicList.setBounds(0, 0, 250, 300);
		musicList.setEditable(false);
		mainFrame.add(musicList);	
		readList();//显示上次保存的歌曲列表
		addTo();
		edit=new JTextField();
		edit.setText(musicPoint+"");
		edit.setBounds(300, 90, 50, 30);
		mainFrame.add(edit);
		cutsong = new Thread(new Runnable() {//threading for processing the switching songs
			@Override
			public void run() {
			while(true){
				try {
					Thread.sleep(50);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Polls every 50 ms; state is set to 1 before stopping so the next poll does not
				// start another song for the same finish.
				if((playMusic!=null)&&(list.size()>0)&&(playMusic.state==2))//为了刚导入歌曲的时候（即playMusic==null时)不发生异常
				{
				playMusic.state=1;
				playMusic.Stop();
				// Random index: a nextInt() of -7 with 3 songs gives 7 % 3 = 1, the second entry,
				// shown as 2.
				musicPoint=(Math.abs(new Random().nextInt()))%list.size();
				playMusic=new Play(list.get(musicPoint));
				playMusic.play();
				playMusic.state=1;//0暂停1播放2读完
				edit.setText((musicPoint+1)+"");
				show.setText(fileName(list.get(musicPoint)));
				}
			}
	
			}
		});
		cutsong.start();
		
		//导入歌曲	
		buttonChoiceFile.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {// 选择音乐文件，可多选
			choiceFile temp=new choiceFile();
			temp.choice();
			files=temp.getFile();
			if(files.length>0)
			{
				FileWriter fw=null;
				for(int i=0;i<files.length;i++)
				{
				   list.add(files[i].toString());
				}			
				addTo();
				try {
					// Rewrites the whole file from list, one path per line, so readList restores
					// the same list at the next start.
					fw = new FileWriter("musiclist.txt");
					for (int i = 0; i < list.size(); i++)
					{//写入列表中
						String s=list.get(i)+"\r\n";
						fw.write(s, 0, s.length());			
						fw.flush();
						}
					fw.close();
					}catch (IOException e1) {
						e1.printStackTrace();
					}
			}
			
			}
		});
		stop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Acts only while playing; state 0 keeps the poller from treating the stop as a
				// finished song.
				if((playMusic!=null&&playMusic.state==1))//若实例化对象
				{
					playMusic.Stop();//音乐播放->stop
					playMusic.state=0;//0暂停1播放2读完
				}
			}
		});
		select.addActionListener (new ActionListener() {//播放选中歌曲
			public void actionPerformed(ActionEvent e) {
				if(list.size()>0&&judge_num(edit.getText()))//判断输入文本框内容是否为数字
				{
					if(playMusic!=null)//防止未实例化的对象
						playMusic.Stop();
					// The field text is 1-based and wraps by list size: 5 with 3 songs gives 4 % 3
					// = 1, the second entry; 0 gives -1, raised to 0, the first entry.
					musicPoint=(Integer.parseInt(edit.getText())-1)%list.size();
					if(musicPoint<0)
						musicPoint=musicPoint+1;
					playMusic=new Play(list.get(musicPoint));
					playMusic.play();//音乐播放
					edit.setText((musicPoint+1)+"");
					show.setText(fileName(list.get(musicPoint)));
					playMusic.state=1;//0暂停1播放2读完
				}
	        	
			}	
		});
		
		
		
		nextsong.addActionListener (new ActionListener() {//下一曲式
			public void actionPerformed(ActionEvent e) {
				if(list.size()>0)
				{
					if(playMusic!=null)
						playMusic.Stop();	
					musicPoint=(Math.abs(new Random().nextInt()))%list.size();//随机播放算法
					playMusic=new Play(list.get(musicPoint));
					playMusic.play();//播放
					show.setText(fileName(list.get(musicPoint)));
					edit.setText((musicPoint+1)+"");
					playMusic.state=1;//0暂停1播放2读完
				}
			}
			
		});
		mainFrame.add(buttonChoiceFile);
		mainFrame.setVisible(true);
		mainFrame.addWindowListener(new Mywindow());
	}
	/**
	 * Accepts only non-empty strings of ASCII digits; signs and spaces are rejected.
	 */
	static boolean judge_num(String str) 
	{
		if(str.isEmpty())
			return false;
		for(int i=0;i<str.length();i++) 
			if(str.charAt(i)<'0'||str.charAt(i)>'9') 
				return false;
		 return true; 
	}
	static String fileName(String str)//取路径中最后一个分隔符之后的文件名
	{
		String ans="";
		// p ends at the index of the last '/' or '\\'; for C:\music\a.mp3 the copy starts after
		// it, giving a.mp3.
		int p=0;
		for(int i=0;i<str.length();i++)
			if(str.charAt(i)=='/'||str.charAt(i)=='\\')
				p=i;
		for(int i=p+1;i<str.length();i++)
			ans+=str.charAt(i);
		return ans;
	}
}
