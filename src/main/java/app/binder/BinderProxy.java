/*
 * Client-side base for a binder interface. A subclass gets a request parcel that already starts
 * with the interface token, writes its arguments into it, and passes it to transact along with a
 * transaction code. transact always recycles the request parcel and returns a reply in which any
 * remote exception has already been rethrown. The caller owns the reply and must recycle it. The
 * token written here is what BinderStub.onTransact checks with enforceInterface for codes up to
 * LAST_CALL_TRANSACTION.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IPCインタフェースを提供するシンプルなプロクシクラスです。
 * 
 */
public abstract class BinderProxy implements IInterface
{
    /** このクラスが通信対象とするバインダーです。 */
    private final IBinder binder;
    /** このクラスが通信対象とするバインダーのインタフェースディスクリプタです。 */
    private final String  descriptor;

    /**
     * 通信対象のバインダーとインタフェースディスクリプタを指定してこのクラスのインスタンスを構築します。
     *
     * @param binder バインダ
     * @param descriptor インタフェースディスクリプタ
     */
    protected BinderProxy(IBinder binder, String descriptor)
    {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder()
    {
        return binder;
    }

    /**
     * 指定されたトランザクションコードでIPC通信を実行して結果を受け取ります。
     * 
     * @param code 実行するIPCのトランザクションコード
     * @param data 送信するマーシャリング済みデータ
     * @return IPCの結果として返された{@link Parcel}オブジェクト
     * @throws RemoteException IPC通信の際の例外
     */
    protected final Parcel transact(int code, Parcel data) throws RemoteException
    {
        final Parcel reply = Parcel.obtain();
        try
        {
            // Flags 0 make a two-way call that blocks until the reply arrives.
            binder.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, before the caller reads
            // a result.
            reply.readException();
        }
        catch (RuntimeException | RemoteException e)
        {
            reply.recycle();
            throw e;
        }
        finally
        {
            data.recycle();
        }
        return reply;
    }

    /**
     * IPCのリクエストとして要求される前処理済みの{@link Parcel}オブジェクトを構築して返します。
     */
    protected final Parcel obtainRequestParcel()
    {
        final Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }
}
