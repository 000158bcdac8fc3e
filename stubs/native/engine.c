/* Stand-in for the native game engine (not rebuilt here): every native method the Java code declares, answering nothing, 0 or empty, and keeping what a test reads and sets through stub.Engine. */
#include <jni.h>

/* One JNI function per Java native; the second parameter is the class (static) or the object (instance). */
#define V(name, ...) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) {}
#define I(name, ...) JNIEXPORT jint JNICALL Java_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) { return 0; }
#define Z(name, ...) JNIEXPORT jboolean JNICALL Java_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) { return JNI_FALSE; }
#define A(name, len) JNIEXPORT jintArray JNICALL Java_##name(JNIEnv *env, jobject self) { return answerList(env, #name, len, 0); }
/* the returned array replaces the one passed in, so it keeps its length */
#define R(name, ...) JNIEXPORT jintArray JNICALL Java_##name(JNIEnv *env, jobject self, jintArray in, ##__VA_ARGS__) { return answerList(env, #name, (*env)->GetArrayLength(env, in), 1); }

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

/* Test hook, read and set through stub.Engine (test sources): the stand-in keeps the last call a debug screen made,
   counts the newest game thread's loop passes, frames and sound updates, and answers with int lists a test seeds. */
static char last[160];
static int debugCalls;
static JNIEnv *game;          /* the game thread that called nscnInit last */
static volatile int loop[3];  /* its passes (one error check each), frames (nscnCalc), sound updates (nsndCtrl) */
static struct { char name[64]; jint v[128]; jsize n; } seed[8];
#define LOG(...) (debugCalls++, snprintf(last, sizeof last, __VA_ARGS__))

static const jint *seeded(const char *name, jsize *n) {
	for (int i = 0; i < 8; i++) if (seed[i].n && !strcmp(seed[i].name, name)) { *n = seed[i].n; return seed[i].v; }
	*n = 0;
	return NULL;
}

/* a new int array, the seeded list if there is one (cut or padded to len if fixed), else len zeros */
static jintArray answerList(JNIEnv *env, const char *name, jsize len, int fixed) {
	jsize n; const jint *v = seeded(name, &n);
	jsize size = v && !fixed ? n : len;
	jintArray a = (*env)->NewIntArray(env, size);
	if (v) (*env)->SetIntArrayRegion(env, a, 0, n < size ? n : size, v);
	return a;
}

/* Also set and read through stub.Engine: the GL error the engine reports, a failure for the next frame, and a log of the calls written with L or record below. */
static pthread_mutex_t logLock = PTHREAD_MUTEX_INITIALIZER;
static char callLog[8192];
static int callLogLength;
static volatile jint glError, failNextFrame;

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
JNIEXPORT jstring JNICALL Java_stub_Engine_takeLog(JNIEnv *env, jclass c) {
  pthread_mutex_lock(&logLock);
  jstring log = (*env)->NewStringUTF(env, callLog);
  callLogLength = 0;
  callLog[0] = 0;
  pthread_mutex_unlock(&logLock);
  return log;
}

JNIEXPORT jstring JNICALL Java_stub_Engine_last(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, last); }
JNIEXPORT jint JNICALL Java_stub_Engine_debugCalls(JNIEnv *env, jclass c) { return debugCalls; }
JNIEXPORT jintArray JNICALL Java_stub_Engine_loop(JNIEnv *env, jclass c) {
	jint now[3] = { loop[0], loop[1], loop[2] };
	jintArray a = (*env)->NewIntArray(env, 3);
	(*env)->SetIntArrayRegion(env, a, 0, 3, now);
	return a;
}
JNIEXPORT void JNICALL Java_stub_Engine_answerList(JNIEnv *env, jclass c, jstring function, jintArray values) {
	const char *name = (*env)->GetStringUTFChars(env, function, NULL);
	int i = 0;
	while (i < 8 && strcmp(seed[i].name, name)) i++;          /* the function's own place */
	if (i == 8) for (i = 0; i < 7 && seed[i].name[0]; i++);  /* or a free one */
	snprintf(seed[i].name, sizeof seed[i].name, "%s", name);
	seed[i].n = values ? (*env)->GetArrayLength(env, values) : 0;
	if (seed[i].n > 128) seed[i].n = 128;
	if (values) (*env)->GetIntArrayRegion(env, values, 0, seed[i].n, seed[i].v);
	(*env)->ReleaseStringUTFChars(env, function, name);
}

/* One JNI function per Java native; the second parameter is the class (static) or the object (instance). */

/* util.JniBridge (game thread, add-on, title news) */
AI0(util_JniBridge_addonbilling, -1) /* no item asked for */
N3(util_JniBridge_getAddonID, jint, jint, jboolean)
JNIEXPORT void JNICALL Java_util_JniBridge_nifaceCalc(JNIEnv *env, jobject self, jintArray data, jint size) {
  jint values[size > 0 ? size : 1];
  char text[16 + 12 * (size > 0 ? size : 1)];
  int length = sprintf(text, "nifaceCalc");
  (*env)->GetIntArrayRegion(env, data, 0, size, values);
  for (int i = 0; i < size; i++) length += sprintf(text + length, " %d", values[i]);
  record("%s;", text);
}
JNIEXPORT void JNICALL Java_util_JniBridge_nscnCalc(JNIEnv *env, jobject self) {
  if (env == game) loop[1]++;
  if (failNextFrame) {
    failNextFrame = 0;
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "engine stand-in: failure set by a test");
  }
}
L(util_JniBridge_nscnEnd, "nscnEnd")
JNIEXPORT void JNICALL Java_util_JniBridge_nscnInit(JNIEnv *env, jobject self) { game = env; loop[0] = loop[1] = loop[2] = 0; record("nscnInit;"); }
JNIEXPORT void JNICALL Java_util_JniBridge_nsndCtrl(JNIEnv *env, jobject self) { if (env == game) loop[2]++; }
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
AI0(lordetro_ukJniBridge_nscnGetSetNum, 0)
AI0(lordetro_ukJniBridge_nscnGetAutoMode, 0)
I(lordetro_ukJniBridge_nscnGetCntGame)
I(lordetro_ukJniBridge_nscnGetNowGame)
AI0(lordetro_ukJniBridge_nscnGetMaxGame, 0)
I(lordetro_ukJniBridge_nscnGetPlayIn)
I(lordetro_ukJniBridge_nscnGetPlayOut)
I(lordetro_ukJniBridge_nscnGetGameState)
AI0(lordetro_ukJniBridge_nscnGetCoinNum, 0)
N0(lordetro_ukJniBridge_nscnMenuBtnClick)
N0(lordetro_ukJniBridge_nscnCancelButton)
N0(lordetro_ukJniBridge_nscnAuto)
N0(lordetro_ukJniBridge_nscnOKButton)
N0(lordetro_ukJniBridge_nscnSetting)
N0(lordetro_ukJniBridge_nscnGamePause)
N0(lordetro_ukJniBridge_nscnGameResume)
N0(lordetro_ukJniBridge_nscnDeleteData)
A(lordetro_ukJniBridge_nscnGetPlayData, 0)      /* only its length is read */
A(lordetro_ukJniBridge_nscnGetUsedItem, 4)      /* MenuBarView.CheckUsedItem: 4 item slots */
A(lordetro_ukJniBridge_nscnGetPanelNum, 4)      /* SegmentDisplay: up to 4 rows */
A(lordetro_ukJniBridge_nscnGetDebugParameter, 12) /* uk_DebugView: values[0..11] */
JNIEXPORT void JNICALL Java_lordetro_ukJniBridge_nscnItem(JNIEnv *env, jobject self, jint bet, jint payout, jint effect, jint time, jint animeNum, jint animeId, jint groupNum, jint groupId, jint groupLock, jint lamp) {
  note("lordetro_ukJniBridge_nscnItem", 10, bet, payout, effect, time, animeNum, animeId, groupNum, groupId, groupLock, lamp);
}
N0(lordetro_ukJniBridge_nscnSeisanSend)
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
JNIEXPORT void JNICALL Java_mlib_draw_DrawMng_ndmGetDebugList(JNIEnv *env, jobject self, jintArray list) {
	jsize n; const jint *v = seeded("mlib_draw_DrawMng_ndmGetDebugList", &n);
	if (v) (*env)->SetIntArrayRegion(env, list, 0, n / 4 * 4, v);
}
V(mlib_draw_DrawMng_ndmReCreate)
V(mlib_draw_DrawMng_ndmSurChange, jint w, jint h)
V(mlib_draw_DrawMng_ndmSetStatusBarHeight, jint h)
V(mlib_draw_DrawMng_ndmDraw)
JNIEXPORT jint JNICALL Java_mlib_draw_DrawMng_ndmGetDListNum(JNIEnv *env, jobject self) { jsize n; seeded("mlib_draw_DrawMng_ndmGetDebugList", &n); return n / 4; }
JNIEXPORT jint JNICALL Java_mlib_draw_DrawMng_ndmGetErrorData(JNIEnv *env, jobject self) { if (env == game) loop[0]++; return glError; }
JNIEXPORT void JNICALL Java_mlib_draw_DrawMng_ndmResetErrorData(JNIEnv *env, jobject self) { glError = 0; }
I(mlib_draw_DrawMng_ndmGetVPortOW)
I(mlib_draw_DrawMng_ndmGetVPortOH)
V(mlib_snd_SndMng_nsmInit, jint threadNum)
V(mlib_snd_SndMng_nsmCalc)
JNIEXPORT jint JNICALL Java_mlib_snd_SndMng_nsmGetListNum(JNIEnv *env, jobject self) { jsize n; seeded("mlib_snd_SndMng_nsmGetIDList", &n); return n; }
JNIEXPORT void JNICALL Java_mlib_snd_SndMng_nsmGetIDList(JNIEnv *env, jobject self, jintArray dest) {
	jsize n; const jint *v = seeded("mlib_snd_SndMng_nsmGetIDList", &n);
	if (v) (*env)->SetIntArrayRegion(env, dest, 0, n, v);
}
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

/* debug screens: each call is kept as "Class.method arguments" */
JNIEXPORT void JNICALL Java_debug_DebugRoot_dispatchData(JNIEnv *env, jobject self, jboolean in1, jint in2) { LOG("DebugRoot.dispatchData %d %d", in1, in2); }
JNIEXPORT void JNICALL Java_debug_sub_DebugDir_dispatchSelectItem(JNIEnv *env, jobject self, jint index, jint changeValue) { LOG("DebugDir.dispatchSelectItem %d %d", index, changeValue); }
JNIEXPORT void JNICALL Java_debug_sub_DebugForce_dispatchData(JNIEnv *env, jobject self, jint idx) { LOG("DebugForce.dispatchData %d", idx); }
JNIEXPORT void JNICALL Java_debug_sub_DebugLamp_dispatchData(JNIEnv *env, jobject self, jint command) { LOG("DebugLamp.dispatchData %d", command); }
JNIEXPORT void JNICALL Java_debug_sub_DebugMaxChk_dispatchData(JNIEnv *env, jobject self, jint command) { LOG("DebugMaxChk.dispatchData %d", command); }
JNIEXPORT void JNICALL Java_debug_sub_DebugProd_dispatchData(JNIEnv *env, jobject self, jint prodNo, jint prodPtn, jint prodTrg, jint choiceNode, jint choice) { LOG("DebugProd.dispatchData %d %d %d %d %d", prodNo, prodPtn, prodTrg, choiceNode, choice); }
JNIEXPORT void JNICALL Java_debug_sub_DebugSoundTest_playSound(JNIEnv *env, jobject self, jint id) { LOG("DebugSoundTest.playSound %d", id); }
JNIEXPORT void JNICALL Java_debug_sub_DebugSoundTest_dispatchVolume(JNIEnv *env, jobject self, jint id, jint volume) { LOG("DebugSoundTest.dispatchVolume %d %d", id, volume); }
/* the flags as a row of 0 and 1 */
JNIEXPORT void JNICALL Java_debug_sub_Sdip_dispatchData(JNIEnv *env, jobject self, jbyteArray data) {
	char flags[65]; jsize n = (*env)->GetArrayLength(env, data); jbyte b[64];
	if (n > 64) n = 64;
	(*env)->GetByteArrayRegion(env, data, 0, n, b);
	for (int i = 0; i < n; i++) flags[i] = b[i] ? '1' : '0';
	flags[n] = 0;
	LOG("Sdip.dispatchData %s", flags);
}
V(debug_sub_SoundLog_getData, jintArray data, jint page)

/* stub.Engine (test sources): the notes since the last reset, oldest first; setting an answer; reset (the int lists too) */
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
  for (int i = 0; i < 8; i++) seed[i].n = 0;
  pthread_mutex_unlock(&lock);
}
