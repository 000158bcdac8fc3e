/* Stand-in for the native game engine (not rebuilt here): every native method the Java code declares, answering nothing, 0 or empty, and noting what the app reports to it, read and set by tests through stub.Engine. */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* Test hook, read and set through stub.Engine (test sources). What the app reports to the engine is noted, oldest first,
   "name(arg,...)" with ints, booleans, array lengths or an int array's ints; the natives that ask the engine answer 0
   (addonbilling: -1) or a test's answer, and the int-list ones zeros or a test's list. The stand-in also counts the newest
   game thread's loop passes, frames and sound updates, and reports a GL error or fails a frame when a test sets one. */
#define NOTES 256
#define NOTE 128
static char notes[NOTES][NOTE];
static int noteCount;
static struct { char name[64]; jint value; } answers[16];
static int answerCount;
static struct { char name[64]; jint v[128]; jsize n; } seed[8];
static JNIEnv *game;          /* the game thread that called nscnInit last */
static volatile int loop[3];  /* its passes (one error check each), frames (nscnCalc), sound updates (nsndCtrl) */
static volatile jint glError, failNextFrame;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* notes "name(v0,v1,...)", a long list cut short */
static void noteList(const char *name, int n, const jint *v) {
  pthread_mutex_lock(&lock);
  if (noteCount < NOTES) {
    char *s = notes[noteCount++];
    int at = snprintf(s, NOTE, "%s(", name);
    for (int i = 0; i < n && at < NOTE - 14; i++) at += snprintf(s + at, NOTE - at, i ? ",%d" : "%d", v[i]);
    snprintf(s + at, NOTE - at, ")");
  }
  pthread_mutex_unlock(&lock);
}
static void note(const char *name, int argc, ...) {
  jint v[10];
  va_list args;
  va_start(args, argc);
  for (int i = 0; i < argc; i++) v[i] = va_arg(args, int);
  va_end(args);
  noteList(name, argc, v);
}
static jint answer(const char *name, jint otherwise) {
  pthread_mutex_lock(&lock);
  for (int i = 0; i < answerCount; i++) if (!strcmp(answers[i].name, name)) otherwise = answers[i].value;
  pthread_mutex_unlock(&lock);
  return otherwise;
}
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

/* One JNI function per Java native; the second parameter is the class (static) or the object (instance).
   V, I, Z: nothing, 0, false; N*: noted; AI*, AZ2: answered (AZ2 noted too); A, R: an int list (R keeps the length passed in). */
#define V(name, ...) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) {}
#define I(name, ...) JNIEXPORT jint JNICALL Java_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) { return 0; }
#define Z(name, ...) JNIEXPORT jboolean JNICALL Java_##name(JNIEnv *env, jobject self, ##__VA_ARGS__) { return JNI_FALSE; }
#define N0(name) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self) { note(#name, 0); }
#define N1(name, t) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self, t a) { note(#name, 1, (int)a); }
#define N2(name, t1, t2) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self, t1 a, t2 b) { note(#name, 2, (int)a, (int)b); }
#define N3(name, t1, t2, t3) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self, t1 a, t2 b, t3 c) { note(#name, 3, (int)a, (int)b, (int)c); }
#define NA(name, t) JNIEXPORT void JNICALL Java_##name(JNIEnv *env, jobject self, t a) { note(#name, 1, a ? (int)(*env)->GetArrayLength(env, a) : -1); }
#define AI0(name, v) JNIEXPORT jint JNICALL Java_##name(JNIEnv *env, jobject self) { return answer(#name, v); }
#define AI2(name) JNIEXPORT jint JNICALL Java_##name(JNIEnv *env, jobject self, jint a, jint b) { return answer(#name, 0); }
#define AZ2(name) JNIEXPORT jboolean JNICALL Java_##name(JNIEnv *env, jobject self, jint a, jint b) { note(#name, 2, a, b); return answer(#name, 0) != 0; }
#define A(name, len) JNIEXPORT jintArray JNICALL Java_##name(JNIEnv *env, jobject self) { return answerList(env, #name, len, 0); }
#define R(name, ...) JNIEXPORT jintArray JNICALL Java_##name(JNIEnv *env, jobject self, jintArray in, ##__VA_ARGS__) { return answerList(env, #name, (*env)->GetArrayLength(env, in), 1); }

/* util.JniBridge (game thread, add-on, title news) */
AI0(util_JniBridge_addonbilling, -1) /* no item asked for */
N3(util_JniBridge_getAddonID, jint, jint, jboolean)
JNIEXPORT void JNICALL Java_util_JniBridge_nifaceCalc(JNIEnv *env, jobject self, jintArray data, jint size) {
  jint values[size > 0 ? size : 1];
  (*env)->GetIntArrayRegion(env, data, 0, size, values);
  noteList("util_JniBridge_nifaceCalc", size, values);
}
JNIEXPORT void JNICALL Java_util_JniBridge_nscnCalc(JNIEnv *env, jobject self) {
  if (env == game) loop[1]++;
  if (failNextFrame) {
    failNextFrame = 0;
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "engine stand-in: failure set by a test");
  }
}
N0(util_JniBridge_nscnEnd)
JNIEXPORT void JNICALL Java_util_JniBridge_nscnInit(JNIEnv *env, jobject self) { game = env; loop[0] = loop[1] = loop[2] = 0; note("util_JniBridge_nscnInit", 0); }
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
N0(mlib_sys_SysMng_nsysmEnd)
V(mlib_sys_SysMng_nsysmSetSDPath, jstring path)
V(mlib_sys_SysMng_nsysmSetAssetManager, jobject assetManager)
V(mlib_sys_SysMng_nsysmSetExFileName, jstring exFileName)
V(mlib_sys_SysMng_nsysmAllDataPathCreate)
/* a test's answer other than 0 makes it throw IOException, as a resource file that can't be read */
JNIEXPORT void JNICALL Java_mlib_sys_SysMng_nsysmLoadOffset(JNIEnv *env, jobject self, jint i) {
  if (answer("mlib_sys_SysMng_nsysmLoadOffset", 0)) (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), "engine stand-in: resource file not read");
}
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
N1(mlib_snd_SndMng_nsmSndReq, jint)
N1(mlib_snd_SndMng_nsmSndAllPause, jboolean)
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
N0(mlib_scn_SceneMng_nscmPause)
N0(mlib_scn_SceneMng_nscmResume)
V(mlib_scn_SceneMng_nscmEnd)
N0(mlib_scn_SceneMng_nscmBackPressed)

/* debug screens */
N2(debug_DebugRoot_dispatchData, jboolean, jint)
N2(debug_sub_DebugDir_dispatchSelectItem, jint, jint)
N1(debug_sub_DebugForce_dispatchData, jint)
N1(debug_sub_DebugLamp_dispatchData, jint)
N1(debug_sub_DebugMaxChk_dispatchData, jint)
JNIEXPORT void JNICALL Java_debug_sub_DebugProd_dispatchData(JNIEnv *env, jobject self, jint prodNo, jint prodPtn, jint prodTrg, jint choiceNode, jint choice) {
	note("debug_sub_DebugProd_dispatchData", 5, prodNo, prodPtn, prodTrg, choiceNode, choice);
}
N1(debug_sub_DebugSoundTest_playSound, jint)
N2(debug_sub_DebugSoundTest_dispatchVolume, jint, jint)
/* the flags as ints */
JNIEXPORT void JNICALL Java_debug_sub_Sdip_dispatchData(JNIEnv *env, jobject self, jbyteArray data) {
	jsize n = (*env)->GetArrayLength(env, data);
	jbyte b[n > 0 ? n : 1]; jint flags[n > 0 ? n : 1];
	(*env)->GetByteArrayRegion(env, data, 0, n, b);
	for (int i = 0; i < n; i++) flags[i] = b[i];
	noteList("debug_sub_Sdip_dispatchData", n, flags);
}
V(debug_sub_SoundLog_getData, jintArray data, jint page)

/* stub.Engine (test sources): the notes since the last reset, oldest first; setting an answer or an int list; reset (the
   int lists too); the loop counters; a GL error; a failing frame */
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
JNIEXPORT jintArray JNICALL Java_stub_Engine_loop(JNIEnv *env, jclass c) {
	jint now[3] = { loop[0], loop[1], loop[2] };
	jintArray a = (*env)->NewIntArray(env, 3);
	(*env)->SetIntArrayRegion(env, a, 0, 3, now);
	return a;
}
JNIEXPORT void JNICALL Java_stub_Engine_setGlError(JNIEnv *env, jclass c, jint code) { glError = code; }
JNIEXPORT void JNICALL Java_stub_Engine_failNextFrame(JNIEnv *env, jclass c) { failNextFrame = 1; }
