package net.weltedor.vaya.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the ISipService binder interface. A subclass supplies the service methods, and
 * onTransact turns each incoming parcel into one call. The transaction codes must match the
 * numbers the proxy sends. Renumbering or reordering them on one side only sends calls to the
 * wrong method.
 */
public abstract class SipServiceStub extends Binder implements ISipService {

  // Transaction codes handled by onTransact
  static final int TRANSACTION_connect = 1;
  static final int TRANSACTION_stop = 2;
  static final int TRANSACTION_getState = 3;
  static final int TRANSACTION_registerAccount = 4;
  static final int TRANSACTION_registerAccountWithServer = 5;
  static final int TRANSACTION_setMode = 6;
  static final int TRANSACTION_setFlag = 7;
  static final int TRANSACTION_getAccountName = 8;
  static final int TRANSACTION_removeAccount = 9;
  static final int TRANSACTION_login = 10;
  static final int TRANSACTION_loginWithDomain = 11;
  static final int TRANSACTION_setValue = 12;
  static final int TRANSACTION_setOption = 13;
  static final int TRANSACTION_setEnabled = 14;
  static final int TRANSACTION_activate = 15;
  static final int TRANSACTION_deactivate = 16;
  static final int TRANSACTION_setName = 17;
  static final int TRANSACTION_setIntValue = 18;
  static final int TRANSACTION_getFloat = 19;
  static final int TRANSACTION_setBoolean = 20;
  static final int TRANSACTION_isEnabled = 21;
  static final int TRANSACTION_setAutoStart = 22;
  static final int TRANSACTION_isRunning = 23;
  static final int TRANSACTION_setBackground = 24;
  static final int TRANSACTION_setVolume = 25;
  static final int TRANSACTION_setServer = 26;
  static final int TRANSACTION_sendEvent = 27;
  static final int TRANSACTION_findIndex = 28;
  static final int TRANSACTION_getCount = 29;
  static final int TRANSACTION_getCountWithFlag = 30;
  static final int TRANSACTION_getId = 31;
  static final int TRANSACTION_getStatus = 32;

  public SipServiceStub() {
      // This registers this object under the descriptor so that queryLocalInterface finds it for
      // callers in the same process. The string must be identical to the one used in asInterface
      // and in every enforceInterface call.
      this.attachInterface(this, "net.weltedor.vaya.service.ISipService");
  }

  /**
   * A null binder gives null. A binder living in this process returns the implementation itself,
   * so calls are direct and nothing is parcelled. Any other binder gets a new SipServiceProxy on
   * every call.
   */
  public static ISipService asInterface(IBinder obj) {
      if (obj == null) return null;
      IInterface iin = obj.queryLocalInterface("net.weltedor.vaya.service.ISipService");
      if (iin != null && iin instanceof ISipService) return (ISipService)iin;
      return new SipServiceProxy(obj);
  }

  @Override
  public IBinder asBinder() { return this; }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        // This answers a caller asking which interface the binder implements. No token is checked
        // here, because the caller sends none for this query.
        case INTERFACE_TRANSACTION: {
            reply.writeString("net.weltedor.vaya.service.ISipService");
            return true;
        }
        case TRANSACTION_connect: {
            // This consumes the interface token header the caller wrote and throws if its
            // descriptor differs. It must run before any argument is read, or the reads would
            // start on the header.
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            // Arguments are read in the exact order the proxy wrote them. Java evaluates call
            // arguments left to right, so each read lines up with its parameter. Booleans travel
            // as ints, and any nonzero value counts as true. Adding or reordering a parameter on
            // one side only shifts every later value.
            connect(data.readString(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readString(), data.readInt() != 0, data.readInt() != 0);
            // The no-exception header is written before any result because the caller reads the
            // exception status first.
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_stop: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            stop();
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_getState: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            int _result = getState();
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_registerAccount: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            // The int result is written only after the no-exception header.
            int _result = registerAccount(data.readString(), data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_registerAccountWithServer: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            int _result = registerAccountWithServer(data.readString(), data.readInt() != 0, data.readString());
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_setMode: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setMode(data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setFlag: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setFlag(data.readInt(), data.readInt() != 0);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_getAccountName: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            String _result = getAccountName(data.readInt());
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }
        case TRANSACTION_removeAccount: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            removeAccount(data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_login: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            boolean _result = login(data.readString(), data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            // Boolean results are sent as 1 or 0 so the proxy can read them with readInt.
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_loginWithDomain: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            boolean _result = loginWithDomain(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_setValue: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setValue(data.readInt(), data.readString(), data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setOption: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setOption(data.readInt(), data.readInt() != 0);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setEnabled: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setEnabled(data.readInt(), data.readInt() != 0);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_activate: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            activate(data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_deactivate: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            deactivate(data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setName: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setName(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setIntValue: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setIntValue(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_getFloat: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            float _result = getFloat(data.readInt());
            reply.writeNoException();
            // The float is written as a float, so the reader must use readFloat to stay aligned.
            reply.writeFloat(_result);
            return true;
        }
        case TRANSACTION_setBoolean: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setBoolean(data.readInt(), data.readInt() != 0);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_isEnabled: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            boolean _result = isEnabled(data.readInt());
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_setAutoStart: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setAutoStart(data.readInt() != 0);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_isRunning: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            boolean _result = isRunning();
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_setBackground: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setBackground(data.readInt() != 0);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setVolume: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setVolume(data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setServer: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setServer(data.readString());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_sendEvent: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            sendEvent(data.readString(), data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_findIndex: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            int _result = findIndex(data.readInt(), data.readString());
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_getCount: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            int _result = getCount(data.readString(), data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_getCountWithFlag: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            int _result = getCountWithFlag(data.readString(), data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_getId: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            int _result = getId(data.readString());
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_getStatus: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            int _result = getStatus(data.readString());
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
      }
      // Codes not listed above go to Binder's default handling. That covers the system transaction
      // codes and returns false for anything unknown.
      return super.onTransact(code, data, reply, flags);
  }
}
