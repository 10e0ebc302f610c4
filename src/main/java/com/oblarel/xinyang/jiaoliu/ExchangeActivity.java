/*
 * Lists a block's posts from the content server and, on a tap, opens the tab host on that post's
 * discussion page. PostsTask fetches the first page of R.string.newscount rows in the background
 * and turns each row into a map of id, title, abstract and kindid. onPostExecute appends these
 * maps to posts and sets an adapter that shows the title over the abstract. The click listener
 * looks posts up by list position, which lines up because this plain ListView has no header rows.
 */
package com.oblarel.xinyang.jiaoliu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.oblarel.xinyang.activity.BaseActivity;
import com.oblarel.xinyang.activity.ZitianNewsActivity;
import com.oblarel.xinyang.appbywta.R;
import com.oblarel.xinyang.utility.HttpDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An exchange board: the posts of block "bid" (else BaseActivity.News_Blocks_id), each opening
 * its discussion page in the tab host.
 */
public class ExchangeActivity extends Activity {
	ListView listView;
	final List<Map<String, String>> posts = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("name"));
		listView = new ListView(this);
		setContentView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> post = posts.get(position);
				Intent intent = new Intent(ExchangeActivity.this, ZitianNewsActivity.class);
				// The disdetail and info extras use the keys that DiscussDetail and WebActivity
				// read for the text and the page url.
				intent.putExtra("First", "disdetail");
				intent.putExtra("disdetail", post.get("abstract"));
				// The detail url carries the screen width in pixels and the post id, in the same
				// form AboutActivity builds.
				intent.putExtra("info", "http://api.newsservice.example:8282/163/NewsDetail.aspx?width="
						+ getWindowManager().getDefaultDisplay().getWidth() + "&nid=" + post.get("id"));
				intent.putExtra("discuss", post.get("kindid"));
				intent.putExtra("id", post.get("id"));
				startActivity(intent);
			}
		});
		String bid = getIntent().hasExtra("bid") ? getIntent().getStringExtra("bid") : BaseActivity.News_Blocks_id;
		new PostsTask().execute(getString(R.string.appsid), bid, getString(R.string.newscount));
	}

	class PostsTask extends AsyncTask<String, Void, List<Map<String, String>>> {
		@Override
		protected List<Map<String, String>> doInBackground(String... params) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			try {
				// A failed request gives a null body, so the JSONObject constructor throws and the
				// list stays empty.
				JSONArray table = new JSONObject(HttpDataUtils.getJsonData(
						"http://api.newsservice.example:8181/Default.aspx?type=AppNewBlocks&apps_id=" + params[0]
								+ "&blocks_id=" + params[1] + "&page=1&pagesize=" + params[2])).getJSONArray("Table");
				for (int i = 0; i < table.length(); i++) {
					Map<String, String> row = new HashMap<String, String>();
					for (String name : new String[] { "id", "title", "abstract", "kindid" }) {
						// getString throws when a row lacks any of the four names. The catch then
						// returns the rows built so far, so one bad row cuts the list short
						// instead of emptying it.
						row.put(name, table.getJSONObject(i).getString(name));
					}
					rows.add(row);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rows;
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> rows) {
			// posts is appended to, not replaced, and the adapter reads that same list, so click
			// positions index the rows on screen.
			posts.addAll(rows);
			listView.setAdapter(new SimpleAdapter(ExchangeActivity.this, posts,
					android.R.layout.simple_list_item_2, new String[] { "title", "abstract" },
					new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	}
}
