/*
 * Shows one news block as a paged list, first from the local SQLite "news" table and then from the
 * server. onCreate fills mData from the stored rows and, when the network is up, starts readTask
 * to download page 1. Scrolling to the last row starts a worker thread that fetches the next page
 * and posts message "4" to MyHandler, which appends it. Pull-to-refresh runs MyThreadTou, which
 * fetches newer items and posts the merged list as message "3". getJson is the shared fetch path:
 * it builds the request, writes each JSON row to SQLite and returns it as a News. mData, the list
 * the adapter reads, is reassigned or extended only in onCreate, onPostExecute and the handler.
 */
package com.oblarel.xinyang.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblarel.xinyang.ansyimage.BitmapCache1;
import com.oblarel.xinyang.ansyimage.ImageLoader;
import com.oblarel.xinyang.appbywta.R;
import com.oblarel.xinyang.utility.AsyncImageLoader;
import com.oblarel.xinyang.utility.DataHelper;
import com.oblarel.xinyang.utility.HttpDataUtils;
import com.oblarel.xinyang.utility.NetUtil;
import com.oblarel.xinyang.utility.News;
import com.oblarel.xinyang.utility.NewsProColInfoCach;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicNews1 extends BaseActivity {
	/**
	 * First visible position, saved each time scrolling stops and restored with setSelection after
	 * a page is appended.
	 */
	int ListPos;
	String Slideshow = "2";
	int state = 2;
	int picIndex = 0;
	int autoTime = 5;
	ArrayList<View> pageViews;
	/**
	 * Block id used in every request and in every SQL where clause of this screen.
	 */
	String listing = News_Blocks_id;

	/**
	 * Number of the last page fetched; the scroll thread increments it before each fetch, so the
	 * first scroll load asks for page 2.
	 */
	private int page = 1;
	public static double app_version;
	public static double low_version;
	String info;
	String title;
	String gid;
	String count_discuss;
	private final boolean msgFlag = true;
	public static String app_update_url;
	List<News> nextnewses = new ArrayList<News>();
	/**
	 * Guard for paging: it is false while a page load is in flight, and stays false once a load
	 * returns null, zero or one item, so onScroll starts no further loads.
	 */
	private boolean loadfinish = true;
	private Thread mainThread;
	private MyThreadTou touThread;
	String resolution; // 手机的分辨率（宽）
	int totalnum;
	// 每次从内容获取列表的条数
	private int number;
	String apps_id; // 可根据各app的id区分软件
	private MyListView mListView;
	public MyAdapter adapter;
	private TextView first_title;
	private boolean flag;
	private String TAG = "TopicNews1";
	private AsyncImageLoader asyncImageLoader;
	Bitmap mDefautBitmap;

	View linear;
	LinearLayout linear_1; // 列表底部分页加载视图
	FrameLayout frameLayout;

	// 如果子线程中有更新操作，则用handler更新
	public MyHandler myHandler;

	private ImageView imageView_1;
	private ImageView imageView_2;
	private ImageView imageView_3;
	private ArrayList<View> arrayList; // 此为view的集合

	private TextView tvSlideTitle;

	/**
	 * Loop condition of MyThread; setting it true ends that thread after its current pass.
	 */
	boolean stopThread = false;

	List<News> newses = new ArrayList<News>();

	News news = null;

	ImageView news_main_iv;
	// bitmap图片
	Bitmap bitmap;

	List<News> imgNews; // 头条滚动图片
	private List<Map<String, Object>> newsList = new ArrayList<Map<String, Object>>();

	HashMap<String, Object> list = null;

	/**
	 * The adapter and the click listener both index into this list, so it is reassigned or
	 * appended to, then the adapter is notified.
	 */
	private List<News> mData = new ArrayList<News>(); // 总集合
	/**
	 * Result of the latest page-1 load; copied into mData only when it is non-empty.
	 */
	private List<News> newData = new ArrayList<News>(); // 请求后台的总集合

	public List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	public int index = 0;

	RelativeLayout back_layout;

	List<News> FData = new ArrayList<News>();

	/**
	 * 数据收取成功在在handler中重新加载列表
	 * */
	private MyListView.OnRefreshListener refreshListener = new MyListView.OnRefreshListener() {
		public void onRefresh() {
			// The one-second pause runs off the UI thread, so the pull header stays visible for
			// that time without blocking the screen.
			new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				// Runs on the UI thread after a one-second pause. The update runs on its own
				// thread, so the header closes before the newer items are fetched.
				protected void onPostExecute(Void result) {
					touThread = new MyThreadTou();
					new Thread(touThread).start();

					// This notify runs before the refresh thread returns; the new items appear
					// only when message "3" replaces mData and MyHandler notifies again.
					adapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
				};
			}.execute();
		}
	};

	/**
	 * The order matters here: the handler, list listeners and adapter are set up before the cached
	 * read and the network load, because both of them use these objects.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_topic_news);
		SysApplication.getInstance().addActivity(this);

		apps_id = getResources().getString(R.string.appsid);
		// Holds the width, then the literal "&height=", then the height, so it can be spliced
		// after "width=" in detail URLs; a 720 by 1280 screen gives "720&height=1280".
		resolution = String.valueOf(getScreenWidth()) + "&height="
				+ String.valueOf(getScreenHeight()); // 获取手机的分辨率（宽）

		// 每次从内容获取列表的条数
		number = Integer
				.parseInt(getResources().getString(R.string.newscount));

		back_layout = (RelativeLayout) findViewById(R.id.back_layout);

		// Inflated once; every page load adds this same view as footer and MyHandler removes it by
		// the same reference.
		linear_1 = (LinearLayout) LayoutInflater.from(TopicNews1.this).inflate(
				R.layout.main_foot, null);

		// 实例化Handler
		myHandler = new MyHandler();

		mListView = (MyListView) findViewById(R.id.myListView);
		mListView.setonRefreshListener(refreshListener);
		mListView.setOnItemClickListener(listener);
		mListView.setOnScrollListener(new ScrollListener());

		// The adapter is attached to the list only once some data exists, either from the cache
		// below or in readTask.
		adapter = new MyAdapter(this);

		// 接上一个Activity传过来的数据
		Intent intent = getIntent();

		// An intent carrying "Fresh" leaves the header as it is; any other intent shows it in the
		// refreshing state.
		if (intent.hasExtra("Fresh")) {
		} else {
			mListView.changeHeaderViewByState(MyListView.REFRESHING);
		}

		try {
			// Stored rows with prent_id equal to the block and flag 1 are tried first; rows with
			// blocks_id equal to the block and flag 0 are the fallback. readSqliteNewInfo returns
			// null, never an empty list, when nothing matches.
			newData = readSqliteNewInfo("news", listing, 1, 10, null,
					"prent_id", 1);
			if (newData == null || newData.size() == 0) {
				newData = readSqliteNewInfo("news", listing, 1, 10, null,
						"blocks_id", 0);
			}
			if (newData != null && newData.size() != 0) {
				mData = newData;
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			// Without a network only the cached rows are shown; otherwise back_layout stays
			// visible until readTask's onPostExecute hides it.
			if (!NetUtil.isNetworkConnected(TopicNews1.this)) {
				Toast.makeText(TopicNews1.this, "请检查网络连接状态", Toast.LENGTH_LONG)
						.show();
			} else {
				back_layout.setVisibility(View.VISIBLE);
				new readTask().execute();
			}

			// Closes the refresh header after two seconds, whether or not readTask has finished.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			}, 2000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：控制listView点击事件
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		// List positions are offset by one from mData, so row position 3 reads mData.get(2); the
		// bound check leaves out positions past the last item, such as the footer row.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {

			if (position <= mData.size()) {
				String info = mData.get(position - 1).getCrawl_url().toString();
				String block_name = mData.get(position - 1).getBlock_name();
				String count_discuss = mData.get(position - 1).getKindid()
						.toString();
				String id = mData.get(position - 1).get_id().toString();

				// Flag "0" opens WebActivity for the item itself; any other flag opens
				// ZitianNewsActivity with the item's block name.
				if (Integer.parseInt(mData.get(position - 1).getFlag()) == 0) {// 进入新闻详情页

					// The literal "title" is kept when the item's title is null or empty.
					String title = "title";
					if (!(mData.get(position - 1).getTitle() == null)
							&& !("".equalsIgnoreCase(mData.get(position - 1)
									.getTitle())))
						title = mData.get(position - 1).getTitle().toString();

					// 收藏缓存先清空后保存
					NewsProColInfoCach.clearAll();
					HashMap<String, String> cacheMap = new HashMap<String, String>();

					String imagelurl = mData.get(position - 1).getImageurl()
							.toString();
					String conabstract = mData.get(position - 1)
							.getCon_abstract();
					// The cache gets the same values as the intent extras below, plus mediastate.
					cacheMap.put("id", id);
					cacheMap.put("info", info);
					cacheMap.put("title", title);
					cacheMap.put("discuss", count_discuss);
					cacheMap.put("imagelurl", imagelurl);
					cacheMap.put("conabstract", conabstract);
					cacheMap.put("mykind", "news");
					cacheMap.put("mediastate", mData.get(position - 1)
							.getMediaState());
					/**
					 * 保存收藏信息
					 * */
					NewsProColInfoCach.setCache(cacheMap);

					Intent intent = new Intent();
					intent.putExtra("First", "detail");
					intent.putExtra("info", info);
					intent.putExtra("title", title);
					intent.putExtra("discuss", count_discuss);
					intent.putExtra("id", id);
					intent.putExtra("mykind", "news");
					intent.putExtra("imagelurl", imagelurl);
					intent.putExtra("conabstract", conabstract);
					// "Second" is copied from the static positions field of ZitianNewsActivity.
					intent.putExtra("Second", ZitianNewsActivity.positions);
					intent.setClass(TopicNews1.this, WebActivity.class);
					startActivity(intent);
				} else {// 进入子站点详情页
					Intent intent = new Intent();
					intent.putExtra("First", "new2");
					intent.putExtra("info", info);
					intent.putExtra("discuss", count_discuss);
					intent.putExtra("id", id);
					intent.putExtra("mykind", "news");
					intent.putExtra("Second", ZitianNewsActivity.positions);
					intent.putExtra("name", block_name);
					intent.setClass(TopicNews1.this, ZitianNewsActivity.class);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Builds the query from apps_id, blocks_id and page, adds "st" when nowDateTime is given, then
	 * pagesize. Returns null only when the HTTP helper returns null, and an empty list when the
	 * reply has no "Table" key. If a row fails to parse, the exception ends the loop and the items
	 * read so far are returned. With apps_id 5, block 12, page 2 and number 10, the query reads
	 * "type=AppNewBlocks&apps_id=5&blocks_id=12&page=2&pagesize=10".
	 */
	private List<News> getJson(String apps_id, int page, int number,
			String blocks_id, String nowDateTime, boolean flag) {

		List<News> newses = new ArrayList<News>();
		try {
			String ipaddress = "http://api.newsservice.example:8181/Default.aspx?type=AppNewBlocks&apps_id="
					+ apps_id + "&blocks_id=" + blocks_id + "&page=" + page;

			if (nowDateTime != null) {
				// The one-argument URLEncoder.encode turns the space of a "yyyy-MM-dd HH:mm:ss"
				// value into "+" and each colon into "%3A".
				ipaddress += "&st=" + URLEncoder.encode(nowDateTime);
			}
			ipaddress += "&pagesize=" + number;

			String jsonData = HttpDataUtils.getJsonData(ipaddress);

			if (jsonData != null) {
				JSONObject jsonObject = new JSONObject(jsonData);
				// 需要json拼装并转化成json数据
				if (jsonObject.has("Table")) {
					JSONArray jsonArray = new JSONArray(jsonObject.getString(
							"Table"));
					// Only a flagged load of page 1 clears the block's stored rows, so a full
					// reload replaces the cache while later pages are added to it.
					if (flag && (page == 1)) {
						// 刷新时删除数据库的记录(promoter)
						delSqliteNewInfo("news", "prent_id", blocks_id);
						// 刷新时删除数据库的记录(normal news)
						delSqliteNewInfo("news", "blocks_id", blocks_id);
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json_data = (JSONObject) jsonArray.get(i);
						// Each row is written to SQLite from getNewsInfo's 16-value array before
						// it is mapped again into a News object.
						String[] paras = getNewsInfo(json_data);
						addSqliteNewInfo("news", paras);
						news = new News();

						news.set_id(json_data.getInt("id"));
						news.setTitle(json_data.getString("title"));
						// Same detail URL as getNewsInfo stores in slot 10, built from the screen
						// size and the item id.
						news.setCrawl_url("http://api.newsservice.example:8282/163/NewsDetail.aspx?width="
								+ resolution
								+ "&nid="
								+ json_data.getString("id")
								+ "");
						if (!(json_data.getString("abstract") == null)
								&& !("".equalsIgnoreCase(json_data
										.getString("abstract")))) {
							news.setCon_abstract(json_data
									.getString("abstract"));
						} else {
							news.setCon_abstract("");
						}

						// org.json getString throws JSONException when a key is absent; such a row
						// ends the loop through the outer catch.
						if (!(json_data.getString("updatetime") == null)
								&& !("".equalsIgnoreCase(json_data
										.getString("updatetime")))) {
							// An empty updatetime falls back to createtime; both values are
							// converted from slash to dash format by ToDateTime.
							news.setUpdatetime(ToDateTime(json_data
									.getString("updatetime")));
						} else {
							news.setUpdatetime(ToDateTime(json_data
									.getString("createtime")));
						}

						news.setCreatetime(ToDateTime(json_data
								.getString("createtime")));

						if (json_data.getString("imageurl") != null) {
							news.setImageurl(json_data.getString("imageurl"));
						}
						// An empty kindid is stored as 0; any other value must parse as an int.
						if (!("".equalsIgnoreCase(json_data.getString("kindid")))
								&& (json_data.getString("kindid") != null)) {
							news.setKindid(Integer.parseInt(json_data
									.getString("kindid")));
						} else {
							news.setKindid(0);
						}

						if (!("".equalsIgnoreCase(json_data
								.getString("block_name")))
								&& (json_data.getString("block_name") != null)) {
							news.setBlock_name(json_data
									.getString("block_name"));
						} else {
							news.setBlock_name("");
						}

						// prent_id, flag, mediastate and IsTop are kept as strings; the adapter
						// and click listener compare or parse them later.
						news.setPrent_id(json_data.getString("prent_id"));
						news.setFlag(json_data.getString("flag"));
						news.setMediaState(json_data.getString("mediastate"));
						news.setIstop(json_data.getString("IsTop"));
						newses.add(news);
					}
				}
			} else {
				newses = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newses;
	}

	/**
	 * get json data
	 * 
	 * @param url
	 * @return List
	 */
	public List<News> readJson(String url) {
		// Fetches the current page of this block with flag false, so no stored rows are deleted,
		// and keeps the result in the newses field.
		newses = getJson(apps_id, page, number, listing, null, false);
		return newses;
	}

	/**
	 * 获取最新版本的数据
	 * 
	 * @param app_id
	 */
	public void getVersion(int app_id) {
		// Reads the first row of "Table". app_version and low_version are both taken from its
		// "version" field through ZitianNewsActivity.ToVersion. On a null reply or any exception,
		// app_version falls back to MainActivity.local_version, app_update_url becomes null, and
		// low_version is left unchanged.
		try {
			String jsonData = HttpDataUtils
					.getJsonData("http://api.newsservice.example:8181/Default.aspx?type=app&id="
							+ app_id);
			if (jsonData != null) {
				JSONObject jsonObject = new JSONObject(jsonData);
				JSONArray jsonArray = new JSONArray(
						jsonObject.getString("Table"));
				JSONObject json_data = (JSONObject) jsonArray.get(0);
				app_version = ZitianNewsActivity.ToVersion(json_data.getString("version"));
				low_version = ZitianNewsActivity.ToVersion(json_data.getString("version"));
				app_update_url = json_data.getString("url");
			} else {
				app_version = MainActivity.local_version;
				app_update_url = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			app_version = MainActivity.local_version;
			app_update_url = null;
		}
	}

	/**
	 * 根据查询条件获取新闻条数
	 * 
	 * @param my_apps_id
	 * @param my_blocks_id
	 * @param my_updatetime
	 */
	public static String getNewsCount(String type, String my_apps_id,
			String my_blocks_id, String my_updatetime) {
		// Each argument that is null adds nothing to the query. For example, type "AppNewBlocks",
		// apps "5" and block "12" give "type=AppNewBlocks&apps_id=5&blocks_id=12", followed by an
		// encoded "&st=" when a time is given. Returns the "pagecount" of the first "Table1" row
		// as text, or "0" on a null reply or any error, so callers can always pass it to
		// Integer.parseInt.
		String newsList_size = "0";
		String default_url = "http://api.newsservice.example:8181/Default.aspx?";
		if (type != null) {
			default_url += "type=" + type;
		}
		if (my_apps_id != null) {
			default_url += "&apps_id=" + my_apps_id;
		}
		if (my_blocks_id != null) {
			default_url += "&blocks_id=" + my_blocks_id;
		}
		if (my_updatetime != null) {
			default_url += "&st=" + URLEncoder.encode(my_updatetime);
		}

		try {
			String jsonData = HttpDataUtils.getJsonData(default_url);
			if (jsonData != null) {
				JSONObject jsonObject = new JSONObject(jsonData);
				JSONArray jsonArray = new JSONArray(
						jsonObject.getString("Table1"));
				JSONObject json_data = (JSONObject) jsonArray.get(0);
				newsList_size = json_data.getString("pagecount");
			} else {
				newsList_size = "0";
			}
		} catch (Exception e) {
			newsList_size = "0";
			e.printStackTrace();
		}

		return newsList_size;
	}

	/**
	 * 获取一条新闻的详细信息
	 * 
	 * @param jsonObject
	 * @return String
	 */
	public String[] getNewsInfo(JSONObject jsonObject) {
		// The 16 slots follow the column order of the insert in addSqliteNewInfo, slot i binding
		// the i-th "?". After a JSONException, the slots not yet filled stay null and the array is
		// still returned.
		String[] infos = new String[16];
		try {
			infos[0] = jsonObject.getString("id"); // id
			infos[1] = jsonObject.getString("apps_id"); // apps_id
			infos[2] = jsonObject.getString("blocks_id"); // blocks_id
			infos[3] = jsonObject.getString("block_name"); // block_name
			infos[4] = jsonObject.getString("title"); // title
			infos[5] = jsonObject.getString("abstract"); // abstract
			infos[6] = ToDateTime(jsonObject.getString("createtime")); // createtime
			if (!(jsonObject.getString("updatetime") == null)
					&& !("".equalsIgnoreCase(jsonObject
							.getString("updatetime")))) {
				infos[7] = ToDateTime(jsonObject.getString("updatetime")); // updatetime
			} else {
				infos[7] = ToDateTime(jsonObject.getString("createtime"));
			}
			Log.i("updatetime", jsonObject.getString("updatetime"));
			// "clicknumber" becomes "0" when getString yields null.
			if (jsonObject.getString("clicknumber") == null) {
				infos[8] = "0"; // clicknumber
			} else {
				infos[8] = jsonObject.getString("clicknumber");
			}

			infos[9] = jsonObject.getString("imageurl"); // imageurl
			// Slot 10 is the crawl_url column, built from the screen size and the item id.
			infos[10] = "http://api.newsservice.example:8282/163/NewsDetail.aspx?width="
					+ resolution + "&nid=" + jsonObject.getString("id") + "";// crawl_url
			if (!("".equalsIgnoreCase(jsonObject.getString("kindid")))
					&& (jsonObject.getString("kindid") != null)) {
				infos[11] = jsonObject.getString("kindid"); // kindid
			} else {
				infos[11] = "0"; // kindid
			}
			infos[12] = jsonObject.getString("prent_id"); // prent_id
			infos[13] = jsonObject.getString("flag"); // flag
			infos[14] = jsonObject.getString("mediastate"); // mediastate
			infos[15] = jsonObject.getString("IsTop"); // IsTop
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * 插入一条信息至数据库中new表
	 * 
	 * @param table
	 * @param paras
	 */
	public void addSqliteNewInfo(String table, String[] paras) {
		// A DataHelper is opened and closed for each inserted row; any failure is printed and the
		// row is skipped.
		try {
			DataHelper dh = new DataHelper(this);
			dh.saveNewsInfo(
					"insert into  "
							+ table
							+ "(_id,apps_id,blocks_id,block_name,title,abstract,createtime,updatetime,clicknumber,imageurl,crawl_url,kindid,prent_id,flag,mediastate,istop) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					paras);
			dh.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除信息至数据库中new表
	 * 
	 * @param table
	 * @param mode
	 * @param blocks_id
	 */
	public void delSqliteNewInfo(String table, String mode, String blocks_id) {
		try {
			DataHelper dh = new DataHelper(this);
			// The where clause is built by concatenation: mode "blocks_id" and id "12" give
			// "delete from news where blocks_id=12".
			dh.deleteNews("delete from  " + table + "  where  " + mode + "="
					+ blocks_id);
			dh.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取表格
	 * 
	 * @param table
	 * @param modem
	 * @return
	 */
	public List<News> readSqliteNewInfo(String table, String blocks_id,
			int first, int last, String[] paras, String modem, int flag) {
		// Arguments ("news", "12", …, "prent_id", 1) give "select * from news where prent_id=12
		// and flag=1 order by updatetime desc", newest first. Returns null when no rows match or
		// on any exception, such as a non-numeric _id. The cursor and the helper are closed on
		// every path.
		DataHelper dh = new DataHelper(this);
		List<News> listData = new ArrayList<News>();
		Cursor cursor = null;
		News news = new News();
		String mysql = "";
		try {
			mysql = "select * from  " + table + "  where  " + modem + "="
					+ blocks_id + "   and  flag=" + flag + "  order by "
					+ " updatetime desc";
			cursor = dh.getNewsInfo(mysql, paras);

			if (cursor != null && cursor.getCount() > 0) {
				// 重置Cursor指针到第一行数据
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					news = new News();
					// Numeric columns are read as strings and parsed with Integer.parseInt;
					// clicknumber is read with getInt.
					news.set_id(Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("_id")))); // _id
					news.setApps_id(Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("apps_id")))); // apps_id
					news.setBlocks_id(Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("blocks_id")))); // blocks_id
					news.setTitle(cursor.getString(cursor
							.getColumnIndex("title"))); // title
					news.setCreatetime(cursor.getString(cursor
							.getColumnIndex("createtime"))); // createtime
					news.setUpdatetime(cursor.getString(cursor
							.getColumnIndex("updatetime"))); // updatetime
					news.setBlock_name(cursor.getString(cursor
							.getColumnIndex("block_name"))); // block_name
					news.setClicknumber(cursor.getInt(cursor
							.getColumnIndex("clicknumber"))); // clicknumber
					news.setImageurl(cursor.getString(cursor
							.getColumnIndex("imageurl"))); // imageurl
					news.setCrawl_url(cursor.getString(cursor
							.getColumnIndex("crawl_url"))); // crawl_url
					news.setCon_abstract(cursor.getString(cursor
							.getColumnIndex("abstract"))); // abstract
					news.setKindid(Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("kindid")))); // kindid
					news.setPrent_id(cursor.getString(cursor
							.getColumnIndex("prent_id"))); // prent_id
					news.setFlag(cursor.getString(cursor
							.getColumnIndex("flag"))); // flag
					news.setMediaState(cursor.getString(cursor
							.getColumnIndex("mediastate"))); // mediastate
					news.setIstop(cursor.getString(cursor
							.getColumnIndex("istop"))); // istop
					listData.add(news);
					cursor.moveToNext();
				}
			} else {
				listData = null;
			}
		} catch (Exception e) {
			listData = null;
		}
		if (cursor != null) {
			cursor.close();
		}
		dh.close();
		return listData;
	}

	/**
	 * 时间转换为yyyy-MM-dd HH:mm:ss
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String ToDateTime(final String timestamp) {
		// New formatters are created on each call, so the worker threads that call getJson never
		// share a formatter instance. If parsing fails, d stays null and format throws; through
		// getNewsInfo and getJson, that exception reaches getJson's catch (Exception).
		SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		try {
			d = sdfFrom.parse(timestamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdfTo.format(d);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	// 加载首页gallery中的视图
	public class ViewPagerAdapter extends PagerAdapter {
		// 界面列表
		private List<View> views;

		/**
		 * Each page is a prebuilt view. instantiateItem adds the view at its index and returns
		 * that view as the key, and isViewFromObject matches pages by identity.
		 */
		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		// 销毁arg1位置的界面
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		// 获得当前界面数
		@Override
		public int getCount() {
			// A null view list counts as zero pages.
			if (views != null) {
				return views.size();
			}
			return 0;
		}

		// 初始化arg1位置的界面
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1));
			return views.get(arg1);
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	/**
	 * 滚动到列表底部时分页加载
	 */
	private class ScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Runs on every scroll event; a load starts only when the last visible position is the
		 * final row (lastItemid + 1 equals totalItemCount) and loadfinish allows it.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (!NetUtil.isNetworkConnected(TopicNews1.this)) {
				return;
			}

			// Publishes the first visible index to MyListView's static field.
			MyListView.firstItemIndex = firstVisibleItem;

			int lastItemid = mListView.getLastVisiblePosition(); // 获取当前屏幕最后Item的ID
			if ((lastItemid + 1) == totalItemCount) {
				if (totalItemCount > 0) {
					// 当滚到最底部时自动加载，实现ListView分页加载的效果
					// 计算总页数
					int reminder = totalItemCount % number;

					int pageCount = 0;

					if (reminder == 0) {
						pageCount = totalItemCount / number;
					} else {
						pageCount = (totalItemCount / number) + 1;
					}

					// onScroll fires repeatedly while the bottom row is visible; clearing
					// loadfinish first keeps a second load thread from starting.
					if (loadfinish) {
						loadfinish = false;
						mListView.addFooterView(linear_1); // 设置列表底部视图
						mainThread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
									// page is incremented on the worker thread before the fetch.
									// getJson is called with flag true, but for page 2 and later
									// it deletes nothing and only inserts rows.
									page++;
									nextnewses = getJson(apps_id, page, number,
											listing, null, true);

									String msglist = "4";
									// Message对象，用于Activity间的数据通信
									Message msg = new Message();
									// Bundle对象，封装返回的数据
									Bundle b = new Bundle();
									b.putString("rmsg", msglist);
									// The list may be null after a failed request; MyHandler
									// treats a null list as the end of paging.
									b.putSerializable("datalist",
											(ArrayList<News>) nextnewses);

									msg.setData(b);

									// myHandler was created with no Looper on the main thread in
									// onCreate, so handleMessage runs on the UI thread.
									myHandler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						mainThread.start();
					}
				}
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				ListPos = mListView.getFirstVisiblePosition();
			}
		}
	}

	/**
	 * 处理子线程发来的消息并刷新列表
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("rmsg");
			if ("1".equals(result)) {
			} else if ("2".equals(result)) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			} else if ("3".equals(result)) {
				ArrayList<News> revData = (ArrayList<News>) msg.getData()
						.getSerializable("list");
				if (revData != null) {
					mData = revData;
				}
			} else if ("4".equals(result)) {
				// The footer is removed and back_layout hidden only when a footer is present.
				if (mListView.getFooterViewsCount() > 0) {
					mListView.removeFooterView(linear_1); // 删除列表底部分页加载视图
					back_layout.setVisibility(View.GONE);
				}
				loadfinish = true;
				ArrayList<News> revData = null;
				if (msg != null && msg.getData() != null
						&& msg.getData().getSerializable("datalist") != null) {
					revData = (ArrayList<News>) msg.getData().getSerializable(
							"datalist");
				}
				if (revData != null) {
					// With pages of number items, a reply of one item or none leaves loadfinish
					// false, so no further page load starts.
					if (revData.size() == 0 || revData.size() == 1) {
						loadfinish = false;
					}
					mData.addAll(mData.size(), revData);
					adapter.notifyDataSetChanged();
					// Restores the position saved when scrolling stopped, so the view does not
					// jump after the append.
					mListView.setSelection(ListPos);
				} else {
					loadfinish = false;
				}
			}
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * 定时向handler发送刷新消息
	 * 
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			// Each pass sends "1", waits five seconds and sends "2", until stopThread is set.
			while (!stopThread) {
				try {
					String msglist = "1";
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("rmsg", msglist);
					msg.setData(b);
					myHandler.sendMessage(msg);

					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					String msglist1 = "2";
					Message msg1 = new Message();
					Bundle b1 = new Bundle();
					b1.putString("rmsg", msglist1);
					msg1.setData(b1);
					myHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class MyThreadTou implements Runnable {
		// A copy of the shown list, made on the main thread; message "3" hands it back there.
		List<News> mData = new ArrayList<News>(TopicNews1.this.mData);

		@Override
		public void run() {
			try {

				String msglist = "3";
				Message msg = myHandler.obtainMessage();
				Bundle b = new Bundle();

				// Runs on its own thread off the main one. With items already shown,
				// it asks how many items are newer than nowDateTime and fetches page 1 from that
				// time only when the count is positive. Items are appended at the end when the
				// first item has flag "1", and inserted at the front otherwise. An empty list is
				// filled with a plain first page instead.
				if (mData.size() != 0) {
					String nowDateTime;
					if (!mData.get(0).getFlag().equals("1")) {
						nowDateTime = mData.get(0).getUpdatetime();
					} else {
						// For lists whose first item has flag "1", the time used is the last
						// item's updatetime plus one second; for example, 12:00:59 becomes
						// 12:01:00.
						nowDateTime = mData.get(mData.size() - 1)
								.getUpdatetime();
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						long newtime = formatter.parse(nowDateTime).getTime();
						newtime += 1 * 1000;
						java.util.Date date = new java.util.Date(newtime);
						nowDateTime = formatter.format(date);
					}
					// getNewsCount returns "0" on any failure, so no fetch follows a failed count.
					int count = Integer.parseInt(getNewsCount("AppNewBlocks",
							apps_id, String.valueOf(listing), nowDateTime));
					if (count > 0) {
						List<News> newFresh = getJson(apps_id, 1, number,
								listing, nowDateTime, false);
						// A null result from getJson throws inside addAll; the outer catch then
						// prints it and sends no message.
						if (mData.get(0).getFlag().equals("1")) {
							mData.addAll(newFresh);
						} else {
							mData.addAll(0, newFresh);
						}
					}
				} else {
					// 获取json:新闻列表
					mData = getJson(apps_id, 1, number, listing, null, false);
				}
				// The cast holds because getJson builds an ArrayList and this field is initialised
				// as one.
				b.putSerializable("list", (ArrayList<News>) mData);
				b.putString("rmsg", msglist);
				msg.setData(b);
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the activity's mData on every call, so reassigning mData and then notifying is enough
	 * to show the new rows.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		// 异步加载图片
		private ImageLoader mImageLoader;
		BitmapCache1 mBCache;

		private boolean mBusy = false;

		/**
		 * While busy is set, rows keep the default picture and no image load is started.
		 */
		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mImageLoader = new ImageLoader(context);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public BitmapCache1 getBitmapCache1() {
			return mBCache;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, not the News at that position.
			return arg0;
		}

		// 得到Item代表的行
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Rows are recycled: the child views are looked up once and kept in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.new_list_test, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.music = (ImageView) convertView.findViewById(R.id.music);
				holder.tv = (ImageView) convertView.findViewById(R.id.tv);
				holder.title = (TextView) convertView
						.findViewById(R.id.listtitle);
				holder.info = (TextView) convertView.findViewById(R.id.listtext);
				holder.istop_iv = (ImageView) convertView
						.findViewById(R.id.istop_iv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// An IsTop value of "0" hides the badge; any other value shows it.
			if (mData.get(position).getIstop().equalsIgnoreCase("0")) {
				holder.istop_iv.setVisibility(View.GONE);
			} else {
				holder.istop_iv.setVisibility(View.VISIBLE);
			}

			String mytitle = "";
			// Flag "0" rows show the item title; other rows show the block name.
			if (Integer.parseInt(mData.get(position).getFlag()) == 0) {
				mytitle = mData.get(position).getTitle();
			} else {
				mytitle = mData.get(position).getBlock_name();
			}
			holder.title.setText(mytitle);

			String str = mData.get(position).getCon_abstract();
			holder.info.setText(str);

			// Abstracts longer than 33 characters are cut to 29 characters plus "...". A
			// 40-character text shows 32 characters, while texts of 30 to 33 characters are shown
			// whole.
			if (str.length() > 33) {
				str = str.substring(0, 29);
				str = str + "...";
				holder.info.setText(str);
			} else {
				holder.info.setText(str);
			}

			// 根据返回的数据是几则显示不同的图表
			if (mData.get(position).getMediaState().equalsIgnoreCase("0")
					|| mData.get(position).getMediaState().equalsIgnoreCase("")) {
				holder.music.setVisibility(View.GONE);
				holder.tv.setVisibility(View.GONE);
			} else {
				if (mData.get(position).getMediaState().equalsIgnoreCase("1")) {
					holder.music.setVisibility(View.GONE);
					holder.tv.setVisibility(View.VISIBLE);
					holder.tv.setImageDrawable(getResources().getDrawable(
							R.drawable.music));
				} else if (mData.get(position).getMediaState()
						.equalsIgnoreCase("2")) {
					holder.music.setVisibility(View.GONE);
					holder.tv.setVisibility(View.VISIBLE);
					holder.tv.setImageDrawable(getResources().getDrawable(
							R.drawable.sxj));
				} else {
					holder.music.setVisibility(View.VISIBLE);
					holder.tv.setVisibility(View.VISIBLE);
					holder.tv.setImageDrawable(getResources().getDrawable(
							R.drawable.sxj));
				}
			}

			String myimageURL = mData.get(position).getImageurl()
					.toString();
			// The default picture is set first, so a recycled row shows it until a new image load
			// replaces it.
			holder.img.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.defalut_img_news));

			// An empty image URL gets default_pic instead of the loading picture.
			if (myimageURL != null && !myimageURL.equalsIgnoreCase("")) {

				if (!mBusy) {
					mImageLoader.DisplayImage(myimageURL, holder.img, false);
				} else {
					holder.img.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.defalut_img_news));
				}
			} else {
				holder.img.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.default_pic));
			}
			return convertView;
		}
	}

	/**
	 * Child views of one list row, found once and reused when the row is recycled.
	 */
	public final class ViewHolder {
		public ImageView img;
		public ImageView istop_iv;
		public TextView title;
		public TextView info;
		public TextView discuss_tv;
		public TextView discuss;
		public ImageView music;
		public ImageView rightbiao;
		public ImageView tv;
	}

	// -------------------更新新闻列表----------------------
	public class readTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... arg0) {
			// Loads page 1 with flag true, so the stored rows of this block are deleted before the
			// new ones are written.
			newData = getJson(apps_id, 1, number, listing, null, true);
			return null;
		}

		protected void onPostExecute(Void result) {
			back_layout.setVisibility(View.GONE);
			// A non-empty result replaces mData. Null means the request itself failed, and an
			// empty list means the reply held no usable rows; each of these two cases shows its
			// own toast.
			if (newData != null && newData.size() != 0) {
				mData = newData;
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			} else if (newData == null) {
				Toast.makeText(TopicNews1.this, "网速不给力，加载数据失败",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(TopicNews1.this, "暂无数据", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

}
