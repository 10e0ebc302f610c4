/*
 * Shows a topic page: a header of auto-advancing slides sits above a list whose single row is a
 * two-column grid of entries from infosorts. Slides are read first from the local slideshow table.
 * DownloadTaskMain then refreshes them: it fetches JSON, rewrites the table rows for the block and
 * rebuilds the pager through initPagerChild. setposition keeps the indicator dots, the
 * current-slide fields and the page click handler in step with the selected page. An executor
 * started in onStart and shut down in onStop posts to mhandler every autoTime seconds to turn the
 * page.
 */
package com.oblarel.xinyang.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.oblarel.xinyang.ansyimage.ImageLoader;
import com.oblarel.xinyang.appbywta.R;
import com.oblarel.xinyang.utility.AsyncImageLoader;
import com.oblarel.xinyang.utility.DataHelper;
import com.oblarel.xinyang.utility.HttpDataUtils;
import com.oblarel.xinyang.utility.InfoSort;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*专题产品*/
public class TopicProductActivity extends BaseActivity {
	/**
	 * Read from resources in onCreate and used as the apps_id query value of every slide request.
	 */
	static String apps_id;
	public MyAdapter adapter;
	MyGridView homeview;
	ListViewAdapter listadapter;
	// 首页图片滚动=======================================================
	ViewPager viewPager;
	ImageView imageview;
	List<ImageView> logos;
	private ArrayList<View> arrayList;
	FrameLayout frameLayout;
	int picIndex = 0;
	/**
	 * Latest slide list from the database or the download, and may be null or empty; imgNews
	 * receives it only when it holds at least one slide.
	 */
	List<News> imgNew = null;

	/**
	 * Seconds before the first auto-advance and between later ones.
	 */
	int autoTime = 5;

	/**
	 * Copied from the selected slide by setposition; the page click listener reads these fields
	 * when clicked, so they always describe the last slide passed to setposition.
	 */
	String info, title, count_discuss, gid, imagelurl, conabstract, media,
			resolution;

	public Handler handler = new Handler();

	private String slide = Slide_Blocks_id;

	private TextView tvSlideTitle = null;
	ViewGroup indicator;
	/**
	 * Null until the first non-empty slide list arrives; autoShow, mhandler and setposition all
	 * read it, and only setposition assumes it is non-null without checking.
	 */
	List<News> imgNews;
	/**
	 * Index of the dot that refreshShow draws as selected.
	 */
	int nums;
	private AsyncImageLoader asyncImageLoader;
	private ImageView imageView_1;
	private ImageView imageView_2;
	private ImageView imageView_3;

	// 首页新闻列表参数======================================================
	private List<InfoSort> mData = new ArrayList<InfoSort>();
	MyListView mListView;
	View linear;
	boolean isBack;
	/**
	 * True from onPreExecute until the download finishes or is cancelled; onResume checks it so a
	 * second download is not started while one runs.
	 */
	boolean isread = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_topic_product);
		apps_id = getResources().getString(R.string.appsid);
		// Appended right after "width=" in detail URLs, so it also carries the height as a second
		// query parameter; a 720 by 1280 screen gives "720&height=1280", forming
		// "...width=720&height=1280&nid=...".
		resolution = String.valueOf(getScreenWidth()) + "&height="
				+ String.valueOf(getScreenHeight());
		SysApplication.getInstance().addActivity(this);

		getXmlInfo();
		// Drops the first five entries, or all of them when there are five or fewer; with 8
		// entries, the 3 that were at indices 5 to 7 remain. The grid click handler adds the same
		// 5 back to a position.
		if (infosorts.size() > 5) {
			for (int i = 0; i < 5; i++) {
				infosorts.remove(0);
			}
		} else {
			int j = infosorts.size();
			for (int i = 0; i < j; i++) {
				infosorts.remove(0);
			}
		}

		// The header is inflated and its frame sized from the screen before it is added above the
		// list.
		linear = LayoutInflater.from(this).inflate(
				R.layout.list_main, null);
		frameLayout = (FrameLayout) linear.findViewById(R.id.fl_main);
		ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
		// The header height is a third of getScreenHeight(), using integer division. For example,
		// 1280 gives 426.
		lp.height = getScreenHeight() / 3;
		lp.width = getScreenWidth();// 将宽传入，只要改变比例，就能改变高度
		frameLayout.setLayoutParams(lp);
		mListView = (MyListView) findViewById(R.id.myListView);
		mListView.addHeaderView(linear);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (ViewGroup) findViewById(R.id.indicator);
		tvSlideTitle = (TextView) findViewById(R.id.tvSlideTitle);
		mListView.setViewPager(viewPager);

		adapter = new MyAdapter(this);
		listadapter = new ListViewAdapter();
		mListView.setAdapter(listadapter);

		// Cached slides show at once; with none, a single placeholder page appears and imgNews
		// stays null, so autoShow does nothing until a download brings slides.
		imgNew = readSqliteNewInfo("slideshow", slide, 1, null);/* 从数据库读取滚动图片信息 */
		if (imgNew == null || imgNew.size() == 0) {
			NonePic(R.drawable.gallery_default_img);
		} else {
			imgNews = imgNew;
			initPagerChild();
		}
		// runnable cancels the download after 8000 ms if it is still running; a cancelled task
		// runs onCancelled instead of onPostExecute, so the pager keeps what it already shows.
		if (NetUtil.isNetworkConnected(TopicProductActivity.this)) {// 判断网络连接状态
			dsk = new DownloadTaskMain();
			dsk.execute();
			handler.postDelayed(runnable, 8000);
		} else {
			Toast.makeText(TopicProductActivity.this,
					"请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private DownloadTaskMain dsk;

	/**
	 * Posted 8 seconds after each download starts; cancel(true) on a task that has already
	 * finished has no effect.
	 */
	public Runnable runnable = new Runnable() {
		public void run() {
			dsk.cancel(true);
		}
	};

	/**
	 * 初始化默认Pic
	 * */
	private void NonePic(int id) {
		logos = new ArrayList<ImageView>();
		arrayList = new ArrayList<View>();
		View view = getLayoutInflater().inflate(R.layout.page_view, null);
		imageview = (ImageView) view.findViewById(R.id.iv);
		imageview.setScaleType(ScaleType.FIT_XY);
		imageview.setBackgroundDrawable(getResources().getDrawable(id));
		arrayList.add(view);
		ImageView image = new ImageView(TopicProductActivity.this);
		image.setScaleType(ScaleType.FIT_XY);
		image.setPadding(10, 10, 10, 10);
		indicator.removeAllViews();
		indicator.addView(image);
		logos.add(image);
		viewPager.setAdapter(new ViewPagerAdapter(arrayList));
		image.setImageResource(R.drawable.sy_da_sdd);
	}

	@Override
	protected void onResume() {
		// onPreExecute runs inside execute() on the main thread, so the onResume that follows
		// onCreate's download already sees isread true and starts nothing. When no slides were
		// cached or fetched and nothing is running, a new download starts with its own 8 second
		// cancel.
		if (imgNews == null && isread == false) {
			dsk = new DownloadTaskMain();
			dsk.execute();
			handler.postDelayed(runnable, 8000);
		}
		super.onResume();
	}

	/**
	 * Needs one dot in logos per page; dot nums gets the selected drawable and every other dot the
	 * unselected one.
	 */
	private void refreshShow() {
		for (int i = 0; i < logos.size(); i++) {
			ImageView iv = logos.get(i);
			if (nums == i) {
				iv.setImageResource(R.drawable.sy_da_sdd);
			} else {
				iv.setImageResource(R.drawable.sy_dt_sdde);
			}
		}
	}

	/**
	 * 设置选中的tip的背景
	 */
	public void setposition(int pos) {
		// pos must be a valid index into both imgNews and arrayList. A click clears
		// NewsProColInfoCach, refills it from the current-slide fields, then opens WebActivity
		// with the same values as extras.
		nums = pos;
		refreshShow();

		info = imgNews.get(pos).getCrawl_url();
		title = imgNews.get(pos).getTitle();
		count_discuss = imgNews.get(pos).getKindid().toString();
		gid = imgNews.get(pos).get_id().toString();
		imagelurl = imgNews.get(pos).getImageurl().toString();
		conabstract = imgNews.get(pos).getCon_abstract();
		media = imgNews.get(pos).getMediaState();
		arrayList.get(pos).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NewsProColInfoCach.clearAll();
				HashMap<String, String> cacheMap = new HashMap<String, String>();
				cacheMap.put("id", gid);
				cacheMap.put("info", info);
				cacheMap.put("title", title);
				cacheMap.put("discuss", count_discuss);
				cacheMap.put("imagelurl", imagelurl);
				cacheMap.put("conabstract", conabstract);
				// The cache marks the item kind as "news", while the intent below passes "First"
				// under the same key.
				cacheMap.put("mykind", "news");
				cacheMap.put("media", media);
				NewsProColInfoCach.setCache(cacheMap);

				Intent intent = new Intent();
				intent.putExtra("First", "detail");
				intent.putExtra("info", info);
				intent.putExtra("title", title);
				intent.putExtra("discuss", count_discuss);
				intent.putExtra("id", gid);
				intent.putExtra("mykind", "First");
				intent.putExtra("imagelurl", imagelurl);
				intent.putExtra("conabstract", conabstract);
				intent.putExtra("Second", "0");
				intent.setClass(TopicProductActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 定义图片滚动
	 */
	int currentItem;
	/**
	 * Created anew in each onStart and shut down in each onStop, so auto-advance runs only while
	 * the activity is started.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onStart() {
		super.onStart();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First run comes autoTime seconds after start, and each later run autoTime seconds after
		// the previous one ends.
		scheduledExecutorService.scheduleWithFixedDelay(autoShow, autoTime, autoTime,
				TimeUnit.SECONDS);
	}

	/**
	 * 结束滚动
	 * */
	@Override
	protected void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Pager adapter over a fixed list of page views: instantiateItem adds a page to the container
	 * and destroyItem removes it. The page view itself is the key object, compared by identity in
	 * isViewFromObject, and a null list counts as zero pages.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		// 界面列表
		private List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return (views != null) ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Rebuilds pages and dots from imgNews, one of each per slide, so imgNews must be non-null.
	 * Each page first gets the default background, then ImageLoader is asked to show the slide's
	 * image; on OutOfMemoryError the default is set again. The adapter, setposition(0) and the
	 * page listener are applied inside the loop, so after the last pass the adapter covers every
	 * page and slide 0 is selected.
	 */
	public void initPagerChild() {
		logos = new ArrayList<ImageView>();
		indicator.removeAllViews();
		arrayList = new ArrayList<View>();
		for (int i = 0; i < imgNews.size(); i++) {
			final int pos = i;
			View view = getLayoutInflater().inflate(R.layout.page_view, null);
			imageview = (ImageView) view.findViewById(R.id.iv);
			imageview.setScaleType(ScaleType.FIT_XY);
			ImageLoader mImageLoader = new ImageLoader(this);
			imageview.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.gallery_default_img));
			String imagelurl = imgNews.get(pos).getImageurl().toString();
			try {
				mImageLoader.DisplayImage(imagelurl, imageview, false);
			} catch (OutOfMemoryError e) {
				imageview.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.gallery_default_img));
			}

			arrayList.add(view);
			ImageView image = new ImageView(TopicProductActivity.this);
			image.setScaleType(ScaleType.FIT_XY);
			image.setPadding(10, 10, 10, 10);
			indicator.addView(image);
			logos.add(image);
			viewPager.setAdapter(new ViewPagerAdapter(arrayList));
			setposition(0);
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(final int pos) {
					setposition(pos);
					currentItem = pos;
				}
			});
		}
	}

	/**
	 * Scheduled by onStart on the executor thread, never on the main thread.
	 */
	public Runnable autoShow = new Runnable() {
		@Override
		public void run() {
			// This runs on the executor thread, so the page change is posted to mhandler. With no
			// slides yet there is nothing to advance, and the task keeps running for when they
			// come.
			if (imgNews != null) {
				mhandler.obtainMessage().sendToTarget();
			}
		}
	};

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, where ViewPager may be changed and a swipe sets
			// currentItem. Wraps to the first slide after the last. With 3 slides the order is
			// 0, 1, 2, 0.
			currentItem = (currentItem + 1) % imgNews.size();
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * 得到首页推荐的新闻
	 * 
	 * @return List<News>
	 */
	private List<News> getJson(String apps_id, int page, String blocks_id,
			String nowDateTIme) {
		List<News> lst = new ArrayList<News>();
		try {
			String ipaddress = "http://api.news.example:8181/Default.aspx?type=new&apps_id="
					+ apps_id + "&blocks_id=" + blocks_id + "&page=" + page;
			if (null != nowDateTIme) {
				ipaddress += ("&st=" + URLEncoder.encode(nowDateTIme));
			}
			Log.i("ipaddress", ipaddress);
			String strResult = HttpDataUtils.getJsonData(ipaddress);
			if (strResult != null) {
				JSONObject jsonObjRecv = new JSONObject(strResult);
				// 判断是否有这个里面是否数组存在
				if (jsonObjRecv.has("Table")) {
					JSONArray jsonObjs = new JSONArray(jsonObjRecv.getString(
							"Table"));
					// Old slide rows for this block are replaced only once every row has parsed. If
					// a row fails to parse, the stored slides stay and the method returns null.
					List<String[]> rows = new ArrayList<String[]>();
					for (int i = 0; i < jsonObjs.length(); i++) {
						JSONObject json_data = (JSONObject) jsonObjs.get(i);
						String[] strs = getNewsInfo(json_data);
						rows.add(strs);
						// Each row yields both the String[] stored in the table and a News object
						// for the pager; crawl_url is built from id and resolution rather than
						// read from the JSON.
						News info = new News();
						info.set_id(json_data.getInt("id"));
						info.setTitle(json_data.getString("title"));
						info.setCrawl_url("http://api.news.example:8282/163/NewsDetail.aspx?width="
								+ resolution + "&nid=" + json_data.getString("id"));
						info.setCon_abstract(json_data.getString("abstract"));
						info.setUpdatetime(ToDateTime(json_data
								.getString("updatetime")));
						info.setCreatetime(ToDateTime(json_data
								.getString("createtime")));
						if (json_data.getString("imageurl") != null)
							info.setImageurl(json_data.getString("imageurl"));
						info.setKindid(Integer.parseInt(json_data
								.getString("kindid")));
						info.setMediaState(json_data.getString("mediastate"));
						Log.i("test", json_data.getInt("id") + "");
						lst.add(info);
					}
					// Deleting by block before inserting keeps exactly one copy of each fetched
					// slide per block, so repeated downloads never duplicate rows.
					delSqliteNewInfo("slideshow", "blocks_id", blocks_id);
					for (String[] strs : rows) {
						addSqliteNewInfo("slideshow", strs);/* 将新闻加入轮播图数据库 */
					}
				} else {
					lst = null;
				}
			} else {
				lst = null;
			}
		} catch (Exception e) {
			lst = null;
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * Flattens one JSON slide into 13 strings whose order matches the column list in
	 * addSqliteNewInfo's insert; index 10 holds the built detail URL. On JSONException the
	 * remaining slots stay null and the array is still returned.
	 */
	public String[] getNewsInfo(JSONObject jsonObject) {
		String[] newsInfo = new String[13];
		try {
			newsInfo[0] = jsonObject.getString("id");
			newsInfo[1] = jsonObject.getString("apps_id");
			newsInfo[2] = jsonObject.getString("blocks_id");
			newsInfo[3] = jsonObject.getString("block_name");
			newsInfo[4] = jsonObject.getString("title");
			newsInfo[5] = jsonObject.getString("abstract");
			newsInfo[6] = ToDateTime(jsonObject.getString("createtime"));
			newsInfo[7] = ToDateTime(jsonObject.getString("updatetime"));
			Log.i("updatetime", jsonObject.getString("updatetime"));
			if (jsonObject.getString("clicknumber") == null) {
				newsInfo[8] = "0";
			} else {
				newsInfo[8] = jsonObject.getString("clicknumber");
			}
			newsInfo[9] = jsonObject.getString("imageurl");
			newsInfo[10] = "http://api.news.example:8282/163/NewsDetail.aspx?width="
					+ resolution + "&nid="
					+ jsonObject.getString("id");
			newsInfo[11] = jsonObject.getString("kindid");
			newsInfo[12] = jsonObject.getString("mediastate");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newsInfo;
	}

	/**
	 * 转化成标准时间
	 */
	public static String ToDateTime(String datetime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat dateFormat1 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = dateFormat.parse(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateFormat1.format(date);
	}

	/**
	 * sqlite数据库添加
	 * */
	public void addSqliteNewInfo(String table_list, String[] strNewsList) {
		try {
			DataHelper dh = new DataHelper(this);
			dh.saveNewsInfo("insert into  "
					+ table_list
					+ "(_id,apps_id,blocks_id,block_name,title,abstract,createtime,updatetime,clicknumber,imageurl,crawl_url,kindid,mediastate) values (?,?,?,?,?,?,?,?,?,?,?,?,?)",
					strNewsList);
			Log.i("addSqliteNewInfo", "添加成功");
			dh.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * sqlite数据库删除
	 * */
	public void delSqliteNewInfo(String table_list, String franchise, String gid) {
		try {
			DataHelper dh = new DataHelper(this);
			dh.deleteNews("delete from  " + table_list + "  where  "
					+ franchise + "=" + gid);
			dh.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one block's slides, newest createtime first, into News objects, with str as bound
	 * arguments. It returns null when no rows match or any exception occurs, for example a
	 * non-numeric _id or kindid. The cursor and helper are closed in every case.
	 */
	public List<News> readSqliteNewInfo(String table_slide, String blocks_id,
			int pageNum, String[] str) {
		DataHelper dh = new DataHelper(this);
		List<News> lst = new ArrayList<News>();
		Cursor cur = null;
		News news = new News();
		try {
			String mysql = "select * from  " + table_slide
					+ " where blocks_id=" + blocks_id
					+ "  order by  createtime desc";
			cur = dh.getNewsInfo(mysql, str);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					news = new News();
					news.set_id(Integer.parseInt(cur.getString(cur
							.getColumnIndex("_id"))));
					news.setApps_id(Integer.parseInt(cur.getString(cur
							.getColumnIndex("apps_id"))));
					news.setBlocks_id(Integer.parseInt(cur.getString(cur
							.getColumnIndex("blocks_id"))));
					news.setTitle(cur.getString(cur.getColumnIndex("title")));
					news.setCreatetime(cur.getString(cur
							.getColumnIndex("createtime")));
					news.setUpdatetime(cur.getString(cur
							.getColumnIndex("updatetime")));
					news.setBlock_name(cur.getString(cur
							.getColumnIndex("block_name")));
					news.setClicknumber(cur.getInt(cur
							.getColumnIndex("clicknumber")));
					news.setImageurl(cur.getString(cur
							.getColumnIndex("imageurl")));
					news.setCrawl_url(cur.getString(cur
							.getColumnIndex("crawl_url")));
					news.setCon_abstract(cur.getString(cur
							.getColumnIndex("abstract")));
					news.setKindid(Integer.parseInt(cur.getString(cur
							.getColumnIndex("kindid"))));
					news.setMediaState(cur.getString(cur
							.getColumnIndex("mediastate")));
					lst.add(news);
					cur.moveToNext();
				}
			} else {
				lst = null;
			}
		} catch (Exception e) {
			lst = null;
		}
		if (cur != null) {
			cur.close();
		}
		dh.close();
		return lst;
	}

	/**
	 * Grid adapter over infosorts that shows each entry's name and image, reusing cells through
	 * ViewHolder tags. While mBusy is set through setFlagBusy, it skips image loading and leaves
	 * the placeholder in place.
	 */
	public class MyAdapter extends BaseAdapter {

		private ImageLoader mImageLoader;
		private LayoutInflater mInflater;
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

		public int getCount() {
			return infosorts.size();
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			asyncImageLoader = new AsyncImageLoader();
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.main_list, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView
						.findViewById(R.id.listtitle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(infosorts.get(position).getName());
			String myimageURL = infosorts.get(position).getImgurl().toString();
			// The placeholder is set before loading so a reused cell does not keep the previous
			// entry's image while the new one loads.
			holder.img.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.defalut_img_news));

			if (myimageURL != null && !myimageURL.equalsIgnoreCase("")) {
				if (!mBusy) {
					mImageLoader.DisplayImage(myimageURL, holder.img, false);
				} else {
					holder.img.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.defalut_img_news));
				}
			} else {
				// An empty URL gets default_pic instead of the loading placeholder.
				holder.img.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.default_pic));
			}
			return convertView;
		}

	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title, discuss, discuss_tv, info;

	}

	/**
	 * Entries of type "tel", matched without case, open ACTION_VIEW on a tel: URI built from
	 * weburl. Any other entry opens ZitianNewsActivity with its grid position and sets that
	 * activity's static positions to position + 5, so grid position 0 gives "5".
	 */
	OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (infosorts.get(position).getType().equalsIgnoreCase("tel")) {// 拨打电话

				String callname = infosorts.get(position).getWeburl();
				Intent delintent = new Intent(Intent.ACTION_VIEW); // 实例化一个意图，设置该意图的动作为ACTION_VIEW
				delintent.setData(Uri.parse("tel:" + callname));
				startActivity(delintent);

			} else {
				ZitianNewsActivity.positions = "" + (position + 5);
				Intent intent = new Intent();
				intent.putExtra("First", "topicproduce");
				intent.putExtra("position", position + "");
				intent.putExtra("Second", "0");
				intent.setClass(TopicProductActivity.this,
						ZitianNewsActivity.class);
				startActivity(intent);
			}

		}
	};

	/**
	 * Single-row adapter that places the grid under the header in mListView. Each getView call
	 * inflates a fresh row and attaches adapter and listener to a new grid, and homeview then
	 * points at that newest grid.
	 */
	public class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.layout_test, null);
			homeview = (MyGridView) view.findViewById(R.id.homeview);
			homeview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			homeview.setNumColumns(2);
			homeview.setHorizontalSpacing(25);
			homeview.setVerticalSpacing(13);
			homeview.setAdapter(adapter);
			homeview.setOnItemClickListener(listener);
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 异步加载网络中的图片
	class DownloadTaskMain extends AsyncTask<Integer, Integer, List<News>> {

		@Override
		protected void onPreExecute() {
			isread = true;
			super.onPreExecute();
		}

		@Override
		protected List<News> doInBackground(Integer... params) {
			imgNew = getJson(apps_id, 1, slide, null);
			if (imgNew == null || imgNew.size() == 0) {
				imgNew = null;
			}
			return imgNew;
		}

		@Override
		protected void onCancelled() {
			isread = false;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<News> imgnew) {
			imgNew = imgnew;
			// 下载完成后自动更新UI
			if (imgNew != null && imgNew.size() != 0) {
				imgNews = imgNew;
				// The header frame is made visible before the pager is rebuilt with the new
				// slides.
				frameLayout.setVisibility(View.VISIBLE);
				initPagerChild();
			}
			isread = false;
			super.onPostExecute(imgnew);
		}
	}
}
