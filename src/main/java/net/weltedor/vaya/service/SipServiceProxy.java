/*
 * Marshals every ISipService call into a Parcel and sends it through the IBinder given to the
 * constructor, for use when the service lives in another process. Each method follows one pattern:
 * it obtains a data parcel and a reply parcel, then writes the interface token and the arguments
 * in declaration order. It then transacts under the matching SipServiceStub code, lets
 * readException rethrow a failure raised remotely, reads the result if any and recycles both
 * parcels. Booleans travel as ints and come back as non-zero tests, and the layout of each parcel
 * is the whole contract with the receiving stub.
 */
package net.weltedor.vaya.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of ISipService for a binder in another process: each call is written to a parcel in
 * the order SipServiceStub reads it and sent under the same transaction code.
 */
class SipServiceProxy implements ISipService {

    /**
     * Sent as the interface token at the head of every parcel; the receiving side compares it with
     * its own descriptor, so renaming the interface or package means changing this string on both
     * ends.
     */
    private static final String DESCRIPTOR = "net.weltedor.vaya.service.ISipService";

    /**
     * The binder of the remote service; every call goes through it.
     */
    private final IBinder remote;

    SipServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        // Returning the remote binder, not a local object, lets callers pass it on or watch it for
        // death through IBinder.
        return remote;
    }

    @Override
    public void register(String user, String password, String domain, int port, String authUser, String displayName, boolean publishPresence, boolean autoAnswer) throws RemoteException {
        // Parcels come from a pool and must be recycled when done; the finally block does that
        // even if transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must be written before any argument, since the receiver checks it before
            // reading the rest.
            data.writeInterfaceToken(DESCRIPTOR);
            // The eight values follow the parameter order and the stub reads them back in that
            // same order, so swapping two strings such as domain and authUser would raise no
            // error, only register with the wrong values.
            data.writeString(user);
            data.writeString(password);
            data.writeString(domain);
            data.writeInt(port);
            data.writeString(authUser);
            data.writeString(displayName);
            // Booleans are written as ints: true becomes 1, false 0.
            data.writeInt(publishPresence ? 1 : 0);
            data.writeInt(autoAnswer ? 1 : 0);
            // Flag 0 makes a two-way call: the calling thread waits until the stub has run
            // register and written its reply, so a call from the UI thread blocks it for that
            // time.
            remote.transact(SipServiceStub.TRANSACTION_register, data, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply; when
            // PJSIPServiceStub is behind the binder, a SipException has already been logged and
            // swallowed there, so none arrives here for it.
            reply.readException();
        } finally {
            // Recycled in finally so the pool gets both parcels back on every path, including a
            // RemoteException from transact.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unregister() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // No arguments: the token alone makes up the request.
            remote.transact(SipServiceStub.TRANSACTION_unregister, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getState() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(SipServiceStub.TRANSACTION_getState, data, reply, 0);
            reply.readException();
            // Read only after readException, so a remote failure throws instead of yielding a
            // meaningless int; the value follows the interface's rule, for example -1 while
            // registration is pending.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int makeCall(String uri, boolean encrypt) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(uri);
            data.writeInt(encrypt ? 1 : 0);
            remote.transact(SipServiceStub.TRANSACTION_makeCall, data, reply, 0);
            reply.readException();
            // With PJSIPServiceStub behind the binder, a failed call comes back as the int -1, not
            // as an exception.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int makeCallToParking(String uri, boolean encrypt, String offnet) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(uri);
            data.writeInt(encrypt ? 1 : 0);
            // The offnet value follows encrypt, the order in which the parameters are declared.
            data.writeString(offnet);
            remote.transact(SipServiceStub.TRANSACTION_makeCallToParking, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void hangupCall(int callId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(callId);
            remote.transact(SipServiceStub.TRANSACTION_hangupCall, data, reply, 0);
            // The reply carries no value, but readException is still called so a remote failure
            // reaches the caller.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void acceptCall(int callId, boolean video) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(callId);
            // The video flag travels as 1 or 0 after the call id.
            data.writeInt(video ? 1 : 0);
            remote.transact(SipServiceStub.TRANSACTION_acceptCall, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getAccountName(int accountId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(accountId);
            remote.transact(SipServiceStub.TRANSACTION_getAccountName, data, reply, 0);
            reply.readException();
            // readString can return null; PJSIPServiceStub answers null for every account id, so
            // callers must handle a null name.
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void rejectCall(int callId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(callId);
            remote.transact(SipServiceStub.TRANSACTION_rejectCall, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean sendInfo(String message, String to, String header, String messageId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Four strings in the order message, to, header, messageId; writeString accepts null
            // and the receiver reads it back as null.
            data.writeString(message);
            data.writeString(to);
            data.writeString(header);
            data.writeString(messageId);
            remote.transact(SipServiceStub.TRANSACTION_sendInfo, data, reply, 0);
            reply.readException();
            // Any non-zero int reads as true; PJSIPServiceStub reports false when PJSIPManager
            // threw SipException.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean sendMessage(String message, String to, String messageId, String body, String confirmationId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Five strings, from message to confirmationId, in declaration order; the receiving
            // stub must read them in the same order.
            data.writeString(message);
            data.writeString(to);
            data.writeString(messageId);
            data.writeString(body);
            data.writeString(confirmationId);
            remote.transact(SipServiceStub.TRANSACTION_sendMessage, data, reply, 0);
            reply.readException();
            // Same encoding as the sendInfo result: non-zero means true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void dialDTMF(int callId, String digits, int duration) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Mixed types still follow the declared order: callId, then digits, then duration.
            data.writeInt(callId);
            data.writeString(digits);
            data.writeInt(duration);
            remote.transact(SipServiceStub.TRANSACTION_dialDTMF, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setCallHold(int callId, boolean hold) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(callId);
            // The hold flag is 1 to hold and 0 to resume.
            data.writeInt(hold ? 1 : 0);
            remote.transact(SipServiceStub.TRANSACTION_setCallHold, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setCallVideo(int callId, boolean video) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(callId);
            data.writeInt(video ? 1 : 0);
            remote.transact(SipServiceStub.TRANSACTION_setCallVideo, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void addToConference(int callId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(callId);
            // Conference add and remove send only the call id and read nothing back but a possible
            // exception.
            remote.transact(SipServiceStub.TRANSACTION_addToConference, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void removeFromConference(int callId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(callId);
            remote.transact(SipServiceStub.TRANSACTION_removeFromConference, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void transferCall(int callId, String uri) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(callId);
            // The call id goes before the target uri.
            data.writeString(uri);
            remote.transact(SipServiceStub.TRANSACTION_transferCall, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void transferCalls(int firstCallId, int secondCallId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Order matters: the first call id is written first, and PJSIPServiceStub passes both
            // to PJSIPManager.transferCalls in that order.
            data.writeInt(firstCallId);
            data.writeInt(secondCallId);
            remote.transact(SipServiceStub.TRANSACTION_transferCalls, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public float getCallQuality(int callId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(callId);
            remote.transact(SipServiceStub.TRANSACTION_getCallQuality, data, reply, 0);
            reply.readException();
            // Read as a float; PJSIPServiceStub always answers -1, the interface's value for
            // unknown.
            return reply.readFloat();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setMicState(int callId, boolean on) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(callId);
            // On the stub side, microphone calls go to its CallManager rather than to
            // PJSIPManager.
            data.writeInt(on ? 1 : 0);
            remote.transact(SipServiceStub.TRANSACTION_setMicState, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean getMicState(int callId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(callId);
            remote.transact(SipServiceStub.TRANSACTION_getMicState, data, reply, 0);
            reply.readException();
            // Non-zero means the microphone is on; PJSIPServiceStub reads the value from its
            // CallManager for that call.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setSpeakerState(boolean on) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // No call id: the speaker state is one setting, not one per call.
            data.writeInt(on ? 1 : 0);
            remote.transact(SipServiceStub.TRANSACTION_setSpeakerState, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isRunning() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(SipServiceStub.TRANSACTION_isRunning, data, reply, 0);
            reply.readException();
            // True once the stack is initialised in the remote process; it says nothing about
            // registration, which getState reports.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setBackground(boolean background) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // PJSIPServiceStub only records and logs this flag.
            data.writeInt(background ? 1 : 0);
            remote.transact(SipServiceStub.TRANSACTION_setBackground, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setTunnelPort(int port) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Port and address go in separate transactions; each is passed to PJSIPManager on its
            // own.
            data.writeInt(port);
            remote.transact(SipServiceStub.TRANSACTION_setTunnelPort, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setTunnelIp(String ip) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(ip);
            remote.transact(SipServiceStub.TRANSACTION_setTunnelIp, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setCodecPriority(String codec, int samplingRate, int priority) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Codec name, sampling rate, then priority; the two ints differ only by position, so
            // swapping them would raise no error.
            data.writeString(codec);
            data.writeInt(samplingRate);
            data.writeInt(priority);
            remote.transact(SipServiceStub.TRANSACTION_setCodecPriority, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int publishMyPresence(int status, String note) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Status before note; the int result is whatever PJSIPManager.publishMyPresence
            // returned on the stub side.
            data.writeInt(status);
            data.writeString(note);
            remote.transact(SipServiceStub.TRANSACTION_publishMyPresence, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int subscribeForPresence(String uri, boolean subscribe) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(uri);
            data.writeInt(subscribe ? 1 : 0);
            remote.transact(SipServiceStub.TRANSACTION_subscribeForPresence, data, reply, 0);
            reply.readException();
            // Returned unchanged; the stub passes PJSIPManager's int straight through.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int sendPresenceSubscribeRequestResponse(String uri, boolean accept) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(uri);
            // The accept flag travels as 1 or 0 after the uri.
            data.writeInt(accept ? 1 : 0);
            remote.transact(SipServiceStub.TRANSACTION_sendPresenceSubscribeRequestResponse, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int rlmiSubscribeToList(String uri) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(uri);
            // Subscribing to and unsubscribing from a list use separate transaction codes, each
            // carrying only the uri.
            remote.transact(SipServiceStub.TRANSACTION_rlmiSubscribeToList, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int rlmiUnsubscribeFromList(String uri) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(uri);
            remote.transact(SipServiceStub.TRANSACTION_rlmiUnsubscribeFromList, data, reply, 0);
            reply.readException();
            // The result is read only after readException, like every returning method here.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
