/*
 * Client-side base for a Binder interface. Subclasses get a request parcel headed by the interface
 * token and write their arguments into it. They then send it either as a two-way call that
 * rethrows remote exceptions or as a one-way call.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderInterfaceProxy implements IInterface {
   private final IBinder binder;
   private final String descriptor;

   protected BinderInterfaceProxy(final IBinder binder, final String descriptor) {
      this.binder = binder;
      this.descriptor = descriptor;
   }

   @Override
   public final IBinder asBinder() {
      return this.binder;
   }

   protected final Parcel createRequestParcel() {
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken(this.descriptor);
      return data;
   }

   /**
    * Both parcels are recycled in finally, so callers must not touch data afterwards. Only the
    * exception header of the reply is read, which suits calls that return no value.
    */
   protected final void transactAndReadException(final int code, final Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.binder.transact(code, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }
   }

   /**
    * Sent with FLAG_ONEWAY: no reply parcel, and the call does not wait. Checked exceptions are
    * rethrown undeclared.
    */
   protected final void transactOneway(final int code, final Parcel data) {
      try {
         try {
            this.binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
         } finally {
            data.recycle();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
