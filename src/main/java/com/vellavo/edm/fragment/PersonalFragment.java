/*
 * Drives the personal-center tab. It shows the stored username or a login button, and it sends
 * each menu row to its screen, most of them only after a login check. It also runs an in-app
 * update. Login state comes from the host activity's shared preferences, and EventBus login and
 * logout events update the header between onCreate and onDestroy. The update runs as a server
 * version check, then a full-screen popup, then a progress dialog with a background download into
 * the app's external files dir, then a package and signature comparison before install is offered.
 * The fields popup, state, pBar and cancelAsyncTask carry these steps across callbacks and
 * threads.
 */
package com.vellavo.edm.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.http.HttpRequest;
import com.vellavo.edm.listener.OnHttpRequestListener;
import com.vellavo.edm.listener.OnLoginOut;
import com.vellavo.edm.listener.OnLoginSuccess;
import com.vellavo.edm.ui.AddressListActivity;
import com.vellavo.edm.ui.BuyintimeActivity;
import com.vellavo.edm.ui.HomeActivity;
import com.vellavo.edm.ui.LoginActivity;
import com.vellavo.edm.ui.MessageActivity;
import com.vellavo.edm.ui.MyInfoActivity;
import com.vellavo.edm.ui.MyJuanActivity;
import com.vellavo.edm.ui.OrderCenterActivity;
import com.vellavo.edm.ui.ShareActivity;
import com.vellavo.edm.ui.ShopCollectionActivity;
import com.vellavo.edm.util.CurrentVersion;
import com.vellavo.edm.view.RoundImageView;
import com.alrelio.activitynew.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Must be attached to a HomeActivity. onAttach casts the host and borrows its handler and user
 * preferences, and initView and every click path depend on those fields.
 */
public class PersonalFragment extends Fragment implements OnClickListener, OnTouchListener {
	private View homeview;
	private RelativeLayout myInfoLayout,orderCenterLayout,couponLayout,shareLayout,
	buyInTimeLayout,checkVersionLayout,customerServiceLayout,addressLayout,messageLayout,inviteLayout,navRow6Layout;
	private ClipboardManager clipboardManager;
	private TextView username;
	private TextView mylove;
	
	private String shareText;
	
	private SharedPreferences user;
	private ImageButton login_regist;

	private PopupWindow popup;
	private View popupWindowLayout;
	private TextView updateAppTitle;
	/**
	 * Set to 1 when LoadData shows the update popup, and set back to 0 when a later check finds
	 * that popup still showing and dismisses it.
	 */
	private int state;
	private Handler handler;
	private ProgressDialog pBar;
	/**
	 * Set on the UI thread by the progress dialog's cancel button or by onCancelled, and polled by
	 * the download loop on the worker thread. doInBackground resets it to false after acting on
	 * it.
	 */
	boolean cancelAsyncTask = false;
	
	private HomeActivity activity;
	/**
	 * Kept so that later messages replace the text of one toast instead of queueing new ones.
	 */
	private Toast toast;
	/*照片头像*/
	private RoundImageView avatarImage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree is inflated once and kept. When the fragment's view is created again, the
		// same tree is returned and initView rebinds its listeners.
		if(homeview == null){
			homeview = inflater.inflate(R.layout.layout_personal, null);
		}
		initView();
		return homeview;
	}
	/**
	 * @根据控件id查找
	 */
	private void initView() {
		myInfoLayout = (RelativeLayout) homeview.findViewById(R.id.l2);
		orderCenterLayout = (RelativeLayout) homeview.findViewById(R.id.l3);
		couponLayout = (RelativeLayout) homeview.findViewById(R.id.l4);
		buyInTimeLayout = (RelativeLayout) homeview.findViewById(R.id.l5);
		navRow6Layout = (RelativeLayout) homeview.findViewById(R.id.l6);
		addressLayout = (RelativeLayout) homeview.findViewById(R.id.l7);
		messageLayout = (RelativeLayout) homeview.findViewById(R.id.l8);
		inviteLayout = (RelativeLayout) homeview.findViewById(R.id.l9);
		shareLayout = (RelativeLayout) homeview.findViewById(R.id.l10);
		checkVersionLayout = (RelativeLayout) homeview.findViewById(R.id.l11);
		customerServiceLayout = (RelativeLayout) homeview.findViewById(R.id.l12);
		this.username = (TextView) homeview.findViewById(R.id.username);
		mylove = (TextView) homeview.findViewById(R.id.mylove);
		mylove.setOnClickListener(this);
		
		myInfoLayout.setOnClickListener(this);
		orderCenterLayout.setOnClickListener(this);
		orderCenterLayout.setOnTouchListener(this);
		couponLayout.setOnClickListener(this);
		couponLayout.setOnTouchListener(this);
		buyInTimeLayout.setOnClickListener(this);
		buyInTimeLayout.setOnTouchListener(this);
		navRow6Layout.setOnClickListener(this);
		navRow6Layout.setOnTouchListener(this);
		addressLayout.setOnClickListener(this);
		addressLayout.setOnTouchListener(this);
		messageLayout.setOnClickListener(this);
		messageLayout.setOnTouchListener(this);
		inviteLayout.setOnClickListener(this);
		inviteLayout.setOnTouchListener(this);
		shareLayout.setOnClickListener(this);
		shareLayout.setOnTouchListener(this);
		checkVersionLayout.setOnClickListener(this);
		checkVersionLayout.setOnTouchListener(this);
		customerServiceLayout.setOnClickListener(this);
		customerServiceLayout.setOnTouchListener(this);
		login_regist = (ImageButton) homeview.findViewById(R.id.login_regist);
		// Only a non-empty stored username decides the header. An absent key reads as "", so a
		// first run shows the login button.
		if (TextUtils.isEmpty(user.getString("username", ""))) {
			login_regist.setVisibility(View.VISIBLE);
		}else {
			this.username.setText( user.getString("username", ""));
		}
		login_regist.setOnClickListener(this);
		
		//头像
		avatarImage = (RoundImageView) homeview.findViewById(R.id.i1);
		avatarImage.setBorderThickness(2);
		avatarImage.setBorderOutsideColor(getResources().getColor(android.R.color.black));
		//获得剪贴板
		clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		
	}
	/**
	 * Runs before onCreate and onCreateView, so activity, handler and user are set before anything
	 * reads them. Any host that is not a HomeActivity fails the cast here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (HomeActivity) activity;
		this.handler = ((HomeActivity) activity).handler;
		this.user = ((HomeActivity) activity).user;
	}
	/**
	 * @登录成功
	 */
	public void onEvent(OnLoginSuccess success){
		// EventBus calls this with the posted login event. The name shown comes from the event,
		// not from the preferences.
		login_regist.setVisibility(View.GONE);
		this.username.setText(success.getUsername());
	}
	/**
	 * @登出
	 */
	public void onEvent(OnLoginOut out){
		// Shows the login button again and re-reads the stored username, so the label goes blank
		// if the stored name has been cleared.
		login_regist.setVisibility(View.VISIBLE);
		this.username.setText(user.getString("username", ""));
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so events stop reaching this fragment once it
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration covers the whole fragment lifetime, which is longer than any one view. The
		// handlers use the view fields kept from the single inflation.
		EventBus.getDefault().register(this);
	}
	
	private boolean islogin(){
		// Logged in means the preferences hold a non-empty username.
		return !TextUtils.isEmpty(user.getString("username", ""));
	}
	private void toLogin() {
		Intent intent= new Intent(getActivity(),LoginActivity.class);
		startActivity(intent);
	}
	/*按钮事件*/
	@Override
	public void onClick(View v) {
		// The favourites label and rows l2 to l5 and l7 to l9 open their screen only when logged
		// in, and otherwise start login. Rows l10, l11 and l12 need no login. Row l6 has no case,
		// so tapping it only flashes the touch highlight.
		switch (v.getId()) {
		case R.id.login_regist:
			Intent intent= new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.mylove:
			if (islogin()) {
				Intent intent1= new Intent(activity,ShopCollectionActivity.class);
				startActivity(intent1);
			}else {
				toLogin();
			}
			break;
		case R.id.l2:
			if (islogin()) {
				Intent infointent= new Intent(activity,MyInfoActivity.class);
				startActivity(infointent);
			}else{
				toLogin();
			}
			break;
		case R.id.l3:
			if (islogin()) {
				Intent ourderintent= new Intent(activity,OrderCenterActivity.class);
				startActivity(ourderintent);
			}else{
				toLogin();
			}
			break;
		case R.id.l4:
			if (islogin()) {
				Intent ourderintent= new Intent(activity,MyJuanActivity.class);
				startActivity(ourderintent);
			}else{
				toLogin();
			}
			break;
		case R.id.l5:
			if (islogin()) {
				Intent ourderintent= new Intent(activity,BuyintimeActivity.class);
				startActivity(ourderintent);
			}else{
				toLogin();
			}
			break;
		case R.id.l7:
			if (islogin()) {
				Intent ourderintent= new Intent(activity,AddressListActivity.class);
				startActivity(ourderintent);
			}else{
				toLogin();
			}
			break;
		case R.id.l8:
			if (islogin()) {
				Intent msgintent= new Intent(activity,MessageActivity.class);
				startActivity(msgintent);
			}else{
				toLogin();
			}
			break;
		//邀请
		case R.id.l9:
			if (islogin()) {
			EditText etCopyText = new EditText(getActivity());
			// The invite link carries whatever the username label shows at this moment as its
			// buserid parameter.
			shareText="http://www.invite.example:80/yqregist.html?buserid="+this.username.getText();
			etCopyText.setText(shareText);
			// Selecting all of the text lets the user copy it by hand as well as with the copy
			// button.
			etCopyText.setSelection(0,shareText.length());
			new AlertDialog.Builder(getActivity()).setTitle("邀请好友").setMessage("您可以复制下方的邀请链接，通过邮件,聊天短信等形式发送给您的朋友").setView(etCopyText).setPositiveButton("复制", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Copies the link held in the shareText field, which is the one built when
					// this dialog opened.
					clipboardManager.setText(shareText);
					Toast.makeText(activity, "复制成功，您现在可以分享给您的朋友们了", Toast.LENGTH_SHORT).show();
				}
			}).setNegativeButton("返回", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();
			}else {
				toLogin();
			}
			break;
		//分享
		case R.id.l10:
			Intent intentshare= new Intent(activity,ShareActivity.class);
			startActivity(intentshare);
			break;
		case R.id.l11: // 检查新版
			// The reply arrives in ShowCheckVersionListener.LoadData. There a null reply means a
			// network error, and anything else is parsed as a version string.
			HttpRequest httpRequest = new HttpRequest(activity, new ShowCheckVersionListener());
			httpRequest.requestUri(
					Constant.ServerName + "/user/checkVersion",
					null);
			break;
		case R.id.l12:
			new AlertDialog.Builder(getActivity()).setTitle("联系客服").setMessage("400-000-0000").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL dials at once instead of opening the dialer, so it needs the
					// call-phone permission. Without that permission startActivity throws a
					// SecurityException.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:400-000-0000"));
					  startActivity(intent);
					
				}
			}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).show();
			
			break;
		default:
			break;
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	/*触摸事件*/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Gives each bound row a pressed colour on down and clears it on up or move.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(getResources().getColor(R.color.cj));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.TRANSPARENT);
			break;
		case MotionEvent.ACTION_MOVE:
			v.setBackgroundColor(Color.TRANSPARENT);
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the same row still gets its click.
		return false;
	}

	/**
	 * 显示Toast消息
	 */
	private void showToast(CharSequence message) {
		// The first call creates the toast, and later calls only swap its text before showing it
		// again.
		if (null == toast) {
			toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
		} else {
			toast.setText(message);
		}
		toast.show();
	}
	/**
	 * 检查新版本
	 * 
	 */
	

	class ShowCheckVersionListener implements OnHttpRequestListener {
		
		@Override
		public void LoadData(String response) {
			// The reply is expected as version, hyphen, size. For example "2.1-5MB" gives
			// newVersion "2.1" and size "5MB". A reply with no hyphen makes index 1 throw, and the
			// catch below only prints the stack trace.
			if (response == null) {
				showToast("网络错误，请稍后再试。");
				return;
			}
			try {
				String newVersion = response.split("-")[0];
				String newVersionSize = response.split("-")[1];

				String currentVersion = CurrentVersion.getVerName(activity);
				Log.i("versionnow2222============>>>>",currentVersion);
				/* 当前已是最新版本 */
				if (newVersion.equals(currentVersion)) {
					showToast("当前已是最新版本");
				} else {
					// A second check while the popup is up closes it instead of stacking another.
					// Before the first popup, state is 0, so the null popup is never dereferenced.
					if (state == 1 && popup.isShowing()) {
						state = 0;
						popup.dismiss();
					} else {
						popupWindowLayout = activity.getLayoutInflater()
								.inflate(R.layout.update_app_dialog, null);
						updateAppTitle = (TextView) popupWindowLayout
								.findViewById(R.id.update_app_title);
						updateAppTitle.setText("已有新版本，确认要升级吗？"+"(版本号:" +newVersion+",大小:"
								+ newVersionSize +")");
						popupWindowLayout.findViewById(R.id.update_app_sure)
								.setOnClickListener(
										new android.view.View.OnClickListener() {
											@Override
											public void onClick(
													android.view.View v) {
												
												// Builds the progress dialog and starts the
												// download, then closes the popup.
												showProgressBar();
												popup.dismiss();
											}
										});
						popupWindowLayout
								.findViewById(R.id.update_app_cancel)
								.setOnClickListener(
										new android.view.View.OnClickListener() {
											@Override
											public void onClick(View v) {
												popup.dismiss();
											}
										});
						// The empty handler makes the inner panel consume its own taps. Without
						// it, those taps would reach the root listener below, which dismisses the
						// popup.
						popupWindowLayout.findViewById(R.id.update_app_layout)
								.setOnClickListener(
										new android.view.View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										});
						// A new PopupWindow is built on every check that gets past the test above,
						// and the field always points at the newest one.
						popup = new PopupWindow(popupWindowLayout);
						popup.setWidth(LayoutParams.MATCH_PARENT);
						popup.setHeight(LayoutParams.MATCH_PARENT);
						popup.setFocusable(true);
						popup.update();
						popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
						popup.setTouchable(true); // 设置popupwindow可点击
						popup.setOutsideTouchable(true); // 设置popupwindow外部可点击
						ColorDrawable dw = new ColorDrawable(0xb0000000); // 实例化一个ColorDrawable颜色为半透明
						popup.setBackgroundDrawable(dw);
						popup.setAnimationStyle(R.style.popwin_anim_style);
						// The freshly inflated layout has not been laid out yet, so its height and
						// this vertical offset are 0, and the popup sits centered.
						popup.showAtLocation(popupWindowLayout,
								Gravity.CENTER, 0,
								popupWindowLayout.getHeight() / 2);
						state = 1;

						/**
						 * 为根视图设置触摸事件监听，点按消失
						 */
						popupWindowLayout
								.setOnTouchListener(new android.view.View.OnTouchListener() {
									@Override
									public boolean onTouch(
											android.view.View v,
											MotionEvent event) {
										// Any touch-up that reaches the root dismisses the popup.
										// Returning true consumes the whole gesture.
										if (event.getAction() == MotionEvent.ACTION_UP) {
											if (popup.isShowing()) {
												popup.dismiss();
											}
										}
										return true;
									}
								});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		
		@Override
		public void LoadMoreData(String response) {
		
		}

		@Override
		public void LoadDataError(String errorMessage) {
		
		}
	}

	/**
	 * 显示下载百分比
	 */
	protected void showProgressBar() {
		/* 创建进度条 */
		pBar = new ProgressDialog(activity);
		// The dialog is only configured here. The task's onPreExecute shows it on the UI thread.
		pBar.setTitle("正在下载");
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setIndeterminate(false);
		pBar.setMessage("请稍后...");
		pBar.setCanceledOnTouchOutside(false);
		pBar.setCancelable(true);
		// This button only raises the flag, and the download loop stops at its next read.
		pBar.setButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelAsyncTask = true;
				
			}
		});
		// Matches the 0 to 100 percentages that doInBackground publishes.
		pBar.setMax(100);

		new DownloadFileAsync().execute(Constant.FileServerName + "/app/android/edd/current/edm.apk");
	}

	/**
	 * 显示下载对话框
	 */
	protected void haveDownLoad() {
		// Posts to the host activity's handler, so the dialog is built in a later message instead
		// of inside onPostExecute.
		handler.post(new Runnable() {
			@Override
			public void run() {
				/* 隐藏当前下载进度条 */
				pBar.cancel();
				/* 显示下载完毕的提示框 */
				new AlertDialog.Builder(activity)
						.setTitle("下载完成")
						.setMessage("是否安装？")
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										installNewApk();
									}
								}).show();
			}
		});
	}

	/**
	 * 判断安装包与当前应用的包名和签名是否一致
	 */
	private boolean hasMatchingSignature(File apk) {
		// Returns true only when the archive parses, names the running app's package, and carries
		// a signature set equal to the installed one. Turning both arrays into sets ignores order
		// and duplicates. Any exception, such as an unreadable file, also gives false.
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !activity.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 安装新下载的apk
	 */
	protected void installNewApk() {
		// Opens the system installer on the same external-files name that doInBackground writes.
		// The new-task flag lets the installer start as its own task.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(activity
				.getExternalFilesDir(null), "edm.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 下载最新的安装包的异步任务
	 * 
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground starts, so the dialog is visible during
			// the whole download.
			pBar.show();
		}

		@Override
		protected String doInBackground(String... aurl) {
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			long mFileLength = -1;
			long mDownLength = 0;
			// "0" means failed or cancelled, and "1" means downloaded and signature-matched.
			// onPostExecute offers install only on "1".
			String returnValue = "0";
			try {
				String url = aurl[0];
				HttpClient client = new DefaultHttpClient();
				// 发送get请求
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();

				mFileLength = entity.getContentLength();
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Any status other than 200 skips writing the file.
				if (statusCode == 200) {
					File saveFile = new File(
							activity.getExternalFilesDir(null),
							"edm.apk");
					fileOutputStream = new FileOutputStream(saveFile);
					URL downloadUrl = new URL(url);
					// The bytes come from a second request opened on the same URL. The HttpClient
					// response only supplies the status and the length.
					inputStream = downloadUrl.openStream();

					// Reads in 20 KB chunks, and each chunk publishes one progress update.
					byte[] buffer = new byte[1024 * 20];
					int offset = 0;
					while ((offset = inputStream.read(buffer)) > 0) {
						if (!cancelAsyncTask) {
							mDownLength += offset;
							// The product is taken in long before dividing. For example, 2,000,000
							// of 4,000,000 bytes gives 2000000*100/4000000 = 50.
							publishProgress("" + (int) (mDownLength * 100 / mFileLength));
							fileOutputStream.write(buffer, 0, offset);
						} else {

							// On cancel, both streams are closed and nulled, so the checks after
							// the loop skip them.
							if (inputStream != null) {
								inputStream.close();
								inputStream = null;
							}

							if (fileOutputStream != null) {
								fileOutputStream.flush();
								fileOutputStream.close();
								fileOutputStream = null;
							}

							break;
						}
					}
					if (inputStream != null) {
						inputStream.close();
						inputStream = null;
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
						fileOutputStream = null;
					}
				}
				// Cancellation takes priority over the signature check and clears the flag, so the
				// next download starts fresh.
				if (cancelAsyncTask) {
					cancelAsyncTask = false;
					returnValue = "0";
				} else if (hasMatchingSignature(new File(
						activity.getExternalFilesDir(null), "edm.apk"))) {
					returnValue = "1";
				}
			} catch (Exception e) {
				
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (Exception e) {
					}
				}
			}
			return returnValue;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Reached only after AsyncTask.cancel, and it reuses the same flag as the dialog
			// button.
			cancelAsyncTask = true;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Parses the percentage string sent by publishProgress.
			pBar.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String result) {
			// Any result other than "1" closes a dialog that is still showing and reports failure.
			// After the dialog's own cancel button it is usually closed already, so no toast
			// appears.
			if ("1".equals(result)) {
				haveDownLoad();
			} else if (pBar.isShowing()) {
				pBar.dismiss();
				showToast("下载失败，请稍后再试。");
			}
		}
	}
	
}
