package app.dialog;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serialized objects in private files named by their key under getFilesDir(), so the key
 * "uksaveA.dat" is the file filesDir + "/uksaveA.dat". A missing or unreadable file loads as null.
 */
public final class FileStore {

   public static Object loadObject(Context context, String key) {
      Object object = null;

      try {
         // A failed read of any kind, including a class that no longer deserializes, prints its
         // trace and yields null.
         ObjectInputStream stream = new ObjectInputStream(context.openFileInput(key));
         try {
            object = stream.readObject();
         } finally {
            stream.close();
         }
      } catch (FileNotFoundException missing) {
         // nothing stored under this key
      } catch (Throwable failure) {
         failure.printStackTrace();
      }

      return object;
   }

   public static String loadString(Context context, String key) {
      Object object = loadObject(context, key);
      // A stored object that is not a String loads as null, the same as a missing file.
      return object instanceof String ? (String)object : null;
   }

   public static void saveObject(Context context, Object object, String key) {
      try {
         // MODE_PRIVATE replaces any earlier file under the key. A failed write is only printed,
         // so the caller gets no error.
         ObjectOutputStream stream = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
         try {
            stream.writeObject(object);
         } finally {
            stream.close();
         }
      } catch (Throwable failure) {
         failure.printStackTrace();
      }
   }

   /**
    * Forces the file of an earlier saveObject out to the storage device.
    */
   public static void commit(Context context, String key) {
      try {
         // MODE_APPEND opens the file without truncating it, so syncing keeps the saved contents.
         FileOutputStream stream = context.openFileOutput(key, Context.MODE_APPEND);
         try {
            stream.getFD().sync();
         } finally {
            stream.close();
         }
      } catch (Throwable failure) {
         failure.printStackTrace();
      }
   }

   public static void delete(Context context, String key) {
      // Deleting a missing key does nothing; deleteFile just returns false.
      context.deleteFile(key);
   }

   /**
    * Wipes every file under getFilesDir().
    */
   public static void clearAll(Context context) {
      String[] names = context.fileList();

      // This also removes marker files and every save key, not only those of FileStore.
      for(int i = 0; i < names.length; ++i) {
         context.deleteFile(names[i]);
      }
   }
}
