/*
 * Keeps an in-memory map from user id to UserInfo and saves it as a parceled typed list in
 * system/user.conf under PathResolver.baseDir. getOrCreate returns the existing record or makes a
 * new one, and each new record rewrites the whole file through AtomicFile. loadRecords replaces
 * the map with the file's contents. getItems returns only records with non-negative ids.
 */
package app.hook;

import android.os.Parcel;

import androidx.core.util.AtomicFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class UserConfStore extends UserManagerServiceStub implements JobHook {
   public static final UserConfStore instance = new UserConfStore();
   public final HashMap records = new HashMap();
   public final Object lock = new Object();

   public final UserInfo getOrCreate(int id) {
      synchronized(this.lock) {
         UserInfo info;
         // Checking and creating under lock stops two callers of this method from both creating
         // the same id.
         if(!this.hasRecord(id)) {
            info = this.createRecord(id);
         } else {
            UserInfo info1 = this.getRecord(id);
            info = info1;
         }

         return info;
      }
   }

   public final UserInfo createRecord(int id) {
      UserInfo info = new UserInfo();
      info.id = id;
      // New records start with state 1, and only id and state are set here.
      info.state = 1;
      synchronized(this.records) {
         this.records.put(Integer.valueOf(id), info);
         this.saveRecords();
         return info;
      }
   }

   public final boolean hasRecord(int id) {
      synchronized(this.records) {
         boolean result = this.records.get(Integer.valueOf(id)) != null;
         return result;
      }
   }

   public final UserInfo getRecord(int id) {
      synchronized(this.lock) {
         return (UserInfo)this.records.get(Integer.valueOf(id));
      }
   }

   public final void saveRecords() {
      Parcel parcel = Parcel.obtain();

      try {
         FileOutputStream fos = null;
         File base = new File(PathResolver.baseDir, "system");
         File file = new File(base, "user.conf");
         AtomicFile atomicFile = new AtomicFile(file);
         // Copies the map's values so that all records go out as one typed list, in HashMap
         // iteration order.
         ArrayList list = new ArrayList(this.records.values());
         parcel.writeTypedList(list);

         try {
            try {
               fos = atomicFile.startWrite();
               fos.write(parcel.marshall());
               atomicFile.finishWrite(fos);
            } catch (IOException e) {
               e.printStackTrace();
               // On a write error the temporary file is dropped and the previous user.conf is
               // kept; the error is only printed.
               atomicFile.failWrite(fos);
            }
         } finally {
            IoUtils.closeQuietly(fos);
         }
      } finally {
         parcel.recycle();
      }
   }

   @Override
   public final ArrayList getItems() {
      synchronized(this.records) {
         ArrayList list = new ArrayList();
         Iterator iterator = this.records.values().iterator();

         while(true) {
            if(!iterator.hasNext()) {
               return list;
            }

            UserInfo userInfo = (UserInfo)iterator.next();
            // Records with a negative id stay in the map but are left out of this list.
            if(userInfo.id >= 0) {
               list.add(userInfo);
            }
         }
      }
   }

   @Override
   public final void loadRecords() {
      synchronized(this.lock) {
         Parcel parcel = Parcel.obtain();
         FileInputStream stream = null;

         try {
            File file = new File(new File(PathResolver.baseDir, "system"), "user.conf");
            if(!file.exists()) {
               // With no file, the current map is left unchanged.
               return;
            }

            stream = new FileInputStream(file);
            byte[] bytes = FileUtils.readAllBytes(stream);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            ArrayList list = parcel.createTypedArrayList(UserInfo.CREATOR);
            if(list == null) {
               return;
            }

            synchronized(this.records) {
               // The map is cleared only after a list has been read, so a missing file or a null
               // list keeps the old records. If the file holds duplicate ids, the last entry wins.
               this.records.clear();
               int size = list.size();
               for(int i = 0; i < size; i++) {
                  UserInfo info = (UserInfo)list.get(i);
                  this.records.put(Integer.valueOf(info.id), info);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            parcel.recycle();
            IoUtils.closeQuietly(stream);
         }
      }
   }
}
