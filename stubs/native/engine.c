/* Stand-in for the native game engine (not rebuilt here): every native method the Java code declares, answering nothing, 0 or empty, and noting what the app reports to it. */
#include <jni.h>

/* One JNI function per Java native; the second parameter is the class (static) or the object (instance). */
#define V(name, ...) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) {}
#define I(name, ...) JNIEXPORT jint JNICALL Java_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) { return 0; }
#define Z(name, ...) JNIEXPORT jboolean JNICALL Java_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) { return JNI_FALSE; }
#define A(name, len) JNIEXPORT jintArray JNICALL Java_##name(JNIEnv *env, jobject self) { return (*env)->NewIntArray(env, len); }
/* the returned array replaces the one passed in, so it keeps its length */
#define R(name, ...) JNIEXPORT jintArray JNICALL Java_##name(JNIEnv *env, jobject self, jintArray in, ##__VA_ARGS__) { return (*env)->NewIntArray(env, (*env)->GetArrayLength(env, in)); }

/* What the app reports to the engine is noted, "name(arg,...)" with ints, booleans and array lengths; the answers of
   the natives below that ask the engine are 0 (addonbilling: -1) unless a test sets them. Both are read and set
   through stub.Engine (test sources). */
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#define NOTES 256
static char notes[NOTES][96];
static int noteCount;
static struct { char name[64]; jint value; } answers[16];
static int answerCount;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static void note(const char *name, int argc, ...) {
  va_list args;
  pthread_mutex_lock(&lock);
  if (noteCount < NOTES) {
    char *s = notes[noteCount++];
    int at = snprintf(s, 96, "%s(", name);
    va_start(args, argc);
    for (int i = 0; i < argc && at < 90; i++) at += snprintf(s + at, 96 - at, i ? ",%d" : "%d", va_arg(args, int));
    va_end(args);
    snprintf(s + at, 96 - at, ")");
  }
  pthread_mutex_unlock(&lock);
}
static jint answer(const char *name, jint otherwise) {
  pthread_mutex_lock(&lock);
  for (int i = 0; i < answerCount; i++) if (!strcmp(answers[i].name, name)) otherwise = answers[i].value;
  pthread_mutex_unlock(&lock);
  return otherwise;
}
#define N0(name) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self) { note(#name, 0); }
#define N1(name, t) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self, t a) { note(#name, 1, (int)a); }
#define N3(name, t1, t2, t3) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self, t1 a, t2 b, t3 c) { note(#name, 3, (int)a, (int)b, (int)c); }
#define NA(name, t) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self, t a) { note(#name, 1, a ? (int)(*env)->GetArrayLength(env, a) : -1); }
#define AI0(name, v) JNIEXPORT jint JNICALL Java_##name(JNIEnv *env, jobject self) { return answer(#name, v); }
#define AI2(name) JNIEXPORT jint JNICALL Java_##name(JNIEnv *env, jobject self, jint a, jint b) { return answer(#name, 0); }
#define AZ2(name) JNIEXPORT jboolean JNICALL Java_##name(JNIEnv *env, jobject self, jint a, jint b) { note(#name, 2, a, b); return answer(#name, 0) != 0; }

/* util.JniBridge (game thread, add-on, title news) */
AI0(util_JniBridge_addonbilling, -1) /* no item asked for */
N3(util_JniBridge_getAddonID, jint, jint, jboolean)
V(util_JniBridge_nifaceCalc, jintArray data, jint size)
V(util_JniBridge_nscnCalc)
V(util_JniBridge_nscnEnd)
V(util_JniBridge_nscnInit)
V(util_JniBridge_nsndCtrl)
N1(util_JniBridge_responseErrorCode, jint)
N1(util_JniBridge_setPurchased, jboolean)
N1(util_JniBridge_setTitleNewsEnd, jboolean)
N1(util_JniBridge_setTitleNewsState, jint)
N1(util_JniBridge_PurchaseConfirmationDialog, jint)

/* util views, lists and dialog */
AI0(util_AutoTouchButton_getAutoTouchState, 0)
N1(util_AutoTouchButton_dispatchClick, jboolean)
N0(util_CloseButton_dispatchClick)
N0(util_OkButton_dispatchClick)
N3(util_MenuList_onButtonClick, jint, jint, jint)
AI2(util_ForceList_getViewColor)
AZ2(util_ForceList_onItemClick)
AI2(util_AutoList_getViewColor)
AI2(util_AutoList_getViewBackGroundColor)
AZ2(util_AutoList_onItemClick)
N1(util_Dialog_onCancel, jint)
N1(util_Dialog_onDismiss, jint)
N1(util_Dialog_onPositiveButton, jint)
N1(util_Dialog_onNegativeButton, jint)
NA(util_TitleNews_dispatchIconSave, jbyteArray)
NA(util_TitleNews_dispatchSaveData, jobjectArray)
N1(util_TitleNews_dispatchSoundPlay, jint)
N0(util_TitleNews_dispatchDeleteData)
/* nothing saved: TitleNews takes null as "no saved data" */
JNIEXPORT jbyteArray JNICALL Java_util_TitleNews_dispatchIconLoad(JNIEnv *env, jobject self) { note("util_TitleNews_dispatchIconLoad", 0); return NULL; }
JNIEXPORT jobjectArray JNICALL Java_util_TitleNews_dispatchLoadData(JNIEnv *env, jobject self, jint line) { note("util_TitleNews_dispatchLoadData", 1, line); return NULL; }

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
V(mlib_sys_SysMng_nsysmEnd)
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
I(mlib_draw_DrawMng_ndmGetErrorData)
V(mlib_draw_DrawMng_ndmResetErrorData)
I(mlib_draw_DrawMng_ndmGetVPortOW)
I(mlib_draw_DrawMng_ndmGetVPortOH)
V(mlib_snd_SndMng_nsmInit, jint threadNum)
V(mlib_snd_SndMng_nsmCalc)
I(mlib_snd_SndMng_nsmGetListNum)
V(mlib_snd_SndMng_nsmGetIDList, jintArray dest)
V(mlib_snd_SndMng_nsmSndReq, jint soundId)
V(mlib_snd_SndMng_nsmSndAllPause, jboolean paused)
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
V(mlib_scn_SceneMng_nscmPause)
V(mlib_scn_SceneMng_nscmResume)
V(mlib_scn_SceneMng_nscmEnd)
V(mlib_scn_SceneMng_nscmBackPressed)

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

/* stub.Engine (test sources): the notes since the last reset, oldest first; setting an answer; reset */
JNIEXPORT jobjectArray JNICALL Java_stub_Engine_calls(JNIEnv *env, jclass cls) {
  pthread_mutex_lock(&lock);
  jobjectArray out = (*env)->NewObjectArray(env, noteCount, (*env)->FindClass(env, "java/lang/String"), NULL);
  for (int i = 0; i < noteCount; i++) (*env)->SetObjectArrayElement(env, out, i, (*env)->NewStringUTF(env, notes[i]));
  pthread_mutex_unlock(&lock);
  return out;
}
JNIEXPORT void JNICALL Java_stub_Engine_answer(JNIEnv *env, jclass cls, jstring name, jint value) {
  const char *s = (*env)->GetStringUTFChars(env, name, NULL);
  pthread_mutex_lock(&lock);
  int i = 0;
  while (i < answerCount && strcmp(answers[i].name, s)) i++;
  if (i < 16) {
    snprintf(answers[i].name, sizeof answers[i].name, "%s", s);
    answers[i].value = value;
    if (i == answerCount) answerCount++;
  }
  pthread_mutex_unlock(&lock);
  (*env)->ReleaseStringUTFChars(env, name, s);
}
JNIEXPORT void JNICALL Java_stub_Engine_reset(JNIEnv *env, jclass cls) {
  pthread_mutex_lock(&lock);
  noteCount = answerCount = 0;
  pthread_mutex_unlock(&lock);
}
