/*
 * Shows one block's products as a two-column grid, filled first from a local SQLite table and then
 * from an HTTP JSON service. The grid is the single row of a pull-to-refresh MyListView. Both the
 * grid adapter and the click listener read the shared mData list, which is replaced or extended on
 * the main thread. getJson turns each JSON row into a database insert and a Products object.
 * Pull-down refresh runs MyThreadTou, which fetches rows newer than a timestamp, and scrolling to
 * the end starts a thread that fetches the next page. Both threads send their lists back through
 * MyHandler in a Bundle whose "rmsg" key selects the action: "3" for refresh and "4" for load
 * more.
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

/**
 * Every view and list below belongs to this activity, and MyAdapter, the listeners and the handler
 * all reach its fields directly.
 */
public class ProduceActivity extends BaseActivity {
	private MyListView mListView;
	 MyAdapter adapter;
	 ListViewAdapter listadapter;
	private Thread mainThread;
	public  MyHandler myHandler;
	 View linear;
	LinearLayout linear_1;
	MyGridView homeview;
	 FrameLayout frameLayout;
	 ImageView news_main_iv;
	 Bitmap bitmap;
	 private int maxPage;
	 private TextView first_title;
	 private AsyncImageLoader asyncImageLoader;
	//存放所有新闻列表数据
	 private List<Products> mData = new ArrayList<Products>();
	 private List<Products> newData = new ArrayList<Products>();
	 List<Products> nextproductses = new ArrayList<Products>();
	 List<Products> imgNews;
	
	 RelativeLayout back_layout;
	 /**
	  * Read from the appsid resource in onCreate and sent as apps_id in every request.
	  */
	 static String apps_id;
	 /**
	  * The last page number requested. The load-more thread adds one before each fetch, and it
	  * starts at 1 because readTask loads page 1.
	  */
	 private int page = 1;
	 /**
	  * Lets only one load-more thread run at a time. It goes false when a thread starts and back
	  * to true when message "4" arrives. It is then set false again when the page held 0 or 1 rows
	  * or came back null, which stops further loading.
	  */
	 private boolean loadfinish = true;
	 private MyThreadTou refreshThread;// 下拉刷新任务
	/**
	 * Page size, parsed from the newscount string resource. It is sent as pagesize and used for
	 * the page count in ScrollListener.
	 */
	private int number ;//每页多少条
	/**
	 * First visible position, saved when scrolling goes idle and restored after a page is
	 * appended.
	 */
	int ListPos;
	

	String Slideshow = "2";
	String resolution;
	/**
	 * The block id, used as blocks_id in URLs and compared against prent_id or blocks_id in SQL.
	 */
	String listing = News_Blocks_id;
	
	public int selectedIndex = 0;
    Products products = null;
    private List<Map<String, Object>> newsList = new ArrayList<Map<String, Object>>();
    HashMap<String, Object> list = null;
    
    List<Products> FData = new ArrayList<Products>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_topic_product);
		SysApplication.getInstance().addActivity(this);
		apps_id = this.getResources().getString(R.string.appsid);
	
		number = Integer.parseInt(this.getResources().getString(R.string.newscount));	
        // With width 720 and height 1280 this gives "720&height=1280". It is appended after
        // "width=" in detail URLs, so those URLs carry both parameters.
        resolution = String.valueOf(getScreenWidth())+"&height="+String.valueOf(getScreenHeight());//获取分辨率
	    back_layout=(RelativeLayout)findViewById(R.id.back_layout);	
		// Inflated once; it is added as the list footer while a page loads and removed when
		// message "4" is handled.
		linear_1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.main_foot, null);
		myHandler = new MyHandler();
		mListView = (MyListView) findViewById(R.id.myListView);
		mListView.setonRefreshListener(refreshListener);
		mListView.setOnItemClickListener(listener);
		
		// 生成ScrollListener对象，为listView添加滚动监听器，当listView滚动到最后时，进行新内容的添加。
		mListView.setOnScrollListener(new ScrollListener());
		adapter = new MyAdapter(this);
		listadapter=new ListViewAdapter();
		mListView.setAdapter(listadapter);

		Intent intent = getIntent();

		
		// Without a "Fresh" extra the header starts in the refreshing state; the delayed runnable
		// below resets it after 2 seconds.
		if (!intent.hasExtra("Fresh")) {
		    	mListView.changeHeaderViewByState(MyListView.REFRESHING);
		}
		try {
			// 第一步：先用本地数据填充
			newData =readSqlitProductsInfo("products",listing,1,10,null,"prent_id",1);
			if(newData == null || newData.size() == 0)
			{
				newData =readSqlitProductsInfo("products",listing,1,10,null,"blocks_id",0);
			}
			
				// readSqlitProductsInfo returns null rather than an empty list when nothing
				// matches, so both cases are checked.
				if (newData != null && newData.size() != 0) {
					mData = newData;
					adapter.notifyDataSetChanged();
				}
				// 第二步：再请求网络数据，请求完成后重新填充列表
				if (!NetUtil.isNetworkConnected(this)) {
				  Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
				} else {
					 // back_layout stays visible until readTask's onPostExecute hides it.
					 back_layout.setVisibility(View.VISIBLE);
					new readTask().execute();
				}
			
			// The header is reset after 2 seconds whether or not the request has finished.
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
	 * Fetches page 1 with flag true, so the cached rows for the block are replaced. newData is
	 * written on the background thread and read in onPostExecute on the main thread.
	 */
	public class readTask extends AsyncTask<Object, Void, Void> {	
		
		@Override
		protected  Void doInBackground(Object... params) { 	    
			
			newData = getJson(apps_id, 1, number,listing,null,true);
		
			return null;	
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			back_layout.setVisibility(View.GONE);
				// There are three outcomes. A non-empty list replaces mData. Null means no
				// response body arrived. An empty list covers a missing "Table" key, an empty
				// array or a JSON error.
				if (newData != null && newData.size() != 0) {					
					mData = newData;
					adapter.notifyDataSetChanged();
				}else if(newData ==null)
				{
				    Toast.makeText(ProduceActivity.this, "网速不给力，加载数据失败", Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(ProduceActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();					
				}
		}		
		
	}
	
	/**
	 * 根据栏目ID获取产品数据，并写入本地数据库
	 * 
	 * @param apps_id
	 *            栏目所属应用ID
	 * @param page
	 *            页码
	 * @param number
	 *            每页条数
	 * @param blocks_id
	 *            栏目ID
	 * @param nowDateTime
	 *            起始时间，可为null
	 * @param flag
	 *            第一页时是否先清空本地数据
	 * @return
	 */
	private List<Products> getJson(String apps_id, int page, int number, String blocks_id,String nowDateTime,boolean flag) {	
		// With page 2 and number 10 the URL ends "&page=2&pagesize=10", and an "&st=" start time
		// goes in between when given. It returns null only when getJsonData gives no body. A JSON
		// error, or any other exception, returns the rows parsed before it.
		List<Products> productses = new ArrayList<Products>();

		try {
			String ipaddress = "http://api.app-host.example:8181/Default.aspx?type=AppProductsBlocks"+"&apps_id="
					+ apps_id + "&blocks_id=" + blocks_id + "&page=" + page;
		
				if(nowDateTime !=null)
				{
				// The space and colons of the "yyyy-MM-dd HH:mm:ss" value are URL-encoded so the
				// time stays one query parameter.
				ipaddress = ipaddress + "&st="+ URLEncoder.encode(nowDateTime);
				}	
		
			String  content = ipaddress + "&pagesize=" + number;
	    	    String newsJsonData = HttpDataUtils.getJsonData(content);
				
				if(newsJsonData != null)
				{    
				    try {
						JSONObject myJsonObject = new JSONObject(newsJsonData);
						if(myJsonObject.has("Table")){
							JSONArray array = new JSONArray(myJsonObject.getString("Table"));
							// The block's cached rows are deleted under both prent_id and
							// blocks_id only after a "Table" array has arrived, so a failed
							// request keeps the old cache. Load more passes page 2 or higher and
							// refresh passes false, so neither deletes anything.
							if(flag && page==1 )
							{
								delSqliteNewInfo("products","prent_id",blocks_id);
								delSqliteNewInfo("products","blocks_id",blocks_id);									
							}
						
					 for(int i=0;i<array.length() ;i++){
					     JSONObject json_data = (JSONObject) array.get(i);
				         // Each row is stored in SQLite before it becomes a Products object. Both
				         // conversions apply the same fallbacks for updatetime and price.
				         String[] newsInfo =getProductsInfo(json_data);
					     addSqliteProductsInfo("products",newsInfo);  
					                  	
				               // A new object is made for each row, so every list entry is
				               // distinct even though the products field is reused.
				               products = new Products();
				               products.set_id(json_data.getInt("id"));
				               products.setTitle(json_data.getString("title"));
				               products.setCrawl_url("http://api.app-host.example:8282/163/ProductsDetial.aspx?width="+resolution+ "&pid="+json_data.getString("id"));
				               // An empty abstract becomes "". An empty updatetime falls back to
				               // createtime. An empty price or discount price becomes -1, no price.
				               if(json_data.getString("abstract")!= null && !"".equalsIgnoreCase(json_data.getString("abstract")) ){
				            	   products.setCon_abstract(json_data.getString("abstract")); 
				               }else
				               {
				            	   products.setCon_abstract(""); 
				               }	        
							   if(json_data.getString("updatetime")!= null && !"".equalsIgnoreCase(json_data.getString("updatetime"))){							
								   // ToDateTime rewrites the server's "yyyy/MM/dd HH:mm:ss" text
								   // as "yyyy-MM-dd HH:mm:ss", the form MyThreadTou parses and the
								   // cache sorts on.
								   products.setUpdatetime(ProduceActivity.ToDateTime(json_data.getString("updatetime"))); 
							   }
							   else
							   {
								   products.setUpdatetime(ProduceActivity.ToDateTime(json_data.getString("createtime"))); 
							   }
 				               products.setCreatetime(ProduceActivity.ToDateTime(json_data.getString("createtime"))); 
 				               if(json_data.getString("imageurl") != null){				  
				            	   products.setImageurl(json_data.getString("imageurl")); 
 				               }
 				              if(json_data.getString("price")!= null && !"".equalsIgnoreCase(json_data.getString("price")) ){
 				            	 // Price text that is not a number throws NumberFormatException.
 				            	 // The outer catch handles it and ends the loop, returning the
 				            	 // rows added so far.
 				            	 products.setPrice(Float.parseFloat(json_data.getString("price").trim())); 
 				              }else
 				              {
 				            	 products.setPrice(-1f);  
 				              }
				              if(json_data.getString("discount_price")!= null && !"".equalsIgnoreCase(json_data.getString("discount_price")) ){
				            	 products.setDiscount_price(Float.parseFloat(json_data.getString("discount_price").trim()));  
 				              }else
 				              {
 				            	 products.setDiscount_price(-1f);   
 				              }	
				              products.setBlock_name(json_data.getString("block_name"));  
				              products.setPrent_id(json_data.getString("prent_id"));  
				              products.setFlag(json_data.getString("flag"));  
				              products.setIstop(json_data.getString("IsTop"));
				               
					    productses.add(products);
				}
						}
					} catch (JSONException e) { 
						e.printStackTrace();
					}

	    				}
				 else{
					      // Null here, unlike an empty list, tells readTask and the handler that
					      // no response arrived.
					      productses = null;
				    }
		
		} catch (Exception e) {		
			e.printStackTrace();
		} 
		return productses;
    }
	
	
	/**
	 * 
	 * @param type 获取数据的类型
	 * @param my_apps_id 应用程序的ID
	 * @param my_blocks_id 应用栏目ID
	 * @param my_updatetime 条件:时间 (格式：yyyy-MM-dd HH:mm:ss)
	 * @return
	 */
	public static String getNewsCount(String type,String my_apps_id, String my_blocks_id,String my_updatetime) {
		
		// Each non-null argument adds a parameter, in this order: type, apps_id, blocks_id, st.
		// For example "AppProductsBlocks", "a", "b" and a time give
		// "?type=AppProductsBlocks&apps_id=a&blocks_id=b&st=" followed by the encoded time. The
		// result is pagecount from the first element of "Table1". It is "0" on a missing body, a
		// JSON error or any other exception, so Integer.parseInt in MyThreadTou reads no new rows.
		String new_count= "0";
		String default_url = "http://api.app-host.example:8181/Default.aspx?";

		if(type != null)
		{
		  default_url= default_url + "type="+type;
		}
		if(my_apps_id != null)
		{
		     default_url= default_url + "&apps_id="+my_apps_id ; 
		}
		if(my_blocks_id != null)
		{
		    default_url= default_url + "&blocks_id="+my_blocks_id ; 
		}
		if(my_updatetime != null)
		{
		    default_url= default_url + "&st="+URLEncoder.encode(my_updatetime) ; 
		}
		try {
			
			 String newsJsonData = HttpDataUtils.getJsonData(default_url);
				
				if(newsJsonData != null)
				{    
				    try {
						JSONObject myJsonObject = new JSONObject(newsJsonData);						
						//从Table1中取出页数
					    JSONArray array2 = new JSONArray(myJsonObject.getString("Table1"));	
					       JSONObject json_data2 = (JSONObject) array2.get(0);
					       new_count =  json_data2.getString("pagecount");
						
						
					} catch (JSONException e) { 
						new_count= "0";
						e.printStackTrace();
					}

	    			}
				 else{
					 new_count= "0";
				    }
		
		} catch (Exception e) {
			new_count= "0";
			e.printStackTrace();
		}
		return  new_count;
	}
	
	
	/**
	 * 删除本地数据库
	 * @param table
	 * @param mode
	 * @param blocks_id
	 */
    public void  delSqliteNewInfo(String table,String mode, String blocks_id)
    {
    	// Table "products", mode "blocks_id" and id "12" build "delete from  products  where
    	// blocks_id=12". The id goes in as written, and errors are only printed.
    	try{
    	    DataHelper dbHelper = new DataHelper(this);
    	    StringBuilder s=new StringBuilder();
    	 	 s=s.append("delete from  ").append(table).append("  where  ")
		        	.append(mode+"=").append(blocks_id);
	 	   dbHelper.deleteNews(s.toString());  
		    dbHelper.close();   
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
	
	/**
     * 获取子栏目的数据
     * @param jsonObject
     * @return 按数据库列顺序排列的字段值
     */
    public String[] getProductsInfo(JSONObject jsonObject)
    {
    	//_id,apps_id,blocks_id,block_name,title,abstract,createtime,updatetime,imageurl,price,discount_price,crawl_url,prent_id,flag,istop
       String newsInfo[]=new String[15];
		// Slots follow the column list of the insert in addSqliteProductsInfo. If a JSONException
		// stops the reads partway, the later slots stay null and the array is still returned.
		try {	
			  newsInfo[0] = jsonObject.getString("id");
			  newsInfo[1] = jsonObject.getString("apps_id");
			  newsInfo[2] = jsonObject.getString("blocks_id");
			  newsInfo[3] = jsonObject.getString("block_name");
			  newsInfo[4] = jsonObject.getString("title");		  		
			  newsInfo[5] = jsonObject.getString("abstract");
			  newsInfo[6] = TopicNews1.ToDateTime(jsonObject.getString("createtime"));
			  if(jsonObject.getString("updatetime")!= null && !"".equalsIgnoreCase(jsonObject.getString("updatetime")) ){
				  newsInfo[7] = ToDateTime(jsonObject.getString("updatetime"));   
			  }else
			  {
				  newsInfo[7] = ToDateTime(jsonObject.getString("createtime"));  
			  }
			  newsInfo[8] = jsonObject.getString("imageurl");
	           // An empty price is stored as the text "-1"; readSqlitProductsInfo parses it back
	           // to -1, which getView shows as no price.
	           if(jsonObject.getString("price")!= null && !"".equalsIgnoreCase(jsonObject.getString("price")) ){
	        	   newsInfo[9] = jsonObject.getString("price").trim();  
	              }else
	              {
	            	  newsInfo[9] = "-1";  
	              }
	           if(jsonObject.getString("discount_price")!= null && !"".equalsIgnoreCase(jsonObject.getString("discount_price")) ){
	        	   newsInfo[10] = jsonObject.getString("discount_price").trim();  
	            }else
	            {
	            	newsInfo[10] = "-1";   
	            }
	           // The same detail URL that getJson puts on the Products object, so cached rows open
	           // the same page.
	           newsInfo[11] = "http://api.app-host.example:8282/163/ProductsDetial.aspx?width="+resolution+ "&pid="+jsonObject.getString("id");
	           newsInfo[12] = jsonObject.getString("prent_id");
     	       newsInfo[13] = jsonObject.getString("flag");	
     	       newsInfo[14] = jsonObject.getString("IsTop");	
			
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		
        return newsInfo;
	
    }
    
  
    
	/**
     * 批量插入本地数据库
     * @param table
     * @param newsInfo
     */
    public void addSqliteProductsInfo(String table,String newsInfo[])
    {
    	try{
    	    // A helper is opened and closed for each row. The 15 placeholders bind newsInfo[0]
    	    // through newsInfo[14] in order.
    	    DataHelper dbHelper = new DataHelper(this);

    	    dbHelper.saveNewsInfo("insert into  "+table+"(_id,apps_id,blocks_id,block_name,title,abstract,createtime,updatetime,imageurl,price,discount_price,crawl_url,prent_id,flag,istop) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
    	    		newsInfo);
    	   dbHelper.close();   
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * 读取本地栏目数据库
     * @param table
     * @param blocks_id
     * @param first
     * @param last
     * @param newsInfo
     * @param modem
     * @param flag
     * @return
     */
    public List<Products> readSqlitProductsInfo(String table,String blocks_id,int first, int last,String[] newsInfo, String modem, int flag)
    {
       	// Selects rows where column modem equals blocks_id and flag matches, newest updatetime
       	// first. "yyyy-MM-dd HH:mm:ss" text sorts in time order because its fields are fixed width
       	// and ordered most significant first. No rows, or any exception such as a price that will
       	// not parse, returns null. The cursor and helper are closed after the try.
       	DataHelper dbHelper = new DataHelper(this);
    	List<Products> productses = new ArrayList<Products>();
		Products products = new Products();
		Cursor cursor = null;
		
		try{
			  String mysql = "select * from  "+table+"  where  "+modem+"="+blocks_id+"   and  flag="+flag+"  order by  updatetime desc";

				cursor = dbHelper.getNewsInfo(mysql, newsInfo);
				if(cursor != null && cursor.getCount() > 0){
					 while (cursor.moveToNext()) {
		                        
				             products = new Products();
				             products.set_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
						     products.setApps_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("apps_id"))));
						     products.setBlock_name(cursor.getString(cursor.getColumnIndex("block_name")));
						     products.setBlocks_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("blocks_id"))));
						     products.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						     products.setCon_abstract(cursor.getString(cursor.getColumnIndex("abstract")));
						     products.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
						     products.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));		
						     products.setImageurl(cursor.getString(cursor.getColumnIndex("imageurl")));
						     // Prices are stored as text, so "-1" comes back as -1, meaning no
						     // price.
						     products.setPrice(Float.parseFloat(cursor.getString(cursor.getColumnIndex("price"))));
						     products.setDiscount_price(Float.parseFloat(cursor.getString(cursor.getColumnIndex("discount_price"))));
							 products.setCrawl_url(cursor.getString(cursor.getColumnIndex("crawl_url")));
						     products.setPrent_id(cursor.getString(cursor.getColumnIndex("prent_id")));
						     products.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
						     products.setIstop(cursor.getString(cursor.getColumnIndex("istop")));
						     productses.add(products);		                     
					 }
	                    
				}else  
				{
					productses = null;
				}
		} catch (Exception e) {
			e.printStackTrace();
			productses = null;
		}
		
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.close();    		
    	return productses;

    }
    
  
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	// 下拉刷新监听器
	private MyListView.OnRefreshListener refreshListener = new MyListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Waits one second off the main thread. onPostExecute then builds MyThreadTou on the
			// main thread, where its field copies mData, and starts it on a plain thread.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The one-second wait is on a background thread. The update itself then
						// runs on a thread of its own.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					refreshThread = new MyThreadTou();
					new Thread(refreshThread).start();
					// This redraws the current data, and the header closes at once. New rows
					// appear later, when message "3" is handled.
					adapter.notifyDataSetChanged();
					// 重新调用刷新完毕方法
					mListView.onRefreshComplete();
				}	
			}.execute();
		}
	};
	/**
	 * 给listview的某个item注册事件监听
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View view, int position,
				long arg3) {
			
			// The outer list and the grid share this listener. Positions index mData directly, and
			// any position beyond its size is ignored.
			if ((position) < mData.size()) {

			    String info = mData.get(position).getCrawl_url().toString();
			    String count_discuss = "0";//列表无法评论次数
				String id= mData.get(position).get_id().toString();
				String block_name= mData.get(position).getBlock_name();
				
			 // Flag 0 rows open WebActivity on the product's detail URL. Any other flag opens
			 // ZitianNewsActivity with the block name.
			 if(Integer.parseInt(mData.get(position).getFlag()) ==0)	
			 {
				String title;
				// A null or empty title is sent as the literal "title".
				if(mData.get(position).getTitle() != null && !"".equalsIgnoreCase(mData.get(position).getTitle()) ){
					title = mData.get(position).getTitle().toString();
				}else
				{
					title= "title";
				}				
				// The cache is cleared before it is filled, so it holds only the item just opened.
				NewsProColInfoCach.clearAll();
				HashMap<String, String> cacheMap = new HashMap<String, String>();										
				String conabstract= mData.get(position).getCon_abstract();
				// String.valueOf on the float price means "no price" travels as "-1.0".
				String price= String.valueOf(mData.get(position).getPrice());
				String disprice = String.valueOf(mData.get(position).getDiscount_price());
				String imageurl = mData.get(position).getImageurl().toString();
				cacheMap.put("id",id);
				cacheMap.put("info", info);
				cacheMap.put("title", title);
				cacheMap.put("discuss", count_discuss);
				cacheMap.put("conabstract", conabstract);
				cacheMap.put("mykind", "produce");
				cacheMap.put("disprice", disprice);
				cacheMap.put("price", price);
				cacheMap.put("imagelurl", imageurl);

				
				NewsProColInfoCach.setCache(cacheMap);
				Intent intent =new Intent();
				intent.putExtra("First", "detail");
				intent.putExtra("info", info);
				intent.putExtra("title", title);
				intent.putExtra("discuss", count_discuss);
				intent.putExtra("id", id);
				intent.putExtra("mykind", "produce");
				intent.putExtra("imagelurl", imageurl);
				intent.putExtra("conabstract", conabstract);
				intent.putExtra("Second",ZitianNewsActivity.positions);
				intent.setClass(ProduceActivity.this, WebActivity.class);
				startActivity(intent);
			 }else
			 {
				 Intent intent = new Intent();
					intent.putExtra("First","produce2");
					intent.putExtra("info", info);
					intent.putExtra("discuss", count_discuss);
					intent.putExtra("id", id);
					intent.putExtra("mykind", "produce");
					intent.putExtra("name", block_name);
					intent.putExtra("Second",ZitianNewsActivity.positions);
					intent.setClass(ProduceActivity.this, ZitianNewsActivity.class);
					startActivity(intent);
			 }
				
			}
		}};



	/**
	 * Holds the child views of one recycled grid cell so findViewById runs only when a cell is
	 * inflated.
	 */
	public class ViewHolder {
		public ImageView img;
		public ImageView istop_iv;
		public TextView title;
		public TextView sale;
		public  TextView about;
		public TextView price;
		public TextView newprice;
	}

	
	/**
	 * Feeds the grid from the activity's mData. While mBusy is true, images are not requested and
	 * cells keep the placeholder.
	 */
	public class MyAdapter extends BaseAdapter {
			
		private LayoutInflater mInflater;
		private ImageLoader mImageLoader ;

		private boolean mBusy =false;
	    BitmapCache1 mBCache;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mImageLoader=new ImageLoader(context);


		}
		public void setFlagBusy(boolean busy)
		{
			this.mBusy=busy;
		}
		public ImageLoader getImageLoader()
		{
			return mImageLoader;
		}
		public BitmapCache1 getBitmapCache1()
		{
			return mBCache;
		}

		@Override
		public int getCount() {
			// mData is read on every call, so replacing the field takes effect on the next
			// notifyDataSetChanged.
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			asyncImageLoader=new AsyncImageLoader();
			// 重用convertView
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.produce_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.price = (TextView) convertView.findViewById(R.id.price);				
				holder.istop_iv = (ImageView) convertView
						.findViewById(R.id.istop_iv);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Any istop other than "0" shows the badge.
			if(mData.get(position).getIstop().equalsIgnoreCase("0"))
			{
				holder.istop_iv.setVisibility(View.GONE);
			}else
			{
				holder.istop_iv.setVisibility(View.VISIBLE);
			}
		 // Flag 0 cells show the title and a price. Other cells show the block name, with the
		 // abstract in the price view drawn in black.
		 if(Integer.parseInt(mData.get(position).getFlag()) ==0)
		 {
			holder.title.setText(mData.get(position).getTitle());
			// Discount -1 with price -1 shows empty text. Discount -1 with price 99.0 shows
			// "￥99.0元". Discount 79.0 shows "￥79.0元" whatever the price is.
			if (Float.parseFloat(mData.get(position).getDiscount_price().toString()) == -1 )
			{
			if(Float.parseFloat(mData.get(position).getPrice().toString()) == -1){
				holder.price.setText("");				
			}
			else{
				holder.price.setText("￥"
						+ mData.get(position).getPrice().toString() +"元");
			}
			}else
			{
				
				holder.price.setText("￥"
				        + mData.get(position).getDiscount_price().toString() +"元");		
			}
		 }else
		 {
			 holder.title.setText(mData.get(position).getBlock_name());
			 holder.price.setText(mData.get(position).getCon_abstract());
			 holder.price.setTextColor(getResources().getColor(R.color.black));
		 }
			String myimageURL = mData.get(position).getImageurl().toString();
			// The placeholder is set on every bind so a recycled cell does not keep the previous
			// item's background.
			holder.img.setBackgroundDrawable(getResources().getDrawable(R.drawable.defalut_img_news)); 
		
			// An empty URL gets default_pic. A busy adapter keeps defalut_img_news, and otherwise
			// ImageLoader fetches the image.
			if (myimageURL != null && !myimageURL.equalsIgnoreCase("")) {
				if(!mBusy){
					mImageLoader.DisplayImage(myimageURL, holder.img, false);
				}else {
					holder.img.setBackgroundDrawable(getResources().getDrawable(R.drawable.defalut_img_news)); 
		         }		
				
			} else {
				holder.img.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_pic)); 
			}

			

			return convertView;
		}
		
	}
	 /**
	  * Always reports one row. That row is a freshly inflated layout whose two-column MyGridView
	  * shows every product, so the outer list only supplies pull-to-refresh and the footer.
	  */
	 public class ListViewAdapter extends BaseAdapter {		   
			public int getCount() {
				return 1;
			}
			
			public Object getItem(int position) {	
				return position;
			}
			
			public long getItemId(int position) {				
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) { 
					View ree_view=getLayoutInflater().inflate(R.layout.layout_test, null);
					// homeview is reassigned each time the row is rebuilt.
					homeview =(MyGridView)ree_view.findViewById(R.id.homeview);
					homeview.setSelector(new ColorDrawable(Color.TRANSPARENT));
					homeview.setNumColumns(2);
					homeview.setGravity(Gravity.CENTER);
					homeview.setHorizontalSpacing(20);
					homeview.setVerticalSpacing(20);
				
					homeview.setAdapter(adapter);
					homeview.setOnItemClickListener(listener);;					
					return ree_view;
				}
			
		}
	// 生成ScrollListener类，该类用于监听ListView的滚动状态。用于在滚到ListView最后一项时，进行新项的加载。
	private final class ScrollListener implements AbsListView.OnScrollListener {	
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Acts only while online. A load is triggered when the last visible position is the
			// last item.
			if (NetUtil.isNetworkConnected(ProduceActivity.this)) {
				MyListView.firstItemIndex = firstVisibleItem;
				int lastItemid = mListView.getLastVisiblePosition(); // 获得当前屏幕显示的最后一个条目位置
				if ((lastItemid + 1) == totalItemCount
						&& totalItemCount > 0) {
						int maxPage = 0;
						// maxPage is the count divided by number, rounded up: 25 items at 10 per
						// page gives 2 remainder 5, so 3.
						if (totalItemCount % number == 0) {
							maxPage = totalItemCount / number;
						} else {
							maxPage = (totalItemCount / number) + 1;
						}
						if (loadfinish) {
							 loadfinish = false;
							 mListView.addFooterView(linear_1);
						// After a one-second wait the page number advances before the request,
						// whatever its outcome. The request then fetches that page with flag true.
						// Page 2 or higher never clears the cache.
						mainThread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
                                    page = page+1;
                                    nextproductses = getJson(apps_id,
											 page, number,listing,null,true);
									Message msg = new Message();
									Bundle b = new Bundle();
									String msglist = "4";
									b.putString("rmsg", msglist);
									// A null list is passed through as is, and handler "4" treats
									// it as the end of the data.
									b.putSerializable("datalist",
											(ArrayList) nextproductses);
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
			// The position is saved only when scrolling stops, and handler "4" returns to it.
			if(scrollState == SCROLL_STATE_IDLE)
			{
				ListPos=mListView.getFirstVisiblePosition();
			}
			
		}
	}

	/**
	 * 更新线程
	 */
	class MyThreadTou implements Runnable {
		// A copy of the shown list, made on the main thread; message "3" hands it back there.
		List<Products> mData = new ArrayList<Products>(ProduceActivity.this.mData);

		@Override
		public void run() {
			// If the copy is not empty, a start time is taken from it and the server is asked how
			// many rows are newer. Only when that count is above 0 is page 1 fetched with that
			// time and flag false, which keeps the cache. The resulting list goes to the handler
			// as message "3".
			try {
				String msglist = "3";
				Message msg = myHandler
						.obtainMessage();
				Bundle b = new Bundle();
				if(mData.size() !=0)
				{				
				String nowDateTime = "";
				// When the first item has flag "1", the start time is the last item's updatetime
				// plus one second, so "10:00:59" becomes "10:01:00". Otherwise it is the first
				// item's updatetime.
				if(mData.get(0).getFlag().equals("1"))
				{ 
				  nowDateTime = mData.get(mData.size()-1).getUpdatetime();
				  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				  // An updatetime not in this pattern throws ParseException. The catch below
				  // swallows it and sends no message, so the shown list stays.
				  Date date = formatter.parse(nowDateTime);	   
				  long time = date.getTime() ; 
				  long newtime = time +1000;
				  Date newdate = new Date(newtime);
				  nowDateTime = formatter.format(newdate); 
				}
				else
				{
					nowDateTime = mData.get(0).getUpdatetime();
				}
				
				if (Integer.parseInt(getNewsCount("AppProductsBlocks", apps_id, String.valueOf(listing), nowDateTime)) > 0) {
					List<Products> dataList = getJson(apps_id, 1, number,listing,nowDateTime,false);					
					// Flag "1" lists get the new rows appended at the end; other lists get them
					// inserted at the front. A null dataList makes addAll throw, and then no
					// message is sent.
					if(mData.get(0).getFlag().equals("1")){
						mData.addAll(dataList);
					}else
					{
					mData.addAll(0, dataList);
					}					
				}
				
				}else
				{
					// With nothing shown yet, the first page is fetched with no start time and
					// replaces the copy outright. The copy is null when the request fails, and
					// message "3" then keeps the shown list.
					mData = getJson(apps_id, 1, number,listing,null,false);	
				}
				
				b.putSerializable("list", (ArrayList) mData);
				b.putString("rmsg", msglist);
				msg.setData(b);
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The no-argument constructor binds to the looper of the creating thread, which is the main
	 * thread in onCreate. Every change made here to mData therefore runs on the UI thread.
	 */
	class MyHandler extends Handler
	{
		
		public MyHandler() {

		}

		public MyHandler(Looper L) {

			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// "1" does nothing, "2" waits 3 seconds, "3" swaps in a refreshed list, and "4"
			// appends a page. Every branch ends with the notifyDataSetChanged at the bottom.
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
				ArrayList<Products> list = (ArrayList<Products>) msg.getData()
						.getSerializable("list");
				// A null list, from a failed first fetch, keeps the current mData.
				if (list != null) {
					mData = list;
				}
			} else if ("4".equals(rmsg)) {
				// do loadmore
				if(mListView.getFooterViewsCount()>0)
               {
               	// 加载底部完毕后就remove掉
				mListView.removeFooterView(linear_1);
				back_layout.setVisibility(View.GONE);
               }		              
				
				
				loadfinish = true;
				List<Products> datalist = (ArrayList<Products>) msg.getData()
						.getSerializable("datalist");

				if (datalist != null) {
					// With 10 per page, a page of 0 or 1 rows leaves loadfinish false, so
					// scrolling stops loading. A null page does the same.
					if (datalist.size() == 0 || datalist.size() == 1) {
						loadfinish = false;
					}
					// The page is appended at the end, and the saved ListPos is restored so the
					// list does not jump.
					mData.addAll(mData.size(), datalist);
					adapter.notifyDataSetChanged();	
					mListView.setSelection(ListPos);			
				} else {
					loadfinish = false;
				}

			}
			
			adapter.notifyDataSetChanged();		
		}}
	/**
	 * Sends message "1", waits 5 seconds, then sends "2", which redraws the grid after a further 3
	 * seconds.
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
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
	
	
	
	/**
	 * "yyyy/MM/dd HH:mm:ss" text becomes "yyyy-MM-dd HH:mm:ss", and a single-digit hour such as
	 * "9:05:07" comes out as "09:05:07". On ParseException now stays null and format throws
	 * NullPointerException, which reaches the caller.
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
			datetime = sdfTo.format(now);
		 return datetime ;
	}
	
}
