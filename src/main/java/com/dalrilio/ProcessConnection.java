/*
 * Binder interface with no calls of its own beyond the descriptor, built in the usual Stub and
 * Proxy shape. A service subclasses Stub. A client turns a received IBinder into a
 * ProcessConnection through asInterface, which returns the Stub itself in the same process or a
 * Proxy around the remote binder otherwise.
 */
package com.dalrilio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProcessConnection
  extends IInterface
{
  public static abstract class Stub
    extends Binder
    implements ProcessConnection
  {
    private static final String DESCRIPTOR = "com.dalrilio.ProcessConnection";
    
    public Stub()
    {
      // Registers this object under the descriptor so that queryLocalInterface in asInterface
      // finds it in the same process.
      attachInterface(this, "com.dalrilio.ProcessConnection");
    }
    
    public static ProcessConnection asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.dalrilio.ProcessConnection");
      // A local object is used directly, which avoids a Binder round trip.
      if ((localInterface != null) && ((localInterface instanceof ProcessConnection))) {
        return (ProcessConnection)localInterface;
      }
      return new Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Only the descriptor query is answered here; every other code goes to Binder's default
      // handling.
      switch (code)
      {
      // interface descriptor query
      case 1598968902:
        reply.writeString("com.dalrilio.ProcessConnection");
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }
    
    private static class Proxy
      implements ProcessConnection
    {
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        // The proxy keeps the remote binder and returns it from asBinder.
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.dalrilio.ProcessConnection";
      }
    }
  }
}
