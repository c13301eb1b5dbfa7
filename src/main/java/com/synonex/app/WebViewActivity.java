/*
 * Hosts an embedded WebView that shows the app's shop and service pages, surrounded by a native
 * header, footer tabs, a push toggle and a settings screen. Startup runs onCreate, then either the
 * runtime permission flow (API 23 and up) or init directly. init wires the WebView settings, its
 * chrome and navigation clients, the JavaScript bridge named webapp and every touch listener. Most
 * in-app navigation goes through pagetest, which loads a page only after a DataSync task reports
 * "200"; shouldOverrideUrlLoading hands non-web schemes to other apps and falls back to
 * store-install dialogs. The callbacks share the pending file-chooser callbacks and camera path,
 * the last coordinates, currentUrl and the ispass/isintro flags, and a background DownThread
 * reports a version string to the main thread through mAfterDown.
 */
package com.synonex.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.synonex.app.common.ActivityEx;
import com.synonex.app.common.DataSync;
import com.synonex.app.common.MyProgressDialog;
import com.synonex.app.common.RealPathUtil;
import com.synonex.app.common.SharedPreferencesUtil;
import com.synonex.app.common.WebViewImageUploadHelper;
import com.synonex.app.net.NetWork;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebViewActivity extends ActivityEx {

	// Set in init only when the network is up; getDeviceId_2 and getLine1Number read it, and below
	// API 23 they use it without a null check.
	TelephonyManager tMgr;
	WebView				webview;
	CountDownTimer ctn;
	// Replaced on each location read by init and getGpsLocation; the JavaScript bridge builds its
	// own GpsInfo instead of reusing this one.
	private GpsInfo gps;
	FrameLayout frame;
	ImageView MoveRight1,MoveRight2;
	ImageView img_setup,btn_setup; // 셋팅 이미지, 셋팅 버튼
	ImageView foot_btn_1,foot_btn_2,foot_btn_3,foot_btn_4,foot_btn_5;
	// Kept as a field because mAfterDown reads mThread.mResult after the thread posts its message,
	// so it must not be replaced before that message arrives.
	DownThread	mThread;
	// Result of the last pagetest or paget check: true only when the probe returned "200". The
	// first two footer tabs repaint their highlight only while this is true.
	boolean ispass;
	String sVersion;
  // Pending single-URI upload callback for WebViews below API 21; onActivityResult must deliver a
  // value (or null) and clear it, or the page keeps waiting.
  private ValueCallback<Uri> 		mUploadMessage;
  // Camera output location as a "file:" string, set by imageChooser and read by getResultUri when
  // the picker returns no data.
  private String mCM;
  // Pending multi-URI callback from onShowFileChooser (API 21 and up); only one can be
  // outstanding, so a new request first completes the old one with null.
  private ValueCallback<Uri[]> 		mUploadMessages;
  public File mTempFile;
  // Request code shared by every chooser launch; onActivityResult uses it to tell chooser results
  // apart from the permission and settings codes below.
  private static final int FILECHOOSER_RESULTCODE   = 1;
  // Written by Buttonexe before init reads it, so init's network branch depends on Buttonexe
  // having run first.
  boolean Isnetworkon;
  boolean isback_gameng;
  boolean ispagetest;
  // Preference store for "pushimg", "islogin", "version" and "reg_id"; it must exist before init,
  // so onCreate creates it before any permission path.
  SharedPreferencesUtil spu;
  // RC_PERMISSION and RC_PERMISSION_FILE tag runtime permission requests, while RC_MANAGER and
  // RC_MANAGER_FILE tag returns from the app-details settings screen opened by PermissionDialog.
  public final int RC_PERMISSION = 100;
  public final int RC_PERMISSION_FILE = 200;
  public final int RC_MANAGER = 300;
  public final int RC_MANAGER_FILE = 400;
  boolean islastback;
  ImageButton pushimg1,pushimg2;
	// Static, so it outlives the activity instance; shouldOverrideUrlLoading dismisses it when it
	// is showing at navigation time.
	static ProgressDialog dlg;
	private static final int DIALOG_PROGRESS_MESSAGE = 1;
	// Shown at the start of a load and dismissed at progress 100, on error, or in onPageFinished
	// below API 16; it is replaced on each load rather than reused.
	public MyProgressDialog progressDialog;
	URI uri;
	// False until the first page reaches progress 100, so the very first load shows no progress
	// dialog (the intro layout covers it); the login-page route sets it false again.
	boolean isintro = false;
	// Start at 0.0 and keep that value when no fix is available; the bridge and setGpsLocation
	// send whatever is stored here.
	double latitude = 0.0;
	double longitude = 0.0;
	int islogin = 0;


  // API 23 and up must get location and phone-state permission before init builds the screen;
  // older versions received them at install time, so init runs at once.
  @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		spu = new SharedPreferencesUtil(getApplicationContext());

	    if(Build.VERSION.SDK_INT >= 23)
	    	requestPermission();
	    else
	    	init();

	}

	// Sorts results by request code: 120 from the settings screen, RC_MANAGER and RC_MANAGER_FILE
	// from the system app-details screen, FILECHOOSER_RESULTCODE from the image picker or camera,
	// and 0 from location settings.
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  {

		// Result codes returned by the Setup activity choose the page to open: 120 the login page,
		// 121 logout, and 130 to 133 one fixed service page each. Other codes do nothing.
		if(requestCode == 120){

			if(resultCode == 120){
				pagetest("http://portal.example/app_mobile01/membership.login.html");
			}

			// Logout clears the stored "islogin" flag and the session cookies after requesting the
			// logout page, so the next page load runs without the old session.
			if(resultCode == 121){
				spu.put("islogin", 0);
				pagetest("http://service.example/gps_app/membership.login_pro.php?_mode=logout");
				CookieManager.getInstance().removeSessionCookie();
			}

			if(resultCode == 130){
				pagetest("http://service.example/gps_app/community.notice_list.html");
			}

			if(resultCode == 131){
				pagetest("http://service.example/gps_app/contact.html");
			}

			if(resultCode == 132){
				pagetest("http://service.example/gps_app/agree.html");
			}

			if(resultCode == 133){
				pagetest("http://service.example/gps_app/privacy");
			}

	    }

		else if (requestCode == RC_MANAGER) {
		    // On return from app settings both permissions are checked again; if either is still
		    // missing the request dialog repeats, so init runs only once both are granted.
		    int readLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		    int readPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

		    boolean permission = (readLocation == PackageManager.PERMISSION_GRANTED
		    		&&  readPhoneState == PackageManager.PERMISSION_GRANTED);

		    if (!permission)
		    	requestPermission();
		    else
		    	init();

		}
		else if(requestCode == RC_MANAGER_FILE){
			// For storage, only a still-missing permission is re-requested; nothing else waits on
			// this result, so the chooser has to be opened again from the page.
			int readSdCard = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		    boolean permission = (readSdCard == PackageManager.PERMISSION_GRANTED);
		    if (!permission)
		    	requestPermissionFile();

		}
		else {
			// Delivers the picked or captured image to whichever WebView callback is pending; with
			// no pending callback the result goes to the superclass unchanged.
			if(requestCode == FILECHOOSER_RESULTCODE) {//write file
				if (resultCode == Activity.RESULT_OK) {
					// API 21 and up use the array callback from onShowFileChooser, older versions
					// the single-URI callback from openFileChooser; getResultUri resolves the URI
					// in both cases.
					if(Build.VERSION.SDK_INT >= 21){
						if(null == mUploadMessages ){
							super.onActivityResult(requestCode, resultCode, data);
							return;
						}
						// The array always has exactly one element, and it may hold null when
						// getResultUri finds neither data nor a camera path.
						Uri[] results = new Uri[]{getResultUri(data)};
						mUploadMessages.onReceiveValue(results);
						mUploadMessages = null;
					}
					else{
						if(null == mUploadMessage){
							super.onActivityResult(requestCode, resultCode, data);
							return;
						}
						Uri result = getResultUri(data);
						Log.e(getClass().getName(), "openFileChooser : "+result);
						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					}
				}
				else {
					// Cancel or failure must still answer the WebView with null; a callback left
					// unanswered blocks later file choosers on the page.
					if (null != mUploadMessages) mUploadMessages.onReceiveValue(null);
					if (null != mUploadMessage) mUploadMessage.onReceiveValue(null);
					mUploadMessages = null;
					mUploadMessage = null;
				}
			}
			else
			if (requestCode == 0) {
				// Request code 0 comes from chkGpsService's location settings screen; once it
				// closes the coordinates are read again and sent to the current page.
				Log.e("onActivityResult", "GPS SETTING CLOSED" );
				getGpsLocation();
			}
		}
  }

  // Decides whether to continue after the system permission dialog: init runs when everything was
  // granted or every denial can still be explained, and a settings dialog appears when a denial is
  // permanent.
  @SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if(Build.VERSION.SDK_INT >= 23){
			if (requestCode == RC_PERMISSION) {

		        boolean permission = true;
		        boolean vPermission = false;
		        // Stops at the first denied permission whose rationale is false (denied for good).
		        // Example: location granted and phone denied with rationale true leaves permission
		        // false and vPermission true, so init still runs.
		        for(int i=0;i<permissions.length;i++){
		        	if(grantResults[i] != PackageManager.PERMISSION_GRANTED){

		        		vPermission = shouldShowRequestPermissionRationale(permissions[i]);
		        		if(!vPermission){

		        			permission = false;
		        			break;
		        		}
		        		else permission = false;
		        	}
		        }

		        // init runs when all were granted, or when the loop ended with vPermission true;
		        // otherwise the user is sent to settings through PermissionDialog(0).
		        if (permission) init();
		        else{

		        	if(vPermission) init();
		        	else PermissionDialog(0);
		        }
		    }
		    else if (requestCode == RC_PERMISSION_FILE){
	        boolean permission = true;
	        boolean vPermission = false;
	        // Same scan for storage, but only a permanent denial reacts (PermissionDialog(1));
	        // other outcomes leave the pending chooser as it is.
	        for(int i=0;i<permissions.length;i++){
	        	if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
	        		vPermission = shouldShowRequestPermissionRationale(permissions[i]);
	        		if(!vPermission){
	        			permission = false;
	        			break;
	        		}
	        		else permission = false;
	        	}
	        }
	        if (!permission && !vPermission) PermissionDialog(1);
		    }
		}

	}

	// Non-cancelable dialog whose type picks the message and request code: 0 for location and
	// phone, 1 for storage. Its result comes back through onActivityResult.
	public void PermissionDialog (final int type){

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		String s = "";
		if (0 == type) s = "해당 앱을 사용하려면 애플리케이션 정보> 권한> 에서 '위치, 전화' 권한을 허용해 주십시오.";
		else s = "해당 기능을 사용하려면 애플리케이션 정보> 권한> 에서 '저장공간' 권한을 허용해 주십시오.";
    	alt_bld.setTitle("권한 설정");
    	alt_bld.setMessage(s);
   		alt_bld.setCancelable(false);
    	alt_bld.setPositiveButton("설정하기", new DialogInterface.OnClickListener() {
      		public void onClick(DialogInterface dialog, int which) {
      			Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
      			.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
    			// Type 0 returns with RC_MANAGER and type 1 with RC_MANAGER_FILE, so
    			// onActivityResult knows which permissions to check again.
    			startActivityForResult(i, (0 == type) ? RC_MANAGER : RC_MANAGER_FILE);

	      		dialog.cancel();
    		}
    	});
    	alt_bld.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Declining location and phone still starts the app, with those features
				// unavailable; declining storage only closes the dialog.
				if(0==type) init();
			}
	    });
    	alt_bld.show();
	}

	// Requests only the permissions not yet granted; the answer arrives in
	// onRequestPermissionsResult under RC_PERMISSION.
	@SuppressLint("NewApi")
  public void requestPermission(){
    	List<String> permissionList = new ArrayList<String>();
	    int fgpsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
	    if (fgpsPermission != PackageManager.PERMISSION_GRANTED)
	      permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);

	    int phonPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
	    if (phonPermission != PackageManager.PERMISSION_GRANTED)
	      permissionList.add(Manifest.permission.READ_PHONE_STATE);

	    // With nothing missing, no system dialog appears and init runs directly, which keeps init
	    // on the single path of every startup.
	    if (permissionList.size() > 0)
	    	ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), RC_PERMISSION);
	    else init();
	  }

  // Requests write access to external storage only when it is missing; the outcome is handled in
  // onRequestPermissionsResult under RC_PERMISSION_FILE.
  public void requestPermissionFile(){
	    	List<String> permissionList = new ArrayList<String>();
		    int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		    if (storagePermission != PackageManager.PERMISSION_GRANTED) {
		    	permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			    if (permissionList.size() > 0)
				    ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), RC_PERMISSION_FILE);

		    }
	  }
  // Returns true exactly when the one given permission is granted; the list only ever holds zero
  // or one entry.
  public static boolean checkPermission (Context mContext, String perm){

	    List<String> permissionList = new ArrayList<String>();
	    final int permission = ContextCompat.checkSelfPermission(mContext, perm);
	    if (permission != PackageManager.PERMISSION_GRANTED) {
	      permissionList.add(perm);
	    }
	    return (permissionList.size() > 0) ? false : true;
	  }


// 메인 기본 셋
	private void init() {
		// Builds the main screen. It runs once per startup, from onCreate, from a permission
		// callback, or from the settings return path. It must follow the permission flow because
		// it reads phone state and location.
		setContentView(R.layout.webview);
		frame = (FrameLayout)findViewById(R.id.Frame_back);
		pushimg1 = (ImageButton)findViewById(R.id.pushimg1); // 푸쉬 이미지 온
		pushimg2 = (ImageButton)findViewById(R.id.pushimg2); // 푸쉬 이미지 오프
		btn_setup = (ImageView)findViewById(R.id.setupgo); // 셋업 버튼
		webview = (WebView)findViewById(R.id.webview);
		foot_btn_1 = (ImageView)findViewById(R.id.foot_btn_1);
		foot_btn_2 = (ImageView)findViewById(R.id.foot_btn_2);
		foot_btn_3 = (ImageView)findViewById(R.id.foot_btn_3);
		foot_btn_4 = (ImageView)findViewById(R.id.foot_btn_4);
		foot_btn_5 = (ImageView)findViewById(R.id.foot_btn_5);
		// The push toggle is set up first so its saved state is shown, and registration is renewed
		// when push was left on.
		Pushimgbutton();
		if(spu.getValue("pushimg", 0) == 1) registerGcm();
		// Buttonexe must run before the network branch below: it sets Isnetworkon and looks up
		// MoveRight1 and MoveRight2, whose listeners are attached later in this method.
		Buttonexe();

		// 네트워크 연결 여부
	    if(Isnetworkon == true)
	    {
	    	// The intro layout covers the WebView while the first page loads; a delayed handler
	    	// message hides it after 3000 ms.
	    	Log.e("isneton", "true");
		    RelativeLayout layout = (RelativeLayout) findViewById(R.id.intro);
			layout.setVisibility(View.VISIBLE);
			// 버전 체크
			mThread = new DownThread( "http://update.example/app/default_Version.htm" ) ;
    		// The version fetch runs off the main thread; its result arrives later through
    		// mAfterDown, which compares it with the installed version.
    		mThread.start() ;

            // The installed version name is stored so other screens can read it from preferences.
            spu.put("version",""+getVersionName(getBaseContext()));

    		try
	        {
				// The phone number is only logged here; failures while getting the telephony
				// service are caught so the rest of setup goes on.
				tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				Log.e("telephonnumber", ""+getLine1Number());
			} catch (Exception e)
	        {
				e.printStackTrace();
			}

			final JSBridge js = new JSBridge();

			WebSettings settings = webview.getSettings();
			settings.setSupportMultipleWindows(true);

			webview.getSettings().setTextZoom(100);

			webview.getSettings().setSupportZoom(true);
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setSaveFormData(true);
			webview.getSettings().setAllowFileAccess(true);
			webview.getSettings().setSupportMultipleWindows(true);
			webview.getSettings().setLoadsImagesAutomatically(true);
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webview.getSettings().setSupportMultipleWindows(false);
			webview.getSettings().setDomStorageEnabled(true);
			webview.setLongClickable(true);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setGeolocationEnabled(true);
			// 팝업 관련 웹뷰 설정
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webview.setSoundEffectsEnabled(true);

			// Exposes JSBridge to page scripts as window.webapp; only methods marked
			// @JavascriptInterface can be called, and they run off the UI thread.
			webview.addJavascriptInterface(js, "webapp");
			// The chrome client handles page dialogs, location prompts, file choosers, load
			// progress and new-window requests.
			webview.setWebChromeClient(new WebChromeClient()
			{

				// Asks the user each time; the third invoke argument is false, so the answer is
				// not remembered for the origin.
				@Override
				public void onGeolocationPermissionsShowPrompt(final String myOrigin,
						final GeolocationPermissions.Callback myCallback) {
				    super.onGeolocationPermissionsShowPrompt(myOrigin, myCallback);
				    AlertDialog.Builder b = new AlertDialog.Builder(WebViewActivity.this);
				    b.setTitle("Request message");
				    b.setMessage("Allow current location?");
				    b.setPositiveButton("Allow", new AlertDialog.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {

				            myCallback.invoke(myOrigin, true, false);
				        }
				    });
				    b.setNegativeButton("Decline", new AlertDialog.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {

				            myCallback.invoke(myOrigin, false, false);
				        }
				    });

				    AlertDialog alert = b.create();
				    alert.show();
				}

				// Returning true means the app owns the dialog; result.confirm must run or the
				// page script stays blocked on the alert.
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					new AlertDialog.Builder(view.getContext())
							.setTitle("메세지")
							.setMessage(message)
							.setCancelable(false)
							.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							})
							.create()
							.show();
					return true;
				};


				// OK maps to confirm and Cancel to cancel, which page script receives as true and
				// false; the dialog cannot be dismissed without choosing.
				@Override
				public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
					new AlertDialog.Builder(view.getContext())
							.setTitle("메세지")
							.setMessage(message)
							.setCancelable(false)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener()
										{
								            public void onClick(DialogInterface dialog, int which) {
									   			result.confirm();
								            }
									})
							.setNegativeButton(android.R.string.cancel,
									new DialogInterface.OnClickListener()
										{
								            public void onClick(DialogInterface dialog, int which) {
									   			result.cancel();
								            }
									})
							.create()
							.show();
					return true;
				};


				// Variants called by older WebViews that do not use onShowFileChooser; this one
				// stores the callback and opens a plain image picker directly.
				public void openFileChooser(ValueCallback<Uri> uploadMsg ){
				    mUploadMessage = uploadMsg;
				    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				    i.addCategory(Intent.CATEGORY_OPENABLE);
				    i.setType("image/*");
				    startActivityForResult(i, FILECHOOSER_RESULTCODE);
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType){

				    openFileChooser(uploadMsg, acceptType, "");
				}

				// The three-argument form only logs the accept type and capture hint, then opens
				// the same image picker used by newer versions.
				public void openFileChooser(ValueCallback<Uri> uploadMsg,	String	acceptType, String capture)
				{
					Log.e(getClass().getName(), "openFileChooser : "+acceptType + "/" + capture);
					mUploadMessage = uploadMsg;
					imageChooser();
				}

				// On API 23 and up without storage permission, it asks for permission and returns
				// false, so no callback is kept and the page must open the chooser again.
				@SuppressLint("NewApi")
				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
				{
					if( Build.VERSION.SDK_INT >= 23 ) {
						if(!WebViewActivity.checkPermission(WebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
							requestPermissionFile();
							return false;
						}
					}
					// A still-pending earlier callback is completed with null before the new one
					// is stored, since the WebView expects every callback to be answered.
					if(mUploadMessages != null)	mUploadMessages.onReceiveValue(null);
					mUploadMessages = filePathCallback;
					imageChooser();
					return true;
				}

				// Prepares a temporary camera file so mCM points to it, then opens the gallery
				// picker for images on external storage; both results come back under
				// FILECHOOSER_RESULTCODE.
				@SuppressWarnings("unused")
				private void imageChooser()
				{
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					if(takePictureIntent.resolveActivity(getPackageManager()) != null)
					{
						// Create the File where the photo should go
						File photoFile = null;
						try {
							photoFile = createImageFile();
							takePictureIntent.putExtra("PhotoPath", mCM);
						} catch (IOException ex) {
							// Error occurred while creating the File
							Log.e(getClass().getName(), "Unable to create Image File", ex);
						}

						// Continue only if the File was successfully created
						if (photoFile != null)
						{
							// mCM is set only after the file exists, and getResultUri falls back
							// to it when the returned Intent carries no data.
							mCM = "file:" + photoFile.getAbsolutePath();
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
						}
						else{	takePictureIntent = null; }
					}

					Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
					contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
					contentSelectionIntent.setType("image/*");

					Intent[] intentArray;
					if(takePictureIntent != null)	intentArray = new Intent[]{takePictureIntent};
					else						intentArray = new Intent[0];
					// This is the Intent actually launched: a pick from the images collection on
					// external storage.
					Intent chooserIntent = new Intent(Intent.ACTION_PICK);
					chooserIntent.setType("vnd.android.cursor.dir/image");
					chooserIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
				}

				// Shows the progress dialog at 0 and dismisses it at 100. Because isintro turns
				// true at the first 100, every load after the first shows a dialog.
				@SuppressLint("NewApi")
				@Override
				public void onProgressChanged(WebView view, int newProgress) {

					super.onProgressChanged(view, newProgress);
					// A second call at 0 before reaching 100 replaces the reference, so only the
					// newest dialog is dismissed later.
					if(newProgress == 0){
						if(isintro) progressDialog= MyProgressDialog.show(WebViewActivity.this, "", "", true, true, null);
					}
					if(newProgress == 100){
						if(progressDialog != null){
							progressDialog.dismiss();
							webview.setAlpha(1.0f);
						}
						isintro = true;

					}

		        }

				@Override
				public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
				{
					WebView.HitTestResult result = view.getHitTestResult();

					String data = result.getExtra();
					if (data != null && data.indexOf("http://") > -1)
					{
					     Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					     browserIntent.setData(Uri.parse(data));
					     startActivity(browserIntent);
					     return true;
					}
			    	return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
				}


			});


			// Adds a "MobileApp" marker before "Android" and removes "Chrome" from the user agent
			// so the server can tell app traffic apart.
			webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString().replace("Android", "MobileApp Android").replace("Chrome", ""));
			webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString().replace("Android", "MobileApp Android").replace("Chrome", ""));
			// Seeds latitude and longitude for the first load; when no fix is available both stay
			// 0.0.
			gps = new GpsInfo(WebViewActivity.this)	;

			if(gps.isGetLocation()){

					latitude = gps.getLatitude();
					longitude = gps.getLongitude();
			}

			// 첫 페이지 로드
			try {
				// The address lookup runs before the first load; return_add catches geocoder I/O
				// failures itself and returns an empty string.
				return_add(latitude, longitude);

				// A launch link can name a start page in its returnurl parameter, but it is used
				// only when isSiteUrl accepts it; otherwise the shop home page loads.
				if (getIntent() != null && getIntent().getData() != null && isSiteUrl(getIntent().getData().getQueryParameter("returnurl"))) {
					Uri conf = getIntent().getData();
					Log.e("SKY", "webview :: " + conf.toString());
					Log.e("SKY", "webview :: " + conf.getQueryParameter("returnurl"));
					webview.loadUrl(conf.getQueryParameter("returnurl"));
				} else {
					webview.loadUrl("http://shop.example/");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}


			// Installed after the first loadUrl, so callbacks for that load may reach the default
			// client before this one is in place.
			webview.setWebViewClient(new WebViewBrowserClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {

					// Below API 16 the progress dialog is handled here and in onPageFinished
					// instead of relying on progress callbacks.
					if (Build.VERSION.SDK_INT < 16) {
					 	if (isintro)	progressDialog= MyProgressDialog.show(WebViewActivity.this, "", "", true, true, null);
					}

					// Each footer URL lights its own tab and resets the others, so tab state
					// follows page navigation as well as taps.
					if(url.equals("http://shop.example/?appSync=webview")){
						isback_gameng = true;
						foot_btn_1.setBackgroundResource(R.drawable.btn1_on);
						foot_btn_2.setBackgroundResource(R.drawable.btn2);
						foot_btn_3.setBackgroundResource(R.drawable.btn3);
						foot_btn_4.setBackgroundResource(R.drawable.btn4);
						foot_btn_5.setBackgroundResource(R.drawable.btn5);
					}
					isback_gameng =false;


					if(url.equals("http://portal.example/app_mobile01/shop_list.html")){
						isback_gameng = true;
						foot_btn_1.setBackgroundResource(R.drawable.btn1);
						foot_btn_2.setBackgroundResource(R.drawable.btn2_on);
						foot_btn_3.setBackgroundResource(R.drawable.btn3);
						foot_btn_4.setBackgroundResource(R.drawable.btn4);
						foot_btn_5.setBackgroundResource(R.drawable.btn5);
					}
					isback_gameng =false;


					if(url.equals("http://portal.example/app_mobile01/coupon_list.html")){
						isback_gameng = true;
						foot_btn_1.setBackgroundResource(R.drawable.btn1);
						foot_btn_2.setBackgroundResource(R.drawable.btn2);
						foot_btn_3.setBackgroundResource(R.drawable.btn3_on);
						foot_btn_4.setBackgroundResource(R.drawable.btn4);
						foot_btn_5.setBackgroundResource(R.drawable.btn5);
					}
					isback_gameng =false;

					if(url.equals("http://portal.example/app_mobile01/search.html")){
						isback_gameng = true;
						foot_btn_1.setBackgroundResource(R.drawable.btn1);
						foot_btn_2.setBackgroundResource(R.drawable.btn2);
						foot_btn_3.setBackgroundResource(R.drawable.btn3);
						foot_btn_4.setBackgroundResource(R.drawable.btn4_on);
						foot_btn_5.setBackgroundResource(R.drawable.btn5);
					}
					isback_gameng =false;


					if(url.equals("http://portal.example/app_mobile01/mypage.html")){
						isback_gameng = true;
						foot_btn_1.setBackgroundResource(R.drawable.btn1);
						foot_btn_2.setBackgroundResource(R.drawable.btn2);
						foot_btn_3.setBackgroundResource(R.drawable.btn3);
						foot_btn_4.setBackgroundResource(R.drawable.btn4);
						foot_btn_5.setBackgroundResource(R.drawable.btn5_on);
					}
					isback_gameng =false;

			    }

				@Override
				public void onPageFinished (WebView view, String url) {
					super.onPageFinished(view, url);
					// currentUrl is the base that setGpsLocation extends with lat and lng, so it
					// must hold the last finished page.
					currentUrl = url;
					if (Build.VERSION.SDK_INT < 16 && progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					}

				// On errors reported through this callback, the dialog is dismissed, the view goes
				// blank and a notice is shown; codes not listed are only logged.
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

					super.onReceivedError(view, errorCode, description, failingUrl);
					Log.e("webview_error", "1");

					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					Log.e("onReceivedError", "errorCode - " + errorCode);
					Log.e("onReceivedError", "description - " + description);
					// All listed codes fall through to the same block, so every one of them ends
					// with a blank page and the alert.
					switch (errorCode) {
		                case WebViewClient.ERROR_BAD_URL:
		                case WebViewClient.ERROR_CONNECT:
		                case WebViewClient.ERROR_AUTHENTICATION:
		                    Log.e("ERR!","Code"+errorCode);
		                    // 아래 공통 처리로 이어짐
		                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
		                case WebViewClient.ERROR_FILE_NOT_FOUND:
		                case WebViewClient.ERROR_FILE:
		                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
		                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
		                case WebViewClient.ERROR_REDIRECT_LOOP:
		                case WebViewClient.ERROR_TIMEOUT:
		                case WebViewClient.ERROR_IO:
		                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
		                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
		                case WebViewClient.ERROR_HOST_LOOKUP:
		                case WebViewClient.ERROR_UNKNOWN:
		                	// Loading about:blank replaces the browser's error page, so the notice
		                	// is all the user sees until the next navigation.
		                	webview.loadUrl("about:blank");
		                	AlertDialog.Builder mbuilder = new AlertDialog.Builder(WebViewActivity.this);
		                    mbuilder.setPositiveButton("확인",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
		                    mbuilder.setMessage("네트워크 상태가 원활하지 않습니다. 잠시 후 다시 시도해 주세요.");
		                    mbuilder.show();
		                	break;
		                default:
		                	break;
		            }

				}

			});

			// 로딩창 인트로
			final Handler handle = new Handler() {
			    // Runs on the main thread when the delayed message arrives and hides the intro
			    // layout for good.
			    @Override
			    public void handleMessage(Message msg) {
			        RelativeLayout layout = (RelativeLayout) findViewById(R.id.intro);
			        layout.setVisibility(View.GONE);
			    }
			};
			// 3초간 킵해두기~
			handle.sendEmptyMessageDelayed(0, 3000);


			((ImageView) findViewById(R.id.MoveLeft)).setOnTouchListener(new View.OnTouchListener() {
				// Lifting the finger on the back arrow lights the first tab, plays a click and
				// steps back in WebView history; returning false lets the touch continue.
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						isback_gameng =true;
						foot_btn_1.setBackgroundResource(R.drawable.btn1_on);
						foot_btn_2.setBackgroundResource(R.drawable.btn2);
						foot_btn_3.setBackgroundResource(R.drawable.btn3);
						foot_btn_4.setBackgroundResource(R.drawable.btn4);
						foot_btn_5.setBackgroundResource(R.drawable.btn5);
						isback_gameng = false;
						webview.playSoundEffect(SoundEffectConstants.CLICK);

						// goBack does nothing when there is no history entry, so pressing this on
						// the first page has no effect.
						webview.goBack();
					}

					return false;
				}
			});

            // These listeners reuse the views found in Buttonexe; the login and logout shortcuts
            // go through pagetest like the settings results.
            MoveRight1.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        webview.playSoundEffect(SoundEffectConstants.CLICK);
                        pagetest("http://portal.example/app_mobile01/membership.login.html");
                    }
                    return false;
                }
            });

            MoveRight2.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        webview.playSoundEffect(SoundEffectConstants.CLICK);
                        pagetest("http://service.example/gps_app/membership.login_pro.php?_mode=logout");
                        CookieManager.getInstance().removeSessionCookie();
                    }

                    return false;
                }
            });

			// 상단 맨 위에 로고 주소
			((ImageView) findViewById(R.id.Header_Logo)).setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
							webview.playSoundEffect(SoundEffectConstants.CLICK);
							pagetest("http://shop.example/?appSync=webview");
					}
					return false;
				}
			});

			// The page loads at once, while the tab highlight changes only when the last pagetest
			// or paget succeeded (ispass).
			foot_btn_1.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						webview.playSoundEffect(SoundEffectConstants.CLICK);
						webview.loadUrl("http://shop.example/?appSync=webview");
						if (ispass == true) {
							foot_btn_1.setBackgroundResource(R.drawable.btn1_on);
							foot_btn_2.setBackgroundResource(R.drawable.btn2);
							foot_btn_3.setBackgroundResource(R.drawable.btn3);
							foot_btn_4.setBackgroundResource(R.drawable.btn4);
							foot_btn_5.setBackgroundResource(R.drawable.btn5);
						}
					}
					return false;
				}
			});


			foot_btn_2.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						webview.playSoundEffect(SoundEffectConstants.CLICK);
					webview.loadUrl("http://portal.example/app_mobile01/shop_list.html");
							if (ispass == true) {
								foot_btn_1.setBackgroundResource(R.drawable.btn1);
								foot_btn_2.setBackgroundResource(R.drawable.btn2_on);
								foot_btn_3.setBackgroundResource(R.drawable.btn3);
								foot_btn_4.setBackgroundResource(R.drawable.btn4);
								foot_btn_5.setBackgroundResource(R.drawable.btn5);
							}
					}
					return false;
				}
			});

			// Tabs three to five always repaint their highlight, whatever ispass holds.
			foot_btn_3.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						webview.playSoundEffect(SoundEffectConstants.CLICK);
						webview.loadUrl("http://portal.example/app_mobile01/coupon_list.html");
							foot_btn_1.setBackgroundResource(R.drawable.btn1);
							foot_btn_2.setBackgroundResource(R.drawable.btn2);
							foot_btn_3.setBackgroundResource(R.drawable.btn3_on);
							foot_btn_4.setBackgroundResource(R.drawable.btn4);
							foot_btn_5.setBackgroundResource(R.drawable.btn5);
					}
					return false;
				}
			});

			foot_btn_4.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						webview.playSoundEffect(SoundEffectConstants.CLICK);
						 webview.loadUrl("http://portal.example/app_mobile01/search.html");
							foot_btn_1.setBackgroundResource(R.drawable.btn1);
							foot_btn_2.setBackgroundResource(R.drawable.btn2);
							foot_btn_3.setBackgroundResource(R.drawable.btn3);
							foot_btn_4.setBackgroundResource(R.drawable.btn4_on);
							foot_btn_5.setBackgroundResource(R.drawable.btn5);
					}
					return false;
				}
			});

			foot_btn_5.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						webview.playSoundEffect(SoundEffectConstants.CLICK);
						webview.loadUrl("http://portal.example/app_mobile01/mypage.html");
							foot_btn_1.setBackgroundResource(R.drawable.btn1);
							foot_btn_2.setBackgroundResource(R.drawable.btn2);
							foot_btn_3.setBackgroundResource(R.drawable.btn3);
							foot_btn_4.setBackgroundResource(R.drawable.btn4);
							foot_btn_5.setBackgroundResource(R.drawable.btn5_on);
					}
					return false;
				}
			});

			Intent intent = getIntent();

			// An Intent extra "url" from another component opens through pagetest, but only when
			// isSiteUrl accepts its scheme and host.
			if (intent != null && isSiteUrl(intent.getStringExtra("url"))) {
				pagetest(intent.getStringExtra("url"));
			}
	    }

	}

	 // Creates an empty JPEG in the public pictures folder with a name starting
	 // "JPEG_yyyyMMdd_HHmmss_"; createTempFile adds digits so names stay unique within one second.
	 private File createImageFile() throws IOException {
			SimpleDateFormat timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String imageFileName = "JPEG_" + timeStamp.format(new Date()) + "_";
			File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
			return imageFile;
		}

		// Turns a chooser result into the URI given to the page, preferring the Intent's data and
		// using the camera path in mCM otherwise.
		private Uri getResultUri(Intent data){
			Uri result = null;
			// A camera capture with EXTRA_OUTPUT returns no data string, so the stored mCM is
			// used; with no mCM either, the result is null.
			if( data == null || TextUtils.isEmpty(data.getDataString()) ) {
				// If there is not data, then we may have taken a photo
				if( mCM != null ) {
					result = Uri.parse(mCM);
				}
			} else {
				String filePath = "";
				// From API 21 the content URI string is passed through; older versions resolve it
				// through RealPathUtil to a file path with a "file:" prefix.
				if(Build.VERSION.SDK_INT >= 21) filePath = data.getDataString();
				else filePath = "file:" + RealPathUtil.getRealPath(this, data.getData());
				result = Uri.parse(filePath);
			}
			return result;
		}
		/// 버튼 설정 부분
		private void Buttonexe(){


			// Looked up here and not in init, because init attaches their touch listeners later
			// and needs these fields set.
			MoveRight1 = (ImageView) findViewById(R.id.MoveRight1);
			MoveRight2 = (ImageView) findViewById(R.id.MoveRight2);

			// When offline, the web area and menus are hidden and a background image shows
			// instead; init then skips its whole network branch.
			Isnetworkon = isNetworkStat(this); // 네트워크 체크
	    	if(Isnetworkon!=true)
		    {
	    	Log.e("isneton", "false");
	    	findViewById(R.id.webview).setVisibility(View.INVISIBLE);
	    	findViewById(R.id.topmenu).setVisibility(View.INVISIBLE);
	    	findViewById(R.id.footer_bar).setVisibility(View.INVISIBLE);
	    	frame.setBackgroundResource(R.drawable.bg);
		    }
	    		// 탑메뉴
	    		findViewById(R.id.topmenu).setVisibility(View.INVISIBLE);
	    	// 하단 메뉴
	    		findViewById(R.id.footer_bar).setVisibility(View.INVISIBLE);

	    	// Opens Setup with request code 120; the code it returns picks the page in
	    	// onActivityResult.
	    	btn_setup.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent inte = new Intent(getApplicationContext(), Setup.class);
						startActivityForResult(inte, 120);
					}

					return false;
				}
			});
		}

		// Shows one of two buttons from the saved "pushimg" value (0 off, 1 on); tapping one
		// writes the other value, swaps the buttons and updates registration.
		private void Pushimgbutton(){
			if(spu.getValue("pushimg", 0) == 0){
				pushimg1.setVisibility(View.INVISIBLE);
				pushimg2.setVisibility(View.VISIBLE);
			}
				else {
				pushimg2.setVisibility(View.INVISIBLE);
				pushimg1.setVisibility(View.VISIBLE);
			}

		 // Turning push off stores 0 first, then unregisters and tells the server, so preferences
		 // stay 0 even if that request fails.
		 pushimg1.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						spu.put("pushimg", 0);
						pushimg1.setVisibility(View.INVISIBLE);
						pushimg2.setVisibility(View.VISIBLE);
						UnregisterGcm();
					}

					return false;
				}
			});
			// Turning push on stores 1 and registers; registerGcm saves the registration id it
			// finds.
			pushimg2.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						spu.put("pushimg", 1);
						pushimg2.setVisibility(View.INVISIBLE);
						pushimg1.setVisibility(View.VISIBLE);
						registerGcm();

					}

					return false;
				}
			});
		}

	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

	    	webview.goBack();
	    }


    // Methods called by page script; they run on a WebView background thread, so each one posts
    // its reply to the UI thread before calling webview.loadUrl.
    private class JSBridge {
		   /**
		    * Hands the page's callback name to the upload helper and always returns null to the
		    * script.
		    */
		   @JavascriptInterface
		   public Uri open(final String callback){
			   WebViewImageUploadHelper.getInstance(WebViewActivity.this, webview).open(callback);
			   Log.e("aa", callback);
			   return null;
		   }

			/**
			 * Sends latitude, longitude, device id and geocoded address to the page through
			 * setGpsNum; without a fix, the coordinates sent are 0.0 and 0.0.
			 */
			@JavascriptInterface
			public void getGpsNum() throws IOException {

				Log.e("getgpsnum", "Start");

				// A fresh GpsInfo reads the current position on each call rather than reusing the
				// activity's gps field.
				GpsInfo mgps = new GpsInfo(WebViewActivity.this);

				// 자바스크립트 문자열 안에 들어가므로 따옴표와 역슬래시를 이스케이프
				final String address = return_add(mgps.getLatitude(), mgps.getLongitude()).replace("\\", "\\\\").replace("'", "\\'");

				// The address comes from the same mgps coordinates, so it is computed before the
				// fix check and can be empty.
				if(mgps.isGetLocation()){

					latitude = mgps.getLatitude();
					longitude = mgps.getLongitude();

					// The Runnable reads the latitude and longitude fields when it runs, so a
					// later call changing them first can change the values sent.
					webview.post(new Runnable() {
						@Override
						public void run() {
							webview.loadUrl("javascript:setGpsNum('" + latitude + "' , '" + longitude + "' , '" + getDeviceId_2() + "' , '" + address + "')" );
						}
					});
				}
				// The no-fix branch resets the stored coordinates to 0.0 and returns early, so
				// only a successful fix reaches the log lines below.
				if(!mgps.isGetLocation()){
					latitude = 0.0;
					longitude = 0.0;
					webview.post(new Runnable() {
						@Override
						public void run() {
							webview.loadUrl("javascript:setGpsNum('" + latitude + "' , '" + longitude + "' , '" + getDeviceId_2() + "' , '" + address + "')" );
						}
					});
					return;
				}
				Log.e("latitude", ""+latitude);
				Log.e("latitude", ""+longitude);
				Log.e("gps값", "불러오기함수실행");
			}

			/**
			 * Sends the device id to the page; on API 23 and up without phone-state permission the
			 * value is an empty string.
			 */
			@JavascriptInterface
			public void getDeviceidNumber() {
				webview.post(new Runnable() {
					@Override
					public void run() {
						webview.loadUrl("javascript:setDeviceidNumber('" + getDeviceId_2() + "')" );
					}
				});

				Log.e("setDeviceidNumber", "getDeviceId()" + getDeviceId_2());
				Log.e("setDeviceidNumber", "불러오기함수실행");
			}

			// 전화번호를 가져오는 함수
			@JavascriptInterface
			public void getPhoneNumber() {
				// On API 23 and up this is an empty string unless phone-state permission is
				// granted; the value is read again inside the Runnable.
				Log.e("getPhoneNumber", "getLine1Number()" + getLine1Number());
				Log.e("phone넘버", "불러오기함수실행");
				webview.post(new Runnable() {
					@Override
					public void run() {
						webview.loadUrl("javascript:setPhoneNumber('" + getLine1Number() + "')" );
					}
				});
			}

			// 앱 버전
			@JavascriptInterface
			public void getVersionNumber() {
				// Reports the installed version name, the same value init stores under "version".
				webview.post(new Runnable() {
					@Override
					public void run() {
						webview.loadUrl("javascript:setVersionNumber('" + getVersionName(getBaseContext()) + "')" );
					}
				});

			}



			/**
			 * Page scripts use this to open location settings when a provider is off; the settings
			 * return leads to getGpsLocation and a reload with coordinates.
			 */
			@JavascriptInterface
			public void chkgps(){
				chkGpsService();
			}


			/**
			 * Only 1 changes state, storing islogin = 1; 0 is logged and any other value is
			 * ignored. Logout from Setup writes 0.
			 */
			@JavascriptInterface
			public void login(int a){
				if(a==0) {
					Log.e("SKY","off");
				} else
				if(a==1) {
					Log.e("SKY","on");
					spu.put("islogin", 1);
				}
			}


	}

		// On API 23 and up the id is read only when tMgr exists and phone-state permission is
		// granted, otherwise an empty string is returned.
		private String getDeviceId_2() {
		    String dvid = ""; //device id
		    if(tMgr!=null&&Build.VERSION.SDK_INT >= 23){
		    	if(checkPermission(this, Manifest.permission.READ_PHONE_STATE)){
		    		dvid = tMgr.getDeviceId();
		    	}
		    }else{
		    	dvid = tMgr.getDeviceId();
		    }
		    return dvid;
		}


		// Same permission rules as getDeviceId_2: on API 23 and up an empty string is returned
		// unless phone-state permission is granted.
		private String getLine1Number() {
		    String number="";
		    if(tMgr!=null&&Build.VERSION.SDK_INT >= 23){
		    	if(checkPermission(this, Manifest.permission.READ_PHONE_STATE)){
		    		number = tMgr.getLine1Number();
		    	}
		    }else{
		    	number = tMgr.getLine1Number();
		    }
		    return number;
		}

		// Appends the coordinates to the last finished URL and reloads it. Example: "list.html"
		// with 37.5 and 127.0 becomes "list.html?lat=37.5&lng=127.0"; a URL that already has "?"
		// gets "&" instead.
		private void setGpsLocation(){

			// currentUrl itself is changed, so calling this again before a new page finishes adds
			// a second lat and lng pair.
			currentUrl = currentUrl + ((currentUrl.contains("?"))?"&":"?");
			currentUrl += "lat="+String.valueOf(latitude)+"&lng="+String.valueOf(longitude);
			webview.loadUrl(currentUrl);
		}


		 // Reads a new fix and sends it to the page, retrying every 500 ms while the fix looks
		 // incomplete.
		 private void getGpsLocation() {

				gps = new GpsInfo(WebViewActivity.this);
				if(gps.isGetLocation()){
					latitude = gps.getLatitude();
					longitude = gps.getLongitude();

					// Any coordinate below 1, including the 0.0 of an unfinished fix, counts as
					// not ready and triggers a retry after 500 ms. Example: (0.0, 127.0) retries
					// and (37.5, 127.0) goes on.
					if( latitude < 1 || longitude < 1 ) new Handler().postDelayed(new Runnable() {
						public void run() {
							getGpsLocation();
						}
					}, 500);
					else setGpsLocation();
				}
				else setGpsLocation();
			}


	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	    }

		// Back handling depends on the page: on the listed home and login pages a confirm dialog
		// offers to quit; elsewhere the first press goes back and warns, and a second press within
		// one second ends the process.
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    if ((keyCode == KeyEvent.KEYCODE_BACK)) {

		    	Log.e("webviewindex", ""+webview.copyBackForwardList().getCurrentIndex());
		    	// webview.getUrl is compared by exact string, so the same page with another query
		    	// string counts as an ordinary page.
		    	if(!("http://cardsite.example/mobile_a/index.html".equals(webview.getUrl()))&&!("http://cardsite.example/mobile_a/".equals(webview.getUrl()))&&!("http://cardsite.example/mobile_a/index.html?appSync=webview".equals(webview.getUrl()))&&!("http://cardsite.example/mobile_a/tb/login.php".equals(webview.getUrl()))){

		    		// mFlag is the "pressed once" marker; returning false here skips the
		    		// superclass, so the activity does not finish on the first press.
		    		if(!mFlag) {
		    			isback_gameng = true;
						isback_gameng = false;
						webview.goBack();

		    			Toast.makeText(this, "'뒤로' 버튼을 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
		    			mFlag = true;
		    			// mHandler clears mFlag after 1000 ms, which sets the window for the
		    			// second press.
		    			mHandler.sendEmptyMessageDelayed(0, 1000);
		    			return false;
		    		}else{
		    			// The second press finishes the activity and also ends the process with
		    			// System.exit, so nothing else in the process keeps running.
		    			webview.clearView();
				    	finish();
				    	System.exit(0);
		    		}

		    	}else{
		    		// The dialog's positive button is labelled cancel and just dismisses; the
		    		// negative button is the one that quits.
		    		new AlertDialog.Builder(this)
		    		.setTitle("종 료")
		    		.setMessage("앱을 종료 하시겠습니까?")
		    		.setPositiveButton("취소", new DialogInterface.OnClickListener() {
			    		@Override
			    		public void onClick(DialogInterface dialog, int which) {
			    			dialog.dismiss();
			    		}
		    		})
			    	.setNegativeButton("확인", new DialogInterface.OnClickListener() {
			    		@Override
			    		public void onClick(DialogInterface dialog, int which) {
			    		finish();
				    	System.exit(0);
			    		}
		    		})
		    		.show();
		    	}

		    }
		    // After the confirm dialog is shown the superclass still gets the key event.
		    return super.onKeyDown(keyCode, event);
		}


		// 응답 코드는 백그라운드에서 확인하고, 결과는 UI 스레드에서 처리 (기다리며 화면을 멈추지 않음)
		public void pagetest(final String URL_INPUT) {
			// The task's result reaches onPostExecute on the UI thread; a call made before an
			// earlier one returns starts another task, and whichever finishes last decides ispass.
			new DataSync(getApplicationContext()) {
				@Override
				protected void onPostExecute(String s) {
					try {
						// Only the exact string "200" counts as success; any other result,
						// including null from the task, lands in the toast branch or the catch
						// block.
						if(s.equals("200")) {

							// Steps back once before loading the new URL, so the page that was
							// showing is left out of the history between them.
							webview.goBack();
							webview.loadUrl(URL_INPUT);
							ispass = true;

						}else{
							Toast.makeText(getApplicationContext(), "네트워크 상태가 불안정합니다.", Toast.LENGTH_LONG).show();
							ispass = false;
						}

					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute(URL_INPUT);
		}

		// 앱의 사이트 주소인지 (다른 앱이 넘긴 주소는 이 사이트들만 연다)
		private static boolean isSiteUrl(String url) {
			// A null url is parsed as an empty string, which has no scheme and gives false. The
			// host must match one listed entry exactly, so an https link on an unlisted subdomain
			// is rejected.
			Uri uri = Uri.parse(url == null ? "" : url);
			return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
					&& Arrays.asList("shop.example", "portal.example", "service.example", "www.service.example", "cardsite.example").contains(uri.getHost());
		}

		// Blocking form of pagetest: get waits for the task's result on the calling thread. It
		// only updates and returns ispass and does not load anything.
		public boolean paget(String URL_INPUT) {
			try {
				// If the task throws or is interrupted, the catch leaves ispass unchanged and that
				// older value is returned.
				String s = new DataSync(getApplicationContext()).execute(URL_INPUT)
						.get();

				if(s.equals("200")) {
					ispass = true;
				}else{
					Toast.makeText(getApplicationContext(), "네트워크 상태가 불안정합니다.", Toast.LENGTH_LONG).show();
					ispass = false;
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return ispass;
		}

		// Opens location settings unless both "gps" and "network" appear in the allowed providers
		// string; onActivityResult handles the return under request code 0.
		private boolean chkGpsService() {
		    String gps_str = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		    // Both providers are required, so a device with only GPS enabled is still sent to
		    // settings.
		    if(!gps_str.matches(".*gps.*") || !gps_str.matches(".*network.*")) {

		        Intent intent = new  Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		        intent.addCategory(Intent.CATEGORY_DEFAULT);
		        startActivityForResult(intent, 0);
		    }
		    // Returns true in every case; callers learn nothing from the value.
		    return true;
		}

		// Checks the device and manifest for GCM, stores the current registration id under
		// "reg_id", and starts registration only when no id exists yet.
		public void registerGcm() {

			GCMRegistrar.checkDevice(getApplicationContext());
			GCMRegistrar.checkManifest(getApplicationContext());
			// An empty id means the app is not registered yet; it is still stored, so "reg_id" can
			// hold an empty string until registration finishes.
			final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());

			Log.e("registerGcm", "regid : "+regId);
			spu.put("reg_id", regId);
			if (regId.equals("")) GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
			else Log.e("id", regId);
		}

		// Unregisters from GCM locally, then posts the stored id to the push server so it stops
		// sending; "0" is sent when no id was ever stored.
		public void UnregisterGcm() {
			GCMRegistrar.unregister(getApplicationContext());
			try{
				// Network and parsing errors are caught and only printed, so the toggle's saved
				// preference is unaffected.
				NetWork net = new NetWork("http://www.service.example/app/push/push_unreg.php", getApplicationContext());
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("reg_id", spu.getValue("reg_id", "0")));
					Log.e("reg_id", spu.getValue("reg_id", "0"));
				net.getJSONArrayByPOST(nameValuePairs);
			}
			catch(Exception e){e.printStackTrace();}

		}

		// Decides which URLs stay in the WebView and which go to other apps; the first matching
		// rule wins, so the order of checks in shouldOverrideUrlLoading matters.
		private class WebViewBrowserClient extends WebViewClient {

	    	/**
	    	 * GOOGLE_PLAY_STORE_PREFIX is also used by onCreateDialog to build store links for
	    	 * missing payment apps.
	    	 */
	    	public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
	    	public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
	    	public static final String INTENT_PROTOCOL_START = "intent:";
	    	public static final String INTENT_PROTOCOL_END = ";end;";

	    	/**
	    	 * Returns true for almost every URL, handling it in app code: web URLs are reloaded
	    	 * into the view explicitly and other schemes become Intents.
	    	 */
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String src) {

			Log.e("현재 page", ""+src);

			// A leftover static progress dialog is dismissed on navigation, and the view steps
			// back one entry at the same moment.
			if (dlg != null && dlg.isShowing()) {
		    	dlg.dismiss();
		    	dlg = null;
		    	webview.goBack();
	    	}


				// Store links with this package prefix send the view back one page and return
				// false, leaving the URL to the WebView.
				if (src.startsWith("market://details?id=com.kakao")){
					webview.goBack();
					return false;
				}

			// The login page is loaded through pagetest so the status check runs first; isintro is
			// cleared, so no progress dialog appears at the next load start.
			if (src.equals("http://cardsite.example/mobile_a/tb/login.php")) {
				isintro = false;

				pagetest("http://cardsite.example/mobile_a/tb/login.php");
				Log.e("fistpage","2");
				return true;
				}

				// A "?_blank" marker anywhere in the URL opens it in an external app rather than
				// the WebView.
				if (src.indexOf("?_blank") > -1) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(src));
					startActivity(browserIntent);
					return true;
					}
				// Both branches load plain-http URLs into the same view; https and javascript URLs
				// fall through to the later check.
				if (src.startsWith("http://") && src.contains("shop_info")) {
				webview.loadUrl(src);

			}else if (src.startsWith("http://")) {
				webview.loadUrl(src);
				}
			else if(src.startsWith("kakaolink:")){

		    	// These link schemes go to the app that handles them, with this package set as the
		    	// application id so it can reply to the same browser context.
		    	Log.e("kakao", src);
		    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
		    	intent.addCategory(Intent.CATEGORY_BROWSABLE);
		    	intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
		    	startActivity(intent);

	    	}else if(src.startsWith("storylink:")){

	    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
		    	intent.addCategory(Intent.CATEGORY_BROWSABLE);
		    	intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
		    	startActivity(intent);
			}else if(src.endsWith(".mp4")){
				// URLs ending in ".mp4" open in an external video player as video/mp4 rather than
				// in the page.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(src), "video/mp4");
				startActivity(intent);
			}
			else if (src.startsWith("tel:")) {			// 전화걸기
					// 암시적 호출
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
					// Opens the dialer through an implicit VIEW Intent and returns true so the
					// WebView does not try to load the tel: URL.
					startActivity(intent);
					return true;
				}
	        		else if (src.startsWith("mailto:")) {			// 메일 보내기
					// Only the text after "mailto:" becomes the recipient, so any query part such
					// as a subject stays inside the address string.
					String to = src.replace("mailto:", "");
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("plain/text");
					sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
					sendIntent.putExtra(Intent.EXTRA_TEXT, "");
					startActivity(Intent.createChooser(sendIntent, ""));
	    		}
	    		else{
	    			// http, https and javascript URLs that reach this point load in the view that
	    			// reported them.
	    			if(src.startsWith("http://") || src.startsWith("https://") || src.startsWith("javascript:")){

	    				Log.e("should_loadpage",src);
	    				view.loadUrl(src);

	    			}
	    			else {

	    				Intent intent = null;

	    				try {
	        				Log.e("<INIPAYMOBILE>", "intent url : "+src);
	        				// Any other scheme is parsed as an Intent URI; a parse failure returns
	        				// false, which lets the WebView handle the URL itself.
	        				intent = Intent.parseUri(src, Intent.URI_INTENT_SCHEME);
	        				Log.e("<INIPAYMOBILE>", "intent getDataString : "+intent.getDataString());
	        				Log.e("<INIPAYMOBILE>", "intent getPackage : "+intent.getPackage());
	        				} catch (URISyntaxException ex) {
	     					Log.e("<INIPAYMOBILE>", "URI syntax error : "+src+":"+ex.getMessage());
	     					Log.e("1", "d");
	     					return false;
	    				}
	    				// Only the data string of the parsed Intent is kept; package and extras
	    				// are dropped and a new VIEW Intent is built from it.
	    				Uri uri = Uri.parse(intent.getDataString());

	    				intent = new Intent(Intent.ACTION_VIEW, uri);
	    				try {

	    					startActivity(intent);
	    					// After handing off to the ispmobile app the activity finishes, so the
	    					// user does not come back to the payment page in this screen.
	    					if (src.startsWith("ispmobile://")) {
	    						WebViewActivity.this.finish();
	    					}
	    				} catch (ActivityNotFoundException e) {
	    					// No app can handle the Intent, so the URL or data scheme picks a
	    					// fallback: an install dialog, a store search, or nothing.
	    					Log.e("INIPAYMOBILE", "INIPAYMOBILE, ActivityNotFoundException INPUT >> "+src);

	    					Log.e("INIPAYMOBILE", "INIPAYMOBILE, uri.getScheme()"+intent.getDataString());

	    					// The page is blanked and DIALOG_ISP is shown; returning false hands
	    					// the URL back to the WebView.
	    					if(src.startsWith("ispmobile://")) {
	    						view.loadData( "<html><body></body></html>", "text/html", "euc-kr");

	    						showDialog(DIALOG_ISP);
	    						return false;
	    					}

	    					else if(intent.getDataString().startsWith("hdcardappcardansimclick://")) {
	    						// Each card-app scheme stores its key in DIALOG_CARDNM before
	    						// showing DIALOG_CARDAPP; onCreateDialog reads that key when
	    						// Install is pressed.
	    						Log.e("INIPAYMOBILE", "INIPAYMOBILE, 현대앱카드설치 ");
	    						view.loadData( "<html><body></body></html>", "text/html", "euc-kr");
	    						DIALOG_CARDNM = "HYUNDAE";
	    						showDialog(DIALOG_CARDAPP);
	    						return false;
	    					}
	    					else if(intent.getDataString().startsWith("shinhan-sr-ansimclick://")) {
	    						Log.e("INIPAYMOBILE", "INIPAYMOBILE, 신한카드앱설치 ");
	    						view.loadData( "<html><body></body></html>", "text/html", "euc-kr");
	    						DIALOG_CARDNM = "SHINHAN";
	    						showDialog(DIALOG_CARDAPP);
	    						return false;
	    					}
	    					else if(intent.getDataString().startsWith("mpocket.online.ansimclick://")) {
	    						Log.e("INIPAYMOBILE", "INIPAYMOBILE, 삼성카드앱설치 ");
	    						view.loadData( "<html><body></body></html>", "text/html", "euc-kr");
	    						DIALOG_CARDNM = "SAMSUNG";
	    						showDialog(DIALOG_CARDAPP);
	    						return false;
	    					}
	    					else if(intent.getDataString().startsWith("lottesmartpay://")) {
	    						Log.e("INIPAYMOBILE", "INIPAYMOBILE, 롯데카드앱설치 ");
	    						view.loadData( "<html><body></body></html>", "text/html", "euc-kr");
	    						DIALOG_CARDNM = "LOTTE";
	    						showDialog(DIALOG_CARDAPP);
	    						return false;
	    					}
	    					else if(intent.getDataString().startsWith("kb-acp://")) {
	    						Log.e("INIPAYMOBILE", "INIPAYMOBILE, KB카드앱설치 ");
	    						view.loadData( "<html><body></body></html>", "text/html", "euc-kr");
	    						DIALOG_CARDNM = "KB";
	    						showDialog(DIALOG_CARDAPP);
	    						return false;
	    					}
	    					else if(intent.getDataString().startsWith("hanaansim://")) {
	    						Log.e("INIPAYMOBILE", "INIPAYMOBILE, 하나카드앱설치 ");
	    						view.loadData( "<html><body></body></html>", "text/html", "euc-kr");
	    						DIALOG_CARDNM = "HANASK";
	    						showDialog(DIALOG_CARDAPP);
	    						return false;
	    					}
	    					else if(intent.getDataString().startsWith("droidxantivirusweb")) {
	    						// For this scheme a store search for the matching app opens
	    						// instead of a dialog.
	    						Log.e("<INIPAYMOBILE>", "ActivityNotFoundException, droidxantivirusweb 문자열로 인입될시 마켓으로 이동되는 예외 처리: ");

	    						Intent callUrl = new Intent(Intent.ACTION_VIEW);
	    						callUrl.setData(Uri.parse("market://search?q=net.nshc.droidxantivirus"));
	    						startActivity(callUrl);
	    					}
	    					else if(src.startsWith("intent://")) {

	    						Log.e("<INIPAYMOBILE>", "Custom URL (intent://) 로 인입될시 마켓으로 이동되는 예외 처리: ");

	    						Intent excepIntent = null;
	    						try {
	    							// A link without a package gives a null package name, which
	    							// becomes the text "null" in the search query.
	    							excepIntent = Intent.parseUri(src, Intent.URI_INTENT_SCHEME);
	    							String packagename = excepIntent.getPackage();
	    							Log.e("<INIPAYMOBILE>", "excepIntent getPackage : "+packagename);
	    							Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
	    							marketLaunch.setData(Uri.parse("market://search?q="+packagename));
	    							startActivity(marketLaunch);

	    						} catch (URISyntaxException e1) {
									Log.e("<INIPAYMOBILE>", "INTENT:// 인입될시 예외 처리  오류 : "+e1);
	    						}
	    					}

	    				}

	    			}
	    		}

	    		// Every path that has not returned yet ends here with true, so the WebView never
	    		// loads those URLs itself.
	    		return true;

	    }

	    	private String versionformat(String vstrip) {
	    		return null;
	    	}
	    }


	// Reverse-geocodes a point in Korean and joins every address line of the first result with no
	// separator; it returns an empty string when there is no match or the geocoder fails.
	public String return_add(double lat, double lng ) throws IOException {
		String add = "";
		Log.e("getgpsnum", "Start1");
		// Geocoder.getFromLocation rejects latitudes outside -90..90 and longitudes outside
		// -180..180 with an IllegalArgumentException, which the catch below does not handle.
		Geocoder geo = new Geocoder(getApplicationContext(), Locale.KOREAN);

		Log.e("getgpsnum", "Start2");


		List<Address> addresses;
		try {
			// At most 5 results are requested, but only the first one is used.
			addresses = geo.getFromLocation(lat, lng, 5);
		} catch (IOException e) {
			// 지오코더를 쓸 수 없으면 (네트워크 없음 등) 주소 없이
			addresses = new ArrayList<Address>();
		}

		if( !addresses.isEmpty() ){
			Address addressObject = addresses.get(0);

			// Walks getAddressLine from index 0 until it returns null. Example: lines "Seoul" and
			// "Jung-gu" give "SeoulJung-gu".
			int idx=0;
			while (true){
				String addr = addressObject.getAddressLine(idx);

				if (addr == null) break;
				add += addr;
				idx++;
			}

			Log.e("geo", add);
		}
		else{
			Log.e("geo", "geo null - "+add);
		}

		return add;
		}

	// Created while the activity is constructed on the main thread, so handleMessage runs there
	// and can show dialogs after DownThread finishes.
	Handler mAfterDown = new Handler()
	{
		public void handleMessage( Message msg )
		{
			// 다운로드가 완료 된 후 작업을 여기서 작성한다.

			// 버전 비교 부분
    	    sVersion = mThread.mResult;

        	// An update prompt appears only when the downloaded version is non-empty and differs
        	// from the installed one; a failed download leaves mResult empty and shows nothing.
        	if(sVersion != null && !sVersion.equals("") && !sVersion.equals(ActivityEx.getVersionName(getBaseContext()))){

        		confirmsetupDialog();

        	}
		}
	} ;

	// 버전 정보 다운로드를 위한 쓰레드
	class DownThread extends Thread
	{
		/**
		 * mAddr is the text file to read; mResult starts empty and is set to the line after
		 * "version:" when that line is found.
		 */
		String	mAddr, mResult;

		/**
		 * Only stores the address; the download happens in run once start is called.
		 */
		DownThread( String addr )
		{
			mAddr = addr ;
			mResult = "";
		}

		/**
		 * Downloads the version file and always posts message 0 to mAfterDown at the end, whether
		 * or not the version was found.
		 */
		public void run()
		{
			HttpURLConnection				con = null ;
			StringBuilder					buf = new StringBuilder() ;

			try
			{
				URL url = new URL( mAddr ) ;
				con = (HttpURLConnection) url.openConnection() ;
				if( con != null )
				{
					// Only the connect step is limited to 10000 ms; reading has no timeout here.
					con.setConnectTimeout( 10000 ) ;
		            con.setUseCaches( false ) ;
		            if( con.getResponseCode() == HttpURLConnection.HTTP_OK )
		            {
		            	BufferedReader reader = new BufferedReader( new InputStreamReader(	con.getInputStream() ) ) ;
		            	boolean vFind = false ;

		            	// Reads until the marker line "version:"; the next line is the result.
		            	// Example: lines "version:" then "2.1" give mResult "2.1".
		            	while(true)
		            	{
		            		String txtline = reader.readLine() ;
		            		if( vFind )
		            		{
		            			// "version:" 다음 줄이 버전 값
		            			mResult = txtline ;
		            			break;
		            		}
		            		// The marker must match the whole line exactly, so surrounding spaces
		            		// or a different case are not recognised.
		            		if( txtline.equals("version:") ) vFind = true;
		            	}
		            	reader.close() ;
		       	    }
				}
			}
			catch( Exception e )
			{
				}
			finally
			{
				if( con != null ) con.disconnect() ;
			}

			// Sent after the finally block, so mAfterDown runs even after a failed download and
			// then sees the empty mResult.
			mAfterDown.sendEmptyMessage( 0 ) ;
		}
	}

	    // Dialog ids for showDialog; onCreateDialog builds dialogs only for DIALOG_ISP and
	    // DIALOG_CARDAPP.
	    private static final int DIALOG_PROGRESS_WEBVIEW	= 0;
	    private static final int DIALOG_ISP				= 2;
		private static final int DIALOG_CARDAPP		 		= 3;

	    // True for about 1000 ms after a first back press on an ordinary page; mHandler clears it.
	    private boolean				mFlag = false;
	    // Static key of the missing card app, set right before showDialog(DIALOG_CARDAPP) and read
	    // when Install is pressed.
	    private static String 		DIALOG_CARDNM = "";
	    // Last URL reported finished by onPageFinished; setGpsLocation appends coordinates to it
	    // and reloads.
	    String currentUrl = "";

	// Message 0 ends the double-back window by clearing mFlag; no other message does anything.
	private Handler				mHandler = new Handler()
	    {
			public void handleMessage(Message msg)
	    	{
	    		switch(msg.what)
	    		{
		    		case 0:
		    			mFlag = false;
		    			break;
	    		}
	    	}
	    };

	// 결제 앱(ISP, 카드앱)이 없을 때 설치 안내
	@Override
	protected Dialog onCreateDialog(int id) {
		// The same dialog serves both ids; isp picks the message text and which store package to
		// open.
		if (id != DIALOG_ISP && id != DIALOG_CARDAPP) return super.onCreateDialog(id);
		final boolean isp = (id == DIALOG_ISP);
		return new AlertDialog.Builder(this)
		.setTitle("알림")
		.setMessage((isp ? "모바일 ISP" : "카드사 앱카드") + " 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행해 주십시오.\n취소를 누르면 결제가 취소됩니다.")
		.setPositiveButton("설치", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The package is looked up at click time, so a dialog built once for
				// DIALOG_CARDAPP still opens the app for the newest DIALOG_CARDNM value.
				String pkg = isp ? "kvp.jjy.MispAndroid320" : cardAppPackage(DIALOG_CARDNM);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WebViewBrowserClient.GOOGLE_PLAY_STORE_PREFIX + pkg)));
			}
		})
		.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		})
		.create();
	}

	// Maps a stored card key to its store package name; an unknown key returns an empty string.
	private static String cardAppPackage(String cardName) {
		switch (cardName) {
			case "HYUNDAE": return "com.hyundaicard.appcard";
			case "SHINHAN": return "com.shcard.smartpay";
			case "SAMSUNG": return "kr.co.samsungcard.mpocket";
			case "LOTTE": return "com.lotte.lottesmartpay";
			case "KB": return "com.kbcard.cxh.appcard";
			case "HANASK": return "com.hanaskcard.paycla";
			default: return "";
		}
	}

}
