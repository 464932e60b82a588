/*
 * Copies two bundled assets to external storage when they are absent, then opens the game
 * activity. onCreate shows a non-cancelable progress dialog and posts the first message to
 * m_CopyHandler; each step, on success, posts the next one, so the chain runs reslist copy,
 * database copy, then the start step, all on the handler's thread. A failed mkdir or any
 * IOException posts the failure message instead, whose dialog button kills the process. The start
 * step schedules task, which dismisses the dialog, starts SuperRaiden and finishes this activity.
 */
package com.pritatia.game.superraiden;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class CopyActivity extends Activity {

	/**
	 * Set in onCreate before the first message is posted; the failure dialog and task both use it
	 * as their context.
	 */
	private static Context mContext;

	/**
	 * Message codes for m_CopyHandler, posted in the order 1, 2, 4, with 3 for any failure.
	 */
	private static final int HANDER_COPYASSETS1 = 1;

	private static final int HANDER_COPYASSETS2 = 2;

	private static final int HANDER_COPYASSETS_FAILED = 3;

	private static final int HANDER_STARTGAME = 4;

	private ProgressDialog loadingDBProgressDialog;

	Timer timer = new Timer();

	/**
	 * Runs once on the timer's own thread; cancelling timer at the end lets that thread stop.
	 */
	TimerTask task = new TimerTask(){
		public void run(){
			loadingDBProgressDialog.dismiss();
			CopyActivity.mContext.startActivity(new Intent(CopyActivity.this, SuperRaiden.class));
			CopyActivity.this.finish();
			timer.cancel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		mContext = CopyActivity.this;

		loadingDBProgressDialog = new ProgressDialog(mContext);
		loadingDBProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		loadingDBProgressDialog.setTitle("加载数据");
		loadingDBProgressDialog.setMessage("正在加载数据,请稍候...");
		loadingDBProgressDialog.setIndeterminate(false);
		// Later steps move the bar back down: with both files present it shows 30, then 70, then
		// 100.
		loadingDBProgressDialog.setProgress(100);
		loadingDBProgressDialog.setCancelable(false);           
		loadingDBProgressDialog.show();

		// Posting rather than calling the copy directly lets onCreate return before the copying
		// starts.
		Message msg = new Message();
		msg.what = HANDER_COPYASSETS1;
		m_CopyHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler m_CopyHandler = new Handler(){
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg){
			switch (msg.what){
			case HANDER_COPYASSETS1: {
				try {
					// A relative path, so it is resolved against the process's working directory.
					copyReslist("sdcard/.superraiden/reslist");
				} catch (IOException e) {
					e.printStackTrace();
					m_CopyHandler.sendEmptyMessage(HANDER_COPYASSETS_FAILED);
				}
				break;
			}
			case HANDER_COPYASSETS2: {
				try {
					copyGameDB("sdcard/.superraiden/game.db");
					loadingDBProgressDialog.setProgress(70);
				} catch (IOException e) {
					e.printStackTrace();
					m_CopyHandler.sendEmptyMessage(HANDER_COPYASSETS_FAILED);
				}
				break;
			}
			case HANDER_STARTGAME: {
				loadingDBProgressDialog.setProgress(100);
				// Two seconds, in milliseconds, before task runs.
				timer.schedule(task, 2*1000);
				break;
			}
			case HANDER_COPYASSETS_FAILED: {
				AlertDialog alertDialog = new AlertDialog.Builder(mContext)  
				.setTitle("雷霆战甲")  
				.setMessage("请插入SD卡后重试，谢谢！")  
				.setIcon(R.drawable.icon)  
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) {  
						// Ends the whole process, so no activity of this app stays open.
						android.os.Process.killProcess(android.os.Process.myPid());
					}  
				})  
				.create();
				alertDialog.show();      
				break;
			}
			default:
				break;
			}
		}
	};

	private void copyReslist(String strOutFileName)throws IOException{
		// Stays true when the directory already exists; only a failed mkdir, which makes only the
		// last path level, sets it false.
		boolean n_Ret = true;
		String dirname = "sdcard/.superraiden";
		File directory = new File(dirname);
		if (!directory.exists()) 
		{  
			n_Ret = directory.mkdir();  
		} 
		if (n_Ret)
		{
			loadingDBProgressDialog.setProgress(30);

			File asset_file = new File(strOutFileName);
			// An existing file is kept as it is, so the copy only happens when the file is absent.
			// The copy is written under a temporary name first, so one that breaks off leaves no file.
			if (!asset_file.exists())
			{           
				InputStream myInput = null;
				OutputStream myOutput = new FileOutputStream(strOutFileName + ".tmp");            
				try {
					myInput = this.getAssets().open("res/reslist");
					byte[] buffer = new byte[1024];
					int length = myInput.read(buffer);
					while(length > 0)
					{
						myOutput.write(buffer, 0, length); 
						length = myInput.read(buffer);
					}

					myOutput.flush();
					myInput.close();
					myOutput.close();
					myInput = null;
					myOutput = null;        
				} finally {
					if (myInput != null) myInput.close();
					if (myOutput != null) myOutput.close();
				}
				// renameTo reports failure by returning false, so it is turned into an IOException
				// to reach the failure dialog.
				if (!new File(strOutFileName + ".tmp").renameTo(asset_file))
					throw new IOException("cannot rename " + strOutFileName);
			}

			// The database step is posted only once the directory is known to exist.
			Message msg = new Message();
			msg.what = HANDER_COPYASSETS2;
			m_CopyHandler.sendMessage(msg);          
		}
		else
		{
			Message msg = new Message();
			msg.what = HANDER_COPYASSETS_FAILED;
			m_CopyHandler.sendMessage(msg);
		}
	}

	private void copyGameDB(String strOutFileName)throws IOException{

		File asset_file = new File(strOutFileName);
		// Same skip-if-present rule as copyReslist; the bar moves to 60 only when a copy is
		// needed.
		if (!asset_file.exists())
		{
			loadingDBProgressDialog.setProgress(60);
			OutputStream myOutput = new FileOutputStream(strOutFileName + ".tmp");            
			InputStream myInput = null;
			try {
				myInput = this.getAssets().open("res/game.db");
				byte[] buffer = new byte[1024];
				// read returns -1 at end of stream, which ends the loop.
				int length = myInput.read(buffer);
				while(length > 0)
				{
					myOutput.write(buffer, 0, length);
					length = myInput.read(buffer);
				}
				myOutput.flush();
				myInput.close();
				myOutput.close();
				myInput = null;
				myOutput = null;        
			} finally {
				if (myInput != null) myInput.close();
				if (myOutput != null) myOutput.close();
			}
			if (!new File(strOutFileName + ".tmp").renameTo(asset_file))
				throw new IOException("cannot rename " + strOutFileName);
		}

		// Posted whether the file was copied or already present.
		Message msg = new Message();
		msg.what = HANDER_STARTGAME;
		m_CopyHandler.sendMessage(msg);
	}
}
