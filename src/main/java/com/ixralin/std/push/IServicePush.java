/*
 * Binder interface for the push service. Stub is the service side: it decodes incoming
 * transactions and calls the service's methods. Proxy is the client side: it writes each call into
 * a Parcel, sends it to the remote Binder, and reads the reply. Both sides must use the same
 * transaction codes and argument order. Booleans cross as 1 or 0 ints, and the push token crosses
 * as a String.
 */
package com.ixralin.std.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 推送服务的绑定接口（照 AIDL 生成的代码手写）：推送开关、注册状态和推送标识
 */
public interface IServicePush extends IInterface {

	void iSetEanbled(boolean bRun) throws RemoteException;

	boolean iIsEanbled() throws RemoteException;

	boolean iGetCommonStatus() throws RemoteException;

	void iSetCommonStatus(boolean status) throws RemoteException;

	String iGetPushTokenId() throws RemoteException;

	abstract static class Stub extends Binder implements IServicePush {
		private static final String DESCRIPTOR = "com.ixralin.std.push.IServicePush";
		/**
		 * The codes are consecutive from FIRST_CALL_TRANSACTION. onTransact relies on this for its
		 * range check, so new methods need new codes above the last one.
		 */
		static final int TRANSACTION_iSetEanbled = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_iIsEanbled = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_iGetCommonStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_iSetCommonStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_iGetPushTokenId = IBinder.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			// Registers this Stub under DESCRIPTOR, so queryLocalInterface finds it in the same
			// process.
			attachInterface(this, DESCRIPTOR);
		}

		/** 同进程返回服务自己的 Stub，跨进程返回代理 */
		public static IServicePush asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IServicePush) {
				return (IServicePush) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Codes outside the five handled ones go to Binder's own handling, except the
			// interface query, which answers with the descriptor.
			if (code < TRANSACTION_iSetEanbled || code > TRANSACTION_iGetPushTokenId) {
				if (code == INTERFACE_TRANSACTION) {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				return super.onTransact(code, data, reply, flags);
			}
			// Checks the token written by Proxy.call's writeInterfaceToken, rejecting a caller of
			// another interface.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_iSetEanbled:
				// The Proxy writes the flag as 1 or 0, so any non-zero value means true.
				iSetEanbled(data.readInt() != 0);
				reply.writeNoException();
				break;
			case TRANSACTION_iIsEanbled: {
				boolean result = iIsEanbled();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				break;
			}
			case TRANSACTION_iGetCommonStatus: {
				boolean result = iGetCommonStatus();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				break;
			}
			case TRANSACTION_iSetCommonStatus:
				iSetCommonStatus(data.readInt() != 0);
				reply.writeNoException();
				break;
			// The range check leaves only TRANSACTION_iGetPushTokenId for this branch.
			default: {
				String result = iGetPushTokenId();
				reply.writeNoException();
				reply.writeString(result);
				break;
			}
			}
			return true;
		}

		private static class Proxy implements IServicePush {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			// 发一次调用，arg 为 null 表示没有参数；返回已读过异常状态的回复（用完由调用者回收）
			private Parcel call(int code, Boolean arg) throws RemoteException {
				// Both Parcels come from the shared pool. data is returned in finally and reply is
				// handed to the caller.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (arg != null) {
						data.writeInt(arg ? 1 : 0);
					}
					mRemote.transact(code, data, reply, 0);
					// Rethrows an exception written by the service. A normal reply passes the
					// writeNoException marker, and the return value follows it.
					reply.readException();
				} finally {
					data.recycle();
				}
				return reply;
			}

			@Override
			public void iSetEanbled(boolean bRun) throws RemoteException {
				// A call with no return value still reads the reply for exceptions before
				// recycling it.
				call(TRANSACTION_iSetEanbled, bRun).recycle();
			}

			@Override
			public boolean iIsEanbled() throws RemoteException {
				Parcel reply = call(TRANSACTION_iIsEanbled, null);
				// The result must be read before recycle, since a recycled Parcel may be reused.
				boolean result = reply.readInt() != 0;
				reply.recycle();
				return result;
			}

			@Override
			public boolean iGetCommonStatus() throws RemoteException {
				Parcel reply = call(TRANSACTION_iGetCommonStatus, null);
				boolean result = reply.readInt() != 0;
				reply.recycle();
				return result;
			}

			@Override
			public void iSetCommonStatus(boolean status) throws RemoteException {
				call(TRANSACTION_iSetCommonStatus, status).recycle();
			}

			@Override
			public String iGetPushTokenId() throws RemoteException {
				Parcel reply = call(TRANSACTION_iGetPushTokenId, null);
				String result = reply.readString();
				reply.recycle();
				return result;
			}
		}
	}
}
