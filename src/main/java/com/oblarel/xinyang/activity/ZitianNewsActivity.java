/*
 * Hosts the main screen of a tabbed app: a middle content area that slides left to reveal a
 * right-hand settings panel, a bottom radio bar that switches pages through jumpToPage, and a
 * chain of back-key handling. The first pre-draw pass measures the right panel into MAX_WIDTH, and
 * both slide tasks use it to count and clamp their steps on layout_middle's left margin. On
 * create, cached login data and the page list are read. When the device is online and the launch
 * intent carries "Init", GetVersionTask fetches the server version, a timer cancels the task after
 * 8 s, and checkVersion then compares versions and offers the update link. The settings panel
 * reads the package cache size through a reflected PackageManager method, shows it a second later
 * through showController, and can ask the system to free storage. onResume refreshes the nickname
 * and avatar from shared preferences each time the screen returns.
 */
package com.oblarel.xinyang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.oblarel.xinyang.ansyimageutil.FileManager;
import com.oblarel.xinyang.appbywta.R;
import com.oblarel.xinyang.utility.CollectCach;
import com.oblarel.xinyang.utility.HttpDataUtils;
import com.oblarel.xinyang.utility.NetUtil;
import com.zf.myzxing.CaptureActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZitianNewsActivity extends BaseActivity {
	/**
	 * Set by the first pre-draw callback in getMAX_WIDTH so the measuring and resizing run once;
	 * later pre-draw passes only return true.
	 */
	private boolean hasMeasured=false;  
	/**
	 * Width of the right panel in pixels, 0 until measured. AsynMove clamps the middle margin to
	 * -MAX_WIDTH and AsynMove1 clamps it to MAX_WIDTH/2. While it is still 0, both tasks compute
	 * zero steps and leave the layout unmoved.
	 */
	private int MAX_WIDTH=0;
    /**
     * Pixels the middle layout moves per step; the sign passed to the tasks picks the direction:
     * negative opens the right panel, positive closes it.
     */
    private final int SPEED=30;  
    /**
     * Milliseconds each slide task sleeps between steps, so a slide of 14 steps lasts at least 70
     * ms.
     */
    private final int sleep_time=5;  
	private RelativeLayout layout_middle_top;
	/* 取得缓存大小后刷新清除缓存的标题 */
	private Handler showController = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread one second after the settings button is pressed. cachesize
			// holds whatever PkgSizeObserver last wrote, so if the system has not answered yet,
			// the previous size (or 0 at first) is shown.
			titledelte.setText("清除缓存(" + formateFileSize(cachesize) + ")");
		}
	};
	/**
	 * Written on a binder thread by PkgSizeObserver and read on the main thread by showController.
	 */
	private long cachesize;
	RelativeLayout relativelayout;
	TextView titledelte;
	private String TAG="jj";
	private static final String FILENAME = "filename";
	List<Map<String, Object>> infosource;
	ListView left_listview;
	SimpleAdapter adapter;
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	Map<String, Object> data = new HashMap<String, Object>();
	TextView nick;
	String userHeadImg;
	CircularImage headimage;
	String nickName;
	/**
	 * Public static flag set true on every pause; nothing in this class sets it false.
	 */
	public static boolean isResume=true;
	BitmapUtils bitmapUtils;
	BitmapDisplayConfig bigPicDisplayConfig;

	private SharedPreferences sharedPrefrences;
	/* 设置 左边布局 */
	private LinearLayout layout_left;
	/* 中间 布局 */
	private RelativeLayout layout_middle;
	/* 右边布局 */
	private LinearLayout layout_right;
	private GetVersionTask gsk;
	private int window_width;
	/**
	 * Server version as encoded by ToVersion. It is 0.0 until GetVersionTask or getVersion fills
	 * it, and it is reset to the local version when a fetch fails.
	 */
	public double app_version;
	/**
	 * Download address built from apps_id after a successful fetch and set to null after a failed
	 * one; both update dialogs parse it when the user accepts.
	 */
	public String app_update_url;
	String apps_id;
	RelativeLayout releativeupdate, releativezxing, releativeguanyu,releativedelte;
	/**
	 * Cached login rows from CollectCach; only the first row is read in onCreate.
	 */
	List<Map<String, String>> receiveDate = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSet();
		initeViews();
		/* 到缓存文件中去拿值，来做操作 */
		receiveDate = CollectCach.getCache(null);
		// Guards against a null or empty cache, in which case userid, telephone and the send
		// fields keep their previous values.
		if (receiveDate != null && receiveDate.size() != 0) {
			userid = receiveDate.get(0).get("userid");
			telephone = receiveDate.get(0).get("telephone");
			SentCost = receiveDate.get(0).get("SentCost");
			SentTime = receiveDate.get(0).get("SentTime");
		}
		InitIntent();
		/* 有用户管理栏目时显示用户管理的按钮 */
		for (int i = 0; i < infosorts.size(); i++) {
			if (infosorts.get(i).getType().equalsIgnoreCase("UserManage")) {
				relativelayout.setVisibility(View.VISIBLE);
			}
		}
		/* 判断有网络连接时，才进行自动检查版本更新 */
		if (NetUtil.isNetworkConnected(this)) {
			// The network check comes first, then the Init extra, so the automatic check runs only
			// on connected launches that request it.
			if (getintent.hasExtra("Init")) {
				gsk = new GetVersionTask();
				gsk.execute();
				/* 超时后取消版本检查 */
				handler.postDelayed(runnable, 8000);
			}
		}
		// layout_middle_top is the overlay that shares the middle layout's params while the panel
		// is open. Tapping it hides the overlay and both side panels and slides the middle back.
		layout_middle_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_middle_top.setVisibility(View.GONE);
				// From a negative margin, AsynMove1's first step already clamps to 0, e.g.
				// max(-400 - 30, 0) = 0. The panel therefore closes at once and later steps keep
				// it at 0.
				new AsynMove1().execute(-SPEED);
				layout_left.setVisibility(View.GONE);
				layout_right.setVisibility(View.GONE);
			}
		});
	}

	public void getSet() {
		// Must hold an integer string, because GetVersionTask passes it through Integer.parseInt
		// before building the request.
		apps_id = this.getResources().getString(R.string.appsid);
		layout_top = (RelativeLayout) findViewById(R.id.layout_top);
		back_image = (ImageView) findViewById(R.id.image);
		layout_middle_top=(RelativeLayout)findViewById(R.id.layout_middle_top);
		layout_middle = (RelativeLayout) findViewById(R.id.layout_middle);
		layout_right = (LinearLayout) findViewById(R.id.layout_right);
		layout_left = (LinearLayout) findViewById(R.id.layout_left);
		left_listview = (ListView) findViewById(R.id.left_listview);
		iv_set = (ImageView) findViewById(R.id.image_set);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
		headimage = (CircularImage) findViewById(R.id.headimage);
		// Default avatar, replaced in onResume when a logged-in user has a .png or .jpg path.
		headimage.setImageResource(R.drawable.touxiang);
		nick = (TextView) findViewById(R.id.nick);
		releativeguanyu = (RelativeLayout) findViewById(R.id.releativeguanyu);
		releativeupdate = (RelativeLayout) findViewById(R.id.releativeupdate);
		releativezxing = (RelativeLayout) findViewById(R.id.releativezxing);
		releativedelte = (RelativeLayout) findViewById(R.id.releativedelte);
		titledelte = (TextView) findViewById(R.id.titledelte);
		maintitle = (TextView) findViewById(R.id.maintitle);
		// Only registers a pre-draw listener; the widths are set later, on the first draw pass
		// after layout.
		getMAX_WIDTH();
		iv_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 查询缓存大小，稍后刷新显示 */
				try {
					// Asynchronous: PkgSizeObserver receives the size later, which is why the
					// label refresh below is posted with a 1 s delay instead of being read here.
					queryPacakgeSize(MainActivity.packageName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				showController.sendEmptyMessageDelayed(0, 1000);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layout_middle
						.getLayoutParams();
				layout_right.setVisibility(View.VISIBLE);
				layout_left.setVisibility(View.GONE);
				// A margin of 0 or more means the panel is closed, so this branch opens it; a
				// negative margin means it is open, and the else branch closes it.
				if (param.leftMargin >= 0) {
					new AsynMove().execute(-SPEED);
					// Listeners are attached on each opening, replacing the earlier ones; the four
					// rows are routed by view id to this activity's onClick.
					releativedelte.setOnClickListener(ZitianNewsActivity.this);
					releativeguanyu.setOnClickListener(ZitianNewsActivity.this);
					releativeupdate.setOnClickListener(ZitianNewsActivity.this);
					releativezxing.setOnClickListener(ZitianNewsActivity.this);
					relativelayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							/* 跳入用户管理 */
							jumpToPage("UserManage", "UserManage", null, null,
									null);
							/* 关闭右滑 */
							new AsynMove().execute(SPEED);
						}
					});
				} else {
					new AsynMove().execute(SPEED);
				}
			}
		});
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current id is the key of the child page shown by the local activity manager;
				// null means no page has been started yet.
				String str=getLocalActivityManager().getCurrentId();
				if (str==null) {
					if (notice!=null) {
						radio_first.setChecked(true);
						positions= "0";
						jumpToPage(infosorts.get(0).getName(), infosorts.get(0).getType(),infosorts.get(0).getBid(), infosorts.get(0).getPptid(), infosorts.get(0).getWeburl());
					} else {
						finish();
					}
				} else {
					radiogroup.check(R.id.radio_first);
					positions= "0";
					jumpToPage(infosorts.get(0).getName(), infosorts.get(0).getType(),infosorts.get(0).getBid(), infosorts.get(0).getPptid(), infosorts.get(0).getWeburl());
				}
			}
		});
	}

	/* 检查更新版本 */
	public void checkVersion(String manualCheck) {
		// Both thresholds are filled from the same server field by GetVersionTask and getVersion,
		// so after a successful fetch, a server version above the local one leads to this first
		// dialog.
		if (MainActivity.local_version < low_version) {
			new AlertDialog.Builder(this)
					.setTitle("软件升级")
					.setMessage("您的软件低于最新版本，请及时升级")
					.setPositiveButton("升级",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Uri uri = Uri.parse(app_update_url);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intent);
									dialog.dismiss();
								}
							})
					.setNegativeButton("下次提醒",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} else if (MainActivity.local_version < app_version) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级")
					.setMessage("发现新版本,建议立即更新使用.")
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Uri uri = Uri.parse(app_update_url);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intent);
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			alert.create().show();

		} else {
			/* 上面已经判断了所有版本都不符合的状态了，那么，在设置界面的检测版本进入，就会toast说现在已经是新版，无需更新 */
			if (manualCheck != null) {
				Toast.makeText(this, R.string.isnewversion, Toast.LENGTH_LONG)
						.show();

			}
		}
	}

	/* 返回键：先处理关于页面中网页的后退 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back fall through and return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String current_item_title = getLocalActivityManager().getCurrentId();
			// AboutActivity.webView is a static reference. When it is non-null, every back press
			// is consumed here by returning true, even when it ends in back().
			if (AboutActivity.webView != null) {
				String str = AboutActivity.webView.getUrl();
				
				if (str != null) {
					// A URL ending in "api" is treated as the start page: history is cleared and
					// AboutActivity.load() reloads it instead of stepping back.
					if (str.endsWith("api")) {
						AboutActivity.webView.clearHistory();
						AboutActivity.load();
					} else if (str.contains("appid")
							&& str.contains("site.appmaker.example/plugins")) {
						back(current_item_title);
	
					} else {
						if (AboutActivity.webView.canGoBack()) {
							AboutActivity.webView.goBack();
						} else {
							back(current_item_title);
						}
	
					}
				} else {
					back(current_item_title);
				}
				return true;
			} else {
				// Without a web view, back() still runs, but the method then returns false.
				back(current_item_title);
			}
		}
		return false;
	}
	
	public void back(String current_item_title){
		/* 这里把消息列表放到主页面处理 */
		if (current_item_title == null) {
			if (notice!=null) {
				radiogroup.check(R.id.radio_first);
				positions= "0";
				jumpToPage(infosorts.get(0).getName(), infosorts.get(0).getType(),infosorts.get(0).getBid(), infosorts.get(0).getPptid(), infosorts.get(0).getWeburl());
			} else {
				finish();
			}
		} else if (current_item_title.equalsIgnoreCase(infosorts.get(0).getName())) {
			if (layout_right.isShown()) {
				layout_right.setVisibility(View.INVISIBLE);
				layout_middle_top.setVisibility(View.GONE);
				new AsynMove().execute(SPEED);
				return;
			}
			if (!isExit) {
				// isExit and tExit come from the base class. The flag stays true for 2 s, and a
				// second press in that window takes the exit branch.
				isExit = true;
				Toast.makeText(this, "再按一次返回键退出程序！", Toast.LENGTH_SHORT).show();
				Log.i("zitian1", "zitian1");
				/* 延时重置退出标记: a TimerTask runs only once, so each first press schedules a new one */
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
				Log.i("zitian2", "zitian2");
			} else {
				// Exit runs the application-wide exit, finishes, then kills this process.
				SysApplication.getInstance().exit();
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				finish();
			}
		}  else {
			// positions holds the tab index as a string, "0" to "4" in this class. Any larger
			// value finishes the activity instead of returning to the first tab, and a non-numeric
			// value would throw NumberFormatException.
			if(Integer.parseInt(positions)>4){
				finish();
			}else{
				radiogroup.check(R.id.radio_first);
				positions= "0";
				jumpToPage(infosorts.get(0).getName(), infosorts.get(0).getType(),infosorts.get(0).getBid(), infosorts.get(0).getPptid(), infosorts.get(0).getWeburl());
			}
			
		}
	}

	@Override
	public void onClick(View view) {
		// Radio ids map to indices 0 to 4 of infosorts, so the list must hold at least five
		// entries or get(i) throws IndexOutOfBoundsException. positions is set before jumpToPage
		// so that back() can read the current tab.
		switch (view.getId()) {
		case R.id.releativeguanyu:
			Intent intent = new Intent(this, GuanyuActivity.class);
			startActivity(intent);
			break;
		case R.id.releativeupdate:
			// A non-null argument marks this as a manual check, so checkVersion can show the
			// up-to-date toast.
			checkVersion("title");
			break;
		case R.id.releativezxing: /* 跳入扫码 */
			Intent intent1 = new Intent(this, CaptureActivity.class);
			startActivity(intent1);
			break;
		case R.id.releativedelte:
			// Flag 1 is the only case showDialog handles.
			showDialog(this,1);
			break;
		case R.id.radio_first:
			positions= "0";
			jumpToPage(infosorts.get(0).getName(), infosorts.get(0).getType(),infosorts.get(0).getBid(), infosorts.get(0).getPptid(), infosorts.get(0).getWeburl());
			break;
		case R.id.radio_news:
			positions= "1";
			jumpToPage(infosorts.get(1).getName(), infosorts.get(1).getType(),infosorts.get(1).getBid(), infosorts.get(1).getPptid(), infosorts.get(1).getWeburl());
			break;
		case R.id.radio_produce:
			positions= "2";
			jumpToPage(infosorts.get(2).getName(), infosorts.get(2).getType(),infosorts.get(2).getBid(), infosorts.get(2).getPptid(), infosorts.get(2).getWeburl());
			break;
		case R.id.radio_about:
			positions= "3";
			jumpToPage(infosorts.get(3).getName(), infosorts.get(3).getType(),infosorts.get(3).getBid(), infosorts.get(3).getPptid(), infosorts.get(3).getWeburl());
			break;
		case R.id.radio_more:
			positions= "4";
			jumpToPage(infosorts.get(4).getName(), infosorts.get(4).getType(),infosorts.get(4).getBid(), infosorts.get(4).getPptid(), infosorts.get(4).getWeburl());
			break;
		default:
			break;
		}
	}

	/* 从远程获取最新apk的版本和url */
	public void getVersion(int id) {
		// Blocking network call, so it must not run on the main thread. The response's "Table"
		// value is a string holding a JSON array whose first object carries "version".
		try {
			String jsonData = HttpDataUtils
					.getJsonData("http://api.appmaker.example:8181/Default.aspx?type=app&id="
							+ id);
			if (jsonData != null) {
				JSONObject jsonObject = new JSONObject(jsonData);
				JSONObject json_data = (JSONObject) new JSONArray(jsonObject
						.getString("Table")).get(0);
				app_version = ToVersion(json_data.getString("version"));
				low_version = ToVersion(json_data.getString("version"));
				app_update_url = "http://www.appmaker.example/DownLoad/" + apps_id
						+ "/apk";
			} else {
				// On a null response or any exception, the server version falls back to the local
				// one so checkVersion shows no update dialog; low_version keeps its earlier value.
				app_version = MainActivity.local_version;
				app_update_url = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			app_version = MainActivity.local_version;
			app_update_url = null;
		}
	}

	/* 版本转换: the first four parts, each as three digits, so "1.10" (1010000000) is above "1.9" */
	static double ToVersion(String version) {
		int[] intarray = new int[4];
		// Starting with "0" keeps a leading digit. For example, "2.3" becomes "0" + "002" + "003"
		// + "000" + "000" and parses to 2003000000.0. Parts beyond the fourth are ignored, a part
		// above 999 takes more than three digits and shifts the later parts, and a non-numeric
		// part throws NumberFormatException.
		String temp = "0";
		String[] array = version.split("\\.");
		for (int i = 0; i < intarray.length; i++) {
			if (i < array.length) intarray[i] = Integer.parseInt(array[i]);
			temp = temp + String.format(Locale.ROOT, "%03d", intarray[i]);
		}
		return Double.parseDouble(temp);
	}

	protected void onDestroy() {
		super.onDestroy();
	};
	protected void onPause() {
		super.onPause();
		isResume=true;
	};
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so that changes made on other screens show when returning here.
		sharedPrefrences = getSharedPreferences(FILENAME, MODE_PRIVATE);
		nickName = sharedPrefrences.getString("name", "");
		userHeadImg = sharedPrefrences.getString("mypicPath", "");
		// telephone comes from the login cache read in onCreate; a null or empty value means no
		// one is logged in, and the login prompt is shown.
		if (telephone != null && !telephone.equalsIgnoreCase("")) {
			if (nickName != null && !nickName.equalsIgnoreCase("")) {
				nick.setText(nickName);
			} else {
				nick.setText(telephone);
			}
			if (!userHeadImg.equalsIgnoreCase("")) {
				// The default avatar is set first so it stays visible while the image loads, or
				// stays if the path has another extension.
				headimage.setImageResource(R.drawable.touxiang);
				String mypath = FileManager.getSaveFilePath();
				// A new BitmapUtils with its disk cache in FileManager's folder is built on each
				// resume. RGB_565 uses two bytes per pixel, and the max size caps decoding at the
				// screen size.
				bitmapUtils = new BitmapUtils(this, mypath, 0.5f);
				bitmapUtils.configThreadPoolSize(10);
				bitmapUtils.configDiskCacheEnabled(true);
				bigPicDisplayConfig = new BitmapDisplayConfig();
				bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
				bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this));
				// Only paths ending in .png or .jpg are handed to the loader.
				if (userHeadImg.endsWith(".png")||userHeadImg.endsWith(".jpg")) {
					BitmapLoadCallBack<ImageView> callback = new SimpleBitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
							super.onLoadStarted(container, uri, config);
						}
						@Override
						public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							super.onLoadCompleted(container, uri, bitmap,
									config, from);
						}
					};
					bitmapUtils.display(headimage, userHeadImg, bigPicDisplayConfig, callback);
				}
			} else {
				headimage.setImageResource(R.drawable.touxiang);
			}
		} else {
			headimage.setImageResource(R.drawable.touxiang);
			nick.setText("立即登录");
		}
	};

	/**
	 * Slide used by the overlay tap: positive steps clamp the left margin at MAX_WIDTH/2 and show
	 * the overlay, negative steps clamp it at 0.
	 */
	class AsynMove1 extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			// The step count is MAX_WIDTH divided by the step size, rounded up. With MAX_WIDTH 400
			// and step 30, 400 % 30 = 10, so 13 + 1 = 14 steps, and the clamp absorbs the extra 20
			// pixels.
			int mFourCount=1;  
            if(MAX_WIDTH%Math.abs(params[0])==0)  
            {  
                mFourCount=MAX_WIDTH/Math.abs(params[0]);  
            }else  
            {  
                mFourCount=MAX_WIDTH/Math.abs(params[0])+1;  
            }  
            for(int i=0;i<mFourCount;i++)  
            {  
                // doInBackground only publishes the step; the margins are changed in
                // onProgressUpdate, which runs on the main thread.
                publishProgress(params[0]);  
                try {  
                    Thread.sleep(sleep_time);  
                } catch (InterruptedException e) {  
                    e.printStackTrace();  
                }  
            }  
            return null;  
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) layout_middle
					.getLayoutParams();
			if (values[0] > 0) {
				parm.leftMargin = Math.min(parm.leftMargin + values[0],
						MAX_WIDTH/2);
				layout_middle_top.setVisibility(View.VISIBLE);
			} else {
				parm.leftMargin = Math.max(parm.leftMargin + values[0],0);
			}
			// The same params object is also given to the overlay, so it sits exactly over the
			// middle layout.
			layout_middle.setLayoutParams(parm);
			layout_middle_top.setLayoutParams(parm);
		}

	}

	/**
	 * Main slide: negative steps move the left margin down to -MAX_WIDTH, revealing the right
	 * panel and showing the overlay; positive steps bring it back up to 0.
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			int mFourCount=1;  
            if(MAX_WIDTH%Math.abs(params[0])==0)  
            {  
                mFourCount=MAX_WIDTH/Math.abs(params[0]);  
            }else  
            {  
                mFourCount=MAX_WIDTH/Math.abs(params[0])+1;  
            }  
            for(int i=0;i<mFourCount;i++)  
            {  
                publishProgress(params[0]);  
                try {  
                    Thread.sleep(sleep_time);  
                } catch (InterruptedException e) {  
                    e.printStackTrace();  
                }  
            }  
            return null; 
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) layout_middle
					.getLayoutParams();
			if (values[0] > 0) {
				// Clamping at 0 keeps a close from overshooting to the right.
				parm.leftMargin = Math.min(parm.leftMargin + values[0], 0);
			} else {
				parm.leftMargin = Math.max(parm.leftMargin + values[0],
						-MAX_WIDTH);
				layout_middle_top.setVisibility(View.VISIBLE);
				
			}
			layout_middle.setLayoutParams(parm);
			layout_middle_top.setLayoutParams(parm);
		}
	}
	
	/**
	 * Only flag 1 builds a dialog; other values do nothing.
	 */
	public void showDialog(Context context, int flags) {
		AlertDialog.Builder build;
		switch (flags) {
		case 1:// 删除
			build = new AlertDialog.Builder(context);
			build.setMessage("您确定清除缓存");
			// Not cancelable, so the user must pick one of the two buttons.
			build.setCancelable(false);
			build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					clearsize(MainActivity.packageName);
					// The label is set to zero directly instead of querying the size again.
					titledelte.setText("清除缓存(0.00B)");
					dialog.dismiss();
				}
			});
			build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			build.show();
			break;
		default:
			break;
		}
	}
	/* 测量中间与右边布局的宽度 */
	public void getMAX_WIDTH() {  
		ViewTreeObserver vto = layout_middle.getViewTreeObserver();  
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
            @Override  
            public boolean onPreDraw() {  
                if(!hasMeasured)  
                {  
                  // The middle layout is fixed at the screen width and given a right margin of
                  // -MAX_WIDTH; the right panel's measured width is then written back as a fixed
                  // width.
                  window_width = getWindowManager().getDefaultDisplay().getWidth();  
                    RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) layout_middle.getLayoutParams();
                  
                    param1.width = window_width;
                    layout_middle.setLayoutParams(param1);
                  
                    // Read on the first pre-draw, after layout, when getWidth gives the laid-out
                    // size; before layout it returns 0.
                    MAX_WIDTH = layout_right.getWidth();  
                    ViewGroup.LayoutParams params =  layout_right.getLayoutParams();  
                    param1.width = window_width;  
                  
                    param1.rightMargin=-MAX_WIDTH;  
                    layout_middle.setLayoutParams(param1);  
                    params.width=MAX_WIDTH;  
                    layout_right.setLayoutParams(params);  
                  
                    hasMeasured = true;  
                }  
                // Returning true lets each draw proceed.
                return true;  
            }  
        });  
	}
	
	public void queryPacakgeSize(String pkgName) throws Exception {
		if (pkgName != null) {
			PackageManager pm = getPackageManager();
			try {
				// getPackageSizeInfo is looked up by reflection with a String and observer
				// signature. If the lookup or the invoke fails, the exception is printed and
				// cachesize is left unchanged.
				Method getPackageSizeInfo = pm.getClass().getMethod(
						"getPackageSizeInfo", String.class, IPackageStatsObserver.class);
				getPackageSizeInfo.invoke(pm, pkgName, new PkgSizeObserver());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public class PkgSizeObserver extends IPackageStatsObserver.Stub {
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			// Stored whatever the value of succeeded.
			cachesize = pStats.cacheSize;
		}
	}

	private String formateFileSize(long size) {
		return Formatter.formatFileSize(this, size);
	}

	public void clearsize(String packagename) {
		PackageManager pm = getPackageManager();

		try {
			Method freeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify",
					Long.TYPE, IPackageDataObserver.class);

			// Requests the total size of the data partition minus one byte. The observer ignores
			// the result, so the caller cannot learn whether anything was freed, and any
			// reflection failure is only printed.
			freeStorageAndNotify.invoke(pm, getEnvironmentSize() - 1L,
					new IPackageDataObserver.Stub() {
						public void onRemoveCompleted(String packageName,
								boolean succeeded) throws RemoteException {
						}
					});
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	private long getEnvironmentSize() {
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = statFs.getBlockSize();
		// blockSize is held as a long, so the product is computed in long. For example, 2,000,000
		// blocks × 4096 bytes = 8,192,000,000 stays exact instead of overflowing int.
		return statFs.getBlockCount() * blockSize;
	}

	class GetVersionTask extends AsyncTask<Integer, Integer, String> {
		private JSONObject jsonObject;
		private String jsonData;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Runs on a worker thread; apps_id must parse as an integer.
			jsonData = HttpDataUtils
					.getJsonData("http://api.appmaker.example:8181/Default.aspx?type=app&id="
							+ Integer.parseInt(apps_id));
			return jsonData;
		}

		/**
		 * Reached when the 8 s timer cancels the task before it ends; onPostExecute is then
		 * skipped, so no version dialog appears.
		 */
		protected void onCancelled() {
			Toast.makeText(ZitianNewsActivity.this, "无法获取数据，请检查您的网络！",
					Toast.LENGTH_LONG).show();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				jsonData = result;
				if (jsonData != null) {
					jsonObject = new JSONObject(jsonData);
					JSONObject json_data = (JSONObject) new JSONArray(
							jsonObject.getString("Table")).get(0);
					app_version = ToVersion(json_data.getString("version"));
					low_version=  ToVersion(json_data.getString("version"));
					app_update_url = "http://www.appmaker.example/DownLoad/" + apps_id
							+ "/apk";
				} else {
					app_version = MainActivity.local_version;
					app_update_url = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				app_version = MainActivity.local_version;
				app_update_url = null;
			}
			// Always called, even after a failed fetch. With app_version set to the local version
			// and a null argument, nothing is shown unless an earlier low_version is still above
			// the local version.
			checkVersion(null);
			super.onPostExecute(result);
		}
	}

	/**
	 * Main-thread handler whose only use here is the 8 s timeout posted in onCreate.
	 */
	public Handler handler = new Handler();
	public Runnable runnable = new Runnable() {
		public void run() {
			// gsk is only assigned in onCreate just before this runnable is posted, so it is
			// non-null whenever this runs.
			gsk.cancel(true);
		}
	};
	/**
	 * Minimum version: local versions below it get the "upgrade" dialog. It is set together with
	 * app_version from the same field.
	 */
	public double low_version;
}
