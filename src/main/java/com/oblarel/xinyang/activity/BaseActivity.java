/*
 * Builds a bottom tab bar from "row" entries in an XML resource and hosts child activities inside
 * one content area, swapping in each child's window view. Subclasses call initeViews, which fills
 * infosorts and then labels the tabs, before calling InitIntent. InitIntent reads the "First"
 * extra, checks a tab and calls jumpToPage. jumpToPage picks a child class by a type string, sets
 * the header views, starts the child through the LocalActivityManager and replaces the content
 * area with its view. Each jump also writes the static News_Blocks_id and Slide_Blocks_id.
 */
package com.oblarel.xinyang.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.xinyang.appbywta.R;
import com.oblarel.xinyang.jiaoliu.ExchangeActivity;
import com.oblarel.xinyang.usercenter.LoginActivity;
import com.oblarel.xinyang.usercenter.PersonCenterActivity;
import com.oblarel.xinyang.usercenter.RegisterActivity;
import com.oblarel.xinyang.utility.InfoSort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BaseActivity extends ActivityGroup implements View.OnClickListener
{

	/**
	 * Header bar that each branch of jumpToPage shows or hides. It, back_image, iv_set, maintitle
	 * and iv_title are not assigned in this class, so they must be set before any jumpToPage call
	 * that touches them.
	 */
	public RelativeLayout layout_top;
	public static	String positions="0";//主界面位置
	/**
	 * One entry per "row" element, in document order. Indexes 0 to 4 feed the five tabs, and the
	 * "topicproduce" kind reads entries from index 5 on.
	 */
	protected List<InfoSort> infosorts = new ArrayList<InfoSort>();
	InfoSort infoSort;
	Intent intent1 = new Intent();
	int arg = 1;
	int pos;
	/**
	 * Content container whose children are replaced on every jumpToPage.
	 */
	public RelativeLayout rlNewsMain = null;
	public LinearLayout.LayoutParams params = null;
	public Intent intent = null;
	/**
	 * Window view of the most recently started child. It is re-added unchanged when a jump matches
	 * no branch or dials a number.
	 */
	public View vNewsMain = null;

	public RadioGroup radiogroup;
	public RadioButton radio_first;
	public RadioButton radio_news;
	public RadioButton radio_produce;
	public RadioButton radio_about;
	public RadioButton radio_more;
	public String url;
	TextView maintitle;
	Intent getintent;
	/**
	 * Static, so it is shared by every instance. jumpToPage sets it from bid, and the new2,
	 * produce2 and onepage branches can overwrite it from intent extras.
	 */
	public static String News_Blocks_id;
	static String Slide_Blocks_id;
	ImageView back_image;
	public Boolean myflag=true;
	/**
	 * userid and the three fields below are cached by the UserManage branch and keep their old
	 * values when a later intent lacks "userid".
	 */
	String userid;
	String SentCost;
	String telephone;
	String SentTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the SysApplication instance, whose exit() the double-back branch calls.
		SysApplication.getInstance().addActivity(this);
		
	}

	ImageView iv_set;
	ImageView iv_title;
	/**
	 * Order matters: getMenu reads names from infosorts, so getXmlInfo must fill it first.
	 */
	public void initeViews() {
        getXmlInfo();
        getMenu();
	}
	/**
	 * Labels up to five tabs from the first five entries and hides the rest. For example, with 3
	 * entries, first, news and produce get labels while about and more are hidden. Entries past
	 * index 4 never become tabs. An empty list makes get(0) throw.
	 */
	public void getMenu()
	{
		 radiogroup =(RadioGroup)findViewById(R.id.radiogroup);

		 radio_first =(RadioButton) findViewById(R.id.radio_first);
		 radio_news =(RadioButton) findViewById(R.id.radio_news);
		 radio_produce =(RadioButton) findViewById(R.id.radio_produce);
		 radio_about =(RadioButton) findViewById(R.id.radio_about);
		 radio_more =(RadioButton) findViewById(R.id.radio_more);
		 if(infosorts.size()<2)
		 {
			 radio_first.setText(infosorts.get(0).getName());
			 radio_news.setVisibility(View.GONE);
			 radio_produce.setVisibility(View.GONE);
			 radio_about.setVisibility(View.GONE);
			 radio_more.setVisibility(View.GONE);
		 }
		 else if(infosorts.size()<3)
		 {
			 radio_first.setText(infosorts.get(0).getName());
			 radio_news.setText(infosorts.get(1).getName());
			 radio_produce.setVisibility(View.GONE);
			 radio_about.setVisibility(View.GONE);
			 radio_more.setVisibility(View.GONE);
		 }
		 else if(infosorts.size()<4)
		 {
			 radio_first.setText(infosorts.get(0).getName());
			 radio_news.setText(infosorts.get(1).getName());
			 radio_produce.setText(infosorts.get(2).getName());
			 radio_about.setVisibility(View.GONE);
			 radio_more.setVisibility(View.GONE);
		 }
		 else if(infosorts.size()<5)
		 {
			 radio_first.setText(infosorts.get(0).getName());
			 radio_news.setText(infosorts.get(1).getName());
			 radio_produce.setText(infosorts.get(2).getName());
			 radio_about.setText(infosorts.get(3).getName());
			 radio_more.setVisibility(View.GONE);
		 }
		 else
		 {
			 radio_first.setText(infosorts.get(0).getName());
			 radio_news.setText(infosorts.get(1).getName());
			 radio_produce.setText(infosorts.get(2).getName());
			 radio_about.setText(infosorts.get(3).getName());
			 radio_more.setText(infosorts.get(4).getName());
		 }



		 // Listeners go on all five buttons, hidden ones included.
		 radio_first.setOnClickListener(this);
		 radio_news.setOnClickListener(this);
		 radio_produce.setOnClickListener(this);
		 radio_about.setOnClickListener(this);
		 radio_more.setOnClickListener(this);
	}

	/**
	 * Does nothing in this class, although getMenu routes all five tab clicks here.
	 */
	@Override
	public void onClick(final View v)
	{

	}

	/**
	 * Written by the Timer thread and read on the UI thread inside onKeyDown.
	 */
	public Boolean isExit = false;
	Timer tExit = new Timer();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 首页连按两次返回键退出，其他页面返回首页
			String name = getLocalActivityManager().getCurrentId();
			if (name != null) {
				if (name.equalsIgnoreCase("TopicProductActivity")||name.equalsIgnoreCase("首页"))
				{
						// The first press only arms isExit, and the timer clears it after 2000 ms.
						// A second press inside that window runs the exit branch. A TimerTask
						// runs only once, so each first press schedules a new one.
						if (!isExit) {
						isExit = true;
						tExit.schedule(new TimerTask() {
							@Override
							public void run() {
								// Runs on the Timer's thread after 2000 ms and ends the window.
								isExit = false;
							}
						}, 2000);
					} else {
						SysApplication.getInstance().exit();
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
				else {
					// On any other page, Back reloads the first entry's page instead of leaving.
					jumpToPage(infosorts.get(0).getName(), infosorts.get(0).getType(), infosorts.get(0).getBid(), infosorts.get(0).getPptid(), infosorts.get(0).getWeburl());
				}
			}
		}
		// Returns false for every key, the back key included.
		return false;
	}

	/**
	 * Pixel width of the default display. getScreenHeight below works the same way for height.
	 */
	public int getScreenWidth() {
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		return width;
	}
	public int getScreenHeight() {
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();
		return height;
	}
	/**
	 * Precondition: the "First" extra must be present, or equalsIgnoreCase throws on null. getMenu
	 * must already have run, since radiogroup is used, and infosorts must hold enough entries for
	 * the index each kind reads. Kinds are matched ignoring case.
	 */
	public void InitIntent() {
		getintent = getIntent();
		String firstkind = getintent.getStringExtra("First");
		rlNewsMain = (RelativeLayout) findViewById(R.id.layout_news_main);
		intent = new Intent();
		intent.putExtra("First", firstkind);
		if(firstkind.equalsIgnoreCase("First"))
		{
			radiogroup.check(R.id.radio_first);

			jumpToPage(infosorts.get(0).getName(), infosorts.get(0).getType(), infosorts.get(0).getBid(), infosorts.get(0).getPptid(), infosorts.get(0).getWeburl());
		}else if(firstkind.equalsIgnoreCase("news"))
		{
			radiogroup.check(R.id.radio_news);
			// setpos runs after the tab check, so a "Second" extra can override which tab is
			// highlighted.
			setpos();
			jumpToPage(infosorts.get(1).getName(), infosorts.get(1).getType(), infosorts.get(1).getBid(), infosorts.get(1).getPptid(), infosorts.get(1).getWeburl());

		}else if (firstkind.equalsIgnoreCase("new2")) {
			radiogroup.check(R.id.radio_news);
			setpos();
			// Uses the news entry's ids but forces the type to "new2", which takes its title from
			// the "name" extra.
			jumpToPage(null, "new2",  infosorts.get(1).getBid(), infosorts.get(1).getPptid(), infosorts.get(1).getWeburl());
		}
		else if(firstkind.equalsIgnoreCase("produce"))
		{
			radiogroup.check(R.id.radio_produce);
			jumpToPage(infosorts.get(2).getName(), infosorts.get(2).getType(), infosorts.get(2).getBid(), infosorts.get(2).getPptid(), infosorts.get(2).getWeburl());
			// Here setpos runs after the jump. It only changes the checked tab, so the page is the
			// same either way.
			setpos();
		}else if (firstkind.equalsIgnoreCase("produce2")) {
			radiogroup.check(R.id.radio_produce);
			jumpToPage(null, "produce2",  infosorts.get(2).getBid(), infosorts.get(2).getPptid(), infosorts.get(2).getWeburl());
			setpos();
		}
		else if(firstkind.equalsIgnoreCase("about"))
		{
			radiogroup.check(R.id.radio_about);
			// With an "id" extra, that id replaces the entry's bid as the block id.
			if(getintent.hasExtra("id"))
			{
				intent.putExtra("id",getintent.getStringExtra("id"));
				jumpToPage(infosorts.get(3).getName(), infosorts.get(3).getType(), getintent.getStringExtra("id"), infosorts.get(3).getPptid(), infosorts.get(3).getWeburl());
			}else {
				jumpToPage(infosorts.get(3).getName(), infosorts.get(3).getType(), infosorts.get(3).getBid(), infosorts.get(3).getPptid(), infosorts.get(3).getWeburl());
			}
		}else if (firstkind.equalsIgnoreCase("more")) {
			radiogroup.check(R.id.radio_more);
			if(getintent.hasExtra("id"))
			{
				intent.putExtra("id",getintent.getStringExtra("id"));
				jumpToPage(infosorts.get(4).getName(),infosorts.get(4).getType(), getintent.getStringExtra("id"), infosorts.get(4).getPptid(), infosorts.get(4).getWeburl());
			}
			// If both an "id" extra and url are present, jumpToPage runs twice and the second view
			// replaces the first. If neither is present, the content stays as it was.
			if(url!=null)
			{
				intent.putExtra("url",url);
				jumpToPage(infosorts.get(4).getName(),infosorts.get(4).getType(), infosorts.get(4).getBid(), infosorts.get(4).getPptid(), infosorts.get(4).getWeburl());
			}
		}else if(firstkind.equalsIgnoreCase("jiaoliu"))
		{
			setpos();
			// "jiaoliu" is both the child id and the default title in the commcenter branch.
			jumpToPage("jiaoliu","commcenter", null,null,null);

		}else if(firstkind.equalsIgnoreCase("detail"))
		{
			setpos();
			jumpToPage(null,"detailactivity", null,null,null);

		}else if(firstkind.equalsIgnoreCase("disdetail"))
		{
			setpos();
			jumpToPage(null,"disdetailactivity", null,null,null);
		}else if(firstkind.equalsIgnoreCase("topicproduce"))
		{
			setpos();
			String position=getintent.getStringExtra("position");
			// The position extra indexes past the five tab rows. For example, position "0" reads
			// infosorts entry 5 and "2" reads entry 7. A non-numeric value throws
			// NumberFormatException.
			int pos=Integer.parseInt(position);
			jumpToPage(infosorts.get(pos+5).getName(),infosorts.get(pos+5).getType(),infosorts.get(pos+5).getBid(),infosorts.get(pos+5).getPptid(),infosorts.get(pos+5).getWeburl());

		}else if(firstkind.equalsIgnoreCase("onepage")||firstkind.equalsIgnoreCase("onepages"))
		{
			if(getintent.hasExtra("path"))
			{
				String mypath=getintent.getStringExtra("path");
				setpos();
				// The path is passed as weburl, which sends jumpToPage down its non-empty-weburl
				// branch.
				jumpToPage("onepage","onepage",null, null, mypath);

			}else {
				setpos();
				jumpToPage("onepage","onepage", null, null, null);
			}
		}else if(firstkind.equalsIgnoreCase("register"))
		{
			setpos();
			jumpToPage(null,"register", null, null, null);

		}else if(firstkind.equalsIgnoreCase("login"))
		{
			setpos();
			jumpToPage("login","login", null, null, null);

		}else if(firstkind.equalsIgnoreCase("UserManage"))
		{
			setpos();
			jumpToPage("UserManage","UserManage", null, null, null);

		}
		else {
			// Any unrecognised kind falls back to the first entry.
			jumpToPage(infosorts.get(0).getName(), infosorts.get(0).getType(), infosorts.get(0).getBid(), infosorts.get(0).getPptid(), infosorts.get(0).getWeburl());
		}

	}
	/**
	 * Acts only when a "Second" extra exists. Values 0 to 4 check the matching tab, so "3" checks
	 * radio_about, and any other number checks the first tab. A non-numeric value throws
	 * NumberFormatException.
	 */
	public void setpos()
	{
		if(getintent.hasExtra("Second"))
		{
			int secondpos=Integer.parseInt(getintent.getStringExtra("Second"));
			if(secondpos==0)
			{
				radiogroup.check(R.id.radio_first);
			}else if (secondpos==1) {
				radiogroup.check(R.id.radio_news);
			}else if (secondpos==2) {
				radiogroup.check(R.id.radio_produce);
			}else if (secondpos==3) {
				radiogroup.check(R.id.radio_about);
			}else if (secondpos==4) {
				radiogroup.check(R.id.radio_more);
			}
			else {
				radiogroup.check(R.id.radio_first);
			}
		}


	}
	String notice=null;

	/**
	 * Walks the pull events of the resource. Each start tag named "row" becomes one InfoSort whose
	 * fields come from attributes by position: name, type, bid, title, image, pptid, weburl,
	 * version. Every row therefore needs at least eight attributes in that order.
	 */
	public void getXmlInfo() {
		XmlResourceParser parser = getResources().getXml(R.xml.myxml);
		try {
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("row")) {
							infoSort = new InfoSort();
							// Joins the first five attribute values, used only in the log line
							// below.
							String text = parser.getAttributeValue(0) + parser.getAttributeValue(1) + parser.getAttributeValue(2) + parser.getAttributeValue(3) + parser.getAttributeValue(4);
							infoSort.setName(parser.getAttributeValue(0));
							infoSort.setType(parser.getAttributeValue(1));
							infoSort.setBid(parser.getAttributeValue(2));
							infoSort.setTitle(parser.getAttributeValue(3));
							// The image attribute is a path appended to the ipaddress string
							// resource.
							infoSort.setImgurl(getString(R.string.ipaddress)+parser.getAttributeValue(4));
							infoSort.setPptid(parser.getAttributeValue(5));
							infoSort.setWeburl(parser.getAttributeValue(6));
							infoSort.setVersion(parser.getAttributeValue(7));
							Log.i("TAG", text);
							infosorts.add(infoSort);
						}
						break;
					case XmlPullParser.END_TAG:

						break;
					case XmlPullParser.TEXT:
						break;
				}
				parser.next();
				eventCode = parser.getEventType();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the parser on every path, including after an exception.
			parser.close();
		}

	}

	@Override
	protected void onDestroy() {
		// Ends the back-key timer's thread.
		tExit.cancel();
		super.onDestroy();
	}

	/**
	 * Chooses the child by comparing cla case-insensitively to fixed type strings. info serves as
	 * the LocalActivityManager id and usually as the title. Every started child gets
	 * FLAG_ACTIVITY_SINGLE_TOP, and the resulting view always replaces the content area at the
	 * end.
	 */
	public void jumpToPage(String info,String cla, String bid,String pptid,String weburl) {
		Intent intent = new Intent();
		Log.i("bid", "bid:" + bid);
		// The statics are set before the branches so that branches reading id extras can overwrite
		// them.
		News_Blocks_id = bid;
		String newname = "";
		Slide_Blocks_id=pptid;
		if(cla.equalsIgnoreCase("firstpage"))
		{
			// The first page shows the header with the logo and settings icon, and hides the back
			// arrow and text title.
			layout_top.setVisibility(View.VISIBLE);
			back_image.setVisibility(View.GONE);
			iv_set.setVisibility(View.VISIBLE);
			maintitle.setVisibility(View.GONE);
			iv_title.setVisibility(View.VISIBLE);
			intent.putExtra("First", "First");
			intent.setClass(this, TopicProductActivity.class);
			vNewsMain = getLocalActivityManager().startActivity(info, intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		}else if(cla.equalsIgnoreCase("news"))
		{
			layout_top.setVisibility(View.VISIBLE);
			back_image.setVisibility(View.VISIBLE);
			iv_set.setVisibility(View.GONE);
			maintitle.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.GONE);
			maintitle.setText(info);
			// Forwards the host intent's "Fresh" extra to the child when present.
			if(getintent.hasExtra("Fresh"))
			{
				intent.putExtra("Fresh",getintent.getStringExtra("Fresh"));
				Log.i("Fresh","Fresh");
			}
			else
			{
				Log.i("Fresh","no Fresh");

			}
			intent.putExtra("First", "First");
			intent.setClass(this, TopicNews1.class);
			vNewsMain = getLocalActivityManager().startActivity(info, intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		}
		else if (cla.equalsIgnoreCase("new2")) {
			layout_top.setVisibility(View.VISIBLE);
			back_image.setVisibility(View.VISIBLE);
			iv_set.setVisibility(View.GONE);
			maintitle.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.GONE);
			if(getintent.hasExtra("Fresh"))
			{
				intent.putExtra("Fresh",getintent.getStringExtra("Fresh"));
				Log.i("Fresh","Fresh");
			}
			else
			{
				Log.i("Fresh","no Fresh");

			}
			// Without an "id" extra, newname stays "" and the title is blank.
			if(getintent.hasExtra("id"))
			{
				intent.putExtra("id",getintent.getStringExtra("id"));
				News_Blocks_id=getintent.getStringExtra("id");
				newname=getintent.getStringExtra("name");
			}
			maintitle.setText(newname);
			intent.putExtra("First", "First");
			intent.setClass(this, TopicNews2.class);
			vNewsMain = getLocalActivityManager().startActivity(info, intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		}
		else if(cla.equalsIgnoreCase("commcenter"))
		{
			layout_top.setVisibility(View.VISIBLE);
			back_image.setVisibility(View.VISIBLE);
			iv_set.setVisibility(View.GONE);
			maintitle.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.GONE);
			// The title defaults to info, but a "bid" extra replaces it with the "name" extra and
			// also forwards the bid.
			newname=info;
			if(getintent.hasExtra("bid"))
			{
				intent.putExtra("bid",getintent.getStringExtra("bid"));
				newname=getintent.getStringExtra("name");
			}
			maintitle.setText(newname);
			intent.putExtra("name", newname);
			intent.setClass(this, ExchangeActivity.class);
			vNewsMain = getLocalActivityManager().startActivity(info, intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		}
		else if (cla.equalsIgnoreCase("produces")) {
			layout_top.setVisibility(View.VISIBLE);
			back_image.setVisibility(View.VISIBLE);
			iv_set.setVisibility(View.GONE);
			maintitle.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.GONE);
			if(getintent.hasExtra("Fresh"))
			{
				intent.putExtra("Fresh",getintent.getStringExtra("Fresh"));
				Log.i("Fresh","Fresh");
			}
			else
			{
				Log.i("Fresh","no Fresh");

			}
			maintitle.setText(info);
			intent.putExtra("First", "First");
			intent.setClass(this, ProduceActivity.class);
			vNewsMain = getLocalActivityManager().startActivity(info, intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		}else if (cla.equalsIgnoreCase("produce2")) {
			layout_top.setVisibility(View.VISIBLE);
			back_image.setVisibility(View.VISIBLE);
			iv_set.setVisibility(View.GONE);
			maintitle.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.GONE);
			if(getintent.hasExtra("Fresh"))
			{
				intent.putExtra("Fresh",getintent.getStringExtra("Fresh"));
				Log.i("Fresh","Fresh");
			}
			else
			{
				Log.i("Fresh","no Fresh");

			}
			if(getintent.hasExtra("id"))
			{
				intent.putExtra("id",getintent.getStringExtra("id"));
				News_Blocks_id=getintent.getStringExtra("id");
				newname=getintent.getStringExtra("name");
			}
			maintitle.setText(newname);
			intent.putExtra("First", "First");
			intent.setClass(this, ProduceActivity2.class);
			vNewsMain = getLocalActivityManager().startActivity(info, intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		}
		else if (cla.equalsIgnoreCase("onepage")) {
			// A non-empty weburl hides the header and hands the URL and name to AboutActivity.
			// Otherwise the title comes from the "onepagename" extra unless info is something
			// other than "onepage". For example, InitIntent's path-less onepage call passes info
			// "onepage", so the extra name is kept.
			if(weburl!=null&&!"".equalsIgnoreCase(weburl))
			{
				// Clears this static flag before the web page loads.
				ZitianNewsActivity.isResume=false;
				layout_top.setVisibility(View.GONE);
				intent.putExtra("weburl",weburl);
				intent.putExtra("name", info);

			}else {
				layout_top.setVisibility(View.GONE);
				back_image.setVisibility(View.VISIBLE);
				iv_set.setVisibility(View.GONE);
				maintitle.setVisibility(View.VISIBLE);
				iv_title.setVisibility(View.GONE);
				if(getIntent().hasExtra("onepageid"))
				{
					News_Blocks_id=getIntent().getStringExtra("onepageid");
					newname=getIntent().getStringExtra("onepagename");
				}
				if(info!=null&&!info.equalsIgnoreCase("onepage"))
				{
					newname=info;
				}
				maintitle.setText(newname);
				intent.putExtra("name", newname);
			}
			intent.setClass(this, AboutActivity.class);
			vNewsMain = getLocalActivityManager().startActivity(info, intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		}
		else if (cla.equalsIgnoreCase("detailactivity")) {
			iv_set.setVisibility(View.GONE);
			// The stored notice value stays in the field, while the child only receives the
			// literal "notice" as a marker.
			if(getintent.hasExtra("notice"))
			{
				notice=getintent.getStringExtra("notice");
				intent.putExtra("notice", "notice");
			}
			// These extras are copied even when absent, in which case the child gets null values.
			intent.putExtra("info",getintent.getStringExtra("info"));
			intent.putExtra("title",getintent.getStringExtra("title"));
			intent.putExtra("discuss",getintent.getStringExtra("discuss"));
			intent.putExtra("imagelurl",getintent.getStringExtra("imagelurl"));
			intent.putExtra("id",getintent.getStringExtra("id"));
			intent.putExtra("mykind",getintent.getStringExtra("mykind"));
			intent.putExtra("conabstract",getintent.getStringExtra("conabstract"));
			intent.setClass(this, WebActivity.class);
			vNewsMain = getLocalActivityManager().startActivity(info, intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		}
		else if (cla.equalsIgnoreCase("disdetailactivity")) {
			iv_set.setVisibility(View.GONE);
			intent.putExtra("disdetail",getintent.getStringExtra("disdetail"));
			intent.putExtra("info",getintent.getStringExtra("info"));
			intent.putExtra("discuss",getintent.getStringExtra("discuss"));
			intent.putExtra("id",getintent.getStringExtra("id"));
			// mykind is fixed to "First" here, whereas the detail branch copies it from the host
			// intent.
			intent.putExtra("mykind","First");
			intent.setClass(this, DiscussDetail.class);
			vNewsMain = getLocalActivityManager().startActivity(info, intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		}else if (cla.equalsIgnoreCase("UserManage")) {//登陆状态判断
			iv_set.setVisibility(View.GONE);
			if(getintent.hasExtra("userid"))
			{
				userid=getintent.getStringExtra("userid");
				SentCost=getintent.getStringExtra("SentCost");
				telephone=getintent.getStringExtra("telephone");
				SentTime=getintent.getStringExtra("SentTime");
			}

			// A null or empty userid, either from this intent or cached earlier, leads to the
			// login page. Otherwise the cached user fields go to the person center and the header
			// is hidden.
			if(userid==null||userid.equalsIgnoreCase("")){
				layout_top.setVisibility(View.VISIBLE);
				back_image.setVisibility(View.VISIBLE);
				maintitle.setVisibility(View.VISIBLE);
				iv_title.setVisibility(View.GONE);
				maintitle.setText("登录");
				intent.setClass(this, LoginActivity.class);
				vNewsMain = getLocalActivityManager().startActivity(info, intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
			} else {
				layout_top.setVisibility(View.GONE);
				intent.putExtra("userid", userid);
				intent.putExtra("SentCost", SentCost);
				intent.putExtra("telephone",telephone);
				intent.putExtra("SentTime", SentTime);
				intent.setClass(this, PersonCenterActivity.class);
				vNewsMain = getLocalActivityManager().startActivity(info, intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();

			}
		} else if (cla.equalsIgnoreCase("register")) {
			// Registration hides the header. It forwards bid and findpassword only when present,
			// and always forwards telephone.
			layout_top.setVisibility(View.GONE);
			if(getintent.hasExtra("bid"))
			{
				intent.putExtra("bid",getintent.getStringExtra("bid"));
			}
		   if(getintent.hasExtra("findpassword")){
			   intent.putExtra("findpassword",getintent.getStringExtra("findpassword"));
			}
			intent.putExtra("telephone",getintent.getStringExtra("telephone"));
			intent.setClass(this, RegisterActivity.class);
			vNewsMain = getLocalActivityManager().startActivity(info, intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		}
		else if(cla.equalsIgnoreCase("login")){
			layout_top.setVisibility(View.VISIBLE);
			back_image.setVisibility(View.VISIBLE);
			iv_set.setVisibility(View.GONE);
			maintitle.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.GONE);
			maintitle.setText("登录");
			intent.setClass(this, LoginActivity.class);
			vNewsMain = getLocalActivityManager().startActivity(info, intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		}else if(cla.equalsIgnoreCase("tel")){
			// For "tel", weburl holds the number. The dialer opens as a separate activity, so
			// vNewsMain keeps the previous child's view, which is removed and re-added below.
			String callname=weburl;
			Intent delintent = new Intent("android.intent.action.VIEW");
			delintent.setData(Uri.parse("tel:"+callname));
			startActivity(delintent);
		}
		// 用新页面的视图替换内容区域
		rlNewsMain.removeAllViews();
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// The container is looked up again by the same id before the new view is added at full
		// width and height.
		rlNewsMain = (RelativeLayout) findViewById(R.id.layout_news_main);
		rlNewsMain.addView(vNewsMain, params);

	}


}
