/*
 * Runs a game screen against a network session and keeps the game's save files on the device. The
 * constructor builds the views, registers itself as the NetworkManager's listener and, unless a
 * device check blocks it, sends the game-start request. Each request method records a
 * pendingRequestId before calling NetworkManager; onResponse then posts result handling to
 * mHandler, and handleDialogButton re-sends the request chosen by pendingAction when the user
 * retries. Game values come from remoteSystem when it is set and from localSystem otherwise. Save
 * data alternates between an A file and a B file, and item use is staged through reserve and
 * decide records in FileStore before it is confirmed.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.devicecheck.DeviceCheck;

import debug.Debug;

import model.ItemEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;

import sns.lib.net.NetworkManager;
import sns.lib.net.api.ErrorResult;
import sns.lib.net.api.HomeAppLauncher;
import sns.lib.net.api.ItemSlot;
import sns.lib.net.api.NetworkListener;
import sns.lib.net.api.UrlEntry;
import sns.lib.net.config.ConnectionConfig;
import sns.lib.net.config.DebugSettings;
import sns.lib.net.model.Tile;
import sns.lib.net.response.Response;

import sys.BasicDataProvider;
import sys.BatteryMonitor;
import sys.GameDataProvider;
import sys.GameDialog;
import sys.NotificationHelper;

import util.BitmapLoader;
import util.DataSlot;
import util.EventView;
import util.ItemView;
import util.MenuBarView;
import util.PopView;

/**
 * Serves as the NetworkManager listener: the network layer calls setupConnectionConfig,
 * onResponse, the dialog and progress callbacks, and the getters that supply play values, settings
 * and reserved items.
 */
public final class GameController implements NetworkListener {
   /**
    * Assigned by every constructor call, so it refers to the most recently built controller;
    * checkHitFlag, loadSaveData, initLayout and loadItemIcons read game state through it rather
    * than through this.
    */
   public static GameController instance = null;
   /**
    * Reset to false by the constructor; when true, createLayoutParams drops the vertical centering
    * offset so layouts stay pinned to the top of the frame.
    */
   public static boolean isFixedAspect = false;
   /**
    * Game-count caps used by checkHitFlag: gameLimit for slot games and gameLimitPachi for pachi
    * games.
    */
   private final int gameLimit;
   private final int gameLimitPachi;
   /**
    * Each task is built once in the constructor and posted to mHandler again whenever it is
    * needed, so repeated posts reuse the same Runnable.
    */
   private final Runnable settingsApplyTask;
   private final Runnable updatePanelTask;
   final Runnable refreshTask;
   private final Runnable usedItemCheckTask;
   private final Runnable autoCheckTask;
   private final Runnable startMarkeyTask;
   private final Runnable telopTask;
   private Runnable resultDialogTask;
   ProgressDialog progressDialog;
   private Runnable connectingDialogTask;
   private Runnable dismissProgressTask;
   private Runnable networkResultTask;
   Debug debug = null;
   Activity mContext = null;
   /**
    * Created with the no-argument constructor, so it is bound to the Looper of the thread that
    * builds the controller, and every posted task runs on that thread.
    */
   public Handler mHandler = null;
   private Display display = null;
   RelativeLayout gameLayout = null;
   RelativeLayout backgroundLayout = null;
   MenuBarView menuBarView = null;
   ItemView itemView = null;
   PopView popView = null;
   private EventView eventView = null;
   public SegmentDisplay dataPanel = null;
   GameDataProvider localSystem = null;
   /**
    * When non-null, supplies all game values in place of localSystem, and the calls that pause,
    * resume, quit or click buttons on the local system are skipped.
    */
   public BasicDataProvider remoteSystem = null;
   public BlinkingBanner telop = null;
   GameDialog settlementDialog = null;
   GameDialog interruptDialog = null;
   GameDialog checkDialog = null;
   GameDialog confirmDialog = null;
   GameDialog resultDialog = null;
   private GameDialog eventDialog = null;
   GameDialog shortCutDialog = null;
   GameDialog noticeDialog = null;
   GameDialog errorDialog = null;
   public NotificationHelper notification = null;
   /**
    * Integer ids of recorded directions, loaded from direction.dat in the constructor and
    * rewritten there by AddDirection.
    */
   ArrayList directions = null;
   /**
    * Starts at 0, which is the value the notification helper receives; set to 24 later in the
    * constructor and compared against 22 for the data panel and 14 in onResponse.
    */
   public int sdkVersion = 0;
   /**
    * Both are derived from the visible frame width in the constructor; for example a width of 1080
    * gives scale 1080/640 = 1.6875 and scaleSmall 1080/320 = 3.375.
    */
   public float scale = 0.0F;
   public float scaleSmall = 0.0F;
   /**
    * Interface id of the request most recently sent: 1000 game start, 2000 bonus start, 2002 save
    * load, 3001 item send, 3002 item reserve, 3003 item decide, 6000 save check, 6001 and 6002 the
    * two retry requests, 15000 save URL check.
    */
   int pendingRequestId = 0;
   private int gameId = 0;
   private String appName = "";
   private String appCode = "";
   public NetworkManager networkManager = null;
   public ItemSlot[] itemSlots = new ItemSlot[4];
   /**
    * Name and URL pairs from the server; cleared on the first activate, and getResourceList waits
    * until it is filled.
    */
   UrlEntry[] urlEntries = null;
   boolean isActive = false;
   /**
    * Guards requestBonusStart so a second call sends nothing while one is outstanding;
    * handleDialogButton clears it before a retry.
    */
   boolean isSendingRequest = false;
   /**
    * Set by onResponse on an error and cleared on success; getResourceList stops waiting and
    * returns null while it is set.
    */
   private boolean hasNetError = false;
   public boolean isEnable = true;
   public boolean isTouchEnabled = true;
   public boolean isEventReady = true;
   public boolean isOfflineMode = false;
   /**
    * Set through isSaveData; when true, the retry requests turn into a full save load and event
    * mode is allowed without the event checks.
    */
   private boolean isSaveDataEnabled = false;
   /**
    * True from showResultDialog until handleDialogButton dismisses the dialog; while set,
    * onResponse does not post the network result task and showResultDialog does not open a second
    * dialog.
    */
   boolean isDialog = false;
   /**
    * True exactly when appCode is non-empty; it decides whether requestSaveUrlCheck asks the
    * server or falls back to requestSaveCheck.
    */
   private boolean hasSaveUrl = false;
   /**
    * Set by loadSaveData when a save file was read; without it requestSaveCheck always asks the
    * server.
    */
   private boolean hasSaveData = false;
   public boolean isKeepEnabled = false;
   /**
    * Set when handleRewardResult sends a final control flag of 1 and cleared by sendEvaluation; in
    * between, resumeGame keeps slot input disabled.
    */
   private boolean isWaitingResult = false;
   /**
    * When set, the next launchHomeApp with a mode other than 1 leaves the game open and clears the
    * flag.
    */
   public boolean skipNextClose = false;
   public boolean isItemSending = false;
   public boolean isDirectionLocked = false;
   public boolean isEventPlaying = false;
   /**
    * 0 means no view is open; 1 is the item view and 2 the event view, and the open methods use 3
    * to 6 for the other views.
    */
   public int viewMode = 0;
   public BitmapLoader resourceLoader = null;
   public ClassLoader classLoader = null;
   public BatteryMonitor batteryMonitor = null;
   /**
    * 0 means the next saveGameData writes uksaveA.dat, 1 means it writes uksaveB.dat; each save
    * flips it.
    */
   private int saveSlot = 0;
   /**
    * Records which save loadSaveData used: 0 none, 1 the A file, 2 the B file, 3 the single
    * uksave.dat file.
    */
   public int loadCode = 0;
   GameType gameType = GameType.SLOT;
   private boolean isPachiReady = true;
   private boolean netLocked = false;
   private boolean isSettingInvalid = false;
   GameDialog infoDialog = null;
   public int itemPosX = 0;
   public int itemPosY = 0;
   private boolean isGameStarted = false;
   boolean isGamePaused = false;
   boolean isLoading = false;
   private ItemSlot[] pendingItems = null;
   public boolean isUpdating;
   public boolean isDataChanged;
   public boolean isGameSuspended;
   public boolean isLocked;
   public boolean isShortCutIconUpdated;
   int retryCount;
   private String lastMessage;
   /**
    * Chooses which request the retry button re-sends in handleDialogButton, using the same codes
    * as pendingRequestId.
    */
   int pendingAction;
   boolean isNetworkChecked;

   public GameController(Activity context, String appName, String appCode, GameDataProvider localSystem) {
      this.gameLimit = 20000;
      this.gameLimitPachi = 10000;
      this.isUpdating = false;
      this.isDataChanged = false;
      this.isGameSuspended = false;
      this.isLocked = false;
      this.isShortCutIconUpdated = false;
      this.settingsApplyTask = new SettingsApplyRunnable(this);
      this.updatePanelTask = new ChangeNumLayoutTask(this);
      this.refreshTask = new ChangeNumRunnable(this);
      this.usedItemCheckTask = new UsedItemCheckRunnable(this);
      this.autoCheckTask = new AutoPlayRunnable(this);
      this.startMarkeyTask = new StartMarkeyRunnable(this);
      this.telopTask = new TelopAnimationRunnable(this);
      this.retryCount = 0;
      this.lastMessage = "";
      this.pendingAction = 0;
      this.resultDialogTask = new ResultDialogRunnable(this);
      this.isNetworkChecked = false;
      this.progressDialog = null;
      this.connectingDialogTask = new ConnectingDialogRunnable(this);
      this.dismissProgressTask = new DismissProgressRunnable(this);
      this.networkResultTask = new NetworkResultRunnable(this);
      // The static instance is published here, before the network manager and the views exist.
      instance = this;
      this.mContext = context;
      this.classLoader = this.getClass().getClassLoader();
      this.mHandler = new Handler();
      isFixedAspect = false;
      this.gameId = 25;
      this.appName = appName;
      this.appCode = appCode;
      this.isGameStarted = false;
      // An empty appCode turns off the save URL check.
      if(this.appCode.equals("")) {
         this.hasSaveUrl = false;
      } else {
         this.hasSaveUrl = true;
      }

      // "window" is the value of Context.WINDOW_SERVICE, so this fetches the WindowManager's
      // default display.
      this.display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
      this.localSystem = localSystem;
      this.batteryMonitor = new BatteryMonitor(this.mContext);
      this.notification = new NotificationHelper(this.mContext, this.sdkVersion);
      this.networkManager = new NetworkManager(this.mContext);
      this.networkManager.setListener(this);
      this.networkManager.setContext(this.mContext);
      // The device check and the game-start request happen only when the network manager reports
      // it has not started yet.
      if(!this.networkManager.hasStarted()) {
         boolean startGame;
         deviceCheck: {
            // A disabled remote system skips the device check and starts the game directly.
            if(this.remoteSystem != null && !this.remoteSystem.isEnabled()) {
               startGame = true;
               break deviceCheck;
            }

            // A null result means the device passed; otherwise the two strings are shown as title
            // and message in a dialog that cannot be cancelled, and the game is not started here.
            String[] message = new DeviceCheck(this.mContext).getResultMessage();
            if(message == null) {
               startGame = true;
            } else {
               if(this.remoteSystem == null) {
                  this.localSystem.pauseActivity();
               }

               AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
               builder.setTitle(message[0]);
               builder.setMessage(message[1]);
               builder.setCancelable(false);
               builder.setPositiveButton("OK", new ConfirmListener(this));
               builder.show();
               startGame = false;
            }
         }

         if(startGame) {
            this.requestGameStart();
         }
      }

      this.sdkVersion = 24;
      this.resourceLoader = new BitmapLoader(this.classLoader);
      // The visible frame width sets the scale factors; for example a 720-pixel-wide frame gives
      // scale 1.125 and scaleSmall 2.25.
      Rect frame = new Rect();
      this.mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      int width = frame.right - frame.left;
      this.scale = (float)width / 640.0F;
      this.scaleSmall = (float)width / 320.0F;
      this.gameLayout = new RelativeLayout(this.mContext);
      // The game layout is sized as a 640 by 960 design area scaled and centered into the frame.
      this.gameLayout.setLayoutParams(this.createLayoutParams(640, 960, 0, 0, 0, false));
      if(this.sdkVersion < 22 && this.remoteSystem == null) {
         this.dataPanel = new SegmentDisplay(this.mContext);
      }

      this.telop = new BlinkingBanner(this.mContext);
      this.menuBarView = new MenuBarView(this.mContext);
      this.menuBarView.SetDataPanel(this.dataPanel);
      this.popView = new PopView(this.mContext);
      if(DebugSettings.getDebugMode()) {
         this.debug = new Debug(this.mContext);
      }

      this.isEnable = true;
      this.isEventReady = true;
      this.MenuEnable(true);
      // A missing or unreadable direction.dat leaves the list null, so an empty list is
      // substituted.
      this.directions = (ArrayList)FileStore.loadObject(this.mContext, "direction.dat");
      if(this.directions == null) {
         this.directions = new ArrayList<>();
      }

      this.isUpdating = false;
      this.isShortCutIconUpdated = false;
   }

   /**
    * Processing happens only when checkBattery(false) passes. The local system resumes the activity
    * when there is no error or the error needs no dialog. An error that needs a dialog is posted to
    * the UI thread instead.
    */
   final void processSaveResult() {
      if(this.batteryMonitor.checkBattery(false)) {
         ErrorResult error = this.networkManager.getErrorResult();
         if(error == null) {
            if(this.remoteSystem == null) {
               this.localSystem.resumeActivity();
            }
         } else if(error.needsDialog()) {
            this.mHandler.post(new ErrorDialogTask(this, error));
         } else if(this.remoteSystem == null) {
            this.localSystem.resumeActivity();
         }

         if(this.notification != null) {
            this.notification.showNotification();
         }
      }

   }

   /**
    * Stores the network manager's clear data in ukclear.dat before deleting all three save files;
    * loadSaveData falls back to ukclear.dat when no save file yields data.
    */
   final void clearSaveFiles() {
      FileStore.saveObject(this.mContext, this.networkManager.getClearData(), "ukclear.dat");
      FileStore.delete(this.mContext, "uksave.dat");
      FileStore.delete(this.mContext, "uksaveA.dat");
      FileStore.delete(this.mContext, "uksaveB.dat");
   }

   /**
    * Returns the full printed stack trace, or throwable.toString() when printing or closing the
    * writer fails.
    */
   public static String stackTraceToString(Throwable throwable) {
      StringWriter writer = null;
      String trace;
      try {
         writer = new StringWriter();
         throwable.printStackTrace(new PrintWriter(writer));
         trace = writer.toString();
      } catch (Throwable failure) {
         try {
            if(writer != null) {
               writer.close();
            }
            // An Exception raised while printing is rethrown into the catch below, which returns
            // throwable.toString(); an Error thrown while printing keeps propagating.
            throw failure;
         } catch (Exception closeFailure) {
            return throwable.toString();
         }
      }

      try {
         writer.close();
         return trace;
      } catch (Exception closeFailure) {
      }

      return throwable.toString();
   }

   /**
    * Button 0 quits the local game, 1 re-sends the request named by pendingAction, 2 opens the
    * home app in the given mode, 3 opens it in mode 5, and 4 clears event data for code "204";
    * every path then dismisses the dialog and clears isDialog, and code must be non-null for
    * buttons 2 and 4.
    */
   static void handleDialogButton(GameController controller, DialogInterface dialog, int button, String code, int mode) {
      switch(button) {
         case 0:
            if(controller.remoteSystem == null) {
               controller.localSystem.quit();
            }
            break;
         case 1:
            // retry the request that failed
            switch(controller.pendingAction) {
               case 1000:
                  controller.requestGameStart();
                  break;
               case 2000:
                  // The guard flag is cleared first, otherwise requestBonusStart would see the
                  // earlier attempt as still sending and do nothing.
                  controller.isSendingRequest = false;
                  controller.requestBonusStart();
                  break;
               case 2002:
                  controller.requestSaveLoad();
                  break;
               case 3001:
                  controller.requestItemSend();
                  break;
               case 3002:
                  // isItemSending is cleared for the same reason, so requestReserveItem passes its
                  // guard.
                  controller.isItemSending = false;
                  controller.requestReserveItem();
                  break;
               case 3003:
                  controller.requestDecideItem();
                  break;
               case 6000:
                  controller.requestSaveCheck();
                  break;
               case 6001:
                  controller.requestRetryA();
                  break;
               case 6002:
                  controller.requestRetryB();
                  break;
               case 15000:
                  controller.requestSaveUrlCheck();
                  break;
               default:
                  break;
            }
            break;
         case 2:
            // Code "202" wipes everything before leaving: local game data, all FileStore entries
            // and the save files, with ukclear.dat then rewritten by clearSaveFiles.
            if(code.equals("202")) {
               try {
                  if(controller.remoteSystem == null) {
                     controller.localSystem.deleteData();
                  }
               } catch (Throwable failure) {
                  failure.printStackTrace();
               }

               FileStore.clearAll(controller.mContext);
               controller.clearSaveFiles();
            }

            controller.launchHomeApp(mode);
            break;
         case 3:
            controller.launchHomeApp(5);
            break;
         case 4:
            if(code.equals("204")) {
               controller.networkManager.clearEventData();
            }
            break;
         default:
            break;
      }

      dialog.dismiss();
      controller.isDialog = false;
   }

   /**
    * Encodes the bitmap as PNG into memory and returns the bytes.
    */
   public static byte[] bitmapToPng(Bitmap bitmap) throws IOException {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      return stream.toByteArray();
   }

   /**
    * With save data enabled the retry becomes a full save load; otherwise retry A is sent under id
    * 6001.
    */
   final void requestRetryA() {
      if(this.isSaveDataEnabled) {
         this.requestSaveLoad();
      } else {
         this.pendingRequestId = 6001;
         this.networkManager.requestRetryA();
      }

   }

   final void requestRetryB() {
      if(this.isSaveDataEnabled) {
         this.requestSaveLoad();
      } else {
         this.pendingRequestId = 6002;
         this.networkManager.requestRetryB();
      }

   }

   final void requestSaveLoad() {
      this.pendingRequestId = 2002;
      this.networkManager.requestSaveLoad();
   }

   /**
    * Null input gives null, and BitmapFactory also returns null for bytes it cannot decode.
    */
   public static Bitmap bytesToBitmap(byte[] data) {
      return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
   }

   /**
    * For a positive bound the result lies from 0 to bound - 1; for example bound 6 and a random
    * value of 0.99 give floor(5.94) = 5.
    */
   public static int randomInt(int bound) {
      return (int)Math.floor(Math.random() * (double)bound);
   }

   public static boolean getDebugMode() {
      return DebugSettings.getDebugMode();
   }

   /**
    * Keeps a setting in the range 1 to 6: for example 0 becomes 1, 9 becomes 6 and 4 stays 4.
    */
   static int clampSetting(int setting) {
      if(setting <= 0) {
         setting = 1;
      } else if(6 < setting) {
         setting = 6;
      }

      return setting;
   }

   public static void debugLog(String message) {
      if(DebugSettings.getDebugMode()) {
         Log.i("SnsLibMng", message);
      }

   }

   /**
    * Any failure, including a malformed URL or a failed connection, is printed and gives null; the
    * stream is closed even when decoding throws.
    */
   public static Bitmap loadBitmapFromUrl(String url) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPurgeable = true;
      Bitmap bitmap = null;

      try {
         InputStream stream = (new URL(url)).openStream();
         try {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
         } finally {
            stream.close();
         }
      } catch (Throwable failure) {
         failure.printStackTrace();
      }

      return bitmap;
   }

   /**
    * Duplicate ids are ignored and nothing is recorded while isDirectionLocked is set; each new id
    * rewrites the whole list to direction.dat.
    */
   public final void AddDirection(int id) {
      if(!this.directions.contains(Integer.valueOf(id)) && !this.isDirectionLocked) {
         debugLog("AddDirection ID:" + id);
         this.directions.add(Integer.valueOf(id));
         FileStore.saveObject(this.mContext, this.directions, "direction.dat");
         if(DebugSettings.getDebugMode() && this.debug != null) {
            this.debug.addDirLayout(id);
         }
      }

   }

   public final void AllUpdateShortCutIcon() {
      if(this.menuBarView != null) {
         this.menuBarView.AllUpdateShortCutIcon();
      }

   }

   /**
    * Scales a 640 by 960 design size to the current frame: tall frames use scale, and frames with
    * height/width under 1.5 use height/960; for example a 1200 by 1600 frame gives ratio 1600/960
    * ≈ 1.667, so width 300 becomes 500.
    */
   public final ViewGroup.LayoutParams ChangeParams(ViewGroup.LayoutParams params, int width, int height) {
      Rect frame = new Rect();
      this.mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      int frameWidth = frame.right - frame.left;
      int frameHeight = frame.bottom - frame.top;
      boolean isWide;
      if((double)frameHeight / (double)frameWidth < 1.5D) {
         isWide = true;
      } else {
         isWide = false;
      }

      float ratio = this.scale;
      if(isWide) {
         ratio = (float)frameHeight / 960.0F;
      }

      params.width = (int)((float)width * ratio);
      params.height = (int)(ratio * (float)height);
      return params;
   }

   /**
    * The auto-play check is posted before the settings task, and the Handler runs them in that
    * order.
    */
   public final void CheckAutoMode() {
      this.mHandler.post(this.autoCheckTask);
      this.mHandler.post(this.settingsApplyTask);
   }

   /**
    * A code mismatch posts an error dialog, but only when saving is checked: always without a
    * remote system, and only while the remote system is enabled otherwise.
    */
   public final void CheckPlaySessionCode(int code) {
      debugLog("通信データのコード:" + this.networkManager.getPlaySessionCode() + "\n" + "アプリデータのコード:" + code);
      boolean checkSave;
      if(this.remoteSystem != null) {
         checkSave = this.remoteSystem.isEnabled();
      } else {
         checkSave = true;
      }

      if(!checkSave) {
         debugLog("NO_SAVECHECK");
      } else if(this.networkManager.getPlaySessionCode() != code) {
         this.mHandler.post(new ErrorDialogRunnable(this));
      }

   }

   public final void CheckUsedItem() {
      // Any decide record takes priority and resends the decide request; only when none exists are
      // reserve records looked at.
      if(FileStore.loadObject(this.mContext, "decideitem0") == null && FileStore.loadObject(this.mContext, "decideitem1") == null && FileStore.loadObject(this.mContext, "decideitem2") == null && FileStore.loadObject(this.mContext, "decideitem3") == null) {
         if(FileStore.loadObject(this.mContext, "reserveitem0") != null || FileStore.loadObject(this.mContext, "reserveitem1") != null || FileStore.loadObject(this.mContext, "reserveitem2") != null || FileStore.loadObject(this.mContext, "reserveitem3") != null) {
            debugLog("checkItem CheckUsedItem 予約通信開始");
            // Cleared so requestReserveItem's guard lets this resend through.
            this.isItemSending = false;
            this.requestReserveItem();
         }
      } else {
         debugLog("checkItem CheckUsedItem 確定通信開始");
         this.requestDecideItem();
      }

   }

   /**
    * Views and dialogs are disposed before the network shuts down. The shortcut dialog is disposed
    * only after the game has started.
    */
   public final void Dispose() {
      debugLog("Dispose");
      if(this.eventView != null) {
         this.eventView.Dispose();
         this.eventView = null;
      }

      if(this.popView != null) {
         this.popView.Dispose();
         this.popView = null;
      }

      if(this.itemView != null) {
         this.itemView.Dispose();
         this.itemView = null;
      }

      if(this.menuBarView != null) {
         this.menuBarView.Dispose();
         this.menuBarView = null;
      }

      if(this.telop != null) {
         this.telop.Dispose();
         this.telop = null;
      }

      if(this.dataPanel != null) {
         this.dataPanel.Dispose();
         this.dataPanel = null;
      }

      if(this.batteryMonitor != null) {
         this.batteryMonitor.Dispose();
         this.batteryMonitor = null;
      }

      if(this.settlementDialog != null) {
         this.settlementDialog.Dispose();
         this.settlementDialog = null;
      }

      if(this.interruptDialog != null) {
         this.interruptDialog.Dispose();
         this.interruptDialog = null;
      }

      if(this.checkDialog != null) {
         this.checkDialog.Dispose();
         this.checkDialog = null;
      }

      if(this.confirmDialog != null) {
         this.confirmDialog.Dispose();
         this.confirmDialog = null;
      }

      if(this.resultDialog != null) {
         this.resultDialog.Dispose();
         this.resultDialog = null;
      }

      if(this.isGameStarted && this.shortCutDialog != null) {
         this.shortCutDialog.Dispose();
         this.shortCutDialog = null;
      }

      if(this.noticeDialog != null) {
         this.noticeDialog.Dispose();
         this.noticeDialog = null;
      }

      if(this.errorDialog != null) {
         this.errorDialog.Dispose();
         this.errorDialog = null;
      }

      // The network manager shuts down only after all views and dialogs have been disposed.
      this.networkManager.shutdown();
      // Removing all child views leaves the layout holding no views before its reference is
      // dropped.
      if(this.gameLayout != null) {
         this.gameLayout.removeAllViews();
         this.gameLayout = null;
      }

   }

   public final void startMarkeyIfActive() {
      if(this.isActive) {
         this.mHandler.post(this.startMarkeyTask);
      }

   }

   /**
    * Converts the network mode to the game's numbering (network 1 gives 1 for event play, network
    * 2 gives 0 for normal play, anything else -1), showing a message and sending the matching
    * retry request as a side effect.
    */
   public final int GetGameMode() {
      int mode;
      switch(this.networkManager.getGameMode()) {
         case 1:
            if(this.notification != null) {
               this.notification.showMessage("イベントプレイ中です");
            }

            this.requestRetryA();
            mode = 1;
            break;
         case 2:
            if(this.notification != null) {
               this.notification.showMessage("通常プレイ中です");
            }

            this.requestRetryB();
            mode = 0;
            break;
         default:
            mode = -1;
            break;
      }

      return mode;
   }

   public final int GetPlaySessionCode() {
      return this.networkManager.getPlaySessionCode();
   }

   /**
    * The calling thread spins, yielding each pass, until the network manager reports a nonzero
    * setting number.
    */
   public final int GetSettingNum() {
      while(this.networkManager.getSettingNum() == 0) {
         Thread.yield();
      }

      return this.networkManager.getSettingNum();
   }

   public final boolean isNetLocked() {
      return this.netLocked;
   }

   public final boolean getGameStarted() {
      return this.isGameStarted;
   }

   /**
    * Ends the icon loading that loadItemIcons started.
    */
   final void onIconSaveFinished() {
      this.isLoading = false;
   }

   public final boolean IsItemRegistered(int first, int second, int third) {
      return this.menuBarView != null ? this.menuBarView.IsItemRegistered(first, second, third) : false;
   }

   public final void ItemIconClickEnable(boolean enable) {
      if(this.menuBarView != null) {
         this.menuBarView.ItemIconClickEnable(enable);
      }

   }

   public final ItemView getItemView() {
      return this.itemView;
   }

   public final String[] getResourceList() {
      long startTime = System.currentTimeMillis();
      String[] list;
      // waits until the url entries arrive, a network error occurs or five seconds pass
      do {
         long now = System.currentTimeMillis();
         if(this.urlEntries != null) {
            // Entries are flattened into name and URL pairs; for example two entries give {name0,
            // url0, name1, url1}.
            list = new String[this.urlEntries.length * 2];
            int index = 0;
            for(int i = 0; i < this.urlEntries.length; ++i) {
               list[index] = this.urlEntries[i].name;
               list[index + 1] = this.urlEntries[i].url;
               index += 2;
            }
         } else {
            list = new String[]{"URLが取得出来ませんでした"};
         }

         // This check runs even when entries were found, so a network error returns null instead
         // of the list.
         if(this.hasNetError) {
            return null;
         }

         if(now - startTime > 5000L) {
            return null;
         }
      } while(list.length > 0 && list[0].equals("URLが取得出来ませんでした"));

      return list;
   }

   /**
    * Runs only while active, so repeated calls post the cleanup task once per active period.
    */
   public final void deactivate() {
      if(this.isActive) {
         this.isActive = false;
         this.mHandler.post(new ViewCleanupTask(this));
      }

   }

   public final RelativeLayout getGameLayout() {
      return this.gameLayout;
   }

   public final void MenuEnable(boolean enable) {
      if(this.menuBarView != null) {
         this.menuBarView.MenuEnable(enable);
      }

   }

   public final void refreshView() {
      this.mHandler.post(new ShortCutDialogTask(this));
   }

   /**
    * Pauses the local game before the notice dialog for the given code is posted.
    */
   public final void NoMatchSaveData(int code) {
      if(this.remoteSystem == null) {
         this.localSystem.pauseActivity();
      }

      this.mHandler.post(new NoticeDialogTask(this, code));
   }

   /**
    * Waits one second before showing the result; when debug mode is on and getSetting flagged the
    * setting as out of range, an error notice is posted instead.
    */
   public final void startSettingCheck() {
      if(DebugSettings.getDebugMode() && this.isSettingInvalid) {
         this.mHandler.postDelayed(new ErrorNotifyRunnable(this), 1000L);
      } else {
         this.mHandler.postDelayed(new ResultDialogTask(this), 1000L);
      }

   }

   public final void OpenCheckDialog(String message) {
      this.mHandler.post(new CheckDialogTask(this, message));
   }

   /**
    * Allowed only when no view or the event view is open; the event view is created once and
    * reused, and it is opened on the calling thread rather than through mHandler.
    */
   public final void OpenEventView() {
      if(this.viewMode == 0 || this.viewMode == 2) {
         if(this.eventView == null) {
            this.eventView = new EventView(this.mContext);
         }

         this.eventView.OpenEventView();
      }

   }

   public final void OpenInterruptDialog() {
      this.mHandler.post(new LimitDialogTask(this));
   }

   /**
    * The item view is built on the calling thread but opened through a posted task; it is allowed
    * only when no view or the item view is open.
    */
   public final void OpenItemView() {
      if(this.viewMode == 0 || this.viewMode == 1) {
         if(this.itemView == null) {
            this.itemView = new ItemView(this.mContext);
         }

         this.mHandler.post(new OpenItemViewRunnable(this));
      }

   }

   /**
    * Each of these openers acts only when no view is open or the same view is already open, and
    * posts a task carrying the target mode.
    */
   public final void openSpecialView() {
      if(this.viewMode == 0 || this.viewMode == 3) {
         this.mHandler.post(new ViewModeTask(this, 3));
      }

   }

   public final void openRankingView() {
      if(this.viewMode == 0 || this.viewMode == 4) {
         this.mHandler.post(new ViewModeTask(this, 4));
      }

   }

   public final void openViewMode5() {
      if(this.viewMode == 0 || this.viewMode == 5) {
         this.mHandler.post(new ViewModeTask(this, 5));
      }

   }

   public final void openShopView() {
      if(this.viewMode == 0 || this.viewMode == 6) {
         this.mHandler.post(new ViewModeTask(this, 6));
      }

   }

   /**
    * Game mode 0 maps to network mode 2; mode 1 requests network mode 1, the event mode, when the
    * checks below allow it, and other values are ignored.
    */
   public final void SetGameMode(int mode) {
      switch(mode) {
         case 0:
            this.networkManager.setGameMode(2);
            break;
         case 1:
            // Save-data mode enters event mode without the event checks.
            if(this.isSaveDataEnabled) {
               this.networkManager.setGameMode(1);
               break;
            }

            if(this.networkManager.isEventEnabled()) {
               // Debug mode skips canPlayEvent; outside debug, an event that cannot be played
               // sends the user to the home app in mode 7.
               if(DebugSettings.getDebugMode()) {
                  this.networkManager.setGameMode(1);
                  break;
               }

               if(!this.networkManager.canPlayEvent()) {
                  this.launchHomeApp(7);
                  break;
               }

               this.networkManager.setGameMode(1);
               break;
            }

            // With no event available the local game pauses and a notice dialog is posted.
            if(this.remoteSystem == null) {
               this.localSystem.pauseActivity();
            }

            this.mHandler.post(new NoEventDialogTask(this));
            break;
         default:
            break;
      }

   }

   /**
    * itemPosX and itemPosY matter only when the item view is first created; an existing view keeps
    * its position.
    */
   public final void openItemWithPos() {
      if(this.viewMode == 0 || this.viewMode == 1) {
         if(this.itemView == null) {
            this.itemView = new ItemView(this.mContext, this.itemPosX, this.itemPosY);
         }

         this.mHandler.post(new OpenItemViewAltRunnable(this));
      }

   }

   public final void UpdateDataPanel() {
      this.mHandler.post(this.updatePanelTask);
   }

   public final void UpdateShortCutIcon(int id) {
      if(this.menuBarView != null) {
         this.menuBarView.UpdateShortCutIcon(id);
      }

   }

   public final void UseItemEffect(ItemEntry effect) {
      if(this.menuBarView != null) {
         this.menuBarView.UseItemEffect(effect);
      }

   }

   public final void requestLoadIfActive() {
      if(this.isActive) {
         this.requestSaveLoad();
      }

   }

   public final void resetDataPanel() {
      this.mHandler.post(this.usedItemCheckTask);
   }

   public final void updateTelop() {
      this.mHandler.post(this.telopTask);
   }

   /**
    * Recomputes every layout for the current frame; the telop is 640 by 152 design units and not
    * centered, and dataPanel must be set because it is used without a null check.
    */
   public final void initLayout() {
      this.gameLayout.setLayoutParams(this.createLayoutParams(640, 960, 0, 0, 0, false));
      this.telop.getLayout().setLayoutParams(instance.createLayoutParams(640, 152, 0, 0, 0, true));
      this.menuBarView.initLayout();
      this.popView.initLayout();
      this.dataPanel.initLayout();
   }

   /**
    * Fits a rectangle from the 640 by 960 design space into the frame: for example a 1080 by 1920
    * frame (ratio 0.5625) scales by 1080/640 = 1.6875 and centers vertically with offsetY = (1920
    * - 1620)/2 = 150.
    */
   public final RelativeLayout.LayoutParams createLayoutParams(int width, int height, int left, int top, int right, boolean noCentering) {
      float offsetX = 0.0F;
      float offsetY = 0.0F;
      Rect frame = new Rect();
      this.mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      int frameWidth = frame.right - frame.left;
      int frameHeight = frame.bottom - frame.top;
      float ratio;
      // scales a 640x960 layout into the frame, centering it unless noCentering is set
      if((double)frameWidth / frameHeight > 0.6666666666666666D) {
         ratio = frameHeight / 960.0F;
         if(!noCentering) {
            offsetX = (frameWidth - 640.0F * ratio) / 2.0F;
         }
      } else {
         ratio = frameWidth / 640.0F;
         if(!noCentering) {
            offsetY = (frameHeight - 960.0F * ratio) / 2.0F;
         }
      }

      // With isFixedAspect set, the vertical offset is dropped and content stays at the top.
      float topOffset = isFixedAspect ? 0.0F : offsetY;
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(width * ratio), (int)(height * ratio));
      // The bottom margin is always zero and the right margin is scaled without an offset.
      params.setMargins((int)(offsetX + left * ratio), (int)(topOffset + top * ratio), (int)(right * ratio), (int)(ratio * 0.0F));
      return params;
   }

   public final void activate(RelativeLayout layout) {
      if(!this.isActive) {
         if(this.backgroundLayout == null) {
            // The session is reset and the URL entries cleared only on the first activation, while
            // backgroundLayout is still null; later activations keep them.
            this.networkManager.resetSession();
            this.backgroundLayout = layout;
            this.urlEntries = null;
         }

         this.resumeGame();
         this.isEnable = true;
         this.isEventReady = true;
         // The event button is re-enabled unless the network is already in event mode.
         if(this.networkManager.getGameMode() != 1) {
            this.menuBarView.EnableEventButton();
         }

         if(DebugSettings.getDebugMode()) {
            for(int i = 0; i < this.directions.size() && this.debug != null; ++i) {
               this.debug.addDirLayout((Integer)this.directions.get(i));
            }
         }

         this.menuBarView.MenuAnimationConfigBack();
         this.mHandler.post(new ViewLayoutTask(this));
      }

   }

   /**
    * A successful response clears hasNetError and posts the result task unless a result dialog is
    * already showing. An error only sets hasNetError, which getResourceList watches to stop waiting.
    */
   @Override
   public final void onResponse(Response response) {
      debugLog("通信レスポンス Error:" + response.isError());
      debugLog("通信レスポンス If_ID:" + response.getInterfaceId());
      // In debug mode with sdkVersion 14, the response's interface id replaces pendingRequestId
      // unless a save URL check is pending.
      if(this.sdkVersion == 14 && DebugSettings.getDebugMode() && this.pendingRequestId != 15000) {
         this.pendingRequestId = response.getInterfaceId();
      }

      if(!response.isError()) {
         this.hasNetError = false;
         if(!this.isDialog) {
            this.mHandler.post(this.networkResultTask);
         }
      } else if(response.isError()) {
         this.hasNetError = true;
         debugLog("通信失敗 net_work_id:" + this.pendingRequestId);
      }

   }

   /**
    * Value i is sent as evaluation slot i + 1 and the batch goes out with sendPlayData(2); for
    * example {0, 5} gives setEvaluation(1, 0) and setEvaluation(2, 5), and zero values are still
    * sent, only the debug display skips them.
    */
   public final void sendEvaluation(int[] values) {
      if(DebugSettings.getDebugMode() && this.debug != null) {
         this.debug.RemoveEvaText();
      }

      if(values != null) {
         try {
            int length = values.length;
            for(int i = 0; i < length; ++i) {
               if(values[i] != 0 && DebugSettings.getDebugMode() && this.debug != null) {
                  this.debug.addEvaText(i, values[i]);
               }

               this.networkManager.setEvaluation(i + 1, values[i]);
            }

            this.networkManager.sendPlayData(2);
         } catch (Throwable failure) {
            failure.printStackTrace();
            if(DebugSettings.getDebugMode()) {
               this.mHandler.post(new EvalSendErrorTask(this, failure));
            }
         }
      }

      // Afterwards slot input is re-enabled unless an event is playing, the panel and item checks
      // are posted, an uncommitted save is written and the wait for a result ends.
      if(this.gameType == GameType.SLOT && !this.isEventPlaying) {
         this.isEnable = true;
         this.CheckAutoMode();
      }

      this.UpdateDataPanel();
      this.mHandler.post(this.usedItemCheckTask);
      this.saveGameData(false);
      this.isWaitingResult = false;
   }

   public final boolean checkHitFlag(int itemId, int itemType, int cost, long usableMask) {
      // The game cap is gameLimit (20000) for slot games and gameLimitPachi (10000) for pachi
      // games. These items become unusable when they could push the game count over the
      // cap. For example, item 1101 under the slot cap is blocked once the count exceeds 19500.
      int limit = this.gameLimit;
      if(this.gameType == GameType.PACHI) {
         limit = this.gameLimitPachi;
      }

      long index = instance.getGameState();
      // tests bit (index - 1) of the mask, or bit 62 when index is not positive
      boolean usable = ((index <= 0L ? 4611686018427387904L : 1L << (int)(index - 1L)) & usableMask) > 0L;
      if(itemType == 15) {
         switch(itemId) {
            case 1100:
               if(this.getMaxGame() > limit - 250) {
                  usable = false;
               }
               break;
            case 1101:
               if(this.getMaxGame() > limit - 500) {
                  usable = false;
               }
               break;
            case 1102:
               if(this.getMaxGame() > limit - 1000) {
                  usable = false;
               }
               break;
            case 1103:
               if(this.getMaxGame() > limit - 2000) {
                  usable = false;
               }
               break;
            case 1357003:
               // This item uses the cost argument as its margin; for example cost 300 under the
               // slot cap blocks it once the game count exceeds 19700.
               if(this.getMaxGame() > limit - cost) {
                  usable = false;
               }
               break;
            default:
               break;
         }
      }

      return usable;
   }

   /**
    * Without loaded save data the server is always asked; with it, the server is asked only when
    * the network manager requires it, and otherwise the result is processed at once.
    */
   public final void requestSaveCheck() {
      if(!this.hasSaveData) {
         this.pendingRequestId = 6000;
         this.networkManager.requestSaveCheck();
      } else if(this.networkManager.isSaveCheckRequired()) {
         this.pendingRequestId = 6000;
         this.networkManager.requestSaveCheck();
      } else {
         this.processSaveResult();
      }

   }

   /**
    * With a save URL configured the URL check is sent under id 15000; otherwise the save check
    * runs directly.
    */
   public final void requestSaveUrlCheck() {
      if(this.hasSaveUrl) {
         this.pendingRequestId = 15000;
         this.networkManager.requestSaveUrlCheck();
      } else {
         this.requestSaveCheck();
      }

   }

   public final String getAppName() {
      return this.appName;
   }

   @Override
   public final void setupConnectionConfig() {
      ConnectionConfig.gameId = this.gameId;
      ConnectionConfig.appName = this.appName;
      ConnectionConfig.appCode = this.appCode;
      ConnectionConfig.displayName = this.appName;
   }

   @Override
   public final void showPopView() {
      this.mHandler.post(new PopViewRunnable(this));
   }

   @Override
   public final void showResultDialog() {
      // isDialog is set before the UI-thread task runs, so a second call cannot open a second
      // result dialog.
      if(!this.isDialog) {
         this.isDialog = true;
         this.mContext.runOnUiThread(this.resultDialogTask);
      }

   }

   @Override
   public final void showConnectingDialog() {
      this.mHandler.post(this.connectingDialogTask);
   }

   @Override
   public final void dismissProgress() {
      this.mHandler.post(this.dismissProgressTask);
   }

   @Override
   public final Tile[] getTiles() {
      return this.remoteSystem != null ? this.remoteSystem.getTiles() : this.localSystem.getTiles();
   }

   /**
    * Reports the coin count as the game count, while getCreditCount reports the current game
    * value.
    */
   @Override
   public final int getGameCount() {
      return this.getCoinNum();
   }

   @Override
   public final int getCreditCount() {
      return this.getNowGame();
   }

   @Override
   public final int getPlayIn() {
      return this.remoteSystem != null ? this.remoteSystem.getPlayIn() : this.localSystem.getPlayIn();
   }

   @Override
   public final int getPlayOut() {
      return this.remoteSystem != null ? this.remoteSystem.getPlayOut() : this.localSystem.getPlayOut();
   }

   @Override
   public final int[] getReservedItemIds() {
      ArrayList list = new ArrayList<>();

      for(int slot = 0; slot < 4; ++slot) {
         DataSlot item = (DataSlot)FileStore.loadObject(this.mContext, "reserveitem" + slot);
         if(item != null) {
            list.add(Integer.valueOf(item.paramA));
         }
      }

      int[] ids = new int[list.size()];

      for(int i = 0; i < ids.length; ++i) {
         ids[i] = (Integer)list.get(i);
      }

      list.clear();
      return ids;
   }

   @Override
   public final int[] getPlayData() {
      int[] points;
      if(this.remoteSystem != null) {
         points = this.remoteSystem.getPlayData();
      } else {
         points = this.localSystem.getPlayData();
      }

      if(DebugSettings.getDebugMode() && this.debug != null) {
         this.debug.RemoveAllText();

         for(int i = 0; i < points.length; ++i) {
            this.debug.addPlayDataLayout(i, points[i]);
         }
      }

      return points;
   }

   @Override
   public final int getSetting() {
      int setting = 1;
      if(this.remoteSystem != null) {
         debugLog("設定送信：" + this.remoteSystem.getSetNum());
         this.isSettingInvalid = false;
         if(DebugSettings.getDebugMode() && (this.remoteSystem.getSetNum() <= 0 || 6 < this.remoteSystem.getSetNum())) {
            this.isSettingInvalid = true;
         }

         if(this.remoteSystem.getSetNum() > 0) {
            setting = 6 < this.remoteSystem.getSetNum() ? 6 : this.remoteSystem.getSetNum();
         }
      } else {
         debugLog("設定送信：" + this.localSystem.getSetNum());
         this.isSettingInvalid = false;
         if(DebugSettings.getDebugMode() && (this.localSystem.getSetNum() <= 0 || 6 < this.localSystem.getSetNum())) {
            this.isSettingInvalid = true;
         }

         if(this.localSystem.getSetNum() > 0) {
            setting = 6 < this.localSystem.getSetNum() ? 6 : this.localSystem.getSetNum();
         }
      }

      return setting;
   }

   @Override
   public final int[] getDirections() {
      if(!this.directions.isEmpty()) {
         int[] ids = new int[this.directions.size()];

         for(int i = 0; i < this.directions.size(); ++i) {
            ids[i] = (Integer)this.directions.get(i);
            debugLog("Direction No:" + ids[i]);
         }

         return ids;
      }

      return null;
   }

   @Override
   public final String loadSaveData() {
      String data = null;
      String singleData = FileStore.loadString(this.mContext, "uksave.dat");
      if(singleData == null) {
         Context context = this.mContext;
         String dataA = FileStore.loadString(context, "uksaveA.dat");
         String dataB = FileStore.loadString(context, "uksaveB.dat");
         if(dataA == null && dataB == null) {
            debugLog("AB共に存在しません。");
            instance.loadCode = 0;
         } else {
            // 0: both valid, 1: use A, 2: use B, -1: both broken
            int slot;
            // A non-empty A file starts the choice at 0, meaning both might be valid; otherwise it
            // starts at 2, meaning only B.
            if(dataA != null && dataA.length() != 0) {
               slot = 0;
            } else {
               slot = 2;
            }

            // An empty or missing B file narrows the choice to A alone, or to -1 when A was also
            // unusable; for example A "x" with B "" gives 1, and A "" with B null gives -1.
            if(dataB == null || dataB.length() == 0) {
               if(slot != 2) {
                  slot = 1;
               } else {
                  slot = -1;
               }
            }

            // When both files hold data the one with the later modification time wins, and equal
            // times choose A.
            if(slot == 0) {
               String path = context.getFilesDir().getPath();
               File fileA = new File(path + "/uksaveA.dat");
               File fileB = new File(path + "/uksaveB.dat");
               debugLog("A 最終更新:" + fileA.lastModified() + "\n" + "B 最終更新:" + fileB.lastModified());
               if(fileA.lastModified() < fileB.lastModified()) {
                  slot = 2;
               } else {
                  slot = 1;
               }
            }

            if(slot == 1) {
               debugLog("データA ロード");
               instance.loadCode = 1;
               data = dataA;
            } else if(slot == 2) {
               debugLog("データB ロード");
               instance.loadCode = 2;
               data = dataB;
            } else {
               debugLog("AB共に壊れています。");
               instance.loadCode = 0;
            }
         }
      } else {
         this.loadCode = 3;
         data = singleData;
      }

      debugLog("loadCode:" + this.loadCode);
      // hasSaveData records whether a real save was read, which requestSaveCheck uses to decide
      // whether the server must be asked.
      if(data != null) {
         this.hasSaveData = true;
      } else {
         this.hasSaveData = false;
         data = FileStore.loadString(this.mContext, "ukclear.dat");
      }

      return data;
   }

   public final GameType getGameType() {
      return this.gameType;
   }

   public final void enableInput() {
      this.isEnable = true;
   }

   /**
    * The cancel click goes to the local game first, then the item or event view for the current
    * mode is closed.
    */
   public final void closeView() {
      if(this.viewMode == 1) {
         if(this.itemView != null) {
            this.handleInterruptClose();
            this.itemView.isUsed = false;
            this.itemView.CloseItemView();
         }
      } else if(this.viewMode == 2 && this.eventView != null) {
         this.handleInterruptClose();
         this.eventView.CloseEventView();
      }

   }

   public final void applyReservedItems() {
      // Reads the four reserve slots, leaving missing slots null.
      DataSlot[] items = new DataSlot[4];

      for(int slot = 0; slot < 4; ++slot) {
         items[slot] = (DataSlot)FileStore.loadObject(this.mContext, "reserveitem" + slot);
      }

      if(this.remoteSystem != null) {
         int[][] values = new int[][]{new int[5], new int[5], new int[5], new int[5]};

         for(int slot = 0; slot < items.length; ++slot) {
            if(items[slot] != null) {
               values[slot][0] = items[slot].typeId;
               values[slot][1] = items[slot].subId;
               values[slot][2] = items[slot].paramB;
               values[slot][3] = items[slot].paramC;
               values[slot][4] = items[slot].paramD;
            } else {
               values[slot][0] = -1;
               values[slot][1] = -1;
               values[slot][2] = -1;
               values[slot][3] = -1;
               values[slot][4] = -1;
            }
         }
      } else {
         // Without a remote system the four records, including null slots, go to the local game.
         this.localSystem.setItems(items);
      }

      debugLog("checkItem アイテム使用されました！");
   }

   /**
    * Writes a committed save first, then deletes all decide and reserve records, so CheckUsedItem
    * later finds nothing to resend.
    */
   public final void fixItemUse() {
      this.saveGameData(true);
      FileStore.delete(this.mContext, "decideitem0");
      FileStore.delete(this.mContext, "decideitem1");
      FileStore.delete(this.mContext, "decideitem2");
      FileStore.delete(this.mContext, "decideitem3");

      for(int slot = 0; slot < 4; ++slot) {
         FileStore.delete(this.mContext, "reserveitem" + slot);
      }

      debugLog("checkItem ItemUseFix");
   }

   /**
    * Marks the game suspended, sends an auto-button click to the local game and posts the
    * auto-play check.
    */
   public final void suspendGame() {
      this.isGameSuspended = true;
      if(this.remoteSystem == null) {
         this.localSystem.autoButtonClick();
      }

      this.mHandler.post(this.autoCheckTask);
   }

   public final void postDelayedRefresh() {
      // Posts the reset task to run one second later.
      this.mHandler.postDelayed(new ResetRunnable(this), 1000L);
   }

   public final void closeSystemGame() {
      if(this.remoteSystem == null) {
         this.localSystem.quit();
      }

   }

   /**
    * The OK button reaches the local system only when no interrupt dialog is open.
    * handleInterruptClose below follows the same rule for the cancel button.
    */
   public final void handleInterruptOpen() {
      boolean canResume;
      if(this.interruptDialog != null && this.interruptDialog.isOpen) {
         canResume = false;
      } else {
         canResume = true;
      }

      if(canResume) {
         if(this.remoteSystem == null) {
            this.localSystem.okButtonClick();
         }
      }

   }

   public final void handleInterruptClose() {
      boolean canStop;
      if(this.interruptDialog != null && this.interruptDialog.isOpen) {
         canStop = false;
      } else {
         canStop = true;
      }

      if(canStop) {
         if(this.remoteSystem == null) {
            this.localSystem.cancelButtonClick();
         }
      }
   }

   public final int getMaxGame() {
      return this.remoteSystem != null ? this.remoteSystem.getMaxGame() : this.localSystem.getMaxGame();
   }

   public final int getNowGame() {
      return this.remoteSystem != null ? this.remoteSystem.getNowGame() : this.localSystem.getNowGame();
   }

   public final int getCntGame() {
      return this.remoteSystem != null ? this.remoteSystem.getCntGame() : this.localSystem.getCntGame();
   }

   public final int[] getPanelNum() {
      return this.remoteSystem != null ? this.remoteSystem.getPanelNum() : this.localSystem.getPanelNum();
   }

   /**
    * Without a remote system the stock count is always 0.
    */
   public final int getStockCount() {
      int count = 0;
      if(this.remoteSystem != null) {
         count = this.remoteSystem.getMaxValue();
      }

      return count;
   }

   public final int getCoinNum() {
      return this.remoteSystem != null ? this.remoteSystem.getCoinNum() : this.localSystem.getCoinNum();
   }

   public final int getGameState() {
      return this.remoteSystem != null ? this.remoteSystem.getGameState() : this.localSystem.getGameState();
   }

   public final int[] getHistory() {
      return this.remoteSystem != null ? this.remoteSystem.getUsedItem() : this.localSystem.getUsedItem();
   }

   public final void resumeGame() {
      // Runs unless the game has both started and been paused; it also disposes an open item or
      // event view and returns viewMode to 0.
      if(!this.isGameStarted || !this.isGamePaused) {
         debugLog("GameResume");
         this.isGameSuspended = false;
         // A slot game still waiting for a result keeps input disabled.
         if(this.gameType == GameType.SLOT && this.isWaitingResult) {
            this.isEnable = false;
         }

         if(this.remoteSystem == null) {
            this.localSystem.gameResume();
         }

         this.CheckAutoMode();
         if(this.viewMode == 1 && this.itemView != null) {
            this.itemView.Dispose();
            this.itemView = null;
            this.isItemSending = false;
         }

         if(this.viewMode == 2 && this.eventView != null) {
            this.eventView.Dispose();
            this.eventView = null;
         }

         this.viewMode = 0;
      }
   }

   public final void pauseGame() {
      debugLog("GamePause:");
      // isKeepEnabled leaves input enabled while the game pauses.
      if(!this.isKeepEnabled) {
         this.isEnable = false;
      }

      if(this.remoteSystem == null) {
         this.localSystem.gamePause();
      }

      this.CheckAutoMode();
   }

   public final void releaseSystem() {
      this.localSystem.menuButtonClick();
   }

   public final void loadItemIcons() {
      // Nothing is loaded when the network manager has no item data; otherwise the connecting
      // dialog is posted and the icons load on a new thread.
      if(instance.networkManager.getItemData() == null) {
         debugLog("アイコン itemdata null");
      } else {
         this.showConnectingDialog();
         (new Thread(new ShortcutIconLoader(this))).start();
      }

   }

   public final void requestGameStart() {
      // The local activity is paused before the start request goes out under id 1000.
      if(this.remoteSystem == null) {
         this.localSystem.pauseActivity();
      }

      this.pendingRequestId = 1000;
      this.networkManager.requestGameStart();
   }

   /**
    * Pachi games send the settlement before the bonus request; the isSendingRequest guard keeps
    * the request to one at a time.
    */
   public final void requestBonusStart() {
      if(!this.isSendingRequest) {
         this.isSendingRequest = true;
         if(this.gameType == GameType.PACHI) {
            if(this.remoteSystem == null) {
               this.localSystem.sendSettlement();
            }
         }

         this.pendingRequestId = 2000;
         this.networkManager.requestBonusStart();
      }
   }

   public final void requestItemSend() {
      // Non-pachi games always send; a pachi game that is not ready only shows a notice, and only
      // when no view or the item view is open.
      if(this.gameType != GameType.PACHI || this.isPachiReady) {
         this.pendingRequestId = 3001;
         this.networkManager.requestItemSend();
      } else if(this.viewMode == 0 || this.viewMode == 1) {
         this.mHandler.post(new PachiNotReadyTask(this));
      }

   }

   public final void requestReserveItem() {
      // Sent once until isItemSending is cleared, which CheckUsedItem and a retry both do before
      // calling.
      if(!this.isItemSending) {
         this.isItemSending = true;
         this.pendingRequestId = 3002;
         this.networkManager.requestReserveItem();
         debugLog("checkItem アイテム消費予約通信開始");
      }

   }

   /**
    * Reserve records are copied to decide records and the game is saved before the reserve records
    * are deleted, so an interruption at any step still leaves a record that CheckUsedItem can
    * resend.
    */
   public final void requestDecideItem() {
      for(int slot = 0; slot < 4; ++slot) {
         Object item = FileStore.loadObject(this.mContext, "reserveitem" + slot);
         if(item != null) {
            FileStore.saveObject(this.mContext, item, "decideitem" + slot);
         }
      }

      this.saveGameData(false);

      for(int slot = 0; slot < 4; ++slot) {
         FileStore.delete(this.mContext, "reserveitem" + slot);
      }

      this.pendingRequestId = 3003;
      this.networkManager.requestDecideItem();
      debugLog("checkItem アイテム消費確定通信開始");
   }

   /**
    * The last element is the control flag and each earlier nonzero element i adds control i + 1;
    * for example {0, 1, 1} adds control 2 and, because the flag is 1, sends the play data. An
    * empty array does nothing.
    */
   public final void handleRewardResult(int[] values) {
      int length = values.length;
      if(length != 0) {
         // A flag of 1 disables slot input and starts the wait that sendEvaluation ends.
         if(values[length - 1] == 1) {
            if(this.gameType == GameType.SLOT) {
               this.isEnable = false;
               this.CheckAutoMode();
            }

            this.UpdateDataPanel();
            if(DebugSettings.getDebugMode() && this.debug != null) {
               this.debug.RemoveConText();
            }

            this.isWaitingResult = true;
         }

         try {
            this.networkManager.setControlFlag(values[length - 1]);

            for(int i = 0; i < length - 1; ++i) {
               if(values[i] != 0) {
                  if(DebugSettings.getDebugMode() && this.debug != null) {
                     this.debug.addConText(i);
                  }

                  this.networkManager.addControl(i + 1);
               }
            }

            if(values[length - 1] == 1) {
               this.networkManager.sendPlayData(1);
            }
         } catch (Throwable failure) {
            failure.printStackTrace();
            if(DebugSettings.getDebugMode()) {
               this.mHandler.post(new ControlSendErrorTask(this, failure));
            }
         }

      }
   }

   /**
    * The use-item view is added to the menu bar only once the game has started.
    */
   public final void setDataPanel(SegmentDisplay dataPanel) {
      this.dataPanel = dataPanel;
      if(this.menuBarView != null) {
         this.menuBarView.SetDataPanel(this.dataPanel);
         if(this.isGameStarted) {
            this.menuBarView.AddUseItemView();
         }
      }

   }

   public final void setNetLocked(boolean netLocked) {
      this.netLocked = netLocked;
   }

   public final void saveGameData(boolean commit) {
      File fileA;
      File fileB;
      String path;
      // alternates between the A and B save files
      if(this.saveSlot == 0) {
         FileStore.saveObject(this.mContext, this.networkManager.getSaveData(), "uksaveA.dat");
         if(commit) {
            FileStore.commit(this.mContext, "uksaveA.dat");
         } else {
            path = this.mContext.getFilesDir().getPath();
            fileA = new File(path + "/uksaveA.dat");
            fileB = new File(path + "/uksaveB.dat");
            if(fileA.exists() && fileB.exists() && fileA.lastModified() == fileB.lastModified()) {
               debugLog("セーブデータBを古くします。");
               fileB.setLastModified(fileA.lastModified() - 1000L);
            }
         }

         this.saveSlot = 1;
      } else {
         FileStore.saveObject(this.mContext, this.networkManager.getSaveData(), "uksaveB.dat");
         if(commit) {
            FileStore.commit(this.mContext, "uksaveB.dat");
         } else {
            path = this.mContext.getFilesDir().getPath();
            fileA = new File(path + "/uksaveA.dat");
            fileB = new File(path + "/uksaveB.dat");
            if(fileA.exists() && fileB.exists() && fileA.lastModified() == fileB.lastModified()) {
               debugLog("セーブデータAを古くします。");
               fileA.setLastModified(fileB.lastModified() - 1000L);
            }
         }

         this.saveSlot = 0;
      }

      // The legacy single save file is deleted once after the first A or B save that follows
      // loading it.
      if(this.loadCode == 3) {
         FileStore.delete(this.mContext, "uksave.dat");
         this.loadCode = 0;
      }

   }

   @Override
   public final void launchHomeApp(int mode) {
      this.networkManager.onLeave();
      if(HomeAppLauncher.isInstalled(this.mContext)) {
         Intent intent = HomeAppLauncher.createIntent(this.mContext, mode);
         if(intent != null) {
            this.mContext.startActivity(intent);
            if(mode == 1) {
               if(this.gameId != 6 && this.gameId != 9 && this.gameId != 10 && this.gameId != 11 && this.gameId != 12) {
                  this.mContext.finish();
               } else {
                  android.os.Process.killProcess(android.os.Process.myPid());
               }

               if(this.batteryMonitor != null) {
                  this.batteryMonitor.Dispose();
               }
            } else if(!this.skipNextClose) {
               this.closeSystemGame();
            } else {
               this.skipNextClose = false;
            }

         }
      } else {
         if(this.remoteSystem == null) {
            this.localSystem.pauseActivity();
         }

         AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
         builder.setCancelable(false);
         builder.setMessage("ホームアプリがインストールされていません。\nダウンロードしますか？");
         builder.setPositiveButton("はい", new OpenUrlListener(this));
         builder.setNegativeButton("いいえ", new FinishListener(this));
         builder.show();
      }
   }

   public final int getLoadCode() {
      return this.loadCode;
   }

   public final int getSaveCode() {
      return this.saveSlot;
   }

   public final int getUseItemIndex(int first, int second, int third) {
      return this.menuBarView != null ? this.menuBarView.getUseItemIndex(first, second, third) : -1;
   }

   public final void setViewMode(int viewMode) {
      // The mode changes only from 0 and only to values up to 3; opening a second view requires a
      // return to mode 0 first.
      if(viewMode <= 3 && this.viewMode == 0) {
         this.viewMode = viewMode;
      }

   }

   /**
    * Returns 0 for network mode 2 and -1 for modes other than 1 and 2; mode 1 returns 1 when save
    * data or an event is enabled, and otherwise switches the network to mode 2 and returns 0.
    */
   public final int isCalledHomeAppli() {
      int result = 0;
      if(this.networkManager.getGameMode() != 2) {
         if(this.networkManager.getGameMode() == 1) {
            if(this.isSaveDataEnabled) {
               result = 1;
            } else if(this.networkManager.isEventEnabled()) {
               result = 1;
            } else {
               this.networkManager.setGameMode(2);
            }
         } else {
            result = -1;
         }
      }

      return result;
   }

   public final boolean isEventEnabled() {
      return this.networkManager.isEventEnabled();
   }

   public final void isSaveData(boolean isSaveDataEnabled) {
      this.isSaveDataEnabled = isSaveDataEnabled;
   }
}
