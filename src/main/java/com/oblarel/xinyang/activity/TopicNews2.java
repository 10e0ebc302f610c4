/*
 * Shows one news block as a pull-to-refresh list, filled from JSON that a news web service
 * returns, and opens the chosen item. onCreate builds the list, and when the device is online it
 * runs readTask, which fetches page 1 through getJson and installs MyAdapter. A pull refresh runs
 * MyThreadTou on a worker thread: it asks getNewsCount how many items lie past a cutoff time,
 * fetches and merges them, and hands the list back through MyHandler message "3". Reaching the
 * bottom of the list starts a thread that fetches the next page and sends message "4" so the
 * handler can append it. mData is the list the adapter draws, and it is replaced or extended on
 * the main thread. The class also holds helpers for the app-version query, for SQLite storage of
 * news rows and for date conversion.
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

public class TopicNews2 extends BaseActivity{
   
    /**
     * Set by getVersion: on success from the first row of the service's app record, otherwise
     * app_version falls back to MainActivity.local_version and app_update_url to null.
     */
    public static double app_version;
    public static double low_version;
    public static String app_update_url;

	String count_discuss;

	/**
	 * Page size, parsed from R.string.newscount in onCreate; it is sent as pagesize and used as a
	 * divisor in ScrollListener, so it must be a nonzero integer.
	 */
	private int number;
	String Slideshow = "2";
	int state = 2;

	String apps_id;
	private ImageView imageView_1;
	private ImageView imageView_2;
	private ImageView imageView_3;
	ImageView news_main_iv;
	private TextView first_title;
	private ArrayList<View> arrayList;
	ArrayList<View> pageViews;
	
	private Thread mainThread;

	String info;
	int picIndex = 0;
	int autoTime = 5;
	String gid;
	private boolean flag;
	int totalnum;

	/**
	 * Block id sent as blocks_id with every list and count request.
	 */
	String listing = TopicNews2.News_Blocks_id;
	String title;
	Bitmap bitmap;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Holds "<width>&height=<height>", so appending it after "width=" in a detail URL yields both
	 * query parameters.
	 */
	String resolution;

	/**
	 * Created in onCreate with the no-argument constructor, so it runs on the main looper; worker
	 * threads deliver their results through it.
	 */
	public MyHandler myHandler;
	private final boolean msgFlag = true;
	List<News> nextnewses = new ArrayList<News>();
	/**
	 * Gate for loading more: true lets the next bottom-of-list scroll start a fetch; it is cleared
	 * while a fetch runs and stays false once a page comes back null or with at most one item.
	 */
	private boolean loadfinish = true;
	private MyThreadTou touTask;

	private MyListView mListView;
	/**
	 * Last page requested; it starts at 1 because readTask loads page 1, and the load-more thread
	 * increments it before each fetch.
	 */
	private int page = 1;

	private String TAG = "TopicNews2";
	/**
	 * First visible row recorded when scrolling stops; restored after a page is appended.
	 */
	int ListPos;

	boolean stopThread = false;
	List<News> newses = new ArrayList<News>();
	News news = null;

	RelativeLayout back_layout;

	private TextView tvSlideTitle = null;
	private List<Map<String, Object>> newsList = new ArrayList<Map<String, Object>>();
	public MyAdapter adapter;

	HashMap<String, Object> list = null;
	
	/**
	 * Rows shown by MyAdapter; readTask and the handler replace or extend it on the main thread.
	 */
	private List<News> mData = new ArrayList<News>();
	/**
	 * Result of readTask's background fetch; null means the response had no "Table" entry.
	 */
	private List<News> newData = new ArrayList<News>();

	FrameLayout frameLayout;
	LinearLayout linear_1;
	View linear;

	Bitmap mDefautBitmap;
	public List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	public int index = 0;
	
    List<News> FData = new ArrayList<News>();
    List<News> imgNews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_topic_news);
		SysApplication.getInstance().addActivity(this);
		apps_id = getResources().getString(R.string.appsid);	
		// Example: a 720 by 1280 screen gives "720&height=1280".
		resolution = String.valueOf(getScreenWidth())
				+ "&height="
				+ String.valueOf(getScreenHeight());
		
		// Parsed before the try block, so a non-numeric resource value stops onCreate with an
		// exception.
		number = Integer.parseInt(getResources().getString(R.string.newscount));
		back_layout=(RelativeLayout)findViewById(R.id.back_layout);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Footer shown at the list bottom while the next page loads; the handler removes it on
		// message "4".
		linear_1 = (LinearLayout) inflater.inflate(R.layout.main_foot, null);
		
		myHandler = new MyHandler();
		
		mListView = (MyListView) findViewById(R.id.myListView);
		mListView.setonRefreshListener(refreshListener);
		mListView.setOnItemClickListener(listener);
		mListView.setOnScrollListener(new ScrollListener());
		
		adapter = new MyAdapter(TopicNews2.this);
		
		Intent intent = getIntent();
		// Without the "Fresh" extra the header starts in the refreshing state; the delayed
		// runnable below resets it after two seconds whether or not loading has finished.
		if (!intent.hasExtra("Fresh")) {
			mListView.changeHeaderViewByState(MyListView.REFRESHING);
		}
		 try
         {
		 // When offline only a toast is shown and no adapter is set, so the list stays empty.
		 if( !NetUtil.isNetworkConnected(TopicNews2.this) )
 		{
			 
 			Toast.makeText(TopicNews2.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
 		}else{
 			// Loading indicator, hidden again in readTask.onPostExecute.
 			back_layout.setVisibility(View.VISIBLE);
 			new readTask()
 				.execute();
 		}
		 new Handler().postDelayed(new Runnable() {
             public void run() {
                 mListView.onRefreshComplete();
             }
         }, 2000);
         }
         catch (Exception e) {
             e.printStackTrace();
         }
	}

	
	/**
	 * Loads the first page off the main thread, then installs the adapter on the main thread only
	 * when rows arrived.
	 */
	public class readTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			// A null cutoff omits the st parameter, so the whole first page is fetched.
			newData = getJson(apps_id, 1, number,listing,null,true);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			back_layout.setVisibility(View.GONE);
			// Null and empty are told apart: null shows a load-failure toast, an empty list shows
			// a no-data toast, and in both cases mData is left unchanged.
			if ((newData != null)&&(newData.size()!=0)) {
				mData = newData;
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				if(newData==null){
					Toast.makeText(TopicNews2.this, "网速不给力，加载数据失败", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(TopicNews2.this, "暂无数据", Toast.LENGTH_SHORT).show();

						}
			}		
		}
	}

    
	/**
	 * Waits one second off the main thread, then starts MyThreadTou; notifyDataSetChanged and
	 * onRefreshComplete run at once, so new rows appear only when message "3" arrives later.
	 */
	private MyListView.OnRefreshListener refreshListener = new MyListView.OnRefreshListener() {

		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {

				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}			
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Constructed here on the main thread, so its field initializer copies mData
					// on that thread before the worker starts.
					touTask = new MyThreadTou();
					new Thread(touTask).start();
					adapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
				};

			}.execute();

		}
	};

	/**
	 * Loops until stopThread is set, sending message "1", sleeping five seconds, then sending
	 * message "2"; on "2" the handler waits three seconds on its own thread before refreshing the
	 * adapter.
	 */
	class MyThread implements Runnable {
		public void run() {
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

					msglist = "2";
					Message msg1 = new Message();
					Bundle b1 = new Bundle();
					b1.putString("rmsg", msglist);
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
		List<News> mData = new ArrayList<News>(TopicNews2.this.mData);

		public void run() {
			try {
				String msglist = "3";
				Message msg = myHandler.obtainMessage();
				Bundle b = new Bundle();

				// With rows present only newer items are asked for; with none, page 1 is fetched
				// whole.
				if (mData.size() != 0) {
					String nowDateTime;
					// The first row's flag picks the direction: for "1" the cutoff is the last
					// row's updatetime plus one second and new rows are appended, otherwise the
					// cutoff is the first row's updatetime and new rows go in front. Example: a
					// last row at 10:00:00 gives a cutoff of 10:00:01.
					if (mData.get(0).getFlag().equals("1")) {
						nowDateTime = mData.get(mData.size() - 1)
								.getUpdatetime();
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						long newtime = formatter.parse(nowDateTime).getTime() + 1000;
						Date date = new Date(newtime);
						nowDateTime = formatter.format(date);
					} else {
						nowDateTime = mData.get(0).getUpdatetime();
					}
					// getNewsCount yields "0" on any failure, so a failed count skips the fetch
					// and sends the unchanged copy back.
					int cnum = Integer.parseInt(getNewsCount(
							"AppNewBlocks",
							apps_id, String.valueOf(listing),nowDateTime));
					if (cnum > 0) {
						// If this returns null, addAll throws, the catch ends the run and no
						// message is sent, so the list on screen stays as it was.
						List<News> dataList = getJson(apps_id, 1,
								number, listing,nowDateTime,false);
						if (mData.get(0).getFlag().equals("1")) {
							mData.addAll(dataList);
						} else {
							mData.addAll(0, dataList);
						}
					}
				} else {
					// May be null; the handler then keeps the current list.
					mData = getJson(apps_id, 1, number, listing,null,false);
				}
				// The cast holds because mData is either the copy made above or the ArrayList that
				// getJson builds, or null.
				b.putSerializable("list", (ArrayList<News>) mData);
				b.putString("rmsg", msglist);
				msg.setData(b);
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String rmsg = msg.getData().getString("rmsg");
			if ("1".equals(rmsg)) {

			} else if ("2".equals(rmsg)) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			} else if ("3".equals(rmsg)) {
				ArrayList<News> list = (ArrayList<News>) msg.getData()
						.getSerializable("list");
				if (list != null) {
					// Replaces mData with the worker's list, so the adapter draws the merged rows
					// after the notify at the end.
					mData = list;
				}

			} else if ("4".equals(rmsg)) {
				// Hides the load-more footer and the loading indicator once the page result is in.
				if (mListView.getFooterViewsCount() > 0) {
					mListView.removeFooterView(linear_1);
					back_layout.setVisibility(View.GONE);
	            }
				loadfinish = true;
				@SuppressWarnings("unchecked")
				List<News> dataList = (ArrayList<News>) msg.getData().getSerializable(
						"datalist");
				if (dataList != null) {
					// A page of zero or one item is taken as the end of the data and turns loading
					// more off for good.
					if (dataList.size() == 0 || dataList.size() == 1) {
						loadfinish = false;
					}
					// Appends at the end, so existing row positions keep their items.
					mData.addAll(mData.size(), dataList);
					adapter.notifyDataSetChanged();
					// Returns to the row recorded when scrolling last stopped.
					mListView.setSelection(ListPos);
				} else {
					loadfinish = false;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Draws each mData row into a recycled new_list_test layout; while mBusy is true images are
	 * not requested and the default background stays.
	 */
	public	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		BitmapCache1 mBCache;
		private ImageLoader mImageLoader;
		private boolean mBusy = false;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mImageLoader = new ImageLoader(context);
		}

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}
		
		public BitmapCache1 getBitmapCache1()
		{
			return mBCache;
		}

		@Override
		public int getCount() {
			// A null mData counts as zero rows.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are reused through the ViewHolder stored as the tag, so every field of the holder
		 * must be reset on each call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.new_list_test, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.music = (ImageView) convertView.findViewById(R.id.music);
				holder.tv = (ImageView) convertView.findViewById(R.id.tv);
				holder.title = (TextView) convertView.findViewById(R.id.listtitle);
				holder.info = (TextView) convertView.findViewById(R.id.listtext);
				holder.istop_iv = (ImageView) convertView.findViewById(R.id.istop_iv);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}		
			// Any istop value other than "0" shows the top marker.
			if(mData.get(position).getIstop().equalsIgnoreCase("0")){
				holder.istop_iv.setVisibility(View.GONE);
			}else{
				holder.istop_iv.setVisibility(View.VISIBLE);
			}
			String mytitle;			
			// Flag 0 marks a news item, which shows its title; other flags show the block name,
			// and a non-numeric flag makes parseInt throw.
			if (Integer.parseInt(mData.get(position).getFlag()) == 0) {
				 mytitle = mData.get(position).getTitle();
			} else {
				 mytitle = mData.get(position).getBlock_name();
			}
			holder.title.setText(mytitle);

			String str = mData.get(position).getCon_abstract();
			holder.info.setText(str);
			// Abstracts over 33 characters are cut to 29 plus "..."; a 40-character abstract shows
			// 29 characters and the dots, while a 33-character one shows whole.
			if(str.length()>33){
		        str=str.substring(0,29);
		        str+="...";
		        holder.info.setText(str);
			}
			else{
				holder.info.setText(str);
			}
		
			// mediastate "0" or "" hides both icons, "1" shows the tv icon with the music
			// drawable, "2" shows it with the sxj drawable, and any other value shows both icons.
			if (!(mData.get(position).getMediaState().equalsIgnoreCase("0"))&&!(mData.get(position).getMediaState().equalsIgnoreCase(""))) {
				if (mData.get(position).getMediaState()
						.equalsIgnoreCase("1")) {
					holder.music.setVisibility(View.GONE);
					holder.tv.setVisibility(View.VISIBLE);
					holder.tv.setImageDrawable(getResources().getDrawable(R.drawable.music ));
				} else if(mData.get(position).getMediaState()
						.equalsIgnoreCase("2")) {
					holder.music.setVisibility(View.GONE);
					holder.tv.setVisibility(View.VISIBLE);
					holder.tv.setImageDrawable(getResources().getDrawable(R.drawable.sxj));
				}else{
					holder.music.setVisibility(View.VISIBLE);
					holder.tv.setVisibility(View.VISIBLE);
					holder.tv.setImageDrawable(getResources().getDrawable(R.drawable.sxj));
				}
			} else {
				holder.music.setVisibility(View.GONE);	
				holder.tv.setVisibility(View.GONE);
			}

			/**
			 * 获取URL属性
			 */
			String myimageURL = mData.get(position).getImageurl()
					.toString();
			/**
			 * 设置默认背景图片
			 */
			holder.img.setBackgroundDrawable(getResources().getDrawable(R.drawable.defalut_img_news));		
			// An empty URL gets default_pic; otherwise the default image stays until ImageLoader
			// fills the view, unless the adapter is busy.
			if ((myimageURL != null)&&!myimageURL.equalsIgnoreCase("")) {
				if (!mBusy) {
					mImageLoader.DisplayImage(myimageURL, holder.img, false);
				}else{
					holder.img.setBackgroundDrawable(getResources().getDrawable(R.drawable.defalut_img_news));
				}			
			} else {
				holder.img.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_pic));
			}
			return convertView;
		}
	}

	/**
	 * getView fills img, music, tv, title, info and istop_iv.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView info;
		public TextView discuss;
		public TextView discuss_tv;
		public ImageView rightbiao;
		public ImageView music;
		public ImageView tv;
		public ImageView istop_iv;
	}



	private class ScrollListener implements AbsListView.OnScrollListener {
		/**
		 * Detects that the last row is in view and starts one background fetch of the next page.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(!NetUtil.isNetworkConnected(TopicNews2.this))
			{
				return;
			}else{			
				// Publishes the first visible row through MyListView's static field.
				MyListView.firstItemIndex = firstVisibleItem;
				int lastItemid = mListView.getLastVisiblePosition();
				// The last visible position equal to total minus one means the bottom has been
				// reached.
				if ((lastItemid + 1) == totalItemCount) {
					if (totalItemCount > 0) {
						if (totalItemCount % number == 0) {
							int pagecount = totalItemCount / number;			
						} else {
							int pagecount = (totalItemCount / number) + 1;
						}
	
						// 到达页底
						if (loadfinish) {
							loadfinish = false;
							mListView.addFooterView(linear_1);
							mainThread = new Thread(new Runnable() {
								public void run() {
									try {								
										Thread.sleep(1000);	
										// Runs on the worker thread, so page is read and written
										// off the main thread.
										page++;
										nextnewses = getJson(apps_id,page,number,listing,null,true);
										Message msg = new Message();
										Bundle bundle = new Bundle();
										String msglist = "4";
										bundle.putString("rmsg", msglist);
										bundle.putSerializable("datalist",(ArrayList<News>) nextnewses);
										msg.setData(bundle);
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
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a stopped list updates ListPos, so the handler restores the position where the
			// user last paused.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				ListPos = mListView.getFirstVisiblePosition();
			}

		}
	}

	/**
	 * Pages over a fixed list of views: instantiateItem adds the view and returns it as its key,
	 * and isViewFromObject compares by identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		public void finishUpdate(View arg0) {

		}

		public int getCount() {
			return views != null ? views.size() : 0;
		}

		public Object instantiateItem(View arg0, int arg1) {
			 ((ViewPager) arg0).addView(views.get(arg1));
		     return views.get(arg1);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		public Parcelable saveState() {

			return null;
		}

		public void startUpdate(View arg0) {

		}

	}
	

	/**
	 * Builds the list URL from app id, block id, page, an optional URL-encoded st cutoff and the
	 * page size. It returns an empty list when HttpDataUtils gives null, null when the JSON has no
	 * "Table", and on any exception the rows parsed before it.
	 */
	private  List<News> getJson(String apps_id,int page,int number,String blocks_id,String nowDateTime, boolean flag)
	{
		List<News> newses =new ArrayList<News>();
		try {
			String ipaddress = "http://news-service.example:8181/Default.aspx?type=AppNewBlocks&apps_id="
					+ apps_id + "&blocks_id=" + blocks_id +"&page="+page;
			if(nowDateTime!=null){
				ipaddress+="&st="+URLEncoder.encode(nowDateTime);
			}
			String url = ipaddress + "&pagesize=" + number;
			String getmyitemJson = HttpDataUtils.getJsonData(url);
			if (getmyitemJson != null) {
				                
				JSONObject jsonObject = new JSONObject(getmyitemJson);
				if(jsonObject.has("Table")){
					JSONArray array = new JSONArray(jsonObject.getString("Table"));			
					for (int i = 0; i < array.length(); i++) {
						JSONObject json_data = (JSONObject) array.get(i);		
					
							getNewsInfo(json_data);
					
							news = new News();
							news.set_id(json_data.getInt("id"));
							news.setTitle(json_data.getString("title"));
							// The detail URL carries the screen size through resolution and the
							// item id as nid.
							news.setCrawl_url("http://news-service.example:8282/163/NewsDetail.aspx?width=" + resolution
									+ "&nid=" + json_data.getString("id"));
	
							if (json_data.getString("abstract") != null&&!"".equalsIgnoreCase(json_data.getString("abstract"))) {
								news.setCon_abstract(json_data.getString("abstract"));
							} else {
								news.setCon_abstract("");
							}
	
							// An empty updatetime falls back to createtime; both go through
							// ToDateTime, so they come out as "yyyy-MM-dd HH:mm:ss", the form
							// MyThreadTou parses.
							if (json_data.getString("updatetime")!=null&&!"".equalsIgnoreCase(json_data.getString("updatetime"))) {
								news.setUpdatetime(ToDateTime(json_data.getString("updatetime")));
							} else{
								news.setUpdatetime(ToDateTime(json_data.getString("createtime")));
							}							
							
							news.setCreatetime(ToDateTime(json_data.getString("createtime")));

							if (json_data.getString("imageurl") != null) {
								news.setImageurl(json_data.getString("imageurl"));
							}
	
							// An empty kindid becomes 0; any other value must be numeric or
							// parseInt throws and the list is cut short.
							if ("".equalsIgnoreCase(json_data.getString("kindid"))||json_data.getString("kindid")==null) {
								news.setKindid(0);
							} else {
								news.setKindid(Integer.parseInt(json_data.getString("kindid")));
							}
	
							if ("".equalsIgnoreCase(json_data.getString("block_name"))||json_data.getString("block_name")==null) {
								news.setBlock_name("");
							} else {
								news.setBlock_name(json_data.getString("block_name"));
							}	
							
							news.setPrent_id(json_data.getString("prent_id"));
							news.setFlag(json_data.getString("flag"));
							news.setMediaState(json_data.getString("mediastate"));
							news.setIstop(json_data.getString("IsTop"));
							newses.add(news);							
							}
						}
				}
				else{
					newses=null;
				}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return newses;
	}

	/**
	 * Fetches the current page without a cutoff into the newses field and returns it.
	 */
	public List<News> readJson(String json) {
		newses = getJson(apps_id,page, number,listing,null,false);
		return newses;
	}

	/**
	 * Reads the first row of "Table"; app_version and low_version both come from its "version"
	 * value through ZitianNewsActivity.ToVersion.
	 */
	public  void getVersion(int apps_id) {
		try {			
            //从服务器获取APK信息 

			String url="http://news-service.example:8181/Default.aspx?type=app&id="+apps_id;
			String getmyitemJson = HttpDataUtils.getJsonData(url);
			if(getmyitemJson!=null){
				JSONObject jsonObject = new JSONObject(getmyitemJson);
				JSONArray array = new JSONArray(jsonObject.getString("Table"));
				JSONObject json_data = (JSONObject) array.get(0);	
				app_version=ZitianNewsActivity.ToVersion(json_data.getString("version"));	
				low_version=ZitianNewsActivity.ToVersion(json_data.getString("version"));	
				app_update_url=json_data.getString("url");	
			}else{
				app_version=MainActivity.local_version;
				app_update_url=null;
			}		
		} catch (Exception e) {
			e.printStackTrace();
			app_version=MainActivity.local_version;
			app_update_url=null;
		}		
	}

	
	/**
	 * Adds only the non-null parts to the query: for example type AppNewBlocks, apps_id 5,
	 * blocks_id 7 and no time give "type=AppNewBlocks&apps_id=5&blocks_id=7". It returns
	 * "pagecount" from the first row of "Table1", or "0" on a null response or any exception.
	 */
	public static String getNewsCount(String type,String apps_id,String blocks_id,String updatetime){
		
        String ipaddress ="http://news-service.example:8181/Default.aspx?";
        
        if(type!=null)
        {
        	ipaddress=ipaddress+"type="+type;
        }
        
        if(apps_id!=null)
        {
        	ipaddress=ipaddress+"&apps_id="+apps_id;
        }
        
        if(blocks_id!=null)
        {
        	ipaddress=ipaddress+"&blocks_id="+blocks_id;
        }
        if(updatetime!=null)
        {
        	ipaddress=ipaddress+"&st="+URLEncoder.encode(updatetime);
        }
        String newsCount;
        try {
		String getnews = ipaddress;
		String getmyitemJson = HttpDataUtils.getJsonData(getnews);
		if(getmyitemJson!=null){
			JSONObject jsonObject = new JSONObject(getmyitemJson);
			JSONArray array = new JSONArray(jsonObject.getString("Table1"));
			JSONObject json_data = (JSONObject) array.get(0);
			newsCount = json_data.getString("pagecount");
		}else{
			newsCount="0";
		}
        }catch(Exception e){
        	newsCount="0";
        	e.printStackTrace();
        }
		return newsCount;
	}
	
	/**
	 * Fills a 16-slot array in the column order of addSqliteNewInfo's insert; a JSONException
	 * stops filling and leaves the remaining slots null.
	 */
	public  String[] getNewsInfo(JSONObject jsonObject){
		String[] temp = new String[16];
		try {
			temp[0]=jsonObject.getString("id");
			temp[1]=jsonObject.getString("apps_id");
			temp[2]=jsonObject.getString("blocks_id");
			temp[3]=jsonObject.getString("block_name");
			temp[4]=jsonObject.getString("title");
			temp[5]=jsonObject.getString("abstract");
			temp[6]=ToDateTime(jsonObject.getString("createtime"));
			if(jsonObject
					.getString("updatetime")!=null&&!"".equalsIgnoreCase(jsonObject
							.getString("updatetime"))){
				temp[7]=ToDateTime(jsonObject
						.getString("updatetime"));
			}else{
				temp[7]=ToDateTime(jsonObject
						.getString("createtime"));
			}
			
			Log.i("updatetime",jsonObject
							.getString("updatetime"));
			// A null clicknumber is stored as "0".
			if(jsonObject
					.getString("clicknumber")==null){
				temp[8]="0";
			}else{
				temp[8]=jsonObject
						.getString("clicknumber");
			}
			temp[9]=jsonObject
					.getString("imageurl");		
		
			temp[10]="http://news-service.example:8282/163/NewsDetail.aspx?width=" + resolution
					+ "&nid=" + jsonObject.getString("id");
			if("".equalsIgnoreCase(jsonObject.getString("kindid"))||jsonObject.getString("kindid")==null){
				temp[11]="0";
			}else{
				temp[11]=(jsonObject.getString("kindid"));
			}

		    temp[12]=jsonObject.getString("prent_id");
		    temp[13]=jsonObject.getString("flag");
		    temp[14]=jsonObject.getString("mediastate");
		    temp[15]=jsonObject.getString("IsTop");
			} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	
	/**
	 * temp must hold 16 values matching the placeholders in column order; the table name is joined
	 * into the SQL text.
	 */
	public  void addSqliteNewInfo(String table,String[] temp){
		try
		{
			DataHelper dbHelper=new DataHelper(this);
	       String addsql = "insert into  "+ table +"(_id,apps_id,blocks_id,block_name,title,abstract,createtime,updatetime,clicknumber,imageurl,crawl_url,kindid,prent_id,flag,mediastate,istop)"+
	              " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"; 
		   dbHelper.saveNewsInfo(addsql, temp);
		   dbHelper.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Removes every row of the given table whose blocks_id matches.
	 */
	public  void delSqliteNewInfo(String table,String blocks_id){
		try
		{
			DataHelper dbHelper=new DataHelper(this);
	       String delsql = "delete from  "+ table +"  where  blocks_id="+blocks_id; 
		   dbHelper.deleteNews(delsql);
		   dbHelper.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Selects rows where column modem equals id and flag matches, newest updatetime first, and
	 * hands condition to DataHelper.getNewsInfo with the query. It returns null when no row
	 * matches or on any exception; the cursor and helper are closed either way.
	 */
	public	List<News> readSqliteNewInfo(String table,String id,int start,int end,String[] condition,String modem,int flag){
		DataHelper dbHelper=new DataHelper(this);
		List<News> newses =new ArrayList<News>();
		Cursor cursor = null;
		new News();
		try
		{
			String mysql= "select * from  "+ table+"  where  "+modem+"="+id+"   and  flag="+flag+"  order by  updatetime desc";
			cursor =dbHelper.getNewsInfo(mysql, condition);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast())
			{
				News temp = new News();
				temp.set_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
				temp.setApps_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("apps_id"))));
				temp.setBlocks_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("blocks_id"))));
				temp.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				temp.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				temp.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
				temp.setBlock_name(cursor.getString(cursor.getColumnIndex("block_name")));
				temp.setClicknumber(cursor.getInt(cursor.getColumnIndex("clicknumber")));
				temp.setImageurl(cursor.getString(cursor.getColumnIndex("imageurl")));
				temp.setCrawl_url(cursor.getString(cursor.getColumnIndex("crawl_url")));
				temp.setCon_abstract(cursor.getString(cursor.getColumnIndex("abstract")));
				temp.setKindid(Integer.parseInt(cursor.getString(cursor.getColumnIndex("kindid"))));
				temp.setPrent_id(cursor.getString(cursor.getColumnIndex("prent_id")));					
				temp.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
				temp.setMediaState(cursor.getString(cursor.getColumnIndex("mediastate")));
				temp.setIstop(cursor.getString(cursor.getColumnIndex("istop")));

				newses.add(temp);
				cursor.moveToNext();
			}
		}else{
			newses=null;
		}
		}catch(Exception e)
		{
			newses=null;
		}
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.close();

		return newses;
	}
	
	
	/**
	 * Turns "yyyy/MM/dd HH:mm:ss" into "yyyy-MM-dd HH:mm:ss", changing only the date separators.
	 * Input in another form leaves now null, and format then throws, which the caller's catch
	 * handles.
	 */
	public static String ToDateTime(String datetime){
		SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat sdfTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = null;
		try {
			now = sdfFrom.parse(datetime);
		} catch (ParseException e) {
			
			e.printStackTrace();
		} 
		
		return sdfTo.format(now);
	}
	
	/**
	 * Rows are shifted by one, so position p shows mData[p - 1]. Flag 0 caches the item in
	 * NewsProColInfoCach and opens WebActivity; any other flag opens ZitianNewsActivity for that
	 * block.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,	long rowId) {
			if (position <= mData.size()) {
				String info = mData.get(position-1).getCrawl_url().toString();
				String block_name=mData.get(position-1).getBlock_name();
				String count_discuss = mData.get(position-1).getKindid().toString();
				String id=mData.get(position-1).get_id().toString();				
				if (Integer.parseInt(mData.get(position-1).getFlag()) == 0) {
					String title;					
					// An empty or null title is replaced by "title" before it is cached and passed
					// on.
					if((mData.get(position-1).getTitle()!=null)&&!"".equalsIgnoreCase(mData.get(position-1).getTitle())){
					title = mData.get(position-1).getTitle().toString();
					}else{
						title="title";
					}
					
					// The cache is cleared first so only this item's details are held.
					NewsProColInfoCach.clearAll();
					HashMap<String, String> tempMap = new HashMap<String, String>();
					String imagelurl=mData.get(position-1).getImageurl().toString();

					String conabstract=mData.get(position-1).getCon_abstract();
					tempMap.put("id", id);
					tempMap.put("info", info);
					tempMap.put("title", title);
					tempMap.put("discuss", count_discuss);
					tempMap.put("imagelurl", imagelurl);
					tempMap.put("conabstract", conabstract);
					tempMap.put("mykind", "news");
					tempMap.put("mediastate", mData.get(position-1).getMediaState());

					NewsProColInfoCach.setCache(tempMap);

					Intent intent3 = new Intent();
					intent3.putExtra("First", "detail");
					intent3.putExtra("info", info);
					intent3.putExtra("title", title);
					intent3.putExtra("discuss", count_discuss);
					intent3.putExtra("id", id);
					intent3.putExtra("mykind", "news");
					intent3.putExtra("imagelurl", imagelurl);
					intent3.putExtra("conabstract", conabstract);
					intent3.putExtra("Second", ZitianNewsActivity.positions);

					intent3.setClass(TopicNews2.this, WebActivity.class);
					startActivity(intent3);
				} else {	
					Intent intent2 = new Intent();
					intent2.putExtra("First", "new2");
					intent2.putExtra("info", info);
					intent2.putExtra("discuss", count_discuss);
					intent2.putExtra("id", id);
					intent2.putExtra("mykind", "news");
					intent2.putExtra("Second",ZitianNewsActivity.positions);				
					intent2.putExtra("name",block_name);
					intent2.setClass(TopicNews2.this, ZitianNewsActivity.class);
					startActivity(intent2);
				}
			}
		}

	}; 
}
