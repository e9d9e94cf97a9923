/*
 * Declares the operations that BridgeJNI forwards to the platform side, including the synchronous
 * queries, plus loadHandlerPostMethod, which receives every Runnable that BridgeJNI's action
 * methods build.
 */
package org.cocos2dx.cpp;

public interface GameHandlerInterface
{
    void openPhoto();
    void openCamera();
    void openMicrophone();
    void closeMicrophone();
    void showVideo();
    boolean isVideoReady();
    boolean isTaiWanChinese();
    void rate();
    void gotoMore();
    void gotoLink(String link);
    void showAds();
    void hideAds();
    void GoogleItemBuy(String itemId);
    void GoogleItemInit(String config);
    void share(String locale, int score);
    void pushMessage(String locale, int score);
    boolean showInterstritial(int nMinOverTime , int nInterval );
    String getRandApp();
    String getMainApp();

    void loadHandlerPostMethod(Runnable r);

    void GASend(String strCate, String strData);
}
