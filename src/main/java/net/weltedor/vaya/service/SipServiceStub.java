/*
 * Receives Binder transactions for the ISipService interface on the service side and passes each
 * one to an abstract method that a subclass implements. Callers get an ISipService from
 * asInterface, which returns the local object when the binder is in the same process and otherwise
 * wraps it in a SipServiceProxy. For each TRANSACTION_ code, onTransact checks the interface
 * descriptor, reads the arguments from the parcel in parameter order, calls the method, writes a
 * no-exception header and then any result. Codes not matched in the switch go to Binder's default
 * handling.
 */
package net.weltedor.vaya.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Subclasses provide the ISipService methods, and extending Binder lets the same object be handed
 * out as the IBinder that remote callers send transactions to.
 */
public abstract class SipServiceStub extends Binder implements ISipService {

  // Transaction codes handled by onTransact
  static final int TRANSACTION_register = 1;
  /**
   * These values must match the codes the sending side writes for each method, because onTransact
   * picks the method by number alone; shifting one value would run a different method with misread
   * arguments. Numbering starts at 1, which equals IBinder.FIRST_CALL_TRANSACTION.
   */
  static final int TRANSACTION_unregister = 2;
  static final int TRANSACTION_getState = 3;
  static final int TRANSACTION_makeCall = 4;
  static final int TRANSACTION_makeCallToParking = 5;
  static final int TRANSACTION_hangupCall = 6;
  static final int TRANSACTION_acceptCall = 7;
  static final int TRANSACTION_getAccountName = 8;
  static final int TRANSACTION_rejectCall = 9;
  static final int TRANSACTION_sendInfo = 10;
  static final int TRANSACTION_sendMessage = 11;
  static final int TRANSACTION_dialDTMF = 12;
  static final int TRANSACTION_setCallHold = 13;
  static final int TRANSACTION_setCallVideo = 14;
  static final int TRANSACTION_addToConference = 15;
  static final int TRANSACTION_removeFromConference = 16;
  static final int TRANSACTION_transferCall = 17;
  static final int TRANSACTION_transferCalls = 18;
  static final int TRANSACTION_getCallQuality = 19;
  static final int TRANSACTION_setMicState = 20;
  static final int TRANSACTION_getMicState = 21;
  static final int TRANSACTION_setSpeakerState = 22;
  static final int TRANSACTION_isRunning = 23;
  static final int TRANSACTION_setBackground = 24;
  static final int TRANSACTION_setTunnelPort = 25;
  static final int TRANSACTION_setTunnelIp = 26;
  static final int TRANSACTION_setCodecPriority = 27;
  static final int TRANSACTION_publishMyPresence = 28;
  static final int TRANSACTION_subscribeForPresence = 29;
  static final int TRANSACTION_sendPresenceSubscribeRequestResponse = 30;
  static final int TRANSACTION_rlmiSubscribeToList = 31;
  static final int TRANSACTION_rlmiUnsubscribeFromList = 32;

  /**
   * Registering the descriptor is what lets queryLocalInterface in asInterface find this object
   * again for callers in the same process.
   */
  public SipServiceStub() {
      this.attachInterface(this, "net.weltedor.vaya.service.ISipService");
  }

  /**
   * A null binder gives null. A binder owned by this process returns the stub itself, so calls run
   * directly without parceling. Any other binder gets a new SipServiceProxy that marshals each
   * call into a transaction.
   */
  public static ISipService asInterface(IBinder obj) {
      if (obj == null) return null;
      IInterface iin = obj.queryLocalInterface("net.weltedor.vaya.service.ISipService");
      // The instanceof check stops an object registered under the same descriptor string but not
      // implementing ISipService from being cast.
      if (iin != null && iin instanceof ISipService) return (ISipService)iin;
      return new SipServiceProxy(obj);
  }

  @Override
  public IBinder asBinder() { return this; }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        // INTERFACE_TRANSACTION is the framework's query for the descriptor, so it is answered
        // without calling enforceInterface.
        case INTERFACE_TRANSACTION: {
            reply.writeString("net.weltedor.vaya.service.ISipService");
            return true;
        }
        case TRANSACTION_register: {
            // enforceInterface consumes the descriptor token that the sender writes first and
            // throws SecurityException if it differs, so every argument read below starts after
            // that token.
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            // Java evaluates arguments left to right, so the parcel reads run in parameter order:
            // three strings, an int, two strings, then two booleans sent as ints. A sent value of
            // 1 becomes true, and any nonzero value is also read as true.
            register(data.readString(), data.readString(), data.readString(), data.readInt(), data.readString(), data.readString(), data.readInt() != 0, data.readInt() != 0);
            // The no-exception header must come before any result, because the caller reads the
            // exception status first and then the return value.
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_unregister: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            unregister();
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_getState: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            int _result = getState();
            reply.writeNoException();
            // The result is written after the header, matching the order in which the caller reads
            // it back.
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_makeCall: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            // The boolean argument comes after the string, so the sender must write the string
            // first and then the int flag.
            int _result = makeCall(data.readString(), data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_makeCallToParking: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            int _result = makeCallToParking(data.readString(), data.readInt() != 0, data.readString());
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_hangupCall: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            hangupCall(data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_acceptCall: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            acceptCall(data.readInt(), data.readInt() != 0);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_getAccountName: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            // A null result string is written as is, and the reading side gets null back.
            String _result = getAccountName(data.readInt());
            reply.writeNoException();
            reply.writeString(_result);
            return true;
        }
        case TRANSACTION_rejectCall: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            rejectCall(data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_sendInfo: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            boolean _result = sendInfo(data.readString(), data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            // Booleans go over the wire as ints. A true result is sent as 1, and a false result as
            // 0.
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_sendMessage: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            boolean _result = sendMessage(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_dialDTMF: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            // The reads here are an int, a string, then a second int. Reordering the parameters
            // without changing the sender would shift the values into the wrong arguments.
            dialDTMF(data.readInt(), data.readString(), data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setCallHold: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setCallHold(data.readInt(), data.readInt() != 0);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setCallVideo: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setCallVideo(data.readInt(), data.readInt() != 0);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_addToConference: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            addToConference(data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_removeFromConference: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            removeFromConference(data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_transferCall: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            transferCall(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_transferCalls: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            // Both call identifiers are ints read in order, so the first value sent becomes the
            // first parameter.
            transferCalls(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_getCallQuality: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            float _result = getCallQuality(data.readInt());
            reply.writeNoException();
            // The float is written raw after the header, so the reader must use readFloat at the
            // same position.
            reply.writeFloat(_result);
            return true;
        }
        case TRANSACTION_setMicState: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setMicState(data.readInt(), data.readInt() != 0);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_getMicState: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            boolean _result = getMicState(data.readInt());
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }
        case TRANSACTION_setSpeakerState: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            // Only a single flag is read here, with no call identifier first, unlike setMicState.
            setSpeakerState(data.readInt() != 0);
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
        case TRANSACTION_setTunnelPort: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setTunnelPort(data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setTunnelIp: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            setTunnelIp(data.readString());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setCodecPriority: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            // The codec name string comes first, then two ints in parameter order.
            setCodecPriority(data.readString(), data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_publishMyPresence: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            int _result = publishMyPresence(data.readInt(), data.readString());
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_subscribeForPresence: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            // Each presence method sends back its int result after the header, like makeCall.
            int _result = subscribeForPresence(data.readString(), data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_sendPresenceSubscribeRequestResponse: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            int _result = sendPresenceSubscribeRequestResponse(data.readString(), data.readInt() != 0);
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_rlmiSubscribeToList: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            int _result = rlmiSubscribeToList(data.readString());
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_rlmiUnsubscribeFromList: {
            data.enforceInterface("net.weltedor.vaya.service.ISipService");
            int _result = rlmiUnsubscribeFromList(data.readString());
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
      }
      // Codes outside the switch are passed to Binder.onTransact, which handles the framework's
      // own codes and reports any other code as unhandled.
      return super.onTransact(code, data, reply, flags);
  }
}
