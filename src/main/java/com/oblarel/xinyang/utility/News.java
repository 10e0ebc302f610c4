/*
 * A Serializable holder of one entry's fields, which mirror the columns of DataHelper's news
 * table, with getters and setters for most of them. Several fields start with defaults instead of
 * null: imageurl is empty, kindid is 0, and flag, mediaState and istop are the text "0".
 */
package com.oblarel.xinyang.utility;

import java.io.Serializable;

/**
 * One entry of a news block, or one of its sub-blocks (flag "1"), as the lists show it.
 */
public class News implements Serializable {
	/**
	 * A fixed value keeps entries that were serialized earlier readable after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * _id, apps_id, blocks_id and kindid are boxed Integers, so they can be null. Unboxing a null
	 * one, such as assigning getKindid() to an int, throws NullPointerException.
	 */
	private Integer _id;
	private Integer apps_id;
	private Integer blocks_id;
	private String block_name;
	private String title;
	private String con_abstract;
	private String createtime;
	private String updatetime;
	/**
	 * clicknumber is a primitive that starts at 0, and it can only be set.
	 */
	private int clicknumber;
	private String imageurl = "";
	private String crawl_url;
	private Integer kindid = 0;
	private String prent_id;
	/**
	 * flag is text: "1" marks a sub-block, as the class comment says, and the default "0" an
	 * ordinary entry.
	 */
	private String flag = "0";
	private String mediaState = "0";
	private String istop = "0";

	public Integer get_id() { return _id; }
	public void set_id(Integer _id) { this._id = _id; }
	public void setApps_id(Integer apps_id) { this.apps_id = apps_id; }
	public void setBlocks_id(Integer blocks_id) { this.blocks_id = blocks_id; }
	public String getBlock_name() { return block_name; }
	public void setBlock_name(String block_name) { this.block_name = block_name; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getCon_abstract() { return con_abstract; }
	public void setCon_abstract(String con_abstract) { this.con_abstract = con_abstract; }
	public void setCreatetime(String createtime) { this.createtime = createtime; }
	public String getUpdatetime() { return updatetime; }
	public void setUpdatetime(String updatetime) { this.updatetime = updatetime; }
	public void setClicknumber(int clicknumber) { this.clicknumber = clicknumber; }
	public String getImageurl() { return imageurl; }
	public void setImageurl(String imageurl) { this.imageurl = imageurl; }
	public String getCrawl_url() { return crawl_url; }
	public void setCrawl_url(String crawl_url) { this.crawl_url = crawl_url; }
	public Integer getKindid() { return kindid; }
	public void setKindid(Integer kindid) { this.kindid = kindid; }
	public void setPrent_id(String prent_id) { this.prent_id = prent_id; }
	public String getFlag() { return flag; }
	public void setFlag(String flag) { this.flag = flag; }
	public String getMediaState() { return mediaState; }
	public void setMediaState(String mediaState) { this.mediaState = mediaState; }
	public String getIstop() { return istop; }
	public void setIstop(String istop) { this.istop = istop; }
}
