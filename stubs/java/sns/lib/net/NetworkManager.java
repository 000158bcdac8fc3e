// Stand-in for the SNS network library, which can't be had here; it also stands in for the game server.
package sns.lib.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import achieve.AchieveItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.api.result.dialog.ResultInfo;

import server.api.data.model.Notice;

import sns.lib.net.api.ErrorResult;
import sns.lib.net.api.ItemSlot;
import sns.lib.net.api.NetworkListener;
import sns.lib.net.api.UrlEntry;
import sns.lib.net.config.ConnectionConfig;
import sns.lib.net.model.Tile;
import sns.lib.net.response.Response;

/**
 * The game's client of the SNS server. There is no server here, so the player's record on it is
 * kept in the static fields below (a test may seed them; newPlayer() starts them afresh), and
 * each request is answered on a worker thread through the listener's onResponse.
 */
public final class NetworkManager {
   private static final Random random = new Random();
   /** The server's address, resources and site included: this machine unless set otherwise. */
   public static String serverUrl = System.getProperty("ue0245.resource.url", "http://127.0.0.1:8080/");
   public static int playSessionCode;
   /** 1 event play, 2 normal play. */
   public static int gameMode;
   public static int settingNum;
   public static ItemSlot[] items;
   /** 1 while an event runs. */
   public static int eventState;
   public static int eventCount;
   public static int eventMaxCount;
   public static Notice eventInfo;
   public static String[] eventTexts;
   public static Notice notice;
   public static final List<AchieveItem> achieves = Collections.synchronizedList(new ArrayList<AchieveItem>());
   /** Errors the server answers a request with instead, by interface id, each once. */
   public static final Map<Integer, ErrorResult> errors = new ConcurrentHashMap<Integer, ErrorResult>();
   /** Errors the server answers a request with beside its normal answer, by interface id, each once. */
   public static final Map<Integer, ErrorResult> answerErrors = new ConcurrentHashMap<Integer, ErrorResult>();
   /** A result the server asks the app to show with its next answer, once. */
   public static ResultInfo result;
   /**
    * The play data received. [0] is the type; a control (1) holds the flag and then the control
    * indices, an evaluation (2) the values by index from [1] on.
    */
   public static final List<int[]> playData = Collections.synchronizedList(new ArrayList<int[]>());
   /** The item ids reserved (3002) and not yet decided (3003). */
   public static int[] reservedIds;
   /**
    * The game's figures, as the game last reported them with a request on its play (the
    * settlement and the syncs, which the running engine sends). setting is the one the game
    * played; settingNum the server's.
    */
   public static Tile[] tiles;
   public static int gameCount;
   public static int creditCount;
   public static int playIn;
   public static int playOut;
   public static int[] points;
   public static int setting;
   public static int[] directions;
   /** The URL entries the server answers the URL check (15000) with; null for the resource files at serverUrl. */
   public static UrlEntry[] urls;
   private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
      public Thread newThread(Runnable task) {
         Thread thread = new Thread(task, "NetworkManager");
         thread.setDaemon(true);
         return thread;
      }
   });
   private final Handler handler = new Handler(Looper.getMainLooper());
   private NetworkListener listener = null;
   private volatile boolean started = false;
   private boolean saveChecked = false;
   private ItemSlot[] itemList = null;
   private UrlEntry[] urlEntries = null;
   private ErrorResult errorResult = null;
   private ResultInfo resultInfo = null;
   private final TreeMap<Integer, Integer> evaluations = new TreeMap<Integer, Integer>();
   private final TreeSet<Integer> controls = new TreeSet<Integer>();
   private int controlFlag = 0;

   static {
      newPlayer();
   }

   public NetworkManager(Activity context) {
   }

   /**
    * The server's record of a player who has not played yet.
    */
   public static void newPlayer() {
      playSessionCode = newSessionCode();
      gameMode = 2;
      settingNum = 1 + random.nextInt(6);
      items = new ItemSlot[0];
      eventState = 0;
      eventCount = 0;
      eventMaxCount = 0;
      eventInfo = null;
      eventTexts = null;
      notice = null;
      achieves.clear();
      errors.clear();
      answerErrors.clear();
      result = null;
      playData.clear();
      reservedIds = new int[0];
      tiles = null;
      gameCount = 0;
      creditCount = 0;
      playIn = 0;
      playOut = 0;
      points = null;
      setting = 0;
      directions = null;
      urls = null;
   }

   private static int newSessionCode() {
      return 1 + random.nextInt(99999999);
   }

   public final void setListener(NetworkListener listener) {
      this.listener = listener;
      listener.setupConnectionConfig();
   }

   public final void setContext(Activity context) {
      // the stand-in server needs no context
   }

   public final boolean hasStarted() {
      return this.started;
   }

   public final void shutdown() {
      this.listener = null;
      this.worker.shutdown();
   }

   /**
    * A new session: play data collected and not sent is dropped.
    */
   public final void resetSession() {
      this.evaluations.clear();
      this.controls.clear();
      this.controlFlag = 0;
   }

   /**
    * The player leaves for the home app, which ends the session.
    */
   public final void onLeave() {
      this.started = false;
   }

   public final void requestGameStart() {
      this.send(1000);
   }

   public final void requestBonusStart() {
      this.send(2000);
   }

   public final void requestSaveLoad() {
      this.send(2002);
   }

   public final void requestItemSend() {
      this.send(3001);
   }

   public final void requestReserveItem() {
      this.send(3002);
   }

   public final void requestDecideItem() {
      this.send(3003);
   }

   public final void requestSaveCheck() {
      this.send(6000);
   }

   public final void requestRetryA() {
      this.send(6001);
   }

   public final void requestRetryB() {
      this.send(6002);
   }

   public final void requestSaveUrlCheck() {
      this.send(15000);
   }

   private void send(final int interfaceId) {
      this.listener.showConnectingDialog();
      // As over a network, the request leaves and is answered only after the main thread has done
      // its current work.
      this.handler.post(new Runnable() {
         public void run() {
            if(!NetworkManager.this.worker.isShutdown()) {
               if(interfaceId == 2000 || interfaceId == 6001 || interfaceId == 6002) {
                  NetworkManager.this.report();
               }

               NetworkManager.this.worker.execute(new Runnable() {
                  public void run() {
                     NetworkManager.this.answer(interfaceId);
                  }
               });
            }
         }
      });
   }

   /**
    * Takes the game's figures from the listener, on the main thread, which its views need.
    */
   private void report() {
      NetworkListener listener = this.listener;
      tiles = listener.getTiles();
      gameCount = listener.getGameCount();
      creditCount = listener.getCreditCount();
      playIn = listener.getPlayIn();
      playOut = listener.getPlayOut();
      points = listener.getPlayData();
      setting = listener.getSetting();
      directions = listener.getDirections();
   }

   /**
    * The server's side of a request, then its answer. A failed request also brings a result
    * dialog offering exit or retry, unless a result is already waiting to be shown; an answer
    * that went through may carry an error for the app to read.
    */
   private void answer(int interfaceId) {
      NetworkListener listener = this.listener;
      if(listener == null) {
         return;
      }

      ErrorResult error = errors.remove(interfaceId);
      ResultInfo shown = result;
      result = null;
      this.errorResult = error;
      if(error != null) {
         if(shown == null) {
            shown = new ResultInfo(3, error.getTitle(), error.getMessage(), "", 0);
         }
      } else {
         switch(interfaceId) {
            case 1000:
               // this server lives only as long as the app, so it takes the player back from the save data
               this.restore(listener.loadSaveData());
               this.started = true;
               this.itemList = copyItems();
               break;
            case 3001:
               this.itemList = copyItems();
               break;
            case 3002:
               reservedIds = listener.getReservedItemIds();
               break;
            case 3003:
               consumeItems(reservedIds);
               reservedIds = new int[0];
               this.itemList = copyItems();
               break;
            case 6000:
               this.saveChecked = true;
               break;
            case 15000:
               String base = serverUrl + ConnectionConfig.appName + "/";
               this.urlEntries = urls != null ? urls : new UrlEntry[]{new UrlEntry("main", base + "main.obb.0"), new UrlEntry("main", base + "main.obb.1"), new UrlEntry("main", base + "main.obb.2"), new UrlEntry("patch", base + "patch.obb")};
               break;
            default:
               break;
         }

         this.errorResult = answerErrors.remove(interfaceId);
      }

      listener.dismissProgress();
      if(shown != null) {
         this.resultInfo = shown;
         listener.showResultDialog();
      }

      if(!achieves.isEmpty()) {
         listener.showPopView();
      }

      listener.onResponse(new Response(interfaceId, error));
   }

   private static synchronized ItemSlot[] copyItems() {
      ItemSlot[] copies = new ItemSlot[items.length];
      for(int i = 0; i < items.length; ++i) {
         copies[i] = items[i].copy();
      }

      return copies;
   }

   /**
    * Each id uses up one of the player's items with that id; an item used up is gone.
    */
   private static synchronized void consumeItems(int[] ids) {
      ArrayList<ItemSlot> left = new ArrayList<ItemSlot>();
      Collections.addAll(left, items);
      for(int id : ids) {
         for(int i = 0; i < left.size(); ++i) {
            ItemSlot item = left.get(i);
            if(item.itemId == id) {
               --item.itemCount;
               if(item.itemCount <= 0) {
                  left.remove(i);
               }
               break;
            }
         }
      }

      items = left.toArray(new ItemSlot[left.size()]);
   }

   private static String toSaveData(int code, int mode, int setting) {
      return code + "," + mode + "," + setting;
   }

   private void restore(String data) {
      if(data != null) {
         String[] parts = data.split(",");
         try {
            if(parts.length == 3) {
               int code = Integer.parseInt(parts[0]);
               int mode = Integer.parseInt(parts[1]);
               int setting = Integer.parseInt(parts[2]);
               playSessionCode = code;
               gameMode = mode;
               settingNum = setting;
            }
         } catch (NumberFormatException failure) {
            // not this server's save data: the player stays as the server has it
         }
      }
   }

   public final ErrorResult getErrorResult() {
      return this.errorResult;
   }

   public final ResultInfo getResultInfo() {
      return this.resultInfo;
   }

   /**
    * The player's data, which the app keeps in its save files.
    */
   public final String getSaveData() {
      return toSaveData(playSessionCode, gameMode, settingNum);
   }

   /**
    * The data of a player starting afresh, kept by the app when it wipes its save files.
    */
   public final String getClearData() {
      return toSaveData(newSessionCode(), 2, 1 + random.nextInt(6));
   }

   public final int getPlaySessionCode() {
      return playSessionCode;
   }

   public final int getGameMode() {
      return gameMode;
   }

   public final void setGameMode(int mode) {
      gameMode = mode;
   }

   /**
    * The play the player chose to go on with: 1 event, 2 normal.
    */
   public final void setRequest(int mode) {
      gameMode = mode;
   }

   /**
    * 0 until the game start has been answered.
    */
   public final int getSettingNum() {
      return this.started ? settingNum : 0;
   }

   public final boolean isSaveCheckRequired() {
      return !this.saveChecked;
   }

   public final boolean isEventEnabled() {
      return eventState == 1;
   }

   public final boolean canPlayEvent() {
      return eventCount < eventMaxCount;
   }

   public final int getEventState() {
      return eventState;
   }

   public final int getEventCount() {
      return eventCount;
   }

   public final int getEventMaxCount() {
      return eventMaxCount;
   }

   public final Notice getEventInfo() {
      return eventInfo;
   }

   public final String[] getEventTexts() {
      return eventTexts;
   }

   public final void clearEventData() {
      eventState = 0;
      eventCount = 0;
      eventMaxCount = 0;
      eventInfo = null;
      eventTexts = null;
   }

   public final Notice getNotice() {
      return notice;
   }

   public final List<AchieveItem> getAchieves() {
      return achieves;
   }

   public final AchieveItem popAchieveItem() {
      synchronized(achieves) {
         return achieves.isEmpty() ? null : achieves.remove(0);
      }
   }

   /**
    * The player's items as last received from the server (null before the game start).
    */
   public final ItemSlot[] getItemList() {
      return this.itemList;
   }

   public final ItemSlot[] getItemData() {
      return this.itemList;
   }

   public final UrlEntry[] getUrlEntries() {
      return this.urlEntries;
   }

   public final String getSiteUrl() {
      return serverUrl;
   }

   public final void setEvaluation(int index, int value) {
      this.evaluations.put(index, value);
   }

   public final void setControlFlag(int flag) {
      this.controlFlag = flag;
   }

   public final void addControl(int index) {
      this.controls.add(index);
   }

   /**
    * Sends the controls (1) or the evaluations (2) collected. The server only keeps them, and
    * gives no answer to the listener: an answer would run the pending request's result again.
    */
   public final void sendPlayData(int type) {
      int[] data;
      if(type == 1) {
         data = new int[this.controls.size() + 2];
         data[1] = this.controlFlag;
         int i = 2;
         for(int index : this.controls) {
            data[i++] = index;
         }

         this.controls.clear();
      } else {
         data = new int[this.evaluations.isEmpty() ? 1 : this.evaluations.lastKey() + 1];
         for(Map.Entry<Integer, Integer> entry : this.evaluations.entrySet()) {
            data[entry.getKey()] = entry.getValue();
         }

         this.evaluations.clear();
      }

      data[0] = type;
      playData.add(data);
   }
}
