/*
 * Hosts a cocos2d-x game inside an Android activity and connects it to Google Play Games, in-app
 * billing, AdMob, Firebase Analytics and an HTTP reward endpoint. The game side asks for work by
 * posting Message codes to mHandler, which runs them on the main thread. Results go back through
 * the static native done* callbacks. A two-player match exchanges a fixed 13-byte packet (mSendMsg
 * out, mRecvMsg in) whose first byte is a P_ opcode. The background workThread steps mThreadType
 * from waiting-room idle, to turn-order exchange, to start, to in-game pinging, and stops when
 * mbThreadEnd is set. Saved games copy a local file to and from a Play Games snapshot, with
 * isGooSaving keeping a load from overlapping a new request.
 */
package evvolia.Bingo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.utils.XmApi;
import com.evvolia.Bingo.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import evvolia.moregames.callShop;
import evvolia.plugins.FacebookPage;
import evvolia.plugins.Share;
import evvolia.plugins.YoutubePage;
import evvolia.utils.Admob;
import evvolia.utils.CrossManager;
import evvolia.utils.GdprManager;
import evvolia.utils.MoreManager;

import org.cocos2dx.cpp.BaseGameActivity;

/**
 * The activity implements the room, message, invitation and billing-broadcast listener interfaces
 * itself, so every Play Games and billing callback arrives on this one instance. Static code and
 * the handler reach that instance through mAct.
 */
public class bingoKing
	extends BaseGameActivity
	implements RoomStatusUpdateListener, RoomUpdateListener,RealTimeMessageReceivedListener, OnInvitationReceivedListener, IabBroadcastReceiver.IabBroadcastListener,GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Default value of m_nMarketKind; no other market kind is set anywhere in this class.
	 */
	private static final int GOOGLE_MARKET					= 4;
	private static final int MAX_SNAPSHOT_RESOLVE_RETRIES	= 3;


	public MoreManager			moreManager;
	public GdprManager			gdprManager;
	public CrossManager 		crossManager;
	private GoogleApiClient		client;


	/**
	 * Assigned at the start of onCreate. The handler, the static doReward and the native-facing
	 * statics all dereference it, so none of them may run before onCreate.
	 */
	public static bingoKing mAct	= null;

	/**
	 * Sent as the idx form field by doReward when MSG_REWARD arrives. If it is still null,
	 * URLEncoder.encode throws, and the reward is reported as -1.
	 */
	public static String mStrUUID	= null; //Server DB Game UUID
	/**
	 * Read and then cleared by googleConsoleCurrentScene, so every MSG_CRTSCENEKIND needs a fresh
	 * value set first.
	 */
	public static String mStrSceneName = null; //Google Console SceneName

	/**
	 * Filled in onCreate from the network country ISO code. broadcastFirstAfter copies its bytes
	 * into packet bytes 5 onward so the peer can show this player's country.
	 */
	public String strCountry	= "";
	public String strLanguage	= "";
	public String mStrToast		= null;
	public Toast m_ToastMsg		= null;
	/**
	 * Set only by onSignInSucceeded, onSignInFailed, mySignOut and the 10001 result branches.
	 * Every Play Games request in the handler checks it first and otherwise queues a sign-in.
	 */
	public boolean isConnected	= false;

	/**
	 * Set true by MSG_SAVEDGAME_LOAD and cleared on every exit path of loadFromSnapshot. While it
	 * is true, new save and load requests from the handler are dropped.
	 */
	private boolean isGooSaving = false;


	/**
	 * Shared stop flag for workThread, written by both the main thread and the worker. It is reset
	 * to false only in showWaitingRoom. Give-up, game end, leaving the waiting room and the ping
	 * timeout set it true, and the loop then exits on its next 100 ms pass.
	 */
	public static boolean mbThreadEnd = false;
	public static int 			m_nMarketKind = GOOGLE_MARKET;  // Google=4
	/**
	 * Static so the handler can launch purchases. onDestroy sets it to null, after which
	 * MSG_CHARGE does nothing.
	 */
	public static IabHelper 	mHelper = null;

	static final int REQ_ACHIEVEMENT		= 10001;
	static final int REQ_LEADERBOARD		= 10002;

	static final int RE_LEADERBOARD			= 2000;
	static final int RE_ACHIEVEMENTS		= 2001;

	/**
	 * Participant list of the current room, set by onConnectedToRoom and onRoomConnected.
	 * broadcastMessage walks it, so it must be non-null before any packet is sent.
	 */
	ArrayList< Participant >				mParticipants		= null;
	/**
	 * Non-null only while in a room. leaveRoom uses it as its "already left" guard, and
	 * onRoomConnected only looks for the opponent when it is set.
	 */
	String									mRoomId				= null;
	/**
	 * Holds the local participant ID after onConnectedToRoom. broadcastMessage and onRoomConnected
	 * compare it with participant IDs to skip the local player.
	 */
	String									mMyId				= null;
	public String							mstrPid				= null;

	static final int						RC_SELECT_PLAYERS	= 1001;
	static final		int					RC_INVITATION_INBOX	= 1002;
	static final int						RC_WAITING_ROOM		= 1000;
	static final int						RC_REQUEST			= 10003;

	private String GAMEID = "1259";
	public final String FREE_GAME	= "0";
	public final String CHARGE_GAME	= "1";
	private static final String MY_AD_UNIT_ID		= "YOUR_BANNER_AD_UNIT_ID";
	private static final String MY_MIDAD_UNIT_ID	= "YOUR_MIDDLE_AD_UNIT_ID";
	private static final String MY_INTERAD_UNIT_ID	= "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private static final String MY_VIDEOAD_UNIT_ID	= "YOUR_VIDEO_AD_UNIT_ID";

	/**
	 * Set when this side has sent its turn-order roll. The THREAD_FIRST step waits until both this
	 * flag and mbRecvConfirm are true before comparing rolls.
	 */
	boolean				mbSendConfirm	= false;
	/**
	 * Set when the peer's P_CONFIRM or P_START arrives, which also copies the peer's roll into
	 * mRecvMsg.
	 */
	boolean 			mbRecvConfirm	= false;

	/**
	 * Counts roughly 5-second ping intervals without any P_PING, P_CONFIRM or P_START from the
	 * peer. Each of those opcodes resets it to 0, and workThread declares a disconnect once it
	 * passes 5.
	 */
	public int 			mPingTimer		= 0;

	public final int	THREAD_NONE		= 0;
	public final int	THREAD_GAME_START=1;
	public final int	THREAD_GAME_ING	=2;
	public final int	THREAD_CH_CHANGE=3;
	public final int	THREAD_FIRST	=4;
	/**
	 * State that workThread switches on. The main thread and the message callbacks write it, and
	 * the worker reads and advances it, so a state set elsewhere is picked up within one 100 ms
	 * sleep.
	 */
	public int			mThreadType		= THREAD_NONE;

	/**
	 * Only index 0 is used. It holds a handler code to replay after a successful sign-in, with 0
	 * meaning none. The code is stored as a signed byte, so only codes up to 127 survive. The
	 * queued ones (107, 108, 109, 112, 113) all fit.
	 */
	public byte[] mSigninNextAction    = new byte[4];

	/**
	 * Every packet is exactly this long, and a received buffer of any other length is not copied
	 * into mRecvMsg. Byte 0 is the opcode, byte 1 a single argument, bytes 1–4 the turn-order roll
	 * and bytes 5–8 the country code.
	 */
	final int		MESSAGE_LEN	= 13;
	public byte[]	mSendMsg	= new byte[MESSAGE_LEN];
	public byte[]	mRecvMsg	= new byte[MESSAGE_LEN];
	public byte[]	mJniMsg		= new byte[MESSAGE_LEN];

	/**
	 * FIRST_S or AFTER_R is written into mJniMsg[0] once the turn-order comparison has decided who
	 * plays first.
	 */
	public final byte	FIRST_S	= 0;
	public final byte	AFTER_R	= 6;
	public byte			mMyType	= 0;

	/**
	 * Set from a String[] {snapshot name, local file path} in msg.obj by the save and load handler
	 * cases. gooSavedGame, saveGameData and loadFromSnapshot read these fields, not parameters.
	 */
	public String mStrSaveGamePath	= new String();
	public String mStrSaveGameIndex	= new String();

	/**
	 * Handler message codes. The game posts them to mHandler with any argument in arg1 or obj, and
	 * handleMessage dispatches on them.
	 */
	public static final int MSG_STARTCOUNT			= 201;
	public static final int MSG_SYSTEMNUMBER		= 202;
	public static final int MSG_NUMBERAPPEAR		= 203;
	public static final int MSG_MATCHING			= 204;
	public static final int MSG_GAMEGIVEUP			= 206;
	public static final int MSG_GAMEEND				= 207;
	public static final int MSG_REMATCH				= 208;
	public static final int MSG_REMATCHSTART		= 209;
	public static final int MSG_TOAST				= 90;
	public static final int MSG_SHOWBANDAD			= 80;
	public static final int MSG_HIDEBANDAD			= 81;
	public static final int MSG_SHOWMIDAD			= 82;
	public static final int MSG_HIDEMIDAD			= 83;
	public static final int MSG_FULLAD				= 84;
	public static final int MSG_VIDEOAD				= 85;
	public static final int MSG_CRTSCENEKIND		= 79;
	public static final int MSG_CHARGE				= 50;
	public static final int MSG_FACEBOOK_LINK		= 101;
	public static final int MSG_YOUTUBE_LINK		= 102;
	public static final int MSG_MOREGAME			= 103;
	public static final int MSG_GOOGLELOGIN			= 104;
	public static final int MSG_NATIONINFO			= 105;
	public static final int MSG_REVIEW				= 106;
	public static final int MSG_ACHIEVEMENT_VIEW	= 107;
	public static final int MSG_LEADERBOARD_VIEW	= 108;
	public static final int MSG_MULTIGAME			= 109;
	public static final int MSG_PING				= 110;
	public static final int MSG_HELP_LINK			= 111;
	public static final int MSG_INVITEFRIEND_VIEW	= 112;
	public static final int MSG_INVITATION_VIEW		= 113;
	public static final int MSG_SHARE_LINK			= 114;
	public static final int MSG_SAVEDGAME_SAVE		= 115;
	public static final int MSG_SAVEDGAME_LOAD		= 116;
	public static final int MSG_GMOBIRIXLINK		= 117;
	public static final int MSG_VERSION				= 118;
	public static final int MSG_VERSIONNAME			= 119;
	public static final int MSG_REWARD				= 120;
	public static final int MSG_ACHIEVEMENTS_RECODE	= 122;
	public static final int MSG_WAITDIALOG			= 121;
	public static final int MSG_BINGOSUCCESS		= 205;
	public static final int MSG_GDPR_MORE			= 123;

	/**
	 * Leaderboard codes; the score to submit travels in msg.arg1.
	 */
	public static final int MSG_LEADERBOARD_BINGOSUCCESS		= 301;//누적 빙고 성공 횟수
	public static final int MSG_LEADERBOARD_MULTIWIN			= 302;//누적 멀티 승리 횟수
	public static final int MSG_LEADERBOARD_MULTIGETGOLD		= 303;//멀티 승리로 얻은 골드양
	public static final int MSG_LEADERBOARD_GOLDS				= 304;//누적 획득 골드양


	/**
	 * First byte of the buffers passed to doneGooPlayMessage or doneIntMessage, telling the native
	 * side which event occurred.
	 */
	public final byte J_GOO							= 'g';
	public final byte J_BACK						= 'b';
	public final byte J_START						= 's';
	public final byte J_LEAVE						= 'l';
	public final byte J_OTHER_LEAVE					= 'o';
	public final byte J_DISCONNECT					= 'd';
	public final byte J_ERROR						= 'e';
	public final byte J_SAVEDGAME_RELOAD			= 'r';
	public final byte J_SAVEDGAME_SAVE				= 'v';
	public static final byte J_ACHIEVEMENTCALLBACK	= 'x';
	public static final byte J_REWARD				= 'w';
	public static final byte J_PURCHASE				= 'z';

	/**
	 * Network opcodes carried in byte 0 of each packet. onRealTimeMessageReceived switches on
	 * them.
	 */
	public final byte P_CONFIRM				= 'C';
	public final byte P_START				= 'S';
	public final byte P_PING				= 'P';
	public final byte P_STARTCOUNT			= 'N';
	public final byte P_SYSTEMNUMBER		= 'Y';
	public final byte P_NUMBERAPPEAR		= 'A';
	public final byte P_MATCHING			= 'M';
	public final byte P_SUCCESSBINGO		= 'F';
	public final byte P_GIVEUPGAME			= 'G';
	public final byte P_REMATCH				= 'R';
	public final byte P_REMATCHSTART		= 'T';

	/**
	 * Indices passed in msg.arg1 with MSG_ACHIEVEMENTS_RECODE; each maps to the achievement string
	 * resource of the same name.
	 */
	public static final int achievement_Bingo_1st_place_success_100_times	= 0;
	public static final int achievement_Bingo_success_100_times				= 1;
	public static final int achievement_Bingo_success_500_times				= 2;
	public static final int achievement_Bingo_success_1000_times			= 3;
	public static final int achievement_Win_multiplayer_100_times			= 4;
	public static final int achievement_Win_multiplayer_500_times			= 5;
	public static final int achievement_Win_multiplayer_1000_times			= 6;
	public static final int achievement_Play_5000_Bingo_cards				= 7;
	public static final int achievement_Use_powerup_Item_100_times			= 8;
	public static final int achievement_Own_15000000_Golds					= 9;

	/**
	 * Parallel to ITEM_CODE, entry for entry (13 each), so index i here belongs to product
	 * ITEM_CODE[i].
	 */
	public final int[]	CHARGE_NUM	= new int[]
	{
		3000,
		5000,
		10000,
		30000,
		50000,
		100000,
		3000,
		5000,
		10000,
		30000,
		50000,
		100000,
		10000,
	};

	///////////////////////// English ///////////////////////
	public final int	NATIONKIND_ENG			= 0;
	///////////////////////// Korean ///////////////////////
	public final int	NATIONKIND_KR			= 1;
	///////////////////////// Japanese///////////////////////
	public final int	NATIONKIND_JP			= 2;
	/////////////////////// Chinese_Taiwan /////////////////
	public final int	NATIONKIND_ZH_TW		= 3;
	/////////////////////// Spanish ////////////////////////
	public final int	NATIONKIND_ES			= 4;
	/////////////////////// Russian ////////////////////////
	public final int	NATIONKIND_RU			= 5;
	///////////////////// Portuguese ///////////////////////
	public final int	NATIONKIND_PT			= 6;
	/////////////////////// German  ////////////////////////
	public final int	NATIONKIND_DE			= 7;
	/////////////////////// French  ////////////////////////
	public final int	NATIONKIND_FR			= 8;
	/////////////////////// Chinese_China //////////////////
	public final int	NATIONKIND_ZH_CN		= 9;
	/////////////////////// Italian ////////////////////////
	public final int	NATIONKIND_IT			= 10;
	/////////////////////// Thailand ///////////////////////
	public final int	NATIONKIND_TH			= 11;
	/////////////////////// Indonecia //////////////////////
	public final int	NATIONKIND_IN			= 12;
	/////////////////////// Vietnam ////////////////////////
	public final int	NATIONKIND_VI			= 13;
	/////////////////////// Hindi //////////////////////////
	public final int	NATIONKIND_HI			= 14;
	/////////////////////// Turkish ////////////////////////
	public final int	NATIONKIND_TR			= 15;

	/**
	 * Stays null if the Admob constructor in onCreate throws, which is why every ad case in the
	 * handler checks for null.
	 */
	Admob myAdmob = null;

	/**
	 * A product's position in this array is the number used everywhere else. MSG_CHARGE takes it
	 * in arg1, and chargeResult reports it back, so reordering entries changes which product the
	 * game side receives.
	 */
	public static String[] ITEM_CODE		= new String[] {
			"bingo_gold_3000",
			"bingo_gold_5000",
			"bingo_gold_10000",
			"bingo_gold_30000",
			"bingo_gold_50000",
			"bingo_gold_100000",
			"bingo_ticket_3000",
			"bingo_ticket_5000",
			"bingo_ticket_10000",
			"bingo_ticket_30000",
			"bingo_ticket_50000",
			"bingo_ticket_100000",
			"bingo_special_10000"
	};

	/**
	 * Created during field initialisation, so it is bound to the main looper of the thread that
	 * builds the activity.
	 */
	public InnerHandler	mHandler	= new InnerHandler(this);

	/**
	 * Runs game requests on the main thread. It holds the activity only weakly and ignores
	 * messages once the activity is collected, but each case then acts through the static mAct.
	 */
	static class InnerHandler extends Handler
	{
		private final WeakReference<bingoKing>	_activity;

		InnerHandler(bingoKing activity)
		{
			_activity	= new WeakReference<bingoKing>(activity);
			Log.d("cocos2d-x Bingo", "bingoKing InnerHandler");
		}

		@Override
		public void handleMessage(Message msg)
		{
			bingoKing activity	= _activity.get();

			if ( activity != null )
			{
				super.handleMessage(msg);

				// A single catch covers the whole switch, so a failing request (bad array index,
				// missing intent target, API call while disconnected) is logged and the handler
				// stays alive.
				try {

				switch ( msg.what ) {
				case MSG_CRTSCENEKIND: {
					mAct.googleConsoleCurrentScene();
				} break;
				case MSG_SHOWBANDAD: {
					if( mAct.myAdmob!=null ){
						mAct.myAdmob.bannerOnlyView( true );
					}
				} break;
				case MSG_HIDEBANDAD: {
					if( mAct.myAdmob!=null ){
						mAct.myAdmob.bannerOnlyView( false );
					}
				} break;
				// The three admobsView flags select which ad groups show. Here only the middle ad
				// is switched on; MSG_HIDEMIDAD passes all false.
				case MSG_SHOWMIDAD: {
					if( mAct.myAdmob!=null ){
						mAct.myAdmob.admobsView( false, true, false);
					}
				} break;
				case MSG_HIDEMIDAD: {
					if( mAct.myAdmob!=null ){
						mAct.myAdmob.admobsView( false, false, false);
					}
				} break;
				case MSG_FULLAD: {
					if( mAct.myAdmob!=null ){
						mAct.myAdmob.fullOnlyView();
					}
				} break;
				// arg1 selects the product from ITEM_CODE; an index outside 0–12 throws and lands
				// in the catch. The outcome arrives later through onActivityResult and
				// mPurchaseFinishedListener.
				case MSG_CHARGE: {
					if (mHelper != null)
					{
						Log.d("mylog", "mAct.mHelper != null");

						mHelper.launchPurchaseFlow(mAct, ITEM_CODE[msg.arg1], RC_REQUEST, mAct.mPurchaseFinishedListener);

					}

				} break;
				case  MSG_TOAST:{
					// Cancels the toast already on screen so a rapid series of messages replaces
					// one another instead of queuing for seconds.
					if( mAct.m_ToastMsg != null )
					{
						mAct.m_ToastMsg.cancel();

					}

					mAct.mStrToast = (String) msg.obj;
					mAct.m_ToastMsg = Toast.makeText(mAct, mAct.mStrToast, Toast.LENGTH_SHORT);
					mAct.m_ToastMsg.show();
				}break;
				case MSG_FACEBOOK_LINK:
				{
					Log.d("mylog", "FaceBook_Link");
					mAct.startActivity(FacebookPage.openFacebookPage(true));
				}break;
				case MSG_YOUTUBE_LINK:
				{
					Log.d("mylog", "Youtube_Link");
					YoutubePage.openYoutubePage(mAct);
				}break;
				case MSG_MOREGAME:
				{
					mAct.startActivity(callShop.shopProductGoogle(mAct.mstrPid));
				}break;
				// Acts as a toggle. When signed in, it saves the current game and then signs out;
				// otherwise it starts an interactive sign-in.
				case MSG_GOOGLELOGIN:
				{
					Log.d("mylog", "MSG_GOOGLE_LOGIN");
					if( mAct.isConnected )
					{
						mAct.gooSavedGame();

						Log.d("mylog", "Google_LogOut_Success");
						// Tasks run in turn, so this one signs out after the save's task above has ended.
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								mAct.mySignOut();
							}
						}.execute();
					}
					else
					{
						Log.d("mylog", "Google_LogIn_Try");
						mAct.beginUserInitiatedSignIn();
					}
				}break;
				case MSG_REVIEW:
				{
					mAct.startActivity(callShop.shopProductGoogle("com.evvolia.Bingo.mg"));
				}break;
				// If not signed in, the request is remembered in mSigninNextAction, and
				// onSignInSucceeded reposts MSG_MULTIGAME to create the room once sign-in
				// finishes. The wait dialog stays up across the sign-in.
				case MSG_MULTIGAME:
				{
					Log.d("mylog", "MSG_MULTIGAME");
					if( mAct.isConnected )
					{
						Log.d("mylog", "Try to Make MultiGame Room");
						mAct.showWaitDialog();
						mAct.startQuickGame();
					}
					else
					{
						Log.d("mylog", "GoogleLogin next Make room");
						mAct.showWaitDialog();
						mAct.mSigninNextAction[0] = (byte)MSG_MULTIGAME;
						mAct.beginUserInitiatedSignIn();
					}
				}break;
				case MSG_INVITATION_VIEW:
				{
					if( mAct.isConnected )
					{
						mAct.showWaitDialog();
						Intent intent = Games.Invitations.getInvitationInboxIntent(mAct.getApiClient());
						mAct.startActivityForResult(intent, RC_INVITATION_INBOX);
					}
					else
					{
						mAct.showWaitDialog();
						mAct.mSigninNextAction[0] = (byte)MSG_INVITATION_VIEW;
						mAct.beginUserInitiatedSignIn();
					}
				}break;
				case MSG_INVITEFRIEND_VIEW:
				{
					if( mAct.isConnected )
					{
						mAct.showWaitDialog();
						// The minimum and maximum of 1 let the player pick exactly one opponent,
						// which matches the two-player packet protocol.
						Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(mAct.getApiClient(), 1, 1);
						mAct.startActivityForResult(intent, RC_SELECT_PLAYERS);
					}
					else
					{
						mAct.showWaitDialog();
						mAct.mSigninNextAction[0] = (byte)MSG_INVITEFRIEND_VIEW;
						mAct.beginUserInitiatedSignIn();
					}
				}break;
				case MSG_HELP_LINK :
				{
					Log.d("mylog", "Help_Link_Nation : " + mAct.strCountry);
					// Korean uses its own help page; every other language falls back to the
					// English one.
					if( mAct.strLanguage.equals("ko") == true )
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/hc/ko"));
						mAct.startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/hc/en-us"));
						mAct.startActivity(intent);
					}
				}break;

				case  MSG_SHARE_LINK:{
					try {
						String shareTitle = "BINGO MASTER KING";
						String shareUrl = "https://play.google.com/store/apps/details?id="+ mAct.getPackageName();
						mAct.startActivity(Share.showShareList(shareTitle, shareUrl));

					}catch (Exception e) {
						e.printStackTrace();
					}
				}break;
				case MSG_ACHIEVEMENT_VIEW:
				{
					Log.d("mylog", "MSG_ACHIEVEMENT_VIEW_Try");
					if( mAct.isConnected ) {
						Log.d("mylog", "ACHIEVEMENT_VIEW_SUCCESS");
						mAct.showAchievement();
					} else {
						Log.d("mylog", "ACHIEVEMENT_VIEW_Fail");
						mAct.mSigninNextAction[0] = (byte) MSG_ACHIEVEMENT_VIEW;
						mAct.beginUserInitiatedSignIn();
					}
				}break;
				case MSG_LEADERBOARD_VIEW:
				{
					Log.d("mylog", "MSG_LEADERBOARD_VIEW_Try");
					if( mAct.isConnected ) {
						Log.d("mylog", "LeaderBoard_View_Success");
						mAct.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mAct.getApiClient()), REQ_LEADERBOARD);
					} else {
						Log.d("mylog", "LeaderBoard_View_Fail");
						mAct.mSigninNextAction[0] = (byte) MSG_LEADERBOARD_VIEW;
						mAct.beginUserInitiatedSignIn();
					}
				}break;
				case MSG_NUMBERAPPEAR:
				{
					// Only the opcode is set, so bytes 1–12 still carry whatever the previous
					// packet left there; the receiver ignores them for this opcode.
					mAct.mSendMsg[0] = mAct.P_NUMBERAPPEAR;
					mAct.broadcastMessage();
				}break;
				case MSG_MATCHING:
				{
					mAct.mSendMsg[0] = mAct.P_MATCHING;
					// The cast keeps the low 8 bits of arg1, and the receiver masks with 0xFF.
					// Values 0–255 therefore round-trip: 200 is sent as byte -56 and read back as
					// 200.
					mAct.mSendMsg[1] = (byte)msg.arg1;
					mAct.broadcastMessage();
				}break;
				case MSG_STARTCOUNT:
				{
					Log.d("mylog", "msg.arg1 : " + msg.arg1);
					mAct.broadcastStartCount(msg.arg1);
				}break;
				case MSG_SYSTEMNUMBER:
				{
					mAct.broadcastSystemNumber(msg.arg1);
				}break;
				case MSG_LEADERBOARD_BINGOSUCCESS:
				{
					// Submits arg1 as the score for that leaderboard. The call is made even when
					// not signed in, and any resulting exception is caught by the outer handler.
					Games.Leaderboards.submitScore(mAct.getApiClient(), mAct.getString(R.string.LEADERBOARD_BINGOSUCCESS), msg.arg1);
				}break;
				case MSG_LEADERBOARD_MULTIWIN:
				{
					Games.Leaderboards.submitScore(mAct.getApiClient(), mAct.getString(R.string.LEADERBOARD_MULTIWIN), msg.arg1);
				}break;
				case MSG_LEADERBOARD_MULTIGETGOLD:
				{
					Games.Leaderboards.submitScore(mAct.getApiClient(), mAct.getString(R.string.LEADERBOARD_MULTIGETGOLD), msg.arg1);
				}break;
				case MSG_LEADERBOARD_GOLDS:
				{
					Games.Leaderboards.submitScore(mAct.getApiClient(), mAct.getString(R.string.LEADERBOARD_GOLDS), msg.arg1);
				}break;
				case MSG_ACHIEVEMENTS_RECODE:
				{
					// An arg1 with no matching case is silently ignored.
					switch (msg.arg1)
					{
						case achievement_Bingo_1st_place_success_100_times		: { Games.Achievements.unlock(mAct.getApiClient(),mAct.getString(R.string.achievement_Bingo_1st_place_success_100_times			));break;}
						case achievement_Bingo_success_100_times				: { Games.Achievements.unlock(mAct.getApiClient(),mAct.getString(R.string.achievement_Bingo_success_100_times					));break;}
						case achievement_Bingo_success_500_times				: { Games.Achievements.unlock(mAct.getApiClient(),mAct.getString(R.string.achievement_Bingo_success_500_times					));break;}
						case achievement_Bingo_success_1000_times				: { Games.Achievements.unlock(mAct.getApiClient(),mAct.getString(R.string.achievement_Bingo_success_1000_times					));break;}
						case achievement_Win_multiplayer_100_times				: { Games.Achievements.unlock(mAct.getApiClient(),mAct.getString(R.string.achievement_Win_multiplayer_100_times				));break;}
						case achievement_Win_multiplayer_500_times				: { Games.Achievements.unlock(mAct.getApiClient(),mAct.getString(R.string.achievement_Win_multiplayer_500_times				));break;}
						case achievement_Win_multiplayer_1000_times				: { Games.Achievements.unlock(mAct.getApiClient(),mAct.getString(R.string.achievement_Win_multiplayer_1000_times				));break;}
						case achievement_Play_5000_Bingo_cards					: { Games.Achievements.unlock(mAct.getApiClient(),mAct.getString(R.string.achievement_Play_5000_Bingo_cards					));break;}
						case achievement_Use_powerup_Item_100_times				: { Games.Achievements.unlock(mAct.getApiClient(),mAct.getString(R.string.achievement_Use_powerup_Item_100_times				));break;}
						case achievement_Own_15000000_Golds						: { Games.Achievements.unlock(mAct.getApiClient(),mAct.getString(R.string.achievement_Own_15000000_Golds						));break;}
					}
				}break;
				case MSG_PING:
				{
					mAct.broadcastPing();
				}break;
				case MSG_GAMEGIVEUP:
				{
					// Guarded so a second give-up after the thread has ended neither resends
					// P_GIVEUPGAME nor leaves twice.
					if(!mbThreadEnd)
					{
						mAct.mSendMsg[0] = mAct.P_GIVEUPGAME;
						mAct.broadcastMessage();
						mbThreadEnd = true;
						mAct.leaveRoom();
					}
				}break;
				case MSG_GAMEEND:
				{
					// Stops workThread and leaves the room without telling the peer. Contrast
					// MSG_GAMEGIVEUP, which sends P_GIVEUPGAME first.
					mbThreadEnd = true;
					mAct.leaveRoom();
				}break;
				case MSG_WAITDIALOG:
				{
					// arg1 == 1 shows the wait dialog; any other value dismisses it.
					if(msg.arg1==1)
					{
						Log.d("mylog", "MSG_WAITDIALOG_show");
						mAct.showWaitDialog();
					}
					else
					{
						Log.d("mylog", "MSG_WAITDIALOG_dissmiss");
						mAct.dissmissWaitDialog();
					}
				}break;
				case MSG_REMATCH:
				{
					Log.d("mylog", "rematch");
					mAct.mSendMsg[0] = mAct.P_REMATCH;
					mAct.broadcastMessage();
				}break;
				case MSG_REMATCHSTART:
				{
					// Sets the same state the peer sets when P_REMATCHSTART arrives. Both
					// workThreads then send J_START to their native side on their next pass,
					// provided the thread is still running.
					mAct.mThreadType = mAct.THREAD_GAME_START;
					mAct.mSendMsg[0] = mAct.P_REMATCHSTART;
					mAct.broadcastMessage();
				}break;
				case MSG_SAVEDGAME_SAVE:
				{
					// Unlike a load, a save does not set isGooSaving. gooSavedGame reads the file
					// here on the main thread, then hands the upload to an AsyncTask.
					if( !mAct.isGooSaving )
					{	Log.d("mylog", "saveStart");
						mAct.mStrSaveGameIndex = ((String[]) msg.obj)[0];
						mAct.mStrSaveGamePath = ((String[]) msg.obj)[1];
						mAct.gooSavedGame();
					}
				}break;
				case MSG_SAVEDGAME_LOAD:{
					if(!mAct.isGooSaving)
					{
						mAct.mStrSaveGameIndex = ((String[]) msg.obj)[0];
						mAct.mStrSaveGamePath = ((String[]) msg.obj)[1];
						// Marked busy before the background load starts, so a second request in
						// the meantime is dropped. loadFromSnapshot clears the flag on every path.
						mAct.isGooSaving = true;
						Log.d("mylog", "GameLoadStart1");
						Log.d("mylog", "LoadPath : " + mAct.mStrSaveGamePath);
						// arg1 is passed as kind, but the load always uses mStrSaveGameIndex and
						// mStrSaveGamePath.
						mAct.loadFromSnapshot(msg.arg1);
					}
				}break;
				case MSG_GMOBIRIXLINK:
				{
					Intent intent = shopDeveloperSiteGoogle(mAct);
					mAct.startActivity(intent);
				}break;
				case MSG_VERSION:
				{
					// Reads versionCode and versionName from the app's own package info and hands
					// both to native code in one callback.
					int ver = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(), PackageManager.GET_META_DATA).versionCode;
					String verName = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(), PackageManager.GET_META_DATA).versionName;
					doneVerCode(ver, verName);
				}break;
				case MSG_REWARD:
				{
					mAct.doReward(mStrUUID);
				}break;
				case MSG_BINGOSUCCESS:
				{
					mAct.mSendMsg[0] = mAct.P_SUCCESSBINGO;
					mAct.broadcastMessage();
				}break;

				} // switch

				} catch ( Exception e ) {
					e.printStackTrace();
				} // catch
			} // if
		} // handleMessage
	} // class InnerHandler












	static ProgressDialog waitDialog = null;


	@Override
	public void onInvitationReceived(Invitation invitation)
	{
		Log.d("mylog", "onInvitationReceived");
		Log.d("mylog", "invite Name : " + invitation.getInvitationId());

	}

	@Override
	public void onInvitationRemoved(String invitationId) {

	}




	// Called when we receive a real-time message
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage)
	{
		// Runs on the Play Games callback thread, not the handler. Every branch either updates
		// shared fields or calls a native done* method directly.
		Log.d("mylog", "RealTimeMessageReceived======");
		byte[] buf = realTimeMessage.getMessageData();

		if(mbThreadEnd )Log.d("mylog", "ReceivedMessage  " + buf.length +  " / " + buf[0] + " / " + buf[1] + " / " + buf);

		// Only a full 13-byte packet is kept in mRecvMsg. That copy is what checkFirstAfter and
		// checkEnemyNation later read, so the last confirm received decides the turn order.
		if(buf.length == mJniMsg.length)
		{
			System.arraycopy(buf, 0, mRecvMsg, 0, mJniMsg.length);
		}
		switch(buf[0])
		{
		// Any proof that the peer is alive resets the ping counter; P_CONFIRM and P_START do the
		// same below.
		case P_PING:
		{
			mAct.mPingTimer = 0;
		}break;
		case P_STARTCOUNT:
		{
			// Masking turns the signed byte back into 0–255, matching the sender's (byte)(value &
			// 0xFF).
			int startCount = buf[1]&0xFF;
			Log.d("mylog", "startCount : " + startCount);
			doneStartCountMessage(startCount);
		}break;
		case P_SYSTEMNUMBER:
		{
			int systemNumber = buf[1]&0xFF;
			doneSystemNumberMessage(systemNumber);
		}break;
		case P_NUMBERAPPEAR:
		{
			doneNumberAppear();
		}break;
		case P_MATCHING:
		{
			int matchingIdx = buf[1]&0xFF;
			doneMatchingMessage(matchingIdx);
		}break;
		case P_SUCCESSBINGO:
		{
			doneSuccessBingo();
		}break;
		case P_GIVEUPGAME:
		{
			doneGameEnd();
		}break;
		case P_REMATCH:
		{
			doneReMatch();
		}break;
		case P_REMATCHSTART:
		{
			// The peer started a rematch; workThread on this side moves to THREAD_GAME_START and
			// sends J_START on its next pass.
			mThreadType = THREAD_GAME_START;
		}break;
		case P_CONFIRM:
		{
			mAct.mPingTimer = 0;
			// Confirms whether the peer's roll came with P_CONFIRM or P_START. The THREAD_FIRST
			// step consumes the flag.
			mbRecvConfirm = true;
		}break;
		case P_START:
		{
			mAct.mPingTimer = 0;
			mbRecvConfirm = true;
		}break;
		}

	}

	@Override
	public void onRoomConnecting(Room room) {

	}

	@Override
	public void onRoomAutoMatching(Room room) {

	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> invitedIds) {
		Log.d("mylog", "PeerinvitedtoRoom");
	}

	@Override
	public void onPeerDeclined(Room room, List<String> playerIds) {

	}

	@Override
	public void onPeerJoined(Room room, List<String> playerIds) {

	}

	@Override
	public void onPeerLeft(Room room, List<String> playerIds) {

	}

	@Override
	public void onConnectedToRoom(Room room) {
		// Captures room ID, participants and this device's participant ID. Later packets need all
		// three to address the peer and skip self.
		Log.d("mylog", "onConnected_To_Room");
		mRoomId = room.getRoomId();
		mParticipants = room.getParticipants();
		mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(getApiClient()));

	}

	@Override
	public void onDisconnectedFromRoom(Room room) {
		Log.d("mylog", "==== onDisconnectedFromRoom ====");
		// Clearing the room ID makes this side count as out of the room, so onRoomConnected and
		// leaveRoom treat later calls as having no room.
		mRoomId = null;
		dissmissWaitDialog();
		leaveRoom();
	}

	@Override
	public void onPeersConnected(Room room, List<String> playerIds) {

	}

	@Override
	public void onPeersDisconnected(Room room, List<String> playerIds) {

	}

	@Override
	public void onP2PConnected(String peerId) {

	}

	@Override
	public void onP2PDisconnected(String peerId) {

	}

	@Override
	public void onRoomCreated(int statusCode, Room room) {
		Log.d("mylog", "==== on_Room_Create");
		// On failure it releases the keep-screen-on flag and the wait dialog, so the game is not
		// left stuck behind a spinner.
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			Log.d("mylog", "RoomCreat Fail");
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			dissmissWaitDialog();
			return;
		}

		// show the waiting room UI
		showWaitingRoom(room);

	}

	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		Log.d("mylog", "==== on_Joined_Room");
		if (statusCode != GamesStatusCodes.STATUS_OK) {

			// A failed join still calls leaveRoom, which does nothing unless a room ID was
			// recorded.
			leaveRoom();
			dissmissWaitDialog();

			return;
		}

		dissmissWaitDialog();
		showWaitingRoom(room);

	}

	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		Log.d("mylog", "==== on_Left_Room");

	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
		Log.d("mylog", "==== on_Room_Connected");
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			// let screen go to sleep
			Log.d("mylog", "Room Connected Fail");
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			dissmissWaitDialog();
			return;
		}

		// The participant list is refreshed here because the one captured in onConnectedToRoom may
		// predate other players joining.
		mParticipants = room.getParticipants();

		// The opponent's name is reported only when onConnectedToRoom has already set mRoomId. It
		// is the first participant with STATUS_JOINED that is not this device; after reporting it
		// the method returns.
		if (null != mRoomId) {

			String pid = null;
			for (Participant p : mParticipants) {
				pid = p.getParticipantId();

				if (p.getStatus() == Participant.STATUS_JOINED) {
					if ( pid.equals(this.mMyId) ) {
						continue;
					}

					String enemyName = p.getDisplayName();

					doneGooPlayEnemyName(enemyName);
					Log.d("mylog", "send Enemy Name");
					return;
				}

			}



		}
		// Reached when there is no room ID or no other joined participant, and then no name is
		// reported.
		Log.d("mylog", "Room Connected Fail2");

	}

	/**
	 * Decides turn order by comparing this side's roll bytes 1–4 with the peer's, one byte at a
	 * time. It returns 1 if this side is first, -1 if it plays after, and 0 on a full tie.
	 * Example: mine {10,50,…} against theirs {10,40,…} ties at byte 1, then 50 > 40 gives 1. The
	 * peer runs the same comparison the other way round and gets -1, so exactly one side goes
	 * first. A 0 makes workThread roll again.
	 */
	int checkFirstAfter()
	{
		int result = 0;




		if(mSendMsg[1] > mRecvMsg[1])//I'm First
		{
			result = 1;
		}
		else if(mSendMsg[1] == mRecvMsg[1])
		{
			if(mSendMsg[2] > mRecvMsg[2])//I'm First
			{
				result = 1;
			}
			else if(mSendMsg[2] == mRecvMsg[2])
			{
				if(mSendMsg[3] > mRecvMsg[3])//I'm First
				{
					result = 1;
				}
				else if(mSendMsg[3] == mRecvMsg[3])
				{
					if(mSendMsg[4] > mRecvMsg[4])//I'm First
					{
						result = 1;
					}
					else if(mSendMsg[4] < mRecvMsg[4])
					{
						result = -1;
					}
				}
				else
				{
					result = -1;
				}
			}
			else
			{
				result = -1;
			}
		}
		else
		{
			result = -1;
		}
		return result;
	}


	/**
	 * Reads the peer's country from packet bytes 5–6. "zz" (sent when the peer's network country
	 * was empty) and blank values both become "us", so the game always gets a two-letter code.
	 */
	String checkEnemyNation(){
		byte[] temp = new byte[2];
		System.arraycopy(mRecvMsg, 5, temp, 0, 2);
		String enemyNation = new String(temp);
		Log.d("mylog", enemyNation);
		if(enemyNation.equals("zz") || enemyNation.trim().equals("")) enemyNation = "us";
		Log.d("mylog", enemyNation);

		return enemyNation;
	}

	/**
	 * Sends the turn-order roll as P_CONFIRM: four random bytes plus this side's country, then
	 * marks the roll as sent. It is called when the waiting room finishes and again after a tied
	 * comparison.
	 */
	void broadcastFirstAfter()
	{
		Log.d("mylog", "broadcastFirstAfter");
		Random random = new Random();

		mSendMsg[0] = P_CONFIRM;
		// nextInt(127) yields 0–126, so every roll byte is non-negative and the signed byte
		// comparison in checkFirstAfter orders them as plain numbers.
		mSendMsg[1] = (byte)random.nextInt(127);
		mSendMsg[2] = (byte)random.nextInt(127);
		mSendMsg[3] = (byte)random.nextInt(127);
		mSendMsg[4] = (byte)random.nextInt(127);
		byte[] byNation = new byte[4];

		// The country's bytes are copied into a zero-filled 4-byte buffer and placed at packet
		// bytes 5–8. A two-letter code fills bytes 5–6 and leaves 7–8 as zero.
		System.arraycopy(strCountry.getBytes(), 0, byNation, 0, strCountry.getBytes().length);


		Log.d("mylog", "MyNation : " + strCountry);
		Log.d("mylog", "MyNation byte to String : " + byNation.toString());
		System.arraycopy(byNation, 0, mSendMsg, 5, byNation.length);
		broadcastMessage();
		mbSendConfirm = true;

	}
    void broadcastStartCount(int startCount)
    {
        Log.d("mylog", "====== StartCount " + startCount + " =======");
        // Byte 1 carries the count masked to 0–255; the receiver masks it the same way before
        // calling doneStartCountMessage.
        mSendMsg[0] = P_STARTCOUNT;
        mSendMsg[1] = (byte)(startCount&0xFF);
        broadcastMessage();
    }

	void broadcastSystemNumber(int systemNumber)
	{
		Log.d("mylog", "SystemNumber Index: " + systemNumber);
		mSendMsg[0] = P_SYSTEMNUMBER;
		mSendMsg[1] = (byte)(systemNumber&0xFF);
		broadcastMessage();
	}

	/**
	 * Sends the whole mSendMsg buffer reliably to every joined participant except this device.
	 * Callers fill the opcode and arguments first, and mParticipants and mRoomId must already be
	 * set by the room callbacks.
	 */
	void broadcastMessage()
	{

		Log.d("mylog", "======== broadcastMessage ========");
		for (Participant p : mParticipants) {

			if (p.getParticipantId().equals(mMyId))
			{
				continue;
			}
			if (p.getStatus() != Participant.STATUS_JOINED)
			{
				continue;
			}

			// The null callback means delivery results are not tracked; a lost reliable message is
			// only noticed through the ping timeout.
			Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), null, mSendMsg, mRoomId,
					p.getParticipantId());
		}
	}

	void broadcastPing(){
		mSendMsg[0] = P_PING;
		broadcastMessage();
	}





	// Creates an auto-matched room for a two-player game.
	public void startQuickGame()	{

		Log.d("mylog", "startQuickGame");


		// One to one automatched opponents gives a two-player room, and the exclusive bit mask of
		// 0 puts no role restrictions on matching.
		int minAutomatchPlayers = 1;
		int maxAutomatchPlayers = 1;

		// automatch criteria to invite a random automatch opponent.
		Bundle am = RoomConfig.createAutoMatchCriteria(minAutomatchPlayers,
				maxAutomatchPlayers, 0);

		// build the room config:
		RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
		// This activity receives the packets and room status changes. The room-created result
		// arrives through onRoomCreated because the builder was given this as its update listener.
		roomConfigBuilder.setMessageReceivedListener(this);
		roomConfigBuilder.setRoomStatusUpdateListener(this);
		roomConfigBuilder.setAutoMatchCriteria(am);

		// create room:
		Games.RealTimeMultiplayer.create(getApiClient(), roomConfigBuilder.build());
	}






	public void leaveRoom() {

		// Returns early when there is no room, so calling it several times, or after a disconnect,
		// is harmless.
		if ( mRoomId == null ) return;

		Games.RealTimeMultiplayer.leave( this.getApiClient(), this, mRoomId );
		mRoomId = null;
		dissmissWaitDialog();

		Log.d("mylog", "leaveRoom ==== multi_End");
	}


	private void showWaitingRoom(Room room) {

		Log.d("mylog", "showWaitingRoom");

		// The waiting room completes only once 2 players, this one included, are connected.
		final int MIN_PLAYERS = 2;

		Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), room, MIN_PLAYERS);
		startActivityForResult(i, RC_WAITING_ROOM);

		// Starts a fresh workThread in THREAD_CH_CHANGE, where it idles until onActivityResult
		// sets THREAD_FIRST when the waiting room finishes. mbThreadEnd must be cleared first, or
		// the new thread would exit at once.
		mbThreadEnd = false;
		mThreadType = THREAD_CH_CHANGE;
		workThread chThread = new workThread();
		chThread.start();


		dissmissWaitDialog();
	}

	private void showWaitDialog(){
		// The null check runs on the calling thread while the dialog is created later on the UI
		// thread, so waitDialog stays null until that Runnable has run.
		if( waitDialog != null ) {
			Log.d("mylog", "showWaitDialog_is_exist");
		} else {
			Log.d("mylog", "showWaitDialog");
			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					waitDialog = ProgressDialog.show(mAct, "",
							mAct.getResources().getString(R.string.please_wait), true);

				}
			});
		}
	}

	/**
	 * Dismisses the dialog on the UI thread only if it is still showing, and always clears the
	 * reference so the next showWaitDialog builds a new one.
	 */
	private void dissmissWaitDialog(){
		if( waitDialog == null ) {
			Log.d("mylog", "dissmissWaitDialog_waitDialog_is_null");
		} else {
			Log.d("mylog", "dissmissWaitDialog");
			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAct.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(waitDialog!=null && waitDialog.isShowing()){
								waitDialog.dismiss();
							}
							waitDialog = null;
						}
					});
				}
			});
		}
	}

	// IAB ----------------------------------------------------------------------------------------

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	IabBroadcastReceiver mBroadcastReceiver;




	@Override
	public void receivedBroadcast() {
		// Received a broadcast notification that the inventory of items has changed
		try {
			// Re-queries the inventory when billing signals a change. If another billing operation
			// is in progress, the query is skipped and the exception ignored.
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Swallows any event with more than one pointer, so the game view only ever sees
		// single-finger touches.
		if (ev.getPointerCount() > 1) {
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}



	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
	}

	@Override
	public void onStart() {
		super.onStart();


	}


	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Reads the local save file at mStrSaveGamePath one byte at a time into a String and uploads
	 * it with saveGameData under mStrSaveGameIndex. It ends with doneSaveFinish(false).
	 */
	public void gooSavedGame() {
        FileInputStream fis = null;
        String strSave = "";
        Log.d("mylog", "SavePath : " + mAct.mStrSaveGamePath );
        try {
            int	data;
            fis = new FileInputStream(mAct.mStrSaveGamePath);

            while (true) {
                data = fis.read();

                if (data == -1) break;

                // Each byte becomes one char with a value of 0–255, so the string has exactly one
                // char per file byte.
                strSave += (char)data;
            }

            Log.d("mylog", "SavedGame_strSave.Size = " + strSave.length());

        } catch (FileNotFoundException e) {
			Log.d("mylog", "saveFileNone");

        } catch (IOException e) {
			Log.d("mylog", "saveError");

        } finally {
            // The upload runs from the finally block only when the file opened. A missing file
            // therefore skips the upload, while a read error still uploads whatever was read
            // before it.
            if (fis != null) {
                try {
					if( strSave != null ) {
						mAct.saveGameData(strSave, mAct.mStrSaveGameIndex);
						Log.d("mylog", "saveGameData_finish");
					}
                    fis.close();

                } catch (IOException e) {
					Log.d("mylog", "saveError_2");
                }
            }
        }
		// Reached on every path, including a missing file, so native code always learns that the
		// save step has ended.
		doneSaveFinish(false);
    }

	// Handle the result of the invitation inbox UI by joining the room of the chosen invitation.
	private void handleInvitationInboxResult(int response, Intent data) {
		// A cancelled or failed inbox result is ignored here; onActivityResult handles the cancel
		// case itself.
		if (response == Activity.RESULT_OK) {
			// get invitation we've been sent.
			Log.d("mylog", "handleInvitationInboxResult");
			Invitation inv =
					data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
			acceptInviteToRoom(inv.getInvitationId());
		}

	}

	void acceptInviteToRoom(String invId) {
		// accept the invitation
		Log.d("mylog", "acceptInvitetoRoom");
		RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
		// Accepting by invitation ID joins the inviter's room. The outcome arrives in
		// onJoinedRoom, which opens the waiting room on success.
		roomConfigBuilder.setInvitationIdToAccept(invId)
				.setMessageReceivedListener(this)
				.setRoomStatusUpdateListener(this);

		Games.RealTimeMultiplayer.join(getApiClient(), roomConfigBuilder.build());

	}


	// Handle the result of the "Select players UI" by creating a room with those players.
	private void handleSelectPlayersResult(int response, Intent data) {
		Log.d("mylog", "handleSelectPlayerResult");
		if (response != Activity.RESULT_OK) {
			return;
		}

		// get the invitee list
		final ArrayList<String> invitees =
				data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

		// get auto-match criteria
		Bundle autoMatchCriteria = null;
		int minAutoMatchPlayers =
				data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
		int maxAutoMatchPlayers =
				data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

		// Automatch criteria are added only if the picker asked for automatched seats; with just
		// an invited friend the room contains only those players.
		if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
			autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
					minAutoMatchPlayers, maxAutoMatchPlayers, 0);
		}

		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.addPlayersToInvite(invitees);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		if (autoMatchCriteria != null) {
			rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}
		// The dialog stays up until onRoomCreated either fails or hands over to the waiting room.
		showWaitDialog();
		Games.RealTimeMultiplayer.create(getApiClient(), rtmConfigBuilder.build());
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept for reading the network country after the billing and listener setup below.
		TelephonyManager mng = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		mAct	= this;

		// IAB ----------------------------------------------------------------------------------------
		// Create the in-app billing helper
		mHelper = new IabHelper(this, GAMEID, "0");

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);


		// After the initial query, consumes at most one owned product (the loop breaks after the
		// first consume is started, as billing runs one async call at a time). It then reports all
		// 13 prices to native code.
		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
												 Inventory inv) {

				// Is it a failure?

				if ( !result.isFailure() ) {

					try {
						// consume the first owned item, then report the prices
						for(int i=0;i<ITEM_CODE.length;i++){

							// The consume result goes to mConsumeFinishedListener, which credits
							// the product through chargeResult. A purchase left unconsumed earlier
							// is therefore delivered on the next start.
							if(inv.hasPurchase(ITEM_CODE[i])){

								try {
									mHelper.consumeAsync(inv.getPurchase(ITEM_CODE[i]), mConsumeFinishedListener);
									break;
								} catch (IabHelper.IabAsyncInProgressException e) {
								}
							}

						}

						// Prices are joined with "|" in ITEM_CODE order, e.g. "p0|p1|…|p12", so
						// the native side splits on "|" and indexes as in ITEM_CODE. A missing SKU
						// detail throws and no list is sent.
						String strChargePrice = "";
						for(int i=0;i<ITEM_CODE.length;i++){
							if( i == 0 ){
								strChargePrice = inv.getSkuDetails(ITEM_CODE[i]).getPrice();

							} else {
								strChargePrice += "|" + inv.getSkuDetails(ITEM_CODE[i]).getPrice();
							}

						}
						doneInappList(strChargePrice);
					}catch (Exception e){
						e.printStackTrace();
					}
				}

			}
		};


		// A successful purchase is not credited here; it is consumed first, and the credit happens
		// only in mConsumeFinishedListener. A product not in ITEM_CODE is neither consumed nor
		// credited.
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
				public void onIabPurchaseFinished(IabResult result, Purchase purchase)
				{
					// if error, display
					if ( result.isFailure() ) {
						purError("Failed to purchase the Item");
						return;
					}

					for(int i=0;i<ITEM_CODE.length;i++){

						if (purchase.getSku().equals(ITEM_CODE[i])) {

							// consume the item
							try {
								mHelper.consumeAsync(purchase, mConsumeFinishedListener);
								return;
							} catch (IabHelper.IabAsyncInProgressException e) {
								return;
							}

						}



					}


				}

			};


			// Maps the consumed SKU back to its ITEM_CODE index and reports that index to native
			// code through chargeResult. A failed consume shows an error dialog and credits
			// nothing.
			mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
				public void onConsumeFinished(Purchase purchase, IabResult result)
				{

					if (result.isSuccess()) {

						for(int i=0;i<ITEM_CODE.length;i++){
							if (purchase.getSku().equals(ITEM_CODE[i])) {
								chargeResult(i);
								return;
							}

						}

					}
					else {
						purError("Failed to purchase the Item2");
					}

				}
			};



			{
				// Setup is asynchronous. The first inventory query asks for details of all
				// ITEM_CODE products, which supplies the prices reported by mGotInventoryListener.
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result)
					{
						if ( !result.isSuccess() ) {
							// Oh noes, there was a problem.

							return;
						}


						try {
							List <String> moreSkus = new ArrayList<String>();
							for(int i=0;i<ITEM_CODE.length;i++){
								moreSkus.add(ITEM_CODE[i]);
							}
							mHelper.queryInventoryAsync(true, moreSkus, null, mGotInventoryListener);
						} catch (IabHelper.IabAsyncInProgressException e) {
						}

						// IAB is fully set up. Now, let's get an inventory of stuff we own.

					}
				} );
			}




		mBroadcastReceiver = new IabBroadcastReceiver(this);
		// Listens for billing's inventory-changed broadcast, which calls receivedBroadcast;
		// onDestroy unregisters it.
		registerReceiver(mBroadcastReceiver, new IntentFilter(IabBroadcastReceiver.ACTION), Context.RECEIVER_EXPORTED);

		strCountry	= mng.getNetworkCountryIso();
		strLanguage	= Locale.getDefault().getLanguage();

		// An empty country (for example no network) is reported as "zz", the same marker
		// checkEnemyNation turns into "us" on the peer's side.
		if( strCountry.length() == 0 ) {
			doneGooglePlayNation("zz");
		}
		else {
			doneGooglePlayNation(strCountry);
		}

		// Maps the device language to a NATIONKIND index for the native side, with English for
		// anything unlisted. Chinese splits on the exact locale string: "zh_CN" gives
		// NATIONKIND_ZH_CN, and any other Chinese locale (such as zh_HK) gives NATIONKIND_ZH_TW.
		if( strLanguage.equals("ko") 		== true ) { doneLanguageCode(NATIONKIND_KR		); }
		else if ( strLanguage.equals("ja")	== true ) { doneLanguageCode(NATIONKIND_JP		); }
		else if ( strLanguage.equals("zh")	== true )
		{
			if( Locale.getDefault().toString().equals("zh_CN") == true )
			{
				doneLanguageCode(NATIONKIND_ZH_CN	);
			}
			else
			{
				doneLanguageCode(NATIONKIND_ZH_TW	);
			}
		}
		else if ( strLanguage.equals("es") == true )	{ doneLanguageCode(NATIONKIND_ES		); }
		else if ( strLanguage.equals("ru") == true )	{ doneLanguageCode(NATIONKIND_RU		); }
		else if ( strLanguage.equals("pt") == true )	{ doneLanguageCode(NATIONKIND_PT		); }
		else if ( strLanguage.equals("de") == true )	{ doneLanguageCode(NATIONKIND_DE		); }
		else if ( strLanguage.equals("fr") == true )	{ doneLanguageCode(NATIONKIND_FR		); }
		else if ( strLanguage.equals("it")== true )		{ doneLanguageCode(NATIONKIND_IT		); }
		else if ( strLanguage.equals("th")== true )		{ doneLanguageCode(NATIONKIND_TH		); }
		else if ( strLanguage.equals("in")== true )		{ doneLanguageCode(NATIONKIND_IN		); }
		else if ( strLanguage.equals("vi")== true ) 	{ doneLanguageCode(NATIONKIND_VI		); }
		else if ( strLanguage.equals("hi")== true ) 	{ doneLanguageCode(NATIONKIND_HI		); }
		else if ( strLanguage.equals("tr")== true ) 	{ doneLanguageCode(NATIONKIND_TR		); }
		else {
			doneLanguageCode(NATIONKIND_ENG);
		}

		crossManager = new CrossManager();
		crossManager.init(this, "AOS_PACKAGE", "webp", "720", 1);

		// more games
		moreManager = new MoreManager();
		moreManager.init(mAct, "AOS_PACKAGE", "webp", 1);

		gdprManager = new GdprManager();
		gdprManager.init(this);

        // Ad creation failures are caught so the game still starts. myAdmob then stays null or
        // only partly set up, and the ad cases in the handler check for null.
        try {
			myAdmob = new Admob( this );
			myAdmob.createBannerAd(  Gravity.TOP|Gravity.CENTER, this.MY_AD_UNIT_ID, 130, 1280);
			myAdmob.createMiddleAd(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, Gravity.TOP|Gravity.CENTER, MY_MIDAD_UNIT_ID, null);
			myAdmob.createFullAd(this.MY_INTERAD_UNIT_ID);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		XmApi.onCreate(this);
	}



	protected void onPause() {
		super.onPause();

		// Lets the screen sleep while the game is in the background; onResume sets the flag again.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		XmApi.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		getGLSurfaceView().requestFocus();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Told on every resume, including the first, so the native side can show its pause state
		// after returning from the background.
		mAct.doneInGamePause();
		
		XmApi.onResume(this);
	}
	
	
	@Override
	protected void onDestroy() {

		// Ads and the billing receiver are released before super.onDestroy. mHelper is set to null
		// so a late MSG_CHARGE is skipped.
		if ( myAdmob != null) {
			myAdmob.destroy();
		}
		unregisterReceiver(mBroadcastReceiver);

		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
			mHelper = null;
		}

		super.onDestroy();
		
		XmApi.onDestroy(this);
	}


	/**
	 * Per-match background loop started by showWaitingRoom. Every 100 ms it acts on mThreadType,
	 * and it ends when mbThreadEnd becomes true or the state is not one of the handled ones.
	 */
	class workThread extends Thread {
        final int MAX_WAIT	= 200;
        final int MAX_PING	= 50;
        int nCnt			= 0;


        @Override
        public void run() {

            while( !mbThreadEnd) {
                try {

                    Thread.sleep(100);
                    // Idle while the waiting-room UI is open; onActivityResult moves the state to
                    // THREAD_FIRST.
                    if ( mThreadType == THREAD_CH_CHANGE )
                    {
                    	// waiting for the waiting room to finish
                    }
                    else if(mThreadType ==THREAD_GAME_START)
                    {
                        Log.d("mylog", "workThread /// THREAD_GAME_START");
                        // Runs once per game start. It moves on to THREAD_GAME_ING, clears the
                        // ping counters and confirm flags, then sends J_START in mJniMsg to native
                        // code.
                        mAct.mThreadType	= THREAD_GAME_ING;
                        mAct.mPingTimer		= 0;
                        nCnt				= 0;
                        mAct.mbRecvConfirm	= false;
                        mAct.mbSendConfirm	= false;
                        mAct.mJniMsg[0]		= J_START;
                        Log.d("mylog", "sendMessage_Start!");
                        doneGooPlayMessage(mJniMsg);
                    }
                    else if( mThreadType == THREAD_GAME_ING )
                    {
                        // With a 100 ms sleep and MAX_PING of 50, the ping timer advances about
                        // every 5 s. It passes 5 on the sixth tick, so about 30 s with no P_PING,
                        // P_CONFIRM or P_START from the peer ends the match with J_DISCONNECT.
                        nCnt++;
                        if( nCnt >= MAX_PING )
                        {
                            nCnt = 0;
                            mAct.mPingTimer++;
                            if( mAct.mPingTimer > 5)
                            {
                                mAct.mPingTimer = 0;
                                byte[] byMsg = new byte[MESSAGE_LEN];

	                            mbThreadEnd = true;
	                            byMsg[0] = J_DISCONNECT;
	                            Log.d("mylog", "DisConnect_ThreadEnd");
	                            doneGooPlayMessage(byMsg);
                            }
                            else
                            {
								// Pings are sent through the handler so broadcastMessage runs on
								// the main thread, as the other sends do.
								Message msg = Message.obtain( mAct.mHandler, MSG_PING);
	                            mAct.mHandler.sendMessage( msg );
                            }
                        }
                    }
                    else if( mThreadType == THREAD_FIRST )
                    {
                        // Waits until this side's roll has been sent and the peer's has been
                        // received. The winner of checkFirstAfter sends FIRST_S and the other side
                        // AFTER_R, each passing the peer's country to doneGooPlayEnemyOrder. A tie
                        // clears both flags and rolls again.
                        if(mAct.mbRecvConfirm && mAct.mbSendConfirm)
                        {
							int result = mAct.checkFirstAfter();
                            if(result>0)
                            {
                                mAct.mbRecvConfirm = false;
                                mAct.mbSendConfirm = false;
                                mAct.mThreadType = THREAD_GAME_START;
                                mAct.mJniMsg[0] = mAct.FIRST_S;

								String temp = checkEnemyNation();

                                Log.d("mylog", "I am First / EnemyNation" + temp);

                                doneGooPlayEnemyOrder(true, temp);
                            }
                            else if(result < 0) {
                                    mAct.mbRecvConfirm = false;
                                    mAct.mbSendConfirm = false;
                                    mAct.mThreadType = THREAD_GAME_START;
                                    mAct.mJniMsg[0] = mAct.AFTER_R;

								String temp = checkEnemyNation();

                                Log.d("mylog", "I am After / EnemyNation" + temp);


                                doneGooPlayEnemyOrder(false, temp);
                            }
                            else
                            {
                                mAct.mbRecvConfirm = false;
                                mAct.mbSendConfirm = false;
                                mAct.broadcastFirstAfter();
                            }
                        }
                    }
                    else
                    {
                        // THREAD_NONE or any unknown state ends the loop, so the state must be set
                        // before the thread is started.
                        mAct.mThreadType	= THREAD_NONE;
                        mbThreadEnd			= true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mAct.mThreadType	= THREAD_NONE;
                    mbThreadEnd			= true;
                }
            }
	        // Whatever ended the loop, the state is left as THREAD_NONE.
	        mAct.mThreadType = THREAD_NONE;
            Log.d("mylog", "thread_end");
        }
    }


	public void onSignInFailed()
	{
		mAct.isConnected = false;
		mAct.doneIsConnect(false);
		// Dismisses the dialog only when a queued action had shown it, then drops the queued
		// action so it is not replayed after a later sign-in.
		if( mSigninNextAction[0] != 0)
		{
			dissmissWaitDialog();
		}

		mSigninNextAction[0] = 0;


	}


	public void onSignInSucceeded()
	{
		mAct.isConnected = true;
		mAct.doneIsConnect(true);

		// J_GOO with 1 in byte 1 tells the native side that sign-in succeeded, in addition to
		// doneIsConnect(true).
		mJniMsg[0] = J_GOO;
		mJniMsg[1] = 1;
		doneGooPlayMessage(mJniMsg);
		mMyId = Games.Players.getCurrentPlayer( getApiClient() ).getDisplayName();

		doneGooglePlayerId(mMyId);

		if(mSigninNextAction[0] != 0)
		{
			// Replays the action queued in mSigninNextAction[0], such as opening the leaderboard,
			// now that the client is connected.
			Message msg = Message.obtain( mAct.mHandler, mSigninNextAction[0] );
			mAct.mHandler.sendMessage( msg );
		}

		mSigninNextAction[0] = 0;

	}


	@Override
	protected void onActivityResult(int request, int response, Intent data) {

		// Billing results are offered to mHelper first. The switch below still runs for every
		// request code, so request codes used here must not clash with RC_REQUEST.
		if ( !mHelper.handleActivityResult(request, response, data) )
		{
			super.onActivityResult(request, response, data);
		}
		switch (request) {
		case RC_SELECT_PLAYERS:
			// Backing out of the picker closes the dialog, leaves any room and sends J_BACK to
			// native code.
			if ( response == Activity.RESULT_CANCELED ) { dissmissWaitDialog(); leaveRoom(); mJniMsg[0] = J_BACK; doneGooPlayMessage(mJniMsg); finishActivity(RC_INVITATION_INBOX);}
			else if (response == Activity.RESULT_OK) {
				showWaitDialog();
				handleSelectPlayersResult(response, data);
			}
			else if ( response== 10001 ){
				getApiClient().disconnect();
				signOut();
				isConnected = false;
				mAct.doneIsConnect(false);
				mSigninNextAction[0] = 0;
			}
			break;
		case RC_INVITATION_INBOX:
			if ( response == Activity.RESULT_CANCELED ) { dissmissWaitDialog(); leaveRoom(); mJniMsg[0] = J_BACK; doneGooPlayMessage(mJniMsg); finishActivity(RC_INVITATION_INBOX);}
			else if (response == Activity.RESULT_OK) {
				showWaitDialog();
				handleInvitationInboxResult(response, data);
			}
			else if ( response== 10001 ){
				getApiClient().disconnect();
				signOut();
				isConnected = false;
				mAct.doneIsConnect(false);
				mSigninNextAction[0] = 0;
			}
			break;
		case RC_WAITING_ROOM:
			// we got the result from the "waiting room" UI.
			if (response == Activity.RESULT_OK) {
				// ready to start playing
				dissmissWaitDialog();
				mThreadType = THREAD_FIRST;
				broadcastFirstAfter();


			}
			else if (response == 10005) {
				// player indicated that they want to leave the room
				dissmissWaitDialog();
				// Setting mbThreadEnd before leaving stops the workThread started by
				// showWaitingRoom.
				mbThreadEnd = true;
				leaveRoom();

			}
			else if (response == Activity.RESULT_CANCELED) {

				mbThreadEnd = true;
				leaveRoom();
				// back button pressed, or some other unknown result. Simply leave
				// the room.

			}
			break;
		case REQ_ACHIEVEMENT: {
			if (response == 10001) {
				getApiClient().disconnect();
				signOut();
				isConnected = false;
				mAct.doneIsConnect(false);
				mSigninNextAction[0] = 0;
			}
			break;
		}
		case REQ_LEADERBOARD: {
			if (response == 10001) {
				getApiClient().disconnect();
				signOut();
				isConnected = false;
				mAct.doneIsConnect(false);
				mSigninNextAction[0] = 0;
			}

			break;
		}


		} // end switch
	}

	/**
	 * Signs out without disconnecting the client first, unlike the 10001 branches of
	 * onActivityResult. Reached from the login toggle after the save.
	 */
	void mySignOut(){
		signOut();
		isConnected = false;
		mAct.doneIsConnect(false);
		mSigninNextAction[0] = 0;
	}

	void showAchievement() {

		Intent achiIntent = Games.Achievements.getAchievementsIntent(getApiClient());
		// The result comes back as REQ_ACHIEVEMENT, where only the 10001 sign-out case is handled.
		startActivityForResult(achiIntent, REQ_ACHIEVEMENT);

	}

	void setIncrement(String key, int value) {

		// setSteps sets the achievement's progress to value rather than adding to it, so callers
		// pass the running total.
		Games.Achievements.setSteps(getApiClient(), key, value);
	}


	void googleConsoleCurrentScene() {
		FirebaseAnalytics.getInstance(this).setCurrentScreen(this, mStrSceneName, null);
		mStrSceneName = null;
	}

	/**
	 * Uses the Play Store app's launch intent, retargeted to the developer page, when that package
	 * is installed. Otherwise, or if the lookup throws, it falls back to a plain ACTION_VIEW
	 * intent on the same address.
	 */
	public static final Intent shopDeveloperSiteGoogle(Activity activity) {

		Intent it;
		try{
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo("com.android.vending", 0);
			if (info.packageName.equals("com.android.vending")) {

				it = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
				it.setAction(Intent.ACTION_VIEW);
				it.addCategory(Intent.CATEGORY_BROWSABLE);
				Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=0000000000000000000");
				it.setData(uri);

			}
			else {
				Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=0000000000000000000");
				it = new Intent(Intent.ACTION_VIEW, uri);

			}
		} catch (PackageManager.NameNotFoundException e) {
			Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=0000000000000000000");
			it = new Intent(Intent.ACTION_VIEW, uri);
		}
		return it;

	}






	/**
	 * Shows a plain dialog with a single OK button. It is called from billing callbacks, which run
	 * on the main thread.
	 */
	public void purError(final String message) {

		AlertDialog.Builder bid = new AlertDialog.Builder(this);
		bid.setMessage(message);
		bid.setNeutralButton("OK", null);
		bid.create().show();

	}




	/**
	 * Credits product p_nItemIndex (an ITEM_CODE index) to the game through a J_PURCHASE int
	 * message.
	 */
	public static void chargeResult(int p_nItemIndex) {
		doneIntMessage( J_PURCHASE,p_nItemIndex, 0, 0);

	}


	/**
	 * Posts the URL-encoded UUID and GAMEID as an idx/gameid form body on a new thread, with 5 s
	 * connect and read timeouts. The first response line is parsed as the reward.
	 */
	public static void doReward(final String p_strUuid){

		class rewardThread extends Thread
		{
			@Override
			public void run()
			{
				String strResponse			= null;
				HttpURLConnection urlConnection		= null;

				try {

					String strUuid	= URLEncoder.encode(p_strUuid, "UTF-8");
					String strGameid	= URLEncoder.encode(mAct.GAMEID, "UTF-8");
					String body			= "idx="+strUuid+"&gameid="+strGameid;

					URL url = new URL("http://reward.example:33364/GameData/GameReward.aspx");
					urlConnection = (HttpURLConnection)url.openConnection();
					urlConnection.setConnectTimeout(5000);
					urlConnection.setReadTimeout(5000);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);
					urlConnection.setUseCaches(false);
					urlConnection.setDefaultUseCaches(false);

					DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
					wr.write( body.getBytes("UTF-8") );
					wr.flush();

					BufferedReader br		= new BufferedReader( new InputStreamReader( urlConnection.getInputStream(), "UTF-8" ) );	
					strResponse	= br.readLine();

					wr.close();
					br.close();

					// A positive number is sent as the reward, and zero or less becomes -1. A
					// non-numeric or missing line throws in parseInt and, like any network error,
					// is also reported as -1.
					int nReward	= Integer.parseInt( strResponse );
					
					if ( nReward > 0 ) doneIntMessage( J_REWARD, nReward, 0, 0  );
					else doneIntMessage( J_REWARD, -1, 0, 0  );



				} catch (Exception e) {
					strResponse			= null;
					doneIntMessage( J_REWARD, -1, 0, 0  );
				} finally {
					if ( urlConnection != null ) {
						urlConnection.disconnect();
					}
				}
			}
		}

		rewardThread thread = new rewardThread();
		thread.start();
	}

	protected static final String PREFS_DEVICE_ID = "device_id";
	protected static final String PREFS_FILE = "device_id.xml";

	/**
	 * Uploads data to the snapshot named saveName. It does nothing when signed out, and it
	 * rechecks the connection on the background thread.
	 */
	private void saveGameData( final String data, final String saveName )
    {
        if( isConnected )
        {
            AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> task = new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>(){
                @Override
                protected Snapshots.OpenSnapshotResult doInBackground(Void... params)
                {
                    Snapshots.OpenSnapshotResult result = null;

                    if( !isConnected ) return null;

                    try
                    {
                        // await() blocks, which is why this runs in doInBackground. The true flag
                        // creates the snapshot if it does not exist yet.
                        result = Games.Snapshots.open(getApiClient(), saveName, true ).await();
                        if( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT )
                        {
                            // A conflict is resolved by keeping the more recently modified
                            // version, as picked by processSnapshotOpenresult. The resolved result
                            // replaces the original.
                            result = Games.Snapshots.resolveConflict(getApiClient(), result.getConflictId(), processSnapshotOpenresult( result, 0 )).await();
                        }
                    } catch ( Exception e )
                    {
                        e.printStackTrace();
                    }

                    return result;
                }

                protected void onPostExecute( Snapshots.OpenSnapshotResult result )
                {
                    if( result != null )
                    {
                        try
                        {
                            // Chooses the snapshot again from the final result. Contents marked
                            // unavailable are still written, while any other non-OK status gives
                            // null and no write.
                            Snapshot toWrite = processSnapshotOpenresult( result, 0 );

                            if( toWrite != null )
                            {
                                writeSnapshot( toWrite, data.getBytes(), null , null );
                            }
                        } catch ( Exception e ) {}
                    }
                }
            };

            task.execute();
        }
    }

    /**
     * Replaces the snapshot contents with data and commits them with empty metadata. The cover and
     * description parameters are not used, and the commit result is only logged.
     */
    public PendingResult<Snapshots.CommitSnapshotResult> writeSnapshot( Snapshot snapshot, byte[] data, Bitmap cover, String description )
    {
        Log.d("mylog", "writeSnapshot1");
        snapshot.getSnapshotContents().writeBytes(data);
        Log.d("mylog", "writeSnapshot2");
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().build();
        Log.d("mylog", "writeSnapshot3");

        try
        {
            Games.Snapshots.commitAndClose(getApiClient(), snapshot, metadataChange)
                    .setResultCallback(new ResultCallback<Snapshots.CommitSnapshotResult>() {
                        @Override
                        public void onResult(Snapshots.CommitSnapshotResult result) {
                            if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
                            {
                                Log.d("mylog", "Save_OK");
                            }
                        }
                    });
        } catch ( Exception e) {
            e.printStackTrace();
        }

        // Always returns null; callers must not rely on the PendingResult.
        return null;
    }


	/**
	 * Downloads the snapshot named mStrSaveGameIndex on a background thread and writes its
	 * contents over the local file at mStrSaveGamePath. Native callbacks report progress, and
	 * doneLoadEndSaveStart is always sent last.
	 */
	public void loadFromSnapshot(final int kind){
		if(isConnected){
			Log.d("mylog", "isConnected_true");
			AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

				@Override
				protected Integer doInBackground(Void... params)
				{
					Log.d("mylog", "loadFromSnapshot0");
					if( !isConnected )
					{
						Log.d("mylog", "isConnected_false2");
						isGooSaving = false;
						return -1;
					}
					Log.d("mylog", "loadFromSnapshot1");
					// Blocking open with create enabled, so a first-time player gets an empty
					// snapshot, which the empty-data branch treats as a successful load.
					Snapshots.OpenSnapshotResult result = Games.Snapshots.open( getApiClient(), mStrSaveGameIndex, true ).await();
					Log.d("mylog", "loadFromSnapshot2");
					if( result.getStatus().isSuccess() ) {

						Snapshot snapshot = result.getSnapshot();
						Log.d("mylog", "loadFromSnapshot3");
						FileOutputStream fos = null;

						try {
							String jsonData = new String( snapshot.getSnapshotContents().readFully() );
							// The snapshot was only read, so it is discarded rather than
							// committed, which also releases it for the next open.
							Games.Snapshots.discardAndClose( getApiClient(), snapshot );
							Log.d("mylog", "loadFromSnapshot4");
							if( jsonData.length() == 0 ) {
								Log.d("mylog", "loadFromSnapshot5 // jsonData.length() == 0");
                                isGooSaving = false;
                                doneLoadSuccess();
							}
							else
							{
								// isCompareStageResult always returns true, so the cloud copy
								// always overwrites the local file.
								if( isCompareStageResult( jsonData, mStrSaveGamePath  ) )
								{

									Log.d("mylog", "isCompareStageResult = true");
									try
									{
										Log.d("mylog", "loadFromSnapshot6");
										fos = new FileOutputStream( mStrSaveGamePath );
										fos.write( jsonData.getBytes() );
										Log.d("mylog", "load_jsonData : "+ jsonData);
										Log.d("mylog", "loadFromSnapshot7");
									} catch ( FileNotFoundException e) {
										Log.d("mylog", "loadFromSnapshot_fail1");
										mJniMsg[0] = J_SAVEDGAME_RELOAD;
										mJniMsg[1] = 4;

										doneGooPlayMessage( mJniMsg );
										isGooSaving = false;

									} catch ( IOException e ) {
										Log.d("mylog", "loadFromSnapshot_fail2");
										mJniMsg[0] = J_SAVEDGAME_RELOAD;
										mJniMsg[1] = 4;
										doneGooPlayMessage( mJniMsg );
										isGooSaving = false;

									} finally {
										if( fos != null ) {
											try {
												fos.close();
                                                Log.d("mylog", "loadFromSnapshot_fosclose");

                                                // doneLoadSuccess and doneLoadSnapshot are sent only
                                                // after the file is closed, so the native side reads
                                                // a complete file.
                                                doneLoadSuccess();

                                                doneLoadSnapshot();

												isGooSaving = false;

											} catch ( IOException e ) {
												fos.close();
												isGooSaving = false;
                                                doneLoadSuccess();
                                                Log.d("mylog", "loadFromSnapshot_fos_null");
											}
										}
									}

								}
							}
						} catch (IOException e) {
							isGooSaving = false;
							Log.d("mylog", "loadFromSnapshot_error123");
							e.printStackTrace();
						}
					} else {
						Log.d("mylog", "loadFromSnapshot_123");
						// On a conflict the newer of the two versions is read, but the conflict is
						// not resolved. Unlike the success path, the snapshot is neither discarded
						// nor closed here.
						if( result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT ) {

							Snapshot snapshot1	= result.getSnapshot();
							Snapshot conflict	= result.getConflictingSnapshot();

							Snapshot resolvedSnapshot = snapshot1;
							if( snapshot1.getMetadata().getLastModifiedTimestamp() <
								conflict.getMetadata().getLastModifiedTimestamp() ) {
								resolvedSnapshot = conflict;
							}

							Snapshot snapshot = resolvedSnapshot;
							Log.d("mylog", "loadFromSnapshot3");
							FileOutputStream fos = null;

							try {
								String jsonData = new String( snapshot.getSnapshotContents().readFully() );
								Log.d("mylog", "loadFromSnapshot4");
								// In the conflict path, empty data also sends J_SAVEDGAME_RELOAD
								// with 4 in byte 1 before reporting success.
								if( jsonData.length() == 0 ) {
									Log.d("mylog", "loadFromSnapshot5 // jsonData.length() == 0");
									mJniMsg[0] = J_SAVEDGAME_RELOAD;
									mJniMsg[1] = 4;
									doneGooPlayMessage( mJniMsg );
									isGooSaving = false;
									doneLoadSuccess();
								}
								else
								{
									if( isCompareStageResult( jsonData, mStrSaveGamePath  ) )
									{

										Log.d("mylog", "isCompareStageResult = true");
										try
										{
											Log.d("mylog", "loadFromSnapshot6");
											fos = new FileOutputStream( mStrSaveGamePath );
											fos.write( jsonData.getBytes() );
											Log.d("mylog", "load_jsonData : "+ jsonData);
											Log.d("mylog", "loadFromSnapshot7");
										} catch ( FileNotFoundException e) {
											Log.d("mylog", "loadFromSnapshot_fail1");
											mJniMsg[0] = J_SAVEDGAME_RELOAD;
											mJniMsg[1] = 4;

											doneGooPlayMessage( mJniMsg );
											isGooSaving = false;

										} catch ( IOException e ) {
											Log.d("mylog", "loadFromSnapshot_fail2");
											mJniMsg[0] = J_SAVEDGAME_RELOAD;
											mJniMsg[1] = 4;
											doneGooPlayMessage( mJniMsg );
											isGooSaving = false;

										} finally {
											if( fos != null ) {
												try {
													fos.close();
													Log.d("mylog", "loadFromSnapshot_fosclose");

													doneLoadSuccess();
													doneLoadSnapshot();
													isGooSaving = false;

												} catch ( IOException e ) {
													fos.close();
													isGooSaving = false;
													doneLoadSuccess();
													Log.d("mylog", "loadFromSnapshot_fos_null");
												}
											}
										}

									}
								}
							} catch (IOException e) {
								Log.d("mylog", "loadFromSnapshot_error123");
								isGooSaving = false;
								e.printStackTrace();
							}
						}
					}
					Log.d("mylog", "loadFromSnapshot_end");
					// Cleared once more here so every path that reaches the end leaves the busy
					// flag off, whatever happened above.
					isGooSaving = false;
                    doneLoadEndSaveStart();
					// The status code is returned, but onPostExecute ignores it; the outcome
					// reaches native code only through the callbacks above.
					return result.getStatus().getStatusCode();

				}

				@Override
				public void onPostExecute( Integer status ){

				}

			};

			task.execute();
		}
		else
		{
			Log.d("mylog", "isConnected_false");
			isGooSaving = false;
		}

	}


	/**
	 * Picks which snapshot to use from an open result. It takes the snapshot on OK or unavailable
	 * contents, the more recently modified one on a conflict, and null otherwise. retryCount is
	 * only incremented locally and changes nothing.
	 */
	Snapshot processSnapshotOpenresult( Snapshots.OpenSnapshotResult result, int retryCount ) {

		retryCount++;
		int status = result.getStatus().getStatusCode();
		Snapshot snapshot;

		if( status == GamesStatusCodes.STATUS_OK ) {
			snapshot = result.getSnapshot();

		} else if( status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE ) {
			snapshot = result.getSnapshot();

		} else if( status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT ) {
			Snapshot snapshot1 = result.getSnapshot();
			Snapshot conflict = result.getConflictingSnapshot();

			// keep the most recently modified snapshot
			if( snapshot1.getMetadata().getLastModifiedTimestamp() <
				conflict.getMetadata().getLastModifiedTimestamp() ) {
				snapshot = conflict;
			} else {
				snapshot = snapshot1;
			}
		} else {
			snapshot = null;
		}
		return snapshot;

	}

	// Reads the local save file; the cloud data is always treated as the one to use.
	private boolean isCompareStageResult(String savedGameData, String strSaveGamePath) {

		// The local file is read and closed, but its contents are never compared with
		// savedGameData.
		FileInputStream fis = null;
		String strNowGameSaveData = null;

		try {
			int data;
			fis = new FileInputStream( strSaveGamePath );
			while (true) {
				data = fis.read();

				if (data == -1) break;

				strNowGameSaveData += (char) data;
			}
		}catch ( FileNotFoundException e ) {
			Log.d("mylog", "isCompareStageResult_error1");
			e.printStackTrace();

		} catch ( IOException e ) {
			Log.d("mylog", "isCompareStageResult_error2");
			e.printStackTrace();

		} finally {
			if( fis != null ) {
				try {
					Log.d("mylog", "fis is exist2");
					fis.close();
				} catch ( IOException e ){
					Log.d("mylog", "fis is exist2_but_error");
				}
			}
			else {
				Log.d("mylog", "fis_is_null");
			}
		}

		return true;

	}


	/**
	 * Implemented in the native game library. Each call hands a result or event from this activity
	 * to the game side, and the native side must be loaded before any of them is called.
	 */
	public static native void		doneLoadSnapshot();
	public static native void 		doneGameEnd();
	public static native void		doneLoadEndSaveStart();
	public static native void		doneLoadSuccess();
	public static native void		doneSaveFinish(boolean isExit);
	public static native void		doneLeaveRoom();
	public static native void		doneReMatch(	);
	public static native void		doneVerCode(int nVercode, String verName);
	public static native void 		doneGetUUID(String strUUID);
	public static native void 		doneIsConnect(boolean bIsConnect);

	public static native void 		doneInGamePause(									);
	public static native void 		doneLanguageCode(	int	nLanguage					);
	/**
	 * Receives the whole 13-byte buffer; byte 0 is a J_ code or turn-order value, and byte 1 may
	 * carry an argument.
	 */
	public static native void 		doneGooPlayMessage(	byte[] p_byMsg						);
	public static native void 		doneGooglePlayNation(String nation);
	public static native void 		doneGooglePlayerId(String id);
	public static native void 		doneGooPlayEnemyOrder(boolean isFirst, String nation);
	public static native void 		doneGooPlayEnemyName(String name);
	public static native void 		doneStartCountMessage(int cnt);
	public static native void 		doneSystemNumberMessage(int systemNumberIndex);
	public static native void 		doneMatchingMessage(int gameMatchingIndex);
	public static native void 		doneNumberAppear();
	public static native void 		doneSuccessBingo();
	/**
	 * Used for events that need only a type and numbers, such as J_PURCHASE with the product index
	 * and J_REWARD with the reward amount or -1.
	 */
	public static native void		doneIntMessage(byte type, int num1, int num2, int num3);

	public static native void		doneInappList(String strChargePrice);

}
