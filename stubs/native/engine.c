/* Stand-in for the native game engine (not rebuilt here): every native method the Java code declares, doing nothing but keep the test-only state below. */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>

/* One JNI function per Java native; the second parameter is the class (static) or the object (instance). */
#define V(name, ...) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) {}
#define I(name, ...) JNIEXPORT jint JNICALL Java_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) { return 0; }
#define Z(name, ...) JNIEXPORT jboolean JNICALL Java_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) { return JNI_FALSE; }
#define A(name, len) JNIEXPORT jintArray JNICALL Java_##name(JNIEnv *env, jobject self) { return (*env)->NewIntArray(env, len); }
/* the returned array replaces the one passed in, so it keeps its length */
#define R(name, ...) JNIEXPORT jintArray JNICALL Java_##name(JNIEnv *env, jobject self, jintArray in, ##__VA_ARGS__) { return (*env)->NewIntArray(env, (*env)->GetArrayLength(env, in)); }

/* Test-only state, set and read through stub.Engine (test sources): the GL error the engine reports, a failure
   for the next frame, the frames calculated, and a log of the calls written with L or record below. */
static pthread_mutex_t logLock = PTHREAD_MUTEX_INITIALIZER;
static char callLog[8192];
static int callLogLength;
static volatile jint glError, failNextFrame, frames;

static void record(const char *format, ...) {
  va_list args;
  pthread_mutex_lock(&logLock);
  va_start(args, format);
  int n = vsnprintf(callLog + callLogLength, sizeof callLog - callLogLength, format, args);
  va_end(args);
  if (n > 0 && n < (int) sizeof callLog - callLogLength) callLogLength += n;
  pthread_mutex_unlock(&logLock);
}
#define L(name, call) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self) { record(call ";"); }

JNIEXPORT void JNICALL Java_stub_Engine_setGlError(JNIEnv *env, jclass c, jint code) { glError = code; }
JNIEXPORT void JNICALL Java_stub_Engine_failNextFrame(JNIEnv *env, jclass c) { failNextFrame = 1; }
JNIEXPORT jint JNICALL Java_stub_Engine_frames(JNIEnv *env, jclass c) { return frames; }
JNIEXPORT jstring JNICALL Java_stub_Engine_takeLog(JNIEnv *env, jclass c) {
  pthread_mutex_lock(&logLock);
  jstring log = (*env)->NewStringUTF(env, callLog);
  callLogLength = 0;
  callLog[0] = 0;
  pthread_mutex_unlock(&logLock);
  return log;
}

/* util.JniBridge (game thread, add-on, title news) */
JNIEXPORT jint JNICALL Java_util_JniBridge_addonbilling(JNIEnv *env, jobject self) { return -1; } /* no item asked for */
V(util_JniBridge_getAddonID, jint group1, jint group2, jboolean fail)
JNIEXPORT void JNICALL Java_util_JniBridge_nifaceCalc(JNIEnv *env, jobject self, jintArray data, jint size) {
  jint values[size > 0 ? size : 1];
  char text[16 + 12 * (size > 0 ? size : 1)];
  int length = sprintf(text, "nifaceCalc");
  (*env)->GetIntArrayRegion(env, data, 0, size, values);
  for (int i = 0; i < size; i++) length += sprintf(text + length, " %d", values[i]);
  record("%s;", text);
}
JNIEXPORT void JNICALL Java_util_JniBridge_nscnCalc(JNIEnv *env, jobject self) {
  frames++;
  if (failNextFrame) {
    failNextFrame = 0;
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "engine stand-in: failure set by a test");
  }
}
L(util_JniBridge_nscnEnd, "nscnEnd")
L(util_JniBridge_nscnInit, "nscnInit")
V(util_JniBridge_nsndCtrl)
V(util_JniBridge_responseErrorCode, jint code)
V(util_JniBridge_setPurchased, jboolean purchased)
V(util_JniBridge_setTitleNewsEnd, jboolean exist)
V(util_JniBridge_setTitleNewsState, jint hash)
V(util_JniBridge_PurchaseConfirmationDialog, jint typeNo)

/* util views, lists and dialog */
I(util_AutoTouchButton_getAutoTouchState)
V(util_AutoTouchButton_dispatchClick, jboolean state)
V(util_CloseButton_dispatchClick)
V(util_OkButton_dispatchClick)
V(util_MenuList_onButtonClick, jint objID, jint id, jint index)
I(util_ForceList_getViewColor, jint objID, jint position)
Z(util_ForceList_onItemClick, jint objID, jint position)
I(util_AutoList_getViewColor, jint objID, jint position)
I(util_AutoList_getViewBackGroundColor, jint objID, jint position)
Z(util_AutoList_onItemClick, jint objID, jint position)
V(util_Dialog_onCancel, jint address)
V(util_Dialog_onDismiss, jint address)
V(util_Dialog_onPositiveButton, jint address)
V(util_Dialog_onNegativeButton, jint address)
V(util_TitleNews_dispatchIconSave, jbyteArray data)
V(util_TitleNews_dispatchSaveData, jobjectArray data)
V(util_TitleNews_dispatchSoundPlay, jint data)
V(util_TitleNews_dispatchDeleteData)
/* nothing saved: TitleNews takes null as "no saved data" */
JNIEXPORT jbyteArray JNICALL Java_util_TitleNews_dispatchIconLoad(JNIEnv *env, jobject self) { return NULL; }
JNIEXPORT jobjectArray JNICALL Java_util_TitleNews_dispatchLoadData(JNIEnv *env, jobject self, jint line) { return NULL; }

/* lordetro.ukJniBridge */
I(lordetro_ukJniBridge_nscnGetSetNum)
I(lordetro_ukJniBridge_nscnGetAutoMode)
I(lordetro_ukJniBridge_nscnGetCntGame)
I(lordetro_ukJniBridge_nscnGetNowGame)
I(lordetro_ukJniBridge_nscnGetMaxGame)
I(lordetro_ukJniBridge_nscnGetPlayIn)
I(lordetro_ukJniBridge_nscnGetPlayOut)
I(lordetro_ukJniBridge_nscnGetGameState)
I(lordetro_ukJniBridge_nscnGetCoinNum)
V(lordetro_ukJniBridge_nscnMenuBtnClick)
V(lordetro_ukJniBridge_nscnCancelButton)
V(lordetro_ukJniBridge_nscnAuto)
V(lordetro_ukJniBridge_nscnOKButton)
V(lordetro_ukJniBridge_nscnSetting)
V(lordetro_ukJniBridge_nscnGamePause)
V(lordetro_ukJniBridge_nscnGameResume)
V(lordetro_ukJniBridge_nscnDeleteData)
A(lordetro_ukJniBridge_nscnGetPlayData, 0)      /* only its length is read */
A(lordetro_ukJniBridge_nscnGetUsedItem, 4)      /* MenuBarView.CheckUsedItem: 4 item slots */
A(lordetro_ukJniBridge_nscnGetPanelNum, 4)      /* SegmentDisplay: up to 4 rows */
A(lordetro_ukJniBridge_nscnGetDebugParameter, 12) /* uk_DebugView: values[0..11] */
V(lordetro_ukJniBridge_nscnItem, jint bet, jint payout, jint effect, jint time, jint animeNum, jint animeId, jint groupNum, jint groupId, jint groupLock, jint lamp)
V(lordetro_ukJniBridge_nscnSeisanSend)
R(lordetro_ukJniBridge_EvaluationGet)
R(lordetro_ukJniBridge_ControlCodeGet, jint controlDiv)

/* mlib managers */
V(mlib_sys_SysMng_nsysmInit, jint fps)
V(mlib_sys_SysMng_nsysmCalc)
L(mlib_sys_SysMng_nsysmEnd, "nsysmEnd")
V(mlib_sys_SysMng_nsysmSetSDPath, jstring path)
V(mlib_sys_SysMng_nsysmSetAssetManager, jobject assetManager)
V(mlib_sys_SysMng_nsysmSetExFileName, jstring exFileName)
V(mlib_sys_SysMng_nsysmAllDataPathCreate)
V(mlib_sys_SysMng_nsysmLoadOffset, jint i)
V(mlib_sys_SysMng_nsysmSetPac, jstring packageName)
V(mlib_draw_DrawMng_ndmInit)
V(mlib_draw_DrawMng_ndmEnd)
V(mlib_draw_DrawMng_ndmSurCreate)
V(mlib_draw_DrawMng_ndmGetDebugList, jintArray list)
V(mlib_draw_DrawMng_ndmReCreate)
V(mlib_draw_DrawMng_ndmSurChange, jint w, jint h)
V(mlib_draw_DrawMng_ndmSetStatusBarHeight, jint h)
V(mlib_draw_DrawMng_ndmDraw)
I(mlib_draw_DrawMng_ndmGetDListNum)
JNIEXPORT jint JNICALL Java_mlib_draw_DrawMng_ndmGetErrorData(JNIEnv *env, jobject self) { return glError; }
JNIEXPORT void JNICALL Java_mlib_draw_DrawMng_ndmResetErrorData(JNIEnv *env, jobject self) { glError = 0; }
I(mlib_draw_DrawMng_ndmGetVPortOW)
I(mlib_draw_DrawMng_ndmGetVPortOH)
V(mlib_snd_SndMng_nsmInit, jint threadNum)
V(mlib_snd_SndMng_nsmCalc)
I(mlib_snd_SndMng_nsmGetListNum)
V(mlib_snd_SndMng_nsmGetIDList, jintArray dest)
JNIEXPORT void JNICALL Java_mlib_snd_SndMng_nsmSndReq(JNIEnv *env, jobject self, jint soundId) { record("nsmSndReq %d;", soundId); }
JNIEXPORT void JNICALL Java_mlib_snd_SndMng_nsmSndAllPause(JNIEnv *env, jobject self, jboolean paused) { record("nsmSndAllPause %d;", paused); }
V(mlib_snd_SndMng_nsmEnd)
V(mlib_cri_CriMng_jniCriInit)
V(mlib_cri_CriMng_jniCriPause, jint flag)
V(mlib_cri_CriMng_jniCriManaInitialize)
V(mlib_cri_CriMng_jniCriManaFinalize)
V(mlib_dir_DirMng_ndiInit)
V(mlib_dir_DirMng_ndiEnd)
V(mlib_anim_AnimMng_ndiInit)
V(mlib_iface_IFaceMng_nifInit)
V(mlib_iface_IFaceMng_nifEnd)
V(mlib_scn_SceneMng_nscmInit)
L(mlib_scn_SceneMng_nscmPause, "nscmPause")
L(mlib_scn_SceneMng_nscmResume, "nscmResume")
V(mlib_scn_SceneMng_nscmEnd)
L(mlib_scn_SceneMng_nscmBackPressed, "nscmBackPressed")

/* debug screens */
V(debug_DebugRoot_dispatchData, jboolean in1, jint in2)
V(debug_sub_DebugDir_dispatchSelectItem, jint index, jint changeValue)
V(debug_sub_DebugForce_dispatchData, jint idx)
V(debug_sub_DebugLamp_dispatchData, jint command)
V(debug_sub_DebugMaxChk_dispatchData, jint command)
V(debug_sub_DebugProd_dispatchData, jint prodNo, jint prodPtn, jint prodTrg, jint choiceNode, jint choice)
V(debug_sub_DebugSoundTest_playSound, jint id)
V(debug_sub_DebugSoundTest_dispatchVolume, jint id, jint volume)
V(debug_sub_Sdip_dispatchData, jbyteArray data)
V(debug_sub_SoundLog_getData, jintArray data, jint page)
