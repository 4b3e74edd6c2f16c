package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IPCリクエストを受け取るシンプルなスタブクラスです。
 * 
 */
public abstract class BinderStub extends Binder implements IInterface
{
    /**
     * 指定されたインタフェースディスクリプタを設定して{@link BinderStub}を構築します。
     *
     * @param descriptor インタフェースディスクリプタ
     */
    protected BinderStub(String descriptor)
    {
        // Registers this object so a caller in the same process gets it back from
        // queryLocalInterface instead of a proxy.
        attachInterface(this, descriptor);
    }

    /** {@inheritDoc} */
    @Override
    public final IBinder asBinder()
    {
        return this;
    }

    /**
     * <p>{@link BinderStub}のサブクラスでIPC要求を処理するためにオーバライドするメソッドです。</p>
     * 
     * <p>既定では何もせずに{@code false}を返します。</p>
     * 
     * @param code 要求トランザクションコード
     * @param data 入力{@link Parcel}
     * @param reply 出力{@link Parcel}
     * @param flags 要求フラグ
     * @return このIPC要求をハンドルした場合は{@code true}、そうでなければ{@code false}
     * @throws RemoteException IPC通信の際の例外
     */
    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        // 利用者定義の範囲外のコードはまずシステム側の処理に任せる
        if (code > LAST_CALL_TRANSACTION)
        {
            // System codes that the base Binder does not handle still reach handleTransaction,
            // which returns false by default.
            if (super.onTransact(code, data, reply, flags))
            {
                return true;
            }
        }
        else
        {
            // Throws SecurityException when the caller's token does not match, before the subclass
            // reads any argument. It also moves data past the token.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransaction(code, data, reply, flags);
    }
}
