/*
 * Static entry points that native code calls to reach the Android side. Each wraps its arguments
 * in a Message for the handler of bingoKing.mAct and sends it, so the work runs on that handler's
 * thread rather than the caller's. Some methods first store a value in a shared field, which the
 * message does not carry. Any exception, including one from mAct being null, is caught, and the
 * request is silently dropped.
 */
package evvolia.Bingo;

import android.os.Message;
import android.util.Log;

// 네이티브에서 직접 연결되는 Method 정의 Class
public class NetworkJNI {

    /**
     * bWait goes out as arg1 with arg2 zero; what it means is decided by the handler.
     */
    public static void doWaitMessage(int bWait)
    {
    	try {
    		Message msg = Message.obtain(bingoKing.mAct.mHandler, bingoKing.MSG_WAITDIALOG, bWait, 0);
    		bingoKing.mAct.mHandler.sendMessage(msg);
    	} catch (Exception e) {
    		
    	}
    }

    /**
     * nProIdx becomes the message's what code unchanged, so native code can reach any handler
     * case, with both params passed as arg1 and arg2.
     */
    public static void doJniMessage(int nProIdx, int nParam1, int nParam2)
    {
    	Log.d("cocos2d-x Bingo", "doJniMessage Call");
    	try {
	        Message msg = Message.obtain(bingoKing.mAct.mHandler, nProIdx, nParam1, nParam2);
	        bingoKing.mAct.mHandler.sendMessage(msg);
    	} catch(Exception e) {
    		
    	}
    }

    public static void doGameCall(String strPid)
    {
    	try {
    		// The pid must be stored before sending, since the message carries only its code.
    		bingoKing.mAct.mstrPid = strPid;
    		Message msg = Message.obtain(bingoKing.mAct.mHandler, bingoKing.MSG_MOREGAME);
    		bingoKing.mAct.mHandler.sendMessage(msg);
    	} catch (Exception e) {
    		
    	}
    }

    public static void doSavedGame_Save(String strIndex, String strPath)
    {
    	try{
    		// The index and path go with the message; its handler stores them in the shared fields.
    		Log.d("mylog", "SavedGame_Start_path : " + strPath);
    		// obj is a two-element array holding the index first and the path second.
    		Message msg = Message.obtain(bingoKing.mAct.mHandler, bingoKing.MSG_SAVEDGAME_SAVE, 0, 0, new String[] { strIndex, strPath });
    		bingoKing.mAct.mHandler.sendMessage(msg);
    	}catch(Exception e){
    		Log.d("mylog", "SavedGame_Error");
    		
    	}		
    }

    public static void doSavedGame_Load(String strIndex, String strPath)
    {	
    	Log.d("mylog", "LoadGame");
    	try{
    		Log.d("mylog", "LoadGame_Strart_Loadpath : " + strPath);
    		Message msg = Message.obtain(bingoKing.mAct.mHandler, bingoKing.MSG_SAVEDGAME_LOAD, 0, 0, new String[] { strIndex, strPath });
    		bingoKing.mAct.mHandler.sendMessage(msg);
    	}catch(Exception e){
    		Log.d("mylog", "LoadGame_Strart_Fail");
    	}	
    }

    public static void doMsgToast(String strToast) {
    	
    	try {
    		// The text goes with message 90, whose handler stores it.
    		Message msg = Message.obtain(bingoKing.mAct.mHandler, bingoKing.MSG_TOAST, strToast);
    		bingoKing.mAct.mHandler.sendMessage(msg);
    	} catch (Exception e) {
    		
    	}
    }

    /**
     * Only MSG_REWARD and MSG_CRTSCENEKIND are handled; for any other index nothing is sent and
     * value is discarded.
     */
    public static void doStringMessage(int nProIdx, String value)
    {
    	try {
    		Message msg = null;
    		switch(nProIdx) {
    		case bingoKing.MSG_REWARD:
    			bingoKing.mStrUUID = value;
    			msg = Message.obtain(bingoKing.mAct.mHandler, bingoKing.MSG_REWARD);
    			bingoKing.mAct.mHandler.sendMessage(msg);
    			break;
    		case bingoKing.MSG_CRTSCENEKIND:
    			bingoKing.mStrSceneName = value;
    			msg = Message.obtain(bingoKing.mAct.mHandler, bingoKing.MSG_CRTSCENEKIND);
    			bingoKing.mAct.mHandler.sendMessage(msg);
    			break;
    		}

    	} catch (Exception e) {
    		
    	}
    }
}
