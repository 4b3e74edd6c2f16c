package ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.BinderProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Calls through the ipc and app.binder proxies into their stubs, in this process. */
@RunWith(RobolectricTestRunner.class)
public class BinderTest {

    private static final String DESCRIPTOR = "test.Echo";

    /** Answers a text with its upper case, and "fail" with an exception; records each call. */
    private static boolean echo(List<String> calls, int code, Parcel data, Parcel reply) {
        String text = data.readString();
        calls.add(code + ":" + text);
        if (reply != null) {
            if (text.equals("fail")) {
                reply.writeException(new IllegalStateException("refused"));
            } else {
                reply.writeNoException();
                reply.writeString(text.toUpperCase());
            }
        }
        return true;
    }

    private static class IpcStub extends BinderStub {
        final List<String> calls = new ArrayList<>();

        IpcStub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean onInternalTransact(int code, Parcel data, Parcel reply, int flags) {
            return echo(calls, code, data, reply);
        }
    }

    private static class IpcProxy extends BinderInterfaceProxy {
        IpcProxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        void call(int code, String text) throws RemoteException {
            Parcel data = createRequestParcel();
            data.writeString(text);
            transactAndReadException(code, data);
        }

        void send(int code, String text) {
            Parcel data = createRequestParcel();
            data.writeString(text);
            transactOneway(code, data);
        }
    }

    private static class AppStub extends app.binder.BinderStub {
        final List<String> calls = new ArrayList<>();

        AppStub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
            return echo(calls, code, data, reply);
        }
    }

    private static class AppProxy extends BinderProxy {
        AppProxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        String call(int code, String text) throws RemoteException {
            Parcel data = obtainRequestParcel();
            data.writeString(text);
            Parcel reply = transact(code, data);
            String answer = reply.readString();
            reply.recycle();
            return answer;
        }
    }

    @Test
    public void ipcCallsReachTheHandlerWithTheirCodesAndExceptionsComeBack() throws Exception {
        IpcStub stub = new IpcStub();
        IpcProxy proxy = new IpcProxy(stub, DESCRIPTOR);
        proxy.call(3, "hello");
        proxy.send(7, "later");
        IllegalStateException refused = assertThrows(IllegalStateException.class, () -> proxy.call(4, "fail"));
        assertEquals("refused", refused.getMessage());
        assertEquals(List.of("3:hello", "7:later", "4:fail"), stub.calls);

        IpcProxy stranger = new IpcProxy(stub, "test.Other");
        assertThrows(SecurityException.class, () -> stranger.call(3, "hello"));
        assertEquals(3, stub.calls.size());
    }

    @Test
    public void appBinderCallsBringTheReplyOrTheExceptionBack() throws Exception {
        AppStub stub = new AppStub();
        AppProxy proxy = new AppProxy(stub, DESCRIPTOR);
        assertEquals("HELLO", proxy.call(2, "hello"));
        assertThrows(IllegalStateException.class, () -> proxy.call(2, "fail"));
        assertEquals(List.of("2:hello", "2:fail"), stub.calls);

        AppProxy stranger = new AppProxy(stub, "test.Other");
        assertThrows(SecurityException.class, () -> stranger.call(2, "hello"));
        assertEquals(2, stub.calls.size());
    }
}
