/*
 * Records heartbeat entries in persistent storage and turns them into a compressed payload. The
 * component container builds it from a context, a persistence key, the set of HeartbeatInfo, an
 * optional Clock and a blocking executor. flushHeartbeats adds an entry on that executor.
 * getHeartbeatsTask later encodes all entries as gzip-compressed, base64 JSON, and checkHeartbeat
 * asks storage whether a send is due. These storage paths synchronize on the controller, and both
 * tasks skip storage while the device user is locked.
 */
package heartbeat;

import component.ComponentBuilder;
import component.ComponentContainer;
import component.ComponentDependency;
import component.ComponentKey;
import concurrent.BlockingExecutorQualifier;
import inject.Provider;
import time.Clock;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatController implements HeartbeatTaskSource, HeartbeatChecker {

   private final Provider storageProvider;
   private final Set heartbeatInfos;
   private final Executor executor;
   private final Provider clockProvider;
   private final Context context;

   private HeartbeatController(final Context context, final String persistenceKey, final Set heartbeatInfos, final Provider clockProvider, final Executor executor) {
      // The lambda puts off building HeartbeatStorage until a method calls get, and each get
      // builds one from the same context and key.
      this(() -> createStorage(context, persistenceKey), heartbeatInfos, executor, clockProvider, context);
   }

   public static ComponentBuilder getComponent() {
      // The executor is looked up under this qualified key, so only an executor registered with
      // BlockingExecutorQualifier satisfies it.
      ComponentKey executorKey = ComponentKey.qualified(BlockingExecutorQualifier.class, Executor.class);
      return ComponentBuilder.component(HeartbeatController.class, HeartbeatTaskSource.class, HeartbeatChecker.class)
              .add(ComponentDependency.required(Context.class))
              .add(ComponentDependency.required(J0.e_2.class))
              .add(ComponentDependency.setOf(HeartbeatInfo.class))
              .add(ComponentDependency.optional(Clock.class))
              .add(ComponentDependency.required(executorKey))
              .factory((container) -> createInstance(executorKey, container))
              .build();
   }

   private static HeartbeatController createInstance(final ComponentKey executorKey, final ComponentContainer componentContainer) {
      return new HeartbeatController(componentContainer.get(Context.class),
              componentContainer.get(J0.e_2.class).n(),
              componentContainer.setOf(HeartbeatInfo.class),
              componentContainer.getProvider(Clock.class),
              componentContainer.get(executorKey));
   }

   private String buildHeartbeatPayload() throws IOException, JSONException {
      synchronized (this) {
         HeartbeatStorage storage = (HeartbeatStorage)this.storageProvider.get();
         List entries = storage.getAll();
         // Entries are read before deleteOld runs, so the payload is built from the list as it
         // stood before that call.
         storage.deleteOld();
         final JSONArray heartbeats = new JSONArray();

         for(int index = 0; index < entries.size(); ++index) {
            HeartbeatEntry entry = (HeartbeatEntry)entries.get(index);
            JSONObject item = new JSONObject();
            item.put("agent", entry.getAgent());
            item.put("dates", new JSONArray(entry.getDates()));
            heartbeats.put(item);
         }

         // The result is an object with a heartbeats array of agent and dates pairs and the string
         // version "2".
         JSONObject payload = new JSONObject();
         payload.put("heartbeats", heartbeats);
         payload.put("version", "2");
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         // One line with no '=' padding and '-'/'_' in place of '+'/'/'.
         Base64OutputStream base64Output = new Base64OutputStream(output, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

         try {
            // Bytes go from the JSON text through gzip into base64 and then into output, so both
            // streams must be closed before output holds the complete text.
            GZIPOutputStream gzipOutput = new GZIPOutputStream(base64Output);

            try {
               gzipOutput.write(payload.toString().getBytes("UTF-8"));
            } catch (Throwable writeError) {
               // Closes the stream after a failure and attaches any close error as suppressed, as
               // try-with-resources would.
               try {
                  gzipOutput.close();
               } catch (Throwable closeError) {
                  writeError.addSuppressed(closeError);
               }

               throw writeError;
            }

            gzipOutput.close();
         } catch (Throwable compressError) {
            try {
               base64Output.close();
            } catch (Throwable closeError) {
               compressError.addSuppressed(closeError);
            }

            throw compressError;
         }

         // Closing the base64 stream writes its last partial group; reading output before this
         // would drop the tail.
         base64Output.close();
         return output.toString("UTF-8");
      }
   }

   private static HeartbeatStorage createStorage(final Context context, final String persistenceKey) {
      return new HeartbeatStorage(context, persistenceKey);
   }

   /**
    * Stores one entry stamped with both the system time and the injected clock's value, under the
    * same lock as payload building.
    */
   private Void storeHeartbeat() {
       synchronized (this) {
          ((HeartbeatStorage)this.storageProvider.get()).addHeartbeat(System.currentTimeMillis(), ((Clock)this.clockProvider.get()).now());
          return null;
       }
   }

   @Override
   public Task getHeartbeatsTask() {
      // Before the user unlocks the device, the task completes at once with an empty payload and
      // storage is not touched.
      if (!UserManagerCompat.isUserUnlocked(this.context)) {
         return Tasks.forResult("");
      }
      return Tasks.call(this.executor, () -> {
          return this.buildHeartbeatPayload();
      });
   }

   @Override
   public synchronized HeartbeatType checkHeartbeat(final String tag) {
      long now = System.currentTimeMillis();
      HeartbeatStorage storage = (HeartbeatStorage)this.storageProvider.get();
      if (storage.shouldSend(now)) {
         storage.markSent();
         return HeartbeatType.GLOBAL;
      } else {
         return HeartbeatType.NONE;
      }
   }

   public Task flushHeartbeats() {
      // Completes with null and stores nothing when no HeartbeatInfo is registered or the user is
      // still locked. Otherwise it stores an entry on the executor.
      return this.heartbeatInfos.size() <= 0 ? Tasks.forResult(null) : (!UserManagerCompat.isUserUnlocked(this.context) ? Tasks.forResult(null) : Tasks.call(this.executor, () -> {
                 return this.storeHeartbeat();
               }));
   }

   HeartbeatController(final Provider storageProvider, final Set heartbeatInfos, final Executor executor, final Provider clockProvider, final Context context) {
      this.storageProvider = storageProvider;
      this.heartbeatInfos = heartbeatInfos;
      this.executor = executor;
      this.clockProvider = clockProvider;
      this.context = context;
   }
}
