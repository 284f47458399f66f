/*
 * Keeps one background push connection alive, rebuilds it on demand, and turns each incoming
 * message into a status-bar notification that opens PushActivity. Two preference flags in the
 * private "PushMessage" file are read and written by static helpers; the broadcast receivers and
 * bound clients (through the binder stub) use those same helpers. A five-minute wake-up alarm and
 * the "TICK"/"RESET" start commands drive the service: "TICK" only takes the wake lock, while
 * "RESET" also rebuilds the connection thread. The base class calls back into NotificatioMessage,
 * which gives each message a new notification id.
 */
package com.ixralin.std.push;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixralin.std.activity.PushActivity;
import com.ixralin.std.mirhz.smartcontrol.R;
import com.ixralin.std.push.receiver.TickAlarmReceiver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ServerPushService extends ServerPushServiceBase {
	private static final String TAG = "ServerPushService";

	// 获取设备注册状态
	public static boolean getCommonStatus(Context mContext) {
		// The registration flag defaults to false, so a device counts as unregistered until
		// setCommonStatus(true) has stored a value.
		SharedPreferences preferences = mContext.getSharedPreferences(
				"PushMessage", Context.MODE_PRIVATE);
		boolean isRegister = preferences.getBoolean("CommonStatus", false);
		Log.i("hw", isRegister + "CommonStatus");
		return isRegister;
	}

	// 设置设备注册状态
	public static void setCommonStatus(Context mContext, boolean isRegister) {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"PushMessage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("CommonStatus", isRegister);
		// commit() writes synchronously, so a read right after this call already sees the new
		// value.
		editor.commit();
	}

	/**
	 * The single live connection thread; resetClient replaces it, and onUnbind and onDestroy stop
	 * it.
	 */
	private MessageThread messageThread = null;

	/**
	 * Binder interface for bound clients; each call delegates to the static preference helpers or
	 * to getPushTokenId, with this service as the Context.
	 */
	IServicePush.Stub stub = new IServicePush.Stub() {
		@Override
		public void iSetEanbled(boolean bRun) throws RemoteException {
			setEanbled(ServerPushService.this, bRun);

		}

		@Override
		public boolean iIsEanbled() throws RemoteException {
			return isEanbled(ServerPushService.this);
		}

		@Override
		public boolean iGetCommonStatus() throws RemoteException {
			return getCommonStatus(ServerPushService.this);
		}

		@Override
		public void iSetCommonStatus(boolean status) throws RemoteException {
			setCommonStatus(ServerPushService.this, status);
		}

		@Override
		public String iGetPushTokenId() throws RemoteException {
			return getPushTokenId(ServerPushService.this);
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return stub;
	}

	/**
	 * Stores the on/off switch that all three receivers check before starting the service.
	 */
	public static void setEanbled(Context ctx, boolean bRun) {
		SharedPreferences app_preferences = ctx.getSharedPreferences(
				"PushMessage", Context.MODE_PRIVATE);
		if (app_preferences != null) {
			SharedPreferences.Editor editor = app_preferences.edit();
			editor.putBoolean("OpenFlag", bRun);
			editor.commit();
		}
	}

	public static boolean isEanbled(Context ctx) {
		// Push counts as enabled when nothing was ever stored, because both this initial value and
		// the getBoolean default are true.
		boolean bResult = true;
		SharedPreferences app_preferences = ctx.getSharedPreferences(
				"PushMessage", Context.MODE_PRIVATE);
		if (app_preferences != null) {
			bResult = app_preferences.getBoolean("OpenFlag", true);
			Log.i("hw", "推送值" + ctx.toString() + bResult);
		}
		return bResult;
	}

	private String activityName;
	private String mDefLogo;

	/**
	 * Created in onCreate but not acquired there; "TICK" and "RESET" acquire it, and
	 * tryReleaseWakeLock lets it go.
	 */
	PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate() {
		super.onCreate();
		// 开五分钟定时器
		setTickAlarm();
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"OnlineService");

		resetClient();
	}

	protected PendingIntent tickPendIntent;

	protected void setTickAlarm() {
		AlarmManager alarmMgr = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, TickAlarmReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
		// setRepeating replaces the earlier alarm instead of adding a second one.
		tickPendIntent = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 开始时间
		long firstime = System.currentTimeMillis();
		// 这是一个重复的闹钟 5分钟
		int ELAPSED_TIME = 1000 * 60 * 5;
		// Fires now and then every 300000 ms (1000 × 60 × 5), waking the device each time because
		// of RTC_WAKEUP.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, firstime, ELAPSED_TIME,
				tickPendIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("test", "on statr Command=1");
		// A null intent comes from a sticky restart; the service then stays alive without taking
		// the wake lock or resetting.
		if (intent == null) {
			return START_STICKY;
		}
		String sCmd = intent.getStringExtra("CMD");
		// A missing "CMD" becomes "", which matches neither branch, so only the superclass
		// handling runs.
		if (sCmd == null) {
			sCmd = "";
		}
		if (sCmd.equals("TICK")) {
			// The isHeld check stops repeated ticks from acquiring the lock more than once.
			if (wakeLock != null && !wakeLock.isHeld()) {
				wakeLock.acquire();
			}

		}
		if (sCmd.equals("RESET")) {
			if (wakeLock != null && !wakeLock.isHeld()) {
				wakeLock.acquire();
			}

			// Unlike "TICK", "RESET" tears down and rebuilds the connection thread.
			resetClient();
		}
		return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		try {
			Log.d("test", "push service is unbind");
			if (messageThread != null) {
				messageThread.userStop();
				messageThread.stop();
				messageThread = null;
			}
		} catch (Exception e) {
		}
		// After the thread is stopped, a new connection is started, so unbinding reconnects rather
		// than leaving push off.
		resetClient();
		return super.onUnbind(intent);
	}

	KeyguardManager.KeyguardLock kl;

	/**
	 * Any earlier thread is stopped and dropped before a new one is built, so only one connection
	 * exists at a time. A failure is printed, and can leave messageThread null.
	 */
	protected void resetClient() {
		try {
			if (messageThread != null) {
				messageThread.userStop();
				messageThread.stop();
				messageThread = null;
			}
		} catch (Exception e) {
		}
		Log.d("test", "rest client");
		// The token is refreshed before each new connection, so the thread starts with the current
		// stored value.
		sTokenId = ServerPushService.getPushTokenId(this);
		String sAddress = getServerAddress();
		try {

			Log.d("test", "test ip=" + sAddress);
			messageThread = new MessageThread(this, sAddress);
			
			// Registers this package with the thread: the app id, the corp id, the MD5 of the
			// secret and the package name.
			messageThread.addNotify( new PushAppInfo("YOUR_APP_ID",
					"YOUR_CORP_ID",
					MD5Util.getMD5String("YOUR_APP_SECRET"),
				    getPackageName(),"") );

			messageThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (messageThread != null) {
				messageThread.userStop();
				messageThread.stop();
				messageThread = null;
			}
		} catch (Exception e) {
		}
		// Releasing here keeps a lock taken by a "TICK" or "RESET" from outliving the service.
		tryReleaseWakeLock();
		Log.i("hw", "onDestroy");
		super.onDestroy();
	}

	protected void tryReleaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public boolean isNetworkAvailable() {
		ConnectivityManager conManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conManager != null) {

			// Returns true as soon as any network reports CONNECTED, and false when the service or
			// the list is unavailable.
			NetworkInfo[] allInfo = conManager.getAllNetworkInfo();
			if (allInfo != null) {
				for (int i = 0; i < allInfo.length; i++) {
					if (NetworkInfo.State.CONNECTED == allInfo[i].getState()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public final static String remoteAddress = "push-server.example";
	public final static int remotePort = 13121;

	private String getServerAddress() {
		// Built only from the two constants above.
		return "http://" + remoteAddress + ":" + remotePort;
	}

	/**
	 * Parses XML with DOCTYPE declarations turned off; if that feature can't be set, the error is
	 * printed and parsing goes ahead without it.
	 */
	public static Document getXmlDoc(byte[] xmlData, int nOff, int nLen)
			throws Exception {
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		DocumentBuilder dombuilder;
		dombuilder = null;
		try {
			// 禁止 DOCTYPE，防止外部实体注入
			domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			dombuilder = domfac.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// Reads only the slice given; for example, nOff 4 and nLen 10 parse bytes 4 through 13.
		InputStream input = new ByteArrayInputStream(xmlData, nOff, nLen);
		Document doc;
		try {
			doc = dombuilder.parse(input);
		} catch (SAXException e) {
			e.printStackTrace();
			// The rethrown exception carries no message or cause, so the printed stack trace is
			// the only record of the original error.
			throw new SAXException();
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException();
		}
		try {
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException();
		}
		return doc;
	}

	public static Document getXmlDoc(String sData) throws Exception {
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		DocumentBuilder dombuilder;
		dombuilder = null;
		try {
			// 禁止 DOCTYPE，防止外部实体注入
			domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			dombuilder = domfac.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		// Encodes the string as UTF-8 before parsing, with the same parser settings as the
		// byte-array version.
		InputStream input = new ByteArrayInputStream(sData.getBytes("UTF-8"));
		Document doc;
		try {
			doc = dombuilder.parse(input);
		} catch (SAXException e) {
			e.printStackTrace();
			throw new SAXException();
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException();
		}
		try {
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException();
		}
		return doc;
	}

	/**
	 * Releases the wake lock if it is held.
	 */
	public void trySystemSleep() {
		tryReleaseWakeLock();
	}

	/**
	 * Restores the keyguard when kl is set, then unregisters itself, so it acts on one broadcast
	 * only.
	 */
	BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (kl != null) {
				kl.reenableKeyguard();
			}
			unregisterReceiver(screenReceiver);
		}

	};

	@Override
	protected void postNotifyMessage(int notifyId, String sLocalId,
			String sTitle, String sContext, String sSubTitle,
			String sTickerText, String sSubject, String sContent,
			String sPassTrough, String msgId) {
		try {
			// Targets PushActivity and carries the pass-through payload, the message id and the
			// local id as extras for it to read.
			Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.setComponent(new ComponentName(getPackageName(),
					PushActivity.class.getName()));
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("extra", sPassTrough);
			notificationIntent.putExtra("msgId", msgId);
			notificationIntent.putExtra("localId", sLocalId);
			
			PendingIntent contentIntent = null;
			{
				// Using notifyId as the request code gives each notification its own
				// PendingIntent, so the extras of one notification don't overwrite another's.
				contentIntent = PendingIntent.getActivity(this, notifyId, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}

			Notification notification = new Notification(R.drawable.icon_mirhz,
					"智能家居消息", System.currentTimeMillis());

			RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.item_push_notification);
			contentView.setImageViewResource(R.id.image,
					R.drawable.icon_mirhz);

			contentView.setTextViewText(R.id.notificat_context, sContent);
			contentView.setTextViewText(R.id.notificat_title, sSubject);
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			// Zero-pads the hour and the minute; for example, 9:05 shows as "09:05" instead of
			// "9:5".
			contentView.setTextViewText(R.id.notificat_time, ((hour < 10) ? ("0" + hour) : hour)+":"+((minute < 10) ? ("0" + minute): minute));

			notification.contentView = contentView;

			if ((sTickerText != null) && (sTickerText.length() != 0)) {
			} else {
				Locale locale = Locale.getDefault();
				String country;
				country = (locale == null) ? "" : locale.getCountry();
				country = country == null ? "" : country;
				if (country.compareToIgnoreCase("cn") == 0) {
				}
			}
			// 铃声
			notification.defaults = Notification.DEFAULT_SOUND;
			// 点击图标自动消失
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notification.contentIntent = contentIntent;

			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// With the same id an earlier notification would be replaced; distinct ids stack.
			nm.notify(notifyId, notification);
		} catch (Exception e) {
			// Any failure while building or posting is only logged, so the message is dropped
			// without a notification.
			Log.d("postNotifyMessage", String.valueOf(e.getMessage()));
		}
	}

	
	  /**
	   * Per-instance counter that starts at 0 each time the service is created.
	   */
	  int notifyId =0; 
	  
	  @Override protected void NotificatioMessage(String sLocalId, String
	  sTitle, String sContext, String sTickerText, String
	  sCorpId, String sAppId, String sSubject, String sContent,
	  String sPassTrough,String msgId) { 
	  // The post-increment gives ids 0, 1, 2 and so on, so each message gets its own notification;
	  // the subtitle is always empty.
	  postNotifyMessage(notifyId++, sLocalId,
	  sTitle, sContext,"", sTickerText,sSubject,sContent , sPassTrough,
	  msgId); }
	 

}
