/*
 * Builds and drives the engine from one Activity: it loads the native libraries, hands native code
 * its data paths, creates SceneMng, DrawMng, SndMng, DirMng, IFaceMng, CriMng and AnimMng, and
 * installs an OpenGL ES 2.0 GLSurfaceView rendered by DrawMng as the content view. update() is the
 * per-frame entry, gated by an active flag that onPause and onResume toggle, and end() stops the
 * managers before native shutdown.
 */
package mlib.sys;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;

import java.io.IOException;

import mlib.anim.AnimMng;
import mlib.cri.CriMng;
import mlib.dir.DirMng;
import mlib.draw.DrawMng;
import mlib.iface.IFaceMng;
import mlib.scn.SceneMng;
import mlib.snd.SndMng;

public class SysMng {
    private Context mContext = null;
    public DrawMng drawMng;
    public DirMng dirMng;
    public IFaceMng iFaceMng;
    public SndMng sndMng;
    public GLSurfaceView glView;
    public AnimMng animMng;
    public CriMng criMng;
    public SceneMng sceneMng;
    
    /**
     * When true, update() calculates every call and draws only if the renderer is idle; when
     * false, calculation also waits for an idle renderer.
     */
    public  boolean calcBeforeDraw = true;
    private String resourcePath;
    
    private boolean active = true;

    private native void nsysmInit(int fps);
    private native void nsysmCalc();
    private native void nsysmEnd();
    private native void nsysmSetSDPath(String path);
    private native void nsysmSetAssetManager(AssetManager assetManager);
    private native void nsysmSetExFileName(String exFileName);
	private native void nsysmAllDataPathCreate();
	private native void nsysmLoadOffset(int i);
	private native void nsysmSetPac(String packageName);
    
    // GLSurfaceViewと各マネージャーのセットアップ
    public SysMng(Activity activity, String sdCardPath, String exFileName) throws IOException
    {	    
        this.mContext = activity;

        // ネイティブライブラリの読み込み
        System.loadLibrary("boost_thread-1_59");
        // Every library must be loaded before the first native call below, or the native methods
        // fail to link when called.
        System.loadLibrary("openal");
        System.loadLibrary("ogg_vorbise");
        System.loadLibrary("AMAIN");

        // ネイティブ側の初期化
        nsysmInit(60);

        // データを読み込むパスの設定
        nsysmSetPac(this.mContext.getPackageName());
        nsysmSetSDPath(sdCardPath);
        nsysmSetExFileName(exFileName);
        nsysmAllDataPathCreate();
        nsysmLoadOffset(1);
        nsysmSetAssetManager(activity.getResources().getAssets());
        
        // 各マネージャーのセットアップ
        sceneMng = new SceneMng(activity);
        drawMng = new DrawMng(activity);
        glView = new GLSurfaceView(activity);

        glView.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
        
        // GLSurfaceView requires the context factory and config chooser to be set before
        // setRenderer, which starts the render thread.
        glView.setEGLContextFactory(new Es2ContextFactory());
        glView.setEGLConfigChooser(new Es2ConfigChooser());

        glView.setRenderer(drawMng);
        activity.setContentView(glView);

        sndMng = new SndMng(activity);
        dirMng = new DirMng(activity);
        iFaceMng = new IFaceMng(activity);
        // The static CriMng.initialize runs before its instance is built; end() pairs it with
        // CriMng.terminate.
        CriMng.initialize();
        criMng = new CriMng();
        animMng = new AnimMng();
        
        // For example, package com.example.app yields <external
        // storage>/Android/data/com.example.app/res/.
        resourcePath = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/Android/data/" + activity.getPackageName() + "/res/").toString();
    }
    
    public final void update()
    {
    	// While paused the whole frame is skipped, sound included.
    	if (active) {
    		
    	    // 計算してから描画
    		if (calcBeforeDraw) {
        	      // 計算
				nsysmCalc();
        	      
          	      // 描画側の状態が0の時のみ描画を要求
        	      if (this.drawMng.getState() == this.drawMng.stateIdle) {

          	          // 描画スレッドに描画を要求
                      this.drawMng.requestRedraw();
          	        
          	          // 画面に描画
                      glView.requestRender();
        	      }		    	  
    		} else {
    			// 描画側の状態が0の時のみ計算と描画を行う
      	        if (drawMng.getState() == drawMng.stateIdle) {

        	        // 描画スレッドに描画を要求
                    this.drawMng.requestRedraw();
                    
        	        // 計算
                    nsysmCalc();
                    
        	        // 画面に描画
                    glView.requestRender();

                // それ以外の時はサウンドのみ更新
      	        } else {
					// Renderer still busy: only sound advances, and calculation waits until the
					// draw state returns to idle.
					sndMng.update();
				}    			
    		}    		
		}
    }
    
    public final void end()
    {
    	// Managers shut down first, so nsysmEnd runs last.
    	sceneMng.end();
    	iFaceMng.end();	
        dirMng.end();
        sndMng.end();
        drawMng.end();
        CriMng.terminate();
        
        nsysmEnd();
    }
    
    public final void onBackPressed()
    {
    	sceneMng.onBackPressed();    	  
    }
    
    /**
     * Clearing active makes update() a no-op until onResume sets it back.
     */
    public final void onPause()
    {
    	sceneMng.pause();
        glView.onPause();
        criMng.setPaused(true);
		active = false;
    }
    
    public final void onResume()
    {
        glView.onResume();
    	sceneMng.resume();
    	criMng.setPaused(false);
		active = true;
    }
}
