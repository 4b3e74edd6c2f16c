package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderStub extends Binder implements IInterface {
   /**
    * Attaching the interface lets queryLocalInterface return this object for in-process callers.
    */
   protected BinderStub(final String descriptor) {
      this.attachInterface(this, descriptor);
   }

   @Override
   public final IBinder asBinder() {
      return this;
   }

   @Override
   public final boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
      // Codes up to LAST_CALL_TRANSACTION are user calls and must carry the interface
      // token. Higher system codes go to Binder first and fall through only when it does not
      // handle them.
      if (code <= LAST_CALL_TRANSACTION) {
         data.enforceInterface(this.getInterfaceDescriptor());
      } else if (super.onTransact(code, data, reply, flags)) {
         return true;
      }

      return this.onInternalTransact(code, data, reply, flags);
   }

   protected abstract boolean onInternalTransact(final int code, final Parcel data, final Parcel reply, final int flags);
}
