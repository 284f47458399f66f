/*
 * Downloads a file over HTTP into the plugin folder on external storage and reports progress as
 * Handler messages whose what is one of the DOWNLOAD_ constants. downLoadFile blocks until the
 * transfer ends. It reuses an existing file whose length equals the server's content length;
 * otherwise it streams the body in 1 KB chunks while updating downloadSize and the static
 * loading_size and fileSize. close releases the connection and the streams held in fields.
 */
package com.ixralin.std.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * 通过HTTP下载服务器文件到SD卡上
 */
public class LoadingUtile{
	private HttpURLConnection conn;
	private InputStream is;
	private FileOutputStream fos;
	private Context context;
	private Handler handler;
	private File file;
	/**
	 * Static, so every instance reads and writes the values of the most recent download.
	 */
	public static  int loading_size;//已经下载的大小
	/**
	 * Per-instance running total that is never reset, so a second download on the same object
	 * keeps counting from the first one's total.
	 */
	public int downloadSize = 0;
	public static  int fileSize=0;//文件的大小
    public static final int DOWNLOAD_PREPARE = 0; //准备下载
    public static final int DOWNLOAD_WORK = 1; //下载中
    public static final int DOWNLOAD_OK = 2; //下载完成
    public static final int DOWNLOAD_ERROR = 3; //下载失败
    public static String FILEPATH = null;
    public static final String loadingFile = "thtf_apk";
    public LoadingUtile(Context context) {
		this.context = context;
	}

	public LoadingUtile(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

	}

	public File downLoadFile(String httpUrl) {
		// The file name is the last path segment, so a URL ending in "/a.apk" is saved as a.apk.
		String[] urlSegments = httpUrl.split("/");
		String fileName = urlSegments[urlSegments.length - 1];
		File pluginDir = new File(Environment.getExternalStorageDirectory(), "ixralin/plugin/");
    	if(!pluginDir.exists()) 
    	{
		    pluginDir.mkdirs();
    	}
		file= new File(Environment.getExternalStorageDirectory(), "ixralin/plugin/" + fileName);
		URL url;
		try {
			url = new URL(httpUrl);
			try {
				conn = (HttpURLConnection) url.openConnection();
				if (file.exists()) {
					// Example: a local file of 20480 bytes with a Content-Length of 20480 is
					// reused and only DOWNLOAD_PREPARE is sent; any other length deletes the file
					// and downloads it again.
					if (file.length() == conn.getContentLength()) {
						sendMessage(DOWNLOAD_PREPARE);
						conn.disconnect();
						return file;
					}else file.delete();
					file= new File(Environment.getExternalStorageDirectory(), "ixralin/plugin/" + fileName);
				}
				this.is = conn.getInputStream();
				this.fos = new FileOutputStream(file);
				conn.connect();
				fileSize = conn.getContentLength();
				// 获取文件大小
				if (conn.getResponseCode() >= 400) {
					Toast.makeText(this.context, "连接超时", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (this.is == null) {
						sendMessage(DOWNLOAD_ERROR);
					} else {
						byte[] buffer = new byte[1024];
						int len;
						// DOWNLOAD_WORK is sent after each chunk of at most 1024 bytes; progress
						// can be read as loading_size over fileSize.
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
							downloadSize += len;
							loading_size=downloadSize;
							sendMessage(DOWNLOAD_WORK);
						}
						sendMessage(DOWNLOAD_OK);
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
				if (this.fos != null) {
					this.fos.close();
				}
				if (this.is != null)
					this.is.close();
				
			} catch (Exception e) {
				// Any exception after the URL is parsed sends DOWNLOAD_ERROR; a malformed URL only
				// prints the trace, and either way the File object is still returned.
				sendMessage(DOWNLOAD_ERROR);
				e.printStackTrace();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return file;
	}

	public void close() {
		try {
			if (conn != null) {
				conn.disconnect();
			}
			if (this.fos != null) {
				this.fos.close();
			}
			if (this.is != null)
				this.is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * A new Message is built for each state; nothing is sent when the object was made without a
	  * Handler.
	  */
	 private void sendMessage(int state){
		 Message msg = new Message();
		 msg.what = state;
		 if (handler != null)
			 handler.sendMessage(msg);
	 }
}
