/*
 * Shows a pull-to-refresh list whose only row is a two-column grid of products, and fills it from
 * a JSON web service. onCreate binds MyListView to ListViewAdapter, whose single row holds a
 * MyGridView backed by MyAdapter, and MyAdapter reads the shared mData list. readTask loads the
 * first page in the background. Pulling down runs MyThreadTou, which asks getNewsCount whether
 * newer rows exist and then fetches them. Scrolling to the end starts a thread that fetches the
 * next page. Both workers post their results to myHandler, which updates mData on the main thread.
 * Separate helpers move rows between JSON, 15-column string arrays and a SQLite table.
 */
package com.oblarel.xinyang.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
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
import com.oblarel.xinyang.utility.NewsProColInfoCach;
import com.oblarel.xinyang.utility.Products;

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

public class ProduceActivity2 extends BaseActivity  {
	private AsyncImageLoader asyncImageLoader;
	private MyListView mListView;
	public MyHandler myHandler;
	private Thread mainThread;
	private MyThreadTou myThreadTou;
    /**
     * Set from a string resource in onCreate; it is static, so the worker threads and every
     * instance read the same value.
     */
    static String apps_id;
	MyAdapter adapter;
	/**
	 * The list MyAdapter shows and the click listener indexes into; readTask and message "3"
	 * replace it, and message "4" appends to it.
	 */
	private List<Products> mData = new ArrayList<Products>();
	/**
	 * Result of readTask: null means the request failed, and an empty list means the server sent
	 * no rows.
	 */
	private List<Products> newData = new ArrayList<Products>();
	List<Products> nextproductses = new ArrayList<Products>();  //下一页数据
	/**
	 * Last page requested; the load-more thread increments it before each fetch, so the first
	 * scroll-to-end asks for page 2.
	 */
	private int page = 1;
	/**
	 * number is the page size from resources and must be nonzero, because onScroll divides by it.
	 */
	private int number,maxPage;
	private TextView first_title;
	RelativeLayout back_layout;
	/**
	 * Gate that lets only one next-page thread run at a time; message "4" reopens it, or leaves it
	 * closed when the server has no more rows.
	 */
	private boolean loadfinish = true;
	/**
	 * First visible position saved when scrolling stops, restored after a page is appended.
	 */
	int ListPos;
	/**
	 * Holds the width, then "&height=" and the height, so appending it after "width=" in a detail
	 * URL supplies both parameters, e.g. 720 and 1280 give "720&height=1280".
	 */
	String resolution;
	String Slideshow="2";
	/**
	 * Block id sent as blocks_id in every request this screen makes.
	 */
	String listing=News_Blocks_id; //内容区块数据id
	public int count=0;
	Bitmap bitmap;
	ImageView news_main_iv;
	FrameLayout frameLayout;
	Products products=null;
	LinearLayout linear_1;
	View linear;
	private List<Map<String, Object>> newsList = new ArrayList<Map<String, Object>>();
	HashMap<String, Object> list=null;
	List<Products> FData = new ArrayList<Products>();
	MyGridView homeview;
	ListViewAdapter listadapter;
	/*
	 *  activity创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_topic_product);
		SysApplication.getInstance().addActivity(this);
	    apps_id = getResources().getString(R.string.appsid);
		// Throws NumberFormatException if the newscount resource is not an integer string.
		number= Integer.parseInt(getResources().getString(R.string.newscount)) ;
		resolution=String.valueOf(getScreenWidth())+ "&height=" + String.valueOf(getScreenHeight());
		// 等待view
		back_layout= (RelativeLayout) findViewById(R.id.back_layout);
		// Footer shown while a next page loads; it is inflated once and then added and removed
		// repeatedly.
		linear_1= (LinearLayout) LayoutInflater.from(ProduceActivity2.this).inflate(R.layout.main_foot, null);
		// 加载数据
		myHandler=new MyHandler();
		mListView = (MyListView) findViewById(R.id.myListView);
		mListView.setonRefreshListener(refreshListener);
		mListView.setOnItemClickListener(listener);
		mListView.setOnScrollListener(new ScrollListener());
		// MyAdapter is not set on mListView; the single row made by ListViewAdapter hands it to
		// the grid, so it must exist before that row is drawn.
		adapter = new MyAdapter(this);
		listadapter=new ListViewAdapter();
		mListView.setAdapter(listadapter);

		Intent intent = getIntent();
		// Without a "Fresh" extra the header starts in its refreshing state.
		if (!intent.hasExtra("Fresh")) {
			mListView.changeHeaderViewByState(MyListView.REFRESHING);
		}
		try {
			// With no network only a toast is shown and mData stays empty.
			if (!NetUtil.isNetworkConnected(this)) {
				Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
			} else {
				// Loading view; readTask.onPostExecute hides it in every outcome.
				back_layout.setVisibility(View.VISIBLE);
				new readTask().execute();
			}

		       // Resets the refresh header after 2 seconds, whether or not readTask has finished.
		       new Handler().postDelayed(new Runnable() {
				
				public void run() {
					mListView.onRefreshComplete();
				}
			}, 2000);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    /*
     * 通过网址得到json数据
     */	
	private List<Products> getJson(String apps_id,int page,int number,String blocks_id,String nowDateTime,boolean flag) {
		
		// Builds the request URL, fetches it, and maps each element of the "Table" array to a
		// Products. It returns null when no response arrives, an empty list when "Table" is
		// absent, and whatever rows were parsed before an exception.
		List<Products> dataList = new ArrayList<Products>();
		try {
			String ipaddress = "http://api.example:8181/Default.aspx?type=AppProductsBlocks&apps_id="+ apps_id + "&blocks_id="+blocks_id+"&page="+page;
			// The optional "st" time is URL-encoded because it holds a space and colons.
			if(nowDateTime!=null) {
				ipaddress=ipaddress+"&st="+URLEncoder.encode(nowDateTime);
			}
			ipaddress=ipaddress+"&pagesize="+number;

	          String result = HttpDataUtils.getJsonData(ipaddress);
	          if (result != null) {
	  
			JSONObject jsonObj = new JSONObject(result);
			if (jsonObj.has("Table")) {
					JSONArray jsonArray = new JSONArray(jsonObj.getString("Table"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonPjList = (JSONObject) jsonArray.get(i);
						getProductsInfo(jsonPjList);
						// Stored in the products field, so that field ends up holding the last row
						// parsed.
						products = new Products();
						products.set_id(jsonPjList.getInt("id"));
						products.setTitle(jsonPjList.getString("title")); 	
						products.setCrawl_url("http://api.example:8282/163/ProductsDetial.aspx?width="+resolution+"&pid="+jsonPjList.getString("id"));
						// An empty abstract is stored as "".
						if(jsonPjList.getString("abstract") !=null  && !"".equalsIgnoreCase(jsonPjList.getString("abstract") )){
							products.setCon_abstract(jsonPjList.getString("abstract") );
						}	else {
							products.setCon_abstract("");
						}
						
						// An empty updatetime falls back to createtime, so the refresh logic
						// always has a time to compare; both pass through ToDateTime.
						if(jsonPjList.getString("updatetime") !=null  && !"".equalsIgnoreCase(jsonPjList.getString("updatetime") )){
							products.setUpdatetime(ToDateTime(jsonPjList.getString("updatetime")));
						}	else {
							products.setUpdatetime(ToDateTime(jsonPjList.getString("createtime")));
						}						
						products.setCreatetime(ToDateTime(jsonPjList.getString("createtime")));
						if(jsonPjList.getString("imageurl") !=null){
							products.setImageurl(jsonPjList.getString("imageurl"));
						}
						
						if(jsonPjList.getString("price") !=null  && !"".equalsIgnoreCase(jsonPjList.getString("price") )){
							// Trimmed first because Float.parseFloat rejects surrounding
							// whitespace. An empty price becomes -1, no price.
							products.setPrice(Float.parseFloat(jsonPjList.getString("price").trim()));
						}	else {
							products.setPrice(-1f);
						}	
						
						// Same rule as price: an empty value becomes -1, meaning no discount.
						if(jsonPjList.getString("discount_price") !=null  && !"".equalsIgnoreCase(jsonPjList.getString("discount_price") )){
							products.setDiscount_price(Float.parseFloat(jsonPjList.getString("discount_price").trim()));
						}	else {
							products.setDiscount_price(-1f);
						}						
						products.setBlock_name(jsonPjList.getString("block_name"));
						products.setPrent_id(jsonPjList.getString("prent_id"));
						// flag "0" marks a product row (title, price, web detail page); any other
						// value marks a block row that opens ZitianNewsActivity.
						products.setFlag(jsonPjList.getString("flag"));
						products.setIstop(jsonPjList.getString("IsTop"));
						
						dataList.add(products);
					}
				}				
	          } else {
	        	  
	        	  // null signals a failed request; readTask shows a different toast for it than
	        	  // for an empty list.
	        	  dataList=null;
	          }
		}  catch (Exception e) {	
			   e.printStackTrace();
		}

		return dataList;
	}
	
	//得到新闻总数
	  public static String getNewsCount(String type,String my_apps_id,String my_blocks_id,String my_updatetime){
		  // Appends only the non-null parameters, then reads "pagecount" from the first element of
		  // "Table1". A null response or any parse failure yields "0".
		  String new_count="0";
		  String default_url="http://api.example:8181/Default.aspx?";
	  	try {
	  		if (type!=null) {
	  		    default_url=default_url+"type="+type;
	  		}
	  		
	  		if (my_apps_id!=null) {
	  		    default_url=default_url+"&apps_id="+my_apps_id;
	  		}
	  		
	  		if (my_blocks_id!=null) {
	  		    default_url=default_url+"&blocks_id="+my_blocks_id;
	  		}
	  		
	  		if (my_updatetime!=null) {
	  		    default_url=default_url+"&st="+URLEncoder.encode(my_updatetime);
	  		}			  		
			String result = HttpDataUtils.getJsonData(default_url);
			if(result!=null){
				JSONObject jsonObj = new JSONObject(result);
				JSONArray jsonArray = new JSONArray(jsonObj.getString("Table1"));
				JSONObject jsonPjList = (JSONObject) jsonArray.get(0);
				// Returned as a string; MyThreadTou parses it with Integer.parseInt.
				new_count= jsonPjList.getString("pagecount");
			}else {
				new_count="0";
			}
	  		} catch (Exception e) {
			   new_count="0";
			   e.printStackTrace();
			}
	  	return new_count;
		  
	  }
		//删除数据库中内容array
		public void delSqliteNewInfo(String table,String newsId) {
			try {
	    	DataHelper dbHelper = new DataHelper(this);
			// newsId is placed into the SQL text as a bare literal, so it must be a numeric block
			// id.
			dbHelper.deleteNews("delete from  "+table+"  where  blocks_id="+newsId);
			dbHelper.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}	
		
		//将json中的当前产品信息转换为String数组
		  public String[] getProductsInfo(JSONObject jsonPjList){
			  // The 15 slots follow the column order of the insert in addSqliteProductsInfo. On a
			  // JSONException the later slots stay null and the partly filled array is returned.
			  String [] newsInfo=new String[15];
			  try {
			    newsInfo[0]=jsonPjList.getString("id");
				newsInfo[1]=jsonPjList.getString("apps_id");
				newsInfo[2]=jsonPjList.getString("blocks_id");
				newsInfo[3]=jsonPjList.getString("block_name");		
				newsInfo[4]=jsonPjList.getString("title");
				newsInfo[5] =jsonPjList.getString("abstract");
				newsInfo[6]= TopicNews1.ToDateTime(jsonPjList.getString("createtime"));
				if(jsonPjList.getString("updatetime") !=null  && !"".equalsIgnoreCase(jsonPjList.getString("updatetime") )){
					newsInfo[7]=ToDateTime(jsonPjList.getString("updatetime") );
				}	else {
					newsInfo[7]=ToDateTime(jsonPjList.getString("createtime") );
				}		
				newsInfo[8]=jsonPjList.getString("imageurl");
				// Missing prices are stored as "-1", which readSqlitProductsInfo parses back to
				// -1f.
				if(jsonPjList.getString("price") !=null  && !"".equalsIgnoreCase(jsonPjList.getString("price") )){
					newsInfo[9]=jsonPjList.getString("price").trim();
				}	else {
					newsInfo[9]="-1";
				}	
				
				if(jsonPjList.getString("discount_price") !=null  && !"".equalsIgnoreCase(jsonPjList.getString("discount_price") )){
					newsInfo[10]=jsonPjList.getString("discount_price").trim();
				}	else {
					newsInfo[10]="-1";
				}						
				
				// Same detail URL that getJson builds.
				newsInfo[11]="http://api.example:8282/163/ProductsDetial.aspx?width="+resolution+"&pid="+jsonPjList.getString("id");
				newsInfo[12]=jsonPjList.getString("prent_id");	
				newsInfo[13]=jsonPjList.getString("flag");		
				newsInfo[14]=jsonPjList.getString("IsTop");	
			  }catch (JSONException e) {
				  e.printStackTrace();
			  }
			 return  newsInfo;
		  }	
		  
		//向sqlite添加内容array
		  public  void addSqliteProductsInfo(String table,String[] newsInfo) {
			try {
			    DataHelper dbHelper = new DataHelper(this);
			    // Uses 15 bound placeholders, so newsInfo must hold exactly 15 values; failures
			    // are only printed.
			    dbHelper.saveNewsInfo("insert into  "+table+"(_id,apps_id,blocks_id,block_name,title,abstract,createtime,updatetime,imageurl,price,discount_price,crawl_url,prent_id,flag,istop) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", newsInfo);
			    dbHelper.close();			        	
			  } catch (Exception e) {
				e.printStackTrace();
			 }
		  }
		  
	//从数据库读取产品数据
	 public List<Products> readSqlitProductsInfo(String table,String blocks_id,int first,int last,String[] newsInfo,String modem,int flag) {
		// Selects rows whose column named by modem equals blocks_id and whose flag matches, newest
		// updatetime first, passing newsInfo to getNewsInfo. It returns null when no rows match or
		// any step throws.
		DataHelper dbHelper = new DataHelper(this);
		List<Products> dataList = new ArrayList<Products>();
		Products products=new Products();
		Cursor cursor=null;
		try { 
		String mysql="select * from  "+table+"  where  "+modem+"="+blocks_id+"   and  flag="+flag+"  order by  updatetime desc";
		cursor = dbHelper.getNewsInfo(mysql,newsInfo);
 	    if (cursor != null && cursor.getCount() > 0) {
           while(cursor.moveToNext() ){	
			products = new Products();
			// Numeric columns are read as text and parsed; a non-numeric value throws, and the
			// method then returns null.
			products.set_id(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("_id"))));
			products.setApps_id(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("apps_id"))));
			products.setBlock_name(cursor.getString(cursor.getColumnIndex("block_name"))); 
			products.setBlocks_id(Integer.parseInt(cursor.getString(cursor
								.getColumnIndex("blocks_id"))));
			products.setTitle(cursor.getString(cursor.getColumnIndex("title"))); 
			products.setCon_abstract(cursor.getString(cursor.getColumnIndex("abstract"))); 
			products.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime"))); 
			products.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime"))); 
			products.setImageurl(cursor.getString(cursor.getColumnIndex("imageurl"))); 
			products.setPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("price")))); 
			products.setDiscount_price(Float.parseFloat(cursor.getString(cursor.getColumnIndex("discount_price")))); 	
			products.setCrawl_url(cursor.getString(cursor.getColumnIndex("crawl_url"))); 
			products.setPrent_id(cursor.getString(cursor.getColumnIndex("prent_id"))); 
			products.setFlag(cursor.getString(cursor.getColumnIndex("flag"))); 
			products.setIstop(cursor.getString(cursor.getColumnIndex("istop"))); 

			dataList.add(products);
           }

  } else {
	  dataList=null;
  }
	} catch (Exception e) {
		e.printStackTrace();
		dataList=null;
	}
	// Closing comes after the try, so the cursor and helper are closed whether reading succeeded
	// or failed.
	if (cursor != null) {
		cursor.close();
	}
	dbHelper.close();
	return dataList;
}

	 @Override
	protected void onDestroy() {
		super.onDestroy();
	}  

	//把"yyyy/MM/dd HH:mm:ss"格式的时间转为"yyyy-MM-dd HH:mm:ss"格式
	public static String ToDateTime(String datetime) {
		// Replaces slashes in the date with dashes and keeps the time. New formatters per call
		// keep this static method usable from worker threads. If the input cannot be parsed, now
		// stays null and format throws, so the caller's catch block handles it.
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
	 * 后台加载第一页数据
	 */		
	public class readTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			// Runs off the main thread; onPostExecute reads newData only after this returns.
			newData =getJson(apps_id,1 , number, listing  ,null, true);
			return null;			
		}

		@Override
		protected void onPostExecute(Void result) {
			 back_layout.setVisibility(View.GONE);
			if (newData != null && newData.size() != 0) {	
				// Replaces mData with the fetched list; page is left unchanged.
				mData = newData;
				adapter.notifyDataSetChanged();
			} else if (newData==null) {				
				Toast.makeText(ProduceActivity2.this, "网速不给力，加载数据失败",
						Toast.LENGTH_SHORT).show();  
			} else {	
				Toast.makeText(ProduceActivity2.this, "暂无数据",
						Toast.LENGTH_SHORT).show();  				
			}
		}
	}
	
	/**
	 * Holds the child views found once per inflated grid cell, stored in the cell's tag.
	 */
	public class ViewHolder {
		public ImageView img;
		public TextView title,newprice;
		public TextView about;
        public ImageView istop_iv;		
	    public TextView price;
	    public TextView sale;

	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * When true, getView shows the placeholder instead of starting image loads.
		 */
		private boolean mBusy = false;
		private ImageLoader mImageLoader;
		BitmapCache1 mBCache;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			mImageLoader = new ImageLoader(context);
		}

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}
		
		public ImageLoader getImageLoader() {
			return mImageLoader;
		}
		
		public BitmapCache1 getBitmapCache1() {
			return mBCache;
		}
		
		@Override
		public int getCount() {

			// A null list shows as an empty grid.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Products; the click listener reads mData directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			asyncImageLoader = new AsyncImageLoader();
			
			// Only a new cell is inflated and searched; recycled cells reuse the holder from their
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.produce_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.price = (TextView) convertView.findViewById(R.id.price);

				holder.istop_iv = (ImageView) convertView.findViewById(R.id.istop_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// IsTop "0" hides the badge; any other value shows it.
			if (mData.get(position).getIstop().equalsIgnoreCase("0")) {
				holder.istop_iv.setVisibility(View.GONE);
			} else {			
				holder.istop_iv.setVisibility(View.VISIBLE);
			}	
			
			if (Integer.parseInt(mData.get(position).getFlag()) ==0) {
				holder.title.setText(mData.get(position).getTitle());
				// A discount other than -1 wins over the price; if both are -1 the price text is
				// empty. For example, price 99 with discount -1 shows "￥99.0元".
				if (Float.parseFloat(mData.get(position).getDiscount_price().toString()) == -1) {
					if (Float.parseFloat(mData.get(position).getPrice().toString() )==-1) {
						holder.price.setText("");
					} else {					
			            holder.price.setText("￥"+mData.get(position).getPrice().toString()+"元");

					}
				} else {
				    holder.price.setText("￥"+mData.get(position).getDiscount_price().toString()+"元");

				}
			} else {
				// Block rows show the block name as the title and the abstract in the price view.
				holder.title.setText(mData.get(position).getBlock_name());
				holder.price.setText(mData.get(position).getCon_abstract());
				  holder.price.setTextColor(getResources().getColor(R.color.black));
			}

           String myimageURL=mData.get(position).getImageurl().toString();
	       // Resets to the placeholder first, so a recycled cell does not keep the previous item's
	       // background while its image loads.
	       holder.img.setBackgroundDrawable(getResources().getDrawable(R.drawable.defalut_img_news));
           if (myimageURL!=null && !myimageURL.equalsIgnoreCase("")) {
        		if (!mBusy) {
        					mImageLoader.DisplayImage(myimageURL, holder.img, false);
        			} else {
        			    holder.img.setBackgroundDrawable(getResources().getDrawable(R.drawable.defalut_img_news));
        			}    
           } else {
           	// Items with an empty image URL get a separate default picture.
           	holder.img.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_pic));
           }

			return convertView;
		}
	}
	
	public  class ListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The outer list has exactly one row, the grid, so it provides the pull-to-refresh
			// while the grid holds every product.
			int count=1;
            return count;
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
		public View getView(int position, View view, ViewGroup parent) {
			View view1=null;
		    // Each call inflates a fresh layout and grid and rebinds the shared adapter; homeview
		    // points to the latest one.
		    view1=ProduceActivity2.this.getLayoutInflater().inflate(R.layout.layout_test, null);
     
            homeview=(MyGridView) view1.findViewById(R.id.homeview);
			homeview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			homeview.setNumColumns(2);
			homeview.setGravity(Gravity.CENTER);		
			// Spacing values are in pixels.
			homeview.setHorizontalSpacing(20);
			homeview.setVerticalSpacing(20);
			homeview.setAdapter(adapter);
			// Grid positions match mData indices, so the same listener serves the grid and the
			// outer list.
			homeview.setOnItemClickListener(listener);
			
			return view1;
		}
		
	}	
			
	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		// firstVisiableItem：表示在现时屏幕第一个ListItem(部分显示的ListItem也算)在整个ListView的位置（位置从0开始）
		// visibleItemCount：表示在现时屏幕能见到的ListItem(部分显示的ListItem也算)总数
		// totalItemCount:表示ListView的ListItem总数
		// listView.getLastVisiblePosition()：表示在现时屏幕最后一个ListItem(最后ListItem要完全显示出来才算)的位置
		// listView.getCount()-1：表示ListView的ListItem最后一个ListItem的位置
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Paging runs only while a network is connected.
			if(NetUtil.isNetworkConnected(ProduceActivity2.this)) {
				MyListView.firstItemIndex=firstVisibleItem;
				int lastItemid=mListView.getLastVisiblePosition();
				// totalItemCount counts the rows of mListView (the grid row plus any header or
				// footer views), not the products.
				if (((lastItemid + 1) == totalItemCount) && totalItemCount > 0) {// 最后一条数据
					int countPage = -1;// 总页数
					if (totalItemCount % number == 0) {
						countPage = totalItemCount / number;
					} else {
						countPage = totalItemCount / number + 1;
					}
					if (loadfinish) {
						loadfinish = false;
						// The footer goes on before the thread starts; message "4" removes it.
						mListView.addFooterView(linear_1);// 设置底部为上拉加载
						mainThread = new Thread(new Runnable() { // 创建子线程，加载下一页内容
							public void run() {
								try {
									Thread.sleep(1000);
									// page is changed on this worker thread, so each triggered
									// load moves one page ahead.
									page++;
									nextproductses = getJson(apps_id,page , number, listing  ,null, true);

									String msglist = "4";
									Message msg = new Message();
									Bundle b = new Bundle();
									b.putString("rmsg", msglist);
									// A null result is sent as is; message "4" treats null as no
									// more data. If anything here throws, no message is sent and
									// loadfinish stays false.
									b.putSerializable("datalist",(ArrayList<Products>)nextproductses);
									msg.setData(b);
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
		// Records the position only when scrolling stops, so message "4" can restore it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			ListPos=mListView.getFirstVisiblePosition();
		}
		}
	}
	
	//跳转到详情页
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long rowId) {
		// Positions past mData, such as outer list rows, are ignored.
		if(position<mData.size()) {	
				String info = mData.get(position).getCrawl_url().toString();
				String discuss=String.valueOf("0");
				String id = mData.get(position).get_id().toString();
				String block_name = mData.get(position).getBlock_name();
				Intent myIntent = new Intent();
			// Product rows clear NewsProColInfoCach, cache their fields, and open WebActivity; a
			// missing title becomes "title".
			if (Integer.parseInt(mData.get(position).getFlag()) ==0) {
				String  title;
				if(mData.get(position).getTitle() !=null && !"".equalsIgnoreCase(mData.get(position).getTitle())) {
					title=mData.get(position).getTitle().toString();
				} else {
					title = "title";
				}
				NewsProColInfoCach.clearAll();
				HashMap<String,String> cacheMap = new HashMap<String, String>();
				String conabstract=mData.get(position).getCon_abstract();
				// String.valueOf of the stored price, so a missing price arrives as "-1.0".
				String price = String.valueOf(mData.get(position).getPrice());
				String disprice = String.valueOf(mData.get(position).getDiscount_price());
				String imageurl = mData.get(position).getImageurl().toString();
				cacheMap.put("id", id);
				cacheMap.put("info", info);
				cacheMap.put("title",title);
				cacheMap.put("discuss",discuss);
				cacheMap.put("conabstract",conabstract);
				cacheMap.put("mykind", "produce");
				cacheMap.put("disprice",disprice);
				cacheMap.put("price",price);				
                // The key is spelled "imagelurl" here and in the intent extra, so receivers must
                // read that exact key.
                cacheMap.put("imagelurl",imageurl);
                NewsProColInfoCach.setCache(cacheMap);
				
				myIntent.putExtra("First", "detail");
				myIntent.putExtra("info", info);
				myIntent.putExtra("title", title);
				myIntent.putExtra("discuss", discuss);
				myIntent.putExtra("id", id);
				myIntent.putExtra("mykind", "produce");
				myIntent.putExtra("imagelurl", imageurl);
				myIntent.putExtra("conabstract", conabstract);
				myIntent.putExtra("Second", ZitianNewsActivity.positions);
				myIntent.setClass(ProduceActivity2.this, WebActivity.class);
				startActivity(myIntent);
			} else {
				// Block rows open ZitianNewsActivity and pass the block name as "name".
				myIntent.putExtra("First", "produce2");
				myIntent.putExtra("info", info);
				myIntent.putExtra("discuss", discuss);
				myIntent.putExtra("id", id);
				myIntent.putExtra("mykind", "produce");				
				 myIntent.putExtra("name", block_name);
				myIntent.putExtra("Second", ZitianNewsActivity.positions);
				myIntent.setClass(ProduceActivity2.this, ZitianNewsActivity.class);
				startActivity(myIntent);
			}
		}
		}
	};
	
	private MyListView.OnRefreshListener refreshListener = new MyListView.OnRefreshListener() {
		public void onRefresh() {
			// Waits 1 second off the main thread. It then starts MyThreadTou and ends the refresh
			// at once; the new rows arrive later through message "3".
			new AsyncTask<Void, Void, Void>() {
				@Override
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
					 myThreadTou=new MyThreadTou();
					 // MyThreadTou fetches on a thread of its own and hands its list back to
					 // myHandler, which runs on the main looper because it is built in onCreate.
					 new Thread(myThreadTou).start();
				    adapter.notifyDataSetChanged();
					// 告诉myListView刷新结束
					mListView.onRefreshComplete();
				}

			}.execute();
		}
	};	
    
	//下拉刷新时加载更新的数据
    class MyThreadTou implements Runnable{
   	 // A copy of the shown list, made on the main thread; message "3" hands it back there.
   	 List<Products> mData = new ArrayList<Products>(ProduceActivity2.this.mData);

   	 public void run(){
   		
    String msglist = "3";
	Message msg = myHandler.obtainMessage(); 
	Bundle b = new Bundle();		
		try  {
    		   // A non-empty list asks only for rows newer than a timestamp. An empty list fetches
    		   // the whole first page with no "st".
    		   if (mData.size() != 0) {	
    				String nowDateTime=null;
    				// When the first row has flag "1", the timestamp is the last row's updatetime
    				// plus one second (e.g. 12:00:59 becomes 12:01:00) and new rows are appended.
    				// Otherwise the first row's updatetime is used and new rows are put in front.
    				if (mData.get(0).getFlag().equals("1")) {
        				nowDateTime = mData.get(mData.size()-1).getUpdatetime();
    				    SimpleDateFormat formatter;
    				    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    				    long newtime=formatter.parse(nowDateTime).getTime()+1000;
    				   Date date = new Date(newtime);
    				   nowDateTime= formatter.format(date);
    				}else{
        				nowDateTime = mData.get(0).getUpdatetime();
    				}   		
   				

					String newscount=getNewsCount("AppProductsBlocks",apps_id,String.valueOf(listing),nowDateTime);   //得到从当前时间开始更新的新闻条数
				
					if(Integer.parseInt(newscount)>0){  //表示从当前时间开始有更新的新闻
						// If getJson returns null, addAll throws, the catch below skips the
						// message, and the shown list stays as it was.
						List<Products> mByData = getJson(apps_id,1 , number, listing, nowDateTime, false);
						if (mData.get(0).getFlag().equals("1")) {
							mData.addAll(mByData);	
						} else {
							mData.addAll(0, mByData);
						}
					} 				
				
			} else {
					mData = getJson(apps_id,1,number,listing,null,false);
			}				
			// mData here is either the ArrayList copy or getJson's ArrayList, or null, which
			// message "3" ignores.
			b.putSerializable("list", (ArrayList<Products>)mData);
			b.putString("rmsg", msglist);
			msg.setData(b);
			myHandler.sendMessage(msg);
			
			
   	        }catch (Exception e){
		    	e.printStackTrace();
		    }
		
   	 }

    }
	
    //先发送消息"1"，5秒后发送消息"2"
    class MyThread implements Runnable{
   	 /**
   	  * Posts "1" right away and "2" five seconds later; the "2" handler waits a further 3 seconds
   	  * before refreshing the grid.
   	  */
   	 public void run(){
	   try  { 
		String msglist = "1";
		Message msg = new Message(); 
		Bundle b = new Bundle();
		b.putString("rmsg", msglist);  
		msg.setData(b);
		myHandler.sendMessage(msg);	
					
		try
            {  
              Thread.sleep(5000);  
            } 
		catch (InterruptedException e)  
              {  
                e.printStackTrace();  
              }
		   	
			String msglist_1 = "2";
			Message msg_1 = new Message(); 
			Bundle b_1 = new Bundle();
			b_1.putString("rmsg", msglist_1);  
			msg_1.setData(b_1);
			myHandler.sendMessage(msg_1);		
   		 
   	    } catch (Exception e) {
		   e.printStackTrace();
		}
	  }
    }

    //定义一个Handler，用于处理下载线程与UI间通讯
    class MyHandler extends Handler{ 
     
        /**
         * Binds to the looper of the thread that creates it; the other constructor binds to the
         * looper passed in.
         */
        public MyHandler(){

        } 
        public MyHandler(Looper L){ 
            super(L); 
        } 

    @Override  
      public void handleMessage(Message msg) { 
        super.handleMessage(msg); 
        Bundle b = msg.getData();      
        String vmsg = b.getString("rmsg");
      
        // Message "1" needs no action.
        if("1".equals(vmsg)){ 
        } 
        else if ("2".equals(vmsg)){
        	 try {
				// Runs on the handler's thread, so that thread is blocked for 3 seconds.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

            adapter.notifyDataSetChanged();

        }else if ("3".equals(vmsg)){
        	ArrayList<Products> arrayList =  (ArrayList<Products>) msg.getData().getSerializable("list");
        	if (arrayList != null) {
        		// A null list leaves the current data in place; the notify at the end of this
        		// method redraws the grid.
        		mData = arrayList;
        	}
	
	    }else if ("4".equals(vmsg)){
	    	// Hides the footer and loading view, then reopens the paging gate.
	    	if (mListView.getFooterViewsCount() > 0) {
	    		mListView.removeFooterView(linear_1);// 删除底部内容
	    		back_layout.setVisibility(View.GONE);
			}
	    	loadfinish = true;  //表示上拉加载完成
			ArrayList<Products> arrayList =  (ArrayList<Products>) msg.getData().getSerializable("datalist");
                 if(arrayList != null){	
                   // A page of zero or one item counts as the end; its item is still added.
                   mData.addAll(mData.size(), arrayList);//把加载更多的数据添加进来
                   if(arrayList.size()==0 || arrayList.size()==1){
				    		loadfinish = false; //表示上拉没有更多数据
				    	}
					adapter.notifyDataSetChanged();	
					// 恢复列表位置
					mListView.setSelection(ListPos);
                 }else {
				    		loadfinish = false; //表示上拉没有更多数据
				    	}		
          }
     // Runs after every message, which is how message "3" reaches the grid.
     adapter.notifyDataSetChanged();            
   } 
  }
}
