/*
 * Exposes static entry points that native game code calls through JNI, and declares native
 * callbacks for reporting events back into the game. Each entry point resolves the current
 * GameHandlerInterface from the PublicService singleton. Action methods wrap their call in a
 * Runnable and pass it to the handler's loadHandlerPostMethod, which decides where and when the
 * work runs. isVideoReady, isTaiWanChinese, getRandApp and getMainApp instead query the handler
 * directly and return its answer on the calling thread. PublicService.getGameHandler must return a
 * handler before any of these methods is called.
 */
package org.cocos2dx.cpp;

import android.util.Log;

public class BridgeJNI {
  /**
   * int_para1 and int_para2 keep the last showInterstritial call's arguments. Its posted task
   * passes its own arguments, so a later call does not replace them.
   */
  static int int_para1;
   static int int_para2;
    /**
     * score_param keeps the last share or pushMessage score, as PushString below does.
     */
    static int score_param = 0 ;
    /**
     * PushString keeps the last string argument of gotoLink, GoogleItemBuy, GoogleItemInit, share,
     * pushMessage and GASend. Each task passes its own argument, not PushString.
     */
    static String PushString = "";
    /**
     * PushString2 keeps the last strData passed to GASend, the only method that writes it; nothing
     * in this class reads it.
     */
    static String PushString2 = "";


    /**
     * These native methods have their bodies in native code reached through JNI, and are declared
     * here for the platform side to report microphone level, ad image downloads, purchase
     * outcomes, video completion and back presses.
     */
    public static native void OnNoise(float power);//咪克風偵測
    public static native  void OnAdsImageDownloadOk(String path, String adId);
    public static native void OnGoogleItemBuyFailed();//Buy google action
    public static native void OnGoogleItemBuyOk(String itemId);//Buy Google action
    public static native void OnGoogleItemOwned(String id);//Buy Google the allow action
    public static native void OnVideoFinished(boolean status);// video finish
    public static native void OnBackPressed();// push back button


    ///Interstitial///
    public static void showInterstritial( final int nMinOverTime , final int nInterval ) {
        // The two values are saved in the static fields and also captured by the task, which
        // forwards them; the boolean the handler returns is dropped because Runnable.run returns
        // nothing.
        int_para1 =  nMinOverTime;
        int_para2 = nInterval;

        Log.d("debug","showInterstritial ");

        PublicService pubService = PublicService.getInstance();
        // The task looks the handler up again when it runs instead of reusing the outer
        // pubService, so it reaches whatever handler PublicService holds at that moment.
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.showInterstritial(nMinOverTime,nInterval);
            }
        };
        // Whether the task runs immediately or later is up to loadHandlerPostMethod; this method
        // neither waits for it nor sees its outcome.
        pubService.getGameHandler().loadHandlerPostMethod( task );

    }




    /**
     * openPhoto, openCamera, openMicrophone, closeMicrophone, showVideo, rate, gotoMore, showAds
     * and hideAds all follow the posting pattern of showInterstritial, with no arguments to carry.
     */
    public static void openPhoto() {
        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.openPhoto();
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }

    public static void openCamera() {
        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.openCamera();
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }

    public static void openMicrophone() {
        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.openMicrophone();
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }


    public static void closeMicrophone() {
        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.closeMicrophone();
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }




    public static void showVideo() {
        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.showVideo();
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }

    /**
     * Unlike the posting methods, this asks the handler directly on the caller's thread, so the
     * answer reflects the handler's state at call time, not after a posted showVideo task has run.
     */
    public static boolean isVideoReady() {
        PublicService pubService = PublicService.getInstance();
        GameHandlerInterface act = pubService.getGameHandler();
        return act.isVideoReady();
    }

    /**
     * Answered synchronously, like isVideoReady, so native code can branch on the result straight
     * away.
     */
    public static boolean isTaiWanChinese() {
        PublicService pubService = PublicService.getInstance();
        GameHandlerInterface act = pubService.getGameHandler();
        return act.isTaiWanChinese();
    }


    public static void rate() {
        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.rate();
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }

    public static void gotoMore() {
        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.gotoMore();
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }

    public static  void gotoLink(String link)
    {
        PushString = link;
        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                // link can be captured by the anonymous task because the parameter is never
                // reassigned, so it is effectively final.
                act.gotoLink(link);
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }

    public static void showAds() {
        // The log tag is "debug" and the message says "showbanner", although the method is
        // showAds.
        Log.d("debug","showbanner ");

        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.showAds();
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }
    public static void hideAds() {

        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.hideAds();
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }



    //buy action
    public static void GoogleItemBuy(String itemId) {
        // No purchase result comes back through this method; it only posts the request with the
        // captured itemId.
        PushString = itemId;

        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.GoogleItemBuy(itemId);
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }

    //初始化
    public static void GoogleItemInit(String config) {
        // config is posted through the same task pattern as GoogleItemBuy; GoogleItemInit returns
        // before the handler has necessarily processed it.
        PushString = config;
        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.GoogleItemInit(config);
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }



    public static void share(String locale, int score) {
        PushString = locale;
        // score is recorded alongside locale; pushMessage below updates the same two fields, so
        // after both calls they hold whichever ran last.
        score_param = score;

        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.share(locale , score);
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }

    public static void pushMessage(String locale, int score)
    {
        PushString = locale;
        score_param = score;

        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.pushMessage(locale, score);
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod(task);
    }



    /**
     * The string is returned exactly as the handler gives it, on the calling thread, with no
     * posting.
     */
    public static String getRandApp()
    {
        PublicService pubService = PublicService.getInstance();
        GameHandlerInterface act = pubService.getGameHandler();
        return act.getRandApp();
    }

    public static String getMainApp()
    {
        PublicService pubService = PublicService.getInstance();
        GameHandlerInterface act = pubService.getGameHandler();
        return act.getMainApp();

    }


    public static void GASend( String strCate , String strData ) {
        // Both strings are stored before the task is posted; the task forwards its own captured
        // strCate and strData, so overlapping GASend calls each send their own pair.
        PushString = strCate;
        PushString2 = strData;


        PublicService pubService = PublicService.getInstance();
        Runnable task = new Runnable() {
            public void run() {
                PublicService pubService = PublicService.getInstance();
                GameHandlerInterface act = pubService.getGameHandler();
                act.GASend(strCate , strData);
            }
        };
        pubService.getGameHandler().loadHandlerPostMethod( task);

    }



}
