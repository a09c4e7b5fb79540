/*
 * Holds one process-wide DeviceService that a subclass registers once through setInstance and that
 * callers then fetch through getInstance. The abstract methods read and write one SioDevice field
 * each. Loading the device class happens while this class initializes, so a missing SioDevice
 * fails at first use of DeviceService.
 */
package com.garrobex.serialdevicemanager;

import scanner.ScannerSettings;

import app.config.SioDevice;

public abstract class DeviceService
{
   /**
    * Loaded with initialization on, so SioDevice's static setup runs as soon as this class is
    * initialized.
    */
   private static final Class<?> deviceClass = loadClass(SioDevice.class.getName());


   private static Class loadClass(String name)
   {
      try
      {
         // Ask the default ClassLoader to locate the class by name
         return Class.forName(name, true, DeviceService.class.getClassLoader());
      }
      catch (Exception e)
      {
         // Wrapping the checked lookup error means a failure surfaces during static
         // initialization.
         throw new RuntimeException(e);
      }
   }


   /**
    * Volatile, so an instance set on one thread is seen by getInstance on another.
    */
   private static volatile DeviceService instance;


   /**
    * Throws until setInstance has run; the message then always ends in "null".
    */
   public static DeviceService getInstance()
   {
      DeviceService i = instance;

      if (i == null)
         throw new IllegalStateException("Something is wrong: " + i);

      return i;
   }


   /**
    * Registration is one-time: a second call throws, even with the same service, and no method
    * clears the instance.
    */
   public static void setInstance(DeviceService service)
   {
      if (instance != null)
         throw new IllegalStateException();

      instance = service;
   }


   protected abstract boolean isEnabled(SioDevice sioDevice);

   protected abstract int getStatus(SioDevice sioDevice);


   protected abstract void setEnabled(SioDevice sioDevice, boolean bool);

   protected abstract void setPriority(SioDevice device, int value);

   protected abstract void setDisplayName(SioDevice device, String value);

   protected abstract void setConnectionType(SioDevice device, int value);

   protected abstract void setNote(SioDevice device, String value);

   protected abstract void setAddress(SioDevice device, String value);

   protected abstract void setBaudRate(SioDevice device, int value);

   protected abstract void setLastSeen(SioDevice device, long value);

   protected abstract void setState(SioDevice device, int value);

   protected abstract void setRetryCount(SioDevice device, int value);

   protected abstract void setProtocol(SioDevice device, ScannerSettings value);

   protected abstract void setSerialNumber(SioDevice device, String value);

}
