/*
 * Wraps one JLayer Player for a single file: the constructor opens the file and prepares a thread,
 * play() starts that thread, and Stop() kills it and closes the player.
 */
package main;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.Player;

class Play{
	private Player player;//播放器
	private String musicname=null;//路径
	public volatile int state=0;//0暂停1播放2读完
	private static Thread doPlay=null;//播放线程
	private BufferedInputStream buffer  = null;
	Play(String name){//构造输入音乐文件路径函数
		musicname=name;
		try {
			  buffer = new BufferedInputStream(new FileInputStream(musicname));
			  player=new Player(buffer);	
			}catch(Exception e){
				  System.out.println(e);
			}
		 doPlay = new Thread(new Runnable() {
			@Override
			public void run() {
					try {
				if(player==null)//文件打不开，没有可放的
					return;
				// player.play() blocks until decoding ends; after that, the loop sets state to 2
				// for the poller in Kuku.
				player.play();
				state=1;
					while(true){
					if(player.isComplete())
						state=2;
					}
				} catch (JavaLayerException e) {
					e.printStackTrace();
				}
			}		
		});
	}
	
	void play(){
		doPlay.start();
	}
	
	
	void Stop(){
		
		doPlay.stop();
		if(player!=null)
			player.close();
		
	}
	
}
